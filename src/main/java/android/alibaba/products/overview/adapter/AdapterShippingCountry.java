/*
 * Fills rows from the MobilePlacesInfo items held by RecyclerViewBaseAdapter. onCreateViewHolder
 * inflates item_shipping_country into a CountryViewHolder. Its createViewHolderAction finds the
 * name text and the checkbox. bindViewHolderAction needs those two views found first, and reads
 * the item at the given position into them.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.MobilePlacesInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

/**
 * Rows of the shipping origins a product ships from: the country's full name (its short name
 * when there is none), checked on the selected one.
 */
public class AdapterShippingCountry extends RecyclerViewBaseAdapter<MobilePlacesInfo> {

    public AdapterShippingCountry(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent's layout params apply while RecyclerView
        // adds the row itself.
        return new CountryViewHolder(getLayoutInflater().inflate(R.layout.item_shipping_country, parent, false));
    }

    public class CountryViewHolder extends ViewHolder {
        private TextView mNameTv;
        private CheckBox mSelectedCb;

        public CountryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mNameTv = (TextView) itemView.findViewById(R.id.tv_shipping_country_name);
            mSelectedCb = (CheckBox) itemView.findViewById(R.id.cb_shipping_country_selected);
        }

        @Override
        public void bindViewHolderAction(int position) {
            MobilePlacesInfo info = getItem(position);
            // A null item returns early and leaves whatever a recycled row last showed.
            if (info == null) {
                return;
            }
            // Falls back only when countryFullName is null or empty; for example, a full name of
            // "" with a name of "Peru" shows "Peru".
            mNameTv.setText(TextUtils.isEmpty(info.countryFullName) ? info.countryName : info.countryFullName);
            // The box only mirrors isSelected; no listener here writes taps back to the item.
            mSelectedCb.setChecked(info.isSelected);
        }
    }
}
