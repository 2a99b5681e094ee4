/*
 * Abstract pass-through subclass of PullToRefreshBase that adds only a ReportUtil.by call at class
 * load. Its constructors are package-private, so only subclasses in this package can extend it.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class YWPullToRefreshBase<T extends View> extends PullToRefreshBase<T> {
  static {
    ReportUtil.by(-308904993);
  }

  YWPullToRefreshBase(Context context) {
    super(context);
  }

  YWPullToRefreshBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  YWPullToRefreshBase(Context context, Mode mode) {
    super(context, mode);
  }

}
