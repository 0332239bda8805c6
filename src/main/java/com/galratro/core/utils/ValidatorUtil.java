/*
 * Checks the phone field before the phone login screen sends a request.
 */
package com.galratro.core.utils;

public class ValidatorUtil {
    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean validatePhoneNum(String phone) {
        // The whole string must match: 13812345678 passes, but 12812345678 and a +86 prefix fail.
        return phone.matches("1[3-9]\\d{9}");
    }
}
