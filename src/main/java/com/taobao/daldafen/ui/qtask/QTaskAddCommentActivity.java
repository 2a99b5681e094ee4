/*
 * Screen for writing a comment on a task, with up to five image attachments. The text is capped at
 * 120 characters. Attachments come from a quick-pick popup, the camera or a gallery picker, and
 * every result goes into the grid's AttachmentAdapter. The finish action sends the text, task id,
 * user id and the adapter's local paths and remote files to QTaskController, then shows a progress
 * dialog. It waits for an EventCreateComment on the message bus to close the screen or show a
 * failure toast. Tapping a grid item opens a detail screen whose returned lists replace the
 * adapter's data.
 */
package com.taobao.daldafen.ui.qtask;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.CustomGallery;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.ImageBucketActivity;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.PickImagePopupWindow;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.qtask.QTaskController;
import com.taobao.daldafen.controller.qtask.event.EventCreateComment;
import com.taobao.top.android.TrackConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QTaskAddCommentActivity extends BaseFragmentActivity {

    /**
     * Intent extra holding the task id. A missing value reads as 0, which commit treats as
     * invalid.
     */
    public static final String KEY_TASKID = "task_id";
    /**
     * Upper bound on grid items. The number of free slots is passed as the limit to both the popup
     * and the gallery picker.
     */
    private static final int MAX_ATTACHMENT_COUNT = 5;
    private static final int MAX_INPUT_LEN = 120;
    /**
     * Request codes that onActivityResult uses to tell the results apart.
     */
    private static final int REQ_CODE_SELECT_IMG = 10;
    private static final int REQ_CODE_CAMERA = 11;
    private static final int REQ_CODE_ECLOUD = 12;
    private static final int REQ_CODE_ATTACHMENT_DETAIL = 13;

    /**
     * Output path of the pending camera capture. It is set before the camera launches and consumed
     * once a successful result arrives.
     */
    private String mPhotoPath;

    ActionBar actionBar;
    EditText mEditContent;
    GridView mGridView;

 
    private int mTaskId;

    private InputMethodManager inputMethodManager;

    QTaskController qTaskController = new QTaskController();

    private PickImagePopupWindow mPickImagePopupWindow;
    private ProgressDialog progressDialog;

    static {
        ReportUtil.by(-535009732);
    }

    /**
     * Launches the screen with the task id under KEY_TASKID and the user id under a separate key.
     */
    public static void start(Context context, int taskId, long userId) {
        Intent intent = new Intent(context, QTaskAddCommentActivity.class);
        intent.putExtra(KEY_TASKID, taskId);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_qtask_add_comment);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        mEditContent = (EditText) findViewById(R.id.edit_comment_content);
        mGridView = (GridView) findViewById(R.id.grid_attachment);
        findViewById(R.id.btn_add_attachment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAttachment();
            }
        });
        qTaskController.setUniqueId(getUniqueId());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no intent or no extra, the task id stays 0.
        Intent intent = getIntent();
        if (intent != null) {
            mTaskId = intent.getIntExtra(KEY_TASKID, 0);
        } else {
            mTaskId = 0;
        }

        initActionbar();
        initContentEdit();
        initAttachment();
    }

    private void initActionbar() {
        // 设置actionBar相关内容
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        // The finish text action submits the comment and logs a click event.
        actionBar.addAction(new ActionBar.TextAction(this, R.string.common_finish) {
            @Override
            public void performAction(View view) {
                commit();
                trackLogs(AppModule.QTASK_DETAIL, "commit"+ TrackConstants.ACTION_CLICK_POSTFIX);
            }
        });
    }

    private void initAttachment() {
        // This adapter uses the default item layout and is never made editable here, so the grid
        // shows no delete buttons.
        mGridView.setAdapter(new AttachmentAdapter(userId));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AttachmentAdapter adapter = (AttachmentAdapter) mGridView.getAdapter();
                if (adapter.getCount() == 0) {
                    return;
                }
                // Passes both lists and the tapped index. The result comes back under
                // REQ_CODE_ATTACHMENT_DETAIL and replaces the adapter's data.
                QTaskAttachmentDetailActivity.startActivityForResult(QTaskAddCommentActivity.this,
                        userId, adapter.getLocalImgs(), adapter.getRemoteFiles(), REQ_CODE_ATTACHMENT_DETAIL, i);
            }
        });
    }

    private void initContentEdit(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: text that reaches 130 characters with the cursor at the end is cut to
                // the first 120, and the cursor goes to min(130, 120) = 120. The setText call
                // fires this watcher again, but the length is then 120, so nothing repeats.
                if (s.length() > MAX_INPUT_LEN) {
                    int start = Selection.getSelectionEnd(s);
                    String result = s.toString().substring(0, MAX_INPUT_LEN);
                    mEditContent.setText(result);
                    final Editable editable = mEditContent.getText();
                    int selection = start > editable.length() ? editable.length() : start;
                    Selection.setSelection(editable, selection);
                    ToastUtils.showShort(QTaskAddCommentActivity.this, R.string.qtask_max_task_content_tips);
                }
            }
        };
        mEditContent.addTextChangedListener(textWatcher);
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        // The message bus must be open for onEventMainThread to receive the comment result.
        uiConsole.openMsgBus();
        uiConsole.openIoc();
    }

    /**
     * A task id of 0 cannot be saved, so the screen shows a toast and closes. Empty text only
     * shows a toast and keeps the screen open.
     */
    private void commit() {
        if (mTaskId == 0) {
            ToastUtils.showShort(QTaskAddCommentActivity.this, AppContext.getInstance().getContext()
                    .getString(R.string.qtask_add_invalid_task_id));
            finish();
            return;
        }
        String commentContent = mEditContent.getEditableText().toString();
        if (commentContent.length() == 0) {
            ToastUtils.showShort(QTaskAddCommentActivity.this, R.string.qtask_new_input_null_tips);
        } else {
            // The user cannot cancel the dialog; it stays until the comment event arrives.
            progressDialog = DialogUtil.initProgressDialog(this, R.string.qtask_comment_saving);
            progressDialog.setCancelable(false);
            AttachmentAdapter adapter = (AttachmentAdapter) mGridView.getAdapter();
            qTaskController.createComment(commentContent, mTaskId, userId, adapter.getLocalImgs(), adapter.getRemoteFiles());
        }
    }

    /**
     * Receives the controller's create result on the main thread. Success closes the screen, while
     * failure keeps the entered text and attachments in place.
     */
    public void onEventMainThread(EventCreateComment event) {
        // The dialog is closed only while the activity is not finishing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (event == null) {
            return;
        }
        if (event.isSuccess) {
            finish();
        } else {
            ToastUtils.showShort(QTaskAddCommentActivity.this, R.string.qtask_comment_commit_failed_tips);
        }
    }

    void onClickAttachment() {
        showAttachmentDialog();
    }

    private void showAttachmentDialog() {
        hideExtensionArea();

        // The count covers both local and remote items, so a grid holding five of them blocks any
        // further picking.
        int currentCount = mGridView.getAdapter().getCount();
        if (currentCount == MAX_ATTACHMENT_COUNT) {
            ToastUtils.showShort(this, R.string.qtask_attacnment_reach_max);
            return;
        }

        // Example: with 3 attachments already in the grid, resCount is 5 - 3 = 2.
        final int resCount = MAX_ATTACHMENT_COUNT - currentCount;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_camera_select_pic:
                        // With images already selected in the popup, this button adds them; with
                        // none selected, it opens the camera instead.
                        int count = mPickImagePopupWindow.getSelectedCount();
                        if (count > 0) {
                            hideExtensionArea();
                            sendQuickSelectedPicture();
                        } else {
                            hideExtensionArea();
                            getImgFromCamera();
                        }
                        break;
                    case R.string.ecloud_open_bucket:
                        pickImgFromBucket(resCount);
                        break;
                    case R.string.cancel:
                        hideExtensionArea();
                        break;
                    default:
                        break;
                }
            }
        };

        mPickImagePopupWindow = new PickImagePopupWindow(AppContext.getInstance().getContext(), onClickListener)
                .add(R.string.ecloud_open_bucket)
                .add(R.string.ecloud_open_ecloud)
                .add(R.string.cancel)
                .build();
        mPickImagePopupWindow.setImageAction("action_upload");
        mPickImagePopupWindow.setLimitCount(resCount);
        mPickImagePopupWindow.refresh();
        // Any exception from showing the popup is swallowed, and the popup then stays hidden.
        try {
            mPickImagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts the popup's selected entries to their storage paths and adds them; the adapter
     * drops any path it already holds.
     */
    private void sendQuickSelectedPicture() {
        List<CustomGallery> list = mPickImagePopupWindow.getSelectedImg();
        if (list == null) {
            return;
        }
        String[] imgs = new String[list.size()];
        for (int i = 0; i < imgs.length; i++) {
            final CustomGallery ins = list.get(i);
            imgs[i] = ins.sdcardPath;
        }
        AttachmentAdapter adapter = (AttachmentAdapter) mGridView.getAdapter();
        adapter.addLocalData(imgs);
    }


    /**
     * Checks for storage and a camera before asking for storage, camera and record permissions.
     * Only the success callback launches the capture.
     */
    private void getImgFromCamera() {
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(QTaskAddCommentActivity.this, R.string.no_sdcard_forbid_op);
            return;
        }

        PackageManager pm = this.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ToastUtils.showShort(QTaskAddCommentActivity.this, R.string.no_carmera_forbid_op);
            return;
        }

        RequestPermissionUtil.requestSDCardCameraAndRecordPermission(this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = CameraImageHelper.generateImg("/daldafen/picture", ".jpg");
                // If no target file can be created, the capture is abandoned with only a log
                // entry.
                if (dir == null) {
                    LogUtil.e("QTaskAddCommentActivity", "拍照发送时，无法创建照片文件");
                    return;
                }

                Uri uriForFile;
                // 7.0后，不能使用当前方式保存相片
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA,dir.getAbsolutePath());
                    uriForFile = AppContext.getInstance().getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }else{
                    uriForFile = Uri.fromFile(dir);
                }
                // The camera result is not read for the file path, so the REQ_CODE_CAMERA branch
                // adds this saved path instead.
                mPhotoPath = dir.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                cameraIntent.putExtra("mime_type", "item_workbench_widget_block_banner/jpeg");
                startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
            }

            @Override
            public void onError(int code, String info) {
                LogUtil.e("RequestPermission", info);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * After read permission is granted, opens the multi-select gallery limited to the free slots.
     * The chosen paths come back under the all_path extra.
     */
    private void pickImgFromBucket(final int resCount) {
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(QTaskAddCommentActivity.this, R.string.no_sdcard_forbid_op);
            return;
        }

        RequestPermissionUtil.requestReadSdCardPermission(this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent intent;
                intent = new Intent(AppContext.getInstance().getContext(), ImageBucketActivity.class);
                intent.putExtra("limit_count", resCount);
                startActivityForResult(intent, REQ_CODE_SELECT_IMG);
            }

            @Override
            public void onError(int code, String info) {
                LogUtil.e("RequestPermission", info);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        AttachmentAdapter adapter = (AttachmentAdapter) mGridView.getAdapter();
        // Closes the keyboard and any open popup before applying a result.
        hideExtensionArea();
        switch (requestCode) {
            case REQ_CODE_CAMERA: // 拍照获取的照片消息
                // Adds the saved capture path, then clears it so a later result cannot add it a
                // second time.
                adapter.addLocalData(mPhotoPath);
                mPhotoPath = null;
                break;
            case REQ_CODE_SELECT_IMG: // 图库多选后的消息path
                String[] paths = data.getStringArrayExtra("all_path");
                adapter.addLocalData(paths);
                break;
            case REQ_CODE_ATTACHMENT_DETAIL:
                ArrayList<String> localList = data.getStringArrayListExtra("s_d_l");
                ArrayList<RemoteFile> remoteFiles = data.getParcelableArrayListExtra("s_r_l");
                // Replaces both adapter lists with the lists the detail screen returned.
                adapter.setData(localList, remoteFiles);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard if it is active and dismisses the popup if it is showing. When
     * neither is up, nothing happens.
     */
    private void hideExtensionArea() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (mPickImagePopupWindow != null && mPickImagePopupWindow.isShowing()) {
            mPickImagePopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the window goes away, unregisters it from the message bus,
        // then drops the reference.
        if (mPickImagePopupWindow != null) {
            if (mPickImagePopupWindow.isShowing()) {
                mPickImagePopupWindow.dismiss();
            }
            MsgBus.unregister(mPickImagePopupWindow);

            mPickImagePopupWindow = null;
        }

        super.onDestroy();
    }
}
