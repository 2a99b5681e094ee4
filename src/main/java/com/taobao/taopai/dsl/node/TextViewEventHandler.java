/*
 * Wires a click listener that passes the given payload unchanged to the callback on each click.
 * Returns false, and the stored context is never read.
 */
package com.taobao.taopai.dsl.node;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.dsl.ITPEventCallback;
import com.taobao.taopai.dsl.ITPEventHandler;

public class TextViewEventHandler implements ITPEventHandler {
    private Context mContext;
    public  TextViewEventHandler(Context context){
        mContext = context;
    }

    @Override
    public boolean handleEvent(View view, ITPEventCallback cb, Object loadLib) {
        view.setOnClickListener(v->{
            cb.onEvent(loadLib);
        });

        return false;
    }
}
