/*
 * Shows favourited companies from a Cursor as list rows and turns a tap on a row into navigation.
 * onCreateViewHolder builds an ItemViewHolder, which inflates the row layout, caches its views in
 * createViewHolderAction and fills them from cursor columns in bindViewHolderAction. Every tap
 * path shares the adapter's single cursor: onItemClick must move it to the tapped position before
 * onViewCompanyMiniste reads that row. The isSendCard flag, set through setSendCard, decides
 * whether a tap goes to the favourite card page or opens the company page.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class FavorCompanyAdapter extends FavouriteAdapter implements OnItemClickListener {

    public FavorCompanyAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Overridden with an empty body, so this adapter takes no action of its own when the base
     * class reports a content change.
     */
    @Override
    protected void onContentChanged() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // moveToPosition returns false for a position outside the cursor, e.g. 5 on a 3-row
        // cursor, and the tap is then ignored; on success the cursor stays on this row, which
        // onViewCompanyMiniste reads without taking a position.
        if (!getCursor().moveToPosition(position)) {
            return;
        }

        onViewCompanyMiniste();
    }

    @Override
    public String getFavItemName() {
        return "Company";
    }

    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(parent, viewType);
    }

    @Override
    public long getFavId(int position) {
        // Returns 0 whenever the data is marked invalid, the cursor is null or closed, or the
        // position cannot be reached, so callers get 0 instead of an exception for a missing row.
        if (mDataValid && mCursor != null && !mCursor.isClosed()) {
            if (mCursor.moveToPosition(position)) {
                return mCursor.getLong(mCursor.getColumnIndex("_favorite_id"));
            }
        }
        return 0;
    }

    @Override
    public void trackSelected(long favId) {
        // The id travels as text in the track map, e.g. favId 42 is sent as "42"; trackUnSelected
        // sends the same shape under unselect_company.
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "select_company", new TrackMap("favId", String.valueOf(favId)));
    }

    @Override
    public void trackUnSelected(long favId) {
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "unselect_company", new TrackMap("favId", String.valueOf(favId)));
    }

    public class ItemViewHolder extends FavViewHolder {

        public LoadableImageView mLogo;
        public LoadableImageView mCountryIcon;
        public TextView mCompanyName;
        public ImageView mTradeAssurance;
        public TextView mItemCountryName;
        public View mFlagContainer;
        public ImageView mItemGoldYear;
        /**
         * Null until the first disabled row is bound, then holds the view inflated from
         * mDisabledViewStub and is reused on every later bind of this holder.
         */
        public View mDisabledView;
        public ViewStub mDisabledViewStub;

        public ItemViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
        }

        @Override
        public String getIdColumn() {
            return "_favorite_id";
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_favor_company, parent, false);
        }

        @Override
        public void createViewHolderAction(View root) {
            mLogo = root.findViewById(R.id.id_thumb_item_favorite_company);
            mCountryIcon = root.findViewById(R.id.id_liv_country_icon_item_favor_company);
            mCompanyName = root.findViewById(R.id.id_tv_company_name_item_favor_company);
            mTradeAssurance = root.findViewById(R.id.id_trade_assurance_icon);
            mFlagContainer = root.findViewById(R.id.item_flag_container);
            mItemCountryName = root.findViewById(R.id.id_country_name_item_favor_company);
            mItemGoldYear = root.findViewById(R.id.id_gold_year_item_favor_company);
            mDisabledViewStub = root.findViewById(R.id.item_disabled_view);
        }

        @Override
        public void bindViewHolderAction(Cursor cursor) {
            super.bindViewHolderAction(cursor);
            // Reset on every bind because holders are reused and a disabled row sets this to false
            // below.
            itemView.setClickable(true);

            String logoUrl = cursor.getString(cursor.getColumnIndex("_logo_url"));
            String logoUrlWebp = cursor.getString(cursor.getColumnIndex("_logo_url_webp"));
            String companyName = cursor.getString(cursor.getColumnIndex("_company_name"));
            String countryAbbr = cursor.getString(cursor.getColumnIndex("_country_abbr"));
            int tradeAssurance = cursor.getInt(cursor.getColumnIndex("_is_trade_assurance"));
            // Any positive flag value counts as disabled, while trade assurance below is shown
            // only for exactly 1.
            boolean isDisabled = cursor.getInt(cursor.getColumnIndex("_is_company_disabled")) > 0;
            int isGoldSupplier = cursor.getInt(cursor.getColumnIndex("_is_gold_supplier"));
            String joiningYears = cursor.getString(cursor.getColumnIndex("_joining_years"));
            mLogo.load(logoUrl, logoUrlWebp);
            mCompanyName.setText(companyName);

            // A disabled company shows its logo, name and the disabled overlay; the country and
            // trade assurance views are hidden with their container and not updated.
            if (isDisabled) {
                mFlagContainer.setVisibility(View.GONE);
                if (mDisabledView == null) {
                    // A ViewStub can be inflated only once, so the resulting view is kept in
                    // mDisabledView and only toggled on later binds.
                    mDisabledView = mDisabledViewStub.inflate();
                }
                mDisabledView.setVisibility(View.VISIBLE);
                itemView.setClickable(false);
            } else {
                mFlagContainer.setVisibility(View.VISIBLE);
                if (mDisabledView != null) {
                    mDisabledView.setVisibility(View.GONE);
                }
                String flag = CountryUtils.getCountryFlag(countryAbbr);
                mCountryIcon.load(flag);
                mItemCountryName.setText(countryAbbr);
                if (tradeAssurance == 1) {
                    mTradeAssurance.setVisibility(View.VISIBLE);
                } else {
                    mTradeAssurance.setVisibility(View.GONE);
                }
            }

            if (isGoldSupplier > 0) {
                mItemGoldYear.setVisibility(View.VISIBLE);
                int goldYearIcon;

                // An empty or null joiningYears leaves year at 0 for the icon lookup, while "7"
                // gives 7. The gold year icon is set whether or not the company is disabled.
                int year = 0;
                if (!TextUtils.isEmpty(joiningYears)) {
                    year = Integer.parseInt(joiningYears);
                }

                goldYearIcon = GoldIconUtils.getGoldYearIcon(year);

                mItemGoldYear.setImageResource(goldYearIcon);
            } else {
                mItemGoldYear.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the inherited flag that onViewCompanyMiniste checks at tap time, so it affects only
     * taps made after the call.
     */
    public void setSendCard(boolean isSendCard) {
        this.isSendCard = isSendCard;
    }

    /**
     * Reads the row the cursor currently points to, so callers must position the cursor first; a
     * disabled company leads to no action.
     */
    private void onViewCompanyMiniste() {
        boolean isDisabled = getCursor().getInt(getCursor().getColumnIndex("_is_company_disabled")) > 0;
        if (isDisabled) {
            return;
        }
        String companyId = getCursor().getString(getCursor().getColumnIndex("_vaccount_id"));
        // Long.valueOf also throws for a null id, so a missing _vaccount_id ends here as well; the
        // parsed value is discarded and companyId goes on as the original string.
        try {
            // Skip companies whose id is not numeric
            Long.valueOf(companyId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String memberId = getCursor().getString(getCursor().getColumnIndex("aliMemberId"));

        // Send-card mode forwards a fresh intent with card type 2, the company id and member id to
        // the favourite card page and logs a company_click event; otherwise the company page is
        // opened by id.
        if (isSendCard) {
            Intent infoIntent = new Intent();
            infoIntent.putExtra("_name_type_card", 2);
            infoIntent.putExtra("_company_id", companyId);
            infoIntent.putExtra("_member_id", memberId);
            AliSourcingProductsRouteImpl.getInstance().jumpToPageFavoriteCard(mContext, infoIntent);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("my_favorite_card", "company_click", "", 0);
        } else {
            AliSourcingProductsRouteImpl.getInstance().jumpToPageCompanyMinisiteByCompanyId(getContext(), companyId);
        }
    }


}
