/*
 * Holds the picker settings (start directory, file filter, result listener and page style). They
 * are built only through the nested Builder, whose build() fills in any value left unset. The
 * constructor is private, so each instance comes from a Builder, and the getters see the defaults
 * once build() has run.
 */
package com.alibaba.icbu.richtext.editor.pub;

import android.os.Environment;

import com.alibaba.icbu.richtext.editor.interfaces.IFileSelectListener;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件选择的配置项
 */
public class FileSelectOption {
    /**
     * 一页显示所有的不同类型的文件
     */
    public static final int STYLE_ONE_PAGE_LIST = 1;
    /**
     * 一个类型的文件展示在一个页面
     */
    public static final int STYLE_NEW_PAGE = 2;

    private String fromPath;
    private FileFilter mFileFilter;
    private IFileSelectListener mListener;
    /**
     * Boxed so the builder can tell an unset style (null) from a chosen one.
     */
    private Integer mStyle;

    public FileFilter getFileFilter() {
        return mFileFilter;
    }

    public String getFromPath() {
        return fromPath;
    }

    public IFileSelectListener getListener() {
        return mListener;
    }

    public int getStyle() {
        // Unboxes mStyle. After build() it holds STYLE_NEW_PAGE (2) unless setStyle chose another
        // value, such as STYLE_ONE_PAGE_LIST (1).
        return mStyle;
    }

    private FileSelectOption() {
    }

    public static class Builder {
        /**
         * Each setter fills this same instance, and build() returns it.
         */
        private FileSelectOption mOption;

        public Builder() {
            this.mOption = new FileSelectOption();
        }

        /**
         * Missing values get defaults: the STYLE_NEW_PAGE style, a filter that accepts every file,
         * and the external storage directory as the start path.
         */
        public FileSelectOption build() {
            if (mOption.mStyle == null) {
                mOption.mStyle = STYLE_NEW_PAGE;
            }
            if (mOption.mFileFilter == null) {
                // The default filter returns true for every File, so no entry is hidden.
                mOption.mFileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File pathName) {
                        return true;
                    }
                };
            }
            if (mOption.fromPath == null) {
                mOption.fromPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return mOption;
        }

        public Builder fromPath(String fromPath) {
            mOption.fromPath = fromPath;
            return this;
        }

        public Builder setFilter(FileFilter fileFilter) {
            mOption.mFileFilter = fileFilter;
            return this;
        }

        public Builder setListener(IFileSelectListener listener) {
            mOption.mListener = listener;
            return this;
        }

        public Builder setStyle(int style) {
            mOption.mStyle = style;
            return this;
        }
    }
}
