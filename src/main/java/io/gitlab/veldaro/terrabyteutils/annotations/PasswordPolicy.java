package io.gitlab.veldaro.terrabyteutils.annotations;

import io.gitlab.veldaro.terrabyteutils.validators.PasswordPolicyValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The password must comply with the policy of PasswordUtility
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = PasswordPolicyValidator.class)
public @interface PasswordPolicy {
    /**
     * @return Minimum length, a non-positive value keeps the default of 8
     */
    int minLength() default 0;

    /**
     * @return Maximum length, a non-positive value keeps the default of 64
     */
    int maxLength() default 0;

    String message() default "Password does not meet the policy";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
