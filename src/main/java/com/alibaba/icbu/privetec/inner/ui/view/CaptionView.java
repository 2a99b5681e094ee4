/*
 * A small caption window showing the current speaker's name and avatar, the source text and the
 * translated text. updateText routes each CaptionRecord to the two AutoScrollTextViews. It keeps
 * the record in mCurCaptionRecord to detect when the speaker switches between the local user and
 * someone else. Tapping the window toggles the function row. The expand icon hides this view while
 * a CaptionExpandDialog is open. The settings icon opens a CaptionSettingDialog whose changes go
 * to the meeting translation service and show or hide the window.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionRecord;
import com.alibaba.icbu.privetec.inner.mtop.bean.CaptionUISetting;
import com.alibaba.icbu.privetec.inner.ui.CaptionExpandDialog;
import com.alibaba.icbu.cloudmeeting.inner.ui.CaptionSettingDialog;
import com.alibaba.icbu.cloudmeeting.inner.utils.TranslatePluginUtils;

public class CaptionView extends DragFrameLayout {
    private CaptionRecord mCurCaptionRecord;

    private AvatarImageView mLIVAvatar;
    private TextView mTvUserName;
    private AutoScrollTextView mTvSrc;
    private AutoScrollTextView mTvDst;
    private LinearLayout mLlFunction;
    private LinearLayout mLlContent;

    private long lastUpdateTime;

    /**
     * Looks through at most one ContextWrapper layer. A context wrapped more deeply, or one not
     * backed by a FragmentActivity, gives null, and the click handlers then show no dialog.
     */
    private FragmentActivity getFragmentSupportActivityFromContext(Context context) {
        Context mContext = context;
        if (mContext instanceof FragmentActivity) {
            return (FragmentActivity) mContext;
        } else if (mContext instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) mContext).getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                return (FragmentActivity) baseContext;
            }
        }
        return null;
    }

    public CaptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot set to true, inflate returns this view itself as root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_caption_small, this, true);

        mLIVAvatar = root.findViewById(R.id.iv_avatar);
        mTvUserName = root.findViewById(R.id.tv_user_name);
        mTvSrc = root.findViewById(R.id.tv_src);
        mTvDst = root.findViewById(R.id.tv_dst);
        mLlFunction = root.findViewById(R.id.ll_function);
        mLlContent = root.findViewById(R.id.ll_content);

        // The avatar stays hidden until the first caption arrives.
        mLIVAvatar.setVisibility(INVISIBLE);

        ImageView expandView = root.findViewById(R.id.iv_expand);
        // 点击字幕小窗口时, 切换操作界面的显示
        setOnClickListener(v -> mLlFunction.setVisibility(mLlFunction.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE));
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity context = getFragmentSupportActivityFromContext(getContext());
                if (context == null) {
                    return;
                }
                CaptionExpandDialog captionUIDialog = new CaptionExpandDialog();
                // The dismiss listener brings the small window back once the expanded dialog
                // closes.
                captionUIDialog.setOnDismissListener(() -> setVisibility(VISIBLE));
                captionUIDialog.show(context.getSupportFragmentManager(), "expand");
                setVisibility(GONE);
            }
        });

        ImageView ivSetting = root.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(v -> {
            FragmentActivity context = getFragmentSupportActivityFromContext(getContext());
            if (context == null) {
                return;
            }
            CaptionSettingDialog captionSettingDialog = new CaptionSettingDialog(context);
            captionSettingDialog.setOnCaptionSettingChangeListener(new CaptionSettingDialog.OnCaptionSettingChangeListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onChange(CaptionUISetting setting) {
                    //通知全局设置变化
                    MeetingPresenter.getInstance().getMeetingTransService().handleSettingChange(setting);
                    if (!setting.isCaptionOn) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
            });
            captionSettingDialog.show();
        });
    }

    /**
     * Clears both the displayed text and the stored finished text of each text view.
     */
    public void reset() {
        mTvSrc.clear();
        mTvDst.clear();
    }

    /**
     * 更新字幕. 发言方在本人与他人之间切换时, 先清除之前的文字
     */
    public void updateText(final CaptionRecord captionRecord) {
        mLIVAvatar.setVisibility(VISIBLE);
        String src = captionRecord.srcContent;
        String dst = captionRecord.dstContent;
        // 发言方在本人与他人之间切换时清空文字
        if (mCurCaptionRecord != null && mCurCaptionRecord.isSelfRecord != captionRecord.isSelfRecord) {
            mTvSrc.clear();
            mTvDst.clear();
            src = TranslatePluginUtils.removeRedundantSymbol(src);
            dst = TranslatePluginUtils.removeRedundantSymbol(dst);
        }
        // For the local user's records, dstContent is ignored.
        if (captionRecord.isSelfRecord) {
            mTvUserName.setText(R.string.asc_meeting_me);
            mLIVAvatar.loadAvatar(captionRecord.avatarUrl, captionRecord.nick);
            // A finished record fixes its text as the new prefix in each text view that receives
            // it.
            mTvSrc.appendTip(src, captionRecord.isFinished);
            // 本人发言时译文框也显示原文
            mTvDst.appendTip(src, captionRecord.isFinished);
        } else {
            mTvUserName.setText(captionRecord.nick);
            mLIVAvatar.loadAvatar(captionRecord.avatarUrl, captionRecord.nick);
            mTvSrc.appendTip(src, captionRecord.isFinished);
            mTvDst.appendTip(dst, captionRecord.isFinished);
            // Elapsed real time keeps increasing and is unaffected by clock changes. It is only
            // recorded for other speakers' records.
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
        // Kept for the speaker-side check on the next call.
        mCurCaptionRecord = captionRecord;
    }

    public interface OnChangeFinishListener {
        void onChangeFinish();
    }
}
