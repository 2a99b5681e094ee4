package com.taobao.daldafen.launcher.iwbloader.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.taobao.xcode.szxing.qrcode.Option;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that build QR bitmaps and write PNG files into the shared DCIM folder.
 */
public class QrUtil {
    /**
     * Resolved once, when the class loads, as the external storage root plus "/DCIM".
     */
    public static final String SAVE_PATH = Environment
                                              .getExternalStorageDirectory() + "/DCIM";

    private QrUtil(){}

    /**
     * @param googsUrl goods url
     * @return bitmap
     * @throws Exception 
     * @Description generate the QR code bit map with default option
     */
    public static Bitmap generateQrCode(String googsUrl) throws Exception{
        // Defaults are 400 by 400 pixels, red modules on white, and no logo.
        return generateQrCode(googsUrl, 400, 400, Color.RED, Color.WHITE, null);
    }
    public static Bitmap generateQrCode(String googsUrl, int width, int height) throws Exception{
        return generateQrCode(googsUrl, width, height, Color.RED, Color.WHITE, null);
    }
    /**
     * @param googsUrl
     * @param icon
     * @return
     * @throws Exception 
     * @Description generate the QR code bit map with default option and having a icon
     */
    public static Bitmap generateQrCode(String googsUrl, Bitmap icon)throws Exception{
        return generateQrCode(googsUrl, 400, 400, Color.RED, Color.WHITE, icon);
    }
    public static Bitmap generateQrCode(String googsUrl, int foregroundColor, int backgroundColor, Bitmap icon)throws Exception{
        return generateQrCode(googsUrl, 400, 400, foregroundColor, backgroundColor, icon);
    }

    /**
     * @param googsUrl
     * @param optionColorFore option
     * @param optionColorBack
     * @param icon
     * @return
     * @throws Exception 
     * @Description generate the QR code bit map
     */
    public static Bitmap generateQrCode(String googsUrl, int qrCodeWidth, int qrCodeHight, int optionColorFore, int optionColorBack, Bitmap icon) throws Exception{
        // A logo is set only for a non-null icon, so a null icon gives a plain code.
        Option szOption = new Option();
        szOption.setForegroundColor(optionColorFore);
        szOption.setBackgroundColor(optionColorBack);
        if (icon !=null){
            szOption.setLogo(icon);
        }
        return QRCodeWriter.encode2Bitmap(googsUrl,qrCodeWidth, qrCodeHight, szOption);
    }

    /**
     * @param bitmap
     * @throws IOException 
     * @Description save the bit map the save path
     */
    public static boolean saveQrImage2DCIM(Context context, Bitmap bitmap, String picName) throws IOException{
        // Returns false when storage is not mounted writable, the stream cannot be opened or
        // the bitmap cannot be compressed into it.
        // Otherwise it returns true, even if flush or the scan broadcast fails. The name gets
        // ".png" added, and an existing file of that name is overwritten.
        File file;
        // 判断是否可以对SDcard进行操作
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {// 获取SDCard指定目录下
            // 创建保存目录
            File saveFile = new File(SAVE_PATH);
            if (!saveFile.exists()) {// 判断文件是否存在
                saveFile.mkdir();// 创建文件夹
            }

            // 将要保存的图片文件
            file = new File(SAVE_PATH, picName + ".png");
            // Returns false when the file already exists. The result is not checked because the
            // stream below opens the file either way.
            file.createNewFile();
        }else{
            return false;
        }
        // 打开的文件输出对象
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        if(fos == null){
            return false;
        }

        // PNG is lossless, so the quality value of 100 has no effect.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {//将图片压缩到流中
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        try {
            fos.flush();//刷新此缓冲区的输出流

            // Asks the media scanner to index the new file so that gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData( Uri.fromFile(file) );
            context.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();//关闭流
        } catch (IOException e) {

            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判断 SD Card 是否可用.
     *
     * @return true : 可用<br>
     *         false : 不可用
     */
    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts here. A read-only mount is reported by
        // isExternalStorageReadOnly instead.
        boolean isAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * 判断 SD Card 是否为只读 .
     *
     * @return true : 只读<br>
     *         false : 非只读
     */
    public static boolean isExternalStorageReadOnly() {
        boolean isReadOnly = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            isReadOnly = true;
        }
        return isReadOnly;
    }
}
