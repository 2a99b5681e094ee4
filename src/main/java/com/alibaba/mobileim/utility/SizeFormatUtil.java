/*
 * Turns a byte count into a short label with 1024-based units. It picks the largest unit the value
 * reaches and shows one decimal place for KB and above.
 */
package com.alibaba.mobileim.utility;

import java.text.DecimalFormat;

public class SizeFormatUtil {

    public static String getNetFileSizeDescription(long size) {
        StringBuffer bytes = new StringBuffer();
        // "###.0" always keeps one decimal and rounds half-even: 1536 gives 1.5KB, and 1048575
        // gives 1024.0KB rather than 1.0MB.
        DecimalFormat format = new DecimalFormat("###.0");
        if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            bytes.append(format.format(i)).append("KB");
        } else if (size < 1024) {
            // Zero and negative sizes both print 0B.
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append((int) size).append("B");
            }
        }
        return bytes.toString();
    }
}
