/*
 * Base activity for tribe screens that, on creation, asks the advice framework for a common-widget
 * advice and keeps it only when it is a CustomCommonWidgetAdvice. The title-theme methods consult
 * that advice and return without doing anything when none was kept, so subclasses can call them
 * whatever advice the app configures.
 */
package com.alibaba.taobaotribe;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.widget.CustomCommonWidgetAdvice;
import com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeBaseActivity extends IMBaseActivity implements Pointcut {

	/**
	 * Null until onCreate runs, and stays null when the returned advice is null or of another
	 * type.
	 */
	protected CustomCommonWidgetAdvice mCommonWidgetAdvice;

	static {
		ReportUtil.by(-866634928);
		ReportUtil.by(1126836199);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		BaseAdvice baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT, this);
		if(baseAdvice instanceof CustomCommonWidgetAdvice){
			mCommonWidgetAdvice = (CustomCommonWidgetAdvice) baseAdvice;
		}
	}
	
	
	public void setTitleTheme(View title){
		if (mCommonWidgetAdvice == null) {
			return;
		}
		mCommonWidgetAdvice.getTitleBarTheme();
	}
	
	protected void setTitleTheme(){
		if (mCommonWidgetAdvice == null) {
			return;
		}
		mCommonWidgetAdvice.getTitleBarTheme();
	}
	
	
	/**
	 * Drawable settings win: text colour and size apply only when the item has no drawable id, and
	 * a colour id or text size of zero is skipped.
	 */
	private void setTitleItem(YWTitleBarTheme.YWTitleBarItem item, TextView textView, boolean asLeftDrawable){
		if (item != null) {
			if (item.getDrawableId() != 0) {
				// A left drawable also takes the item's left margin as left padding; otherwise the
				// drawable replaces the view background and no padding is set.
				if (asLeftDrawable) {
					textView.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(item.getDrawableId()),
							null, null, null);
					textView.setPadding(item.getMarginLeft(), 0, 0, 0);
				} else {
					textView.setBackgroundResource(item
							.getDrawableId());
				}
			} else {
				if (item.getTextColorId() != 0) {
					textView.setTextColor(getResources().getColor(
							item.getTextColorId()));
				}
				if (item.getTextSize() != 0) {
					textView.setTextSize(item.getTextSize());
				}
			}
		}
		
	}

	@Override
	public void registerAdvice(Advice cusAdvice) {
		
	}

}
