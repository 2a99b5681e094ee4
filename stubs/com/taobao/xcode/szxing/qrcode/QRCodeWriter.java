// Stand-in for the outside library com.taobao.xcode.szxing.qrcode (not served by a registry): draws QR codes
// through ZXing (com.google.zxing, served), in the option's colours, with its logo in the middle.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.taobao.xcode.szxing.WriterException;

/**
 * Encodes the text with ZXing in UTF-8 with a one-module margin. Set modules take the foreground
 * colour and the rest the background. With a logo, error correction rises to level H and the logo
 * is drawn centred, scaled to a fifth of the shorter side.
 */
public class QRCodeWriter {

    /** A black on white square code of the given side. */
    public static Bitmap d(String text, int size) throws WriterException {
        return encode2Bitmap(text, size, size, new Option());
    }

    public static Bitmap encode2Bitmap(String text, int width, int height, Option option) throws WriterException {
        if (option == null) option = new Option();
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
        if (option.getLogo() != null) {
            hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
        }
        com.google.zxing.common.BitMatrix matrix;
        try {
            matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? option.getForegroundColor() : option.getBackgroundColor();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap logo = option.getLogo();
        if (logo != null) {
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int side = Math.min(w, h) / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
            new Canvas(result).drawBitmap(scaled, (w - side) / 2f, (h - side) / 2f, null);
            return result;
        }
        return bitmap;
    }

    public static Bitmap generateQRCodeWithLogo(String text, int width, int height, Option option) throws WriterException {
        return encode2Bitmap(text, width, height, option);
    }
}
