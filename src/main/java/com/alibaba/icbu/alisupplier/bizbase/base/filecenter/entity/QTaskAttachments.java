/*
 * Extends the attachment record with a list of further attachment records plus two ints, an offset
 * and a page count, all plain fields with no checks.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity;

import java.util.List;

/**
 * 附件信息
 *
 */
public class QTaskAttachments extends QTaskAttachmentsEntity{

    /**
     * Null until setFiles; the list is stored and returned by reference.
     */
    private List<QTaskAttachments> mFiles;

    /**
     * Defaults to 0, like mPageCount; nothing here keeps it within the size of mFiles.
     */
    private int mOffset;

    private int mPageCount;

    public List<QTaskAttachments> getFiles() {
        return mFiles;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setFiles(List<QTaskAttachments> files) {
        mFiles = files;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

}
