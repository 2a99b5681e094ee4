/*
 * Opens attachments listed in the bundle. With "format" "0", the first entry of "uris" is opened
 * as a single file; otherwise the full list is shown as images. The controller answers with events
 * matched by the unique id. A single file is opened from its local path on a background thread,
 * and the result is posted back to the main thread. The image list opens a detail activity at the
 * requested index. Both paths finish with the request bundle echoed as JSON, and finishing cancels
 * the controller.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptViewController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.taobao.android.qthread.ThreadManager;

class OptView extends OptBase {
    OptViewController optViewController;
    /**
     * Start position in the image list, read from the bundle's "index"; stays 0 when absent or
     * unparsable.
     */
    private int index = 0;
    /**
     * Posts background results back to the main thread, where the dialog and finish calls are
     * made.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public OptView(Activity mActivity, long userId, Bundle bundle,
                   boolean doKeepCallBack, FileCenterControllerGuide fileFactory) {
        super(mActivity, userId, bundle, doKeepCallBack, fileFactory);
        optViewController = fileFactory.getOptViewController();
    }

    @Override
    protected void action() {
        optView();
    }

    private void optView() {
        String uris = bundle != null ? bundle.getString("uris") : null;
        String format = bundle != null ? bundle.getString("format") : null;
        String indexStr = bundle != null ? bundle.getString("index") : null;

        String uri = null;
        // Example: format "0" with uris "a,b" sets uri to "a". Any other format leaves uri null,
        // and the whole "a,b" list goes to showImages.
        if (format != null && format.equals("0")) {
            if (uris != null) {
                String[] ids = uris.split(",");
                if (ids.length > 0) {
                    uri = ids[0];
                }
            }
        }
        try {
            // A null indexStr makes parseInt throw NumberFormatException, which the catch
            // swallows, so index keeps its previous value.
            index = Integer.parseInt(indexStr);
        } catch (Exception e) {
            // keep the default index when none or an invalid one is given
        }
        // Fails only when there is neither a single uri nor a list; this reports an error and also
        // closes the activity.
        if (StringUtils.isEmpty(uri) && StringUtils.isEmpty(uris)) {
            showToast(R.string.attachment_view_data_is_null);
            callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.attachment_view_data_is_null));
            finishActivity();
            return;
        }

        showProgressDialog(R.string.ecloud_preparing_data);

        if (!StringUtils.isEmpty(uri)) {
            optViewController.openUri(getUserId(), uri, getUniqueId());
        } else {
            optViewController.showImages(getUserId(),uris, getUniqueId());
        }
    }

    public void onEventMainThread(OptViewController.EventAttachmentsView event) {
        if (event == null || !getUniqueId().equals(event.seq)) {
            return;
        }

        // Download progress is ignored here, and the dialog stays up until a final event arrives.
        if (event.isDownloading) {
            return;
        }

        // Only a failure with a message id is handled as an error; a failure without one falls
        // through to opening the local file.
        if (!event.isSuc && event.errorMsgId > 0) {
            showToast(event.errorMsgId);
            callErrorAndFinish(event.errorMsgId > 0 ? AppContext.getInstance().getContext().getString(
                    event.errorMsgId) : null);
            hideProgressDialog();
            finishActivity();
        } else {
            // openLocalFile runs off the main thread; its message id is then posted through the
            // handler, because the toast, dialog and finish calls are made on the main thread.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    final int errorMsgId = optViewController.openLocalFile(getUserId(), event.path, event.mimeType,
                                    event.webUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorMsgId > 0) {
                                showToast(errorMsgId);
                                callErrorAndFinish(errorMsgId > 0 ? AppContext.getInstance().getContext().getString(
                                        errorMsgId) : null);
                            } else {
                                // The result is the request bundle turned into JSON with its "ko"
                                // key removed.
                                JSONObject params = ArgumentsUtils.fromBundle(bundle);
                                params.remove("ko");
                                callResultAndFinish(params.toJSONString());
                            }
                            hideProgressDialog();
                            finishActivity();
                        }
                    });
                }
            }, "openFile", true);
        }
    }

    public void onEventMainThread(OptViewController.EventAttachmentsShowImages event) {
        if (event == null || !getUniqueId().equals(event.seq)) {
            return;
        }

        // As in the single-file path, only a failure with a message id is reported as an error.
        if (!event.isSuc && event.errorMsgId > 0) {
            showToast(event.errorMsgId);
            callErrorAndFinish(event.errorMsgId > 0 ? AppContext.getInstance().getContext().getString(
                    event.errorMsgId) : null);

        } else {
            Uri uri = Uri.parse("http://daldafen.taobao.com/qtask_attachment_detail");
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    uri);

            intent.putExtra("key_user_id", getUserId());
            intent.putStringArrayListExtra("r_d_l", event.locals);
            intent.putStringArrayListExtra("r_w_l", event.webs);
            intent.putParcelableArrayListExtra("r_r_l", event.remoteFiles);
            intent.putExtra("k_b_e", false);
            // A negative index such as -1 is clamped to 0 so the viewer starts at the first item.
            intent.putExtra("k_i_s", index >= 0 ? index : 0);
            intent.setClassName("com.alibaba.icbu.app.seller", "com.taobao.daldafen.ui.qtask.QTaskAttachmentDetailActivity");
            getActivity().startActivity(intent);

            JSONObject params = ArgumentsUtils.fromBundle(bundle);
            params.remove("ko");
            callResultAndFinish(params.toJSONString());
        }

        // The activity is finished and the dialog hidden on both success and failure.
        finishActivity();
        hideProgressDialog();
    }


    @Override
    protected void onCancelWaitingDialog() {
        super.onCancelWaitingDialog();
    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        // Stops any outstanding view request once the activity is gone.
        optViewController.cancel();
    }
}
