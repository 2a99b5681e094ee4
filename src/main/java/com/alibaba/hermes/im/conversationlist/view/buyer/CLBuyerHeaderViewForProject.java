package com.alibaba.hermes.im.conversationlist.view.buyer;

public class CLBuyerHeaderViewForProject {

}
