/*
 * Checks at class level that two properties of the validated object, each read by a Spring
 * expression, hold equal strings. initialize stores the expressions and message from the
 * annotation, and isValid reports a mismatch or a missing value as a violation on the first
 * property.
 */
package io.gitlab.veldaro.terrabyteutils.validators;

import io.gitlab.veldaro.terrabyteutils.annotations.EqualValue;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.expression.spel.standard.SpelExpressionParser;

public class EqualValueValidator implements ConstraintValidator<EqualValue, Object> {
  private String field1;
  private String field2;
  private String message;

  @Override
  public void initialize(EqualValue constraintAnnotation) {
    this.field1 = constraintAnnotation.field1();
    this.field2 = constraintAnnotation.field2();
    this.message = constraintAnnotation.message();
    ConstraintValidator.super.initialize(constraintAnnotation);
  }

  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    // Both field names are SpEL expressions evaluated against the validated object
    SpelExpressionParser spelExpressionParser = new SpelExpressionParser();
    // The casts require both expressions to yield a String or null; any other type throws
    // ClassCastException.
    String value1 = (String) spelExpressionParser.parseExpression(this.field1).getValue(value);
    String value2 = (String) spelExpressionParser.parseExpression(this.field2).getValue(value);
    // If either value is null the check fails with a fixed message, so two nulls are not treated
    // as equal.
    if (value1 != null && value2 != null) {
      if (!value1.equals(value2)) {
        // Disabling the default violation leaves only the one built here, tied to the first
        // property.
        context.disableDefaultConstraintViolation();
        context
            .buildConstraintViolationWithTemplate(this.message)
            .addPropertyNode(this.field1)
            .addConstraintViolation();
        return false;
      }
      return true;
    } else {
      context.disableDefaultConstraintViolation();
      context
          .buildConstraintViolationWithTemplate("Equal values must be defined")
          .addPropertyNode(this.field1)
          .addConstraintViolation();
      return false;
    }
  }
}
