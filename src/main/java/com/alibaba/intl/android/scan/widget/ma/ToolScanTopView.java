/*
 * Draws a dimmed mask and white corner marks around a centred square finder once scanning starts,
 * and maps that square into camera-frame pixels for the scan screen. Title bar clicks go to
 * TopViewCallback (torch, album) or to the attached activity's back dispatcher. A picture picked
 * from the album is downsampled and decoded with ZXing on ScanExecutor. The result is posted back
 * to the view's thread, either to onAlbumResult or to a toast followed by restartScan. The
 * callback and activity must be set before clicks or picture results have any effect.
 */
package com.alibaba.intl.android.scan.widget.ma;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.scan.QrScanActivity;
import com.alibaba.intl.android.scan.executor.ScanExecutor;
import com.alibaba.intl.android.scan.widget.ScanTitleBar;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The layer over the camera preview: the title bar (back, flash, album) and the view finder, a
 * square in the middle with the rest dimmed. It also reads codes from a picture picked in the
 * album (with ZXing, on the scan executor).
 */
public class ToolScanTopView extends FrameLayout implements ScanTitleBar.OnScanTitleBarClickListener {

    /**
     * What the top view asks of the scan screen.
     */
    public interface TopViewCallback {
        void stopPreview(boolean dueToDialogShowing);

        void startPreview();

        void scanSuccess();

        void selectPic();

        /** Switches the torch and answers whether it is on now. */
        boolean turnTorch();

        void clearSurface();

        /**
         * This view sets it true before a picked picture is decoded, and false only when no code
         * was found.
         */
        void setOnAlbumRecognized(boolean recognized);

        void turnEnvDetection(boolean open);

        /**
         * Gets the first code decoded from a picked picture; on this path setOnAlbumRecognized is
         * not set back to false here.
         */
        void onAlbumResult(MaScanResult result);
    }

    /** The finder's side as a share of the shorter side of the preview. */
    private static final float FINDER_RATIO = 0.7f;
    /** A picked picture is scaled down until its longer side is at most this many pixels. */
    private static final int MAX_PICTURE_SIDE = 1600;

    /**
     * ARGB 0x99000000 is black at alpha 153 of 255, so the preview stays visible through the mask.
     */
    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In view pixels; it stays empty until the first size change, and onDraw skips drawing while
     * it is empty.
     */
    private final Rect finderRect = new Rect();
    private final ScanTitleBar titleBar;
    private TopViewCallback topViewCallback;
    private QrScanActivity activity;
    /**
     * Only ever set to true in this class, by onStartScan.
     */
    private boolean scanning;
    /**
     * The finder's width in preview pixels from the last getScanRect call; 0 before the first one.
     */
    private float cropWidth;
    private int avgGray = -1;
    private float maProportion;

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this line the mask and corners would
        // never be drawn.
        setWillNotDraw(false);
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
        titleBar = new ScanTitleBar(context);
        titleBar.setOnScanTitleBarClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
        // The 48dp title bar sits just below the status bar, which may have a height of 0.
        params.topMargin = statusBarHeight();
        addView(titleBar, params);
    }

    public void setTopViewCallback(TopViewCallback callback) {
        topViewCallback = callback;
    }

    public void attachActivity(QrScanActivity activity) {
        this.activity = activity;
    }

    public void detachActivity() {
        activity = null;
    }

    /** The finder is drawn from the first scan on. */
    public void onStartScan() {
        scanning = true;
        // Redraws so that onDraw runs with scanning now true.
        invalidate();
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void onGetAvgGray(int gray) {
        avgGray = gray;
    }

    public void onGetMaProportion(float proportion) {
        maProportion = proportion;
    }

    /**
     * The part of the camera frame to read: the finder square of a preview of the given size, in
     * the frame's pixels (the back camera's frames lie on their side of the upright preview). With
     * no camera, the square in the preview's pixels.
     */
    public Rect getScanRect(Camera camera, int previewWidth, int previewHeight) {
        // Example: a 1080x1920 preview gives side 756, left 162, top 582, so the rect is (162,
        // 582, 918, 1338).
        Rect viewRect = finderRect(previewWidth, previewHeight);
        cropWidth = viewRect.width();
        Camera.Size size = null;
        if (camera != null) {
            try {
                // getParameters can throw, for instance on a released camera; the view rect is
                // then returned unchanged.
                size = camera.getParameters().getPreviewSize();
            } catch (RuntimeException e) {
                size = null;
            }
        }
        if (size == null || previewWidth <= 0 || previewHeight <= 0) {
            return viewRect;
        }
        int frameWidth = size.width;
        int frameHeight = size.height;
        // Swaps axes: frame x comes from view y, and frame y is frameHeight minus the scaled view
        // x. With a 1920x1080 frame, the example rect becomes (582, 162, 1338, 918). Integer
        // division truncates each edge.
        return new Rect(viewRect.top * frameWidth / previewHeight,
                frameHeight - viewRect.right * frameHeight / previewWidth,
                viewRect.bottom * frameWidth / previewHeight,
                frameHeight - viewRect.left * frameHeight / previewWidth);
    }

    /**
     * Reads the codes of a picked picture; the first one read goes to the scan screen. When none
     * is found the user is told so and scanning goes on.
     */
    public void onPictureSelected(final Uri uri) {
        // Captured once, so the result goes to the callback that was set when the picture arrived.
        final TopViewCallback callback = topViewCallback;
        if (callback == null || uri == null) {
            return;
        }
        callback.setOnAlbumRecognized(true);
        final Context appContext = getContext().getApplicationContext();
        ScanExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a ScanExecutor thread; it returns null on any failure.
                final MaScanResult result = decodePicture(appContext, uri);
                // View.post brings the result back to the UI thread before the callback or Toast
                // is touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onAlbumResult(result);
                            return;
                        }
                        callback.setOnAlbumRecognized(false);
                        Toast.makeText(appContext, R.string.scan_no_code_found, Toast.LENGTH_SHORT).show();
                        // Read at result time, since detachActivity may have cleared it while
                        // decoding ran.
                        QrScanActivity scanActivity = activity;
                        if (scanActivity != null) {
                            scanActivity.restartScan();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onFlashClicked() {
        if (topViewCallback == null) {
            return;
        }
        // turnTorch returns the new torch state, and the flash button's selected state is made to
        // match it.
        boolean on = topViewCallback.turnTorch();
        View flash = titleBar.findViewById(R.id.scan_top_toggle_flash);
        if (flash != null) {
            flash.setSelected(on);
        }
    }

    @Override
    public void onBackClicked() {
        // Goes through the dispatcher, so registered back callbacks get the press first.
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onAlbumClicked() {
        if (topViewCallback != null) {
            topViewCallback.selectPic();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change, so the drawn finder always fits the current view size.
        finderRect.set(finderRect(w, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanning || finderRect.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Four strips, top, left, right and bottom, cover everything outside the finder without
        // overlapping.
        canvas.drawRect(0, 0, w, finderRect.top, maskPaint);
        canvas.drawRect(0, finderRect.top, finderRect.left, finderRect.bottom, maskPaint);
        canvas.drawRect(finderRect.right, finderRect.top, w, finderRect.bottom, maskPaint);
        canvas.drawRect(0, finderRect.bottom, w, h, maskPaint);
        // Each corner gets two bars, 20dp long and 3dp thick, drawn inside the finder square.
        int len = dp(20);
        int thick = dp(3);
        Rect r = finderRect;
        canvas.drawRect(r.left, r.top, r.left + len, r.top + thick, cornerPaint);
        canvas.drawRect(r.left, r.top, r.left + thick, r.top + len, cornerPaint);
        canvas.drawRect(r.right - len, r.top, r.right, r.top + thick, cornerPaint);
        canvas.drawRect(r.right - thick, r.top, r.right, r.top + len, cornerPaint);
        canvas.drawRect(r.left, r.bottom - thick, r.left + len, r.bottom, cornerPaint);
        canvas.drawRect(r.left, r.bottom - len, r.left + thick, r.bottom, cornerPaint);
        canvas.drawRect(r.right - len, r.bottom - thick, r.right, r.bottom, cornerPaint);
        canvas.drawRect(r.right - thick, r.bottom - len, r.right, r.bottom, cornerPaint);
    }

    private static Rect finderRect(int width, int height) {
        // Truncates to int; with width 1081 the side stays 756 and left rounds down to 162.
        int side = (int) (Math.min(width, height) * FINDER_RATIO);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    private static MaScanResult decodePicture(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. Example: 4000x3000 tries 4000,
            // then 2000, then 1000, giving inSampleSize 4 and about 1000x750 pixels.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_PICTURE_SIDE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            // Reopened because the first stream was read and closed in the bounds pass.
            if (in == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel; 1000x750 needs 750000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER makes ZXing spend more time looking for a code.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            MultiFormatReader reader = new MultiFormatReader();
            Result result;
            try {
                // HybridBinarizer is tried first and GlobalHistogramBinarizer after a
                // ReaderException; a second failure throws and is caught below as null.
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            } catch (ReaderException e) {
                result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            }
            return toMaScanResult(result);
        } catch (Exception e) {
            return null;
        } finally {
            if (bitmap != null) {
                // Freed once its pixels have been copied, on success and on failure alike.
                bitmap.recycle();
            }
        }
    }

    /** Two-dimensional codes are QR, the others BAR. */
    private static MaScanResult toMaScanResult(Result result) {
        MaScanResult maScanResult = new MaScanResult();
        maScanResult.text = result.getText();
        BarcodeFormat format = result.getBarcodeFormat();
        // QR_CODE, DATA_MATRIX, AZTEC, PDF_417 and MAXICODE count as two-dimensional; all other
        // formats, such as EAN_13, become BAR.
        boolean twoDimensional = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX
                || format == BarcodeFormat.AZTEC || format == BarcodeFormat.PDF_417 || format == BarcodeFormat.MAXICODE;
        maScanResult.type = twoDimensional ? MaScanType.QR : MaScanType.BAR;
        return maScanResult;
    }

    private int dp(int value) {
        // Truncates after scaling; at density 3, 48dp gives 144 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status bar height resource and uses 0 when it is not found.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
