package io.gitlab.veldaro.terrabyteutils.annotations;

import io.gitlab.veldaro.terrabyteutils.validators.FileTypeValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The extension of the uploaded file must be one of the allowed types
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = FileTypeValidator.class)
public @interface FileType {
    /**
     * @return Comma-separated allowed extensions, e.g. pdf,png
     */
    String types();

    String message() default "File type is not allowed";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
