/*
 * Public-field holder of an int index and a ChatFile list. Their defaults are 0 and null.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.pojo;

import com.alibaba.mobileim.kit.chat.oss.ChatFile;

import java.util.ArrayList;

public class ChatFileList {
    public int index;
    public ArrayList<ChatFile> list;

}
