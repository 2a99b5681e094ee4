/*
 * Wraps one JpegFrameReader over a data directory with fixed stream and index file names. It
 * reports the frame count and decodes frames by index.
 */
package com.taobao.android.diva.player.reader;

import android.graphics.Bitmap;

import java.io.File;

/**
 *@brief supplies frame bitmaps read from a diva data directory
 */
public class BitmapDataSource {
    private JpegFrameReader mReader;
    private int mLastIndex = -1;

    public BitmapDataSource() {
        mReader = new JpegFrameReader();
    }

    public BitmapDataSource(File dataSrc) {
        this();
        updateDataSourceDir(dataSrc);
    }

    public void updateDataSourceDir(File dataSrc) {
        mLastIndex = -1;
        // The reader is reinitialised on each call. A null dataSrc throws here.
        mReader.init(dataSrc.getPath(), "diva_jpeg.mp4", "diva_format.indx");
    }

    public int getLastIndex() {
        return mLastIndex;
    }

    public int getCount() {
        return mReader == null ? 0 : mReader.getFrameCount();
    }

    public Bitmap getBitmapByIndex(int frameIndex) {
        if (mReader != null) {
            // No reusable bitmap is passed, so each call decodes a new Bitmap. Returns null on any
            // read or decode failure.
            return mReader.retrieveFrameFromJpeg(null, frameIndex);
        } else {
            return null;
        }
    }
}
