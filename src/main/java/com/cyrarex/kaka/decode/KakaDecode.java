/*
 * Decodes barcodes and QR codes through the native tbdecode library, from camera YUV frames, from
 * image files or from bitmaps. Each path hands raw pixel bytes to a native method. The native
 * DecodeResult then goes through handleDecodeResult, which turns its raw bytes into text and gives
 * null when nothing readable came back. Frame decoding also checks an isInDecoding flag before
 * calling native code.
 */
package com.cyrarex.kaka.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.util.Log;

import com.cyrarex.kakalib.util.ImageTool;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.StringEncodeUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 解码管理对象
 */
public class KakaDecode {
    private static final String TAG = "KakaDecode";
    /**
     * When the decoded text equals this key, the native library version is logged instead of the
     * result being treated specially.
     */
    public static final String VERSION_KEY="[TELL_ME_HUOYAN_KAKA_GOGOGO_102]";
    public static final String SO_VERSION = "tbdecode_1.0.1_0807";

    static {
        ReportUtil.by(-630555492);
        try {
            // A load failure is only logged. Later native calls then throw UnsatisfiedLinkError,
            // which each caller catches.
            System.loadLibrary("tbdecode");
        } catch (UnsatisfiedLinkError ule) {
            KakaLibLog.Loge(TAG, "是不是忘记在libs/armeabi/目录下加入libtbdecode.so了？\n" + ule.getLocalizedMessage());
        }
    }

    private static boolean isInDecoding = false;

    /**
     * The stride of the first plane (the Y row stride) is passed on as the size_per_pixel
     * argument.
     */
    public static DecodeResult yuvcodeDecode(YuvImage yuvimage, Rect rect, int scanCode){
        return codeDecode(yuvimage.getYuvData(), yuvimage.getWidth(), yuvimage.getHeight(), yuvimage.getStrides()[0], rect, scanCode);
    }

    private native static DecodeResult yuvcodeDecode(byte[] byte_buffer, int image_width, int image_height, int size_per_pixel, Rect rect, int scanCode);

    private static synchronized DecodeResult codeDecode(byte[] byte_buffer, int image_width, int image_height, int size_per_pixel, Rect rect, int scanCode){
        DecodeResult result = null;
        // Returns null without decoding while the flag is set. The flag is cleared only on the
        // full path at the end of this method.
        if (isInDecoding) {
            return result;
        }

        isInDecoding = true;

        if (byte_buffer == null) {
            KakaLibLog.Logi(TAG, "codeDecode data == null");
            return result;
        }

        try{
            long start = System.currentTimeMillis();
            try {
                KakaLibLog.Logi(TAG, "codeDecode scanMode：" + scanCode);
                result = yuvcodeDecode(byte_buffer, image_width, image_height, size_per_pixel, rect, scanCode);
                KakaLibLog.Logi(TAG, "yuvcodeDecode raw 结果：" + result);
            }catch (UnsatisfiedLinkError ule){
                KakaLibLog.Loge(TAG, "是不是忘记在libs/armeabi/目录下加入libtbdecode.so了？\n" + ule.getLocalizedMessage());
            }
            KakaLibLog.printTime("yuvcodeDecode条码解析用时：" + (System.currentTimeMillis()-start));
        } catch (Exception e) {
            KakaLibLog.Loge(TAG, e.getLocalizedMessage());
        }

        // A null native result passes through handleDecodeResult as null.
        result = handleDecodeResult(result);
        KakaLibLog.Logi(TAG, "yuvcodeDecode 结果：" + result);
        isInDecoding = false;
        return result;
    }

    private static DecodeResult handleDecodeResult(DecodeResult result) {
        DecodeResult resultTemp = null;
        if(result != null && result.bytes != null && result.bytes.length > 0){
            try {
                // The detected charset is used for the text; when detection gives an empty name,
                // UTF-8 is used.
                String strEncode = StringEncodeUtils.getStringEncode(result.bytes);
                if(TextUtils.isEmpty(strEncode)){
                    result.strCode = new String(result.bytes , "utf-8");
                }else{
                    result.strCode = new String(result.bytes , strEncode);
                }
                // The raw bytes are dropped once converted, so callers receive only strCode.
                result.bytes = null;
                // Only non-empty text counts as a result. An exception during conversion leaves
                // resultTemp null.
                if (!TextUtils.isEmpty(result.strCode)) {
                    resultTemp = result;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            if(resultTemp != null){
                if(VERSION_KEY.equals(resultTemp.strCode)){
                    Log.i("KakaVersion","so version is ="+SO_VERSION);
                }
            }
        }
        return resultTemp;
    }

    private native static DecodeResult codeDecodeWithQr(byte[] byte_buffer, int image_width, int image_height, int size_per_pixel);

    /**
     * 识别相册图片，包括二维码和条形码
     */
    public static synchronized DecodeResult codeDecodePictureWithQr(String qrpath) {
        long start = System.currentTimeMillis();
        try {
            DecodeResult result = null;

            if (TextUtils.isEmpty(qrpath)) {
                return result;
            }

            File qrfile = new File(qrpath);
            if (qrfile.exists()) {
                // The file is loaded as a thumbnail bounded by 1024 x 1024 before decoding, which
                // limits the pixel buffer size.
                Bitmap qrbitmap = ImageTool.createThumbnail(qrfile, 1024, 1024);
                result = codeDecodePictureWithQr(qrbitmap);
                KakaLibLog.printTime("codeDecodePictureWithQr条码解析总用时：" + (System.currentTimeMillis()-start));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 识别bitmap上的二维码和条形码
     */
    public static synchronized DecodeResult codeDecodePictureWithQr(Bitmap qrbitmap) {

        DecodeResult result = null;

        try {
            // A bitmap in another config is copied to ARGB_8888 and the original is recycled, so
            // the caller's bitmap can no longer be used after this call.
            if (qrbitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap qrbitmap1 = qrbitmap.copy(Bitmap.Config.ARGB_8888, true);
                qrbitmap.recycle();
                qrbitmap = qrbitmap1;
            }
            // The buffer holds every row including padding. For example, a 100 x 50 ARGB_8888
            // bitmap with 400 row bytes gives 20000 bytes.
            ByteBuffer localByteBuffer = ByteBuffer.allocate(qrbitmap.getHeight() * qrbitmap.getRowBytes());
            localByteBuffer.order(ByteOrder.BIG_ENDIAN);
            qrbitmap.copyPixelsToBuffer(localByteBuffer);
            long start = System.currentTimeMillis();
            try{
                // Row bytes, not bytes per pixel, go into the size_per_pixel argument.
                result = codeDecodeWithQr(localByteBuffer.array(),qrbitmap.getWidth(), qrbitmap.getHeight(), qrbitmap.getRowBytes());
            }catch (UnsatisfiedLinkError ule){
                KakaLibLog.Loge(TAG, "是不是忘记在libs/armeabi/目录下加入libtbdecode.so了？\n" + ule.getLocalizedMessage());
            }catch(Exception e){
                KakaLibLog.Loge(TAG, "codeDecodeWithQr jni方法" + e.getLocalizedMessage());
            }
            KakaLibLog.printTime("codeDecodePictureWithQr条码解析用时：" + (System.currentTimeMillis()-start));
            result = handleDecodeResult(result);
        }catch (OutOfMemoryError e){
        }
        return result;
    }

}
