/*
 * Shows a list of KnockListBean items as RecyclerView rows built from the item_quick_quotation
 * layout. onCreateViewHolder inflates one row per holder. ItemViewHolder.createViewHolderAction
 * looks up the row's child views into fields and colors the reply label by app style.
 * bindViewHolderAction then fills those fields from the item at a position, so the lookup has to
 * run before any bind. Each visibility toggle is set in both branches because a holder is reused
 * for different items.
 */
package android.alibaba.hermes.msgbox.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterQuickQuotation extends RecyclerViewBaseAdapter<KnockListBean> {

    public AdapterQuickQuotation(Context context){
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored. attachToRoot is false because the
        // RecyclerView adds the row to the parent itself.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_quick_quotation, parent,
                false));
    }

    class ItemViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        /**
         * The child views are found once in createViewHolderAction and reused on every bind.
         */
        private CircleImageView mHeadCircleIV;

        private ImageView mRedDotIV;

        private TextView mTimeTV;

        private TextView mTitleTV;

        private LoadableImageView mCountryLIV;

        private TextView mContentTV;

        private TextView mLabelTV;

        /**
         * Separator line, hidden on the first row only.
         */
        private TextView mLineTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View contentView) {
            mHeadCircleIV = (CircleImageView) contentView.findViewById(R.id.item_quick_quotation_civ);
            mRedDotIV = (ImageView) contentView.findViewById(R.id.item_quick_quotation_red_dot_iv);
            mTimeTV = (TextView) contentView.findViewById(R.id.item_quick_quotation_time_tv);
            mTitleTV = (TextView) contentView.findViewById(R.id.item_quick_quotation_title_tv);
            mCountryLIV = (LoadableImageView) contentView.findViewById(R.id.item_quick_quotation_country_liv);
            mContentTV = (TextView) contentView.findViewById(R.id.item_quick_quotation_content_tv);
            mLabelTV = (TextView) contentView.findViewById(R.id.item_quick_quotation_label_tv);
            mLineTV = (TextView) contentView.findViewById(R.id.item_quick_quotation_line_tv);

            // The label colors depend only on the app style, not on the item, so they are set once
            // here rather than on each bind.
            if(AppTypeHelper.isSellerAppStyle()){
                mLabelTV.setBackgroundResource(R.drawable.shape_light_blue_bg);
                mLabelTV.setTextColor(Color.parseColor("#2192D9"));
            } else {
                mLabelTV.setBackgroundResource(R.drawable.shape_light_orange_bg);
                mLabelTV.setTextColor(Color.parseColor("#FF6A00"));
            }
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item leaves every view as it was.
            KnockListBean knockListBean = getItem(position);
            if(knockListBean != null){
                // A portrait URL takes priority. Without one, the avatar is drawn from the contact
                // name, and with neither, nothing is set.
                if(!TextUtils.isEmpty(knockListBean.getContactPortrait())){
                    mHeadCircleIV.load(knockListBean.getContactPortrait());
                } else {
                    if(!TextUtils.isEmpty(knockListBean.getContactName())){
                        mHeadCircleIV.setDrawLetter(knockListBean.getContactName());
                    }
                }
                mTimeTV.setText(TimeUtil.convertSystemListFormat(knockListBean.getCreateTimestamp(), mContext));
                mTitleTV.setText(knockListBean.getContactName());
                // The flag is loaded only when a country abbreviation exists. Otherwise GONE
                // removes the view from the layout, so no blank space is left.
                if(!TextUtils.isEmpty(knockListBean.getContactCountryAbbr())){
                    mCountryLIV.load(CountryUtils.getCountryFlag(knockListBean.getContactCountryAbbr()));
                    mCountryLIV.setVisibility(View.VISIBLE);
                } else {
                    mCountryLIV.setVisibility(View.GONE);
                }
                mContentTV.setText(knockListBean.getSummary());

                // Position 0 hides the separator, so only rows 1, 2 and later show it.
                if(position == 0){
                    mLineTV.setVisibility(View.GONE);
                } else {
                    mLineTV.setVisibility(View.VISIBLE);
                }

                // The label appears only for items whose reply status is true.
                if(knockListBean.isReplyStatus()){
                    mLabelTV.setVisibility(View.VISIBLE);
                } else {
                    mLabelTV.setVisibility(View.GONE);
                }

                // The red dot marks unread items: a read status of true hides it, and false shows
                // it.
                if(knockListBean.isReadStatus()){
                    mRedDotIV.setVisibility(View.GONE);
                } else {
                    mRedDotIV.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
