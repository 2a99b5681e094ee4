// Stand-in for the OpenIM (mobileim) SDK: ITradeInfoCallback, told of trade notices that the channel receives.
package com.alibaba.mobileim.channel.event;

public interface ITradeInfoCallback {
    /** An order of the contact extId changed to the given status. */
    default void onOrderStatusChange(long catId, String extId, com.alibaba.mobileim.channel.constant.WXType.WxOrderStatus status) {}
}
