/*
 * Binds social-network authorization models to list rows showing the platform's name and icon, the
 * bound account, and an action label. The label reads "change" for bound models, "go to auth" for
 * unbound ones, and a disabled text when the platform is unsupported. Taps on the label go to the
 * registered OnSNSAuthListener: bound models go to onChangeAuth, unbound ones to onConfirmAuth,
 * and unsupported ones nowhere.
 */
package com.taobao.qianniu.icbu.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;

public class SNSAuthManageAdapter extends RecyclerViewBaseAdapter<SNSAuthModel> {

    /**
     * Read when the label is clicked rather than when the row is bound, so a listener set after
     * binding still receives clicks.
     */
    private OnSNSAuthListener mSNSAuthListener;

    public SNSAuthManageAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SNSAuthManageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sns_auth_manage, parent, false));
    }

    private class SNSAuthManageViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        private ImageView iconIV;
        private TextView accountTV;
        private TextView nameTV;
        private TextView labelTV;

        public SNSAuthManageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            iconIV = (ImageView) view.findViewById(R.id.item_sns_auth_manage_icon_iv);
            nameTV = (TextView) view.findViewById(R.id.item_sns_auth_manage_name_tv);
            accountTV = (TextView) view.findViewById(R.id.item_sns_auth_manage_account_tv);
            labelTV = (TextView) view.findViewById(R.id.item_sns_auth_manage_label_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final SNSAuthModel model = getItem(position);
            // The model's type supplies both a string resource for the name and a drawable
            // resource for the icon.
            nameTV.setText(mContext.getString(model.getType().resName));
            iconIV.setImageResource(model.getType().resImage);

            // The account line appears only for a non-empty member name, shown as the localized
            // prefix, a colon and the name; otherwise it is removed from layout with GONE.
            if (!TextUtils.isEmpty(model.getSnsMember())) {
                accountTV.setText(mContext.getString(R.string.asc_sns_authedaccountname)
                        + ":" + model.getSnsMember());
                accountTV.setVisibility(View.VISIBLE);
            } else {
                accountTV.setVisibility(View.GONE);
            }

            // Each branch sets both color and text, so a recycled row never keeps the previous
            // model's label state.
            if (model.isSupport()) {
                labelTV.setTextColor(mContext.getResources().getColor(R.color.color_standard_B2_8));
                if (model.isBinding()) {
                    labelTV.setText(mContext.getString(R.string.asc_sns_changeauth));
                } else {
                    labelTV.setText(mContext.getString(R.string.asc_sns_gotoauth));
                }
            } else {
                labelTV.setTextColor(mContext.getResources().getColor(R.color.color_standard_N2_1));
                labelTV.setText(mContext.getString(R.string.asc_sns_popularize_share_unable));
            }

            labelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (model != null && mSNSAuthListener != null) {
                        // Unsupported models consume the tap silently even though a listener is
                        // attached.
                        if (!model.isSupport()) {
                            return;
                        }
                        if (model.isBinding()) {
                            mSNSAuthListener.onChangeAuth(model);

                        } else {
                            mSNSAuthListener.onConfirmAuth(model);
                        }

                    }
                }
            });

        }
    }

    public OnSNSAuthListener getSNSAuthListener() {
        return mSNSAuthListener;
    }

    public void setSNSAuthListener(OnSNSAuthListener listener) {
        this.mSNSAuthListener = listener;
    }

    /**
     * Implemented by the hosting screen; bound models arrive at onChangeAuth and unbound supported
     * ones at onConfirmAuth.
     */
    public interface OnSNSAuthListener {
        void onChangeAuth(SNSAuthModel model);

        void onConfirmAuth(SNSAuthModel model);
    }
}
