/*
 * Lists colour filters and tracks the chosen one by the index mChoosedV2, which each bind compares
 * with its position to show the choose cover and tick. Taps go through onItemOnClick, which moves
 * the index and every item's choosed flag together through setChoosedV2, redraws the whole list
 * and then tells the FilterInterface if one is set. updateChooseStatus and updateFilterItemStatus
 * move the index alone.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

/**
 * The list of colour filters of the recorder (TYPE_RECORD) and the editor (TYPE_EDIT). A tap on
 * a ready filter chooses it; a tap on one not yet downloaded asks the filter manager for it.
 */
public class FilterBeautyAdapter extends RecyclerView.Adapter<FilterBeautyAdapter.FilterViewHolder> {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_RECORD = 2;

    private final Context context;
    private final FilterManager filterManager;
    private final ArrayList<FilterRes1> items;
    private final int type;
    private int mChoosedV2;
    private FilterInterface mFilterInterface;

    public FilterBeautyAdapter(Context context, FilterManager filterManager, ArrayList<FilterRes1> items,
                               int choosedIndex, FilterRes1 defaultRes, int type) {
        this.context = context;
        this.filterManager = filterManager;
        // A null list becomes an empty one, so every later size and index check runs without a
        // null test.
        this.items = items == null ? new ArrayList<>() : items;
        // The starting index is not checked against the list; an index out of range simply marks
        // no row when bound.
        this.mChoosedV2 = choosedIndex;
        this.type = type;
    }

    public void setFilterInterface(FilterInterface filterInterface) {
        this.mFilterInterface = filterInterface;
    }

    /**
     * Takes the chosen position from the entry marked choosed, if any.
     */
    public void updateChooseStatus() {
        // Takes the first flagged entry; when none is flagged the old index stays.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).choosed) {
                mChoosedV2 = i;
                break;
            }
        }
    }

    public void onItemOnClick(FilterRes1 res, int position) {
        if (res == null) {
            return;
        }
        // Status 1 means ready; otherwise the manager is asked about the download first, and the
        // second check lets the choice go on only if the status is 1 after that call.
        if (res.status != 1 && filterManager != null) {
            filterManager.updateDownStatus(res.tid, res, position);
            if (res.status != 1) {
                return;
            }
        }
        setChoosedV2(position);
        notifyDataSetChanged();
        if (mFilterInterface != null) {
            mFilterInterface.onItemChoosed(position);
        }
    }

    /**
     * Chooses the filter of that name, once it is ready.
     */
    public void updateFilterItemStatus(String name) {
        if (filterManager == null || name == null) {
            return;
        }
        // An index outside the list, such as -1, is ignored and leaves the choice as it was;
        // unlike setChoosedV2, this moves only the index and leaves the items' choosed flags
        // untouched.
        int index = filterManager.getIndexByName(name);
        if (index >= 0 && index < items.size()) {
            mChoosedV2 = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps index and flags in step: only the item at position is flagged, so a position out of
     * range clears every flag.
     */
    public void setChoosedV2(int position) {
        this.mChoosedV2 = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).choosed = i == position;
        }
    }

    public FilterRes1 getItem(int position) {
        // Returns null for any out-of-range position instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taopai_item_recorder_face_type, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        final FilterRes1 item = items.get(position);
        if (item.drawableId != 0) {
            holder.cover.setImageResource(item.drawableId);
        } else {
            ImageSupport.setImageUrl(holder.cover, item.logo, new ImageOptions.Builder().build());
        }
        holder.title.setText(item.name);
        boolean chosen = position == mChoosedV2;
        holder.chooseCover.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        holder.select.setVisibility(chosen ? View.VISIBLE : View.GONE);
        // In the record list only the chosen row's title is enabled; the edit list enables every
        // title.
        holder.title.setEnabled(chosen || type == TYPE_EDIT);
        // The listener captures this bind's item and position; a later rebind replaces it.
        holder.itemView.setOnClickListener(v -> onItemOnClick(item, position));
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final View chooseCover;
        final ImageView select;

        FilterViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.filter_imageview);
            title = view.findViewById(R.id.filter_textview);
            chooseCover = view.findViewById(R.id.filter_choose_coverview);
            select = view.findViewById(R.id.filter_choose_imageview);
        }
    }

    public interface FilterInterface {
        void onItemChoosed(int position);
    }
}
