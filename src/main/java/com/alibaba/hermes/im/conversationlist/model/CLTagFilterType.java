package com.alibaba.hermes.im.conversationlist.model;

/**
 * The int values do not follow declaration order. Use getValue, not ordinal, wherever the number
 * matters.
 */
public enum CLTagFilterType {

    TagTypeUnread(1),//"未读";

    TagTypePurchased(4),//"已下单";

    TagTypeCustom(2), //"自定义标签";

    TagTypeCLEAR(3);//"clear";

    private final int value;

    CLTagFilterType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
