/*
 * Lets the user report a chat partner by attaching up to five evidence images and an optional
 * description of up to 2000 characters. The images are uploaded and then the report is sent.
 * initRuntimeEnv reads the partner id, first screenshot and message id from the intent, and
 * initBodyControl seeds the evidence grid with that screenshot. The adapter's list is the shared
 * state: while it holds fewer than five files, its last element is a null that stands for the add
 * tile. assembleData keeps that rule, mirrors the files into finalNeedUploadFiles and drops cached
 * upload results.
 */
package com.alibaba.hermes.im;

import android.alibaba.image.base.ImageRouteInterface;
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
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.WorkaroundAppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.adapter.EvidenceAdapter;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.BaseResponse;
import com.alibaba.hermes.im.sdk.pojo.ReportGuarantee;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * Receives add, delete and preview events from the evidence grid, and clicks on the submit button.
 */
public class ReportGuaranteeActivity extends ActivityAtmBase implements EvidenceAdapter.IEvidenceClickListener, View.OnClickListener {

    /**
     * Request code for the album multi-picker; its result replaces the evidence list.
     */
    static final int _REQUEST_IMAGE_BROWSE = 1;
    /**
     * Request code for picking images from chat history; its result is appended to the existing
     * evidence.
     */
    static final int _REQUEST_IMAGE_SCREENSHOT = 2;
    /**
     * Cap on description length, enforced by a LengthFilter and shown in the n/2000 counter.
     */
    static final int MAX_INPUT_NUM = 2000;

    private String mTargetLoginId;
    private String firstScreenshotPath;
    private String messageId;
    private String submitContent;
    /**
     * Results of the last successful upload round; null means the current evidence must be
     * uploaded again, and assembleData resets it whenever the evidence changes.
     */
    private ArrayList<Fs2UploadResult> uploadResults;

    ArrayList<File> mEvidences;
    /**
     * Evidence files without the add-tile null, kept in step with the adapter by assembleData;
     * this is the list submit uploads.
     */
    private ArrayList<File> finalNeedUploadFiles;

    RecyclerViewExtended mRecyclerViewExtended;
    EvidenceAdapter evidenceAdapter;

    WorkaroundAppCompatEditText reportDetail;
    TextView leftNum;

    TextView errorTip;

    Button submit;

    /**
     * Callers get the outcome under request code 9935; RESULT_OK is set only after the server
     * accepts the report.
     */
    public static void startReportActivity(Activity activity,
                                           String imagePath, String memberId, String messageId) {
        Intent intent = new Intent(activity, ReportGuaranteeActivity.class);
        intent.putExtra("_member_id", memberId);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("message_id", messageId);
        activity.startActivityForResult(intent, 9935);

        ImUtils.monitorUT("OpenReportGuaranteeMonitor", new TrackMap("messageId", messageId));
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_report_guarantee;
    }

    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();

        mEvidences = new ArrayList<>();
        finalNeedUploadFiles = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Bails out only when all three extras are absent; if just some are present the missing
        // fields stay null, and a null member id makes the add menu do nothing.
        if (bundle == null || (
                !bundle.containsKey("_member_id")
                        && !bundle.containsKey("image_path")
                        && !bundle.containsKey("message_id"))) {
            finishActivity();
            return;
        }
        mTargetLoginId = bundle.getString("_member_id");
        firstScreenshotPath = bundle.getString("image_path");
        messageId = bundle.getString("message_id");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAdd() {
        showContextMenuDialog();
    }

    private void showContextMenuDialog() {
        ContextMenuDialog dialog = new ContextMenuDialog(this);
        dialog.setTitleLabel(getString(R.string.chat_report_sheet_action_list_title));
        ArrayList<String> menuArr = new ArrayList<>();
        menuArr.add(getString(R.string.chat_report_sheet_action_chat_history));
        menuArr.add(getString(R.string.common_from_albums));
        dialog.setMenuArray(menuArr);

        dialog.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            String content = dialog.getItem(position);

            // A null here means the adapter list is empty, so no picker opens; the same happens
            // without a partner id, which the chat-history route needs.
            ArrayList<String> alreadyPickedNum = parsePath();
            if (alreadyPickedNum == null || TextUtils.isEmpty(mTargetLoginId)) {
                return;
            }

            if (content.equals(getString(R.string.chat_report_sheet_action_chat_history))) {
                Bundle bundle = new Bundle();
                bundle.putString("_member_id", mTargetLoginId);
                bundle.putBoolean("_need_file", false);
                // Remaining slots out of five, e.g. two files already picked allows three more.
                bundle.putInt("_allow_selected", 5 - alreadyPickedNum.size());
                Router.getInstance().getRouteApi().jumpPageForResult(ReportGuaranteeActivity.this, "enalibaba://im_record", bundle,
                        _REQUEST_IMAGE_SCREENSHOT);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "FromChat");
            } else if (content.equals(getString(R.string.common_from_albums))) {
                if (evidenceAdapter != null && evidenceAdapter.getArrayList() != null) {
                    // The picker is given the already-picked paths and the overall limit of five.
                    ImageRouteInterface.getInstance().startMultiImagePicker(ReportGuaranteeActivity.this,
                        _REQUEST_IMAGE_BROWSE, alreadyPickedNum, 5);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "FromAlum");
                }
            }

        });

        dialog.show();
    }

    /**
     * 约定：未满时集合的最后一个元素是添加证据的item
     */
    private ArrayList<String> parsePath() {
        // Collects the absolute paths of real files, skipping the add-tile null, and returns null
        // rather than an empty list when the adapter has no items.
        if (evidenceAdapter != null && evidenceAdapter.getArrayList() != null && evidenceAdapter.getArrayList().size() > 0) {
            ArrayList<File> list = evidenceAdapter.getArrayList();
            ArrayList<String> alreadyPickedPath = new ArrayList<>();
            for (int i = 0; i < list.size(); i += 1) {
                if (list.get(i) == null) {
                    continue;
                }
                alreadyPickedPath.add(list.get(i).getAbsolutePath());
            }
            return alreadyPickedPath;
        }
        return null;
    }

    @Override
    public void onDelete(int pos) {
        // Requires more than one item, so a list holding only the add tile is left alone. After
        // removal, assembleData restores the add tile: [a, b, null] minus a becomes [b, null], and
        // [a, null] minus a becomes [null], which toggleNoEvidenceTip treats as no evidence.
        if (evidenceAdapter != null && evidenceAdapter.getArrayList() != null && evidenceAdapter.getArrayList().size() > 1) {
            evidenceAdapter.removeItem(pos);
            assembleData(evidenceAdapter.getArrayList());
            toggleNoEvidenceTip();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "DeleteFile");
        }
    }

    @Override
    public void onPreview(int pos) {
        // Positions line up because the add-tile null only ever sits at the end, so adapter
        // position pos is also index pos among the real files.
        ArrayList<CacheFile> files = buildCacheFile();
        if (files != null) {
            ImageRouteInterface.getInstance().startGalleryBrowserExt(ReportGuaranteeActivity.this, 0,
                    files, pos, false);
        }
    }

    @Override
    public void initBodyControl() {
        mRecyclerViewExtended = findViewById(R.id.id_activity_report_guarantee_recycler_view);
        reportDetail = findViewById(R.id.id_activity_report_guarantee_detail);
        leftNum = findViewById(R.id.id_activity_report_guarantee_left_input_num);
        submit = findViewById(R.id.id_activity_report_guarantee_submit);
        errorTip = findViewById(R.id.id_activity_report_guarantee_error);

        evidenceAdapter = new EvidenceAdapter(this);
        // Relies on firstScreenshotPath having been read in initRuntimeEnv; with an empty path,
        // assembleData is not called here.
        buildFirstAdapterData();
        evidenceAdapter.setIEvidenceClickListener(this);
        mRecyclerViewExtended.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewExtended.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Offsets are raw pixels: 16 on the left and 12 on top of every cell, none on the
                // right or bottom.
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
                int charCount = s.length();
                // The length filter keeps the text within MAX_INPUT_NUM, so this guard only skips
                // the counter update for longer text; e.g. 15 characters show 15/2000.
                if (charCount > MAX_INPUT_NUM) {
                    return;
                }
                String charLabel = charCount + "/" + MAX_INPUT_NUM;
                leftNum.setText(charLabel);
            }
        });

        submit.setOnClickListener(this);
        ImUtils.monitorUT("ReportGuaranteeCreateMonitor", new TrackMap("messageId", messageId));
    }

    /**
     * Reshapes a list of files into the adapter's form. The input's trailing null is removed in
     * place, so the caller's list changes too. Null or empty input leaves everything untouched.
     */
    private void assembleData(ArrayList<File> files) {
        if (evidenceAdapter != null) {
            if (files != null && files.size() > 0) {
                ArrayList<File> copyList = new ArrayList<>();
                copyList.clear();
                // Only the last element is checked, so callers must pass lists whose add tile, if
                // any, is at the end.
                if (files.get(files.size() - 1) == null) {
                    files.remove(files.size() - 1);
                }
                copyList.addAll(files);

                if (finalNeedUploadFiles != null) {
                    finalNeedUploadFiles.clear();
                    finalNeedUploadFiles.addAll(files);
                }
                // Any change to the evidence invalidates cached upload results, forcing a fresh
                // upload on the next submit.
                uploadResults = null;

                // Four files become four files plus a null, while five files get no add tile.
                if (copyList.size() < 5) {
                    copyList.add(null);
                }

                evidenceAdapter.setArrayList(copyList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == _REQUEST_IMAGE_BROWSE || requestCode == _REQUEST_IMAGE_SCREENSHOT) {
            ArrayList<String> pathArray = data.getStringArrayListExtra("_name_image_picked");
            if (pathArray != null && pathArray.size() > 0) {
                ArrayList<File> list = new ArrayList<>();
                // From chat history, the new picks come after the current real files; from the
                // album, the picked paths alone become the new list.
                if (requestCode == _REQUEST_IMAGE_SCREENSHOT) {
                    if (evidenceAdapter.getArrayList() != null && evidenceAdapter.getArrayList().size() > 0) {
                        for (int i = 0; i < evidenceAdapter.getArrayList().size(); i += 1) {
                            if (evidenceAdapter.getArrayList().get(i) != null) {
                                list.add(evidenceAdapter.getArrayList().get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < pathArray.size(); i += 1) {
                    list.add(new File(pathArray.get(i)));
                }
                // E.g. two current files plus three chat picks give five files and no add tile.
                assembleData(list);
            }

            // Runs even when nothing was picked, keeping the tip and the button in step with the
            // list.
            toggleNoEvidenceTip();
        }
    }

    private void toggleNoEvidenceTip() {
        // A single item can only be the add tile, since a null is appended whenever there are
        // fewer than five files, so this state means no evidence.
        if (evidenceAdapter != null && evidenceAdapter.getArrayList() != null && evidenceAdapter.getArrayList().size() == 1) {
            errorTip.setVisibility(View.VISIBLE);
            submit.setEnabled(false);
        } else {
            errorTip.setVisibility(View.GONE);
            submit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_activity_report_guarantee_submit) {
            // Without a message id nothing is submitted and no feedback is shown.
            if (TextUtils.isEmpty(messageId)) {
                return;
            }

            submit();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Submit");
        }
    }

    private void submit() {
        if (finalNeedUploadFiles != null) {
            showDialogLoading();
            // Uploading runs on the network queue, and the report is sent only when every upload
            // succeeds; a failed upload shows the failure toast. On error the loading dialog is
            // dismissed with no message.
            Async.on(() -> uploadImages(finalNeedUploadFiles))
                    .success(uploaded -> {
                        if (uploaded != null && uploaded) {
                            reallySubmit();
                        } else {
                            dismissDialogLoading();
                            ToastUtil.showToastMessage(this, R.string.common_failed);
                        }
                    })
                    .error(error -> {
                        dismissDialogLoading();
                    }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Runs on the network queue. Returns true when every compressed file uploaded, leaving their
     * results in uploadResults; files that compress to null are skipped rather than counted as
     * failures. An empty list succeeds with an empty result list, and reallySubmit then sends
     * nothing and shows the failure toast.
     */
    private boolean uploadImages(@NonNull List<File> list) {
        // Once any upload result exists, later submits reuse the stored results and do not upload
        // again until the evidence changes.
        if (uploadResults != null && uploadResults.size() > 0) {
            return true;
        }

        ArrayList<File> compressFiles = new ArrayList<>();
        // Results are collected straight into the field, so a partial set sits there until a
        // failure resets it to null.
        uploadResults = new ArrayList<>();

        for (File file: list) {
            File compressed = compressImage(file);
            if (compressed == null) {
                continue;
            }
            compressFiles.add(compressed);
        }

        // start() uploads on this thread and calls back before it returns.
        final boolean[] failed = {false};
        for (File compressed: compressFiles) {
            Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
            task.setUploadFile(compressed);
            task.setCallback(new FileCallback<File, Fs2UploadResult>() {
                @Override
                public void onStart(FileTask fileTask, File file) {

                }

                @Override
                public void onUpdate(FileTask fileTask, File file, long curr, long total) {

                }

                @Override
                public void onSuccess(FileTask fileTask, File file, Fs2UploadResult fs2UploadResult) {
                    uploadResults.add(fs2UploadResult);
                }

                @Override
                public void onFailure(FileTask fileTask, File file, Throwable throwable) {
                    failed[0] = true;
                }
            });
            task.start();
        }
        // One failure discards every result from this round, so the next submit uploads all files
        // again.
        if (failed[0]) {
            uploadResults = null;
            return false;
        }
        return true;
    }

    private void reallySubmit() {
        Async.on(ReportGuaranteeActivity.this, () -> {
            ReportGuarantee reportGuarantee = buildRequest();
            // With no attachments no request is sent; the null result reaches success and shows
            // the failure toast.
            if (TextUtils.isEmpty(reportGuarantee.attachmentId) || TextUtils.isEmpty(reportGuarantee.attachmentName)) {
                return null;
            }
            return BizChat.getInstance().submitReportGuarantee(reportGuarantee);

        }).success(response -> {
            dismissDialogLoading();

            // Only code 200 counts as success; any other code, or null, keeps the screen open for
            // a retry.
            if (response != null && response.code == 200) {
                // Stores -1 with the message id as the key.
                AppCacheSharedPreferences.putCacheInteger(this, messageId, -1);
                setResult(RESULT_OK);
                finishActivity();
                ToastUtil.showToastMessage(this, R.string.chat_report_sheet_report_success);
                // The text property is 1 when a non-blank trimmed description was sent and 0
                // otherwise; submitContent is set by buildRequest.
                BusinessTrackInterface.getInstance().onCustomEvent("Page_TAReport_SubmitSuccess",
                    new TrackMap("text", TextUtils.isEmpty(submitContent) ? "0" : "1"));
            } else {
                ToastUtil.showToastMessage(this, R.string.common_failed);
            }
        }).error(error -> {
            dismissDialogLoading();
        }).fire(Queues.obtainNetworkQueue());
    }

    private ReportGuarantee buildRequest() {
        ReportGuarantee reportGuarantee = new ReportGuarantee();
        // The current account is sent as both buyer and operator, and the chat partner as seller.
        reportGuarantee.buyerLoginId = reportGuarantee.operatorLoginId =
                MemberInterface.getInstance().getCurrentAccountLoginId();
        reportGuarantee.sellerLoginId = mTargetLoginId;
        StringBuilder attachmentId = new StringBuilder();
        StringBuilder attachmentName = new StringBuilder();
        if (uploadResults != null) {
            // Each result appends url:size, to the ids and name, to the names; e.g. results A of
            // size 100 and B of size 200 give A:100,B:200 once the trailing comma is removed.
            for (Fs2UploadResult r:uploadResults) {
                attachmentId.append(r.getFs_url());
                attachmentId.append(":").append(r.getSize()).append(",");
                attachmentName.append(r.getFileName()).append(",");
            }
        }
        if (attachmentId.toString().endsWith(",")) {
            int last = attachmentId.length() - 1;
            attachmentId.deleteCharAt(last);
        }

        if (attachmentName.toString().endsWith(",")) {
            int last = attachmentName.length() - 1;
            attachmentName.deleteCharAt(last);
        }

        reportGuarantee.attachmentId  = attachmentId.toString();
        reportGuarantee.attachmentName = attachmentName.toString();
        // Surrounding whitespace is trimmed, so a blank description is sent as an empty string.
        submitContent = reportDetail.getText().toString().trim();
        reportGuarantee.desc = submitContent;
        return reportGuarantee;
    }

    private File compressImage(File file) {

        if (file == null) {
            return null;
        }

        // Files over 20 MiB (20 * 1024 * 1024 bytes) go through ImageUtil.zoomAndSaveImg first,
        // and smaller ones pass unchanged. The same File object is returned either way, so the
        // upload reads whatever is at that path afterwards.
        if (file.length() > 20 * 1024 * 1024) {
            ImageUtil.zoomAndSaveImg(file, 4 * 1000 * 1000);
        }
        return file;
    }

    /**
     * Wraps each real file for the gallery viewer, using its local path as path, uri and
     * full-image url; returns null when the adapter has no items.
     */
    private ArrayList<CacheFile> buildCacheFile() {
        if (evidenceAdapter != null && evidenceAdapter.getArrayList() != null && evidenceAdapter.getArrayList().size() > 0) {
            ArrayList<CacheFile> cacheFiles = new ArrayList<>();
            for (int i = 0; i < evidenceAdapter.getArrayList().size(); i += 1) {
                File file = evidenceAdapter.getArrayList().get(i);
                if (file != null) {
                    cacheFiles.add(createCacheFile(file.getAbsolutePath(), file.getAbsolutePath(), file.length()));
                }
            }
            return cacheFiles;
        }
        return null;
    }

    private static CacheFile createCacheFile(String localPath, String fullImageUrl, long length) {
        final CacheFile cacheFile = new CacheFile();
        cacheFile.setLocalPath(localPath);
        cacheFile.setUri(localPath);
        cacheFile.setFullImageUrl(fullImageUrl);
        cacheFile.setFileSize(length);
        return cacheFile;
    }

    private void buildFirstAdapterData() {
        // Seeds the grid with the screenshot from the intent, e.g. one path gives [file, null].
        if (!TextUtils.isEmpty(firstScreenshotPath)) {
            ArrayList<File> list = new ArrayList<>();
            list.add(new File(firstScreenshotPath));
            assembleData(list);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and reused, with Behavix tracking turned off for this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TAReport");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.chat_report_sheet_navigation_title);
    }
}
