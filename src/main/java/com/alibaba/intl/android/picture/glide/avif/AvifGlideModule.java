/*
 * Registers AVIF decoding with Glide for ByteBuffer and InputStream sources, producing both
 * Bitmaps and BitmapDrawables. One byte-buffer decoder does the decoding. The stream decoder is
 * built on top of it, using the registry's image header parsers and Glide's array pool. Each
 * drawable decoder wraps one of these bitmap decoders with the app's Resources.
 */
package com.alibaba.intl.android.picture.glide.avif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.avif.AvifByteBufferBitmapDecoder;
import com.bumptech.glide.integration.avif.AvifStreamBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableDecoder;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Avif decoder for glide
 */
public final class AvifGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(
        @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

        // bitmap decoder
        AvifByteBufferBitmapDecoder avifDecoder =
            new AvifByteBufferBitmapDecoder(glide.getBitmapPool());
        // prepend puts each decoder ahead of those already in its bucket, so Glide tries AVIF
        // first for the same source and result types.
        registry.prepend(Registry.BUCKET_BITMAP, ByteBuffer.class, Bitmap.class, avifDecoder);
        registry.prepend(
            Registry.BUCKET_BITMAP_DRAWABLE,
            ByteBuffer.class,
            BitmapDrawable.class,
            new BitmapDrawableDecoder<>(context.getResources(), avifDecoder));

        // stream bitmap decoder
        AvifStreamBitmapDecoder avifStreamDecoder = new AvifStreamBitmapDecoder(
            registry.getImageHeaderParsers(), avifDecoder, glide.getArrayPool());
        registry.prepend(Registry.BUCKET_BITMAP, InputStream.class, Bitmap.class, avifStreamDecoder);
        registry.prepend(
            Registry.BUCKET_BITMAP_DRAWABLE,
            InputStream.class,
            BitmapDrawable.class,
            new BitmapDrawableDecoder<>(context.getResources(), avifStreamDecoder));
    }
}
