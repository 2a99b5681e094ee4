package com.taobao.message.db;

public class DatabaseManager {
    public static String Companion = "Companion";
}
