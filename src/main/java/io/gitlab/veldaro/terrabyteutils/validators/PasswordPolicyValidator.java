/*
 * Applies the annotation's length limits to a fresh PasswordUtility on each check and returns that
 * utility's verdict on the password.
 */
package io.gitlab.veldaro.terrabyteutils.validators;

import io.gitlab.veldaro.terrabyteutils.annotations.PasswordPolicy;
import io.gitlab.veldaro.terrabyteutils.utils.PasswordUtility;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class PasswordPolicyValidator implements ConstraintValidator<PasswordPolicy, String> {
    private int minLength;
    private int maxLength;

    @Override
    public void initialize(PasswordPolicy constraintAnnotation) {
        this.minLength = constraintAnnotation.minLength();
        this.maxLength = constraintAnnotation.maxLength();
    }

    @Override
    public boolean isValid(String pwd, ConstraintValidatorContext constraintValidatorContext) {
        // Creating a new utility per call keeps the setters from leaving limits on shared state
        // between validations.
        PasswordUtility passwordUtility = new PasswordUtility();
        // Non-positive limits keep the utility's defaults
        if (this.minLength > 0) {
            passwordUtility.setMinLength(this.minLength);
        }
        if (this.maxLength > 0) {
            passwordUtility.setMaxLength(this.maxLength);
        }
        // Which rules apply beyond the length bounds is decided by PasswordUtility; this class
        // only passes those bounds on.
        return passwordUtility.isValid(pwd);
    }
}
