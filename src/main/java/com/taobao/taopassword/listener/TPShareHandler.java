package com.taobao.taopassword.listener;

/** The request a share output belongs to. */
public class TPShareHandler {
}
