/*
 * Decides whether a page should open the bottom rating sheet and opens it at most once per
 * instance. invoke returns early when the activity is missing or finishing, or when the default
 * locale is Simplified Chinese, and otherwise shows the sheet if the prompt was never displayed or
 * the page is "Settings". The "chat" page is also gated by GuidanceHelper.canShow and records the
 * display afterwards. After a show attempt mActivity is cleared, so every later invoke on the same
 * instance returns at once.
 */
package android.alibaba.support.util;

import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

public class RateExpUtil {
  private final String pageName;
  private Activity mActivity;

  public RateExpUtil(Activity activity, String pageName) {
    this.mActivity = activity;
    this.pageName = pageName;
  }

  /**
   * 弹出底部弹出窗
   */
  private void showNewRateDialog() {
    // Non-FragmentActivity hosts get no sheet, yet invoke still clears mActivity and, for "chat",
    // still records the display.
    if (mActivity instanceof FragmentActivity) {
      InputMethodManager imm = (InputMethodManager) mActivity
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the soft keyboard first so the bottom sheet is not covered by it.
      imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView()
          .getWindowToken(), 0);

      BottomRateDialog dialog = new BottomRateDialog();
      Bundle bundle = new Bundle();
      PageTrackInfo pageTrackInfo = new PageTrackInfo(pageName);
      // The page name goes to the dialog only through the arguments Bundle under "pageInfo";
      // putSerializable requires PageTrackInfo to be Serializable.
      bundle.putSerializable("pageInfo", pageTrackInfo);
      dialog.setArguments(bundle);

      dialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(),
          "BottomRateDialog");
    }
  }

  public void invoke() {
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    if (RateHelper.isChineseRate()) {
      return;
    }
    // "Settings" bypasses the displayed flag, so each new instance created for that page can show
    // the sheet again; other pages show it only until the flag is true.
    if (!RateHelper.haveDisplayed(mActivity) || "Settings".equals(pageName)) {
      if ("chat".equalsIgnoreCase(pageName)) {
        if (!GuidanceHelper.canShow(mActivity, 0L)) {
          return;
        }
      }
      showNewRateDialog();
      if ("chat".equalsIgnoreCase(pageName)) {
        GuidanceHelper.saveDisplayed(mActivity);
      }
      // Dropping the activity makes later invoke calls return at the null check, keeping this
      // instance to one show attempt.
      mActivity = null;
    }
  }
}
