/*
 * Shows a simpler bottom sheet on the same layout that forwards voice and video taps to an
 * optional listener. Cancel dismisses the sheet, but voice and video taps leave it open, so
 * closing it is the listener's job.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.support.base.dialog.BottomDialog;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class VoiceOrVideoChooseDialog extends BottomDialog {

    private OnMenuItemClickListener mOnMenuItemClickListener;

    public VoiceOrVideoChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public VoiceOrVideoChooseDialog(Context context) {
        super(context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public int getLayoutResId() {
        return R.layout.dialog_video_voice_choose;
    }

    public void init() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.ll_voice).setOnClickListener(v -> {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onVoiceClick();
            }});
        findViewById(R.id.ll_video).setOnClickListener(v -> {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onVideoClick();
            }
        });
    }

    /**
     * These callbacks return nothing, so unlike the other dialog's listener they cannot ask for
     * dismissal.
     */
    public interface OnMenuItemClickListener {

        void onVoiceClick();

        void onVideoClick();
    }
}
