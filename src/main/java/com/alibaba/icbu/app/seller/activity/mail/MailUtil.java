package com.alibaba.icbu.app.seller.activity.mail;

import java.util.regex.Pattern;

/**
 * Checks of what the mail screens take from the user.
 */
public class MailUtil {

    /** A mobile number: 11 digits starting with 1; spaces, dashes and a +86 prefix are allowed. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private MailUtil() {
    }

    /** Whether phoneNumber is a mobile number that an invitation can go to. */
    public static boolean checkPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }
        String number = phoneNumber.replaceAll("[\\s-]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        return MOBILE.matcher(number).matches();
    }
}
