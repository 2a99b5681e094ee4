/*
 * Renders text into a QR code Bitmap through the szxing QRCodeWriter. The four short overloads
 * fill in defaults and all end in the six-argument method, which builds an Option with the colors
 * and the optional logo and then encodes at the requested size.
 */
package android.alibaba.support.util;

import android.graphics.Bitmap;

import com.taobao.xcode.szxing.qrcode.Option;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

/**
 * 二维码工具类
 */
public class QrCodeUtils {
    /**
     * Default width and height in pixels, used by the overloads that take no size.
     */
    public static final int QR_CODE_DEFAULT_SIZE = 400;
    /**
     * Colors are ARGB ints: 0xffff0000 is opaque red and 0xffffffff is opaque white.
     */
    public static final int QR_CODE_DEFAULT_FOREGROUND_COLOR = 0xffff0000;
    public static final int QR_CODE_DEFAULT_BACKGROUND_COLOR = 0xffffffff;

    public static Bitmap generateQrCode(String content) throws Exception{
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                QR_CODE_DEFAULT_FOREGROUND_COLOR, QR_CODE_DEFAULT_BACKGROUND_COLOR, null);
    }

    public static Bitmap generateQrCode(String content, int qrCodeWidth, int qrCodeHeight) throws Exception{
        return generateQrCode(content, qrCodeWidth, qrCodeHeight,
                QR_CODE_DEFAULT_FOREGROUND_COLOR, QR_CODE_DEFAULT_BACKGROUND_COLOR, null);
    }

    public static Bitmap generateQrCode(String content, Bitmap overlayBitmap) throws Exception{
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                QR_CODE_DEFAULT_FOREGROUND_COLOR, QR_CODE_DEFAULT_BACKGROUND_COLOR, overlayBitmap);
    }

    public static Bitmap generateQrCode(String content, int foregroundColor, int backgroundColor, Bitmap overlayBitmap) throws Exception{
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                foregroundColor, backgroundColor, overlayBitmap);
    }

    /**
     * 生成二维码
     *
     * @param content       二维码内容
     * @param qrCodeWidth   生成二维码的宽度
     * @param qrCodeHeight  生成二维码的高度
     * @param foregroundColor 二维码前景色
     * @param backgroundColor 二维码背景色
     * @param overlayBitmap 要描绘组合的前景bitmap
     */
    public static Bitmap generateQrCode(String content, int qrCodeWidth, int qrCodeHeight,
                                        int foregroundColor, int backgroundColor,
                                        Bitmap overlayBitmap) throws Exception{
        Option option = new Option();
        option.setForegroundColor(foregroundColor);
        option.setBackgroundColor(backgroundColor);
        // A null overlay leaves the option without a logo, which gives a plain code.
        if (overlayBitmap != null){
            option.setLogo(overlayBitmap);
        }
        // Encoding failures from the library reach the caller through the declared Exception.
        Bitmap resultBitmap = QRCodeWriter.encode2Bitmap(content, qrCodeWidth, qrCodeHeight, option);
        return resultBitmap;
    }

    /**
     * Private so that the class is used only through its static methods.
     */
    private QrCodeUtils(){

    }

}
