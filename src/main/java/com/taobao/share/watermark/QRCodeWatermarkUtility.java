/*
 * Draws a QR code bitmap onto an image and cuts regions back out, with every position measured
 * from the right and bottom edges. The two-argument add places the code 25 pixels in from the
 * right and 81 from the bottom. The one-argument getQRCodeFromImage reads 149 (124+25) and 205
 * (124+81) in from those edges, so on a 750-wide image both address the same 124-pixel square.
 * Each cut or draw returns null when its bounds check fails.
 */
package com.taobao.share.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class QRCodeWatermarkUtility
{
    private static int QRCODE_SIZE = 124;
    
    /**
     * 将二维码绘制到图片右下角
     */
    public static Bitmap addQRCodeToImage(Bitmap bmpSrc, Bitmap bmpWatermark)
    {
        int oWidth = bmpSrc.getWidth();
        int oHeight = bmpSrc.getHeight();
        // For example, a 124-pixel code on a 750×1000 image lands at (601, 795).
        return addQRCodeToImage(bmpSrc, bmpWatermark, oWidth - bmpWatermark.getWidth() - 25, oHeight - bmpWatermark.getHeight() - 81);
    }
    
    /**
     * 从图片上获取二维码图片，参数按750宽度的图片给出
     * @param bmpSrc
     * @param rightDis 二维码左侧距离图片右侧的距离(会根据图片的宽度自动缩放)
     * @param bottomDis 二维码顶部距离图片底部的距离(会根据图片的宽度自动缩放)
     * @param size 二维码的大小(会根据图片的宽度自动缩放)
     * @return 越界时返回null
     */
    public static Bitmap getQRCodeFromImage(Bitmap bmpSrc, int rightDis, int bottomDis, int size)
    {
        // Distances scale by width alone: on a 1500-wide image scale is 2, so 124, 149 and 205
        // become 248, 298 and 410, and the crop starts at x 1202.
        float scale = bmpSrc.getWidth() / 750f;
        
        int realSize = (int)(size * scale);
        int realRightDis = (int)(rightDis* scale);
        int realBottomDis = (int)(bottomDis * scale);
        if (realSize > bmpSrc.getWidth() || realSize > bmpSrc.getHeight() 
                || realRightDis >= bmpSrc.getWidth() || realBottomDis > bmpSrc.getHeight())
            return null;
        return Bitmap.createBitmap(bmpSrc, bmpSrc.getWidth() - realRightDis, bmpSrc.getHeight() - realBottomDis, realSize, realSize);
    }
    
    public static Bitmap getQRCodeFromImage(Bitmap bmpSrc, int rightDis, int bottomDis, int oWidth, int oHeight)
    {
        if (rightDis > bmpSrc.getWidth() || bottomDis > bmpSrc.getHeight()
                || oWidth > bmpSrc.getWidth() || oHeight > bmpSrc.getHeight())
            return null;
        return Bitmap.createBitmap(bmpSrc, bmpSrc.getWidth() - rightDis, bmpSrc.getHeight() - bottomDis, oWidth, oHeight);
    }
    
    /**
     * 将二维码绘制到图片的指定位置，源图片和二维码图片会被回收
     */
    public static Bitmap addQRCodeToImage(Bitmap bmpSrc, Bitmap bmpWatermark, int xPos, int yPos)
    {
        // Returning null here happens before any recycling, so both inputs stay usable.
        if (bmpSrc.getWidth() < bmpWatermark.getWidth() 
                || bmpSrc.getHeight() < bmpWatermark.getHeight() 
                || bmpSrc.isRecycled() || bmpWatermark.isRecycled())
            return null;
        
        int oWidth = bmpSrc.getWidth();
        int oHeight = bmpSrc.getHeight();
        int wWidth = bmpWatermark.getWidth();
        int wHeight = bmpWatermark.getHeight();
        
        if (xPos > oWidth - wWidth || yPos > oHeight - wHeight)
            return null;

        Bitmap bmp = Bitmap.createBitmap(oWidth, oHeight, bmpSrc.getConfig());
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bmpSrc, 0, 0, null);
        canvas.drawBitmap(bmpWatermark, xPos, yPos, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        
        // Both inputs are recycled, so callers must use only the returned bitmap afterwards.
        if (!bmpSrc.isRecycled())
            bmpSrc.recycle();
        if (!bmpWatermark.isRecycled())
            bmpWatermark.recycle();
        
        return bmp;
    }
    
    /**
     * 从一张图片上抠出二维码
     * @param bitmap
     * @return
     */
    public static Bitmap getQRCodeFromImage(Bitmap bitmap)
    {
        return getQRCodeFromImage(bitmap, QRCODE_SIZE + 25, QRCODE_SIZE + 81, QRCODE_SIZE);
    }
}
