/*
 * Holds one message row and looks up its TextView once, so PowerMsgAdapter can set the text on
 * each bind.
 */
package com.alibaba.icbu.alisupplier.alivepush.powermsg;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

public class PowerMsgItemViewHolder extends RecyclerView.ViewHolder {
    TextView tv;

    public PowerMsgItemViewHolder(View itemView) {
        super(itemView);
        tv = (TextView) itemView.findViewById(R.id.tv_power_msg_item_vh);
    }
}
