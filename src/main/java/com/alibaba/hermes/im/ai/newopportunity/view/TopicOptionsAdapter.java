/*
 * Feeds a RecyclerView with one text option per recommended topic item. It reports each bound item
 * to a display-tracking listener and each tapped item to a click listener, and both listeners are
 * optional. The adapter keeps its own list, which setItemModels replaces wholesale.
 */
package com.alibaba.hermes.im.ai.newopportunity.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.ai.newopportunity.model.AITopicRecommendItem;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class TopicOptionsAdapter extends RecyclerView.Adapter<TopicOptionsAdapter.ItemViewHolder> {

    /**
     * setItemModels copies entries into this list, so later changes to the caller's list do not
     * reach the adapter. getItemModels hands out this same list.
     */
    @NonNull
    private final List<AITopicRecommendItem> mItemModels = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private OnTrackQuestionShownListener mOnTrackQuestionShownListener;

    public interface OnItemClickListener {
        void onItemClicked(AITopicRecommendItem item);
    }

    public interface OnTrackQuestionShownListener {
        void onTrackQuestion(AITopicRecommendItem item);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView optionView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            optionView = itemView.findViewById(R.id.id_tv_ai_topic_option);
        }
    }

    /**
     * Clears the list, adds every entry, then refreshes all rows; passing an empty list empties
     * the view.
     */
    public void setItemModels(@NonNull List<AITopicRecommendItem> itemModels) {
        mItemModels.clear();
        mItemModels.addAll(itemModels);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        AITopicRecommendItem itemModel = mItemModels.get(position);
        // A null item, or one without promptObject, shows an empty label and is not reported to
        // the tracking listener.
        if (itemModel != null && itemModel.promptObject != null) {
            // promptObject.second supplies the shown text, and this cast fails if that value is
            // not a CharSequence.
            holder.optionView.setText((CharSequence) itemModel.promptObject.second);
            if (mOnTrackQuestionShownListener != null) {
                // This fires on every bind, so a row scrolled off and back on screen is reported
                // again.
                mOnTrackQuestionShownListener.onTrackQuestion(itemModel);
            }
        } else {
            holder.optionView.setText("");
        }
        // The listener is set again on each bind so a recycled view reports the item it now holds.
        // A null item is passed to the listener unchanged.
        holder.optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(itemModel);
                }
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_topic_option, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mItemModels.size();
    }

    @NonNull
    public List<AITopicRecommendItem> getItemModels() {
        return mItemModels;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Nullable
    public OnTrackQuestionShownListener getOnTrackQuestionShownListener() {
        return mOnTrackQuestionShownListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnTrackQuestionShownListener(OnTrackQuestionShownListener onTrackQuestionShownListener) {
        mOnTrackQuestionShownListener = onTrackQuestionShownListener;
    }
}
