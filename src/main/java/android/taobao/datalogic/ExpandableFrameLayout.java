/*
 * A FrameLayout that can paint a filled selection rectangle behind its children while a press is
 * flagged. Callers supply the colour, the rectangle and the pressed flag.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ExpandableFrameLayout extends FrameLayout {
	
	private Rect mSellectRect;
	private Paint mPaint;
	private boolean isActionDown = false;	

	static {
		ReportUtil.by(-829457369);
	}
	
	public ExpandableFrameLayout(Context context) {
		super(context);
	}

	public ExpandableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must be called before a press is flagged, because the rectangle is drawn with this Paint.
	 */
	public void setSelector(int selectorColor){
		this.mPaint = new Paint();
		mPaint.setColor(selectorColor);
	}
	
	public void setSellectedRect(Rect rect){
		this.mSellectRect = rect;
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing the rectangle before super.dispatchDraw puts it underneath the children.
		updateSellectRect(canvas);
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Does not invalidate, so the highlight appears or disappears only on the next redraw, for
	 * example after setSellectedRect.
	 */
	public void setActionDown(boolean isActionDown){
		this.isActionDown = isActionDown;
	}
	
	public void updateSellectRect(Canvas canvas) {
		if(isActionDown){
			canvas.drawRect(this.mSellectRect, mPaint);
		}
	}
}
