/*
 * Opens the file picker activity and passes it the option through a static field that is set just
 * before launch.
 */
package com.alibaba.icbu.richtext.editor.pub;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.icbu.richtext.editor.core.FileSelectActivity;

/**
 * 文件选择器对外开放的接口
 */
public class FileSelectHelper {

    /**
     * 显示文件选择器，实际上是打开一个Activity
     *
     * @param context
     * @param option
     */
    public static void selectFile(Context context, @NonNull FileSelectOption option) {
        // Without a listener the call does nothing and no screen opens.
        if (option.getListener() == null) {
            return;
        }
        FileSelectActivity.SelectOption = option;
        FileSelectActivity.start(context);
    }
}
