package com.briravo.chipism.util;

/**
 * Checks on typed text: a password must be neither all digits nor all letters and hold nothing
 * but letters and digits.
 */
public class StringUtil {

    /**
     * Only the digits 0-9 (and at least one).
     */
    public static boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * Only the letters a-z and A-Z (and at least one).
     */
    public static boolean isChar(String str) {
        return str.matches("[a-zA-Z]+");
    }

    /**
     * Holds a character that is neither a letter a-z/A-Z nor a digit 0-9.
     */
    public static boolean isConSpeCharacters(String str) {
        return !str.matches("[a-zA-Z0-9]*");
    }
}
