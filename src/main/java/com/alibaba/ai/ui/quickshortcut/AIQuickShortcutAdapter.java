/*
 * Adapter that inflates one row per quick shortcut and shows its text and tag.
 */
package com.alibaba.ai.ui.quickshortcut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AIQuickShortcutAdapter extends RecyclerViewBaseAdapter<AIQuickShortcut> {

  public AIQuickShortcutAdapter(@NonNull Context context) {
    super(context);
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflate = getLayoutInflater().inflate(R.layout.item_ai_quick_shortcut, parent, false);
    return new ItemViewHolder(inflate);
  }

  /**
   * Row holder whose two text views are looked up once and then refilled on each bind.
   */
  public class ItemViewHolder extends ViewHolder {
    private TextView mTvText;
    private TextView mTvTag;

    public ItemViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bindViewHolderAction(int position) {
      // Reads the shortcut at this adapter position; both views must already have been found by
      // createViewHolderAction.
      AIQuickShortcut quickShortcut = getItem(position);
      mTvText.setText(quickShortcut.text);
      mTvTag.setText(quickShortcut.tag);
    }

    @Override
    public void createViewHolderAction(View itemView) {
      // Caches the text and tag views so binding does not search the row each time.
      mTvText = itemView.findViewById(R.id.tv_item_quick_shortcut_text);
      mTvTag = itemView.findViewById(R.id.tv_item_quick_shortcut_tag);
    }
  }
}
