/*
 * Shows the supported currencies as RecyclerView rows, each with a text of code, simple code and
 * symbol and a radio button that is checked only on the row whose code equals the currency passed
 * to the constructor. The base adapter supplies the items through getItem, and the overridden
 * ViewHolder hooks find the two views once and then fill them for each bound position.
 */
package com.alibaba.intl.android.rate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;
import com.pnf.dex2jar4;

public class CurrencySettingsAdapter extends RecyclerViewBaseAdapter<SupportedCurrency> {

    /**
     * Currency code that marks the checked row. It is set only in the constructor, and a null or
     * empty value leaves every row unchecked.
     */
    String mCurrencyCode;

    public CurrencySettingsAdapter(Context context, String currency) {
        super(context);
        this.mCurrencyCode = currency;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        return new ItemViewHolder(getLayoutInflater()
                .inflate(R.layout.layout_item_currency_settings, parent, false));
    }

    class ItemViewHolder extends RecyclerViewBaseAdapter<SupportedCurrency>.ViewHolder {

        TextView currencyNameTv;
        RadioButton selectTb;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            currencyNameTv = (TextView) itemView.findViewById(R.id.id_tv_currency_name);
            selectTb = (RadioButton) itemView.findViewById(R.id.id_iv_selected_mark);
        }

        @Override
        public void bindViewHolderAction(int position) {
            dex2jar4.b(dex2jar4.a() ? 1 : 0);
            SupportedCurrency supportedCurrency = CurrencySettingsAdapter.this.getItem(position);
            if (supportedCurrency != null) {
                // The parentheses are always added here, so code "USD", simple code "US" and
                // symbol "$" give "USD (US $)".
                StringBuilder sb = new StringBuilder(supportedCurrency.code);
                sb.append(" (").append(supportedCurrency.simpleCode)
                        .append(" ").append(supportedCurrency.symbol).append(")");
                currencyNameTv.setText(sb.toString());
                // The explicit uncheck in the else branch matters because holders are recycled,
                // and a reused row would otherwise keep the check from an earlier binding.
                if (!TextUtils.isEmpty(mCurrencyCode)
                        && TextUtils.equals(supportedCurrency.code, mCurrencyCode)) {
                    selectTb.setChecked(true);
                } else {
                    selectTb.setChecked(false);
                }
            }
        }
    }
}
