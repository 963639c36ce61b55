package com.lannelor.c5hand.util;

/**
 * Checks on strings read from input fields, preferences and server replies.
 */
public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The opposite of isEmpty: the text has at least one non-whitespace character.
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when the whole text is an int in decimal, such as a six-digit SMS code.
     */
    public static boolean isValidInt(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
