/*
 * Checks the default password policy: length between 8 and 64, more than two character conditions,
 * and no ascending or repeated runs. It also checks that the setters move the length bounds.
 */
package io.gitlab.veldaro.terrabyteutils.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.gitlab.veldaro.terrabyteutils.TerrabyteUtils;

class PasswordUtilityTest {
    /**
     * JUnit creates a new instance for each test method, so the bounds changed by the setters do
     * not carry into other tests.
     */
    private final PasswordUtility passwordUtility = new PasswordUtility();

    @Test
    void acceptsPasswordMeetingThePolicy() {
        assertTrue(passwordUtility.isValid("Xy!01mQz"));
        assertTrue(passwordUtility.isValid("Xy!@#mQ7"));
        assertTrue(TerrabyteUtils.isValidPassword("Xy!@#mQ7"));
    }

    @Test
    void refusesPasswordsOutsideTheLengthBounds() {
        assertFalse(passwordUtility.isValid("Xy!0mQz"));
        // Seven characters plus 58 gives 65, one more than the maximum of 64.
        assertFalse(passwordUtility.isValid("Xy!0mQz" + "a".repeat(58)));
        assertFalse(passwordUtility.isValid(null));
    }

    @Test
    void refusesPasswordMeetingOnlyTwoConditions() {
        // This password has only lowercase letters and a digit, which meets two conditions and is
        // refused.
        assertFalse(passwordUtility.isValid("xkwmqzvt7"));
    }

    @Test
    void refusesAscendingAndRepeatedCharacters() {
        // "345" is an ascending run and "777" is a repeated run.
        assertFalse(passwordUtility.isValid("Xy!345mQ"));
        assertFalse(passwordUtility.isValid("Xy!777mQ"));
    }

    @Test
    void movesTheLengthBounds() {
        passwordUtility.setMinLength(6);
        assertTrue(passwordUtility.isValid("Xy!0mQ"));
        passwordUtility.setMaxLength(7);
        assertFalse(passwordUtility.isValid("Xy!01mQz"));
    }
}
