/*
 * Empty callback type: VChatEngineManager stores one in create and clears it in leaveChannel and
 * destroy.
 */
package com.alibaba.mobileim.vchat.presenter;

@Deprecated
public interface VChatEventHandler {

}
