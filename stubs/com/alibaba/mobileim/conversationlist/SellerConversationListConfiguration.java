// Stand-in for the OpenIM (mobileim) SDK: SellerConversationListConfiguration, written from what the program's callers use.
package com.alibaba.mobileim.conversationlist;

public class SellerConversationListConfiguration {
}
