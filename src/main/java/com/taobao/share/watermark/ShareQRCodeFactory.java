/*
 * Wraps the scan-code encoder and decoder behind two listener callbacks. encode hands text, a
 * color, a fixed background image and a fixed size to the encoder and relays its result, posting
 * successes to the main thread. decode writes the bitmap to a fixed JPEG path in a cache
 * directory. On an AsyncTask it then looks up IEncodeService through Services and asks it to
 * decode that file path, reporting the string on the main thread.
 */
package com.taobao.share.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.service.Services;
import com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder;
import com.taobao.taobao.scancode.encode.aidlservice.Encode;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeError;
import com.taobao.taobao.scancode.encode.aidlservice.IEncodeService;
import com.taobao.taobao.scancode.encode.aidlservice.MaSizeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareQRCodeFactory
{
    private final static String TAG = "ShareQRCodeFactory_Tag";
    /**
     * The leading slash is needed because this is appended to a directory's string form.
     */
    private static String QRCODE_TEMP_NAME = "/qrcode_decode_pic_temp.jpg";
    private static String QRCODE_BG_URL = "http://img.example/tfscom/qrcode_bg-124-124.jpg";
    /**
     * Passed as the size in MaSizeType; it is the same 124 the watermark utility uses when cutting
     * the code back out.
     */
    private static int QRCODE_SIZE = 124;
    /**
     * Bound to the main looper so the encode success callback runs on the UI thread.
     */
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());
    
    public interface ShareQRCodeEncodeListener
    {
        void onSuccess(Bitmap bitmap);
        void onError();
    }
    
    public void encode(final Context context, String text, int colorData, final ShareQRCodeEncodeListener listener)
    {
        // Without a listener there is nowhere to report, so nothing is encoded.
        if (null == listener)
            return;
        Encode encode = Encode.instance(context);
        encode.encode(QRCODE_BG_URL, text, colorData, new MaSizeType(0,0, QRCODE_SIZE), false, new EncodeCallback(){

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onError(EncodeError error) throws RemoteException {
                // Unlike onSuccess this is not posted, so it runs on whatever thread the encoder
                // calls back on.
                listener.onError();
            }

            @Override
            public void onSuccess(final BitmapHolder bitmap) throws RemoteException {
                mSafeHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        listener.onSuccess(bitmap.encodeResult);
                    }
                });
            }
            
        });
    }
    
    public interface ShareQRCodeDecodeListener
    {
        void onSuccess(String url);
        void onError();
    }
    
    public void decode(final Context context, final Bitmap bitmap, final ShareQRCodeDecodeListener listener)
    {
        if (null == listener)
            return;
        if (null == bitmap)
        {
            listener.onError();
            return;
        }
        String qrcodePicTempPath = null;
        // When external storage is mounted, the first external cache dir is used, falling back to
        // the single external cache dir; otherwise the internal cache dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()))
        {
            if (context.getExternalCacheDirs().length > 0) 
            {
                qrcodePicTempPath = context.getExternalCacheDirs()[0] + QRCODE_TEMP_NAME;
            } else if (null != context.getExternalCacheDir())
            {
                qrcodePicTempPath = context.getExternalCacheDir() + QRCODE_TEMP_NAME;
            }
        }else 
        {
            qrcodePicTempPath = context.getCacheDir() + QRCODE_TEMP_NAME;
        }
        // The name is fixed, so every decode call overwrites the same file.
        final File file = new File(qrcodePicTempPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            listener.onError();
            return;
        }
        
        try {
            // Writes a quality-100 JPEG. Each failure path below closes the stream before
            // reporting onError, so the stream is not left open.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            try { fos.close(); } catch (IOException ignored) { }
            listener.onError();
            return;
        }
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            try { fos.close(); } catch (IOException ignored) { }
            listener.onError();
            return;
        }
        
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError();
            return;
        }
        
        new StringBuilder().append("Save QRCode:").append(System.currentTimeMillis());
        // Only an Activity context starts the lookup; for any other context neither listener
        // method is called.
        if (context instanceof Activity)
            new AsyncTask<String, Void, String>(){

            @Override
            public String doInBackground(String... params) {
                try
                {
                    // This runs in doInBackground, so the service lookup and the remote call
                    // happen off the main thread.
                    IEncodeService encodeService =  Services.get(context,IEncodeService.class);
                    new StringBuilder().append("Get Encode Service:").append(System.currentTimeMillis());
                    if (null != encodeService)
                        return encodeService.decodeLocalPath(params[0]);
                    else 
                    {
                        TaoLog.Logd(TAG, "can not bind to EncodeService!");
                    }
                }catch (RemoteException e) 
                {
                    e.printStackTrace();
                }
                // A missing service or a RemoteException both yield null, which onPostExecute
                // turns into onError.
                return null;
            }
            
            @Override
            public void onPostExecute(String url)
            {
                super.onPostExecute(url);
                new StringBuilder().append("Decode QRCode:").append(System.currentTimeMillis());
                // Empty and null are both treated as failure, so onSuccess always receives a
                // non-empty string.
                if (TextUtils.isEmpty(url))
                {
                    listener.onError();
                }else 
                {
                    listener.onSuccess(url);
                    new StringBuilder().append("decode qrcode success!").append(url);
                }
            }
        }.execute(qrcodePicTempPath);
    }
}
