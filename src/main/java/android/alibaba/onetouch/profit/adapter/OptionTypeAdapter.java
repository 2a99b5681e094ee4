/*
 * Turns a list of type items into rows that show each item's name, with a check image only on the
 * row whose code equals the stored selection. An empty or null selection becomes "all", so an item
 * with code "all" is marked by default. Each bound row carries its item as the view tag for click
 * handling.
 */
package android.alibaba.onetouch.profit.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.sdk.pojo.OptionType;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class OptionTypeAdapter extends RecyclerViewBaseAdapter<OptionType.TypeItem> {

    /**
     * Matched against each item's stateCode while binding; a change only shows on rows bound
     * afterwards.
     */
    public String mSelectType= "";

    public OptionTypeAdapter(Context cxt,String selectType){
        super(cxt);
        if(TextUtils.isEmpty(selectType)){
            mSelectType="all";
        }else{
            mSelectType=selectType;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeItemHolder(getLayoutInflater().inflate(R.layout.item_option_type, parent, false));
    }

    class TypeItemHolder extends ViewHolder {

        TextView titleTextView;

        ImageView selectImageView;

        public TypeItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            titleTextView = (TextView) parent.findViewById(R.id.options_type_title_text_view);
            selectImageView=(ImageView)parent.findViewById(R.id.select_type_image_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            OptionType.TypeItem item = getItem(position);
            if (item != null) {
                titleTextView.setText(item.stateName);
                itemView.setTag(item);
                // Both branches are needed because a recycled holder would otherwise keep the
                // check image from the item it showed before.
                if(mSelectType.equals(item.stateCode)){
                    selectImageView.setVisibility(View.VISIBLE);
                }else{
                    selectImageView.setVisibility(View.GONE);
                }
            }
        }
    }
}
