/*
 * Acts as an invisible go-between for photo and video capture. Before any camera or recorder
 * opens, it obtains a location fix and the server time. After capture, it stores, compresses or
 * moves, size-checks and encrypts the file, then returns a result to the caller. Control runs from
 * onResume through processRequest, onCheckLocationAndTime and one of two location-time callbacks,
 * then through onActivityResult, which reacts to request codes 403 and 102 and hands the work to
 * PicDonTask, VideoCaptured or VideoDone. The fix, server time and temp path are shared fields
 * that these tasks and result builders read, and they are saved across recreation; the static
 * validate methods check a finished result on their own.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityVideoPlayer;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.FileEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.VideoCaptureManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.StringUtil;
import com.taobao.ma.util.StringUtils;

import java.io.File;

/**
 * Implements OnLocationListener so that the LocationHelper started in onCheckLocationAndTime
 * reports back through onLocationSuccess and onLocationFailed, which feed the same trySuccess and
 * markFailed steps as the server time task.
 */
public class MediaCaptureTransferActivity extends ActivityParentSecondary implements LocationHelper.OnLocationListener{
    /**
     * Set on the first onResume and saved across recreation, so the flow starts once even though
     * onResume runs again each time a camera, recorder or player screen returns here.
     */
    private boolean mRequestProcessed = false;
    public static final String TAG = "MediaCaptureTrans";
    private LocationHelper mLocationHelper;
    /**
     * Fix from the current location round; it is cleared at the start of each round and read later
     * when results are built, so result paths that dereference it need a round that succeeded.
     */
    private LocationResult mLocationGpsPosition;
    /**
     * Server time as returned by the server call; mLocalTimestampLoaded holds the local clock at
     * the moment it arrived, and together they let getCurrentTimestamp move server time forward by
     * locally elapsed time.
     */
    private long mServiceTime;
    private long mLocalTimestampLoaded;
    private Dialog mDialog;
    private DialogConfirm mDialogConfirm;
    /**
     * Callback of the running location and time round; trySuccess fires it once and then clears
     * it, so a late second success cannot start a second capture.
     */
    ILocationTimeCallback mLocationTimeCallback;
    /**
     * Becomes true once the round ends in success or failure; the loading dialog's dismiss
     * listener finishes the activity only while this is false, that is, when the dialog goes away
     * before the round has ended.
     */
    boolean mFetchLocationTimeData = false;
    /**
     * Path the camera or recorder writes to; it is kept in instance state because onActivityResult
     * reads it after the external screen returns, possibly into a recreated activity.
     */
    private String mTempPath = null;
    /**
     * Launches the photo flow with request code 908. The bundle is added after the fixed keys, so
     * a same-named key in it replaces media_type, out_put_path or max_length.
     */
    public static void startForPic(Activity activity,String outPutPath,long maxLength,Bundle bundle){
        Intent intent = new Intent(activity,MediaCaptureTransferActivity.class);
        intent.putExtra("media_type","pic");
        intent.putExtra("out_put_path",outPutPath);
        intent.putExtra("max_length",maxLength);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,908);
    }
    
    /**
     * Launches the record-first video flow with request code 908. Here the bundle is added first,
     * so the fixed keys written after it win over same-named keys; zero or negative limits are
     * replaced by defaults in validateVideoCaptureParams.
     */
    public static void startForVideo(Activity activity,String outPutPath,String outPutFrameVideoPath,long maxDuration,long maxLength,long maxFirstFrameSize,Bundle bundle){
        Intent intent = new Intent(activity,MediaCaptureTransferActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("media_type","video");
        intent.putExtra("out_put_path",outPutPath);
        intent.putExtra("max_length",maxLength);
        intent.putExtra("first_frame_path",outPutFrameVideoPath);
        intent.putExtra("max_duration",maxDuration);
        intent.putExtra("max_first_frame_length",maxFirstFrameSize);
        activity.startActivityForResult(intent,908);
    }

    /**
     * Same as startForVideo, but also passes an existing video and its first frame. When both are
     * non-empty, validateVideoCaptureParams opens the player on them instead of starting a
     * location round.
     */
    public static void startForVideoPlayFirst(Activity activity,String currentVideo,String currentFirstFrameVideoPath,String outPutPath,String outPutFrameVideoPath,long maxDuration,long maxLength,long maxFirstFrameSize,Bundle bundle){
        Intent intent = new Intent(activity,MediaCaptureTransferActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("media_type","video");
        intent.putExtra("current_file",currentVideo);
        intent.putExtra("current_first_frame_file",currentFirstFrameVideoPath);
        intent.putExtra("out_put_path",outPutPath);
        intent.putExtra("max_length",maxLength);
        intent.putExtra("first_frame_path",outPutFrameVideoPath);
        intent.putExtra("max_duration",maxDuration);
        intent.putExtra("max_first_frame_length",maxFirstFrameSize);
        activity.startActivityForResult(intent,908);
    }
    
    
    @Override
    public boolean isNeedActivityToolbarTitle() {
        return false;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return false;
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public int getActivityCurrentTheme() {
        return R.style.CustomNoTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the toolbar and makes the window background transparent, so only this activity's
        // dialogs appear over the calling screen.
        if (mToolbar!=null) {
            mToolbar.setVisibility(View.GONE);
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flow starts from onResume rather than onCreate, and only once;
        // onRestoreInstanceState runs before onResume, so a recreated activity sees the restored
        // flag and does not launch the capture again.
        if(!mRequestProcessed) {
            mRequestProcessed = true;
            // onResume runs on the main thread, so runOnUiThread runs processRequest at once
            // rather than posting it for later.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processRequest();
                }
            });

        }
    }

    private void processRequest(){
        // A media_type other than video or pic starts nothing and shows no dialog.
        if("video".equals(getIntent().getStringExtra("media_type"))){
            validateVideoCaptureParams();
        }else if("pic".equals(getIntent().getStringExtra("media_type"))){
            validatePicCaptureParams();
        }
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存全局GPS数据，保存全局时间戳
        outState.putParcelable("position",mLocationGpsPosition);
        outState.putLong("server_time",mServiceTime);
        outState.putLong("local_time",mLocalTimestampLoaded);
        // The processed flag and the temp path are saved along with the fix and times, so that
        // after recreation the result of the camera or recorder can still be matched to its file.
        outState.putBoolean("request_processed",mRequestProcessed);
        outState.putString("temp_path",mTempPath);
    }
    

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLocationGpsPosition = savedInstanceState.getParcelable("position");
        mServiceTime = savedInstanceState.getLong("server_time");
        mLocalTimestampLoaded = savedInstanceState.getLong("local_time");
        mRequestProcessed = savedInstanceState.getBoolean("request_processed");
        mTempPath = savedInstanceState.getString("temp_path");
    }

    /**
     * First step of the photo flow: fetch a fix and the server time; PicLocationTimeCallback then
     * continues to permissions and the camera.
     */
    public void validatePicCaptureParams(){
        onCheckLocationAndTime(new PicLocationTimeCallback());
    }

    /**
     * Continues the photo flow after the location and time round. Each handler checks isFinishing
     * first, because the round can end after the user has already left the screen.
     */
    public class PicLocationTimeCallback implements ILocationTimeCallback{
        @Override
        public void onSuccess() {
            if(!isFinishing()){
                dismissLoading();
                // Camera and storage permissions are requested only after the fix and server time
                // exist. Denial shows a dialog that finishes the activity, while onNotAskAgain
                // does nothing here.
                checkPermission(new OnPermissionResultListener() {
                                    @Override
                                    public void onSucceed(String[] permissions) {
                                        requestForPic();
                                    }

                                    @Override
                                    public void onFailed(String[] permissions) {
                                        onDisplayFinishDialog("请开启拍照权限");
                                    }

                                    @Override
                                    public void onNotAskAgain(String[] permissions) {

                                    }
                                }, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        @Override
        public void onFailed(Exception e) {
            if(!isFinishing()){
                dismissLoading();
                // The message depends on which step failed: LocationException comes from
                // onLocationFailed, ServerTimeException from the server time task, and any other
                // exception gets the general message.
                if(e instanceof LocationException){
                    onDisplayFinishDialog(getString(R.string.opt_locate_failed));
                }else if(e instanceof ServerTimeException){
                    onDisplayFinishDialog(getString(R.string.opt_fetch_server_time_failed));
                }else{
                    onDisplayFinishDialog(getString(R.string.opt_fetch_envirment_params_failed));
                }
            }
        }
    }

    public void requestForPic(){
        String curVideoCapture = getIntent().getStringExtra("out_put_path");
        // The size limit defaults to 1048576 bytes when the extra is missing, zero or negative.
        // The camera is given 10 bytes less, so 1048576 becomes a limit of 1048566.
        long maxLength = getIntent().getLongExtra("max_length",1048576L);
        maxLength = maxLength>0?maxLength:1048576L;
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,maxLength-10L); //实际存储均小于maxLength大小
        // The camera writes into a fresh attachment path, not the caller's out_put_path;
        // PicDonTask later compresses from this temp file into the caller's path.
        mTempPath = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1,false);
        // EXTRA_OUTPUT receives a file URI for the temp path; the camera's outcome arrives in
        // onActivityResult under request code 403.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPath)));
        try {
            startActivityForResult(intent, 403);
        }catch (ActivityNotFoundException e){
            Toast.makeText(this,R.string.activity_not_found_take_pic, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finishActivity();
        }
    }


    public void validateVideoCaptureParams(){
        //视频裸拍界面， 视频文件地址， 视频缩略图地址(如果有)， 提供视频存储路径，提供视频第一帧存储路径， 视频最大时长，视频最大尺寸, 第一帧最大尺寸
        String currentVideoFile = getIntent().getStringExtra("current_file");// If get from video capture,it is null,otherwise it is not empty
        String currentFirstFrameVideoFile = getIntent().getStringExtra("current_first_frame_file");
        // Despite its name, this holds the out_put_path extra, which becomes the config's video
        // output path; firstFramePath is where the first frame is to be stored.
        String outPutFrameVideoPath = getIntent().getStringExtra("out_put_path");
        String firstFramePath = getIntent().getStringExtra("first_frame_path");
        // Defaults are a duration of 30, a video size of 20971520 bytes and a first frame of
        // 1048576 bytes, each used when the extra is missing or not positive; for example, a
        // max_length of -1 becomes 20971520.
        long duration = getIntent().getLongExtra("max_duration", 30L);
        duration = duration>0?duration: 30L;
        long maxLength = getIntent().getLongExtra("max_length",20971520L);
        maxLength = maxLength>0?maxLength:20971520L;
        long frameMaxLength = getIntent().getLongExtra("max_first_frame_length",1048576L);
        frameMaxLength = frameMaxLength>0?frameMaxLength:1048576L;
        // With an existing video and frame, the player opens directly and no location round runs
        // here; the player's result code then decides what follows in onActivityResult.
        if(validate(currentVideoFile,currentFirstFrameVideoFile)){
            VideoCaptureConfig videoCaptureConfig = new VideoCaptureConfig(duration,maxLength,frameMaxLength,outPutFrameVideoPath,firstFramePath);
            // The caller's extras travel inside the config so that they can be copied into the
            // final result.
            videoCaptureConfig.setExtras(getIntent().getExtras());
            ActivityVideoPlayer.start(this,videoCaptureConfig,currentVideoFile,currentFirstFrameVideoFile, 102);
        }else{
            VideoCaptureConfig videoCaptureConfig = new VideoCaptureConfig(duration,maxLength,frameMaxLength,outPutFrameVideoPath,firstFramePath);
            videoCaptureConfig.setExtras(getIntent().getExtras());
            onCheckLocationAndTime(new VideoLocationTimeCallback(videoCaptureConfig));
        }
    }

    /**
     * True only when both paths are non-empty; a video without a first frame, or a frame without a
     * video, goes through recording instead.
     */
    public boolean validate(String currentVideoFile,String currentFirstFrameVideoFile){
        return StringUtils.isNotEmpty(currentVideoFile)&&StringUtils.isNotEmpty(currentFirstFrameVideoFile);
    }

    /**
     * Video counterpart of PicLocationTimeCallback. It holds the config to record with, which
     * comes either from validateVideoCaptureParams or from a player result of 299.
     */
    public class VideoLocationTimeCallback implements ILocationTimeCallback{
        VideoCaptureConfig mVideoCaptureConfig;
        public VideoLocationTimeCallback(VideoCaptureConfig videoCaptureConfig){
            mVideoCaptureConfig = videoCaptureConfig;
        }
        
        @Override
        public void onSuccess() {
            if(!isFinishing()){
                dismissLoading();
                // Recording also needs RECORD_AUDIO, so four permissions are requested; denial
                // shows the video permission message and closes the activity.
                checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onSucceed(String[] permissions) {
                        requestForVideo(mVideoCaptureConfig);
                    }

                    @Override
                    public void onFailed(String[] permissions) {
                        onDisplayFinishDialog(R.string.permission_video_failed);
                    }

                    @Override
                    public void onNotAskAgain(String[] permissions) {

                    }
                },Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        @Override
        public void onFailed(Exception e) {
            if(!isFinishing()){
                dismissLoading();
                if(e instanceof LocationException){
                    onDisplayFinishDialog(getString(R.string.opt_locate_failed));
                }else if(e instanceof ServerTimeException){
                    onDisplayFinishDialog(getString(R.string.opt_fetch_server_time_failed));
                }else{
                    onDisplayFinishDialog(getString(R.string.opt_fetch_envirment_params_failed));
                }
            }
        }
    }

    /**
     * Called only after trySuccess, so mLocationGpsPosition is non-null here. The fix is copied
     * into the config before recording starts. When no recorder can start, the screen closes.
     */
    public void requestForVideo(VideoCaptureConfig videoCaptureConfig){
        videoCaptureConfig.setLongitude(mLocationGpsPosition.getLongitude());
        videoCaptureConfig.setLatitude(mLocationGpsPosition.getLatitude());
        videoCaptureConfig.setAddress(mLocationGpsPosition.getAddress());
        // The returned path is where the recorder writes. On RESULT_OK for request 102 it becomes
        // VideoCaptured's source file.
        mTempPath = VideoCaptureManager.requestForVideo(this,videoCaptureConfig,mLocationGpsPosition, 102);
        if (mTempPath == null) {
            finishActivity();
        }
    }

    /**
     * Builds the video result for the caller. The caller's extras go in first, and the fixed keys
     * written afterwards overwrite same-named keys carried in from the original request, such as
     * out_put_path and media_type.
     */
    public void resultAndFinishForVideo(String viedio,long viedioSize,String viedioFirstFramePath,long firstFrameSize,double longitude,double latitude,String address,
                                        long time,String encryptype,String encryptcode,String firstFrameEncryptType,String firstFrameEncryptCode,Bundle bundle){
        Intent intent = new Intent();
       if(bundle!=null){
           // Sets the class loader the bundle uses to unparcel its values before they are copied
           // into the result intent.
           bundle.setClassLoader(VideoCaptureConfig.class.getClassLoader());
           intent.putExtras(bundle);
       }
        intent.putExtra("media_type","video");
        intent.putExtra("out_put_path",viedio);
        intent.putExtra("encrypt_type",encryptype);
        intent.putExtra("encrypt_code",encryptcode);
        intent.putExtra("file_size",viedioSize);
        intent.putExtra("first_frame_path",viedioFirstFramePath);
        intent.putExtra("first_frame_length",firstFrameSize);
        intent.putExtra("first_frame_encrypt_type",firstFrameEncryptType);
        intent.putExtra("first_frame_encrypt_code",firstFrameEncryptCode);

        // Passed-in coordinates are kept only when both are strictly positive and the address is
        // non-empty. Otherwise the activity's own fix is used, so negative coordinates also fall
        // back; a video reviewed without a location round has no fix and carries no place.
        if(!(longitude<=0)&&!(latitude<=0)&&!StringUtils.isEmpty(address)){
            intent.putExtra("longitude",longitude);
            intent.putExtra("latitude",latitude);
            intent.putExtra("address",address);
        }else if(mLocationGpsPosition!=null){
            intent.putExtra("longitude",mLocationGpsPosition.getLongitude());
            intent.putExtra("latitude",mLocationGpsPosition.getLatitude());
            intent.putExtra("address",mLocationGpsPosition.getAddress());
        }
        // A time of zero or less is replaced by the server-adjusted clock; VideoDone passes the
        // getCurrentTimestamp value taken when the player returned.
        if(time<=0){
            intent.putExtra("time_stamp",getCurrentTimestamp());
        }else{
            intent.putExtra("time_stamp",time);
        }
        // Result code 120 is set only here and in resultAndFinishForPic, the two success paths in
        // this class.
        setResult(120,intent);
        finishActivity();
    }

    /**
     * Photo counterpart of resultAndFinishForVideo, with the same key order and time rule. When
     * the passed coordinates are not both positive with an address, it reads the activity's fix,
     * which the photo flow obtains before the camera opens.
     */
    public void resultAndFinishForPic(String imagePath,long size,double longitude,double latitude,String address,long time,String encryptype,String encryptcode,Bundle bundle){
        Intent intent = new Intent();
        if(bundle!=null){
            bundle.setClassLoader(VideoCaptureConfig.class.getClassLoader());
            intent.putExtras(bundle);
        }
        intent.putExtra("media_type","pic");

        intent.putExtra("out_put_path",imagePath);
        intent.putExtra("encrypt_type",encryptype);
        intent.putExtra("encrypt_code",encryptcode);
        intent.putExtra("file_size",size);
        if(!(longitude<=0)&&!(latitude<=0)&&!StringUtils.isEmpty(address)){
            intent.putExtra("longitude",longitude);
            intent.putExtra("latitude",latitude);
            intent.putExtra("address",address);
        }else{
            intent.putExtra("longitude",mLocationGpsPosition.getLongitude());
            intent.putExtra("latitude",mLocationGpsPosition.getLatitude());
            intent.putExtra("address",mLocationGpsPosition.getAddress());
        }
        if(time<=0){
            intent.putExtra("time_stamp",getCurrentTimestamp());
        }else{
            intent.putExtra("time_stamp",time);
        }
        setResult(120,intent);
        finishActivity();
    }

    /**
     * Runs when VideoCaptured has stored and encrypted a new recording. It packs the stored paths,
     * limits and encryption data into a config and opens the player so the user can review the
     * video.
     */
    public void videoCaptureCaptureConfirm(String outPutVideoFrameFile,String firstFrameVideoFile,long duration,long maxSize,long firstFrameMaxSize,String encryptType,String entryptCode,String firstFrameEncryptType,String firstFrameEntryptCode){
        VideoCaptureConfig videoCaptureConfig = new VideoCaptureConfig(duration,maxSize,firstFrameMaxSize,outPutVideoFrameFile,firstFrameVideoFile);
        videoCaptureConfig.setEncryptType(encryptType);
        videoCaptureConfig.setEncryptCode(entryptCode);
        videoCaptureConfig.setFirstFrameEncryptType(firstFrameEncryptType);
        videoCaptureConfig.setFirstFrameEnryptCode(firstFrameEntryptCode);
        videoCaptureConfig.setExtras(getIntent().getExtras());
        videoCaptureReplay(videoCaptureConfig);
    }

    /**
     * Opens the player with request code 102, so its outcome comes back through onActivityResult.
     */
    public void videoCaptureReplay(VideoCaptureConfig videoCaptureConfig){
        ActivityVideoPlayer.start(this,videoCaptureConfig, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A player result of 204 carries a config back, and the player is simply reopened with it.
        if(requestCode == 102 && resultCode == 204 && data!=null&&data.hasExtra("video_result")){
            VideoCaptureConfig videoCaptureConfig = data.getParcelableExtra("video_result");
            ActivityVideoPlayer.start(this,videoCaptureConfig, 102);
        }else if(requestCode == 102 && resultCode == 280 && data!=null&&data.hasExtra("video_result")){
            long duration = getIntent().getLongExtra("max_duration", 30L);
            duration = duration>0?duration: 30L;
            long maxLength = getIntent().getLongExtra("max_length",20971520L);
            maxLength = maxLength>0?maxLength:20971520L;
            long frameMaxLength = getIntent().getLongExtra("max_first_frame_length",1048576L);
            frameMaxLength = frameMaxLength>0?frameMaxLength:1048576L;
            VideoCaptureConfig videoCaptureConfig = data.getParcelableExtra("video_result");
            Intent intent = new Intent();
            videoCaptureConfig.getExtras().setClassLoader(VideoCaptureConfig.class.getClassLoader());
            intent.putExtras(videoCaptureConfig.getExtras());
            String outputVideoFile = getIntent().getStringExtra("out_put_path");
            String outputVideoFirstFrameFile = getIntent().getStringExtra("first_frame_path");
            // The timestamp is fixed at this moment, when the player returns, not when VideoDone
            // completes.
            VideoDone videoDone = new VideoDone(outputVideoFile,outputVideoFirstFrameFile,videoCaptureConfig.getOutPutPath(),videoCaptureConfig.getFirstFramePath(),duration,maxLength,frameMaxLength,videoCaptureConfig.getLongitude(),videoCaptureConfig.getLatitude(),videoCaptureConfig.getAddress(),getCurrentTimestamp(),videoCaptureConfig.getExtras());
            videoDone.execute(1);
        }else if(requestCode == 102 && resultCode == 299 && data!=null&&data.hasExtra("video_result")){
            VideoCaptureConfig videoCaptureConfig = data.getParcelableExtra("video_result");
            onCheckLocationAndTime(new VideoLocationTimeCallback(videoCaptureConfig));
        }else if(requestCode == 102 && resultCode == RESULT_OK){
            long duration = getIntent().getLongExtra("max_duration", 30L);
            duration = duration>0?duration: 30L;
            long maxLength = getIntent().getLongExtra("max_length",20971520L);
            maxLength = maxLength>0?maxLength:20971520L;
            long frameMaxLength = getIntent().getLongExtra("max_first_frame_length",1048576L);
            frameMaxLength = frameMaxLength>0?frameMaxLength:1048576L;
            //系统裸拍到视频
            String outputVideoFile = getIntent().getStringExtra("out_put_path");
            String outputVideoFirstFrameFile = getIntent().getStringExtra("first_frame_path");
            VideoCaptured videoCaptured = new VideoCaptured(outputVideoFile,outputVideoFirstFrameFile,mTempPath,duration,maxLength,frameMaxLength);
            videoCaptured.execute(1);
        }else if(requestCode == 403 && resultCode == RESULT_OK){
            String picPath = getIntent().getStringExtra("out_put_path");
            long maxSize = getIntent().getLongExtra("max_length",20971520L);
            maxSize = maxSize<=0?1048576L:maxSize;
            PicDonTask picDone = new PicDonTask(picPath,mTempPath,maxSize);
            picDone.execute(1);
        }else{
            finishActivity();
        }

    }
    
    /**
     * Ignored once the activity is finishing; otherwise it stores the fix and tries to complete
     * the round, which also needs the server time.
     */
    @Override
    public void onLocationSuccess(LocationResult result) {
        if (!isFinishing()) {
            mLocationGpsPosition = result;
            trySuccess();
        }
    }
    
    /**
     * Completes the round only when both halves have arrived, whichever arrives last, since both
     * the location listener and the server time task call this.
     */
    private void trySuccess(){
        //满足成功条件则开启成功回调,局部变量和字段
        if(mLocationGpsPosition != null&& mServiceTime >0){
            //已经将标志设置为成功状态，强制关闭弹层后不再执行失败回调
            mFetchLocationTimeData = true;
            //解除回调，防止多次回调
            if(mLocationTimeCallback!=null){
                mLocationTimeCallback.onSuccess();
                mLocationTimeCallback = null;
            }
        }
    }

    /**
     * Ends the round as failed and forwards the exception to the current callback, if one is set.
     */
    private void markFailed(Exception e){
        //强制关闭loading对话框不执行失败回调
        //仅仅标注为已经执行
        mFetchLocationTimeData = true;
        if(mLocationTimeCallback!=null){
            mLocationTimeCallback.onFailed(e);
        }
    }

    @Override
    public void onLocationFailed(LocationError error) {
        if (!isFinishing()) {
            dismissDialogLoading();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NoGPS","",0);
            markFailed(new LocationException(error==null?" location error null":error.toString()));
        }
    }

    /**
     * Starts a location and time round. The fix, server time and done flag are reset first, so
     * values from an earlier round, such as the one before a 299 retake, cannot satisfy
     * trySuccess.
     */
    private void onCheckLocationAndTime(ILocationTimeCallback callback) {
        mLocationTimeCallback = callback;
        mLocationGpsPosition = null;
        mServiceTime = 0L;
        mFetchLocationTimeData = false;
        // Passing false matters only when the dialog is first built; dismissing it before the
        // round ends closes the activity through its dismiss listener.
        showLoading(false);
        // One LocationHelper is reused across rounds; an existing one is stopped before its
        // listener is set again and it is restarted.
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(this);
        } else {
            mLocationHelper.stop();
        }
        mLocationHelper.setOnLocationListener(this);
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                // Once location permission is granted, location updates and the server time
                // request run side by side, and either may finish first.
                mLocationHelper.start();
                new LoadServerTimestampAsyncTask().execute(2);
            }

            @Override
            public void onFailed(String[] permissions) {
                onDisplayFinishDialog("请开启定位权限");
            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Releases the location helper and dismisses both dialogs so that no dialog window outlives
     * the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLocationHelper!=null){
            mLocationHelper.onDestroy();
        }
        if(mDialogConfirm!=null){
            mDialogConfirm.dismiss();
        }
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    /**
     * Resolves the string resource and shows the same finishing dialog; it returns true in every
     * case.
     */
    private boolean onDisplayFinishDialog(int resId) {
        onDisplayFinishDialog(getResources().getString(resId));
        return true;
    }

    /**
     * Builds a new confirm dialog on each call. Pressing its button or dismissing it in any way
     * finishes the activity, so any error shown here ends the flow.
     */
    @Override
    public void onDisplayFinishDialog(String msg) {
        //出错提示弹层，关闭后结束页面
        mDialogConfirm = new DialogConfirm(this);
        mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                finishActivity();
            }
        });
        mDialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogConfirm.setTextContent(msg);
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
    }
    
    
    /**
     * The dialog is built once and then reused, so the cancelable setting and the listeners take
     * effect only on that first build; later calls only show it again.
     */
    public void showLoading(boolean cancelable) {
        if(mDialog == null){
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
            // Tints the indeterminate spinner with the theme color.
            progressBar.getIndeterminateDrawable().setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Finishes only when the round has not ended. Success and failure handling set
                    // mFetchLocationTimeData before dismissing, so their dismissal does not close
                    // the activity.
                    if(!mFetchLocationTimeData){
                        finishActivity();
                    }
                }
            });
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });
        }
        mDialog.show();
    }
    
    /**
     * Dismisses only when the dialog is showing, so callers may call this repeatedly.
     */
    public void dismissLoading(){
        if (mDialog!=null&&mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Marks a failure of the location step; the callbacks choose their error message by this type.
     */
    public static class LocationException extends Exception{
        public LocationException(String msg) {
            super(msg);
        }
    }

    /**
     * Marks a failure of the server time step, raised when the task returns null or 0.
     */
    public static class ServerTimeException extends Exception{
        public ServerTimeException(String msg) {
            super(msg);
        }
    }

    /**
     * Outcome of one location and time round: onSuccess once both the fix and the server time are
     * present, onFailed when a step fails.
     */
    public interface ILocationTimeCallback {
        void onSuccess();
        void onFailed(Exception e);
    }
    /**
     * Fetches the server time in doInBackground. An exception is printed and turned into 0, which
     * onPostExecute treats as a failure.
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void,Void,Long> {
        @Override
        protected Long doInBackground(Void... params) {
            Long timeSpan = 0L;
            try{
                timeSpan = BizShipmentMonitoring.getInstance().getServerTimeStamp();
            }catch (Exception e){
                e.printStackTrace();
            }

            return timeSpan;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // Stores the server time together with the local clock at its arrival; a null or 0
            // result fails the round with ServerTimeException.
            if (aLong != null && aLong!=0) {
                mLocalTimestampLoaded = System.currentTimeMillis();
                mServiceTime = aLong;
                trySuccess();
            }else{
                markFailed(new ServerTimeException(" time error"));
            }
        }
    }
    
    /**
     * Server time moved forward by the local time elapsed since it arrived. Example: server
     * 1,000,000, local at arrival 400,000 and local now 405,000 give 1,005,000. Before any arrival
     * both fields are 0, so the local clock is returned.
     */
    public long getCurrentTimestamp(){
        return System.currentTimeMillis()- mLocalTimestampLoaded+ mServiceTime;
    }


    /**
     * Checks a finished video result in a fixed order and returns true only when every check
     * passes; each failure is reported through AliMonitorConfig. An empty or non-private video
     * path and the time, location and encryption checks only report, while the other file and size
     * failures also mark the current video type as not suggested and move on to the next capture
     * method.
     */
    public static boolean validateVideo(Context context,String viedio,long viedioSize,String viedioFirstFramePath,long firstFrameSize,long capturedTime,double longitude,double latitude,String address,String encryptype,String encryptcode,String firstFrameEncryptType,String firstFrameEncryptCode){
        boolean validate = false;
        if(StringUtils.isEmpty(viedio)){
            AliMonitorConfig.videoCaptureError("videoPath empty ");
        }else if(!MediaFileCapturedManager.getInstance(context).isDataDir(viedio)){
            AliMonitorConfig.videoCaptureError("videoPath not private "+viedio);
        } else{
            File videoFile = new File(viedio);
            if(!videoFile.exists()){
                AliMonitorConfig.videoCaptureError("video file not exist "+viedio);
                VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                VideoCaptureManager.loopToNextVideoCapture(context);
            }else if(!videoFile.canRead()){
                AliMonitorConfig.videoCaptureError("video file can not read "+viedio);
                VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                VideoCaptureManager.loopToNextVideoCapture(context);
            }else{
                // A size that disagrees with the file is reported, and then the real length is
                // used for the checks below; for example, a claimed 0 with a 5000-byte file goes
                // on as 5000.
                if(videoFile.length()!=viedioSize){
                    AliMonitorConfig.videoCaptureError("video file length not equals real "+videoFile.length()+"  return "+viedioSize);
                    viedioSize = videoFile.length();
                }

                if(viedioSize<=0L){
                    AliMonitorConfig.videoCaptureError("video file length less than 0 "+viedioSize);
                    VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                }else  if(viedioSize>= 20971520L){
                    AliMonitorConfig.videoCaptureError("video file length over flow "+viedioSize);
                    VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                }else if(StringUtils.isEmpty(viedioFirstFramePath)){
                    AliMonitorConfig.videoCaptureError("video first frame Path empty ");
                    VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                }else if(!MediaFileCapturedManager.getInstance(context).isDataDir(viedioFirstFramePath)){
                    AliMonitorConfig.videoCaptureError("video first frame Path not  private  "+viedioFirstFramePath);
                    VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                }else {
                    File videoFrameFile = new File(viedioFirstFramePath);
                    if(!videoFrameFile.exists()){
                        AliMonitorConfig.videoCaptureError("video first frame file not exist  "+viedioFirstFramePath);
                        VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                        VideoCaptureManager.loopToNextVideoCapture(context);
                    }else if(!videoFrameFile.canRead()){
                        AliMonitorConfig.videoCaptureError("video first frame file can not read  "+viedioFirstFramePath);
                        VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                        VideoCaptureManager.loopToNextVideoCapture(context);
                    }else{
                        if(videoFrameFile.length()!= firstFrameSize){
                            AliMonitorConfig.videoCaptureError("video first frame length not equals real "+videoFrameFile.length()+"  return "+firstFrameSize);
                            firstFrameSize = videoFrameFile.length();
                        }

                        if(firstFrameSize<=0L){
                            AliMonitorConfig.videoCaptureError("video first frame file length less than 0 "+ firstFrameSize);
                            VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                            VideoCaptureManager.loopToNextVideoCapture(context);
                        }else  if(firstFrameSize>= 1048576L){
                            AliMonitorConfig.videoCaptureError("video first frame file length over flow "+ firstFrameSize);
                            VideoCaptureManager.markNotSuggested(context,VideoCaptureManager.getVideoType(context));
                            VideoCaptureManager.loopToNextVideoCapture(context);
                        }else if(capturedTime<=0){
                            AliMonitorConfig.videoCaptureError("video captured time not set "+ capturedTime);
                        }else if((longitude==0||latitude==0)||StringUtils.isEmpty(address)){
                            AliMonitorConfig.videoCaptureError("video captured gps not set "+longitude+"|"+latitude+"|"+address);
                        } else if(StringUtils.isEmpty(encryptype)||StringUtils.isEmpty(encryptcode)){
                            AliMonitorConfig.videoCaptureError("video captured encrypt not set "+encryptype+"|"+encryptcode);
                        }else if(StringUtils.isEmpty(firstFrameEncryptType)||StringUtils.isEmpty(firstFrameEncryptCode)){
                            AliMonitorConfig.videoCaptureError("video first frame encrypt not set "+firstFrameEncryptType+"|"+firstFrameEncryptCode);
                        }else{
                            validate = true;
                        }
                    }
                }
            }
        }

        return validate;

    }


    /**
     * Photo version of validateVideo with a 20971520-byte limit; every failure here only reports,
     * and nothing marks or rotates the capture method.
     */
    public static boolean validatePic(Context context,String imagePath,long size,long capturedTime,double longitude,double latitude,String address,String encryptype,String encryptcode){
        boolean validate = false;
        if(StringUtils.isEmpty(imagePath)){
            AliMonitorConfig.videoCaptureError("picPath empty ");
        }else if(!MediaFileCapturedManager.getInstance(context).isDataDir(imagePath)){
            AliMonitorConfig.videoCaptureError("pic file not private "+imagePath);
        } else{
            File picFile = new File(imagePath);
            if(!picFile.exists()){
                AliMonitorConfig.videoCaptureError("pic file not exist "+imagePath);
            }else if(!picFile.canRead()){
                AliMonitorConfig.videoCaptureError("pic file can not read "+imagePath);
            }else{
                // As in validateVideo, a mismatched size is reported and the real file length is
                // used for the following limit checks.
                if(picFile.length()!=size){
                    AliMonitorConfig.videoCaptureError("pic file length not equals real "+picFile.length()+"  return "+size);
                    size = picFile.length();
                }

                if(size<=0L){
                    AliMonitorConfig.videoCaptureError("pic file length less than 0 "+size);
                }else  if(size>= 20971520L){
                    AliMonitorConfig.videoCaptureError("pic file length over flow "+size);
                }else if(capturedTime<=0){
                    AliMonitorConfig.videoCaptureError("pic captured time not set "+ capturedTime);
                }else if((longitude==0||latitude==0)||StringUtils.isEmpty(address)){
                    AliMonitorConfig.videoCaptureError("pic captured gps not set "+longitude+"|"+latitude+"|"+address);
                } else if(StringUtils.isEmpty(encryptype)||StringUtils.isEmpty(encryptcode)){
                    AliMonitorConfig.videoCaptureError("pic captured encrypt not set "+encryptype+"|"+encryptcode);
                }else{
                    validate = true;
                }
            }
        }

        return validate;

    }
    
    /**
     * Turns the camera's temp file into the stored photo: it compresses into the destination,
     * checks the size and encrypts the file. doInBackground returns null on success or an error
     * code that onPostExecute maps to a message.
     */
    public class PicDonTask extends AsyncTask<Object,Object,String>{
        String destPath;
        String originPath;
        long maxSize;
        String encryptType;
        String entryptCode;
        /**
         * Size of the compressed file, returned to the caller as file_size.
         */
        long length = 0L;

        public PicDonTask(String destPath,String originPath,long maxSize){
            this.destPath = destPath;
            this.originPath = originPath;
            this.maxSize = maxSize;
        }
        @Override
        protected String doInBackground(Object[] params) {
            String ret = null;
            try{
                File picFile = new File(originPath);
                if(picFile.exists()){
                    // With no destination, or one equal to the source, the single-path
                    // compressImage chooses the output, and its returned path becomes the
                    // destination; otherwise the image is compressed into the given path, and a
                    // false return is an error.
                    if(StringUtil.isEmptyOrNull(destPath)||TextUtils.equals(originPath,destPath)){
                        destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(originPath,true);
                    }else{
                        if(!MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(originPath,destPath,true)){
                            ret = "pic_compress_and_move_error";
                            return ret;
                        }
                    }
                    File destPicFile = new File(destPath);
                    if(destPicFile.exists()){
                        length = destPicFile.length();
                        // The limit is exclusive: with maxSize 1048576, a compressed file of
                        // 1048576 bytes fails with pic_compressed_over_flow.
                        if(length<=0){
                            ret = "pic_compressed_empty";
                            return ret;
                        }else if(length>=maxSize){
                            ret = "pic_compressed_over_flow";
                            return ret;
                        }

                        FileEncryptor fileEncryptor = new FileEncryptor();
                        // The encryptor returns a type and code pair, which the result carries as
                        // encrypt_type and encrypt_code.
                        KeyValue<String,String> encrpytData = fileEncryptor.encrypt(destPath);
                        encryptType = encrpytData.getKey();
                        entryptCode = encrpytData.getValue();
                    }
                }else{
                    ret = "pic_captured_not_existed";
                    return ret;
                }
            }catch (Exception e){
                // Any exception becomes a code prefixed with its message; it matches no case below
                // and so gets the general compression error.
                ret = "compress file exception :"+e.getMessage();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s==null){
                // On success the activity's fix and the current server-adjusted time are passed,
                // so both branches of resultAndFinishForPic take the location from this activity's
                // fix.
                resultAndFinishForPic(destPath,length,mLocationGpsPosition.getLongitude(),mLocationGpsPosition.getLatitude(),mLocationGpsPosition.getAddress(),getCurrentTimestamp(),encryptType,entryptCode,getIntent().getExtras());
            }else{
                try{
                    //出错需要上报
                    AliMonitorConfig.oneTouchPicCapture(s);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The known codes, for a missing source, a failed compress-and-move, an empty file
                // or an oversized file, show the image error; anything else shows the compression
                // error.
                switch (s){
                    case "pic_captured_not_existed":
                    case "pic_compress_and_move_error":
                    case "pic_compressed_empty":
                    case "pic_compressed_over_flow":{
                        onDisplayFinishDialog(getString(R.string.opt_image_error));
                        break;
                    }
                    default:{
                        onDisplayFinishDialog(getString(R.string.opt_compress_image_error));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores a fresh recording. It moves the file from the recorder's temp path to the
     * destination, checks the size, encrypts it, extracts and stores the first frame, and then
     * opens the player through videoCaptureCaptureConfirm.
     */
    public class VideoCaptured extends AsyncTask<Object,Object,String>{
        String destPath;
        String encryptType;
        String encryptCode;
        String destFirstFramePath;
        String firstFrameEncryptType;
        String firstFrameEncryptCode;
        String originPath;
        long maxDuration;
        long maxSize;
        long maxFirstFrameSize;
        long size;
        long firstFrameSize;
        public VideoCaptured(String destPath,String destFirstFramePath,String originPath,long maxDuration,long maxSize,long maxFirstFrameSize){
            this.destPath = destPath;
            this.destFirstFramePath = destFirstFramePath;
            this.originPath = originPath;
            this.maxDuration = maxDuration;
            this.maxSize = maxSize;
            this.maxFirstFrameSize = maxFirstFrameSize;
        }
        @Override
        protected String doInBackground(Object... params) {
            String ret = null;

            try{
                if(StringUtils.isEmpty(originPath)){
                    ret = "video_empty";
                }else{
                    File videoFile = new File(originPath);
                    if(videoFile.exists()){
                        size = videoFile.length();
                        // The size is checked before moving and again after the copy; both limits
                        // are exclusive, so a file of exactly maxSize fails.
                        if(size>=maxSize){
                            // Several codes end with a space, and the switch in onPostExecute
                            // matches them exactly, so a code and its case must change together.
                            ret = "video_size_over_flow ";
                            return ret;
                        }else if(size<=0){
                            ret = "video_empty";
                            return ret;
                        }

                        // Without a destination from the caller, a new attachment path is created
                        // for the video.
                        if(StringUtil.isEmptyOrNull(destPath)){
                            destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(2,true);
                        }
                        
                        // Moving is a copy followed by deleting the source, and it happens only
                        // when the two paths differ.
                        if(!TextUtils.equals(originPath,destPath)){
                            if(FileUtil.copyFile(originPath,destPath)){
                                FileUtil.deleteFile(originPath);
                                File videoFileDest = new File(destPath);
                                if(videoFileDest.exists()){
                                    size = videoFileDest.length();
                                    if(size>=maxSize){
                                        ret = "video_size_over_flow ";
                                        return ret;
                                    }else if(size<=0){
                                        ret = "video_empty";
                                        return ret;
                                    }
                                }else {
                                    ret = "video_not_exist ";
                                    return ret;
                                }
                            }else{
                                ret = "video_copy_failed";
                                return ret;
                            }
                        }
                        
                        // Encryption runs on the stored video before the first frame is extracted
                        // from that same path.
                        FileEncryptor fileEncryptor = new FileEncryptor();
                        KeyValue<String,String> encrpytData = fileEncryptor.encrypt(destPath);
                        encryptType = encrpytData.getKey();
                        encryptCode = encrpytData.getValue();
                        
                        if(StringUtils.isEmpty(destFirstFramePath)){
                            destFirstFramePath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(1,true);
                        }

                        // Frame extraction returns the path of a temporary image, which is copied
                        // to destFirstFramePath, deleted, and then compressed in place.
                        String originFrame = VideoCaptureManager.getBitmapsFromVideo(MediaCaptureTransferActivity.this,destPath);
                        if(StringUtils.isEmpty(originFrame)){
                            ret = "video_build_first_frame_error";
                            return ret;
                        }

                        if(StringUtils.isEmpty(originPath)){
                            ret = "video_empty";
                            return ret;
                        }

                        if(FileUtil.copyFile(originFrame,destFirstFramePath)){
                            FileUtil.deleteFile(originFrame);
                            MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(destFirstFramePath);
                            if(TextUtils.isEmpty(destFirstFramePath)){
                                ret = "video_build_first_frame_error";
                                return ret;
                            }else{
                                File destVideoFirstFrame = new File(destFirstFramePath);
                                if(destVideoFirstFrame.exists()){
                                    firstFrameSize = destVideoFirstFrame.length();
                                    // Frame limits follow the video ones: an empty frame, or one
                                    // of at least maxFirstFrameSize bytes, fails.
                                    if(firstFrameSize<=0){
                                        ret = "video_first_frame_empty";
                                        return ret;
                                    }else if(firstFrameSize>=maxFirstFrameSize){
                                        ret = "video_first_frame_size_over_flow ";
                                        return ret;
                                    }

                                    FileEncryptor firstFrameFileEncryptor = new FileEncryptor();
                                    KeyValue<String,String> firstFrameEncrpytData = firstFrameFileEncryptor.encrypt(destFirstFramePath);
                                    firstFrameEncryptType = firstFrameEncrpytData.getKey();
                                    firstFrameEncryptCode = firstFrameEncrpytData.getValue();
                                    
                                }else{
                                    ret = "video_first_frame_empty";
                                    return ret;
                                }
                            }
                        }else {
                            ret = "video_build_first_frame_error";
                            return ret;
                        }
                    }else{
                        ret = "video_not_exist ";
                    }
                }
                } catch (Exception e){
                    // An exception becomes a code prefixed with its message, which falls to the
                    // default save-error message below.
                    ret = "move video and get bitmap failed :"+e.getMessage();
                }
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s==null){
                // Success does not return to the caller yet; it opens the player, whose 280 result
                // later runs VideoDone.
                videoCaptureCaptureConfirm(destPath,destFirstFramePath,maxDuration,maxSize,maxFirstFrameSize,encryptType,encryptCode,firstFrameEncryptType,firstFrameEncryptCode);
            }else{
                try{
                    //出错需要上报
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(VideoCaptureManager.getVideoType(MediaCaptureTransferActivity.this)),s);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Video problems and first-frame problems get separate messages; other codes,
                // including exception text, get the save error.
                switch (s){
                    case "video_not_exist ":
                    case "video_size_over_flow ":
                    case "video_empty":
                    case "video_copy_failed":{
                        onDisplayFinishDialog(getString(R.string.opt_video_error));
                        break;
                    }
                    case "video_first_frame_size_over_flow ":
                    case "video_first_frame_empty":
                    case "video_build_first_frame_error":{
                        onDisplayFinishDialog(getString(R.string.opt_fetch_video_first_frame_error));
                        break;
                    }
                    default:{
                        onDisplayFinishDialog(getString(R.string.opt_save_video_error));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finalizes a video the user accepted in the player. It moves the video and its first frame to
     * the caller's destinations, checks the sizes again, encrypts both files and returns the
     * result with the location and time it was given.
     */
    public class VideoDone extends AsyncTask<Object,Object,String>{
        String destPath;
        String encryptType;
        String encryptCode;
        String destFirstFramePath;
        String firstFrameEncryptType;
        String firstFrameEncryptCode;

        String originPath;
        String originFirstFramePath;
        long maxDuration;
        long maxSize;
        long maxFirstFrameSize;
        long size;
        long firstFrameSize;

        double longitude;
        double latitude;
        String address;
        long time;
        
        Bundle extras;
        public VideoDone(String destPath,String destFirstFramePath,String originPath,String originFirstFramePath,long maxDuration,long maxSize,long maxFirstFrameSize,double longitude,double latitude,String address,
                         long time,Bundle extras){
            this.destPath = destPath;
            this.destFirstFramePath = destFirstFramePath;
            this.originFirstFramePath = originFirstFramePath;
            this.originPath = originPath;
            this.maxDuration = maxDuration;
            this.maxSize = maxSize;
            this.maxFirstFrameSize = maxFirstFrameSize;
            this.longitude = longitude;
            this.latitude = latitude;
            this.address = address;
            this.time = time;
            this.extras = extras;
        }
        @Override
        protected String doInBackground(Object... params) {
            String ret = null;

            try{
                    // A null originPath makes the File constructor throw, and the catch below
                    // turns that into an error code.
                    File videoFile = new File(originPath);
                    if(videoFile.exists()){
                        size = videoFile.length();
                        if(size>=maxSize){
                            ret = "video_size_over_flow ";
                            return ret;
                        }else if(size<=0){
                            ret = "video_empty";
                            return ret;
                        }

                        if(StringUtil.isEmptyOrNull(destPath)){
                            destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(2,true);
                        }
                        // When the caller gave an out_put_path, a video stored by VideoCaptured
                        // already sits there, so no copy runs; with no out_put_path, a new path is
                        // created and the file is copied again.
                        if(!TextUtils.equals(originPath,destPath)){
                            if(FileUtil.copyFile(originPath,destPath)){
                                FileUtil.deleteFile(originPath);
                                File videoFileDest = new File(destPath);
                                if(videoFileDest.exists()){
                                    size = videoFileDest.length();
                                    if(size>=maxSize){
                                        ret = "video_size_over_flow ";
                                        return ret;
                                    }else if(size<=0){
                                        ret = "video_empty";
                                        return ret;
                                    }
                                }else {
                                    ret = "video_not_exist ";
                                    return ret;
                                }
                            }else{
                                ret = "video_copy_failed";
                                return ret;
                            }
                        }
                        
                        FileEncryptor fileEncryptor = new FileEncryptor();
                        KeyValue<String,String> encrpytData = fileEncryptor.encrypt(destPath);
                        encryptType = encrpytData.getKey();
                        encryptCode = encrpytData.getValue();

                        if(StringUtils.isEmpty(destFirstFramePath)){
                            destFirstFramePath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(1,true);
                        }

                        if(!TextUtils.isEmpty(originFirstFramePath)&&new File(originFirstFramePath).exists()){//原有视频第一帧存在
                            // An existing frame is moved to the destination unless it is already
                            // there; otherwise a new frame is extracted from the stored video and
                            // moved the same way.
                            if(!TextUtils.equals(originFirstFramePath,destFirstFramePath)){
                                if(FileUtil.copyFile(originFirstFramePath,destFirstFramePath)){
                                    FileUtil.deleteFile(originFirstFramePath);
                                }else{
                                    ret = "video_build_first_frame_error";
                                    return ret;
                                }
                            }else{
                                destFirstFramePath = originFirstFramePath;
                            }
                        }else{
                            originFirstFramePath = VideoCaptureManager.getBitmapsFromVideo(MediaCaptureTransferActivity.this,
                                    destPath);
                            if(FileUtil.copyFile(originFirstFramePath,destFirstFramePath)){
                                FileUtil.deleteFile(originFirstFramePath);
                            }else {
                                ret = "video_build_first_frame_error";
                                return ret;
                            }
                        }
                        
                        if(TextUtils.isEmpty(destFirstFramePath)){
                            ret = "video_build_first_frame_error";
                            return ret;
                        }else{
                            // The frame is compressed in place before its size is measured, so the
                            // limit applies to the compressed file.
                            MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(destFirstFramePath);
                            File destVideoFirstFrame = new File(destFirstFramePath);
                            if(destVideoFirstFrame.exists()){
                                firstFrameSize = destVideoFirstFrame.length();
                                if(firstFrameSize<=0){
                                    ret = "video_first_frame_empty";
                                    return ret;
                                }else if(firstFrameSize>=maxFirstFrameSize){
                                    ret = "video_first_frame_size_over_flow ";
                                    return ret;
                                }

                                FileEncryptor firstFrameFileEncryptor = new FileEncryptor();
                                KeyValue<String,String> firstFrameEncrpytData = firstFrameFileEncryptor.encrypt(destFirstFramePath);
                                firstFrameEncryptType = firstFrameEncrpytData.getKey();
                                firstFrameEncryptCode = firstFrameEncrpytData.getValue();
                                
                            }else{
                                ret = "video_first_frame_empty";
                                return ret;
                            }
                        }
                    }else{
                        ret = "video_not_exist ";
                    }
            } catch (Exception e){
                ret = "move video and get bitmap failed :"+e.getMessage();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s==null){
                // Passes the config's location, which resultAndFinishForVideo may replace with the
                // activity's fix, together with the time captured in onActivityResult.
                resultAndFinishForVideo(destPath,size,destFirstFramePath,firstFrameSize,longitude,latitude,address,time,encryptType,encryptCode,firstFrameEncryptType,firstFrameEncryptCode,extras);
            }else{
                try{
                    //出错需要上报
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(VideoCaptureManager.getVideoType(MediaCaptureTransferActivity.this)),s);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Uses the same code-to-message mapping as VideoCaptured, so codes added to either
                // task need matching cases in both.
                switch (s){
                    case "video_not_exist ":
                    case "video_size_over_flow ":
                    case "video_empty":
                    case "video_copy_failed":{
                        onDisplayFinishDialog(getString(R.string.opt_video_error));
                        break;
                    }
                    case "video_first_frame_size_over_flow ":
                    case "video_first_frame_empty":
                    case "video_build_first_frame_error":{
                        onDisplayFinishDialog(getString(R.string.opt_fetch_video_first_frame_error));
                        break;
                    }
                    default:{
                        onDisplayFinishDialog(getString(R.string.opt_save_video_error));
                        break;
                    }
                }
            }
        }
    }
}
