/*
 * Renders settings menu rows, each with a title and value views for detail text, a number, or a
 * tips text that holds either the detail or a placeholder. The row position decides which views
 * are used: positions 0 and 3 use only the tips view, and other rows use the detail and number
 * views. Each item's clickable flag sets whether its title is enabled.
 */
package android.alibaba.onetouch.funds.transfer.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.TransferTextUntils;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferSettingItem;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class TransferSettingAdapter extends RecyclerViewBaseAdapter<TransferSettingItem> {

    public TransferSettingAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new TransferSettingHolder(getLayoutInflater().inflate(R.layout.item_transfer_setting, parent, false));
    }

    class TransferSettingHolder extends ViewHolder {

        TextView titleTextView;
        TextView detailTextView;
        TextView numberTextView;
        TextView menuTipsTextView;

        public TransferSettingHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            titleTextView = (TextView) itemView.findViewById(R.id.menu_title_text_view);
            detailTextView = (TextView) itemView.findViewById(R.id.menu_detail_text_view);
            numberTextView = (TextView) itemView.findViewById(R.id.menu_number_text_view);
            menuTipsTextView = (TextView) itemView.findViewById(R.id.menu_tips_text_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TransferSettingItem item = getItem(position);
            if (item != null) {
                titleTextView.setText(item.menuTitle);
                // Positions are fixed here, so reordering the list changes which rows get the
                // tips-only layout.
                if(position==0 || position==3) {
                	// rows 0 and 3 show their detail in the tips view only
                	if(!TextUtils.isEmpty(item.menuDetail)) {
                		menuTipsTextView.setVisibility(View.VISIBLE);
                		menuTipsTextView.setText(item.menuDetail);
                		detailTextView.setVisibility(View.GONE);
                		numberTextView.setVisibility(View.GONE);
                		menuTipsTextView.setEnabled(true);
                	}else {
                		menuTipsTextView.setVisibility(View.VISIBLE);
                		menuTipsTextView.setEnabled(false);
                		menuTipsTextView.setText(getContext().getString(R.string.otp_transfer_option_placeholder));
                		detailTextView.setVisibility(View.GONE);
                		numberTextView.setVisibility(View.GONE);
                	}
                }else {
                	// For the other rows, a non-empty menuDetail goes to detailTextView and hides
                	// the tips view. The number view is settled in the block below.
                	if (!TextUtils.isEmpty(item.menuDetail)) {
                		menuTipsTextView.setVisibility(View.GONE);
                		detailTextView.setVisibility(View.VISIBLE);
                		detailTextView.setText(item.menuDetail);
                	} else {
                		// Hiding the number here is not final. At position 1, with menuDetail
                		// empty and menuNumber "123", this line hides it and the number block
                		// below shows it again.
                		numberTextView.setVisibility(View.GONE);
                		detailTextView.setVisibility(View.GONE);
                		menuTipsTextView.setVisibility(View.VISIBLE);
                		menuTipsTextView.setEnabled(false);
                		menuTipsTextView.setText(getContext().getString(R.string.otp_transfer_option_placeholder));
                	}
                	if (!TextUtils.isEmpty(item.menuNumber)) {
                		// Numbers that isNumeric accepts go through addBlank; others are shown as
                		// given.
                		if (TransferTextUntils.isNumeric(item.menuNumber)) {
                			numberTextView.setText(TransferTextUntils.addBlank(item.menuNumber));
                		} else {
                			numberTextView.setText(item.menuNumber);
                		}
                		numberTextView.setVisibility(View.VISIBLE);
                	} else {
                		numberTextView.setVisibility(View.GONE);
                	}
                }
                // Both branches set enabled because a reused holder would otherwise keep the
                // previous row's title state.
                if(item.clickable){
                    titleTextView.setEnabled(true);
                }else{
                    titleTextView.setEnabled(false);
                }
                // Stores the item on the row view so it can be read back later with getTag().
                itemView.setTag(item);
            }
        }
    }
}
