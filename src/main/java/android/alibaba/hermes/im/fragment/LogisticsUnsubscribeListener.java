/*
 * Handles the result of a request to unsubscribe from logistics recommendations made from the chat
 * screen. Both outcomes hide the loading control on the viewer's fragment. Success always shows
 * the unsubscribed toast, while an error shows it only for one specific code.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import android.alibaba.support.util.ToastUtil;

import com.alibaba.icbu.app.seller.R;

class LogisticsUnsubscribeListener implements BizMtopMsgApi.HttpResultListener<Void> {

    final ChattingFragment.ChatMessageViewer viewer;

    LogisticsUnsubscribeListener(ChattingFragment.ChatMessageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void success(Void aVoid) {
        // Callbacks that arrive after the activity is gone or finishing are dropped before any
        // view work is done.
        if (viewer.fragment.getActivity() == null || viewer.fragment.getActivity().isFinishing()) {
            return;
        }
        viewer.fragment.dismisLoadingControl();

        ToastUtil.showToastMessage(viewer.fragment.getActivity(), R.string.chat_tips_logistics_recommend_unsubscribed);
    }

    @Override
    public void error(String errorCode, String errorMessage) {
        if (viewer.fragment.getActivity() == null || viewer.fragment.getActivity().isFinishing()) {
            return;
        }
        // Any error code other than the one below only hides the loading control, without a toast.
        viewer.fragment.dismisLoadingControl();
        //错误码为5003时，提示“已经取消订阅物流信息推荐”
        if ("5003".equals(errorCode)) {
            ToastUtil.showToastMessage(viewer.fragment.getActivity(), viewer.fragment.getString(R.string.chat_tips_logistics_recommend_unsubscribed));
        }
    }
}
