/*
 * Drop-down popup that lists seller tag filters in a RecyclerView whose height is capped so the
 * list and its footer stay within 400dp. Choosing a tag deselects every other item, copies that
 * tag's ID list from the relation map, hands both to the SellerFilterDataListener, and then closes
 * the popup. Every close runs through a slide-out animation: dismiss starts it, its start calls
 * the stored dismiss listener, and its end calls the base dismiss. updateFilterItems changes the
 * item list and relation map in place rather than replacing them.
 */
package com.alibaba.hermes.im.conversationlist.view.seller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.adapter.CLSellerCustomTagAdapter;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CLDrawerSellerPopUpWindow extends SafePopupWindow {
    private Context mContext;
    private List<TagFilterItem> mFilterItems;
    private RecyclerView mRecyclerView;
    private CLSellerCustomTagAdapter filterAdapter;
    private Map<String, List<String>> mTagRelation = new HashMap<>();
    private View contentView;
    /**
     * Holds whatever setOnDismissListener last received; init stores its own listener here, and
     * the slide-out animation calls it when the animation starts.
     */
    private PopupWindow.OnDismissListener onDismissListener;
    private Animation slideOutAnimation;

    private Animation slideInAnimation;

    /**
     * When this is null, selecting an item does nothing, and the popup stays open.
     */
    private SellerFilterDataListener mFilterDataListener;

    public interface SellerFilterDataListener {

        /**
         * filterIds is a fresh list, which is empty when the tag has no entry in the relation map.
         */
        public void onFilterListenerData(TagFilterItem targetItem, List<String> filterIds);

        public void clearFilters();
    }

    public CLDrawerSellerPopUpWindow(Context context, List<TagFilterItem> filterItems, Map<String, List<String>> tagRelation) {
        super(context);
        mContext = context;
        // Only the containers are copied; the TagFilterItem objects are shared, so setSelected
        // changes made here are visible to the caller.
        mFilterItems = new ArrayList<>(filterItems);
        mTagRelation = new HashMap<>(tagRelation);
        init();
    }

    private void init() {
        // 初始化布局
        contentView = LayoutInflater.from(mContext).inflate(R.layout.hermes_seller_popup_more_filter, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false); // 不能点外面消失
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 初始化动画
        slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cl_pop_from_up);
        slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cl_pop_from_out);
        mRecyclerView = contentView.findViewById(R.id.rv_seller_filter_items);
        // 设置 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        filterAdapter = new CLSellerCustomTagAdapter(mFilterItems, mTagRelation);
        // Runs only when a data listener is set, and every step below, including the dismiss, is
        // skipped without one.
        filterAdapter.setItemSelectedListener((position, filterItem) -> {
            if (mFilterDataListener != null) {
                // A copy is passed so the listener can't change the stored relation lists.
                List<String> targetListString = new ArrayList<>();
                List<String> filterKeys = mTagRelation.get(filterItem.getTagId());
                if (filterKeys != null && filterKeys.size() > 0) {
                    targetListString.addAll(filterKeys);
                }
                // 遍历当前全局 filterList ,除当前选中Item之外，其它都不选中
                for (TagFilterItem item : mFilterItems) {
                    // Single selection: each other item is cleared, while the chosen item's own
                    // flag is left as the adapter set it.
                    if (!TextUtils.equals(item.getTagId(), filterItem.getTagId())) {
                        item.setSelected(false);
                    }
                }
                mFilterDataListener.onFilterListenerData(filterItem, targetListString);
                dismiss();
            }
        });
        mRecyclerView.setAdapter(filterAdapter);
        View bottomView = contentView.findViewById(R.id.seller_filter_view_bottom);
        LinearLayout bottomll = contentView.findViewById(R.id.seller_filter_ll_bottom);
        // Measured with UNSPECIFIED specs to get the footer views' natural heights before the
        // window is laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h1 = bottomView.getMeasuredHeight() + bottomll.getMeasuredHeight();
        // The remaining list budget; with a 100px footer and 400dp equal to 1200px at density 3,
        // heightLeft is 1100px.
        int heightLeft = ScreenUtils.dp2px(400 ) - h1;
        // The listener stays registered and runs on every layout pass, but once the height equals
        // heightLeft the check fails and the params are left alone.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取 RecyclerView 的高度
                int recyclerViewHeight = mRecyclerView.getHeight();
                if (recyclerViewHeight > heightLeft) {
                    // 限制 RecyclerView 高度，使其与底部区域合计不超过400dp
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    layoutParams.height = Math.min(recyclerViewHeight, heightLeft);
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            }
        });
        //管理标签的点击事件
        TextView confirmBtn = contentView.findViewById(R.id.seller_filter_manage_confirm);
        confirmBtn.setOnClickListener(v -> {
            manageLabels();
        });
        // 监听动画结束以关闭 PopupWindow
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dismiss callback fires here, at the start of the slide-out, where hasStarted
                // is true and hasEnded is false.
                onDismissListener.onDismiss();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is only removed when the animation ends, through the base dismiss.
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // This call goes through the override below, so the listener lands in onDismissListener,
        // and a later call by a caller replaces it.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Called from the slide-out's own start; restarting it here would never let it end.
                if (!slideOutAnimation.hasStarted() || slideOutAnimation.hasEnded()) {
                    contentView.startAnimation(slideOutAnimation);
                }
            }
        });
    }

    private void manageLabels(){
        ImUtils.trackClick2101("Messengerchatlist","MessagePage_MyLabel_ManageLabels_Click", null);
        // Navigation starts right away and does not wait for the slide-out to end.
        dismiss();
        Router.getInstance().getRouteApi().jumpPage(mContext, "enalibaba://tagManageNew");

    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        // The slide-in starts after the base show, once the content view is in the window.
        contentView.startAnimation(slideInAnimation);
    }

    /**
     * The adapter and the selection listener read the updated contents from here on.
     */
    public void updateFilterItems(List<TagFilterItem> filterItems, Map<String, List<String>> tagRelation) {
        // The copies are taken before clearing, so passing the current list or map back in doesn't
        // empty it.
        List<TagFilterItem> newItems = new ArrayList<>(filterItems);
        Map<String, List<String>> newRelation = new HashMap<>(tagRelation);
        mFilterItems.clear();
        mFilterItems.addAll(newItems);
        mTagRelation.clear();
        mTagRelation.putAll(newRelation);
        // The whole list is rebound, since items may have been added, removed or reordered.
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);

        contentView.startAnimation(slideInAnimation);
    }

    private void applyFilters() {
    }

    /**
     * Gives access to the base dismiss, because dismiss itself is overridden to animate.
     */
    private void superDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The window stays open until the slide-out animation ends.
        dismissWithAnimation();
    }

    public void dismissWithAnimation() {
        contentView.startAnimation(slideOutAnimation);
    }

    public void setFilterDataListener(SellerFilterDataListener mFilterDataListener) {
        this.mFilterDataListener = mFilterDataListener;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The listener is not forwarded to the base class; it is only called when the slide-out
        // starts.
        this.onDismissListener = onDismissListener;
    }
}
