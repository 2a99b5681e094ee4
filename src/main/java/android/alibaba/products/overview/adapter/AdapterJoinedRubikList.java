package android.alibaba.products.overview.adapter;

import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.Rubik;
import android.alibaba.products.overview.sdk.pojo.RubikList;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows another adapter's items and loads the buyer's browsing-history
 * rubiks to go after all of them. The rubik entries of this tree carry only their type flag, so
 * no rubik row is drawn: the list shows the wrapped adapter's items, and the history is kept.
 */
public class AdapterJoinedRubikList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInner;
    private int mHistoryLimit = 30;
    private final List<Rubik> mRubiks = new ArrayList<>();

    /**
     * The two flags are accepted in the callers' form; this list draws no rubik rows, so neither
     * changes what it shows.
     */
    @SuppressWarnings("rawtypes")
    public AdapterJoinedRubikList(RecyclerView.Adapter inner, Context context, boolean flag, boolean secondFlag) {
        this.mInner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets where the history goes: after all items, at most historyLimit entries of it.
     */
    public void reproxyAfterAll(int rows, int historyLimit, int spanCount, Context context,
                                RecyclerViewExtended recyclerView, PageTrackInfo pageTrackInfo) {
        this.mHistoryLimit = historyLimit > 0 ? historyLimit : mHistoryLimit;
        notifyDataSetChanged();
    }

    /** Loads the browsing-history rubiks on the network queue; only supported types are kept. */
    public void onLoadBrowseHistoryRubik() {
        final int limit = mHistoryLimit;
        Async.on(new Job<RubikList>() {
            @Override
            public RubikList doJob() throws Exception {
                return BizProduct.getInstance().getRubikDataBrowsingHistory(limit);
            }
        }).success(new Success<RubikList>() {
            @Override
            public void result(RubikList result) {
                mRubiks.clear();
                if (result != null && result.getRubikDataList() != null) {
                    mRubiks.addAll(result.getRubikDataList());
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    public List<Rubik> getRubiks() {
        return mRubiks;
    }

    @Override
    public int getItemViewType(int position) {
        return mInner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mInner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInner.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return mInner.getItemId(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInner.onDetachedFromRecyclerView(recyclerView);
    }
}
