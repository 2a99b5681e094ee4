/*
 * Shows a dialog for picking a reminder date and time and reports the choice through Callback.
 * showRemindDialog seeds a DatePicker and a TimePicker from the deadline, puts them on two tabs
 * through a ViewPager fed by PageAdapter, and wires three buttons. Set returns the chosen time
 * unless it is in the past; cancel calls onCancel; close only dismisses, with no callback.
 */
package com.taobao.daldafen.ui.qtask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindTimerAdapter {

  static {
    ReportUtil.by(-1522789386);
  }

  /**
   * onSet receives the picked moment as epoch milliseconds with seconds set to zero; onCancel
   * fires only for the cancel button, not for close or a back press.
   */
  public static interface Callback {

    void onSet(long beforeTimeMills);

    void onCancel();

  }

  public static void showRemindDialog(final Activity activity, long deadline, final Callback callback) {
    Calendar calendar = Calendar.getInstance();
    // A deadline of zero or less leaves the pickers at the current date and time.
    if (deadline > 0) {
      calendar.setTimeInMillis(deadline);
    }
    final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
    LayoutInflater inflater = activity.getLayoutInflater();
    // Inflating against root without attaching gives the pickers layout params; PageAdapter adds
    // them to the pager later.
    final DatePicker datePicker = (DatePicker) inflater.inflate(R.layout.jdy_frag_qtask_set_remind_date, root, false);
    final TimePicker timePicker = (TimePicker) inflater.inflate(R.layout.jdy_frag_qtask_set_remind_time, root, false);
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
    timePicker.setIs24HourView(true);
    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    // 重新计算宽高
    datePicker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    timePicker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    View view = inflater.inflate(R.layout.jdy_frag_qtask_set_remind, root, false);
    TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
    ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    // Before Lollipop the pager height is fixed to the taller picker, e.g. measured heights of 400
    // and 300 pixels give 400; later versions keep the layout's own height.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      int timeHeight = timePicker.getMeasuredHeight();

        int i = datePicker.getMeasuredHeight();
      viewPager.getLayoutParams().height = Math.max(i, timeHeight);
    }
    // Page order sets tab order, date first and then time; setupWithViewPager takes the tab labels
    // from getPageTitle.
    PageAdapter pagerAdapter = new PageAdapter();
    pagerAdapter.addPage(AppContext.getInstance().getContext().getResources().getString(R.string.common_date), datePicker);
    pagerAdapter.addPage(AppContext.getInstance().getContext().getResources().getString(R.string.common_time), timePicker);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);

    // Calls onCancel before the dialog closes.
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        callback.onCancel();
        dialog.dismiss();
      }
    };

    // Also run by the positive button's replaced click handler, so a return without dismiss keeps
    // the dialog open.
    final DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = timePicker.getCurrentHour();
        boolean is24HourView = timePicker.is24HourView();

        //noinspection ResourceType
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
            timePicker.getCurrentMinute(), 0);
        // A time earlier than now shows a hint and leaves the dialog open for another try; now or
        // later is accepted.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
          ToastUtils.showShort(activity, R.string.qtask_set_remind_invalid_time_tips);
        } else {
          callback.onSet(calendar.getTimeInMillis());
          dialog.dismiss();
        }
      }
    };

    // Close has a null listener, so it just dismisses and neither callback runs.
    AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
        .setPositiveButton(R.string.common_set, setListener).setNegativeButton(R.string.base_close, null)
        .setNeutralButton(R.string.cancel, cancelListener).create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(final DialogInterface dialog) {
        // The set button keeps the dialog open when the chosen time is invalid.
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            setListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
          }
        });
        // Hides the soft keyboard for both pickers' windows once the dialog appears; a missing
        // service is skipped.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(timePicker.getWindowToken(), 0);
          imm.hideSoftInputFromWindow(datePicker.getWindowToken(), 0);
        }
      }
    });
    // No dialog is shown over a finishing activity, so in that case no callback will come.
    if (!activity.isFinishing()) {
      dialog.show();
    }
  }

  /**
   * Serves fixed, prebuilt page views; nameList and viewList are parallel, index for index.
   */
  private static class PageAdapter extends PagerAdapter {

    private List<String> nameList;

    private List<View> viewList;

    static {
      ReportUtil.by(-2064947726);
    }

    private PageAdapter() {
      nameList = new ArrayList<>(2);
      viewList = new ArrayList<>(2);
    }

    public void addPage(String name, View view) {
      nameList.add(name);
      viewList.add(view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return nameList.get(position);
    }

    @Override
    public int getCount() {
      return nameList.size();
    }

    /**
     * Each page object is its view, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    /**
     * Returns the same stored view every time, so picker values are kept when pages change.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = viewList.get(position);
      container.addView(view);
      return view;
    }

  }

}
