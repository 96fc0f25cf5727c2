/*
 * Runs the three constraint annotations through a real Bean Validation validator. The forms are
 * built to pass or to fail in specific ways. Results are turned into sorted "path: message"
 * strings, so each test compares sets without depending on the order of violations.
 */
package io.gitlab.veldaro.terrabyteutils.validators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.gitlab.veldaro.terrabyteutils.annotations.EqualValue;
import io.gitlab.veldaro.terrabyteutils.annotations.FileType;
import io.gitlab.veldaro.terrabyteutils.annotations.PasswordPolicy;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

class ConstraintValidatorsTest {
    /**
     * The validator is built from the default factory, so a Bean Validation provider must be on
     * the test classpath.
     */
    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * EqualValue is repeatable, so both pairs are checked separately. The second pair has no
     * message and falls back to the default.
     */
    @EqualValue(field1 = "password", field2 = "confirmPassword", message = "Passwords must match")
    @EqualValue(field1 = "email", field2 = "confirmEmail")
    public static class SignUpForm {
        public String password;
        public String confirmPassword;
        public String email;
        public String confirmEmail;

        SignUpForm(String password, String confirmPassword, String email, String confirmEmail) {
            this.password = password;
            this.confirmPassword = confirmPassword;
            this.email = email;
            this.confirmEmail = confirmEmail;
        }
    }

    public static class UploadForm {
        @FileType(types = "pdf,png")
        public MultipartFile file;

        UploadForm(MultipartFile file) {
            this.file = file;
        }
    }

    public static class PasswordForm {
        @PasswordPolicy
        public String password;
        /**
         * The pin lowers the minimum to 6, so the six-character "Xy!0mQ" passes here but fails on
         * the password field.
         */
        @PasswordPolicy(minLength = 6)
        public String pin;

        PasswordForm(String password, String pin) {
            this.password = password;
            this.pin = pin;
        }
    }

    @Test
    void equalValuesAreChecked() {
        assertTrue(validator.validate(new SignUpForm("a", "a", "b@x.com", "b@x.com")).isEmpty());
        // Each mismatch is reported on the path of its field1 property, with that annotation's own
        // message.
        assertEquals(Set.of("password: Passwords must match", "email: Values must be equal"),
                violations(new SignUpForm("a", "b", "b@x.com", "c@x.com")));
        // A null value gives a different message from a mismatch, and the equal e-mail pair adds
        // no violation.
        assertEquals(Set.of("password: Equal values must be defined"),
                violations(new SignUpForm("a", null, "b@x.com", "b@x.com")));
    }

    @Test
    void fileTypeMustBeListed() {
        assertTrue(validator.validate(new UploadForm(file("scan.png"))).isEmpty());
        assertEquals(Set.of("file: File type is not allowed"), violations(new UploadForm(file("scan.gif"))));
        // A null file produces no violation.
        assertTrue(validator.validate(new UploadForm(null)).isEmpty());
    }

    @Test
    void passwordMustMeetThePolicy() {
        assertTrue(validator.validate(new PasswordForm("Xy!01mQz", "Xy!0mQ")).isEmpty());
        // The default limits are non-positive, so PasswordUtility's minimum of 8 holds
        assertEquals(Set.of("password: Password does not meet the policy"), violations(new PasswordForm("Xy!0mQ", "Xy!0mQ")));
    }

    private Set<String> violations(Object form) {
        // The TreeSet sorts the strings and merges duplicates, so the result depends only on which
        // paths and messages occur.
        Set<String> result = new TreeSet<>();
        for (ConstraintViolation<Object> violation : validator.validate(form)) {
            result.add(violation.getPropertyPath() + ": " + violation.getMessage());
        }
        return result;
    }

    private static MultipartFile file(String name) {
        // Every file has the same generic content type and the same byte, so only the extension of
        // the original name decides the result.
        return new MockMultipartFile("file", name, "application/octet-stream", new byte[] {1});
    }
}
