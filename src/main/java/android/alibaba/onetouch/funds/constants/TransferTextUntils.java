package android.alibaba.onetouch.funds.constants;

import android.text.TextUtils;

/**
 * Text helpers of the transfer pages.
 */
public class TransferTextUntils {

    /** Whether the text is made of digits only. */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Splits an account number into groups of four, e.g. "6222 0202 0001". */
    public static String addBlank(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        StringBuilder builder = new StringBuilder(number.length() + number.length() / 4);
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(number.charAt(i));
        }
        return builder.toString();
    }
}
