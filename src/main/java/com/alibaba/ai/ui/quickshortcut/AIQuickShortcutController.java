/*
 * Watches an EditText and, whenever its text (ignoring leading whitespace) starts with "/", runs
 * every shortcut through the current filter with the text after the slash and shows the matches in
 * a popup above the field. Focus gain first applies the optional pre-filter, then re-evaluates the
 * current text; focus loss hides the keyboard and the popup. The popup's show and dismiss are
 * reported to an optional display listener, and picking a shortcut clears the field before the
 * action listener runs.
 */
package com.alibaba.ai.ui.quickshortcut;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.header.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller that manage AI quick shortcuts which bind to the input field. It will show
 * shortcuts when user input '/'.
 */
public class AIQuickShortcutController {

  private static final String TAG = "QuickShortcutController";
  /**
   * Prefix that opens the popup; the query is everything after it.
   */
  private static final String TRIGGER_EKY = "/";
  /**
   * Copy-on-write list; preFilterShortCuts replaces it with a narrowed list.
   */
  private List<AIQuickShortcut> mQuickShortcuts;
  private final AIQuickShortcutPopupWindow mAIQuickShortcutPopupWindow;
  private final EditText mInputField;

  private AIQuickShortcutsDisplayChangeListener mAIQuickShortcutsDisplayChangeListener;
  /**
   * Matcher used on every text change; setFilter swaps it out.
   */
  private IAIQuickShortcutFilter mFilter = new DefaultAIQuickShortcutFilter();
  /**
   * Optional; when null, focus gain leaves the shortcut list untouched.
   */
  private IAIQuickShortcutFilter mPreFilter;

  public AIQuickShortcutController(EditText inputField, List<AIQuickShortcut> datas) {
    mAIQuickShortcutPopupWindow = new AIQuickShortcutPopupWindow(inputField.getContext());
    mInputField = inputField;
    // The field's existing focus listener is kept and still called after this controller's own
    // handling.
    View.OnFocusChangeListener originFocusChangeListener = inputField.getOnFocusChangeListener();
    inputField.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        // Pre-filtering runs on each focus gain against the already-narrowed list, so a shortcut
        // removed once never returns.
        preFilterShortCuts();
        controlQuickShortcutDisplay(inputField.getText());
      } else {
        hideKeyboard(inputField);
        dismissPopupWindow();
      }
      if (originFocusChangeListener != null) {
        originFocusChangeListener.onFocusChange(v, hasFocus);
      }
    });
    inputField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        controlQuickShortcutDisplay(s);
      }
    });
    mQuickShortcuts = new CopyOnWriteArrayList<>(datas);
  }

  private void controlQuickShortcutDisplay(CharSequence text) {
    // control quick shortcut display
    String filterContent = removeFrontSpace(text.toString());
    if (filterContent.startsWith(TRIGGER_EKY)) {
      List<AIQuickShortcut> filterShortcuts = filter(text);
      // A null or empty match list hides the popup instead of showing an empty one.
      if (filterShortcuts != null && filterShortcuts.size() > 0) {
        mAIQuickShortcutPopupWindow.binQuickShortcuts(filterShortcuts);
        showPopupWindow();
      } else {
        dismissPopupWindow();
      }
    } else {
      dismissPopupWindow();
    }
  }

  private void dismissPopupWindow() {
    // The display listener hears "false" only when the popup was actually showing, so repeated
    // hides send no duplicate events.
    if (mAIQuickShortcutPopupWindow.isShowing()) {
      mAIQuickShortcutPopupWindow.dismiss();
      if (mAIQuickShortcutsDisplayChangeListener != null) {
        mAIQuickShortcutsDisplayChangeListener.onDisplayChange(false);
      }
    }
  }

  private List<AIQuickShortcut> filter(CharSequence charSequence) {
    if (TextUtils.isEmpty(charSequence)) {
      return null;
    }
    String text = removeFrontSpace(charSequence.toString());
    if (!text.startsWith(TRIGGER_EKY)) {
      return null;
    }
    // Drops the slash; a lone "/" passes an empty query to the filter.
    text = text.substring(1);
    List<AIQuickShortcut> filterQuickShortCuts = new ArrayList<>();
    for (AIQuickShortcut quickShortcut : mQuickShortcuts) {
      boolean filter = mFilter.filter(quickShortcut, text);
      if (filter){
        filterQuickShortCuts.add(quickShortcut);
      }
    }
    return filterQuickShortCuts;
  }

  private void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * pre filter the short cuts that need to display.
   */
  private void preFilterShortCuts() {
    if (mPreFilter == null) {
      return;
    }
    CopyOnWriteArrayList<AIQuickShortcut> preFilterShortCuts = new CopyOnWriteArrayList<>();
    for (AIQuickShortcut quickShortcut : mQuickShortcuts) {
      // The pre-filter always receives an empty query, so it can only judge the shortcut itself.
      boolean filter = mPreFilter.filter(quickShortcut, "");
      if (filter) {
        preFilterShortCuts.add(quickShortcut);
      }
    }
    mQuickShortcuts = preFilterShortCuts;
  }

  @NonNull
  private String removeFrontSpace(@NonNull String text) {
    int length = text.length();
    int i = 0;
    // Every char up to ' ' counts as space, which covers tabs, newlines and other control chars.
    while (i < length && text.charAt(i) <= ' ') {
      i++;
    }
    if (i > 0) {
      text = text.substring(i, length);
    }
    return text;
  }

  private void showPopupWindow() {
    if (!mAIQuickShortcutPopupWindow.isShowing()) {
      int[] location = new int[2];
      mInputField.getLocationOnScreen(location);
      // The x offset cancels the field's screen x so the popup's left edge sits 20dp from the
      // screen edge; y of -4dp leaves a 4dp gap above the field.
      mAIQuickShortcutPopupWindow.showAbove(mInputField, ScreenUtils.dp2px(20) - location[0], -ScreenUtils.dp2px(4));
      if (mAIQuickShortcutsDisplayChangeListener != null) {
        mAIQuickShortcutsDisplayChangeListener.onDisplayChange(true);
      }
    }
  }

  public void setActionListener(IAIQuickShortcutActionListener actionListener) {
    mAIQuickShortcutPopupWindow.setActionListener(quickShortcut -> {
      // Clearing the text already fires afterTextChanged, which hides the popup; the explicit
      // dismiss then does nothing.
      mInputField.setText("");
      dismissPopupWindow();
      if (actionListener != null) {
        actionListener.execute(quickShortcut);
      }
    });
  }

  public void setFilter(IAIQuickShortcutFilter filter) {
    // The filter is called directly for each shortcut, so it must not be null.
    this.mFilter = filter;
  }

  public void setOnDisplayChangeListener(AIQuickShortcutsDisplayChangeListener listener) {
    this.mAIQuickShortcutsDisplayChangeListener = listener;
  }

  public void setPreFilter(IAIQuickShortcutFilter preFilter) {
    // Takes effect on the field's next focus gain.
    this.mPreFilter = preFilter;
  }

  public void setTitle(String title) {
    mAIQuickShortcutPopupWindow.setTitle(title);
  }

  public interface AIQuickShortcutsDisplayChangeListener {
    void onDisplayChange(boolean visible);
  }

}
