/*
 * File writer whose writeFile writes nothing and ignores its arguments.
 */
package com.alibaba.mobileim.utility;

public class IMFileUtilBasic {
    public static void writeFile(java.io.File arg0, byte[] arg1) {}
}
