/*
 * Shows the signed-in member's profile and lets them replace their avatar. initBodyControl reads
 * the current AccountInfo, fills the views through updateUI and, outside the seller style,
 * refreshes the account in the background with GetAccountInfoAsyncTask. A tap on the photo row
 * opens a camera-or-album menu; onActivityResult sends the chosen image path, held in
 * mStringCamaraFilePath, to the clipping screen. The clipped file is then uploaded with an
 * Fs2UploadTask, and UploadAvatarAsyncTask saves the returned URL to the account and reloads the
 * image. mAccountInfo is shared state written by both tasks, onResume and initBodyControl, and
 * read by the click handlers and updateUI.
 */
package android.alibaba.hermes.im.fragment;

import android.Manifest;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.common.SensitiveDataUtil;
import android.alibaba.hermes.im.ActivityClipImage;
import android.alibaba.hermes.im.ActivityModifyProfile;
import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.FileUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is the single click listener for the photo row, the avatar image, the name row, the
 * QR-code container and, in the seller style, the logout button; onClick tells them apart by view
 * id.
 */
public class FragmentMyProfile extends FragmentParentBase implements View.OnClickListener {

    private Handler mHandler;

    private CircleImageView mPhotoImageView;
    private LinearLayout mPhotoLayout;
    private LinearLayout mNameLayout;
    // note textview
    private TextView mNameText;
    private TextView mGenderText;
    private TextView mEmailText;
    private TextView mAlternativeText;
    private TextView mAddressText;
    private TextView mZipText;
    private TextView mTelText;
    private TextView mFaxText;
    private TextView mMobileText;
    private TextView mDepartmentText;
    private TextView mJobTitleText;

    /**
     * Current member's account. It is replaced by the refresh task, by the upload task after a
     * successful edit, and on every onResume, so readers see whichever write came last.
     */
    private AccountInfo mAccountInfo;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct because one handler routes all four results.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    private static final int MODIFY_USER_NAME = 4;

    /**
     * Absolute path of the image to clip. It is set to the new camera file before the camera
     * starts, or resolved from the picked content Uri for album picks; an empty value stops the
     * flow in onActivityResult.
     */
    String mStringCamaraFilePath;
    /**
     * Uri given to the camera as EXTRA_OUTPUT, or the Uri returned by the album picker; it is read
     * again in the monitoring event sent when the path is empty.
     */
    private Uri imageUri;

    /**
     * Saves an uploaded avatar URL to the account off the UI thread and reports the outcome,
     * showing the loading control for the duration of the work.
     */
    public class UploadAvatarAsyncTask extends AsyncTask<Fs2UploadResult, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected Boolean doInBackground(Fs2UploadResult... fs2UploadResults) {
            // Stays false when the account or the upload result is missing, so onPostExecute shows
            // the server error toast for those cases as well.
            Boolean ret = false;
            boolean isSuccess = false;
            if (mAccountInfo != null && fs2UploadResults != null && fs2UploadResults.length >= 1 && fs2UploadResults[0] != null) {
                String fs2Url = fs2UploadResults[0].getFs_url();
                try {
                    isSuccess = MemberInterface.getInstance().editAccountInfo(null, null, fs2Url);
                    // On success the account is re-read by loginId, so mAccountInfo.portraitPath
                    // holds what the server stored, which onPostExecute then loads.
                    if (isSuccess){
                        // 上传头像成功
                        mAccountInfo = MemberInterface.getInstance().getAccountInfoByLoginId(
                                mAccountInfo.loginId);
                    }
                } catch (Exception e) {
                    // An exception leaves isSuccess false, so it is reported as a failure rather
                    // than thrown.
                    e.printStackTrace();
                }
                ret = Boolean.valueOf(isSuccess);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // UI work runs only while the host activity is available.
            if (isActivityAvaiable()){
                dismisLoadingControl();
                // A false result covers server rejection, an exception and missing input alike;
                // all of them show the same server error toast through the host cast to
                // ActivityMyProfile, so the fragment must live in that activity.
                if (isSuccess){
                    if (mPhotoImageView != null && mAccountInfo != null){
                        mPhotoImageView.load(mAccountInfo.portraitPath);
                        // The refreshed account is also saved as the logged-in account, so other
                        // screens can show the new avatar; a failure here is only logged.
                        try {
                            // 更新登录account的头像
                            HermesSellerExt.getInstance().saveAccountInfo(mAccountInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else{
                    ((ActivityMyProfile) getActivity()).showToastMessage(
                            getString(R.string.str_server_status_err), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Fetches the account for a loginId in the background. On a null result the cached
     * mAccountInfo is kept and still redrawn.
     */
    public class GetAccountInfoAsyncTask extends AsyncTask<String, Void, AccountInfo> {

        @Override
        protected AccountInfo doInBackground(String... loginIDs) {
            AccountInfo acc = null;
            try {
                // Only the first loginId is read; an exception is logged and yields null.
                acc = MemberInterface.getInstance().getAccountInfoByLoginId(loginIDs[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return acc;
        }

        @Override
        protected void onPostExecute(AccountInfo acc) {
            super.onPostExecute(acc);
            if (isActivityAvaiable()){
                if (acc != null){
                    mAccountInfo = acc;
                }
                updateUI(mAccountInfo);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_hermes_im_my_profile, null);
        initBodyControl(view);
        return view;
    }

    /**
     * Binds the views, then loads data. If MemberInterface or the current account is missing, it
     * finishes the activity, and the photo, name and QR rows get no click listeners.
     */
    protected void initBodyControl(View view){
        mPhotoLayout = (LinearLayout)view.findViewById(R.id.id_my_profile_photo_layout);
        mNameLayout = (LinearLayout)view.findViewById(R.id.id_my_profile_name_layout);

        mPhotoImageView = (CircleImageView)view.findViewById(R.id.id_my_profile_photo_circle_image);
        mNameText = (TextView)view.findViewById(R.id.id_my_profile_name_text);
        mGenderText = (TextView)view.findViewById(R.id.id_my_profile_gender_text);
        mEmailText = (TextView)view.findViewById(R.id.id_my_profile_email_text);
        mAlternativeText = (TextView)view.findViewById(R.id.id_my_profile_alternative_text);
        mAddressText = (TextView)view.findViewById(R.id.id_my_profile_address_text);
        mZipText = (TextView)view.findViewById(R.id.id_my_profile_zip_text);
        mTelText = (TextView)view.findViewById(R.id.id_my_profile_tel_text);
        mFaxText = (TextView)view.findViewById(R.id.id_my_profile_fax_text);
        mMobileText = (TextView)view.findViewById(R.id.id_my_profile_mobile_text);
        mDepartmentText = (TextView)view.findViewById(R.id.id_my_profile_department_text);
        mJobTitleText = (TextView)view.findViewById(R.id.id_my_profile_job_title_text);
        // logout
        if (AppTypeHelper.isSellerAppStyle()){
            view.findViewById(R.id.logout_layout_fg_hermes_im_my_profile).setVisibility(View.VISIBLE);
            view.findViewById(R.id.logout_fg_hermes_im_my_profile).setOnClickListener(this);
        }
        if (MemberInterface.getInstance() == null) {
            finishActivity();
        } else {
            mAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
            if (mAccountInfo == null) {
                finishActivity();
            } else {
                // The cached account is drawn first, so the screen is filled before the background
                // refresh returns.
                updateUI(mAccountInfo);
                mHandler = new Handler();
                // Only the non-seller style refreshes the account from the server.
                if (!HermesConstants.isSellerAppStyle()){
                    new GetAccountInfoAsyncTask().execute(1, mAccountInfo.loginId);
                }
                // qr code container
                view.findViewById(R.id.qr_code_container).setOnClickListener(this);

                mPhotoLayout.setOnClickListener(this);

                mNameLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * The accountInfo argument only gates the null check; the values are read from mAccountInfo,
     * so callers must have set that field first.
     */
    public void updateUI(AccountInfo accountInfo) {
        if (accountInfo != null){
            // With a portrait, the image is loaded and made clickable to open the gallery viewer.
            // Without one, a letter avatar is drawn from firstName, else lastName, else the
            // default drawable is used, and the image is not clickable.
            if (!TextUtils.isEmpty(mAccountInfo.portraitPath)) {
                String photoUriString = mAccountInfo.portraitPath;
                mPhotoImageView.load(photoUriString);
                mPhotoImageView.setClickable(true);
                mPhotoImageView.setOnClickListener(this);
            } else {
                if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                    mPhotoImageView.setDrawLetter(mAccountInfo.firstName);
                    mPhotoImageView.load(null);
                } else if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                    mPhotoImageView.setDrawLetter(mAccountInfo.lastName);
                    mPhotoImageView.load(null);
                } else {
                    mPhotoImageView.setImageResource(R.drawable.ic_avatar_defaulta_icon);
                }
                mPhotoImageView.setClickable(false);
            }

            // Concatenation turns a null name into the text null: firstName Ann and lastName null
            // give "Ann null". onResume later rebuilds this text and skips empty parts.
            mNameText.setText(String.valueOf(mAccountInfo.firstName + " " + mAccountInfo.lastName));
            mGenderText.setText(mAccountInfo.gender);
            // Email and phone numbers are masked by SensitiveDataUtil before display. Phone and
            // fax are built as country-areanumber: country 86, area 571 and number 1234 give
            // "86-5711234" before masking.
            mEmailText.setText(SensitiveDataUtil.emailHide(mAccountInfo.email));
            mAlternativeText.setText(mAccountInfo.altEmail);
            mAddressText.setText(mAccountInfo.address);
            mZipText.setText(mAccountInfo.zip);
            mTelText.setText(SensitiveDataUtil.phoneOrTelNoHide(mAccountInfo.phoneCountry + "-" + mAccountInfo.phoneArea + mAccountInfo.phoneNum));
            mFaxText.setText(SensitiveDataUtil.phoneOrTelNoHide(mAccountInfo.faxCountry + "-" + mAccountInfo.faxArea + mAccountInfo.faxNum));
            mMobileText.setText(SensitiveDataUtil.phoneOrTelNoHide(mAccountInfo.mobileNO));
            mDepartmentText.setText(mAccountInfo.department);
            mJobTitleText.setText(mAccountInfo.jobTitle);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.id_my_profile_photo_layout) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PhotoEdit", "", 0);
            final ArrayList<String> sourceList = new ArrayList<String>();
            sourceList.add(getString(R.string.my_profile_from_camera));
            sourceList.add(getString(R.string.my_profile_from_albums));
            // The chooser appears only after CAMERA and WRITE_EXTERNAL_STORAGE are granted, even
            // when the album will be chosen; a denial does nothing.
            checkPermission(new OnPermissionResultListener() {
                @Override
                public void onSucceed(String[] permissionList) {
                    new DialogContextMenu(getActivity())
                            .setMenuArray(sourceList)
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Position 0 is the camera entry and 1 is the album entry,
                                    // matching the order in which sourceList was filled.
                                    if (position == 0) {
                                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                                                getPageInfo().getPageName(),
                                                "TakePhoto",
                                                "",
                                                0);

                                        Intent camaraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 打开相机并返回对应图片
                                        File photoFile = new File(getActivity().getExternalCacheDir(), "avatar_" + String.valueOf(System.currentTimeMillis()) + ".png");
                                        // A timestamped file in the external cache dir receives
                                        // the photo through the FileProvider Uri. Its path is
                                        // stored before launch because onActivityResult reads it
                                        // once the camera returns.
                                        mStringCamaraFilePath = photoFile.getAbsolutePath();
                                        imageUri = FileUtil.getUriByFileProvider(getActivity(), photoFile);
                                        camaraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        try {
                                            // If no camera app handles the intent, the launch
                                            // fails silently.
                                            startActivityForResult(camaraIntent, PICK_FROM_CAMERA);
                                        } catch (ActivityNotFoundException anfe) {

                                        }
                                    } else if (position == 1) {
                                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                                                getPageInfo().getPageName(),
                                                "Album",
                                                "",
                                                0);
                                        // Album access makes a second request, this time for READ
                                        // and WRITE storage permission.
                                        checkPermission(new OnPermissionResultListener() {
                                            @Override
                                            public void onSucceed(String[] permissionList) {
                                                Intent open_from_foldIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                intent.setType("image/*");
                                                startActivityForResult(intent, PICK_FROM_FILE);
                                            }

                                            @Override
                                            public void onFailed(String[] permissionList) {

                                            }

                                            @Override
                                            public void onNotAskAgain(String[] permissionList) {

                                            }
                                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                }
                            })
                            .show();

                }

                @Override
                public void onFailed(String[] permissionList) {

                }

                @Override
                public void onNotAskAgain(String[] permissionList) {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (id == R.id.id_my_profile_photo_circle_image) {
            // Prefers originalPortraitPath over portraitPath. With no account, the CacheFile has
            // no URI but is still passed as the single gallery item at index 0.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PhotoView", "", 0);
            ArrayList<CacheFile> cacheFiles = new ArrayList<CacheFile>();
            CacheFile cacheFile = new CacheFile();
            if (mAccountInfo != null) {
                if (mAccountInfo.originalPortraitPath != null) {
                    cacheFile.setUri(mAccountInfo.originalPortraitPath);
                } else {
                    cacheFile.setUri(mAccountInfo.portraitPath);
                }
            }
            cacheFiles.add(cacheFile);

            AliSourcingHermesRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(
                    getActivity(),
                    cacheFiles,
                    0);

        } else if (id == R.id.id_my_profile_name_layout) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NameEdit", "", 0);
            // The name editor's result comes back under MODIFY_USER_NAME; the new name is
            // displayed by onResume, which runs when this screen comes back to the front.
            Intent intent = new Intent(getActivity(), ActivityModifyProfile.class);
            intent.putExtra(ActivityModifyProfile.MODIFY_PROFILE_COLUMN,
                    ActivityModifyProfile.MODIFY_PROFILE_NAME);
            startActivityForResult(intent, MODIFY_USER_NAME);

        } else if (id == R.id.qr_code_container) {
            // The seller style reads loginId from the current account; the other style asks
            // MemberInterface only when it has account info. An empty loginId makes the tap do
            // nothing, including no analytics event.
            String loginId = null;
            if (HermesConstants.isSellerAppStyle()){
                AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                if (accountInfo != null){
                    loginId = accountInfo.loginId;
                }
            }
            else{
                if (MemberInterface.getInstance().hasAccountInfo()){
                    loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                }
            }
            if (!TextUtils.isEmpty(loginId)){
                if (HermesConstants.isSellerAppStyle()){
                    // The seller style opens the QR page through a scheme URL carrying the
                    // loginId; the other style uses the dedicated QR profile route.
                    String url = "enalibaba://myQRCode?loginId=" + loginId;
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(getActivity(), url);
                }
                else{
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageQrProfile(getActivity(), loginId);
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "MyQRCode", "", 0);
            }
        } else if(id == R.id.logout_fg_hermes_im_my_profile){
            // Logout is handed to HermesSellerExt together with this page's tracking info.
            HermesSellerExt.getInstance().jumpLogout(getActivity(), getPageInfo());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {

            resultCode = getActivity().RESULT_OK;
            // Any successful child result marks this activity's own result as OK, so its caller
            // can tell the profile may have changed; the MODIFY_USER_NAME case sets the same
            // value.
            getActivity().setResult(resultCode);
            if (requestCode == MODIFY_USER_NAME) {
                getActivity().setResult(resultCode);
            }
            if (requestCode == PICK_FROM_FILE) {
                // A null album result is reported to monitoring and leaves mStringCamaraFilePath
                // at its earlier value.
                if (data == null) {
                    TrackMap trackMap = new TrackMap("data", "null");
                    MonitorTrackInterface.getInstance().sendCustomEvent("ava_select_path_from_file", trackMap);
                } else {
                    imageUri = data.getData();
                    // The content Uri is converted to a filesystem path because the clipping
                    // screen takes a path, not a Uri.
                    mStringCamaraFilePath = FileUtil.getImageAbsolutePath(getContext(), imageUri);
                }
            }
            if (requestCode == PICK_FROM_FILE || requestCode == PICK_FROM_CAMERA) {
                // If no path was resolved, the event records the Uri path, or imageUriNull, and
                // the flow stops here.
                if (TextUtils.isEmpty(mStringCamaraFilePath)) {
                    TrackMap trackMap = new TrackMap("uri", imageUri == null ? "imageUriNull" : imageUri.getPath());
                    MonitorTrackInterface.getInstance().sendCustomEvent("ava_select_path_null", trackMap);
                } else {
                    checkPermission(new OnPermissionResultListener() {
                        @Override
                        public void onSucceed(String[] permissionList) {
                            // The clip screen receives the source path and returns the clipped
                            // file's path under the same extra key, which the CROP_FROM_CAMERA
                            // branch reads.
                            Intent intent = new Intent(getActivity(), ActivityClipImage.class);
                            intent.putExtra(ActivityClipImage._INTENT_AVATAR_PATH, mStringCamaraFilePath);
                            startActivityForResult(intent, CROP_FROM_CAMERA);
                        }

                        @Override
                        public void onFailed(String[] permissionList) {

                        }

                        @Override
                        public void onNotAskAgain(String[] permissionList) {

                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (requestCode == CROP_FROM_CAMERA) {
                // Reads the clipped path from data, so a crop result must carry an intent. The
                // image is made clickable before the upload result arrives.
                String filePath = data.getStringExtra(ActivityClipImage._INTENT_AVATAR_PATH);
                mPhotoImageView.setClickable(true);
                mPhotoImageView.setOnClickListener(this);
                uploadAvatar(filePath);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // member name
        if (HermesConstants.isSellerAppStyle()){
            try{
                HermesSellerExt.getInstance().displayEditMyprofileName(mNameText);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            if (mAccountInfo != null) {
                String name = "";
                if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                    name = mAccountInfo.firstName;
                }
                if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                    name = name + " " + mAccountInfo.lastName;
                }
                mNameText.setText(name);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uploads the clipped file once WRITE_EXTERNAL_STORAGE is granted. The callbacks show and hide
     * the loading control, a success passes the result to updateAvatar, and a failure shows a
     * short toast; a denial does nothing.
     */
    private void uploadAvatar(final String filePath) {
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissionList) {
                Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
                task.setUploadFile(new File(filePath));
                task.setCallback(new FileCallback<File, Fs2UploadResult>() {

                    @Override
                    public void onStart(FileTask fileTask, File file) {
                        // 显示loading
                        showLoadingControl();
                    }

                    @Override
                    public void onUpdate(FileTask fileTask, File file, long doneByte, long totalByte) {

                    }

                    @Override
                    public void onSuccess(FileTask fileTask, File file, Fs2UploadResult fs2UploadResult) {
                        // Loading is dismissed here and shown again by UploadAvatarAsyncTask's
                        // onPreExecute for the account update that follows.
                        dismisLoadingControl();
                        updateAvatar(fs2UploadResult);
                    }

                    @Override
                    public void onFailure(FileTask fileTask, File file, Throwable failure) {
                        dismisLoadingControl();
                        showToastMessage(R.string.my_profile_pic_upload_failed, Toast.LENGTH_SHORT);
                    }
                });
                task.asyncStart();
            }

            @Override
            public void onFailed(String[] permissionList) {

            }

            @Override
            public void onNotAskAgain(String[] permissionList) {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the account update for the uploaded file in UploadAvatarAsyncTask rather than on the
     * callback thread.
     */
    private void updateAvatar(Fs2UploadResult fs2UploadResult) {
        new UploadAvatarAsyncTask().execute(2, fs2UploadResult);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("My_Account");
        }
        return mPageTrackInfo;
    }

    private PageTrackInfo mPageTrackInfo;
}
