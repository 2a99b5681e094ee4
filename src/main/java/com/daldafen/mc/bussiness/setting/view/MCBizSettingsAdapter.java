/*
 * Binds each BizSettings item to a list row showing its name. Taps on the row layout are forwarded
 * to the Callback along with that row's item.
 */
package com.daldafen.mc.bussiness.setting.view;

import android.content.Context;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.ui.base.adapter.QnBaseAdapter;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class MCBizSettingsAdapter extends QnBaseAdapter<MCCategory.BizSettings> {

    private Callback mCallback;

    public MCBizSettingsAdapter(Context context, int layoutId, List<MCCategory.BizSettings> resources, Callback callback) {
        super(context, layoutId, resources);
        mCallback = callback;

    }

    @Override
    public void convertView(QnViewHolder holder, Object o) {
        final MCCategory.BizSettings data = (MCCategory.BizSettings) o;
        // A null item returns without setting text or a click listener.
        if (data == null) {
            return;
        }
        holder.setText(R.id.txt_name, data.name).setOnClickListener(R.id.lyt_mc_biz_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCallback is read when the click happens, so a callback installed later via
                // setCallback also serves rows that are already bound.
                mCallback.onItemClick(v, data);
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(View view, MCCategory.BizSettings data);
    }
}
