/*
 * Callback contract for three chat actions, each keyed by a member or owner user id plus caller
 * context; ImBizProvider holds the single registered implementation.
 */
package android.alibaba.hermes.im.service;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;
import android.content.Context;

public interface ChatActionService {
    public void onChatProfileAction(String memberId, String processSource, String params);

    public void onTransferReceptionAction(PresenterChat presenterChat, Context context, String memberId, String processSource, ImMessage message);

    public void onChatSettingAction(Activity activity, String message, int requestCode, String ownerUserId);
}
