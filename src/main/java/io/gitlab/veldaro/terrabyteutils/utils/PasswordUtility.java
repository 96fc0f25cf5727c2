package io.gitlab.veldaro.terrabyteutils.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validate password against enterprise security standards
 */
public final class PasswordUtility {
    private int minLength = 8;
    private int maxLength = 64;

    /**
     * Determines if the string contains a strong password
     *
     * @param pwd Password text to be validated
     * @return True or false, must comply with at least three conditions
     */
    public boolean isValid(String pwd) {
        if (TerrabyteUtility.isNullOrEmpty(pwd)) {
            return false;
        }
        int highlights = 0;
        // Length must be greater than or equal to minLength
        // Length can't be bigger than maxLength
        if (pwd.length() >= this.minLength && pwd.length() <= this.maxLength) {
            // Contains uppercase letter
            if (!pwd.toUpperCase().equals(pwd)) {
                highlights++;
            }
            // Contains lowercase letter
            if (!pwd.toLowerCase().equals(pwd)) {
                highlights++;
            }
            // Contains digit
            Pattern p = Pattern.compile("(.)*(\\d)(.)*");
            Matcher m = p.matcher(pwd);
            if (m.matches()) {
                highlights++;
            }
            // Contains a special character
            Pattern pt = Pattern.compile("[^a-z0-9 ]+", Pattern.CASE_INSENSITIVE);
            Matcher mt = pt.matcher(pwd);
            if (mt.find()) {
                highlights++;
            }

            // Doesnt have sequential characters
            // Test for ascending sequences.
            // That is, check if the current position character, when
            // incremented, is equal to the next two characters.
            // examples: abc, def, 345
            for (int i = 0; i < pwd.length(); i++) {
                if (i + 1 < pwd.length() && i + 2 < pwd.length()) {
                    int char1 = Character.getNumericValue(pwd.charAt(i)) + 1;
                    int char2 = Character.getNumericValue(pwd.charAt(i)) + 2;
                    if (char1 != 0 && char2 != -1 && (char1 == Character.getNumericValue(pwd.charAt(i+1)) && char2 == Character.getNumericValue(pwd.charAt(i+2)))) {
                        return false;
                    }
                }
            }

            // Doesn't have repeating characters
            for (int i = 0; i < pwd.length(); i++) {
                if (i + 1 < pwd.length() && i + 2 < pwd.length()) {
                    int char1 = Character.toLowerCase(pwd.charAt(i));
                    if (char1 == Character.toLowerCase(pwd.charAt(i+1)) && char1 == Character.toLowerCase(pwd.charAt(i+2))) {
                        return false;
                    }
                }
            }

            // Must comply with at least three conditions
            return highlights >= 3;
        } else {
            return false;
        }
    }

    /**
     * Set minimum length for passwords. Default is 8
     *
     * @param minLength Minimum length
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }


    /**
     * Set maximum length for passwords. Default is 64
     *
     * @param maxLength Maximum length
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

}
