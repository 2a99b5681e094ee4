/*
 * Shows a floating copy of a grid cell in its own window through WindowManager while the cell is
 * dragged. initView must come first: it inflates the window layout into this view, copies the
 * dragged cell's name and icon, dims the icon and adds the view to the window. updateViewLayout
 * then moves it with new params, and reset removes it. The animator methods scale the icon between
 * SCALE and SCALE_REDUCE when entering or leaving a folder target, or shrink it toward a screen
 * point.
 */
package com.daldafen.workbench.business.widget.block.plugin.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.component.DragGridView;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PluginWindowLayout extends FrameLayout {
    static {
        ReportUtil.by(-1408919023);
    }

    private Context context;
    private View addView;
    private WindowManager wManager;
    private TextView mTextView;
    private ImageView mImageView;
    private View mCloseView;

    /**
     * Set once the view is added to the window and cleared on removal, so reset removes it at most
     * once per add.
     */
    private boolean isAdded;
    public static float SCALE = 1;
    public static float SCALE_REDUCE = 0.83f;
    public static float SCALE_ENLARGE = 1.2f;
    private AnimatorSet mShowAnimatorSet;

    public PluginWindowLayout(Context context) {
        this(context, null);
    }

    public PluginWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 以传入视图的名称和图标创建悬浮窗并添加到窗口
     */
    public void initView(WindowManager.LayoutParams params, View viewImg) {
        // Inflating with this as root attaches the layout to this FrameLayout and returns this, so
        // addView is this view itself.
        addView = LayoutInflater.from(context).inflate(R.layout.view_workbench_widget_block_plugin_window, this);
        mTextView = (TextView) addView.findViewById(R.id.icon_name);
        mImageView = (ImageView) addView.findViewById(R.id.icon_img);
        mCloseView = addView.findViewById(R.id.close);

        TextView nameView = (TextView) viewImg.findViewById(R.id.icon_name);
        ImageView imageView = (ImageView) viewImg.findViewById(R.id.icon_img);
        mTextView.setText(nameView.getText());
        mImageView.setImageDrawable(imageView.getDrawable());
        mImageView.setImageAlpha(DragGridView.ALPHA);
        mCloseView.setVisibility(View.VISIBLE);
        wManager.addView(addView, params);
        isAdded = true;
    }

    public void updateViewLayout(WindowManager.LayoutParams params) {
        wManager.updateViewLayout(addView, params);
    }

    /**
     * Hides the name and close button and scales the icon from 1 to 0.83 over
     * DragGridView.SCALE_ANIMATOR_DURATION.
     */
    public void moveInFloderAnimator() {
        mTextView.setVisibility(View.GONE);
        mCloseView.setVisibility(View.GONE);
        mShowAnimatorSet = new AnimatorSet();
        mShowAnimatorSet.playTogether(ObjectAnimator
                        .ofFloat(mImageView, "scaleX",
                                new float[]{SCALE, SCALE_REDUCE}),
                ObjectAnimator.ofFloat(mImageView, "scaleY",
                        new float[]{SCALE, SCALE_REDUCE}));
        mShowAnimatorSet.setDuration(DragGridView.SCALE_ANIMATOR_DURATION);
        mShowAnimatorSet.start();
    }

    /**
     * Reverse of moveInFloderAnimator: shows the name and close button again and scales the icon
     * back from 0.83 to 1.
     */
    public void moveOutFloderAnimator() {
        mTextView.setVisibility(View.VISIBLE);
        mCloseView.setVisibility(View.VISIBLE);
        mShowAnimatorSet = new AnimatorSet();
        mShowAnimatorSet.playTogether(ObjectAnimator
                        .ofFloat(mImageView, "scaleX",
                                new float[]{SCALE_REDUCE, SCALE}),
                ObjectAnimator.ofFloat(mImageView, "scaleY",
                        new float[]{SCALE_REDUCE, SCALE}));
        mShowAnimatorSet.setDuration(DragGridView.SCALE_ANIMATOR_DURATION);
        mShowAnimatorSet.start();
    }

    /**
     * 缩小到文件夹或目标位置的动画
     */
    public void shrinkToFloderAnimator(float x, float y) {
        // Translation is target minus icon center on screen, e.g. icon at (100, 200) sized 60 by
        // 60 has center (130, 230), so target (300, 500) gives (170, 270); the halves use integer
        // division.
        int[] mImageViewlocation = new int[2];
        mImageView.getLocationOnScreen(mImageViewlocation);

        LogUtil.d("jdoe", "imageViewlocation[0]:" + mImageViewlocation[0] + "   ,imageViewlocation[1]:" + mImageViewlocation[1]);

        final float centerX = mImageViewlocation[0] + mImageView.getWidth() / 2;
        final float centerY = mImageViewlocation[1] + mImageView.getHeight() / 2;
        float secX = x - centerX;

        float secY = y - centerY;

        LogUtil.d("jdoe", "secX-centerX:" + secX + "   ,secY-centerY:" + secY);

        mTextView.setVisibility(View.GONE);
        mCloseView.setVisibility(View.GONE);
        // Scale starts at SCALE_REDUCE, the value moveInFloderAnimator ends at, and shrinks to
        // DragGridView.SCALE_REDUCE2 while the icon moves to the target.
        mShowAnimatorSet = new AnimatorSet();
        mShowAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(mImageView, "scaleX",
                        new float[]{SCALE_REDUCE,
                                DragGridView.SCALE_REDUCE2}),
                ObjectAnimator.ofFloat(mImageView, "scaleY",
                        new float[]{SCALE_REDUCE,
                                DragGridView.SCALE_REDUCE2}),
                ObjectAnimator.ofFloat(mImageView,
                        "translationX", new float[]{0, secX}),
                ObjectAnimator.ofFloat(mImageView,
                        "translationY", new float[]{0, secY}));
        mShowAnimatorSet.setDuration(DragGridView.ANIMATOR_DURATION);
        mShowAnimatorSet.start();
    }

    /**
     * Does nothing before initView or after the view was already removed.
     */
    public void reset() {
        if (wManager != null && addView != null && isAdded) {
            wManager.removeView(addView);
            isAdded = false;
        }
    }
}
