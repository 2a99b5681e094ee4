/*
 * Builds QR-code bitmaps and saves bitmaps as PNG files under the external storage DCIM folder.
 * Every generateQrCode overload fills in defaults (400x400 pixels, red on white, no logo) and ends
 * in the six-argument version, which is the only one that calls the encoder. Saving checks the
 * storage state with the two storage helpers below, writes the file, and then asks the media
 * scanner to index it.
 */
package com.taobao.daldafen.icbu.util;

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

public class QrUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private QrUtil() {

    }

    public static Bitmap generateQrCode(String content)throws Exception {
        return generateQrCode(content, 400,400, Color.RED, Color.WHITE, (Bitmap) null);
    }

    public static Bitmap generateQrCode(String content,int width, int height)throws Exception {
        return generateQrCode(content,width,height,Color.RED, Color.WHITE, (Bitmap) null);
    }

    public static Bitmap generateQrCode(String content, Bitmap logo)throws Exception {
        return generateQrCode(content, 400,400, Color.RED, Color.WHITE, logo);
    }

    public static Bitmap generateQrCode(String content, int foregroundColor, int backgroundColor, Bitmap logo)throws Exception {
        return generateQrCode(content, 400,400, foregroundColor, backgroundColor, logo);
    }

    /**
     * Builds an Option from the colours and the optional logo and passes it, with the size, to
     * QRCodeWriter; any encoder failure is thrown to the caller.
     */
    public static Bitmap generateQrCode(String content, int width ,int height, int foregroundColor, int backgroundColor, Bitmap logo)throws Exception {
        Option option = new Option();
        option.setForegroundColor(foregroundColor);
        option.setBackgroundColor(backgroundColor);
        // A null logo leaves Option without a logo, which is how the shorter overloads pass "no
        // logo".
        if(logo != null){
            option.setLogo(logo);
        }
        return QRCodeWriter.encode2Bitmap(content, width, height, option);
    }


    /**
     * Computed once when the class is loaded, from the external storage root at that moment.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory()
            + "/DCIM";


    /**
     * Returns false when storage is not writable, when the stream cannot be opened, or when
     * compression fails; createNewFile can throw IOException to the caller.
     */
    public static boolean saveQrImage2DCIM(Context context, Bitmap bitmap, String fileName) throws IOException {

        // Writing needs a mounted volume that is not read-only; otherwise nothing is created.
        boolean sdCardExist = isExternalStorageAvailable()
                && !isExternalStorageReadOnly();
        if (!sdCardExist) {
            return false;
        }
        File saveFile = new File(SAVE_PATH);
        FileOutputStream outStream = null;
        if (!saveFile.exists()) {
            // mkdir creates only the last folder, so the storage root must already exist.
            saveFile.mkdir();
        }
        // The ".png" suffix is added here, so callers pass a bare name; for example "invite"
        // becomes DCIM/invite.png.
        File file = new File(SAVE_PATH, fileName + ".png");
        file.createNewFile();
        try {
            outStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        // If flush throws, the scan broadcast is skipped but the method still returns true after
        // closing the stream.
        try {
            outStream.flush();
            // The media-scanner broadcast makes the new file show up in gallery apps without
            // waiting for a rescan.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }




    /**
     * Returns true only for the fully mounted state; a read-only mount returns false here.
     */
    public static boolean isExternalStorageAvailable() {

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 我们可以读取和写入媒体
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a read-only mount, and false for every other state, unmounted
     * included.
     */
    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // 只能读取媒体，不能写入
            return true;
        }
        return false;
    }
}
