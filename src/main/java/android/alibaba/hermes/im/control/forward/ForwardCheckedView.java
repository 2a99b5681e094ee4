/*
 * Shows the ticked forward targets as a horizontal strip of chips and keeps it in step with the
 * host ForwardActivity, which owns the list of ticked items. updateChecked takes a new list from
 * outside, while a tap on a chip removes that item from the activity's list. Both paths pass the
 * list to notifyPagesCheckedChanged so the pages can refresh their ticks. The strip hides itself
 * whenever the list is empty.
 */
package android.alibaba.hermes.im.control.forward;

import android.alibaba.hermes.im.ForwardActivity;
import android.alibaba.hermes.im.adapter.ForwardCheckedAdapter;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class ForwardCheckedView extends FrameLayout implements OnItemClickListener {
    private RecyclerView mRecyclerView;
    private ForwardCheckedAdapter mAdapter;
    private PageTrackInfo mPageTrackInfo;

    public ForwardCheckedView(Context context) {
        this(context, null);
    }

    public ForwardCheckedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this frame and wires the adapter, which reports chip taps back to
     * onItemClick.
     */
    private void initView() {
        inflate(getContext(), R.layout.hermes_forward_check_view, this);
        mRecyclerView = (RecyclerView)findViewById(R.id.id_hermes_forward_checked_list);
        mAdapter = new ForwardCheckedAdapter(getContext());
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // The first chip gets 12dp on both sides and each later one 12dp on its right
                // only, so three chips have left margins 12, 0, 0 and right margins 12, 12, 12:
                // 12dp at each end and between chips.
                int itemPosition = parent.getChildAdapterPosition(view);
                int dimen12Dp = DensityUtil.dip2px(getContext(), 12.0f);
                if(itemPosition == 0){
                    outRect.set(dimen12Dp, 0, dimen12Dp, 0);
                }else{
                    outRect.set(0, 0, dimen12Dp, 0);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void updateChecked(ArrayList<ForwardCheckedItem> arrayList) {
        // The view must be hosted by a ForwardActivity; any other context makes this cast throw.
        ForwardActivity forwardActivity = (ForwardActivity)getContext();
        forwardActivity.notifyPagesCheckedChanged(arrayList);
        if(arrayList.isEmpty()){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            mAdapter.setArrayList(arrayList);
            // Scrolls toward the end so the newest chip comes into view.
            mRecyclerView.smoothScrollToPosition(arrayList.size());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ForwardActivity forwardActivity = (ForwardActivity)getContext();
        ArrayList<ForwardCheckedItem> checkedItems = forwardActivity.getCheckedItems();
        // ArrayList.remove uses equals, so the first entry with the same loginId or aliId leaves
        // the activity's list.
        ForwardCheckedItem item = mAdapter.getItem(position);
        if(item != null){
            item.check = false;
            checkedItems.remove(item);
        }
        forwardActivity.notifyPagesCheckedChanged(checkedItems);

        // When the last chip goes the strip hides and the adapter isn't refreshed.
        if(checkedItems.isEmpty()){
            setVisibility(GONE);
        }else{
            mAdapter.notifyDataSetChanged();
        }

        // Tracking happens only after setPageTrackInfo has supplied the page.
        if(mPageTrackInfo != null){
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "CheckedDelete");
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }
}
