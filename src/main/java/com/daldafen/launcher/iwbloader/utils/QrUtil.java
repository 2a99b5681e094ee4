/*
 * Builds QR code bitmaps through the szxing QRCodeWriter and writes bitmaps as PNG files into the
 * external storage DCIM folder. Every generateQrCode overload funnels into the six-argument
 * version, filling in 400x400, red on white and no logo where the caller gives none. saveBitmap
 * checks the storage state through the two state helpers before touching files, then asks the
 * media scanner to index the result. The class holds no instance state and cannot be instantiated.
 */
package com.daldafen.launcher.iwbloader.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.xcode.szxing.qrcode.Option;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrUtil {
    static {
        ReportUtil.by(-995291536);
    }

    /**
     * Resolved once when the class loads; saveBitmap writes its files directly into this folder.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    private QrUtil(){

    }

    public static Bitmap generateQrCode(String text) throws Exception{
        return generateQrCode(text, 400, 400, Color.RED, Color.WHITE, null);
    }

    public static Bitmap generateQrCode(String text, int width, int height) throws Exception{
        return generateQrCode(text, width, height, Color.RED, Color.WHITE, null);
    }

    public static Bitmap generateQrCode(String text, Bitmap bitmap) throws Exception {
        return generateQrCode(text, 400, 400, Color.RED, Color.WHITE, bitmap);
    }

    public static Bitmap generateQrCode(String text, int fcolor, int bgcolor, Bitmap bitmap) throws Exception {
        return generateQrCode(text, 400, 400, fcolor, bgcolor, bitmap);
    }

    /**
     * Colors are ARGB ints as used by android.graphics.Color; the logo is set only when non-null,
     * so a null bitmap yields a plain code.
     */
    public static Bitmap generateQrCode(String text, int width, int height, int fcolor, int bgcolor, Bitmap bitmap) throws Exception {
        Option op = new Option();
        op.setForegroundColor(fcolor);
        op.setBackgroundColor(bgcolor);
        if (bitmap != null)
            op.setLogo(bitmap);
        return QRCodeWriter.generateQRCodeWithLogo(text, width, height, op);
    }

    public static boolean saveBitmap(Context ctx, Bitmap bt, String filename) throws IOException {
        // Proceeds only when the state is exactly MEDIA_MOUNTED; the state is a single value, so
        // the read-only check cannot also be true then.
        if (!isExternalStorageWritable() || isExternalStorageReadOnly())
        {
            return false;
        }
        File folder = new File(SAVE_PATH);
        if (!folder.exists())
        {
            // mkdir creates only the final directory level; if it fails, createNewFile below
            // throws IOException to the caller.
            folder.mkdir();
        }
        // The name gets ".png" appended, e.g. "invite" becomes DCIM/invite.png; an existing file
        // of that name is kept by createNewFile and then truncated by FileOutputStream.
        File file = new File(SAVE_PATH, filename + ".png");
        FileOutputStream fileOutputStream = null;
        file.createNewFile();
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bt.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        boolean saveResult = true;
        if (fileOutputStream == null)
        {
            saveResult = false;
        }
        else
        {
            try {
                fileOutputStream.flush();
                // ask the media scanner to index the saved image
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                ctx.sendBroadcast(intent);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try {
                // Close still runs when flush or the broadcast threw, because each step has its
                // own catch; such errors are only logged and the method still returns true.
                fileOutputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return saveResult;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
