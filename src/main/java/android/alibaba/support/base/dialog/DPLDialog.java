/*
 * A dialog on the inherited builder with DPL mode switched on. Chained setters forward texts, top
 * and centre panel custom views, transparency flags, auto-dismiss and per-button callbacks. show
 * installs one any-button callback. It first calls the callback the caller gave setOnAnyCallback,
 * then turns the action into an int code for OnDialogClickListener: -1 positive, -3 neutral, -2
 * otherwise.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DPLDialog extends ParentDialog<DPLDialog> {

    /**
     * 定义点击确认取消按钮回调
     */
    public interface OnDialogClickListener {
        void onDialogClick(int which);
    }

    private DPLDialog.OnDialogClickListener mListener;

    /**
     * Saved on its own because show replaces the builder's onAny with a wrapper, and that wrapper
     * calls this callback itself.
     */
    private MaterialDialog.SingleButtonCallback mOnAnyCallback;

    public DPLDialog(Context context) {
        super(context);
        // Every instance runs in DPL mode; no setter here turns it off.
        mBuilder.DPLDialog(true);
    }

    public DPLDialog setContent(CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public DPLDialog setTitle(CharSequence title) {
        mBuilder.title(title);
        return this;
    }

    public DPLDialog setPositiveText(CharSequence text) {
        mBuilder.positiveText(text);
        return this;
    }

    public DPLDialog setNeutralText(CharSequence text) {
        mBuilder.neutralText(text);
        return this;
    }

    public DPLDialog setNegativeText(CharSequence text) {
        mBuilder.negativeText(text);
        return this;
    }

    /**
     * 自定义弹框中间区域 view
     */
    public DPLDialog setCenterPanelCustomView(@LayoutRes int customLayoutResId) {
        mBuilder.centerPanelCustomView(customLayoutResId);
        return this;
    }

    /**
     * 自定义弹框中间区域 view
     */
    public DPLDialog setCenterPanelCustomView(View customView) {
        mBuilder.centerPanelCustomView(customView);
        return this;
    }

    /**
     * 自定义弹框中间区域上面的 view，类似于 title
     */
    public DPLDialog setTopPanelCustomView(@LayoutRes int customLayoutResId) {
        mBuilder.topPanelCustomView(customLayoutResId);
        return this;
    }
    /**
     * 自定义弹框中间区域上面的 view，类似于 title
     */
    public DPLDialog setTopPanelCustomView(View customView) {
        mBuilder.topPanelCustomView(customView);
        return this;
    }

    public DPLDialog setAutoDismiss(boolean autoDismiss) {
        mBuilder.autoDismiss(autoDismiss);
        return this;
    }

    public DPLDialog setOnPositiveCallback(MaterialDialog.SingleButtonCallback callback) {
        // Per-button callbacks stay registered on the builder, and show does not replace them.
        // They still fire next to the onAny wrapper installed at show.
        mBuilder.onPositive(callback);
        return this;
    }

    public DPLDialog setOnNegativeCallback(MaterialDialog.SingleButtonCallback callback) {
        mBuilder.onNegative(callback);
        return this;
    }

    public DPLDialog setOnNeutralCallback(MaterialDialog.SingleButtonCallback callback) {
        mBuilder.onNeutral(callback);
        return this;
    }

    /**
     * 设置任意按钮点击的监听器。
     */
    public DPLDialog setOnAnyCallback(MaterialDialog.SingleButtonCallback callback) {
        mOnAnyCallback = callback;
        // The builder gets this callback right away, but show overwrites it with a wrapper that
        // calls mOnAnyCallback first.
        mBuilder.onAny(callback);
        return this;
    }

    /**
     * 设置中间区域的透明属性标记。
     */
    public DPLDialog setCenterPanelTransparent(boolean transparent) {
        mBuilder.canterPanelTransparent(transparent);
        return this;
    }

    /**
     * 设置顶部区域的透明属性标记。
     */
    public DPLDialog setTopPanelTransparent(boolean transparent) {
        mBuilder.topPanelTransparent(transparent);
        return this;
    }

    /**
     * 背景的透明属性标记。
     */
    public DPLDialog setDialogContainerTransparent(boolean transparent) {
        mBuilder.dialogContainerTransparent(transparent);
        return this;
    }

    /**
     * 关闭按钮显隐标记
     */
    public DPLDialog setNoCloseBtn(boolean noCloseBtn) {
        mBuilder.noCloseBtn(noCloseBtn);
        return this;
    }

    public DPLDialog setOnDialogClickListener(DPLDialog.OnDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void show() {
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The caller's any-button callback runs before mListener, so it sees each press
                // first.
                if (mOnAnyCallback != null) {
                    mOnAnyCallback.onClick(dialog, which);
                }
                // The codes match DialogInterface BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and
                // BUTTON_NEUTRAL (-3).
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(-1);
                        }
                        break;
                    case NEUTRAL:
                        if (mListener != null) {
                            mListener.onDialogClick(-3);
                        }
                        break;
                    // Any action that is neither POSITIVE nor NEUTRAL is reported as -2.
                    default: //NEGATIVE
                        if (mListener != null) {
                            mListener.onDialogClick(-2);
                        }
                        break;
                }
            }
        });
        super.show();
    }
}
