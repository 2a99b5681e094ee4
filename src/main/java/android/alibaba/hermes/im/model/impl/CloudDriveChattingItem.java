/*
 * Base chat item for cloud drive cards that turns a long press into a context menu with up to two
 * actions: saving the file to the cloud drive and saving it to the phone. Which entries appear
 * depends on supportSaveToCloudDrive and supportSaveToPhone, which subclasses may override; the
 * phone entry is off here. Saving to the phone hands saveToFile to the default async queue,
 * writing into the file from getOutputFile, then shows a toast and sends a tracking event for
 * success or failure. Every action reads file name, type, size or path from the extra data of the
 * inherited business card info.
 */
package android.alibaba.hermes.im.model.impl;

import android.Manifest;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.CloudDrivePresenterImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class CloudDriveChattingItem extends ParentCardChattingItem {

    public CloudDriveChattingItem(Context context,
                                  ImMessage message,
                                  int type,
                                  PresenterChat presenterChat,
                                  PageTrackInfo pageTrackInfo,
                                  boolean self) {
        super(context, message, type, presenterChat, pageTrackInfo, self);
    }

    protected void showContextDialog() {

        // Capacity 2 matches the most entries the menu can hold; when neither action is supported
        // the list stays empty and no dialog is shown.
        ArrayList<String> list = new ArrayList<String>(2);

        if (supportSaveToCloudDrive()) {
            list.add(getContext().getString(R.string.atm_chat_files_save_to_alicould_drive));
        }

        if (supportSaveToPhone()) {
            list.add(getContext().getString(R.string.alicloud_driver_preview_image_save_image));
        }


        if (!list.isEmpty()) {
            final DialogContextMenu dialogContextMenu = new DialogContextMenu(mContext);
            dialogContextMenu.setMenuArray(list);
            dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen entry is told apart by comparing its text with the same string
                    // resources used to build the list, so the order of entries does not matter.
                    String text = dialogContextMenu.getItem(position);
                    if (TextUtils.equals(text, getContext().getString(R.string.atm_chat_files_save_to_alicould_drive))) {
                        onSaveToCloudDrive();
                    } else if (TextUtils.equals(text, getContext().getString(R.string.alicloud_driver_preview_image_save_image))) {
                        onSaveToPhone();
                    }

                }
            });
            dialogContextMenu.show();
        }

    }

    protected boolean supportSaveToPhone() {
        return false;
    }

    /**
     * Does nothing unless card info and its extra data exist and the subclass allows saving to the
     * phone, and also does nothing when WRITE_EXTERNAL_STORAGE is not granted, since no permission
     * is requested here.
     */
    protected void onSaveToPhone() {
        if (mBusinessCardInfo != null

                && mBusinessCardInfo.getExtraData() != null

                && supportSaveToPhone()) {

            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // 点击文件下载保存到手机
                TrackMap trackMap = new TrackMap();
                trackMap.put("fileFormat", mBusinessCardInfo.getExtraData().fileType);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownload", trackMap);

                // The job returns null, so the success handler is passed null rather than a
                // Boolean.
                Async.on(new Job<Boolean>() {
                    @Override
                    public Boolean doJob() throws Exception {
                        saveToFile(getOutputFile());
                        return null;
                    }
                }).error(new Error() {

                    @Override
                    public void error(Exception e) {
                        Toast.makeText(mContext, R.string.common_failed, Toast.LENGTH_SHORT).show();
                        // 点击文件保存下载失败
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("filesize", String.valueOf(mBusinessCardInfo.getExtraData().fileSize));
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadFailed", trackMap);
                    }
                }).success(new Success<Boolean>() {
                    @Override
                    public void result(Boolean value) {

                        Toast.makeText(mContext, R.string.common_success, Toast.LENGTH_SHORT).show();
                        // 点击文件下成功
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("filesize", String.valueOf(mBusinessCardInfo.getExtraData().fileSize));
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadSuccess", trackMap);
                    }
                }).fire(Queues.<Boolean>obtainDefaultQueue());
            }
        }
    }

    /**
     * Downloads the file with a GET request to the extra data's filePath and copies the response
     * stream into outputFile. Once inside the try block, both streams are closed in finally
     * whether copying succeeds or throws, and any exception propagates to the caller.
     */
    protected void saveToFile(File outputFile) throws Exception {


        InputStream inputStream = null;
        BufferedOutputStream out = null;
        String filePath = mBusinessCardInfo.getExtraData().filePath;



        Request request = new Request(filePath, "GET");



        Response httpResponse = ChannelPool.getInstance().getHttpChannel().requestStream(request);

        try {
            inputStream = httpResponse.getStream();
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            IOUtils.copyStream(inputStream, out);
        } finally {
            IOUtils.closeStream(inputStream, out);
        }
    }

    /**
     * Builds the target as Download/<fileName> under external storage, creating the folder and any
     * parents when missing.
     */
    protected File getOutputFile() {
        File downloadFolder = new File(Environment.getExternalStorageDirectory(), "Download");

        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        File outputFile = new File(downloadFolder, mBusinessCardInfo.getExtraData().fileName);
        try {
            // Comparing canonical paths keeps the file inside the folder: a name such as
            // "../notes.txt" resolves to a path outside .../Download/ and is rejected. The
            // trailing separator stops a sibling folder such as Download2 from passing the prefix
            // test.
            String basePath = downloadFolder.getCanonicalPath() + File.separator;
            if (!outputFile.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name");
            }
        } catch (IOException e) {
            // Canonicalizing can fail with an IOException; it is rethrown unchecked so callers
            // need not declare it.
            throw new IllegalStateException(e);
        }
        return outputFile;
    }

    /**
     * The cloud drive entry follows this global switch for every subclass that does not override
     * it.
     */
    protected boolean supportSaveToCloudDrive() {
        return AtmFileUtils.isEnableFilesSaveToAliCloudDrive();
    }

    protected void onSaveToCloudDrive() {
        if (mBusinessCardInfo != null
                && mBusinessCardInfo.getExtraData() != null) {
            // 点击文件保存到aliCloud
            TrackMap trackMap = new TrackMap();
            trackMap.put("fileFormat", mBusinessCardInfo.getExtraData().fileType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesSaveToAlicloud", trackMap);
            // A new presenter is built for each save, wrapping the current context; only the file
            // name is passed on.
            CloudDrivePresenterImpl cloudDrivePresenter = new CloudDrivePresenterImpl(
                    new CloudDrivePresenterImpl.CloudDriveViewerDelegate(mContext));
            cloudDrivePresenter.saveFileToCloudDrive(mContext, mBusinessCardInfo.getExtraData().fileName);
        }
    }

    /**
     * Returning true consumes the long press, so the view does not also perform a click for it.
     */
    @Override
    public boolean onLongClick(View v) {
        showContextDialog();
        return true;
    }
}
