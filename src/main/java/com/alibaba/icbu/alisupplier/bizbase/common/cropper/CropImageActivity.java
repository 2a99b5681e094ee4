/*
 * Runs the crop screen. onCreate reads the params from the intent, decodes the picture with
 * loadBitmap, builds the layout in code and sets up a FixedCropImageView from the params. OK calls
 * finishWithCrop, which saves the crop or the whole picture under the cache directory and sets the
 * success result. Each failure goes through fail, which shows a toast, sets the fail result and
 * finishes. mParams and mBitmap are set once in onCreate and read later by the OK handler.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropImageParams;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ThumbnailUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The crop screen. It takes a {@link CropImageParams} under {@link #PARAMS_KEY}: the picture
 * ("fileurl" with a file path, or "base64" with the encoded picture), how the crop box may change
 * (mFixedRatio), its starting size or ratio (clipWidth x clipHeight), the largest result
 * (maxWidth x maxHeight), and the output format and quality. OK writes the crop to a file and
 * returns RESULT_OK with RESPONSE {"success":{"res":"{\"data\":\"<file path>\"}"}}; Cancel, Back
 * or a failure return RESULT_CANCELED with RESPONSE {"fail":...}.
 */
public class CropImageActivity extends BaseFragmentActivity {

    private static final String TAG = "CropImageActivity";
    /** The key the callers put the params under. */
    private static final String PARAMS_KEY = "com.taobao.daldafen.biz.protocol.ProtocolManager.ser";
    private static final String TYPE_FILE_URL = "fileurl";
    private static final String TYPE_BASE64 = "base64";
    private static final String FILE_PREFIX = "file://";
    private static final String CROP_DIR = "crop";

    private CropImageParams mParams;
    private FixedCropImageView mCropView;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An extra of any other type is treated as missing.
        Object params = getIntent() == null ? null : getIntent().getSerializableExtra(PARAMS_KEY);
        mParams = params instanceof CropImageParams ? (CropImageParams) params : null;
        mBitmap = mParams == null ? null : loadBitmap(mParams);
        // A null bitmap covers missing params, empty data, an unknown type and an unreadable
        // picture. fail finishes before any view is built, so mCropView stays null.
        if (mBitmap == null) {
            fail("picture not readable");
            return;
        }
        buildViews();
        configureCropView();
        mCropView.setImageBitmap(mBitmap);
    }

    private void buildViews() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.BLACK);
        mCropView = new FixedCropImageView(this);
        // Height 0 with weight 1 gives the crop view all the height the button bar leaves.
        content.addView(mCropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton(R.string.cancel);
        TextView ok = barButton(R.string.common_ok);
        // Width 0 and weight 1 on both buttons split the bar evenly.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so it sets the same fail result as Back.
                onBackPressed();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCrop();
            }
        });
    }

    private TextView barButton(int textRes) {
        TextView button = new TextView(this);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // Turns 16dp into pixels; at density 3 that is 48px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void configureCropView() {
        // A null mFixedRatio counts as nonfixed, and any value other than fixedRatio or fixedSize
        // gives a free box.
        switch (mParams.mFixedRatio == null ? CropImageParams.FixedRatio.nonfixed : mParams.mFixedRatio) {
            case fixedRatio:
                mCropView.setFixedType(CropImageViewParams.FixedTYPE.FIXEDRATIO);
                break;
            case fixedSize:
                mCropView.setFixedType(CropImageViewParams.FixedTYPE.FIXEDSIZE);
                break;
            default:
                mCropView.setFixedType(CropImageViewParams.FixedTYPE.NONE);
                break;
        }
        // Without a positive size the box starts from the view's own shape.
        if (mParams.clipWidth > 0 && mParams.clipHeight > 0) {
            mCropView.setInitSize(mParams.clipWidth, mParams.clipHeight);
        }
        // A non-positive maximum means no limit (Integer.MAX_VALUE).
        mCropView.setMaxSize(mParams.maxWidth > 0 ? mParams.maxWidth : Integer.MAX_VALUE,
                mParams.maxHeight > 0 ? mParams.maxHeight : Integer.MAX_VALUE);
        mCropView.setNeedInitCrop(mParams.needInitCrop);
    }

    /**
     * Decodes the picture at no more than twice the screen's longer side, turned upright by its
     * EXIF orientation. Null when it can't be read.
     */
    private Bitmap loadBitmap(CropImageParams params) {
        if (params.data == null || params.data.length() == 0) {
            return null;
        }
        // For a 1080x2340 screen, maxSide is 4680.
        int maxSide = 2 * Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        try {
            if (TYPE_FILE_URL.equalsIgnoreCase(params.type)) {
                String path = params.data.startsWith(FILE_PREFIX) ? params.data.substring(FILE_PREFIX.length()) : params.data;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // Only pictures read from a file are turned by the degrees ThumbnailUtils reads
                // for the path.
                return rotate(bitmap, ThumbnailUtils.getRotate(path));
            } else if (TYPE_BASE64.equalsIgnoreCase(params.type)) {
                // Android's Base64.decode throws IllegalArgumentException on bad input, which the
                // catch below turns into a null result.
                byte[] bytes = Base64.decode(params.data, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            // Catching OutOfMemoryError makes a picture too large to decode end in fail instead of
            // a crash.
            LogUtil.e(TAG, "loadBitmap failed: " + e);
        }
        // A type that is neither fileurl nor base64 also gives null.
        return null;
    }

    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        // Doubles the sample until both sides fit. For 6000x4000 with maxSide 4680: at 1 the width
        // is 6000 > 4680; at 2 it is 3000x2000, so 2 is returned. An unreadable size (-1) skips
        // the loop and gives 1.
        while (width / sample > maxSide || height / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** With needClip off, the whole picture is returned. */
    private void finishWithCrop() {
        // When needClip is on, the crop view's output is saved.
        Bitmap result = mParams.needClip ? mCropView.getCropImage() : mBitmap;
        if (result == null) {
            fail("crop failed");
            return;
        }
        // Any format other than "png" is saved as JPEG.
        boolean png = "png".equalsIgnoreCase(mParams.format);
        File dir = new File(getCacheDir(), CROP_DIR);
        // A timestamp in the name keeps one crop from overwriting the last.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        // Clamps quality to 0..100, so 120 becomes 100 and -5 becomes 0. PNG ignores it.
        int quality = Math.max(0, Math.min(100, mParams.quality));
        OutputStream out = null;
        try {
            // The crop directory is created when missing; if it can't be made, the save fails.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            out = new FileOutputStream(file);
            // A false return from compress becomes an IOException, so it takes the same fail path.
            if (!result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "save failed: " + e);
            fail("crop not saved");
            return;
        } finally {
            // The stream is closed on both success and failure.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // The data is written before close; nothing more to do.
                }
            }
        }
        try {
            // res carries the data object as a JSON string, not as a nested object.
            JSONObject res = new JSONObject().put("data", file.getAbsolutePath());
            setSuccessResult(new JSONObject().put("res", res.toString()).toString());
        } catch (JSONException e) {
            fail("crop not saved");
            return;
        }
        // The activity finishes only after the result is set.
        finish();
    }

    private void fail(String reason) {
        LogUtil.w(TAG, reason);
        ToastUtils.showShort(this, getString(R.string.cropper_failed));
        String content = "{}";
        try {
            // The fail result carries the reason under "msg".
            content = new JSONObject().put("msg", reason).toString();
        } catch (JSONException ignored) {
            // "{}" stands.
        }
        setFailResult(content);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fail result is set before super finishes the activity, so Back returns
        // RESULT_CANCELED.
        setFailResult(null);
        super.onBackPressed();
    }
}
