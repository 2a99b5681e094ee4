/*
 * Wraps an image byte stream and reports timing to a TrackInfo. The first read call splits off a
 * single byte so the moment of the first byte can be marked, and any read that returns end of
 * stream marks the download as finished.
 */
package com.alibaba.intl.android.picture.connection.glide;

import com.alibaba.intl.android.picture.track.TrackInfo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 监听图片数据流，记录首字节读取和下载结束
 */
class TrackInfoInputStream extends FilterInputStream {

    private TrackInfo trackInfo;

    public TrackInfoInputStream(InputStream in, TrackInfo trackInfo) {
        super(in);
        this.trackInfo = trackInfo;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routes through the three-argument read so that the first-byte and end checks also run
        // for this overload.
        return read(buffer, 0, buffer.length);
    }


    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!trackInfo.hasFirstByteRead()) {
            final int result = super.read(buffer, offset, 1);
            trackInfo.onFirstByteRead();

            // If the one-byte read returns 1 and the follow-up read returns 4000, the call returns
            // 4001. If the follow-up hits end, only 1 is returned, and the end is reported on the
            // next call.
            if (result > 0) {
                final int numBytesRead = super.read(buffer, offset + 1, length - 1);
                return checkEndOfRead(numBytesRead > 0 ? result + numBytesRead : result);
            } else {
                return checkEndOfRead(result);
            }
        }

        return checkEndOfRead(super.read(buffer, offset, length));
    }

    /**
     * Runs on each read result, so every read that returns -1 triggers onDownloadFinish, including
     * repeated reads after the end.
     */
    private int checkEndOfRead(int result) {
        if (result < 0) {
            trackInfo.onDownloadFinish();
        }

        return result;
    }
}
