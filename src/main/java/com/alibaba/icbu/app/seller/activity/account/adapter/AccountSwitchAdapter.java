/*
 * Shows each bound login account as one row of a RecyclerView, with its portrait, login id, email
 * and a radio button. The adapter inflates the row layout for each new holder. The holder looks up
 * its four views once and keeps them in fields. On each bind it fills those views from the entity
 * at that position.
 */
package com.alibaba.icbu.app.seller.activity.account.adapter;

import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AccountSwitchAdapter extends RecyclerViewBaseAdapter<MutiLoginAccountEntity> {

    public AccountSwitchAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView, not the inflater, adds the row to
        // the parent.
        return new AccountSwitchViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_account_switch, parent, false));
    }

    class AccountSwitchViewHolder extends ViewHolder {
        private LoadableImageView portraitLIV;
        private TextView accountNameTV;
        private TextView accountInfoTV;
        private RadioButton radioBtn;

        public AccountSwitchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // Keeps the row's views in fields, so each later bind reuses them instead of searching
            // the view tree again.
            portraitLIV = (LoadableImageView)itemView.findViewById(R.id.portrait_liv_item_account_switch);
            accountNameTV = (TextView)itemView.findViewById(R.id.account_name_tv_item_account_switch);
            accountInfoTV = (TextView)itemView.findViewById(R.id.info_tv_item_account_switch);
            radioBtn = (RadioButton)itemView.findViewById(R.id.radio_btn_item_account_switch);
        }

        @Override
        public void bindViewHolderAction(int position) {
            MutiLoginAccountEntity accountEntity = getItem(position);
            portraitLIV.load(accountEntity.portraitPath);
            accountNameTV.setText(accountEntity.loginId);
            accountInfoTV.setText(accountEntity.email);
            // Both branches are needed because holders are recycled: a row that last showed the
            // active account must be unchecked when it is rebound to an inactive one.
            if (accountEntity.isActive) {
                radioBtn.setChecked(true);
            }else {
                radioBtn.setChecked(false);
            }
        }

    }
}
