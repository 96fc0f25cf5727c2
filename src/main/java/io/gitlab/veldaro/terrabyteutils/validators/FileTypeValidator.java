/*
 * Accepts an uploaded file when the extension of its original name appears in the annotation's
 * comma-separated list; a null file passes.
 */
package io.gitlab.veldaro.terrabyteutils.validators;

import io.gitlab.veldaro.terrabyteutils.annotations.FileType;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;

import org.springframework.web.multipart.MultipartFile;

public class FileTypeValidator implements ConstraintValidator<FileType, MultipartFile> {
  private String types;

  @Override
  public void initialize(FileType constraintAnnotation) {
    this.types = constraintAnnotation.types();
  }

  @Override
  public boolean isValid(MultipartFile file, ConstraintValidatorContext constraintValidatorContext) {
    if (file != null) {
      // Entries are not trimmed, so a list of "png, jpg" holds " jpg", which never matches.
      String[] typeList = this.types.split(",");
      // The part after the last dot of the original file name is taken as the extension
      String[] array = file.getOriginalFilename().split("\\.");
      // A name with no dot yields the whole name, and matching is case-sensitive, so "a.PNG" fails
      // against "png".
      String extension = array[array.length - 1];
      return Arrays.asList(typeList).contains(extension);
    }
    return true;
  }
}
