package com.alibaba.mobileim.utility;

public interface IMFileUtilBasic {
    static void writeFile(java.io.File arg0, byte[] arg1) {}
}
