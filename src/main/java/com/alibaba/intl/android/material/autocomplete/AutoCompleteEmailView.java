/*
 * Email suggestion box that, once the typed text ends with '@', offers each entry of a string
 * array resource appended to the typed text. Picking an entry writes that full string back into
 * the field. The view acts as its own processing listener, so the displayed text and the selected
 * text are built the same way.
 */
package com.alibaba.intl.android.material.autocomplete;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

import java.util.Arrays;

public class AutoCompleteEmailView extends AutoCompleteView<String> implements AutoCompleteView.OnProcessListener<String> {
    public AutoCompleteEmailView(@NonNull Context context) {
        super(context);
    }

    public AutoCompleteEmailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public AutoCompleteEmailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoCompleteEmailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initViews(@Nullable AttributeSet attrs) {
        // super.initViews must run first, because it creates the adapter that setProcessListener
        // and setStringArray then use.
        super.initViews(attrs);
        setProcessListener(this);
        setStringArray(Arrays.asList(getResources().getStringArray(R.array.email_auto_complete_list)));
    }

    @Override
    public String beforeDisplay(int position, String inputString, String autoItem) {
        return inputString + autoItem;
    }

    @Override
    public String beforeSelect(int position, String inputString, String autoItem) {
        return inputString + autoItem;
    }

    @Override
    public boolean shouldVisible(String input) {
        // For example, "ab@" gives true (length 3, '@' at index 2). "@" gives false because the
        // length must exceed 1, and "a@b" gives false because '@' is not last.
        return !TextUtils.isEmpty(input) && (input.length() > 1 && input.lastIndexOf('@') == input.length() - 1);
    }
}
