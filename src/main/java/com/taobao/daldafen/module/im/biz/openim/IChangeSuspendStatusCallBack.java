package com.taobao.daldafen.module.im.biz.openim;

/**
 * Told when a change of the suspend status is refused, with the message to confirm.
 */
public interface IChangeSuspendStatusCallBack {

    void onShowConfirmMessage(String message);
}
