// Stand-in for the OpenIM (mobileim) SDK: IProfileCardPackerMessage, written from what the program's callers use.
package com.alibaba.mobileim.channel.message.profilecard;

public interface IProfileCardPackerMessage {
    default String getProfileCardAvatarUrl() { return null; }
    default String getProfileCardShowName() { return null; }
    default String getProfileCardUserId() { return null; }
}
