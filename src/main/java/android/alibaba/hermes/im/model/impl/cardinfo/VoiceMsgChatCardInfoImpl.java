/*
 * Voice-message entry for the chat tool panel. A click asks the hosting ParentBaseActivity for the
 * RECORD_AUDIO permission, which is the only permission requested. The host's voice layout is
 * shown only once that permission is granted. Tribe support depends on the app flavor reported by
 * ImContextFactory.buyerApp.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.Manifest;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class VoiceMsgChatCardInfoImpl extends IChatCardInfo {

    public VoiceMsgChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.audio_chat_msg;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_voice_nor;
    }

    @Override
    public int getOrder() {
        return 50;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSupportTribe() {
        // The card is offered in tribes only when ImContextFactory.buyerApp() returns false.
        return !ImContextFactory.buyerApp();
    }

    @Override
    public void onClick() {
        // Permission requests go through ParentBaseActivity.checkPermission, so with any other
        // context type the click does nothing.
        if (getContext() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) getContext()).checkPermission(new OnPermissionResultListener() {
                                                                    @Override
                                                                    public void onSucceed(String[] permissions) {
                                                                        // This runs only after the permission is granted, so
                                                                        // the voice layout is never shown without microphone
                                                                        // access.
                                                                        iChatCardBaseInfo.displayVoiceLayout(true);
                                                                    }

                                                                    // A denial and a permanent "don't ask again" both
                                                                    // end silently: the layout stays hidden, no message
                                                                    // is shown, and the user must click again to retry.
                                                                    @Override
                                                                    public void onFailed(String[] permissions) {

                                                                    }

                                                                    @Override
                                                                    public void onNotAskAgain(String[] permissions) {

                                                                    }
                                                                }
                    , Manifest.permission.RECORD_AUDIO);
        }
    }
}
