/*
 * A TextWatcher that caps an EditText's length: it registers itself on the field, and after each
 * edit it deletes the overflow and then notifies an optional listener with the final text.
 */
package com.taobao.qianniu.module.im.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class EditTextLimitWatcher  implements TextWatcher{
	static final String TAG = "EditTextLimitWatcher";

	private CharSequence temp;
	private EditText mEditText;
	private int limit;
	private OnTextChangeListener mOnTextChangeListener;
	
	
	/**
	 * With a null EditText, the watcher is not registered and limit stays 0.
	 */
	public EditTextLimitWatcher(EditText editText, int limit){
		if(editText != null){
			mEditText = editText;
			mEditText.addTextChangedListener(this);
			this.limit = limit;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Remembers the current text for the length check in afterTextChanged.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		try{
			int editStart = mEditText.getSelectionStart();
			int editEnd = mEditText.getSelectionEnd();
			int len = temp.length();
			// Example: with limit 10, pasting 3 characters into 10 leaves 13 with the cursor at 8,
			// so delStart is 5 and characters 5 to 8 are deleted, removing the inserted text. If
			// delStart would be negative, the tail past the limit is cut instead.
			if(len > limit){
				// Detached while editing so the deletion does not re-enter this method; finally
				// reattaches it even if the edit throws.
				mEditText.removeTextChangedListener(this);
				try{
					int delStart = editStart-(len-limit);
					if(delStart < 0){
						s.delete(limit, len);
					}else{
						s.delete(delStart, editEnd);
					}
					mEditText.setTextKeepState(s);
				}finally{
					mEditText.addTextChangedListener(this);
				}
			}
			if(mOnTextChangeListener != null)
				mOnTextChangeListener.onTextChange(s);
		}catch(Exception e){
			// Any failure, including before construction registered the watcher, is only logged,
			// and the listener is skipped.
			LogUtil.e(TAG, e.getMessage(), e);
		}
		

	}
	
	public interface OnTextChangeListener{
		void onTextChange(Editable s);
	}

	public OnTextChangeListener getOnTextChangeListener() {
		return mOnTextChangeListener;
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
		this.mOnTextChangeListener = onTextChangeListener;
	}
	
	
	
	
}
