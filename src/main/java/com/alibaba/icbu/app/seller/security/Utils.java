/*
 * Tests the lowercased name's suffix only, so "x.PNG" and also "xpng" count as images.
 */
package com.alibaba.icbu.app.seller.security;

public class Utils {
    public static boolean isPic(String fileName){
        fileName = fileName.toLowerCase();
        return fileName.endsWith("png") || fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("gif");
    }
}
