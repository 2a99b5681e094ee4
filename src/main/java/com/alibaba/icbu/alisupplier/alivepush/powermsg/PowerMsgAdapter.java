/*
 * Shows a list of text messages in a RecyclerView, one TextView row per string. The list given to
 * setPowerMsgList is kept by reference, so later adds go into the caller's own list. addPowerMsg
 * appends on the UI thread, refreshes the whole adapter and then scrolls the bound list to the new
 * last row.
 */
package com.alibaba.icbu.alisupplier.alivepush.powermsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.lifecycle.PanguApplication;

import java.util.ArrayList;
import java.util.List;

public class PowerMsgAdapter extends RecyclerView.Adapter<PowerMsgItemViewHolder> {

    private List<String> mPowerMsgList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Used only to scroll to the newest message. It may be null, in which case adding still
     * refreshes but does not scroll.
     */
    private RecyclerView mListView;

    public PowerMsgAdapter(Context context, RecyclerView listView) {
        this.inflater = LayoutInflater.from(context);
        this.mListView = listView;
    }

    @Override
    public PowerMsgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.power_msg_item_view_holder_layout, parent, false);
        return new PowerMsgItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PowerMsgItemViewHolder holder, int position) {
        holder.tv.setText(mPowerMsgList.get(position));
    }

    @Override
    public int getItemCount() {
        return mPowerMsgList.size();
    }

    public void setPowerMsgList(List<String> list) {
        // No refresh happens here, so the rows show the new list only at the next notify or
        // layout.
        this.mPowerMsgList = list;
    }

    public void addPowerMsg(String msg) {
        // Changing the list, notifying and scrolling all run on the UI thread. If a null list was
        // set, the add and the scroll are skipped but the refresh still runs.
        PanguApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPowerMsgList != null) {
                    mPowerMsgList.add(msg);
                }
                PowerMsgAdapter.this.notifyDataSetChanged();
                if (mListView != null && mPowerMsgList != null) {
                    // With three messages before the add, the size becomes four and the scroll
                    // target is index 3, the row just added.
                    mListView.smoothScrollToPosition(mPowerMsgList.size() - 1);
                }
            }
        });

    }
}
