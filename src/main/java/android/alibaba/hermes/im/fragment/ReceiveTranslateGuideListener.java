/*
 * Handles the two buttons of the receive-translation guide dialog for one account and peer pair.
 * OK turns on automatic translation of received messages and shows the "opened" tip above the
 * input panel. Cancel shows the "closed" tip instead. Either choice records the guide as shown for
 * that pair.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.im.control.translate.dialog.TranslateOpenGuideDialog;
import android.alibaba.hermes.im.control.translate.utils.TranslateUtil;

import com.alibaba.icbu.app.seller.R;

class ReceiveTranslateGuideListener implements TranslateOpenGuideDialog.OnGuideDialogListener {
    final ChattingFragment fragment;
    final String accountId;
    final String peerId;


    ReceiveTranslateGuideListener(ChattingFragment fragment, String accountId, String peerId) {
        this.fragment = fragment;
        this.accountId = accountId;
        this.peerId = peerId;
    }


    @Override
    public void onOkClick() {
        // Does nothing when the fragment has been detached, because both the string and the window
        // come from the activity.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.mPresenterTranslate.setReceiveAutoEnable(true);
        fragment.mInputView.displayOpenPanelTip(
                fragment.getString(R.string.im_translation_receive_translation_open_popover),
                fragment.getActivity().getWindow(), 5000);
        // Recorded only after the setting and tip are applied. The cancel path records the same
        // pair as well.
        TranslateUtil.setReceiveOpenGuideShow(accountId, peerId);
    }

    @Override
    public void onCancelClick() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.mInputView.displayOpenPanelTip(
                fragment.getString(R.string.im_translation_receive_translation_close_popover),
                fragment.getActivity().getWindow(), 5000);
        // Recorded on cancel too, so dismissing the guide counts the same as accepting it.
        TranslateUtil.setReceiveOpenGuideShow(accountId, peerId);
    }
}
