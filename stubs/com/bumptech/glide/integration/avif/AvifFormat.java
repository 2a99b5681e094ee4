// Stand-in for Glide's AVIF integration (com.github.bumptech.glide:avif-integration), which the
// registry doesn't serve: tells AVIF files by their ISO-BMFF "ftyp" box and decodes them with the
// platform decoder where the platform has one (Android 12 and later); elsewhere the AVIF decoders
// decline, and Glide falls back to its own decoders.
package com.bumptech.glide.integration.avif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.nio.charset.StandardCharsets;

final class AvifFormat {
    /** Bytes read to find the file type box and its brands. */
    static final int HEADER_BYTES = 64;

    private AvifFormat() {
    }

    /** Whether the platform decoder reads AVIF. */
    static boolean platformDecodes() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Whether header (the first bytes of a file) starts with an "ftyp" box whose major or a
     * compatible brand is "avif" or "avis".
     */
    static boolean isAvif(byte[] header, int length) {
        if (length < 12 || !brand(header, 4, "ftyp")) {
            return false;
        }
        long boxSize = ((header[0] & 0xffL) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8)
                | (header[3] & 0xff);
        int end = (int) Math.min(Math.min(boxSize, length), HEADER_BYTES);
        for (int offset = 8; offset + 4 <= end; offset += 4) {
            if (offset == 12) {
                continue; // minor version
            }
            if (brand(header, offset, "avif") || brand(header, offset, "avis")) {
                return true;
            }
        }
        return false;
    }

    private static boolean brand(byte[] header, int offset, String name) {
        return new String(header, offset, 4, StandardCharsets.US_ASCII).equals(name);
    }

    /**
     * Decodes data at about the requested size (a power-of-two reduction, never below it), or
     * null when the platform can't decode it.
     */
    static Bitmap decode(byte[] data, int length, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        return BitmapFactory.decodeByteArray(data, 0, length, options);
    }

    private static int sampleSize(int sourceWidth, int sourceHeight, int width, int height) {
        if (width <= 0 || height <= 0) {
            return 1; // original size asked for
        }
        int sample = 1;
        while (sourceWidth / (sample * 2) >= width && sourceHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
