/*
 * Turns amounts into two-decimal strings and rate-converted two-decimal values.
 */
package com.alibaba.global.currencyFormat.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CurrencyFormatUtil {



    //   保留2位小数,逗号分隔
    public static String formatNumberToString(double input) {
        try {
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
            df.setDecimalFormatSymbols(dfs);
            return df.format(input);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Multiplies an amount by a rate, e.g. 10 × 7.1234 = 71.234, which becomes 71.24; the two
     * fixed decimals match what formatNumberToString prints.
     */
    static public BigDecimal calculatePrice(BigDecimal normalprice,double price){
        try {
            // BigDecimal.valueOf(double) uses the double's shortest decimal form and CEILING rounds up.
            // So 10 × 0.1 gives 1.0 and then 1.00. A null amount yields ZERO.
            return  normalprice.multiply(BigDecimal.valueOf(price)).setScale(2, RoundingMode.CEILING);
        } catch (Exception e) {
        }
        return BigDecimal.ZERO;
    }
}
