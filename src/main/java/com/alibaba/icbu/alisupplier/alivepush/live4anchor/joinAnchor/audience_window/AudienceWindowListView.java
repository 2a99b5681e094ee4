/*
 * Vertical list of AudienceWindowItemView tiles, one per uid. The public add methods differ only
 * in which controls the tile shows. Adding an existing uid does nothing. After each add or remove,
 * the list resets its own left margin and tells the listener through onOpenWindow whether any tile
 * remains. Tile taps go through an inner listener that reads clickListener at tap time, so
 * registering after tiles exist still works.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.audience_window;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;

/**
 * @Description 连麦时的小窗口–容器
 */
public class AudienceWindowListView extends LinearLayout {

    /**
     * Values in dp; init converts them to pixels for the two margin fields below.
     */
    private static final int HAS_CHILD_LEFT_MARGIN_DP = 20;
    private static final int NO_CHILD_LEFT_MARGIN_DP = 40;

    private int hasChildLeftMargin;
    private int noChildLeftMargin;

    /**
     * May be null; every use checks it first.
     */
    private OnItemClickListener clickListener;

    public AudienceWindowListView(Context context) {
        this(context, null);
    }

    public AudienceWindowListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudienceWindowListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AudienceWindowListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 添加item(最后添加在新的位置:从上往下排)
     */
    private void addItem(String uid, @LinkType int linkType, View view, boolean showClose,
                         boolean showSound, boolean canSetMainSpeaker) {
        // A tile for the same uid is left as is, with no data update and no callback. An empty uid
        // never matches, so each call with an empty uid adds another tile.
        View itemView = findItemView(uid);

        if (itemView == null) {
            AudienceWindowItemView audienceWindowItemView = new AudienceWindowItemView(getContext());
            // The tile never calls onOpenWindow on its own listener, so that method is empty here;
            // the list sends onOpenWindow itself.
            audienceWindowItemView.updateData(uid, linkType, view, showClose, showSound, canSetMainSpeaker,
                    new OnItemClickListener() {
                        @Override
                        public void onClose(String uid, @LinkType int linkType) {
                            if (clickListener != null) {
                                clickListener.onClose(uid, linkType);
                            }
                        }

                        @Override
                        public void onMainSpeaker(String uid, @LinkType int linkType) {
                            if (clickListener != null) {
                                clickListener.onMainSpeaker(uid, linkType);
                            }
                        }

                        @Override
                        public void onSound(String uid, @LinkType int linkType, boolean hasSound) {
                            if (clickListener != null) {
                                clickListener.onSound(uid, linkType, hasSound);
                            }
                        }

                        @Override
                        public void onOpenWindow(boolean isOpen) {

                        }
                    });
            // In a vertical layout addView appends at the bottom, so tiles appear in the order
            // they were added.
            addView(audienceWindowItemView);
            // notify change left margin
            changeViewLeftMargin();
            if (clickListener != null) {
                // Calls the private no-argument hasItem, which is true right after an add.
                clickListener.onOpenWindow(hasItem());
            }
        }
    }

    /**
     * 主播端：添加连麦人(可关闭、可设置主讲人)
     */
    public void addRemoteViewForAnchor(String uid, @LinkType int linkType, View view){
        // Anchor tiles can be closed and picked as main speaker, with no sound icon.
        addItem(uid, linkType, view, true, false,true);
    }

    /**
     * 观众端：添加连麦人(最后添加在新的位置:从上往下排)
     * */
    public void addRemoteViewForAudience(String uid, @LinkType int linkType, View view) {
        // Remote tiles on the audience side show no controls.
        addItem(uid, linkType, view, false ,false,false);
    }
    
    
    /**
     * 观众端：添加自己(最后添加在新的位置:从上往下排)
     * */
    public void addSelfPreviewForAudience(String uid, @LinkType int linkType, View view) {
        // The audience's own tile shows close and sound, but cannot be picked as main speaker.
        addItem(uid, linkType, view, true, true,false);
    }

    /**
     * 更换左边距（无子元素时使用更大的边距）
     */
    private void changeViewLeftMargin() {
        // Requires the parent to supply MarginLayoutParams and the view to be attached, since the
        // cast and field read depend on both.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        int leftMargin = layoutParams.leftMargin;

        if (getChildCount() == 0) { // 如果没有子元素，则走更大的边距值
            // setLayoutParams runs only when the value changes, which avoids a new layout pass per
            // call. For example, at density 2 the empty margin is 40dp = 80 px.
            if (leftMargin != noChildLeftMargin) {
                layoutParams.leftMargin = noChildLeftMargin;
                setLayoutParams(layoutParams);
            }
        }

        if (getChildCount() > 0) {
            if (leftMargin != hasChildLeftMargin) {
                layoutParams.leftMargin = hasChildLeftMargin;
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 点击事件注册
     */
    public void registerClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 根据uid、找到对应的view
     */
    private View findItemView(String uid) {
        // Null or empty uids never match a tile.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof AudienceWindowItemView) {
                AudienceWindowItemView audienceWindowItemView = (AudienceWindowItemView) child;
                // TextUtils.equals also handles a tile whose uid is null.
                if (TextUtils.equals(uid, audienceWindowItemView.getUid())) {
                    return  child;
                }
            }
        }
        return null;
    }

    /**
     * True when any child exists, whether or not it is a tile.
     */
    private boolean hasItem(){
        return getChildCount() != 0;
    }

    /**
     * 通过uid判断是否存在对应的item
     */
    public boolean hasItem(String uid) {
        return findItemView(uid) != null;
    }

    private void init() {
        noChildLeftMargin = DensityUtil.dip2px(getContext(), NO_CHILD_LEFT_MARGIN_DP);
        hasChildLeftMargin = DensityUtil.dip2px(getContext(), HAS_CHILD_LEFT_MARGIN_DP);
        setOrientation(VERTICAL);
    }

    /**
     * 移除元素View
     */
    public void removeItem(String uid) {
        // An unknown uid is a no-op and sends no onOpenWindow callback.
        View itemView = findItemView(uid);
        if (itemView == null) {
            return;
        }

        removeView(itemView);
        changeViewLeftMargin();
        if (clickListener != null) {
            clickListener.onOpenWindow(hasItem());
        }
    }

    /**
     * Every tile is updated: the uid that matches exactly gets the main look, the rest are reset.
     * A uid with no tile clears the highlight on all tiles, while an empty uid changes nothing.
     */
    public void setMainSpeaker(String mainSpeaker) {
        if (TextUtils.isEmpty(mainSpeaker)) {
            return;
        }
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof AudienceWindowItemView) {
                AudienceWindowItemView windowItemView = (AudienceWindowItemView) child;
                if (TextUtils.equals(mainSpeaker, windowItemView.getUid())) {
                    windowItemView.setMainSpeaker(true);
                } else {
                    windowItemView.setMainSpeaker(false);
                }
            }
        }
    }

    /**
     * Passes the request to the matching tile; nothing happens if none matches.
     */
    public void top(String mainSpeaker) {
        View itemView = findItemView(mainSpeaker);
        if (itemView instanceof AudienceWindowItemView){
            ((AudienceWindowItemView) itemView).top();
        }
    }

}
