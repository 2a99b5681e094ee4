/*
 * Runs a full-screen camera screen for card recognition: a picture taken with the camera, or one
 * picked from the gallery, is turned into JPEG data and uploaded, and the returned file id is sent
 * for recognition. The camera opens only when the surface exists and the doAllow path has been
 * reached from onResume, tracked through hasSurface. The capture callback hands the bytes to a
 * worker thread, which scales, rotates and compresses them. Upload results come back through a
 * Handler bound to this activity, whose messages drive recognition and close the shared progress
 * dialog. A recognition result is returned either as an activity result or as a broadcast, and
 * then the screen finishes.
 */
package com.alibaba.icbu.ocr.sdk.camera;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.icbu.ocr.FileUploadService;
import com.alibaba.icbu.ocr.SecureFileUploadService;
import com.alibaba.icbu.ocr.UploadCallback;
import com.alibaba.icbu.ocr.sdk.OcrBaseActivity;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.R;
import com.alibaba.icbu.app.seller.util.BackButtonOnClickListener;
import com.alibaba.icbu.ocr.sdk.listener.CameraMotionEventListener;
import com.alibaba.icbu.ocr.sdk.listener.CameraOrientationEventListener;
import com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.ocean.OceanHelper;
import com.alibaba.icbu.ocr.sdk.utils.ImageUtils;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.ocr.sdk.utils.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraActivity extends OcrBaseActivity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {
    /**
     * Path given as the compressed copy in the result. It is set to the gallery file path, or to
     * the saved photo path when photos are kept, and stays null otherwise.
     */
    String mCameraPath = null;
    private Intent resultIntent;
    private static final String TAG = CameraActivity.class.getSimpleName();

    private CameraManager cameraManager;
    private ImageView back;
    private ImageView flash;
    private ImageView select;
    private View take;

    private View text_direction;
    private View focusIndex;
    private View help ;
    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;
    /**
     * Torch state toggled by the flash button; it starts off.
     */
    private boolean toggleLight;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera is opened only while this
     * holds.
     */
    private boolean hasSurface;
    /**
     * Created along with the activity, so its messages run on that thread, which handleMessage
     * relies on for UI work.
     */
    private Handler handler = new Handler(this);

    private CameraOrientationEventListener mOrientationListener;

    /**
     * Shared by the capture and gallery paths; each place that closes it goes through
     * UIHelper.closeProgress.
     */
    private ProgressDialog progressDialog;
    private CameraMotionEventListener sensorEventListener;

    public static final int PERMISSION_REQUEST_CODE_CAMERA = 1000;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    public static final int SELECT_PIC = 1001;

    /**
     * Message codes read by handleMessage; MSG_OCR carries the uploaded file id in obj.
     */
    public static int MSG_OOM = 1001;
    public static int MSG_OCR = 1002;
    public static int MSG_OR = 1003;
    public static int MSG_AUTO_TAKE_PICTURE = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.card_camera);
        resultIntent = new Intent();
        initView();
    }



    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        flash = (ImageView) findViewById(R.id.flash);
        select = (ImageView) findViewById(R.id.select);
        take = findViewById(R.id.take);
        text_direction = findViewById(R.id.text_direction);
        help = findViewById(R.id.help);
        focusIndex = findViewById(R.id.focus_index);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.setOnTouchListener(this);

        back.setOnClickListener(new BackButtonOnClickListener(this));
        flash.setOnClickListener(this);
        select.setOnClickListener(this);
        take.setOnClickListener(this);
        cameraManager = new CameraManager(this);
        // The motion listener is given this handler so it can post messages to handleMessage.
        sensorEventListener = new CameraMotionEventListener(this, handler);
        // Forwards each orientation change to updateInterfaceOrientation, so the controls turn
        // with the device while the layout stays fixed.
        mOrientationListener = new CameraOrientationEventListener(this, cameraManager) {
            @Override
            public void updateInterfaceOrientation(int orientation) {
                CameraActivity.this.updateInterfaceOrientation(orientation);
            }
        };
        initConfig();
    }

    public void initConfig() {
        // Hides the gallery button when the config forbids picking photos; INVISIBLE keeps its
        // space in the layout.
        if(!OcrSDK.getInstance().getOcrConfig().isCanChoosePhoto()){
            select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * MSG_OOM only closes the dialog. MSG_AUTO_TAKE_PICTURE captures only when auto capture is on
     * in the config. MSG_OCR sends the uploaded file id for recognition. Any other code is ignored
     * but still reported as handled.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_OOM) {
            UIHelper.closeProgress(progressDialog);
        } else if (msg.what == MSG_AUTO_TAKE_PICTURE) {
            Logger.d(TAG, "auto take picture:" + System.currentTimeMillis() / 100);
            if(OcrSDK.getInstance().getOcrConfig().isCanAutoTakePhoto()){
                cameraManager.takePicture(null, null, myjpegCallback);
            }
        }else if (msg.what == MSG_OCR) {
            final String fileName = (String) msg.obj;
            // On success the result is built from the file id as the server name, no raw path,
            // mCameraPath as the compressed path, and the raw JSON reply.
            OceanHelper.doRecognizeImg(fileName, OcrSDK.getInstance().getOcrConfig().getOcrtype(), new OceanHelper.IOceanCallBack() {
                public void onSuccess(String str) {
                    UIHelper.closeProgress(progressDialog);
                    Logger.d(TAG, "doRecognizeImg onSuccess: " + str);
                    CardFace cardFace = new CardFace();
                    cardFace.setFile_server_name(fileName);
                    cardFace.setRawPath(null);
                    cardFace.setCompressedPath(mCameraPath);
                    cardFace.setOld_json(str);

                    // When the screen was launched with forResult set, the result goes back on the
                    // launching intent; otherwise it is broadcast under the OCR result action to
                    // any registered receiver.
                    if (getIntent().getBooleanExtra("forResult", false)) {
                        final Intent intent = getIntent();
                        intent.putExtra("face", cardFace);
                        CameraActivity.this.setResult(Activity.RESULT_OK, intent);
                    } else {
                        final Intent intent = new Intent("com.alibaba.icbu.ocr.sdk.intent.action.ACTION_OCR_RESULT");
                        intent.putExtra("face", cardFace);
                        sendBroadcast(intent);
                    }
                    // The optional SDK service is told of success in either case, before the
                    // screen closes.
                    if(OcrSDK.getInstance().getIService() != null) {
                        OcrSDK.getInstance().getIService().takeRequestSuccess(cardFace);
                    }
                    finish();
                }
                public void onFailed(String code, String message) {
                    UIHelper.closeProgress(progressDialog);
                    Logger.e(TAG, "doRecognizeImg onFailed: " + message);
                    if(OcrSDK.getInstance().getIService() != null) {
                        if(OcrSDK.getInstance().getIService() != null) {
                            OcrSDK.getInstance().getIService().takeRequestFail(code, message);
                        }
                    }
                    // On failure the caller gets RESULT_CANCELED with no data, and the screen
                    // closes.
                    CameraActivity.this.setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }
        return true;
    }
    /**
     * Turns each control to the device angle. The views animate from their current rotation, so
     * repeated calls blend into one another.
     */
    public void updateInterfaceOrientation(int deviceOrientation) {
        setViewRotation(take, deviceOrientation);
        setViewRotation(text_direction, deviceOrientation);
        setViewRotation(help, deviceOrientation);
        setViewRotation(select, deviceOrientation);
        setViewRotation(flash, deviceOrientation);
        setViewRotation(back, deviceOrientation);

    }

    public static void setViewRotation(View view, float rotation) {
        // Animates the rotation property from its current value to the target over 200 ms, slowing
        // toward the end; going from 0 to 90 turns the view a quarter turn clockwise.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), rotation);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200).start();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.flash) {
            // Flips the torch and the icon together so the image matches toggleLight.
            if (!toggleLight) {
                toggleLight = true;
                flash.setImageResource(R.drawable.card_camera_flash_on);
                cameraManager.setTorch(true);
            } else {
                toggleLight = false;
                flash.setImageResource(R.drawable.card_camera_flash_off);
                cameraManager.setTorch(false);
            }
        } else if (v.getId() == R.id.select) {
            // Opens the system picker for external images; the chosen item comes back through
            // onActivityResult under SELECT_PIC.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PIC);
        } else if (v.getId() == R.id.take) {
            Logger.d(TAG, "onClick:" + System.currentTimeMillis() / 100);
            cameraManager.takePicture(null, null, myjpegCallback);
            // Orientation updates stop once a picture is requested, freezing the controls; a later
            // doAllow turns them on again.
            mOrientationListener.disable();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PIC:
                // Only a pick that returns a Uri is handled; a cancelled pick leaves the screen as
                // it is.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // ImageUtils turns the content Uri into a file path, which is opened below. If
                    // the file cannot be opened, the exception is printed and nothing else
                    // happens.
                    mCameraPath = ImageUtils.getPath(CameraActivity.this, uri);
                    try {
                        // Shows the progress dialog before the upload of the chosen gallery image
                        // starts, so that a failure, which may come at once, finds it to close. It
                        // is closed on upload failure or after recognition.
                        FileInputStream fis = new FileInputStream(mCameraPath);
                        progressDialog = UIHelper.showProDialogWithoutCancelable(CameraActivity.this, "", "Loading");
                        doOcr(fis);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the stream under the name test.jpg. Camera captures call this from the worker
     * thread, and gallery picks call it from the UI thread. Success hands the file id to the
     * handler as MSG_OCR, so recognition starts on the handler's thread. Failure closes the dialog
     * and restarts the preview on the UI thread. Progress updates are ignored.
     */
    private void doOcr(InputStream fis){
        FileUploadService fileUploadService =new SecureFileUploadService();
        try {
            fileUploadService.doUploadImage("test.jpg", fis, new UploadCallback() {

                @Override
                public void onProgressUpdate(double v) {

                }

                @Override
                public void onUploadSuccess(String fileId) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_OCR;
                    msg.obj = fileId;
                    handler.sendMessage(msg);
                }

                @Override
                public void onUploadFail(String errorMsg) {
                    UIHelper.closeProgress(progressDialog);
                    Logger.e(TAG, "FileServer2 onUploadFail: " + errorMsg);
                    // The screen stays open: the preview, stopped when a picture was taken, runs
                    // again so that another picture can be taken.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraManager.startPreview();
                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Shows the dialog and stops the preview so the frame stays still, then moves decoding and
     * upload to a new thread so the callback returns at once.
     */
    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(final byte[] data, Camera camera) {
            progressDialog = UIHelper.showProDialogWithoutCancelable(CameraActivity.this, "", "Loading");
            cameraManager.stopPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postData(data);
                }
            }).start();
        }
    };

    /**
     * Decodes the JPEG, scales and rotates it, recompresses it at quality 80 and starts the
     * upload. When the config keeps photos, it also writes the same bytes to a new file and
     * refreshes the gallery with it.
     */
    private void postData(byte[] data){
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Compensation is subtracted from 90: compensation 0 gives a 90 degree turn, 90 gives
            // none, and 180 gives -90.
            final int rotation = 90 - mOrientationListener.getmOrientationCompensation();
            Camera.Size ss = cameraManager.getPictureSize();
            // Width is capped at targetPictureWidth. A picture size at or below the cap keeps its
            // own width, so the image is not enlarged past it.
            int targetWeight = CameraManager.targetPictureWidth;
            if(ss != null && ss.width <= CameraManager.targetPictureWidth) {
                targetWeight = ss.width;
            }
            // Height follows the picture's aspect ratio, rounded to the nearest pixel, and 0.75 is
            // used when no size is known. For 1280 by 960 within the cap, the ratio is 0.75 and
            // 1280*0.75+0.5 = 960.5, which is cast to 960.
            float ratio = ss==null?0.75f:(1.0f*ss.height/ss.width);
            int targetHeight =(int)(targetWeight * ratio + 0.5f );
            Bitmap scaledBitmap = ImageUtils.getScaledAndRotatedBitmap(bitmap, targetWeight, targetHeight, rotation);
            // The original is recycled only when a new bitmap came back, because the returned one
            // is still needed for compress below. The gc calls try to free the large buffer before
            // compressing.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
                System.gc();
                System.runFinalization();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            // The upload starts before the optional save, so mCameraPath is assigned only after
            // doOcr has returned.
            doOcr(new ByteArrayInputStream(baos.toByteArray()));
            if(OcrSDK.getInstance().getOcrConfig().isSavephoto()) {
                // Names the file after the capture time in epoch milliseconds.
                File file = createCameraFile("OCR_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(baos.toByteArray());
                    mCameraPath = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {

                        }
                    }
                }
                refreshGallery(file);
            }
        } catch (OutOfMemoryError e) {
            Logger.d(TAG , "OutOfMemoryError");
            System.gc();
            handler.sendEmptyMessage(MSG_OOM);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From Android M, the camera permission is requested through the base class after the
        // first layout pass. The listener removes itself so the request is made once per layout it
        // waits for. Older versions skip the request and go straight to doAllow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    getPermission(new int[]{R.string.card_permission_camera_rationale}, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
                }
            });

        } else {
            doAllow(new String[] {Manifest.permission.CAMERA});
        }

        // The callback is added only while no surface exists, and surfaceCreated then opens the
        // camera. When a surface is already there, doAllow opens it instead.
        if (!hasSurface) {
            surfaceHolder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS is ignored from API 11 and matters only for camera
            // previews on older releases.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }



    @Override
    public void doAllow(String[] permissions) {
        if (hasSurface) {
            initCamera(surfaceHolder);
        }
        mOrientationListener.enable();
        sensorEventListener.enable();
    }

    /**
     * Without camera permission the screen just closes.
     */
    public void doDeny(String[] permissions) {
        finish();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps the camera from being opened twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opening the driver binds the preview to this holder; any error is printed and swallowed.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
        mOrientationListener.disable();
        sensorEventListener.disable();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focus is requested only on an open camera, but the indicator is drawn either way.
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.startFocus();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(focusIndex.getLayoutParams());
        // Places the indicator's top-left corner 60 px above and to the left of the touch; a touch
        // at (300, 400) gives margins 240 and 340.
        int leftMargin = (int) event.getX() - 60;
        int topMargin = (int) event.getY() - 60;
        int rightMargin = 0;
        int bottomMargin = 0;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        focusIndex.setLayoutParams(params);
        focusIndex.setVisibility(View.VISIBLE);
        // Shrinks the indicator from three times its size to its normal size around its centre
        // over 800 ms, then hides it.
        ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(800);
        sa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                focusIndex.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        focusIndex.startAnimation(sa);
        // Returning false leaves the touch event unconsumed.
        return false;
    }
}
