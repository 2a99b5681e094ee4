/*
 * Decodes single JPEG frames out of a concatenated frame file, using a separate index file for
 * their byte offsets and sizes. init must run first. It builds the frame file path, loads the
 * index and prepares decode options, which are shared by every retrieval. A retrieval looks up the
 * index entry and checks it against the file length. It then reads exactly that many bytes, checks
 * that the bounds decode, and returns a full ARGB_8888 decode. Every failure is logged and returns
 * null, and the file is opened and closed on each call.
 */
package com.taobao.android.diva.player.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.taobao.android.diva.player.model.DivaFormat;
import com.taobao.android.diva.player.utils.DivaFormatUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JpegFrameReader {

    private String mJpegFile;
    private DivaFormat mDivaFormat;
    private BitmapFactory.Options mBmpOptions;

    public void init(String dir, String name, String format) {
        mJpegFile = dir + File.separator + name;
        // A null format, as getFrameCount treats it, makes every retrieval return null and the
        // count zero.
        mDivaFormat = DivaFormatUtils.loadDivaFormat(dir +File.separator +format);

        // set shared bitmap factory options, ARGB_8888 using 32bpp
        mBmpOptions = new BitmapFactory.Options();
        mBmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBmpOptions.inMutable = false;
        mBmpOptions.inSampleSize = 1;
    }

    public int getFrameCount() {
        return mDivaFormat == null ? 0 : mDivaFormat.getFrameEntrySize();
    }

    public Bitmap retrieveFrameFromJpeg(Bitmap shareBp, int index) {
        if (mDivaFormat == null) {
            return null;
        }

        DivaFormat.FrameEntry entry = mDivaFormat.getFrameEntry(index);
        if (entry == null) {
            return null;
        }

            RandomAccessFile mRaf = null;
            try {
                mRaf = new RandomAccessFile(mJpegFile, "r");
                long fileLength = mRaf.length();
                // Rejects entries that do not fit the file. For example, a 1000-byte file with
                // frameSize 300 allows offsets up to 700, so offset 800 is refused. The
                // Integer.MAX_VALUE bound keeps the int casts below valid.
                if (entry.offset < 0 || entry.frameSize <= 0 || entry.frameSize > Integer.MAX_VALUE
                        || entry.offset > fileLength - entry.frameSize) {
                    Log.w("DIVA_PLAYER",
                            "[JpegFrameReader retrieveFrameFromJpeg] diva format file and mp4 file do not match, offset: " + entry.offset + ", entry.size: "
                                    + entry.frameSize);
                    return null;
                }
                byte[] data = new byte[(int) entry.frameSize];
                mRaf.seek(entry.offset);
                // A single read may return fewer bytes than requested, so a short count is treated
                // as an index and file mismatch rather than retried.
                int dwReadByte = mRaf.read(data, 0, (int) entry.frameSize);
                if (dwReadByte < 0) {
                    Log.w("DIVA_PLAYER",
                            "[JpegFrameReader retrieveFrameFromJpeg] reading diva mp4 file, offset: " + entry.offset + ", entry.size: "
                                    + entry.frameSize);
                    return null;
                } else if (dwReadByte != entry.frameSize) {
                    Log.w("DIVA_PLAYER",
                            "[JpegFrameReader retrieveFrameFromJpeg] diva format file and mp4 file do not match, offset: " + entry.offset + ", entry.size: "
                                    + entry.frameSize);
                    return null;
                }

                if (shareBp == null) {
                    // decode bounds only, to check that the jpeg data is readable
                    mBmpOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, mBmpOptions);
                    int width = mBmpOptions.outWidth;
                    int height = mBmpOptions.outHeight;
                    // BitmapFactory leaves non-positive dimensions when the bytes are not a
                    // decodable image, so invalid data stops here before the full decode.
                    if (width <= 0 || height <= 0) {
                        Log.e("DIVA_PLAYER", "[JpegFrameReader decompress] Could not decode jpeg byte array.");
                        return null;
                    }
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                long start = System.currentTimeMillis();
                Bitmap ret = decompressJpegBytes(data);
                Log.d("DIVA_PLAYER","decompress times cost:"+(System.currentTimeMillis() - start));
                return ret;

            } catch (Exception e) {
                Log.w("DIVA_PLAYER", "[JpegFrameReader retrieveFrameFromJpeg]" + e.toString());
                return null;
            } finally {
                try {
                    if (mRaf != null) {
                        mRaf.close();
                    }
                } catch (IOException e) {
                    Log.e("DIVA_PLAYER", "[JpegFrameReader retrieveFrameFromJpeg]" + e.toString());
                }
            }

    }

    private Bitmap decompressJpegBytes(byte[] bytes) {
        // Clears the bounds-only flag the caller may have set on the shared options, so a real
        // pixel bitmap is returned. The result is null if the bytes do not decode.
        mBmpOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, mBmpOptions);
    }

}
