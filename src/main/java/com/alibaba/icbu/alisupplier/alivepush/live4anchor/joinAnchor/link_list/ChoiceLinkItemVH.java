/*
 * Holds one row of the link choice list: a circular avatar, a title, an optional description and a
 * connect button whose look follows the bound model's status. updateData keeps the model so that a
 * button tap hands that same model to the OnClickLinkListener.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.alivepush.model.ChoiceLinkModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class ChoiceLinkItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnClickLinkListener listener;

    private LoadableImageView imAvatar;
    private TextView textTitle;
    private TextView textDesc;
    private Button btnConnect;
    /**
     * Stays null until updateData receives a non-null model; taps before then are ignored.
     */
    private ChoiceLinkModel linkModule;

    public ChoiceLinkItemVH(@NonNull View itemView) {
        super(itemView);
        imAvatar = itemView.findViewById(R.id.img_avatar);
        textTitle = itemView.findViewById(R.id.text_title);
        textDesc = itemView.findViewById(R.id.text_desc);
        btnConnect = itemView.findViewById(R.id.btn_connect);

        imAvatar.setCircle(true);

        btnConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect) {
            // Both checks matter: the adapter may pass a null listener, and a freshly created
            // holder has no model until it is first bound.
            if (listener != null && linkModule != null) {
                listener.onClick(linkModule);
            }
        }
    }

    public void updateData(ChoiceLinkModel linkModule) {
        // A null model changes nothing, so the row keeps whatever it showed before.
        if(linkModule == null)
            return;
        this.linkModule = linkModule;
        imAvatar.load(linkModule.img);
        textTitle.setText(linkModule.title);

        // A null or empty description hides the view with GONE, so no blank line is left under the
        // title.
        if (!TextUtils.isEmpty(linkModule.desc)) {
            textDesc.setVisibility(View.VISIBLE);
            textDesc.setText(linkModule.desc);
        } else {
            textDesc.setVisibility(View.GONE);
        }

        //判断连麦状态：0-邀请，1-断开
        if (linkModule.status == 1) {
            btnConnect.setBackgroundResource(R.drawable.bg_select_cloud_factory_disconnect);
            btnConnect.setTextColor(Color.parseColor("#F33200"));
            btnConnect.setText(R.string.asc_live_choice_link_on);
        } else {
            btnConnect.setBackgroundResource(R.drawable.bg_select_cloud_factory_connect);
            btnConnect.setTextColor(Color.parseColor("#1047F5"));
            btnConnect.setText(R.string.asc_live_choice_link_off);
        }
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        this.listener = listener;
    }
}
