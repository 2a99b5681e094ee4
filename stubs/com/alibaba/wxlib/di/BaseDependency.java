// Stand-in for the wxlib support library of the IM SDK: BaseDependency, written from what the program's callers use.
package com.alibaba.wxlib.di;

public class BaseDependency {
    public java.net.HttpURLConnection getHttpUrlConnectionFromDaldafenTaoPanImgUrl(String arg0) { return null; }
    public String getShortVideoNotificationAndConversationContentString(com.alibaba.mobileim.conversation.YWMessage arg0, String arg1, com.alibaba.mobileim.conversation.YWConversationType arg2) { return null; }
    public boolean isDaldafenTaoPanImgUrl(String arg0) { return false; }

    public static class DaldaFenImageDownload {
        public java.net.HttpURLConnection getDaldafenConnection(String arg0) { return null; }
        public static boolean isDaldafenUri(String arg0) { return false; }
    }
}
