/*
 * Holds the frame index of a diva stream: image size, frame count, and one offset and size entry
 * per frame, stored in insertion order. Frames can be appended one after another, each starting
 * where the previous one ended, or added with an explicit offset. Readers look frames up by
 * position.
 */
package com.taobao.android.diva.player.model;

import java.util.ArrayList;
import java.util.List;

public class DivaFormat {
    private long mFrameCount = 0;
    private int mWidth;
    private int mHeight;
    private long mLastFrameOffset = 0;

    private List<FrameEntry> mFrameEntries = new ArrayList<FrameEntry>();

    public static class FrameEntry {
        public long offset;
        public long frameSize;
    }

    public void setImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * The offset comes from the running end of data. For example, sizes 100 then 250 give offsets
     * 0 and 100, and the next append starts at 350.
     */
    public void appendFrameEntry (int frameSize) {
        FrameEntry fe = new FrameEntry();
        fe.offset = mLastFrameOffset;
        fe.frameSize = frameSize;
        mFrameEntries.add(fe);
        mLastFrameOffset += frameSize;
        mFrameCount++;
    }

    /**
     * Unlike appendFrameEntry, this does not increment mFrameCount, so getFrameCount and
     * getFrameEntrySize can differ.
     */
    public void addFrameEntry(long offset, long frameSize) {
        FrameEntry fe = new FrameEntry();
        fe.offset = offset;
        fe.frameSize = frameSize;
        mFrameEntries.add(fe);
        mLastFrameOffset = offset + frameSize;
    }

    /**
     * Returns null for a negative index or one past the last entry, rather than throwing.
     */
    public FrameEntry getFrameEntry(int nIndex) {
        if (mFrameEntries.size() > nIndex && nIndex >=0) {
            return mFrameEntries.get(nIndex);
        }
        return null;
    }

    public int getFrameEntrySize() {
        return mFrameEntries.size();
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public long getFrameCount() {
        return mFrameCount;
    }

    public void setFrameCount(long mFrameCount) {
        this.mFrameCount = mFrameCount;
    }
}
