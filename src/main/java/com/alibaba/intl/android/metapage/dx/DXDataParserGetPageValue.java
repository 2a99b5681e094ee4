/*
 * Expression function that reads a value by string key from the PageValueVM of the hosting
 * AppCompatActivity. It returns null unless args holds a String key first and the runtime
 * context's Context is an AppCompatActivity.
 */
package com.alibaba.intl.android.metapage.dx;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.intl.android.metapage.vm.PageValueVM;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserGetPageValue extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_GETPAGEVALUE = 7800001842074859974L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return null;
        }

        if (context == null || context.getContext() == null) {
            return null;
        }

        Object keyObject = args[0];
        if (!(keyObject instanceof String)) {
            return null;
        }

        Context c = context.getContext();
        // Only an AppCompatActivity can own the view model store used below, so other contexts
        // yield null.
        if (!(c instanceof AppCompatActivity)) {
            return null;
        }

        AppCompatActivity activity = (AppCompatActivity) c;
        // ViewModelProvider on the activity returns the same PageValueVM instance to every caller
        // in that activity's scope, so this reads whatever state that shared instance holds.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        PageValueVM pageValueVM = viewModelProvider.get(PageValueVM.class);
        return pageValueVM.getValue((String) keyObject);
    }
}
