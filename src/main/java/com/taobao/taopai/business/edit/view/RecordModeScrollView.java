/*
 * Lays out recording mode names as a horizontal row of text labels and scrolls the row so the
 * chosen label moves toward the middle. initView builds a RadioGroup, and loadMode fills it with
 * labels, storing for each one the scroll offset that brings it there. A label click or a setMode
 * call recolors the labels and smooth-scrolls to that offset. Clicks also report the mode to
 * TPUTUtil and notify the listener, which setMode does not. With exactly two modes on first
 * install, loadMode also places a tip bubble over the second label, removed after five seconds or
 * when that label is clicked.
 */
package com.taobao.taopai.business.edit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.HashMap;

public class RecordModeScrollView extends HorizontalScrollView {

  // item的间距
  private static final int ITEM_PADDING = 30;

  /**
   * Each child label has a view id equal to its index, which the click handler and setMode use to
   * index the offset array.
   */
  private RadioGroup mRadioGroup;
  private int mColorSelected;
  private int mColorUnSelected;
  // 保存每个item 累计的长度
  int[] itemSumLength;
  int[] itemScrollSumLength;
  /**
   * Index of the highlighted label; it starts at 0, matching setViewChecked(0) in loadMode.
   */
  int mCheckedId;
  /**
   * Width of the previous label while loadMode builds the offsets.
   */
  int mLastviewWidth;
  private RecodeModeScrollListener listener;
  /**
   * Maps a label's text to the keyword sent to TPUTUtil; any other text looks up null.
   */
  private static HashMap<String, String> modeText2TrackStr = new HashMap<>();

  /*自由拍摄：ziyou   问答拍摄：wenda   模版拍摄：moban*/

  static {
    modeText2TrackStr.put("自由拍摄", "ziyou");
    modeText2TrackStr.put("问答拍摄", "wenda");
    modeText2TrackStr.put("模板拍摄", "moban");
  }

  public RecordModeScrollView(Context context) {
    super(context);
    mContext = context;
  }

  public RecordModeScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  public RecordModeScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
  }

  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
  }

  // 不处理触摸滑动
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returning false keeps drags from moving the row; it moves through smoothScrollTo in setMode
    // and in label clicks.
    return false;
  }

  /**
   * 初始化视图
   *
   * @param strs
   */
  public void initView(String[] strs) {
    // initView must run before setMode or any click, because the colors, mRadioGroup and
    // itemSumLength are all set up from here.
    mColorSelected = getResources().getColor(android.R.color.white);
    mColorUnSelected = getResources().getColor(R.color.taopai_white_2percent);
    setHorizontalScrollBarEnabled(false);
    // 添加radiogrou
    mRadioGroup = new RadioGroup(this.getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    this.addView(mRadioGroup, params);
    // 为radiogroup添加子空间
    loadMode(strs);
    mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
  }

  /**
   * 设置当前模式，不回调监听
   *
   * @param position
   */
  public void setMode(int position) {
    // Repeating the current index does nothing, so setMode(0) right after initView makes no
    // change.
    if (position == mCheckedId) {
      return;
    }
    setViewChecked(position);
    mCheckedId = position;
    // The position must be below the number of modes passed to initView, or this array read
    // throws.
    int scrollX = itemSumLength[position];
    smoothScrollTo(scrollX, 0);
  }

  private void loadMode(String[] strs) {
    // A group that already has labels is left as is.
    if (mRadioGroup.getChildCount() != 0) {
      return;
    }
    mLastviewWidth = 0;
    int padding = TPViewUtil.dip2px(getContext(), ITEM_PADDING);
    int strSize = strs.length;
    itemSumLength = new int[strSize];
    itemScrollSumLength = new int[strSize];
    for (int i = 0; i < strSize; i++) {
      TextView tv = new TextView(getContext());
      tv.setText(strs[i]);
      RadioGroup.LayoutParams tvParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TPViewUtil.dip2px(getContext(),
          30));
      if (i == 0) {
        // The first label's left margin of about half the screen width places it near the middle
        // at scroll 0. The last label's right margin leaves room to scroll it to the middle as
        // well.
        tvParams.leftMargin = (TPViewUtil.getScreenWidth(mContext) / 2 - TPViewUtil.getTextViewWidth(tv) / 2 - padding / 2);
      } else if (i == strSize - 1) {
        tvParams.rightMargin = (TPViewUtil.getScreenWidth(mContext) / 2 - TPViewUtil.getTextViewWidth(tv) / 2);
      }
      tvParams.gravity = Gravity.CENTER;
      tv.setPadding(padding / 2, 0, padding / 2, 0);
      tv.setId(i);
      mRadioGroup.addView(tv, tvParams);
      int nowViewWidth = TPViewUtil.getTextViewWidth(tv);
      // Each offset adds half the current width and half the previous width, which is the distance
      // between neighbouring label centres. Widths 100, 120 and 80 give offsets 0, 110 and 210.
      itemSumLength[i] = i == 0 ? 0 : itemSumLength[i - 1] + (nowViewWidth / 2) + (mLastviewWidth / 2);
      itemScrollSumLength[i] = i == 0 ? (nowViewWidth / 2) : itemScrollSumLength[i - 1] + nowViewWidth;
      mLastviewWidth = nowViewWidth;
      tv.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          int position = v.getId();
          setViewChecked(v.getId());
          mCheckedId = position;
          // Index 1 is the label the first-use tip points at, so choosing it removes the tip
          // early.
          if (mCheckedId == 1) {
            hideFirstTips();
          }
          int scrollX = itemSumLength[mCheckedId];
          // The tracking step is wrapped so a null mapping or a failed call cannot stop the scroll
          // and listener call below.
          try {
            CharSequence str = ((TextView) mRadioGroup.getChildAt(mCheckedId)).getText();
            TPUTUtil.onSwitchMode(modeText2TrackStr.get(str.toString()));
          } catch (Throwable e) {
            e.toString();
          }
          smoothScrollTo(scrollX, 0);
          if (listener != null) {
            listener.itemCentered(mCheckedId);
          }
        }
      });
    }

    setViewChecked(0);

    // 首次使用新手引导

    if (strSize == 2 && ScreenUtils.firstInstall(getContext())){
        //创建提示view，添加到顶层，并放在第二个模式上方
        ViewGroup topView = (ViewGroup)((Activity)getContext()).getWindow().getDecorView();
        // The tip goes into the window's decor view so it can sit above the strip; this needs the
        // view's context to be an Activity.
        viewTips = new TextView(getContext());
        final int width = TPViewUtil.dip2px(getContext(),69);
        final int height = TPViewUtil.dip2px(getContext(),22);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        viewTips.setLayoutParams(layoutParams);
        topView.addView(viewTips);

        viewTips.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tp_qna_tips));
        viewTips.setText(getContext().getResources().getString(R.string.tp_qan_first_tips));
        viewTips.setTextColor(Color.parseColor("#FFFFFF"));
        viewTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        viewTips.setGravity(Gravity.CENTER_HORIZONTAL);

        final View base = mRadioGroup.getChildAt(1);
        base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          public void onGlobalLayout() {

            if (viewTips == null){
              return;
            }

            int[] ints = new int[2];
            base.getLocationInWindow(ints);
            // Centres the tip over the second label, 2 pixels above it. For a label at x 400 and
            // 120 wide, with a 138-pixel-wide tip, left is 400 + 60 − 69 = 391.
            int mLeft = ints[0]+base.getWidth()/2- width/2;
            int mTop = ints[1]-height-2;
            viewTips.layout(mLeft, mTop,mLeft+width, mTop+height);
          }
        });

        // Removes the tip after 5000 ms if a click on the second label has not already removed it.
        viewTips.postDelayed(new Runnable() {
          @Override
          public void run() {
            hideFirstTips();
          }
        },5000);
    }
  }

  private void hideFirstTips() {
    // Both the timer and the click call this; after the first call viewTips is null, so a second
    // call does nothing.
    if (viewTips != null && viewTips.getParent() != null){
      ViewGroup parent = (ViewGroup) viewTips.getParent();
      parent.removeView(viewTips);
      viewTips = null;
    }
  }

  private TextView viewTips;
  private Context mContext;

  /**
   * 设置选中
   *
   * @param number
   */
  private void setViewChecked(int number) {
    // Every label is recolored, so exactly one shows the selected color whenever number is a valid
    // index.
    for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
      if (i == number) {
        ((TextView) mRadioGroup.getChildAt(i)).setTextColor(mColorSelected);
      } else {
        ((TextView) mRadioGroup.getChildAt(i)).setTextColor(mColorUnSelected);
      }
    }
  }

  // 回调
  public interface RecodeModeScrollListener {
    /**
     * Called only after a label click, with the index of the clicked label.
     */
    void itemCentered(int position);
  }

  public void setRecordModeListener(RecodeModeScrollListener listener) {
    this.listener = listener;
  }

}
