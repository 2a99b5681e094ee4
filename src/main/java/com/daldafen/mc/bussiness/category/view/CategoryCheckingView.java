/*
 * Shows a header with three states: hidden, checking and checked with issues. It fades between a
 * checking layout and a checked layout. The constructor inflates the layout and starts in
 * STATUS_INIT, with both layouts gone. setCheckStatus runs the fade and, in the animator's end
 * listener, swaps visibility, starts the rotating masks or fills in the issue count. Clicks on the
 * checked layout and on its close text go to the single OnCheckingListener set through
 * setCheckedClick.
 */
package com.daldafen.mc.bussiness.category.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.category.model.CategoryCheckResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class CategoryCheckingView extends FrameLayout {

    // 初始状态
    public static final int STATUS_INIT = 0;
    // 正在审核
    public static final int STATUS_CHECKING = 1;
    // 审核完成，且有问题
    public static final int STATUS_CHECKIED_ISSUE = 2;


    private RelativeLayout mCheckingLayout;
    private ImageView mCheckingBottomMaskImg;
    private ImageView mCheckingTopMaskImg;
    private Animation mCheckingBottomMaskAnim;
    private Animation mCheckingTopMaskAnim;

    private TextView mCheckingTipsTv;

    private RelativeLayout mCheckedLayout;
    /**
     * 审核结果
     */
    private TextView mCheckedStatusTv;
    /**
     * 审核结果提示
     */
    private TextView mCheckedTipsTv;
    /**
     * 审核结果-关闭
     */
    private TextView mCheckedCloseTv;

    /**
     * This listener may be null; both click handlers check for it before calling.
     */
    private OnCheckingListener onCheckingListener;

    static {
        ReportUtil.by(237622089);
    }


    /**
     * onClick fires for taps on the whole checked-result layout, and onClose fires only for the
     * close text.
     */
    public interface OnCheckingListener {
        void onClick();

        void onClose();
    }

    public CategoryCheckingView(@NonNull Context context) {
        this(context, null);
    }

    public CategoryCheckingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before setCheckStatus, because STATUS_INIT hides views that are found
     * during inflation.
     */
    public CategoryCheckingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setCheckStatus(STATUS_INIT, null);
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is attached directly to this FrameLayout, so every findViewById below
        // searches the inflated header.
        layoutInflater.inflate(R.layout.view_mc_category_checking_head, this, true);

        mCheckingTipsTv = (TextView) findViewById(R.id.mc_sys_message_checking_tips_tv);
        mCheckingLayout = (RelativeLayout) findViewById(R.id.mc_sys_message_checking_layout);
        mCheckingBottomMaskImg = (ImageView) findViewById(R.id.mc_sys_message_checking_bottom_mask);
        mCheckingTopMaskImg = (ImageView) findViewById(R.id.mc_sys_message_checking_top_mask);
        // init animation
        mCheckingBottomMaskAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_mc_category_checking_rotate_clockwise);
        mCheckingTopMaskAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_mc_checking_clockwise);
        // 设置为线性旋转
        LinearInterpolator lin = new LinearInterpolator();
        mCheckingBottomMaskAnim.setInterpolator(lin);
        mCheckingTopMaskAnim.setInterpolator(lin);

        mCheckedLayout = (RelativeLayout) findViewById(R.id.mc_sys_message_checked_layout);
        mCheckedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckingListener != null) {
                    onCheckingListener.onClick();
                }
            }
        });

        mCheckedStatusTv = (TextView) findViewById(R.id.mc_sys_message_checked_status);
        mCheckedTipsTv = (TextView) findViewById(R.id.mc_sys_message_checked_tips);
        mCheckedCloseTv = (TextView) findViewById(R.id.mc_sys_message_checked_close);
        mCheckedCloseTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckingListener != null) {
                    onCheckingListener.onClose();
                }
            }
        });
    }

    /**
     * 切换状态
     *
     * @param status
     * @param result
     */
    public void setCheckStatus(int status, final CategoryCheckResult result) {
        // A status outside the three constants is ignored and leaves the current visibility as it
        // is.
        switch (status) {
            case STATUS_INIT:
                mCheckingLayout.setVisibility(GONE);
                mCheckedLayout.setVisibility(GONE);
                break;
            case STATUS_CHECKING:

                // Fades the checking layout from transparent to opaque over 300 ms. It is made
                // visible before the fade starts so that the fade can be seen.
                ObjectAnimator animatorIn = ObjectAnimator.ofFloat(mCheckingLayout, "alpha", 0f, 1f);
                animatorIn.setDuration(300);
                mCheckingLayout.setVisibility(VISIBLE);
                animatorIn.start();

                // The listener is added after start() but still receives the end event, which
                // comes 300 ms later.
                animatorIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCheckingLayout.setVisibility(VISIBLE);
                        mCheckedLayout.setVisibility(GONE);
                        // The masks begin rotating only once the fade-in has finished.
                        mCheckingBottomMaskImg.startAnimation(mCheckingBottomMaskAnim);
                        mCheckingTopMaskImg.startAnimation(mCheckingTopMaskAnim);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });


                break;
            // The result must not be null in this state, because its total is read when the
            // fade-out ends.
            case STATUS_CHECKIED_ISSUE:
                // checked issue
                QnTrackUtil.ctrlClick("Page_MsgBox", "a21ah.11152297", "AIMsg_entrance_show");

                // Fades the checking layout out over 300 ms. The result layout appears only after
                // the fade ends, so the two never show at the same time.
                ObjectAnimator animatorOut = ObjectAnimator.ofFloat(mCheckingLayout, "alpha", 1f, 0f);
                animatorOut.setDuration(300);
                animatorOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCheckingLayout.setVisibility(GONE);
                        mCheckedLayout.setVisibility(VISIBLE);

                        // The issue count from result.getTotal() is placed into the string
                        // resource, and the text is rendered as HTML so that markup in the
                        // resource takes effect.
                        String checkTipText = String.format(getContext().getString(R.string.mc_category_checked_issue), result.getTotal());
                        mCheckedTipsTv.setText(Html.fromHtml(checkTipText));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorOut.start();
                break;
            default:
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off both click callbacks.
     */
    public void setCheckedClick(OnCheckingListener onCheckingListener) {
        this.onCheckingListener = onCheckingListener;
    }

}
