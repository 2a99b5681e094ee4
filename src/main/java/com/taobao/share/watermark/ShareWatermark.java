/*
 * Hides text in an image by encoding it as a QR code and drawing that code into the image's
 * lower-right corner, and recovers it by cutting that corner out again. Embedding goes through
 * ShareQRCodeFactory.encode and then QRCodeWatermarkUtility.addQRCodeToImage. Extraction cuts the
 * corner out, confirms with QRCodeChecker that it holds a code, and cuts a wider area with margin.
 * That area is decoded to a URL through ShareQRCodeFactory.decode, and the URL is turned into the
 * result through the IShareDecodeURL service. Each stage reports failure through the listener's
 * onError, sometimes with a code and message and sometimes with nulls.
 */
package com.taobao.share.watermark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taobao.android.service.Services;
import com.taobao.share.aidl.IShareDecodeURL;
import com.taobao.share.aidl.QRCodeChecker;

public class ShareWatermark
{
    private final static String TAG = "ShareWatermark_Tag";
    /**
     * Must match the 124-pixel code size used when embedding, or the extraction offsets will not
     * line up.
     */
    private static final int QRCODE_SIZE = 124;
    
    public interface WatermarkEmbedListener
    {
        void onSuccess(Bitmap bitmap);
        void onError(String code, String msg);
    }
    
    public interface WatermarkExtractListener
    {
        void onSuccess(String url);
        void onError(String code, String msg);
    }
    
    public static void hideTextToBitmap(Context context, String text, final Bitmap bitmap, final WatermarkEmbedListener listener )
    {
        hideTextToBitmap(context, text, bitmap, 0, listener);
    }
    public static void hideTextToBitmap(Context context, String text, final Bitmap bitmap, int colorData, final WatermarkEmbedListener listener )
    {
        if (null == listener)
            return;
        ShareQRCodeFactory shareQRCodeFactory = new ShareQRCodeFactory();
        shareQRCodeFactory.encode(context, text, colorData, new ShareQRCodeFactory.ShareQRCodeEncodeListener(){

            @Override
            public void onSuccess(Bitmap bitmap1) {
                // Posted through the factory's main-looper handler. addQRCodeToImage recycles both
                // the caller's bitmap and the generated code, and returns null when the code does
                // not fit, in which case onSuccess receives null.
                Bitmap bitmap2 = QRCodeWatermarkUtility.addQRCodeToImage(bitmap, bitmap1);
                listener.onSuccess(bitmap2);
            }

            @Override
            public void onError() {
                // Encoder failures carry no code or message.
                listener.onError(null, null);
            }
        });
    }
    
    /**
     * 将图片插入系统相册并通知媒体扫描
     */
    private static void insertImageToMediaStore(Context context, Bitmap bitmap)
    {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "分享态度", "分享内容");
        if (null == url)
        {
            return;
        }

        Uri uri = Uri.parse(url);

        // The inserted image's row is queried for its DATA column to get a file path for the
        // scanner broadcast; a null cursor throws rather than returning.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        String path = null;
        try {
            // Anything but exactly one row leaves path null, which skips the broadcast but still
            // shows the toast.
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                path = null;
            } else
            {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            cursor.close();
        }

        // Notify the media scanner.
        if (!TextUtils.isEmpty(path))
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
    }

    public static void parseTextFromBitmap(final Context context, final Bitmap bitmap, final WatermarkExtractListener listener)
    {
        if (null == listener)
            return;
        new StringBuilder().append("Befor Parse:").append(System.currentTimeMillis());
        if (null == bitmap)
        {
           listener.onError("NO_BITMAP", "bitmap is null");
           return;
        }
        // A tight cut of just the code area, used only to check whether a code is present.
        Bitmap qrcodeBitmap = QRCodeWatermarkUtility.getQRCodeFromImage(bitmap);
        if (null == qrcodeBitmap)
        {
           listener.onError("NO_QRCODE", "QRCode is null");
           return;
        }
        QRCodeChecker.checkQRCode(context, qrcodeBitmap, new QRCodeChecker.QRCodeParseListener(){
            
            @Override
            public void setResult(boolean result)
            {
                if (!result)
                {
                    listener.onError("NOT_QRCODE", "非二维码图片");
                    new StringBuilder().append("Not QRCode:").append(System.currentTimeMillis());
                }else {
                    // This is a wider crop with margin. On a 750-wide image rightDis is 174,
                    // bottomDis 250, width 174 and height 214. It covers x from 576 to 750 and y
                    // from h-250 to h-36, leaving 25 pixels on each side of the code horizontally
                    // and 45 above and below it.
                    float scale = bitmap.getWidth() / 750f;
                    int rightDis = (int)((QRCODE_SIZE + 50) * scale);
                    int bottomDis = (int)((QRCODE_SIZE + 126) * scale);
                    int oWidth = rightDis;
                    int oHeight = (int)(bottomDis - scale * 36);
                    // A null crop is passed on unchanged, and the factory's decode reports it as
                    // onError.
                    Bitmap src = QRCodeWatermarkUtility.getQRCodeFromImage(bitmap,
                            rightDis, bottomDis, oWidth, oHeight);
                    decode(context, src, listener);
                }
            }
        });
    }
    
    private static void decode(final Context context, Bitmap bitmap, final WatermarkExtractListener listener)
    {
        new StringBuilder().append("QRCode:").append(System.currentTimeMillis());
        ShareQRCodeFactory shareQRCodeFactory = new ShareQRCodeFactory();
        shareQRCodeFactory.decode(context, bitmap, new ShareQRCodeFactory.ShareQRCodeDecodeListener(){

            @Override
            public void onSuccess(final String url) {
                if (!TextUtils.isEmpty(url))
                {
                    // The decoded URL goes to IShareDecodeURL, and that service's reply is what
                    // the listener finally receives.
                    decodeText(context, url, listener);
                    new StringBuilder().append("get url success").append(url).append(":").append(System.currentTimeMillis());
                }
                else 
                {
                    listener.onError(null, null);
                }
            }

            @Override
            public void onError() {
                listener.onError(null, null);
            }
            
        });
    }
    
    private static void decodeText(final Context context, final String url, final WatermarkExtractListener listener)
    {
        if (TextUtils.isEmpty(url))
        {
            listener.onError(null, null);
            return;
        }

        // As in the factory, the service lookup only runs for an Activity context; otherwise the
        // caller gets onError with nulls.
        if (context instanceof Activity)
            new AsyncTask<String, Void, String>(){

                @Override
                public String doInBackground(String... params) {
                    try
                    {
                        // This runs in the background; a non-null reply, including an empty
                        // string, reaches onSuccess.
                        IShareDecodeURL shareDecodeURL =  Services.get(context,IShareDecodeURL.class);
                        if (null != shareDecodeURL)
                            return shareDecodeURL.decodeURL(params[0]);
                        else 
                        {
                            Log.w(TAG, "QRCode failed : can not bind to QRCodeParserService");
                        }
                    }catch (RemoteException e) 
                    {
                        e.printStackTrace();
                    }
                    return null;
                }
                
                @Override
                public void onPostExecute(String url)
                {
                    // A null result means the service is missing or the remote call threw; that
                    // is reported as onError with a null code and message.
                    if (null == url)
                        listener.onError(null, null);
                    else
                        listener.onSuccess(url);
                }
            }.execute(url);
        else 
        {
            listener.onError(null, null);
        }
    }
}
