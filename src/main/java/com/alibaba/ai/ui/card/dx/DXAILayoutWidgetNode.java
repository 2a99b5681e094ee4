/*
 * Frame-layout widget node for the DX template framework that animates and restyles its view
 * according to the aiState string attribute. A generating render scales the view in, paints a
 * loading border and records its height and state in view tags. A later finish render on the same
 * view reads those tags to stretch from the old height to the new one, paints the final border,
 * then fades a foreground copy out through setAiForegroundAlpha. An error render collapses the
 * view vertically, and the view is held weakly so the property setters do nothing once it is gone.
 */
package com.alibaba.ai.ui.card.dx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.lang.ref.WeakReference;

public class DXAILayoutWidgetNode extends DXFrameLayoutWidgetNode {
    private static final String TAG = "DXAILayoutWidgetNode";

    /**
     * Attribute ids matched in onSetStringAttribute for aiState and skeleton.
     */
    public static final long DXAILAYOUT_AISTATE = 4655380352729468370L;
    public static final long DXAILAYOUT_SKELETON = 6463315176553088621L;
    public static final long DXAILAYOUT_AILAYOUT = -8299769749775348208L;

    private String aiState;
    private String skeleton;

    /**
     * Set on each render; setAiForegroundAlpha and setAiLayoutHeight do nothing before the first
     * render or after the view is collected.
     */
    private WeakReference<View> wrView;

    /**
     * True only after a finish render that followed a generating render on the same view; read
     * through isNeedAnim.
     */
    private boolean needAnim = false;

    /**
     * Outer diagonal gradient shows as a border around an inner vertical gradient inset by one dp1
     * on each side; corners use 12 times dp1.
     */
    private Drawable getBackground(Context context) {
        float dp = context.getResources().getDimension(R.dimen.dp1);
        GradientDrawable outDrawable = new GradientDrawable();
        outDrawable.setShape(GradientDrawable.RECTANGLE);
        outDrawable.setColors(new int[]{0xFF00E5F0, 0xFFC2D8FF, 0xFF8779FF, 0xFFFF23E3});
        float r = 12 * dp;
        outDrawable.setCornerRadius(r);
        outDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        outDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(new int[]{0xFFFAF7FA, 0xFFFCF6FA, 0xFFF1F2FF, 0xFFF8FCFF});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(r);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        InsetDrawable inset = new InsetDrawable(drawable, (int) dp);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{outDrawable, inset});
        return layerDrawable;
    }

    /**
     * Same border as getBackground but with a flat inner fill, used while generating.
     */
    private Drawable getLoadingBackground(Context context) {
        float dp = context.getResources().getDimension(R.dimen.dp1);
        GradientDrawable outDrawable = new GradientDrawable();
        outDrawable.setShape(GradientDrawable.RECTANGLE);
        outDrawable.setColors(new int[]{0xFF00E5F0, 0xFFC2D8FF, 0xFF8779FF, 0xFFFF23E3});
        float r = 12 * dp;
        outDrawable.setCornerRadius(r);
        outDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        outDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(new int[]{0xFFF8F5FA, 0xFFF8F5FA});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(r);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        InsetDrawable inset = new InsetDrawable(drawable, (int) dp);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{outDrawable, inset});
        return layerDrawable;
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isDeepClone) {
        // A null or foreign node is ignored entirely, including the superclass copy.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXAILayoutWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isDeepClone);
        DXAILayoutWidgetNode oldAiLayout = (DXAILayoutWidgetNode) oldWidgetNode;
        this.aiState = oldAiLayout.aiState;
        this.skeleton = oldAiLayout.skeleton;
    }

    @Override
    public void onRenderView(Context context, View view) {

        super.onRenderView(context, view);

        if (view == null) {
            return;
        }

        // Refreshed on each render so the setters target the current view.
        wrView = new WeakReference<>(view);

        if (TextUtils.equals(AiCardStatus.generating.toString(), aiState)) {

            // Pivot at bottom centre, so the card grows up and outward from its bottom edge.
            view.setPivotX(getWidth() / 2f);
            view.setPivotY(getHeight());

            //创建动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator2, animator);
            //执行动画
            animatorSet.setDuration(830);
            animatorSet.start();

            // Tags live on the View rather than the node, so they survive when a new node instance
            // renders into the same view; the finish branch depends on them.
            view.setTag(R.id.id_ai_layout_pre_height, getHeight());
            view.setTag(R.id.id_ai_layout_pre_status, aiState);

            Log.e(TAG, "sdlu onRenderView generating: " + this + " " + view + getHeight());
            view.setBackground(getLoadingBackground(context));

        } else if (TextUtils.equals(AiCardStatus.finish.toString(), aiState)) {

            // Finish animates only if the view was last rendered as generating; a card that first
            // renders already finished gets no animation.
            if (!TextUtils.equals((CharSequence) view.getTag(R.id.id_ai_layout_pre_status), AiCardStatus.generating.toString())) {
                needAnim = false;
                return;
            }

            needAnim = true;

            // Overwriting the status tag sends a second finish render on this view to the early
            // return above.
            view.setTag(R.id.id_ai_layout_pre_status, aiState);

            Log.e(TAG, "sdlu onRenderView finish: " + this + " " + view + " " + view.getTag() + " " + getHeight());
            float startScale = 0f;
            // Scale starts at old height over new height; e.g. 300 px recorded while generating
            // and 600 px now gives 0.5, so the view starts at its old size and stretches to full.
            // With zero height or no recorded height it starts at 0.
            if (getHeight() != 0 && view.getTag(R.id.id_ai_layout_pre_height) != null) {
                startScale = (int) view.getTag(R.id.id_ai_layout_pre_height) * 1f / getHeight();
            }
            view.setPivotX(getWidth() / 2f);
            // Pivot at the top so the growth runs downward.
            view.setPivotY(0);

            //创建动画
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator2);
            //执行动画
            animatorSet.setDuration(500);
            animatorSet.start();

            // Foreground needs API 23, so older devices get only the background and no fade.
            view.setBackground(getBackground(view.getContext()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(getBackground(view.getContext()));
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The property name resolves to setAiForegroundAlpha, fading the
                        // foreground border from 255 to 0 over 300 ms.
                        ObjectAnimator alpha = ObjectAnimator.ofInt(DXAILayoutWidgetNode.this, "AiForegroundAlpha", 255, 0);
                        alpha.setDuration(300);
                        alpha.start();
                    }
                }
            });

        } else if (TextUtils.equals(AiCardStatus.error.toString(), aiState)) {

            //创建动画
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

            // Error collapses the view from full height to zero about its current pivot over 1000
            // ms.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator2);
            //执行动画
            animatorSet.setDuration(1000);
            animatorSet.start();

        }

    }

    public boolean isNeedAnim() {
        return needAnim;
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetStringAttribute(long attrId, String attrValue) {
        // aiState and skeleton are kept here instead of being passed on; every other id goes to
        // the superclass.
        if (attrId == DXAILAYOUT_AISTATE) {
            this.aiState = attrValue;
            Log.e("onSetStringAttribute", "sdlu onSetStringAttribute: " + attrValue + " " + this);
        } else if (attrId == DXAILAYOUT_SKELETON) {
            this.skeleton = attrValue;
        } else {
            super.onSetStringAttribute(attrId, attrValue);
        }
    }

    /**
     * Builds a new border drawable on each call, applies the alpha (0 to 255) and sets it as the
     * foreground on API 23 and above.
     */
    public void setAiForegroundAlpha(int alpha) {
        if (wrView == null || wrView.get() == null) {
            return;
        }
        Drawable drawable = getBackground(wrView.get().getContext());
        drawable.setAlpha(alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wrView.get().setForeground(drawable);
        }
    }

    /**
     * Writes the height straight into the layout params and requests a new layout; does nothing
     * without a live view.
     */
    public void setAiLayoutHeight(int height) {
        if (wrView == null || wrView.get() == null) {
            return;
        }
        wrView.get().getLayoutParams().height = height;
        wrView.get().requestLayout();
    }

    /**
     * Lets the superclass apply its background, then replaces it with the final border.
     */
    @Override
    public void setBackground(View view) {
        super.setBackground(view);
        view.setBackground(getBackground(view.getContext()));
    }

    @Override
    public DXWidgetNode build(Object input) {
        return new DXAILayoutWidgetNode();
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object input) {
            return new DXAILayoutWidgetNode();
        }
    }
}
