// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.common (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.common;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHelper {
    public ItemClickHelper(Context arg0, ItemClickHelper.OnItemClickListener arg1) {}

    public void onItemClick(RecyclerView.ViewHolder arg0) {}
    public void onOtherAreaClick() {}

    public interface OnItemClickListener {
    }
}
