/*
 * Collects up to five evidence images and a text description to report a chat partner, then
 * uploads the images and submits the report. The evidence list lives in the EvidenceAdapter.
 * assembleData keeps a trailing null there as the add tile whenever fewer than five files are
 * held, and mirrors the real files into finalNeedUploadFiles. Images come from the launching
 * screenshot, the chat-history picker or the album picker; both pickers return through
 * onActivityResult into assembleData. Submitting first uploads the files on the network queue,
 * keeping the results in uploadResults until the evidence changes, and then reallySubmit builds
 * the request from those results and sends it.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.adapter.EvidenceAdapter;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.BaseResponse;
import android.alibaba.hermes.im.sdk.pojo.ReportGuarantee;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.base.ImageUtilInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.WorkaroundAppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportGuaranteeActivity extends ActivityAtmBase implements EvidenceAdapter.IEvidenceClickListener, View.OnClickListener {
    /**
     * Cap on description length, enforced by the input filter and shown in the counter as
     * "n/2000".
     */
    static final int MAX_INPUT_NUM = 2000;
    /**
     * Request codes for the album picker and the chat-history picker; onActivityResult treats both
     * as image results, but only the chat-history code keeps the existing files.
     */
    static final int _REQUEST_IMAGE_BROWSE = 1;
    static final int _REQUEST_IMAGE_SCREENSHOT = 2;

    private String mTargetLoginId;
    /**
     * Real evidence files without the add placeholder; rewritten by each assembleData call and
     * read by submit.
     */
    private ArrayList<File> finalNeedUploadFiles;
    /**
     * Upload results for finalNeedUploadFiles; null or empty means the next submit must upload
     * again, and assembleData sets it to null whenever the evidence changes.
     */
    private ArrayList<Fs2UploadResult> uploadResults;
    private String submitContent; // 本地提交的举报内容
    private String firstScreenshotPath; // 数据传过来的本地图片路径(截图拿到的)
    private String messageId; // 数据传过来的messageId

    RecyclerViewExtended mRecyclerViewExtended;
    EvidenceAdapter evidenceAdapter;
    WorkaroundAppCompatEditText reportDetail;
    TextView leftNum;
    TextView errorTip;
    Button submit;
    ArrayList<File> mEvidences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mEvidences = new ArrayList<>();
        finalNeedUploadFiles = new ArrayList<>();
        // The page stays open when any one of the three extras is present; missing ones stay null,
        // and an empty messageId later blocks submit.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null
                && (arguments.containsKey("_member_id")
                || arguments.containsKey("image_path")
                || arguments.containsKey("message_id"))) {
            mTargetLoginId = arguments.getString("_member_id");
            firstScreenshotPath = arguments.getString("image_path");
            messageId = arguments.getString("message_id");
        } else {
            finishActivity();
        }
    }

    @Override
    protected void initBodyControl() {
        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_activity_report_guarantee_recycler_view);
        reportDetail = (WorkaroundAppCompatEditText) findViewById(R.id.id_activity_report_guarantee_detail);
        leftNum = (TextView) findViewById(R.id.id_activity_report_guarantee_left_input_num);
        submit = (Button) findViewById(R.id.id_activity_report_guarantee_submit);
        errorTip = (TextView) findViewById(R.id.id_activity_report_guarantee_error);
        evidenceAdapter = new EvidenceAdapter(this);
        // Fills the adapter before the listener and layout are attached, so a passed screenshot
        // appears as the first tile with the add tile after it.
        buildFirstAdapterData();
        evidenceAdapter.setIEvidenceClickListener(this);
        // Three tiles per row; the decoration below gives each tile 16 px left and 12 px top
        // spacing.
        mRecyclerViewExtended.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewExtended.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(16, 12, 0, 0);
            }
        });
        mRecyclerViewExtended.setAdapter(evidenceAdapter);
        reportDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_NUM)});
        reportDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 15 characters show "15/2000"; the length filter keeps num from
                // passing the cap.
                int num = s.length();
                if (num <= MAX_INPUT_NUM) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(num);
                    builder.append("/");
                    builder.append(MAX_INPUT_NUM);
                    leftNum.setText(builder.toString());
                }
            }
        });
        submit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_report_guarantee;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.chat_report_sheet_navigation_title);
    }

    public static void startReportActivity(Activity activity, String imagePath, String targetLoginId, String messageId) {
        Intent intent = new Intent(activity, ReportGuaranteeActivity.class);
        intent.putExtra("_member_id", targetLoginId);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("message_id", messageId);
        // Request code 9935 lets the caller pick out this page's result, which is RESULT_OK only
        // after a successful report.
        activity.startActivityForResult(intent, 9935);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TAReport");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    private void buildFirstAdapterData() {
        // With a path, assembleData turns the single file into [screenshot, null], the null being
        // the add tile.
        if (!TextUtils.isEmpty(firstScreenshotPath)) {
            ArrayList<File> list = new ArrayList<>();
            list.add(new File(firstScreenshotPath));
            assembleData(list);
        }
    }

    @Override
    public void onDelete(int position) {
        // A size above one means at least one real file is present, since a lone entry is the add
        // tile. Deleting rebuilds the list so the add tile reappears and the submit button follows
        // the new count; deleting the only file leaves [null] and disables submit.
        if (null != evidenceAdapter && null != evidenceAdapter.getArrayList()
                && evidenceAdapter.getArrayList().size() > 1) {
            evidenceAdapter.removeItem(position);
            assembleData(evidenceAdapter.getArrayList());
            toggleNoEvidenceTip();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "DeleteFile");
        }
    }

    @Override
    public void onPreview(int position) {
        // Only non-null files are included, so the add tile never reaches the gallery; position is
        // passed unchanged.
        ArrayList<CacheFile> files = buildCacheFile();
        if (files != null) {
            ImageRouteInterface.getInstance().startGalleryBrowserExt(this, 0, files, position, false);
        }
    }

    @Override
    public void onAdd() {
        showContextMenuDialog();
    }

    private void showContextMenuDialog() {
        final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
        contextMenuDialog.setTitleLabel(getString(R.string.chat_report_sheet_action_list_title));
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.chat_report_sheet_action_chat_history));
        arrayList.add(getString(R.string.common_from_albums));
        contextMenuDialog.setMenuArray(arrayList);
        contextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contextMenuDialog.dismiss();
                String title = contextMenuDialog.getItem(position);
                // parsePath returns null when the adapter list is empty, and both sources also
                // need a target member id; otherwise the choice does nothing.
                ArrayList<String> existImagePaths = parsePath();
                if (existImagePaths != null
                        && !TextUtils.isEmpty(mTargetLoginId)) {
                    // Entries are matched by their localized title, so the same string resources
                    // must be used here as when building the menu.
                    if (title.equals(getString(R.string.chat_report_sheet_action_chat_history))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("_member_id", mTargetLoginId);
                        bundle.putBoolean("_need_file", false);
                        // The chat-history picker may select only the remaining slots: with two
                        // evidence files it allows three.
                        bundle.putInt("_allow_selected", (5 - existImagePaths.size()));
                        Router.getInstance().getRouteApi().jumpPageForResult(ReportGuaranteeActivity.this,
                                "enalibaba://im_record", bundle, _REQUEST_IMAGE_SCREENSHOT);
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                "FromChat");
                    } else if (title.equals(getString(R.string.common_from_albums))) {
                        if (null != evidenceAdapter && null != evidenceAdapter.getArrayList()) {
                            // The album picker receives the current paths and a limit of five.
                            ImageRouteInterface.getInstance().startMultiImagePicker(ReportGuaranteeActivity.this, _REQUEST_IMAGE_BROWSE, existImagePaths, 5);
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                    "FromAlum");
                        }
                    }
                }
            }
        });
        contextMenuDialog.show();
    }

    private ArrayList<String> parsePath() {
        if (null != evidenceAdapter && null != evidenceAdapter.getArrayList()
                && evidenceAdapter.getArrayList().size() > 0) {
            ArrayList<String> list = new ArrayList<>();
            // Null entries (the add tile) are skipped, so the list holds real files only.
            for (int i = 0; i < evidenceAdapter.getArrayList().size(); i++) {
                File file = evidenceAdapter.getArrayList().get(i);
                if (file != null) {
                    list.add(file.getAbsolutePath());
                }
            }
            return list;
        }
        return null;
    }

    private ArrayList<CacheFile> buildCacheFile() {
        if (null != evidenceAdapter && null != evidenceAdapter.getArrayList()
                && evidenceAdapter.getArrayList().size() > 0) {
            ArrayList<CacheFile> list = new ArrayList<>();
            for (int i = 0; i < evidenceAdapter.getArrayList().size(); i++) {
                File file = evidenceAdapter.getArrayList().get(i);
                if (file != null) {
                    list.add(
                            createCacheFile(file.getAbsolutePath(),
                                    file.getAbsolutePath(),
                                    file.length()));
                }
            }
            return list;
        }
        return null;
    }

    private static CacheFile createCacheFile(String fullImageUri, String normalImageUri, long fullImageSize) {
        CacheFile file = new CacheFile();
        file.setLocalPath(fullImageUri);
        file.setUri(fullImageUri);
        file.setFullImageUrl(normalImageUri);
        file.setFileSize(fullImageSize);
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == _REQUEST_IMAGE_BROWSE || requestCode == _REQUEST_IMAGE_SCREENSHOT) {
                // The picked paths come back under _name_image_picked; a missing or empty list
                // leaves the evidence unchanged but still refreshes the tip.
                ArrayList<String> list = data.getStringArrayListExtra("_name_image_picked");
                if (list != null && list.size() > 0) {
                    ArrayList<File> fileList = new ArrayList<>();
                    // Chat-history picks are appended after the current files, skipping the add
                    // tile; album picks alone form the new list.
                    if (requestCode == _REQUEST_IMAGE_SCREENSHOT && null != evidenceAdapter.getArrayList() && evidenceAdapter.getArrayList().size() > 0) {
                        for (int i = 0; i < evidenceAdapter.getArrayList().size(); i++) {
                            File file = evidenceAdapter.getArrayList().get(i);
                            if (file != null) {
                                fileList.add(file);
                            }
                        }
                    }
                    for (int i = 0; i < list.size(); i++) {
                        fileList.add(new File(list.get(i)));
                    }
                    assembleData(fileList);
                }
                toggleNoEvidenceTip();
            }
        }
    }

    /**
     * 去掉末尾的添加占位(null)，不足5张时再补一个占位
     */
    private void assembleData(ArrayList<File> data) {
        // Empty input changes nothing. Only one trailing null is stripped, and it is stripped from
        // the caller's list itself, so [a, b, null] becomes [a, b, null] in the adapter and [a, b]
        // in finalNeedUploadFiles.
        if (null != evidenceAdapter && data != null && data.size() > 0) {
            ArrayList<File> arrayList = new ArrayList<>();
            arrayList.clear();
            if (data.get(data.size() - 1) == null) {
                data.remove(data.size() - 1);
            }
            arrayList.addAll(data);
            if (null != finalNeedUploadFiles) {
                finalNeedUploadFiles.clear();
                finalNeedUploadFiles.addAll(data);
            }
            // Any change to the evidence invalidates earlier uploads, so the next submit uploads
            // the new set.
            uploadResults = null;
            // At five files no add tile is appended, which is how the grid stops growing at five.
            if (arrayList.size() < 5) {
                arrayList.add(null);
            }
            evidenceAdapter.setArrayList(arrayList);
        }
    }

    private void toggleNoEvidenceTip() {
        if (null != evidenceAdapter && null != evidenceAdapter.getArrayList()
                && evidenceAdapter.getArrayList().size() == 1) {
            errorTip.setVisibility(View.VISIBLE);
            submit.setEnabled(false);
        } else {
            errorTip.setVisibility(View.GONE);
            submit.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.id_activity_report_guarantee_submit) {
            // messageId is also the cache key written after a successful report, so submit is
            // ignored without it.
            if (TextUtils.isEmpty(messageId)) {
                return;
            }

            submit();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Submit");


        }
    }

    /**
     * Uploading runs on the network queue and only its success leads to reallySubmit. A failed
     * upload shows the failure toast and an upload error just dismisses the loading dialog, so the
     * user stays on the page and can tap submit again.
     */
    private void submit() {
        // finalNeedUploadFiles is created in initRuntimeEnv; the loading dialog opened here is
        // closed either by reallySubmit or by the failure paths below.
        if (null != finalNeedUploadFiles) {
            showDialogLoading();
            Async.on(() -> uploadImages(finalNeedUploadFiles))
                    .success(result -> {
                        // A null result counts as a failure, the same as false.
                        if (result != null && result) {
                            reallySubmit();
                        } else {
                            dismissDialogLoading();
                            ToastUtil.showToastMessage(this, R.string.common_failed);
                        }
                    }).error(e -> {
                        dismissDialogLoading();
                    })
                    .fire(Queues.obtainNetworkQueue());
        }
    }

    private void reallySubmit() {

        // The request is built and sent on the network queue; the result callback hides the
        // loading dialog on every outcome.
        Async.on(this, new Job<BaseResponse>() {
            @Override
            public BaseResponse doJob() throws Exception {
                ReportGuarantee reportGuarantee = buildRequest();
                // Without uploaded attachments no request is sent, and the null result falls to
                // the failure toast below. This happens when finalNeedUploadFiles was empty and
                // uploading produced no results.
                if (TextUtils.isEmpty(reportGuarantee.attachmentId)
                        || TextUtils.isEmpty(reportGuarantee.attachmentName)) {
                    return null;
                }
                return BizChat.getInstance().submitReportGuarantee(reportGuarantee);
            }
        }).success(new Success<BaseResponse>() {
            @Override
            public void result(BaseResponse baseResponse) {
                dismissDialogLoading();
                if (baseResponse != null && baseResponse.code == 200) {
                    // Stores -1 under the message id in the app cache preferences before the page
                    // finishes with RESULT_OK.
                    AppCacheSharedPreferences.putCacheInteger(
                            ReportGuaranteeActivity.this,
                            messageId,
                            -1
                    );
                    setResult(RESULT_OK);
                    ReportGuaranteeActivity.this.finishActivity();
                    ToastUtil.showToastMessage(ReportGuaranteeActivity.this, R.string.chat_report_sheet_report_success);

                    // 提交成功后，上报埋点，若文本框有内容则埋点1，无内容则埋点0。
                    BusinessTrackInterface.getInstance().onCustomEvent(
                            "Page_TAReport_SubmitSuccess",
                            new TrackMap(
                                    "text",
                                    TextUtils.isEmpty(submitContent) ? "0" : "1"
                            )
                    );
                } else {
                    ToastUtil.showToastMessage(ReportGuaranteeActivity.this, R.string.common_failed);
                }

            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception ex) {
                // A thrown exception only hides the dialog, with no toast, so the user can submit
                // again.
                dismissDialogLoading();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Once any upload result exists, the method returns without uploading again until the evidence
     * changes. start() uploads on this thread and calls back before it returns; when any upload
     * fails, the results are dropped and false is returned.
     */
    private boolean uploadImages(List<File> uploadFiles) {
        // Non-empty results from an earlier attempt are reused; a failure sets them to null, so a
        // retry uploads every file again.
        if (uploadResults != null && uploadResults.size() > 0) {
            return true;
        }
        // 额外压缩检查
        ArrayList<File> finalFixFiles = new ArrayList<>();
        // 初始化结果
        uploadResults = new ArrayList<>();
        // 二次压缩图片
        for (File file : uploadFiles) {
            // compressImage returns the same File, possibly shrunk in place, so only null entries
            // are dropped here.
            File compressFile = compressImage(file);
            if (null != compressFile) {
                finalFixFiles.add(compressFile);
            }
        }
        // 开始执行上传逻辑
        final boolean[] failed = {false};
        for (File file : finalFixFiles) {
            Fs2UploadTask uploadTask = FileTransportInterface.getInstance().createFs2UploadTask();
            uploadTask.setUploadFile(file);
            uploadTask.setCallback(new FileCallback<File, Fs2UploadResult>() {
                @Override
                public void onStart(FileTask fileTask, File file) {

                }

                @Override
                public void onFailure(FileTask fileTask, File file, Throwable throwable) {
                    failed[0] = true;
                }

                @Override
                public void onUpdate(FileTask fileTask, File file, long process, long total) {

                }

                @Override
                public void onSuccess(FileTask fileTask, File file, Fs2UploadResult uploadResult) {
                    // Results are added in upload order, which buildRequest keeps when joining ids
                    // and names.
                    uploadResults.add(uploadResult);
                }
            });
            uploadTask.start();
        }
        // One failure discards every result, including those of the uploads that succeeded.
        if (failed[0]) {
            uploadResults = null;
            return false;
        }
        return true;
    }

    private File compressImage(File originFile) {
        if (null == originFile) {
            return null;
        }
        // Only files over 1 MiB (1048576 bytes) are passed to zoomAndSaveImg; smaller files are
        // uploaded as they are.
        if (originFile.length() > 1048576L) {
            // 进行强制压缩 只压缩大于指定大小的图片
            ImageUtilInterface.getInstance().zoomAndSaveImg(originFile, 4000000);
        }
        return originFile;
    }

    private ReportGuarantee buildRequest() {
        ReportGuarantee reportGuarantee = new ReportGuarantee();
        // The current account is both buyer and operator; the reported member is the seller.
        reportGuarantee.buyerLoginId = reportGuarantee.operatorLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        reportGuarantee.sellerLoginId = mTargetLoginId;
        StringBuilder imgIdSb = new StringBuilder();
        StringBuilder imgNameSb = new StringBuilder();
        if (null != uploadResults) {
            for (Fs2UploadResult result : uploadResults) {
                // Each result adds "fs_url:size," to the id list and "fileName," to the name list.
                // Two results give, for example, "u1:10,u2:20" and "a.jpg,b.jpg" once the trailing
                // commas are dropped.
                imgIdSb.append(result.getFs_url()).append(":").append(result.getSize());
                imgIdSb.append(",");
                imgNameSb.append(result.getFileName()).append(",");
            }
        }
        String idTail = imgIdSb.toString();
        String nameTail = imgNameSb.toString();
        // With no results both strings stay empty, which reallySubmit rejects.
        if (idTail.endsWith(",")) {
            imgIdSb.deleteCharAt(imgIdSb.length() - 1);
        }
        if (nameTail.endsWith(",")) {
            imgNameSb.deleteCharAt(imgNameSb.length() - 1);
        }
        reportGuarantee.attachmentId = imgIdSb.toString();
        reportGuarantee.attachmentName = imgNameSb.toString();
        reportGuarantee.desc = reportDetail.getText().toString().trim();
        // Stored so the success callback can tell whether the trimmed description was empty.
        submitContent = reportGuarantee.desc;
        return reportGuarantee;
    }
}
