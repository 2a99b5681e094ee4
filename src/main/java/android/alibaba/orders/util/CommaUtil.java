package android.alibaba.orders.util;

/**
 * Groups the digits of a whole number in threes with commas: "1234567" gives "1,234,567".
 */
public class CommaUtil {

    /**
     * A leading sign is kept in front; null gives null, text that holds anything but digits after
     * the sign comes back as it is.
     */
    public static String addComma(String number) {
        if (number == null) {
            return null;
        }
        String sign = "";
        String digits = number;
        if (digits.startsWith("-") || digits.startsWith("+")) {
            sign = digits.substring(0, 1);
            digits = digits.substring(1);
        }
        if (digits.isEmpty()) {
            return number;
        }
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return number;
            }
        }
        StringBuilder grouped = new StringBuilder(digits.length() + digits.length() / 3);
        int first = digits.length() % 3;
        if (first == 0) {
            first = 3;
        }
        grouped.append(digits, 0, first);
        for (int i = first; i < digits.length(); i += 3) {
            grouped.append(',').append(digits, i, i + 3);
        }
        return sign + grouped;
    }
}
