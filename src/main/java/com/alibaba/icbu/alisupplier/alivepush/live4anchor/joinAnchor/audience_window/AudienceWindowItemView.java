/*
 * One tile in the link window list: a black box that hosts a remote video view and shows close,
 * sound and main-speaker controls over it. updateData binds the uid, link type, video view, flags
 * and listener. onClick then forwards taps to that listener with the bound uid and link type, so a
 * tile must be bound before its taps carry data. setMainSpeaker and top change the tile's look
 * after binding without rebinding it.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.audience_window;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;
import com.alibaba.icbu.alisupplier.alivepush.util.LiveUidUtils;
import com.alibaba.icbu.app.seller.R;

class AudienceWindowItemView extends ConstraintLayout implements View.OnClickListener{

    private FrameLayout layoutRenderContainer;
    private ImageView imgClose;
    private ImageView imgSound;
    private FrameLayout layoutMainSpeaker;
    private TextView textMainSpeaker;

    /**
     * Starts false, becomes true when updateData shows the sound icon, and flips on each tap of
     * that icon; the new value is passed to onSound.
     */
    private boolean hasSound;// 主观的去设定是否有声音

    private OnItemClickListener clickListener;

    private String uid;

    /**
     * Read by setMainSpeaker to decide whether a tile that is not the main speaker still shows the
     * switch badge.
     */
    private boolean canSetMainSpeaker;// 是否能点击设置主讲人
    private @LinkType
    int linkType;// 连线的信息

    public AudienceWindowItemView(Context context) {
        this(context,null);
    }

    public AudienceWindowItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AudienceWindowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#000000"));//黑色背景
        // Inflating with this view as root attaches the layout's children directly under this
        // ConstraintLayout.
        View root = View.inflate(getContext(), R.layout.item_audience_window_item, this);
        layoutRenderContainer = root.findViewById(R.id.layout_render_container);
        imgClose = root.findViewById(R.id.img_close);
        imgSound = root.findViewById(R.id.img_sound);
        layoutMainSpeaker = root.findViewById(R.id.layout_main_speaker);
        textMainSpeaker = root.findViewById(R.id.text_main_speaker);

        // The three tappable areas share this listener, and onClick tells them apart by view id.
        imgClose.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        layoutRenderContainer.setOnClickListener(this);
    }

    public String getUid() {
        return uid;
    }

    /**
     * Rebinding a tile first clears the old video view from the container, so the tile holds one
     * video view at a time.
     */
    public void updateData(String uid, @LinkType int linkType, View view, boolean showClose, boolean showSound, boolean canSetMainSpeaker, OnItemClickListener clickListener){
        this.uid = uid;
        this.linkType = linkType;
        this.canSetMainSpeaker = canSetMainSpeaker;
        this.clickListener = clickListener;

        layoutRenderContainer.removeAllViews();

        // addView throws if the view still has a parent, so it is detached here first.
        adjustRemoteView(view);

        // 如果是连麦：铺满容器
        if (LiveUidUtils.isUserLink(linkType)){
            layoutRenderContainer.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            // getWidth is 0 before the first layout, so 86dp is used as a fallback width.
            int width = getWidth() > 0 ? getWidth() : DensityUtil.dip2px(getContext(),86);
            // A 16:9 strip centred in the container. For example, a width of 172 px gives 172 /
            // 16.0 * 9 = 96.75, which is cut to 96 px.
            int height = (int) (width / 16.0 * 9);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.CENTER;
            layoutRenderContainer.addView(view,params);
        }
        // 关闭按钮
        imgClose.setVisibility(showClose ? VISIBLE : GONE);
        // 设置主讲人
        layoutMainSpeaker.setVisibility(canSetMainSpeaker ? VISIBLE : GONE);
        // 是否有声音
        imgSound.setVisibility(showSound ? VISIBLE : GONE);
        // When showSound is false, hasSound keeps whatever value it had from an earlier binding.
        if (showSound) {
            hasSound = true;
            imgSound.setActivated(true);
        }

    }

    /**
     * 保证RemoteView在使用前先从之前的布局中移除，以及设置正确的Format、ZOrder
     */
    private void adjustRemoteView(View remoteView) {
        // A SurfaceView draws on its own surface; translucent format and top z-order keep the
        // video visible above the tile's window instead of behind it.
        if (remoteView instanceof SurfaceView) {
            ((SurfaceView) remoteView).getHolder().setFormat(PixelFormat.TRANSLUCENT);
            ((SurfaceView) remoteView).setZOrderOnTop(true);
            ((SurfaceView) remoteView).setZOrderMediaOverlay(true);
        } else if (remoteView instanceof ViewGroup) {
            // For a container, only its first child is checked for a SurfaceView.
            if (((ViewGroup) remoteView).getChildCount() > 0
                && ((ViewGroup) remoteView).getChildAt(0) instanceof SurfaceView) {
                ((SurfaceView) ((ViewGroup) remoteView).getChildAt(0))
                    .getHolder()
                    .setFormat(PixelFormat.TRANSLUCENT);
                ((SurfaceView) ((ViewGroup) remoteView).getChildAt(0)).setZOrderOnTop(true);
                SurfaceView childAt = (SurfaceView) ((ViewGroup) remoteView).getChildAt(0);
                childAt.setZOrderMediaOverlay(true);
            }
        }

        if (remoteView.getParent() != null) {
            ((ViewGroup) remoteView.getParent()).removeView(remoteView);
        }
    }

    /**
     * Three states: the main speaker gets the focus frame and the "set" label; another tile that
     * may be chosen gets a plain switch label with no frame; otherwise the badge is hidden.
     */
    public void setMainSpeaker(boolean isMainSpeaker) {
        if (isMainSpeaker){
            layoutMainSpeaker.setVisibility(VISIBLE);
            layoutMainSpeaker.setBackgroundResource(R.drawable.icbu_alive_audience_focus);
            textMainSpeaker.setBackgroundColor(Color.parseColor("#ccFF6600"));
            textMainSpeaker.setText(getContext().getString(R.string.asc_live_main_speaker_setted));
        }else if (canSetMainSpeaker){
            layoutMainSpeaker.setVisibility(VISIBLE);
            layoutMainSpeaker.setBackground(null);
            textMainSpeaker.setBackgroundColor(Color.parseColor("#bb979797"));
            textMainSpeaker.setText(getContext().getString(R.string.asc_live_main_speaker_switch));
        }else{
            layoutMainSpeaker.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            if (clickListener != null) {
                clickListener.onClose(uid,linkType);
            }
        } else if (id == R.id.img_sound) {
            // The state flips before the callback, so the listener receives the new value.
            hasSound = !hasSound;
            imgSound.setActivated(hasSound);
            if (clickListener != null) {
                clickListener.onSound(uid,linkType,hasSound);
            }
        } else if (id == R.id.layout_render_container) {
            if (clickListener != null) {
                clickListener.onMainSpeaker(uid,linkType);
            }
        }
    }

    /**
     * Reapplies the surface settings to a video view that is already attached. It only acts when
     * the first child is a RelativeLayout whose first child is a SurfaceView; in every other case
     * it does nothing.
     */
    public void top() {
        if (layoutRenderContainer.getChildCount() > 0){
            View childAt = layoutRenderContainer.getChildAt(0);
            if (childAt instanceof RelativeLayout){
                if (((RelativeLayout) childAt).getChildCount() >0){
                    View view = ((RelativeLayout) childAt).getChildAt(0);
                    if (view instanceof SurfaceView){
                        ((SurfaceView) view).getHolder().setFormat(PixelFormat.TRANSLUCENT);
                        ((SurfaceView) view).setZOrderOnTop(true);
                        ((SurfaceView) view).setZOrderMediaOverlay(true);
                    }
                }
            }
        }
    }
}
