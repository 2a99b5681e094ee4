/*
 * Card holding a title and a list of shortcuts; a tapped row's shortcut is sent to the action
 * listener, and the card's height can be capped.
 */
package com.alibaba.ai.ui.quickshortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AIQuickShortcutView extends CardView implements OnItemClickListener {

  private TextView mTvTitle;
  private RecyclerViewBaseAdapter<AIQuickShortcut> mQuickShortcutAdapter;
  private IAIQuickShortcutActionListener mAIQuickShortcutActionListener;
  /**
   * -1 means no height cap.
   */
  private int mMaxHeight = -1;

  public AIQuickShortcutView(Context context) {
    this(context, null);
  }

  public AIQuickShortcutView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AIQuickShortcutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_ai_quick_shortcut, this);
    mTvTitle = findViewById(R.id.tv_ai_title);
    RecyclerView rvShortcuts = findViewById(R.id.rv_ai_quick_shortcut);
    mQuickShortcutAdapter = new AIQuickShortcutAdapter(context);
    mQuickShortcutAdapter.setOnItemClickListener(this);
    rvShortcuts.setAdapter(mQuickShortcutAdapter);
  }

  public void binQuickShortcuts(@NonNull List<AIQuickShortcut> shortcuts) {
    // The list must be an ArrayList at runtime or this cast throws.
    mQuickShortcutAdapter.setArrayList((ArrayList<AIQuickShortcut>) shortcuts);
  }

  public void setActionListener(@NonNull IAIQuickShortcutActionListener actionListener) {
    mAIQuickShortcutActionListener = actionListener;
  }

  public void setTitle(@NonNull String title) {
    mTvTitle.setText(title);
  }

  @Override
  public void onItemClick(View view, int position) {
    if (mAIQuickShortcutActionListener != null) {
      // Without a listener the tap is ignored.
      mAIQuickShortcutActionListener.execute(mQuickShortcutAdapter.getItem(position));
    }
  }

  @Override
  public boolean onItemLongClick(View view, int position) {
    // Long presses are not consumed.
    return false;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mMaxHeight != -1) {
      // When capped, the parent's height spec is replaced, so the card is never taller than
      // mMaxHeight whatever the parent allows.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setMaxHeight(int maxHeight) {
    this.mMaxHeight = maxHeight;
  }
}
