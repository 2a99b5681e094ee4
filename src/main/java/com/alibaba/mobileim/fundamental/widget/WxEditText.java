/*
 * An EditText for search input that shows the left drawable as a search icon. The right drawable
 * shows only while there is text, and releasing a touch on it clears the field. The constructor
 * takes both drawables from the attributes and sizes them, then leaves only the search icon
 * visible. onPreDraw swaps the drawables when emptiness changes. dispatchTouchEvent tracks whether
 * a touch began and ended on the delete icon.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;

public class WxEditText extends EditText {
	private Drawable searchIcon;
	private Drawable deleteIcon;
	private boolean mMagnifyingGlassShown = true;
	private boolean mDownOnDeleteIcon;

	public WxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setCompoundDrawables draws each drawable at its bounds, so both icons are sized to this
		// square before being set.
		int size = getResources().getDimensionPixelSize(R.dimen.aliwx_search_icon_size);
		searchIcon = getCompoundDrawables()[0];
		if (searchIcon != null) {
            searchIcon.setBounds(0, 0, size, size);
        }
		
		deleteIcon = getCompoundDrawables()[2];
		if (deleteIcon != null) {
            // 设置删除图标大小
            deleteIcon.setBounds(0, 0, size, size);
        }
		// Matches the initial true value of mMagnifyingGlassShown, so the first onPreDraw only
		// swaps if text is already present.
		setCompoundDrawables(searchIcon, null, null, null);
	}
	
	@Override
	public boolean onPreDraw() {
		boolean magnifyingGlassShown = TextUtils.isEmpty(getText());
		if(mMagnifyingGlassShown != magnifyingGlassShown){
			mMagnifyingGlassShown = magnifyingGlassShown;
			if(mMagnifyingGlassShown) setCompoundDrawables(searchIcon, null, null, null);
			else setCompoundDrawables(searchIcon, null, deleteIcon, null);
			// Returning false cancels this frame so the next pass draws with the updated
			// drawables.
			return false;
		}
		return super.onPreDraw();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    // Remembering where the press began means a drag that starts in the text and ends on
		    // the icon does not clear it.
		    mDownOnDeleteIcon = isOnDeleteIcon(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && deleteIcon != null) {
		    // Hit test uses the bounds set above; the text is cleared only when the icon is shown
		    // and both the press and the release land on it.
		    if (mDownOnDeleteIcon && isOnDeleteIcon(event)) {
		        setText(null);
		        if (searchIcon != null) {
		            setCompoundDrawables(searchIcon, null, null, null);
		        }
		    }
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isOnDeleteIcon(MotionEvent event) {
		// The hit zone is the right strip of the view. With width 600, icon width 48 and right
		// padding 12, any x above 540 counts as a hit. Checking slot 2 ensures the icon is
		// actually shown.
		return deleteIcon != null && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - deleteIcon.getBounds().width() - getPaddingRight();
	}
}
