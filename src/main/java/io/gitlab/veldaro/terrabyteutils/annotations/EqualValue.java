package io.gitlab.veldaro.terrabyteutils.annotations;

import io.gitlab.veldaro.terrabyteutils.validators.EqualValueValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-level constraint: the values of two properties of the validated object must be equal
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(EqualValues.class)
@Constraint(validatedBy = EqualValueValidator.class)
public @interface EqualValue {
    /**
     * @return SpEL expression of the first value, e.g. password
     */
    String field1();

    /**
     * @return SpEL expression of the second value, e.g. confirmPassword
     */
    String field2();

    String message() default "Values must be equal";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
