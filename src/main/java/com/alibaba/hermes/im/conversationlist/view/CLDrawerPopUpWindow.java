/*
 * Shows a drop-down tag filter for the conversation list. A RecyclerView lists TagFilterItems
 * through a TagFilterAdapter, and its height is capped so the whole panel fits in 400dp. On
 * confirm, the chosen items and their related tag ids from mTagRelation go to a
 * FilterDataListener. Every dismiss runs a slide-out animation: its start calls the stored
 * onDismissListener, and its end calls superDismiss, which really closes the window. The show
 * methods start the slide-in after the window is shown.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.bus.route.Router;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.adapter.TagFilterAdapter;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLDrawerPopUpWindow extends SafePopupWindow {

    private Context mContext;
    private View contentView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Holds whatever was last passed to the overridden setOnDismissListener. The slide-out start
     * calls it, so it must be non-null by then; init sets one.
     */
    private OnDismissListener onDismissListener;
    private List<TagFilterItem> mFilterItems;
    /**
     * Maps a tag id to its related tag ids. On confirm, these ids are collected for every selected
     * item.
     */
    private Map<String,List<String>> mTagRelation;
    private FilterDataListener mFilterDataListener;
    private TagFilterAdapter filterAdapter;
    private RecyclerView mRecyclerView;

    public interface FilterDataListener {
        void onFilterListenerData(int filterCounts, List<String> matchedTagIds, List<TagFilterItem> selectedItems); // 选中数量、关联标签Ids、选中项
        void clearFilters(); // 清空所有筛选条件
    }

    public void setFilterDataListener(FilterDataListener listener) {
        this.mFilterDataListener = listener;
    }

    /**
     * init runs here, so the adapter is built from these exact list and map references. Later data
     * changes go through updateFilterItems.
     */
    public CLDrawerPopUpWindow(Context context, List<TagFilterItem> mFilterItems, Map<String,List<String>> mTagRelation) {
        super(context);
        this.mContext = context;
        this.mFilterItems = mFilterItems;
        this.mTagRelation = mTagRelation;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.hermes_popup_more_filter, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cl_pop_from_up);
        slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cl_pop_from_out);

        mRecyclerView = contentView.findViewById(R.id.rv_filter_items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        filterAdapter = new TagFilterAdapter(mFilterItems, mTagRelation);
        mRecyclerView.setAdapter(filterAdapter);

        LinearLayout hintLayout = contentView.findViewById(R.id.ll_hint);
        LinearLayout  manageLabelsLayout = contentView.findViewById(R.id.ll_manage_labels);
        View bottomDivider = contentView.findViewById(R.id.view_bottom);
        LinearLayout bottonLayout = contentView.findViewById(R.id.ll_bottom);

        // Measures with UNSPECIFIED specs to get the natural height of each fixed section before
        // the window is laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int otherLayoutHeight = hintLayout.getMeasuredHeight() + manageLabelsLayout.getMeasuredHeight()
                + bottomDivider.getMeasuredHeight() + bottonLayout.getMeasuredHeight();
        // 弹窗最大高度 400dp，减去其他布局高度得到列表可用高度
        int leftHeight = (int) (400 * (mContext.getResources().getDisplayMetrics().density) - otherLayoutHeight);

        // Example: at density 3 the cap is 1200px, and if the four fixed sections total 300px,
        // leftHeight is 900px.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int recyclerViewHeight = mRecyclerView.getHeight();

                // Runs on every layout pass. A list of 1500px is cut to 900px; after that its
                // height equals leftHeight, so later passes change nothing.
                if (recyclerViewHeight > leftHeight) {
                    // 动态调整高度
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    layoutParams.height = Math.min(recyclerViewHeight, leftHeight);

                    mRecyclerView.setLayoutParams(layoutParams);
                }
            }
        });

        TextView manageLabels = contentView.findViewById(R.id.tv_manage_labels);
        String labelText = MessageUtils.getResString(mContext, "cl_tag_manage_tip");
        // The tip is wrapped in <u> tags so that Html.fromHtml renders it underlined.
        String underlinedText = "<u>" + labelText + "</u>";
        manageLabels.setText(Html.fromHtml(underlinedText));
        contentView.findViewById(R.id.ll_manage_labels).setOnClickListener(v -> {
            manageLabels();
        });

        TextView resetButton = contentView.findViewById(R.id.btn_reset);
        TextView confirmButton = contentView.findViewById(R.id.btn_confirm);

        resetButton.setOnClickListener(v -> resetFilters());
        confirmButton.setOnClickListener(v -> {
            // Related ids are concatenated in selection order, and duplicates are kept. Example:
            // A→[x,y] and B→[y] give [x,y,y]. Items with no entry or an empty list add nothing.
            List<TagFilterItem> selectedItems = filterAdapter.getSelectedFilterItems();
            // 将选中的数量传递到外面去
            // 获取选中标签的关联标签Ids
            List<String> matchedTagIds = new ArrayList<>();
            for(TagFilterItem item : selectedItems) {
                List<String> tagIds = mTagRelation.get(item.getTagId());
                if(tagIds != null && tagIds.size() > 0) {
                    matchedTagIds.addAll(tagIds);
                }
            }

            if (mFilterDataListener != null) {
                mFilterDataListener.onFilterListenerData(selectedItems.size(), matchedTagIds, selectedItems);
            }
            // Goes through the overridden dismiss, so the panel slides out before closing.
            dismiss();
        });
        // Start and end of the slide-out split dismissal: the listener is told at once, and the
        // window closes only after the animation finishes.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 当动画开始时，调用 onDismissListener 的 onDismiss 方法
                onDismissListener.onDismiss();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // 当动画结束时，调用 dismiss 方法
                superDismiss(); // 调用 Popup 的 dismiss 方法
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Goes through the overridden setter, so this listener only lands in the onDismissListener
        // field. Passing another listener later replaces it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Called from the slide-out's own start; restarting it here would never let it end.
                if (!slideOutAnimation.hasStarted() || slideOutAnimation.hasEnded()) {
                    contentView.startAnimation(slideOutAnimation);
                }
            }

        });
    }


    /**
     * Logs the click, starts the animated dismiss, then routes to tag management with the current
     * account id as a query parameter.
     */
    private void manageLabels() {
        ImUtils.trackClick2101("Messengerchatlist", "MessagePage_MyLabel_ManageLabels_Click", null);
        dismiss();

        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        String url = "enalibaba://tagManageNewBuyer?selfAliId=" + selfAliId;
        Router.getInstance().getRouteApi().jumpPage(mContext, url);
    }

    private void resetFilters() {
        // mFilterItems is the same list the adapter holds, so clearing the flags here and then
        // calling notifyDataSetChanged redraws every row unselected.
        for (TagFilterItem item : mFilterItems) {
            item.setSelected(false);
        }
        filterAdapter.notifyDataSetChanged(); // 更新 UI
        // 清空所有筛选条件
        if (mFilterDataListener != null) {
            mFilterDataListener.clearFilters();
        }
        dismiss(); // 关闭 Popup
    }

    private void applyFilters() {
    }

    /**
     * The slide-in starts after super shows the window, so the content view is already attached.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        contentView.startAnimation(slideInAnimation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        contentView.startAnimation(slideInAnimation);
    }

    /**
     * Bypasses the overridden dismiss. It is called from the slide-out's end to actually close the
     * window.
     */
    private void superDismiss() {
        super.dismiss(); // 调用 Popup 的 dismiss 方法
    }

    /**
     * Every dismiss, including the button paths, animates first. The window stays open until the
     * slide-out ends.
     */
    @Override
    public void dismiss() {
        dismissWithAnimation();
    }

    public void dismissWithAnimation() {
        contentView.startAnimation(slideOutAnimation);
    }




    /**
     * Does not call super. The listener is kept here and run at slide-out start, not by
     * PopupWindow itself.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Replaces both references and builds a new adapter, so later reset and confirm work on the
     * new data.
     */
    public void updateFilterItems(List<TagFilterItem> newItems, Map<String,List<String>> tagRelations) {
        this.mFilterItems = newItems;
        this.mTagRelation = tagRelations;
        filterAdapter = new TagFilterAdapter(mFilterItems, mTagRelation);
        mRecyclerView.setAdapter(filterAdapter);
    }
}
