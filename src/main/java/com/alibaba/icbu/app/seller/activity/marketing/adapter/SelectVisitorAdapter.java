/*
 * Backs a RecyclerView of selectable visitors, each row showing a country flag, visitor id, search
 * keywords and a visited product image. Selection depends on two pieces of state together: the
 * adapter-wide mIsSelectedAll flag and each item's isChecked. When the flag is off, isChecked
 * means the row is selected. When it is on, every row shows as selected unless isChecked is set,
 * which then marks that row as excluded. setSelectedAll switches the mode and clears every
 * isChecked before redrawing, and row clicks are passed by position to the listener set through
 * setOnItemClickListener.
 */
package com.alibaba.icbu.app.seller.activity.marketing.adapter;

import android.alibaba.support.util.CountryUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorInfo;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

public class SelectVisitorAdapter extends RecyclerViewBaseAdapter<VisitorInfo> {
    /**
     * Shown in place of keywords when a visitor has none or only blank ones.
     */
    private static final String _NO_DATA_COPY = "N/A";

    private OnRecyclerViewItemClickListener mItemClickListener;
    /**
     * When true, bindViewHolderAction reads each item's isChecked inverted, so unchecked items
     * display as selected.
     */
    private boolean mIsSelectedAll;

    public SelectVisitorAdapter(Context context) {
        super(context);
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_visitor, viewGroup, false);
        return new VisitorViewHolder(itemView);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Clearing every isChecked puts all rows into the default state of the new mode: all selected
     * when selectedAll is true, none when false. If the list is null, nothing is cleared and no
     * refresh happens, though the flag is still stored.
     */
    public void setSelectedAll(boolean selectedAll) {
        mIsSelectedAll = selectedAll;
        ArrayList<VisitorInfo> arrayList = getArrayList();
        if (null != arrayList) {
            for (VisitorInfo visitorInfo : arrayList) {
                visitorInfo.isChecked = false;
            }
            notifyDataSetChanged();
        }
    }

    class VisitorViewHolder extends ViewHolder {

        private View viewItem;

        private View viewBottomLine;
        private CheckBox chkSelect;
        private LoadableImageView lbIvCountryFlag;

        private TextView tvUserName, tvUseKeywords;
        private LoadableImageView lbIvProductImg;

        public VisitorViewHolder(View itemView) {
            // The listener given to the base holder ignores clicks and declines long clicks; row
            // taps go through bindListener instead.
            super(itemView, new OnItemClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }

                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }

        protected void createViewHolderAction(View view) {
            this.viewItem = view;

            viewBottomLine = view.findViewById(R.id.bottom_line_view_list_item_visitor);
            chkSelect = (CheckBox) view.findViewById(R.id.checkVisitor_view_list_item_visitor);
            lbIvCountryFlag = (LoadableImageView) view.findViewById(R.id.liv_Country_flag_view_list_item_visitor);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name_view_list_item_visitor);
            tvUseKeywords = (TextView) view.findViewById(R.id.tv_keywords_view_list_item_visitor);
            lbIvProductImg = (LoadableImageView) view.findViewById(R.id.liv_product_img_view_list_item_visitor);

            lbIvCountryFlag.setDefaultImage(-1);
            lbIvProductImg.setDefaultImage(-1);
            lbIvCountryFlag.setAnimatorEnabled(false);
            lbIvProductImg.setAnimatorEnabled(false);

        }

        public void bindViewHolderAction(int position) {
            VisitorInfo item = getItem(position);
            if (item == null) {
                return;
            }

            final String imgUrl = CountryUtils.getCountryFlag(item.countryAbbr);
            lbIvCountryFlag.load(imgUrl);
            tvUserName.setText(item.visitorId);

            ArrayList<String> strKeywords = item.searchKeyWords;
            StringBuilder keyBuilder = new StringBuilder("");
            // Keywords are joined with single spaces and trimmed. For example, ["led", "lamp"]
            // shows as "led lamp", and an empty list shows N/A.
            for (String words : strKeywords) {
                keyBuilder.append(words);
                keyBuilder.append(" ");
            }
            if (TextUtils.isEmpty(keyBuilder.toString().trim())) {
                tvUseKeywords.setText(_NO_DATA_COPY);
            } else {
                tvUseKeywords.setText(keyBuilder.toString().trim());
            }

            if (TextUtils.isEmpty(item.visitProductImg)) {
                lbIvProductImg.setVisibility(View.INVISIBLE);
            } else {
                lbIvProductImg.setVisibility(View.VISIBLE);
                lbIvProductImg.load(item.visitProductImg);
            }

            // In select-all mode an item with isChecked true is drawn white and unchecked, the
            // reverse of normal mode.
            if (mIsSelectedAll) {
                if (item.isChecked) {
                    viewItem.setBackgroundResource(R.color.white);
                    chkSelect.setChecked(false);
                } else {
                    viewItem.setBackgroundResource(R.color.visitor_selected);
                    chkSelect.setChecked(true);
                }
            } else {
                if (item.isChecked) {
                    viewItem.setBackgroundResource(R.color.visitor_selected);
                    chkSelect.setChecked(true);
                } else {
                    viewItem.setBackgroundResource(R.color.white);
                    chkSelect.setChecked(false);
                }
            }

            // Only the last row shows the bottom line; with five items, positions 0 to 3 hide it
            // and position 4 shows it.
            if (position < mArrayList.size() - 1) {
                viewBottomLine.setVisibility(View.GONE);
            } else {
                viewBottomLine.setVisibility(View.VISIBLE);
            }
            viewItem.setTag(item);
            bindListener(position);
        }


        /**
         * The click listener is attached only if one is set when the row binds, so a listener set
         * later reaches a row only after that row is bound again. The position passed to the
         * listener is the one captured at bind time.
         */
        private void bindListener(final int position) {

            if (mItemClickListener != null) {
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemWidgetClick(v, position);
                    }
                });
            }
        }
    }
}
