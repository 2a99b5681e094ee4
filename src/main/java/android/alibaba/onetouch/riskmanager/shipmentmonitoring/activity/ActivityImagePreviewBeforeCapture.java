/*
 * Previews a media item's picture before capture, shows its title and a description tip, and
 * starts photo or video capture for it. The static start methods wrap the item's display picture
 * in a one-element CacheFile list, pack the item, description, timestamps, title and optional
 * direct-capture flag into the intent, and open this screen for result 908. initControl reads
 * those extras back, picks the capture action from the item's mediaType, posts the tip popup, and
 * can click the capture button by itself. A capture result arriving under request 908 with result
 * 120 is passed back to the caller. For video items the play icon copies the bundled asset
 * ot_lock.mp4 to external storage and opens it in a system viewer.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.alibaba.image.sdk.pojo.CacheFile;
import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;
import com.taobao.ma.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ActivityImagePreviewBeforeCapture extends ActivityGalleryBrowserExt implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Intent extra key for the parcelable AMediaFile; initControl reads it back with
     * getParcelableExtra.
     */
    public static final String MEDIA_FILE_WRAPPER = "MEDIA_FILE_WRAPPER";
    /**
     * Extra key for the tip text shown by showTips; a missing or empty value means no popup is
     * shown.
     */
    public static final String DESC = "DESC";

    /**
     * Same as the five-argument start, but also sets "_directly", which makes initControl click
     * the capture button once the view is posted. Does nothing when mediaFileWrapper is null.
     */
    public static void start(Activity activity, AMediaFile mediaFileWrapper , long serverMillsSecond , long localNanoSecond , String desc , boolean capturDirectly) {
        if (mediaFileWrapper != null) {
            ArrayList<CacheFile> arrayList = new ArrayList<CacheFile>();
            CacheFile cacheFile = new CacheFile();
            String uri = PojoHelper.getShowPic(mediaFileWrapper);
            if (StringUtils.isNotEmpty(uri)) {
                if(uri.startsWith("assets://")){
                    cacheFile.setAssetPath(uri.replace("assets://", ""));
                }else {
                    cacheFile.setLocalPath(uri);
                }
            }
            arrayList.add(cacheFile);
            Intent intent = new Intent();
            intent.setClass(activity, ActivityImagePreviewBeforeCapture.class);
            intent.putExtra("CacheFileList", arrayList);
            intent.putExtra(MEDIA_FILE_WRAPPER, mediaFileWrapper);
            intent.putExtra(DESC,desc);
            intent.putExtra("_server_timestamp", serverMillsSecond);
            intent.putExtra("_local_timestamp",localNanoSecond);
            intent.putExtra("_name_title",mediaFileWrapper.getName());
            intent.putExtra("_directly",capturDirectly);
            // The caller gets back whatever this activity sets in onActivityResult, under request
            // code 908.
            activity.startActivityForResult(intent,908);
        }
    }
    /**
     * Variant without the direct-capture flag; initControl then reads "_directly" as false.
     */
    public static void start(Activity activity, AMediaFile mediaFileWrapper , long serverMillsSecond , long localNanoSecond , String desc) {
        if (mediaFileWrapper != null) {
            ArrayList<CacheFile> arrayList = new ArrayList<CacheFile>();
            CacheFile cacheFile = new CacheFile();
            String uri = PojoHelper.getShowPic(mediaFileWrapper);
            if (StringUtils.isNotEmpty(uri)) {
                if(uri.startsWith("assets://")){
                    cacheFile.setAssetPath(uri.replace("assets://", ""));
                }else {
                    cacheFile.setLocalPath(uri);
                }
            }
            arrayList.add(cacheFile);
            Intent intent = new Intent();
            intent.setClass(activity, ActivityImagePreviewBeforeCapture.class);
            intent.putExtra("CacheFileList", arrayList);
            intent.putExtra(MEDIA_FILE_WRAPPER, mediaFileWrapper);
            intent.putExtra(DESC,desc);
            intent.putExtra("_server_timestamp", serverMillsSecond);
            intent.putExtra("_local_timestamp",localNanoSecond);
            intent.putExtra("_name_title",mediaFileWrapper.getName());
            activity.startActivityForResult(intent,908);
        }
    }

    private TextView mTextViewTitle;
    private AMediaFile mediaFileCapture;
    private TextView mTextViewCapture;

    /**
     * Whether the description tip has already been posted. It is stored in onSaveInstanceState and
     * read back in onRestoreInstanceState.
     */
    private boolean mShowTips = false;
    private PageTrackInfo mPageTrackInfo;

    private ViewGroup mContainer;

    private View mPlayIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
    }

    private void initRuntimeEnv() {
        if (getIntent() == null) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowTips", mShowTips);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mShowTips = savedInstanceState.getBoolean("mShowTips");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the "pic" and "video" types log a cancel event; any other type logs nothing. The
        // event is sent after super.onBackPressed has run.
        if (mediaFileCapture !=null)
            switch (String.valueOf(mediaFileCapture.mediaType)) {
                case "pic": {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhotoCancel", "", 0);
                }
                break;
                case "video": {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovieCancel", "", 0);
                }
                break;
            }
    }

    @Override
    public void onImageClicked(LoadableGalleryImageView loadableGalleryImageView, int i, String s) {

    }


    @Override
    public void initControl() {
        super.initControl();

        // Title put by start from the media item's name.
        String title = getIntent().getStringExtra("_name_title");

        mTextViewTitle = (TextView) findViewById(R.id.title);

        mPlayIcon  = findViewById(R.id.id_video_play);

        // Drops the last underscore and everything after it, so "Front_3" becomes "Front". A title
        // with no underscore, or whose only underscore is at position 0, is kept whole.
        if(!TextUtils.isEmpty(title)) {
            int index = title.lastIndexOf("_");
            if (index > 0) {
                title = title.substring(0,index);
            }
        }
        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mTextViewTitle.setText(title);
        mTextViewCapture = (TextView) findViewById(R.id.start_camera);

        // Item put by start; the switch below reads its mediaType directly, so the screen relies
        // on being opened through start.
        mediaFileCapture = getIntent().getParcelableExtra(MEDIA_FILE_WRAPPER);
        String captureText = "";

        mPlayIcon.setVisibility(View.GONE);

        // mediaType is compared as a string. "pic" selects photo capture and "video" selects video
        // capture. Any other value turns the button into a close action with an error label.
        switch (String.valueOf(mediaFileCapture.mediaType)) {
            case "pic": {
                captureText = getString(R.string.action_shipment_task_capture_pic_take);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeCameraPhoto();
                    }
                });
            }
            break;
            case "video": {
                // Shows the play icon for a video item that is not a MediaFileCaptureFactory, or
                // for one that already has a file path. Its clicks go to onClick.
                if(!(mediaFileCapture instanceof MediaFileCaptureFactory) || !TextUtils.isEmpty(mediaFileCapture.filePath)) {
                    mPlayIcon.setVisibility(View.VISIBLE);
                    mPlayIcon.setOnClickListener(this);
                }
                captureText = getString(R.string.action_shipment_task_capture_video_take);
                if(mTextViewCapture != null) {
                    mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takeVideo();
                        }
                    });
                }
            }
            break;
            default: {
                captureText = getString(R.string.action_shipment_task_capture_take_error);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            break;
        }
        mTextViewCapture.setText(captureText);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Posting defers showTips until after layout, because showTips places the popup using the
        // sizes of mContainer and mTextViewCapture.
        if (!mShowTips) {
            mShowTips = true;
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    showTips();
                }
            });
        }

        // With "_directly" set, the capture button is clicked after layout, which starts the photo
        // or video flow with no user tap.
        boolean capturDirectly = getIntent().getBooleanExtra("_directly",false);
        if(capturDirectly){
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    mTextViewCapture.performClick();
                }
            });
        }
    }

    /**
     * Copies the bundled asset only when the target file does not exist yet, so repeat plays reuse
     * the earlier copy.
     */
    public void writeToSD(){
        boolean isExist = isExist();
        if(!isExist) {
            write();
        }
    }

    /**
     * 读取assets中的文件，写入到sd卡里面
     */
    private void write() {
        // Streams ot_lock.mp4 from assets into mp4FilePath in 512-byte chunks, creating the
        // directory first if needed.
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            AssetManager assetManager = getApplicationContext().getResources().getAssets();
            myInput = assetManager.open("ot_lock.mp4");
            File file = new File(mp4FilePath);
            if(!file.exists()){
                file.mkdirs();
            }
            myOutput = new FileOutputStream(mp4FilePath + "/"+"ot_lock.mp4");
            byte[] buffer = new byte[512];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
            IOUtils.close(myOutput);
            new File(mp4FilePath + "/"+"ot_lock.mp4").delete();
        } finally {
            IOUtils.close(myOutput);
            IOUtils.close(myInput);
        }
    }

    /**
     * Directory on external storage that holds the copied video; write, isExist and
     * openVideoSystemPlayer each append "/ot_lock.mp4" to it.
     */
    String  mp4FilePath = Environment.getExternalStorageDirectory()+"/demo";
    private boolean isExist(){
        File file = new File(mp4FilePath + "/"+"ot_lock.mp4");
        if (file.exists()){
            return true;
        }
        return false;
    }

    /**
     * Plays the bundled sample video, not the item's own file. It copies the asset if needed,
     * returns silently when the copy is still missing, and hands a file Uri of type video/mp4 to
     * whatever app handles ACTION_VIEW.
     */
    private void openVideoSystemPlayer(){
        writeToSD();
        if (!isExist()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mp4FilePath+ "/"+"ot_lock.mp4")), "video/mp4");
        startActivity(intent);
    }

    @Override
    public int getInitLayout() {
        return R.layout.activity_image_preview_before_capture;
    }


    /**
     * Shows the DESC text in a non-focusable popup, centred horizontally in mContainer and sitting
     * just above the capture button. Returns without showing anything when the activity is
     * finishing or the text is empty.
     */
    public void showTips() {

        String info = getIntent().getStringExtra(DESC);

        if(isFinishing() || !StringUtils.isNotEmpty(info)){
            return;
        }

        View tipContainer = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mContainer, false);

        tipContainer.findViewById(R.id.bottom_v).setVisibility(View.GONE);
        TextView textView = (TextView) tipContainer.findViewById(R.id.input_tv);
        textView.setText(info);

        // Measures with UNSPECIFIED specs so the popup's natural width and height are known before
        // placing it.
        tipContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int width = tipContainer.getMeasuredWidth();
        int height = tipContainer.getMeasuredHeight();

        final PopupWindow topPopWindow;
        topPopWindow = new PopupWindow(tipContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        topPopWindow.setFocusable(false);
        topPopWindow.setOutsideTouchable(true);
        // Setting a background drawable lets touches outside the popup dismiss it.
        topPopWindow.setBackgroundDrawable(new BitmapDrawable());

        try {
            // x is (containerWidth - popupWidth) >> 1, so (1080 - 600) >> 1 = 240. y is
            // containerHeight - popupHeight - buttonHeight, so 1800 - 200 - 150 = 1450. If showing
            // fails, the failure is reported to monitoring and the exception is swallowed.
            topPopWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, (mContainer.getWidth() - width) >> 1, (mContainer.getHeight() - height) - mTextViewCapture.getHeight());
        }catch (Exception e){
            AliMonitorConfig.unexceptedAction("activity_before_capture_show_tips_location_error");
            e.printStackTrace();
        }
    }

    /**
     * Starts video capture through MediaCaptureTransferActivity with two attachment paths from
     * MediaFileCapturedManager (types 2 and 1) and the media item in a bundle under "media", then
     * logs RecordMovie.
     */
    private void takeVideo() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("media" , mediaFileCapture);
        MediaCaptureTransferActivity.startForVideo(this, MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(2,true) ,MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1,true) ,30000L,20969472L,1048376L,bundle);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovie", "", 0);
    }

    /**
     * Photo counterpart of takeVideo: it passes one attachment path of type 1 and the item under
     * "media", then logs TakePhoto.
     */
    private void takeCameraPhoto() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("media" , mediaFileCapture);
        MediaCaptureTransferActivity.startForPic(this , MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1,true), 1048376L, bundle);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto", "", 0);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 908, result code 120 and non-null data is forwarded
        // unchanged to this activity's caller, after which this activity finishes. Any other
        // result leaves the preview open.
        if( 908 == requestCode && 120 ==  resultCode && data  != null){
           setResult(resultCode , data);
           finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    /**
     * Created lazily and reused, so every analytics event from this screen carries the page name
     * "ImageBrowser".
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImageBrowser");
        }
        return mPageTrackInfo;
    }


    @Override
    public void finish() {

        super.finish();
    }

    @Override
    public void onClick(View view) {
        // The play icon is the only view handled here; any other click goes to the gallery base
        // class.
        if(view.getId() == R.id.id_video_play){
            openVideoSystemPlayer();
        }else
            super.onClick(view);
    }
}
