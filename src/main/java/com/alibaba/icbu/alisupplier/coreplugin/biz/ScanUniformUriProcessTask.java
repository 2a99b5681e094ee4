/*
 * Handles the result of scanning a code on the main thread, once the empty background step has
 * finished. onPreExecute shows a loading dialog and onPostExecute dismisses it. onPostExecute then
 * branches on the ScanResult type and action. A result can be routed into the web container,
 * handed to the uniform URI executor as an app link, or shown in a dialog that offers to copy the
 * text or open it in a browser. The dialogs and tracking calls all read the same scanResult field.
 * When that field is null, nothing after the dismiss runs.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.uniformuri.UniformUriManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.domain.ScanResult;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.taobao.qui.component.CoAlertDialog;

/**
 * No input, progress value or result passes between the AsyncTask phases. All the visible work
 * happens in onPreExecute and onPostExecute, which AsyncTask runs on the main thread.
 */
public class ScanUniformUriProcessTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ScanUniformUriProcessTask";
    /**
     * Set in onPreExecute and read again in onPostExecute, so the dialog outlives the background
     * step.
     */
    protected ProgressDialog progressDialog;
    /**
     * Each task instance gets its own executor, used only for "app" actions whose URI is
     * supported.
     */
    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
    private Activity context;
    private String origUrl;
    /**
     * Decides every branch in onPostExecute. unhandledScanUrlTrack also returns early while this
     * is null.
     */
    private ScanResult scanResult;
    private long userId;

    /**
     * The raw scanned text is kept as origUrl and only reported in tracking. The Activity is used
     * both to build dialogs and to start intents.
     */
    public ScanUniformUriProcessTask(Activity context, long userId, String content) {
        this.origUrl = content;
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        progressDialog = DialogUtil.initProgressDialog(context, R.string.pls_wait_for_loading);
    }

    @Override
    public Void doInBackground(Void... params) {
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // A failed dismiss is only logged, so the scan result is still handled afterwards.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtil.w(TAG, e.getMessage());
            }
        }

        if (scanResult != null) {
            int type = scanResult.getType();
            // Type 0 goes through the action rules and type 1 goes straight to the open-in-browser
            // dialog. Any other type does nothing.
            switch (type) {
                case 0:
                    doActionForDefineUrl(userId);
                    break;
                case 1:
                    doActionforNODefineUrl();
                    break;
            }
        }

    }

    /**
     * Handles three actions: "forbidden" shows the copy dialog, "webview" opens or offers the
     * content, and "app" dispatches it as a URI. Any other action, including null, does nothing.
     */
    private void doActionForDefineUrl(long userId) {
        if (scanResult != null) {
            String action = scanResult.getAction();
            String content = scanResult.getContent();
            if ("forbidden".equals(action)) {
                showCopyDIalog(scanResult.getContent());
            } else if ("webview".equals(action)) {
                // With op model "immediately" the content is routed at once into the topmost
                // visible Activity. Any other model asks first through the open dialog.
                if ("immediately".equals(scanResult.getOpModel())) {
                    ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), content);
                } else {
                    showDailog(scanResult.getContent());
                }
            } else if ("app".equals(action)) {
                try {
                    Uri uri = Uri.parse(content);

                    // URIs that UniformUriManager does not support fall back to the copy dialog.
                    if (UniformUriManager.supportUri(uri)) {
                        if (checkAppInstatll(uri)) {
                            LogUtil.v(TAG, "send intent call app ,before encode " + content);
                            String[] results = content.split("service_id=");
                            if (results != null && results.length == 2) {
                                String result2 = Uri.encode(results[1]);
                                content = results[0] + "service_id=" + result2;
                            }
                            // The re-parsed, encoded URI is executed on behalf of this task's
                            // Activity and user, tagged as an external caller.
                            uniformUriExecuteHelper.execute(Uri.parse(content), context, UniformCallerOrigin.EXTERNAL, userId, null);
                            LogUtil.v(TAG, "send intent call app,after encode " + content);
                        } else {
                            // The else-branch target comes from appElseOp and is routed into the
                            // top visible Activity, not into this task's Activity.
                            String appElseOp = scanResult.getAppElseOp();
                            ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), appElseOp);
                        }
                    } else {
                        showCopyDIalog(content);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    ToastUtils.showShort(context, R.string.plugin_param_invalid);
                }
            }
        }
    }

    private boolean checkAppInstatll(Uri uri) {
        return true;
    }

    /**
     * Type 1 results skip the action rules: they show the open dialog and record the "pureDialog"
     * scene.
     */
    private void doActionforNODefineUrl() {
        showDailog(scanResult.getContent());
        unhandledScanUrlTrack("pureDialog");
    }

    /**
     * Sends an ACTION_VIEW intent for the URL. If startActivity throws, for example because no app
     * handles the URI, the URL is copied to the clipboard and a toast says so.
     */
    private void openUrlUseExplorer(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Utils.copyToClipboard(context, url);
            ToastUtils.showShort(context, R.string.can_not_open_url_has_copy);
        }
    }

    /**
     * Shows the text with a copy button. Only the positive button acts; negative just closes. The
     * "copyDialog" scene is tracked even when the dialog is not shown.
     */
    private void showCopyDIalog(final String url) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Utils.copyToClipboard(context, url);
                        break;
                }
            }
        };

        CoAlertDialog dialog = new CoAlertDialog.Builder(context)
                .setIcon(android.R.drawable.btn_star_big_on)
                .setTitle(AppContext.getInstance().getContext().getString(R.string.scan_uniform_scan_results))
                .setMessage("\t" + url)
                .setPositiveButton(R.string.copy_success, listener)
                .setNegativeButton(R.string.cancel, listener).create();

        // Showing a dialog on a finishing Activity can fail with a window error, so the dialog is
        // skipped then.
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }

        unhandledScanUrlTrack("copyDialog");
    }

    /**
     * Asks whether to open the scanned URL. The message shows the URL after Utils.removeUrlScene,
     * while "yes" opens the unmodified url.
     */
    private void showDailog(final String url) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openUrlUseExplorer(url);
                        break;
                }
            }
        };

        CoAlertDialog dialog = new CoAlertDialog.Builder(context)
                .setIcon(android.R.drawable.btn_star_big_on)
                .setTitle(AppContext.getInstance().getContext().getString(R.string.scan_uniform_scan_results))
                .setMessage(AppContext.getInstance().getContext().getString(R.string.scan_uniform_qr_code_content_n)
                        + Utils.removeUrlScene(url)
                        + AppContext.getInstance().getContext().getString(R.string.scan_uniform_n_open_or_not))
                .setPositiveButton(AppContext.getInstance().getContext().getString(R.string.scan_uniform_yes), listener)
                .setNegativeButton(AppContext.getInstance().getContext().getString(R.string.scan_uniform_no), listener).create();

        // 当Activity不存在时，不显示Alert
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reports a scan that ended in a dialog. It sends the scene with the raw scanned text, action,
     * content and type as the "unhandled_scan_url" monitor event.
     */
    private void unhandledScanUrlTrack(String scene) {
        if (scanResult == null) {
            return;
        }
        TrackMap extraMap = new TrackMap("scene", scene);
        extraMap.put("url", origUrl);
        extraMap.put("action", scanResult.getAction());
        extraMap.put("content", scanResult.getContent());
        extraMap.put("type", String.valueOf(scanResult.getType()));
        IcbuTrack.icbuMonitorTrack("unhandled_scan_url", extraMap);
    }
}
