// Stand-in for Glide's AVIF integration (com.github.bumptech.glide:avif-integration), which the
// registry doesn't serve: decodes AVIF bytes with the platform decoder (Android 12 and later) and
// declines them elsewhere, so that Glide falls back to its own decoders.
package com.bumptech.glide.integration.avif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.ByteBuffer;

public final class AvifByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final BitmapPool bitmapPool;

    public AvifByteBufferBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        if (!AvifFormat.platformDecodes()) {
            return false;
        }
        ByteBuffer view = source.duplicate();
        byte[] header = new byte[Math.min(AvifFormat.HEADER_BYTES, view.remaining())];
        view.get(header);
        return AvifFormat.isAvif(header, header.length);
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) {
        ByteBuffer view = source.duplicate();
        byte[] data = new byte[view.remaining()];
        view.get(data);
        return decode(data, data.length, width, height);
    }

    /** Decodes the first length bytes of data; null when they can't be decoded. */
    @Nullable
    Resource<Bitmap> decode(byte[] data, int length, int width, int height) {
        Bitmap bitmap = AvifFormat.decode(data, length, width, height);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
