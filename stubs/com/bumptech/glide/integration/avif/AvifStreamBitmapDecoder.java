// Stand-in for Glide's AVIF integration (com.github.bumptech.glide:avif-integration), which the
// registry doesn't serve: reads an AVIF stream whole and hands it to the byte decoder; declines
// streams that are not AVIF, or where the platform has no AVIF decoder.
package com.bumptech.glide.integration.avif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class AvifStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private static final int BUFFER_BYTES = 16 * 1024;

    private final AvifByteBufferBitmapDecoder byteBufferDecoder;
    private final ArrayPool arrayPool;

    /**
     * @param parsers Glide's header parsers; AVIF is told by its own file type box here
     */
    public AvifStreamBitmapDecoder(List<ImageHeaderParser> parsers, AvifByteBufferBitmapDecoder byteBufferDecoder,
                                   ArrayPool arrayPool) {
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        if (!AvifFormat.platformDecodes() || !source.markSupported()) {
            return false;
        }
        byte[] header = new byte[AvifFormat.HEADER_BYTES];
        source.mark(header.length);
        try {
            int length = 0;
            int read;
            while (length < header.length && (read = source.read(header, length, header.length - length)) > 0) {
                length += read;
            }
            return AvifFormat.isAvif(header, length);
        } finally {
            source.reset();
        }
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        byte[] buffer = arrayPool.get(BUFFER_BYTES, byte[].class);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            byte[] data = out.toByteArray();
            return byteBufferDecoder.decode(data, data.length, width, height);
        } finally {
            arrayPool.put(buffer);
        }
    }
}
