// Stand-in for the message kit SDK: TaoIdentifierProvider, written from what the program's callers use.
package com.taobao.message.launcher;

public class TaoIdentifierProvider {
    public static String getIdentifier(String arg0) { return null; }
}
