/*
 * Turns a list of status items into rows that show each item's name, with a check image only on
 * the row whose state code equals the stored selection. The selection is fixed when the adapter is
 * built, and an empty or null argument becomes "all", so an item with code "all" is marked by
 * default. Each bound row carries its item as the view tag, so a click handler can read the item
 * back from the view.
 */
package android.alibaba.onetouch.profit.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.sdk.pojo.OptionStatus;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class OptionStatusAdapter extends RecyclerViewBaseAdapter<OptionStatus.StatusItem> {
    /**
     * Compared against each item's stateCode while binding; callers can change it, but rows
     * already on screen only change when they are bound again.
     */
    public String mSelectStatus="";

    public OptionStatusAdapter(Context cxt,String selectStatus){
        super(cxt);
        if(TextUtils.isEmpty(selectStatus)){
            mSelectStatus="all";
        }else{
            mSelectStatus=selectStatus;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusItemHolder(getLayoutInflater().inflate(R.layout.item_option_status, parent, false));
    }

    class StatusItemHolder extends ViewHolder {

        TextView titleTextView;

        ImageView selectImageView;

        public StatusItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            titleTextView = (TextView) parent.findViewById(R.id.options_status_title_text_view);
            selectImageView=(ImageView)parent.findViewById(R.id.select_status_image_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            OptionStatus.StatusItem item = getItem(position);
            if (item != null) {
                itemView.setTag(item);
                titleTextView.setText(item.stateName);
                // The selection is never null after the constructor, so a null stateCode just
                // fails the match; both branches set visibility because recycled holders keep the
                // state from their previous item.
                if(mSelectStatus.equals(item.stateCode)){
                    selectImageView.setVisibility(View.VISIBLE);
                }else{
                    selectImageView.setVisibility(View.GONE);
                }
            }
        }
    }
}
