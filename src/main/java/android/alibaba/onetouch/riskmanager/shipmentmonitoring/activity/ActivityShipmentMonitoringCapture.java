/*
 * Runs one shipment-monitoring capture session: the user fills a template of picture, video and
 * text slots, then uploads the captured files and submits the task. initRuntimeEnv picks an
 * ICaptureAndSubmit mode from the ACTIVITY_TYPE extra. initBodyControl then posts a
 * LoadTemplateTask, whose result bindBodyControl stores in mMediaFileCaptureTemplate and shows
 * through AdapterShipmentCapture. Capture results come back through onActivityResult and
 * changeMedia, which update that template and persist it off the main thread. upload() hands the
 * activity to MediaFileCapturedManager as ISubmit and IMediaStatus, and its callbacks flow back
 * into the mode and into renderDataStatus. renderDataStatus sets the bottom button from the
 * template's flags, the upload task and PojoHelper's status code.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ICaptureAndSubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.FailedInputCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.FailedTemplateCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.NoOrderCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.NormalCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.AdapterShipmentCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.taobao.ma.util.StringUtils;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is both the data source (ISubmit) and the progress listener (IMediaStatus) for the
 * upload task created in upload(), so most of those interface methods read or change
 * mMediaFileCaptureTemplate directly.
 */
public class ActivityShipmentMonitoringCapture extends ActivityParentSecondary
        implements ISubmit, IMediaStatus, SwipeRefreshLayout.OnRefreshListener,
        TextWatcher,
        View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Dialog built by showDialogAndFinished. onSubmitFailed skips its own failure dialog while
     * this one is showing, and onDestroy dismisses it.
     */
    private DialogConfirm mDialog;
    /**
     * Created lazily by getToast with empty text, so callers reuse a single Toast instance.
     */
    Toast mToast;

    /**
     * Null until LoadTemplateTask or onRestoreInstanceState supplies it. Its isSubmit and
     * hasBeenUploaded flags gate clicks, back handling and the button text, and it is the object
     * saved to the database and to the instance state.
     */
    private MediaFileCaptureTemplate mMediaFileCaptureTemplate;

    /**
     * The timestamp returned by getServerTimeStamp and the local wall-clock time at which it
     * arrived. Both stay 0 until a fetch succeeds, and getCurrentTimestamp combines them.
     */
    private long mServerTimestampLoaded, mLocalTimestampLoaded;

    /**
     * Dropping the reference matters: with uploadTask null, the next upload() builds a fresh task
     * through excuteUpload instead of calling restart, and isUploadStartedNotCompleted reads
     * false. Called after the paused, success and failed callbacks and from onDestroy.
     */
    public void cleanUploadTask() {
        if (uploadTask != null) {
            uploadTask.clear();
            uploadTask = null;
        }
    }

    /**
     * Built once and reused. It cannot be cancelled, so the user must pick resume or cancel.
     * Resume restarts the upload and redraws the button. Cancel only closes the dialog and leaves
     * the upload task already cleared by onSubmitFailed. Always returns true.
     */
    private boolean onSubmitFailedConfirm() {
        if (mDialogFailedConfirm == null) {
            mDialogFailedConfirm = new DialogConfirm(ActivityShipmentMonitoringCapture.this);
            mDialogFailedConfirm.setCancelable(false);
            mDialogFailedConfirm
                    .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                uploadResume();
                                renderDataStatus();
                            }
                        }
                    });

            mDialogFailedConfirm.setConfirmLabel(getString(R.string.action_shipment_capture_uploading_resume));
            mDialogFailedConfirm.setCancelLabel(getString(R.string.action_shipment_capture_uploading_cancel));
        }
        // Set outside the one-time setup so each failure shows the current mode's message.
        mDialogFailedConfirm.setTextContent(getString(mCaptureActionMode.getSubmitFailedStringRes()));

        // Shown only when not already visible, so repeated failure callbacks do not stack dialogs.
        if (mDialogFailedConfirm != null && !mDialogFailedConfirm.isShowing())
            mDialogFailedConfirm.show();
        return true;
    }


    /**
     * Exit prompt used when no upload is running. When the mode returns no message (resource id 0
     * or less), the activity finishes at once and false is returned; otherwise the prompt is shown
     * and true is returned.
     */
    private boolean onDisplayDialogExitConfirm() {
        if (mCaptureActionMode.getExitWhenUnUploadingStringRes() <= 0) {
            finishActivity();
            return false;
        }
        if (mDialogExitConfirm == null) {
            mDialogExitConfirm = new DialogConfirm(ActivityShipmentMonitoringCapture.this);
            mDialogExitConfirm
                    .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            // Only the positive button finishes; the cancel button merely closes
                            // the dialog.
                            if (which != DialogInterface.BUTTON_NEGATIVE
                                    && which == DialogInterface.BUTTON_POSITIVE) {
                                finishActivity();
                            }
                        }
                    });
            mDialogExitConfirm.setConfirmLabel(getString(R.string.common_ok));
            mDialogExitConfirm.setCancelLabel(getString(R.string.common_cancel));
        }
        mDialogExitConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogExitConfirm.setTextContent(getString(mCaptureActionMode.getExitWhenUnUploadingStringRes()));
        if (!mDialogExitConfirm.isShowing())
            mDialogExitConfirm.show();
        return true;
    }

    /**
     * Exit prompt used while an upload is running. Confirming first pauses the upload task and
     * then finishes, so the task is stopped rather than left running after the screen closes.
     */
    private boolean onDisplayDialogConfirm() {
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(ActivityShipmentMonitoringCapture.this);
            mDialogConfirm
                    .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            if (which != DialogInterface.BUTTON_NEGATIVE
                                    && which == DialogInterface.BUTTON_POSITIVE) {
                                onPauseUploadTaskAction();
                                finishActivity();
                            }
                        }
                    });
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            mDialogConfirm.setCancelLabel(getString(R.string.common_cancel));
        }
        mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogConfirm.setTextContent(getString(mCaptureActionMode.getExitWhenUploadingStringRes()));
        if (!mDialogConfirm.isShowing())
            mDialogConfirm.show();
        return true;
    }

    /**
     * A new dialog is built on every call. Both buttons finish the activity, so once it appears
     * the session cannot continue. LoadServerTimestampAsyncTask uses it when no timestamp could be
     * fetched.
     */
    private boolean onDisplayWarningDialogConfirm(String content) {

        mDialogWarningConfirm = new DialogConfirm(ActivityShipmentMonitoringCapture.this);
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finishActivity();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    finishActivity();
                }
            }
        });
        mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogWarningConfirm.setTextContent(content);
        if (!mDialogWarningConfirm.isShowing())
            mDialogWarningConfirm.show();
        return true;

    }

    /**
     * With isCancel true, a cancel button is added and the positive button starts the upload. With
     * isCancel false, the dialog only informs and neither button acts. A new dialog is built on
     * every call.
     */
    private boolean onDisplayToastDialogConfirm(final boolean isCancel, String content) {
        mDialogToastConfirm = new DialogConfirm(ActivityShipmentMonitoringCapture.this);

        mDialogToastConfirm
                .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        if (isCancel && which == DialogInterface.BUTTON_POSITIVE) {
                            uploadStart();
                        }
                    }
                });
        mDialogToastConfirm.setConfirmLabel(getString(R.string.common_ok));
        if (isCancel)
            mDialogToastConfirm.setCancelLabel(getString(R.string.common_cancel));
        mDialogToastConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogToastConfirm.setTextContent(content);
        if (!mDialogToastConfirm.isShowing())
            mDialogToastConfirm.show();

        return true;

    }

    /**
     * Redrawing after the spinner changes lets renderDataStatus swap between the loading text and
     * the no-data text.
     */
    public void showFetchLoading() {
        mSwipeLayout.setRefreshing(true);
        renderDataStatus();
    }

    public void hideFetchLoading() {
        mSwipeLayout.setRefreshing(false);
        renderDataStatus();
    }

    /**
     * Created on first use by getResultIntent and filled by ActivityResultHelper.setResultContinue
     * in onTaskFailed.
     */
    private Intent mActivityResultIntent;
    /**
     * Extra key whose value, one of the four ACTIVITY_TYPE_ constants below, chooses the capture
     * mode in initRuntimeEnv.
     */
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";

    /**
     * Request code used by every start helper, so callers can recognise this screen's result.
     */
    public static final int REQUEST_CODE = 20001;

    public static final String ACTIVITY_TYPE_NO_ORDER = "ACTIVITY_TYPE_NO_ORDER";
    public static final String ACTIVITY_TYPE_NORMAL = "ACTIVITY_TYPE_NORMAL";
    public static final String ACTIVITY_TYPE_FAILED_INPUT = "ACTIVITY_TYPE_FAILED_INPUT";
    public static final String ACTIVITY_TYPE_FAILED_TEMPLATE = "ACTIVITY_TYPE_FAILED_TEMPLATE";

    /**
     * Intent extra keys. TASK_NUM is read by getTaskNum, FAILED_REASON by getReason and
     * NO_ORDER_NAME by getNoOrderName.
     */
    public static final String TASK_ID = "TASK_ID";
    public static final String TASK_NUM = "TASK_NUM";
    public static final String FAILED_REASON = "FAILED_REASON";
    public static final String NO_ORDER_NAME = "NO_ORDER_NAME";

    /**
     * Reason passed when the group_more view opens a failed-template session for the same task.
     */
    public static final String DEFAULT_FAILED_REASON = "HAS_ASSOCIATE";
    /**
     * Preferences key for the capture tips popup. It reads true by default and showTips sets it to
     * false after the first display.
     */
    public static final String TIP_SHOW = "ActivityShipmentMonitoringCapture.TIP_SHOW";

    public MediaFileCaptureTemplate getMediaFileCaptureTemplate() {
        return mMediaFileCaptureTemplate;
    }

    private String mTaskId;
    private MediaFileCaptureWrapper mCurrentCapture = null;


    /**
     * The four start helpers differ only in the type and the extras they put; each launches for a
     * result with REQUEST_CODE.
     */
    public static void startForFailedTemplate(Activity activity, String taskId, String reason) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_FAILED_TEMPLATE);
        intent.putExtra(FAILED_REASON, reason);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startForFailedInput(Activity activity, String taskId, String reason) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_FAILED_INPUT);
        intent.putExtra(FAILED_REASON, reason);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startForNormal(Activity activity, String taskId, String taskNo) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(TASK_NUM, taskNo);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_NORMAL);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Fragment variant: the fragment starts the activity, so the result is delivered to the
     * fragment's onActivityResult.
     */
    public static void startForNormal(Fragment fragment, String taskId, String taskNo) {
        Intent intent = new Intent(fragment.getActivity(), ActivityShipmentMonitoringCapture.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(TASK_NUM, taskNo);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_NORMAL);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * No TASK_ID extra is put here, so initRuntimeEnv passes a null task id to
     * NoOrderCaptureActionMode. The order name travels under NO_ORDER_NAME instead.
     */
    public static void startForNoOrder(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(NO_ORDER_NAME, orderNo);
        intent.putExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_NO_ORDER);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a timestamp that has gone stale while the screen was in the
        // background is fetched again.
        if (!isServerTimestampAvailable()) {
            onLoadServerTimestampAction();
        }
    }

    // the loaded server time is trusted for three hours of local time
    private boolean isServerTimestampAvailable() {
        // 10800000 ms is 3 hours. The first clause also rejects a local clock that has moved back
        // before the load time. Example: loaded at local time 1,000,000; at 11,800,000 the value
        // is still valid, one millisecond later it is not.
        return mServerTimestampLoaded != 0 && System.currentTimeMillis() >= mLocalTimestampLoaded
                && System.currentTimeMillis() - 10800000L <= mLocalTimestampLoaded;
    }

    /**
     * Writes the outer activity's timestamp fields from its background thread. Success is
     * signalled only through those fields; the Long result is always 0.
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            // Retry trace: calls are made while tryTimes is 0, 1, 2 and 3, and the loop breaks
            // after the call at 3, so there are at most four attempts. An exception ends the loop
            // at once without further retries.
            int tryTimes = 0;
            long currentTimestamp = 0;
            try {
                while (true) {
                    currentTimestamp = BizShipmentMonitoring.getInstance().getServerTimeStamp();
                    if (currentTimestamp > 0) {
                        // mServerTimestampLoaded becoming non-zero is what
                        // isServerTimestampAvailable and onPostExecute treat as a successful load.
                        mLocalTimestampLoaded = System.currentTimeMillis();
                        mServerTimestampLoaded = currentTimestamp;
                        break;
                    }
                    if (tryTimes > 2)
                        break;
                    tryTimes++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // All attempts failed: the warning dialog ends the session, because both of its
            // buttons finish the activity.
            if (!isFinishing() && mServerTimestampLoaded == 0) {
                onDisplayWarningDialogConfirm(getString(R.string.notification_settings_new_messages));
            }
        }
    }

    /**
     * Must run before initBodyControl, whose template load calls into mCaptureActionMode.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mTaskId = getIntent().getStringExtra(TASK_ID);
        String activityType = getIntent().getStringExtra(ACTIVITY_TYPE);
        if (StringUtils.isNotEmpty(activityType)) {
            // An absent or unrecognised type leaves mCaptureActionMode null, which the check below
            // turns into an error toast and finish.
            switch (activityType) {
                case ACTIVITY_TYPE_NORMAL:
                    mCaptureActionMode = new NormalCaptureActionMode(
                            ActivityShipmentMonitoringCapture.this,
                            mTaskId);
                    break;
                case ACTIVITY_TYPE_FAILED_INPUT:
                    mCaptureActionMode = new FailedInputCaptureActionMode(
                            ActivityShipmentMonitoringCapture.this,
                            mTaskId);
                    break;
                case ACTIVITY_TYPE_FAILED_TEMPLATE:
                    mCaptureActionMode = new FailedTemplateCaptureActionMode(
                            ActivityShipmentMonitoringCapture.this,
                            mTaskId);
                    break;
                case ACTIVITY_TYPE_NO_ORDER:
                    mCaptureActionMode = new NoOrderCaptureActionMode(
                            ActivityShipmentMonitoringCapture.this,
                            mTaskId);
                    break;
            }
        }

        if (mCaptureActionMode == null || !mCaptureActionMode.validateNecessary()) {
            Toast.makeText(ActivityShipmentMonitoringCapture.this,
                    R.string.notification_server_error_data,
                    Toast.LENGTH_SHORT).show();
            // The mode is null or invalid here, so finishActivity skips onExit, and
            // renderDataStatus does nothing while the mode is null.
            finishActivity();
        }
    }

    private ViewGroup mContainer;
    private SwipeRefreshLayoutFixConflict mSwipeLayout;
    private RecyclerView mRecyclerView;
    private TextView mTextViewUploadAction;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // This pool is also handed to AdapterShipmentCapture in setAdapterData through
        // getRecycledViewPool.
        RecyclerView.RecycledViewPool recyclerViewPool = new RecyclerView.RecycledViewPool();
        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mSwipeLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.capture_loading_v);
        mSwipeLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh stays off until bindBodyControl receives no usable template; it then
        // becomes the retry gesture.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.capture_template_rcl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRecycledViewPool(recyclerViewPool);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Draws one divider under the last item, and only when that item is on screen. The loop
        // keeps the adapter position and decorated bottom of the last child in layout order.
        // Example: last bottom 600, RecyclerView height 1000, divider height 2 gives bounds from
        // 598 to 1000, so the divider fills the blank space below a short list.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);

                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                int dividerLeft = parent.getPaddingLeft();
                int dividerRight = parent.getWidth() - parent.getPaddingRight();

                int lastBottom = 0;
                int lastPosition = 0;
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    lastPosition = parent.getChildAdapterPosition(child);
                    lastBottom = lm.getDecoratedBottom(child);
                }
                if (parent != null && parent.getAdapter() != null && lastPosition == parent.getAdapter().getItemCount() - 1) {
                    int dividerBottom = (lastBottom > parent.getHeight()) ? lastBottom : parent.getHeight();
                    int dividerTop = lastBottom - mDivider.getIntrinsicHeight();
                    mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                    mDivider.draw(c);
                }
            }
        });

        mTextViewUploadAction = (TextView) findViewById(R.id.upload_action);
        mTextViewUploadAction.setClickable(false);
        mTextViewUploadAction.setOnClickListener(this);

        // The template load runs only when displayNetworkUnavailable(null) returns false. Posting
        // it defers the load until this setup method has returned.
        if (!displayNetworkUnavailable(null)) {
            mTextViewUploadAction.post(new Runnable() {
                @Override
                public void run() {
                    initCaptureEnvAndCheckLocalMediaFile();
                }
            });
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    public Toast getToast() {
        if (mToast == null) {
            mToast = Toast.makeText(ActivityShipmentMonitoringCapture.this, "", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    /**
     * Retry hook from the base class. It does nothing while a LoadTemplateTask is already running.
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        initCaptureEnvAndCheckLocalMediaFile();
    }

    public void showTips() {
        // Shown at most once, because the preference flag is cleared at the end even when showing
        // the popup threw.
        if (isFinishing() || !AppCacheSharedPreferences.getCacheBoolean(this, TIP_SHOW, true)) {
            return;
        }
        View parent = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips,
                mContainer,
                false);
        // Measured unconstrained so its width and height are known before it is placed.
        parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popupWindow = new PopupWindow(parent,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // A background is set together with outside-touchable so touches outside the popup can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        try {
            // Subtraction binds tighter than >>, so the x offset is half the spare width, which
            // centres the popup. Example: 1080-wide list, 400-wide popup, offset 340. The y offset
            // lifts the popup by its own height.
            popupWindow.showAsDropDown(mRecyclerView,
                    mRecyclerView.getWidth() - parent.getMeasuredWidth() >> 1,
                    -parent.getMeasuredHeight());
        } catch (Exception exception) {
            AliMonitorConfig
                    .unexceptedAction("activity_shipment_monitor_show_tips_location_error");
            exception.printStackTrace();
        }
        AppCacheSharedPreferences.putCacheBoolean(this, TIP_SHOW, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Upload callbacks may still arrive after this; the isFinishing guards and the null mode
        // make them return early or do nothing.
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onDestroy();
            mCaptureActionMode = null;
            mTextViewUploadAction = null;
        }
        cleanUploadTask();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void onTemplateItemClick(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        // Once upload() has set hasBeenUploaded, taps on items are ignored, so captured files
        // cannot change during or after an upload.
        if (mMediaFileCaptureTemplate != null && mMediaFileCaptureTemplate.hasBeenUploaded) {
            return;
        }

        // Pictures always open the preview-before-capture screen. Videos open it only when no file
        // has been recorded yet; a recorded video is played through MediaCaptureTransferActivity.
        // Any other media type is ignored.
        switch (mediaFileCaptureWrapper.mediaType) {
            case "pic":
                onJumpPicPreviewBeforeCaptureAction(mediaFileCaptureWrapper);
                break;
            case "video":
                if (TextUtils.isEmpty(mediaFileCaptureWrapper.filePath)) {
                    onJumpVideoPreviewBeforeCaptureAction(mediaFileCaptureWrapper);
                } else {
                    Bundle bundle = new Bundle();
                    // onActivityResult later reads a wrapper from the result's "media" extra to
                    // know which slot the new capture fills.
                    bundle.putParcelable("media", mediaFileCaptureWrapper);
                    MediaCaptureTransferActivity.startForVideoPlayFirst(this,
                            mediaFileCaptureWrapper.filePath,
                            mediaFileCaptureWrapper.firstFramePath,
                            MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(2, true),
                            MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, true),
                            30000L,
                            20969472L,
                            1048376L,
                            bundle);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "PlayMovie",
                            "\u91c7\u96c6\u7684\u89c6\u9891",
                            0);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Media item views carry their MediaFileCaptureWrapper as the tag. The bottom button and
        // group_more are matched by id.
        if (v != null) {
            if (v != null && v instanceof ShipmentCaptureItemMediaView
                    && v.getTag() != null
                    && v.getTag() instanceof MediaFileCaptureWrapper) {
                onTemplateItemClick((MediaFileCaptureWrapper) v.getTag());
            } else if (v.getId() == R.id.upload_action) {
                switchAction();
            } else if (v.getId() == R.id.group_more) {
                // The failed-template session is opened only when this session has a task id.
                if (StringUtils.isNotEmpty(mTaskId)) {
                    ActivityShipmentMonitoringCapture.startForFailedTemplate(
                            ActivityShipmentMonitoringCapture.this,
                            mTaskId,
                            DEFAULT_FAILED_REASON);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An unsubmitted template asks before leaving: the uploading prompt when a task is
        // running, otherwise the mode's exit prompt. With no template, or a submitted one, the
        // activity finishes directly.
        if (mMediaFileCaptureTemplate != null && !mMediaFileCaptureTemplate.isSubmit) {
            if (isUploadStartedNotCompleted()) {
                onDisplayDialogConfirm();
            } else {
                onDisplayDialogExitConfirm();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        // onExit is called only when a template was loaded, so finishes during setup or before the
        // load returns skip it.
        if (mCaptureActionMode != null && getMediaFileCaptureTemplate() != null) {
            mCaptureActionMode.onExit();
        }
    }

    /**
     * Reuses the in-memory template, such as one restored from instance state, rather than
     * fetching again. A failed fetch returns null and shows an error dialog.
     */
    public class LoadTemplateTask extends AsyncTask<Void, Void, MediaFileCaptureTemplate> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showFetchLoading();
        }

        @Override
        protected MediaFileCaptureTemplate doInBackground(Void... params) {
            MediaFileCaptureTemplate template = null;
            if (mMediaFileCaptureTemplate != null) {
                template = mMediaFileCaptureTemplate;
            } else {
                try {
                    template = mCaptureActionMode.fetchTemplate();
                } catch (Exception e) {
                    // The error dialog is raised through publishProgress because doInBackground
                    // cannot touch views. The template then stays null and the dialog's button
                    // finishes the activity.
                    publishProgress();
                }
            }
            return template;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (!isFinishing()) {
                DialogConfirm dialogConfirm = new DialogConfirm(ActivityShipmentMonitoringCapture.this);
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        finishActivity();
                    }
                });
                dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
                dialogConfirm.setTextContent(getString(R.string.notification_server_error_data));
                dialogConfirm.show();
            }
        }

        @Override
        protected void onPostExecute(MediaFileCaptureTemplate template) {
            super.onPostExecute(template);
            // Cleared before hideFetchLoading so renderDataStatus shows the no-data text instead
            // of loading, and so a later refresh can start a new task.
            loadTemplateTask = null;
            if (!isFinishing()) {
                // After onRestoreInstanceState has bound a saved template, binding is skipped
                // here.
                if (!mRestoredRefreshed.get())
                    bindBodyControl(template);
                hideFetchLoading();
            }
        }
    }

    /**
     * Non-null from the first upload() until cleanUploadTask. A task paused by the user is kept
     * and resumed with restart.
     */
    private MediaFileCapturedManager.UploadTask uploadTask;

    /**
     * Set when the user pauses and reset by upload().
     */
    public boolean mPersonalPaused = false;

    /**
     * The flag is set even without a task. Pausing, tracking and redrawing happen only when a task
     * exists.
     */
    private void onPauseUploadTaskAction() {
        mPersonalPaused = true;
        if (uploadTask != null) {
            uploadTask.setPaused();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PauseUpload", "", 0);
            renderDataStatus();
        }
    }

    private void onJumpVideoPreviewBeforeCaptureAction(MediaFileCaptureWrapper templateActionHome) {
        // Passes the server timestamp and the local time it arrived, both 0 if no fetch has
        // succeeded yet.
        ActivityImagePreviewBeforeCapture.start(ActivityShipmentMonitoringCapture.this, templateActionHome, mServerTimestampLoaded, mLocalTimestampLoaded, templateActionHome.templateDesc);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PlayMovie", "\u62cd\u6444\u793a\u8303", 0);
    }

    private void onJumpPicPreviewBeforeCaptureAction(MediaFileCaptureWrapper templateActionHome) {
        ActivityImagePreviewBeforeCapture.start(ActivityShipmentMonitoringCapture.this, templateActionHome, mServerTimestampLoaded, mLocalTimestampLoaded, templateActionHome.templateDesc);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ViewImage", "", 0);
    }

    /**
     * Emptiness of the last text seen by afterTextChanged, starting false.
     */
    boolean mLastTextEmpty = false;

    /**
     * Strategy picked from ACTIVITY_TYPE. Most submit and upload behaviour delegates to it. It is
     * null when the type was invalid and after onDestroy.
     */
    private ICaptureAndSubmit mCaptureActionMode;
    private LoadTemplateTask loadTemplateTask = null;

    /**
     * Clears the window background only on the first bind; the flag below keeps later binds from
     * repeating it.
     */
    public void setWindowsBackGroundNull() {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
    }

    private boolean notFillWindowsBackGrounded = true;

    @Override
    public boolean shouldSaveInDB() {
        // Both ISubmit delegates answer false when no mode is set.
        return mCaptureActionMode != null ? mCaptureActionMode.shouldSaveInDB() : false;
    }

    @Override
    public boolean submitTemplate() throws Exception {
        return mCaptureActionMode != null ? mCaptureActionMode.submitTemplate() : false;
    }

    /**
     * The mode is told first, then the list and the button counts are redrawn.
     */
    @Override
    public void onFileUploadSizeChanged() {
        if (mCaptureActionMode != null)
            mCaptureActionMode.onFileUploadSizeChanged();
        if (mAdapterShipmentCapture != null)
            mAdapterShipmentCapture.notifyDataSetChanged();
        renderDataStatus();
    }

    @Override
    public void onFileProgressChanged() {
        // Only the list is refreshed; the button counts change on the size, success and status
        // callbacks.
        if (mAdapterShipmentCapture != null)
            mAdapterShipmentCapture.notifyDataSetChanged();
    }

    @Override
    public void onOneFileError(AMediaFile aMediaFile, UploadFileException e) {
        if (mCaptureActionMode != null)
            mCaptureActionMode.onOneFileError(aMediaFile, e);
    }

    // 上传服务回调
    @Override
    public void onUploadSuccess() {
        // The guard matters because onDestroy nulls mCaptureActionMode, which the next line
        // dereferences.
        if (isFinishing()) {
            return;
        }
        mCaptureActionMode.onUploadSuccess();
        renderDataStatus();
    }

    @Override
    public void onSubmitPaused() {
        // Tracked before the finishing check, so the pause is recorded even while the screen
        // closes. Clearing the task afterwards means the next resume builds a new task.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TaskUploadingPaused", mTaskId, 0);
        if (isFinishing()) {
            return;
        }
        mCaptureActionMode.onSubmitPaused();
        cleanUploadTask();
        renderDataStatus();
        if (mAdapterShipmentCapture != null) {
            mAdapterShipmentCapture.notifyDataSetChanged();
        }
    }

    @Override
    public void onSubmitSuccess() {
        if (isFinishing()) {
            return;
        }
        // A monitoring failure is swallowed so it cannot stop the success handling below.
        try {
            AliMonitorConfig.oneTouchTaskUploadSuccess(
                    "goods", mTaskId);
        } catch (Exception exception) {
        }
        if (mMediaFileCaptureTemplate != null) {
            if (PojoHelper.hasInputed(mMediaFileCaptureTemplate)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TaskWithRemark", "taskId:" + mTaskId, 0);
            }
        }
        mCaptureActionMode.onSubmitSuccess();
        cleanUploadTask();
        renderDataStatus();
        // Dismisses the exit-while-uploading prompt, since there is no longer an upload to pause.
        if (mDialogConfirm != null)
            mDialogConfirm.dismiss();
    }

    @Override
    public void onSubmitFailed(Exception e) {
        if (isFinishing()) {
            return;
        }
        mCaptureActionMode.onSubmitFailed(e);
        cleanUploadTask();
        renderDataStatus();
        // While showDialogAndFinished's dialog is on screen the activity is about to finish, so
        // the failure prompt is not shown.
        if (mDialog == null || !mDialog.isShowing()) {
            onSubmitFailedConfirm();
        }
    }

    private AdapterShipmentCapture mAdapterShipmentCapture;

    private DialogConfirm mDialogConfirm;
    private DialogConfirm mDialogFailedConfirm;
    private DialogConfirm mDialogExitConfirm;
    private DialogConfirm mDialogToastConfirm;
    private DialogConfirm mDialogWarningConfirm;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 908, result code 120 and data are read as captures.
        // Everything else, and a valid capture whose media type differs from its wrapper's, falls
        // through to onTaskFailed.
        if (908 == requestCode
                && 120 == resultCode
                && data != null) {
            String mediaType = data.getStringExtra("media_type");
            if ("video".equals(mediaType)) {
                String videoPath = data.getStringExtra("out_put_path");
                long videoLength = data.getLongExtra("file_size", 0);
                String firstFramePath = data.getStringExtra("first_frame_path");
                long firstFrameLength = data.getLongExtra("first_frame_length", 0);
                long datelineTimestamp = data.getLongExtra("time_stamp", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                String firstFrameEncryptType = data.getStringExtra("first_frame_encrypt_type");
                String firstFrameEncrtyCode = data.getStringExtra("first_frame_encrypt_code");
                MediaFileCaptureWrapper mediaFileCaptureWrapper = data.getParcelableExtra("media");
                // On validation failure only an error toast is shown and the method returns, so
                // the slot keeps its old file and onTaskFailed is not called.
                boolean validated = MediaCaptureTransferActivity.validateVideo(this,
                        videoPath, videoLength, firstFramePath, firstFrameLength,
                        datelineTimestamp, longitude, latitude, address, encryptType, encryptCode,
                        firstFrameEncryptType, firstFrameEncrtyCode);
                if (validated) {
                    if ("video".equals(mediaFileCaptureWrapper.mediaType)) {
                        mediaFileCaptureWrapper.filePath = videoPath;
                        mediaFileCaptureWrapper.firstFramePath = firstFramePath;
                        mediaFileCaptureWrapper.address = address;
                        // Stored as "longitude,latitude". Missing extras default to 0, so a
                        // capture without location gives "0.0,0.0".
                        mediaFileCaptureWrapper.gps = longitude + "," + latitude;
                        mediaFileCaptureWrapper.timestamp = datelineTimestamp;
                        mediaFileCaptureWrapper.encryptType = encryptType;
                        mediaFileCaptureWrapper.encryptCode = encryptCode;
                        mediaFileCaptureWrapper.firstFrameEncryptType = firstFrameEncryptType;
                        mediaFileCaptureWrapper.firstFrameEncryptCode = firstFrameEncrtyCode;

                        changeMedia(mediaFileCaptureWrapper);
                        return;
                    }
                } else {
                    Toast.makeText(ActivityShipmentMonitoringCapture.this,
                            getString(R.string.opt_video_capture_module_error),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            } else if ("pic".equals
                    (data.getStringExtra("media_type"))) {
                String picPath = data.getStringExtra("out_put_path");
                long picLength = data.getLongExtra("file_size", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                long datelineTimestamp = data.getLongExtra("time_stamp", 0);
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                MediaFileCaptureWrapper mediaFileCaptureWrapper = data.getParcelableExtra("media");

                boolean validated = MediaCaptureTransferActivity
                        .validatePic(this, picPath, picLength, datelineTimestamp, longitude,
                                latitude, address, encryptType, encryptCode);
                if (validated) {
                    if ("pic".equals(mediaFileCaptureWrapper.mediaType)) {
                        mediaFileCaptureWrapper.filePath = picPath;
                        mediaFileCaptureWrapper.address = address;
                        mediaFileCaptureWrapper.gps = longitude + "," + latitude;
                        mediaFileCaptureWrapper.encryptType = encryptType;
                        mediaFileCaptureWrapper.encryptCode = encryptCode;
                        mediaFileCaptureWrapper.timestamp = datelineTimestamp;

                        changeMedia(mediaFileCaptureWrapper);
                        return;
                    }
                } else {
                    Toast.makeText(ActivityShipmentMonitoringCapture.this,
                            getString(R.string.opt_pic_capture_module_error),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        }
        onTaskFailed(requestCode, resultCode, data);
    }

    /**
     * Set once by onRestoreInstanceState when a saved template exists, which stops
     * LoadTemplateTask from binding again.
     */
    private AtomicBoolean mRestoredRefreshed = new AtomicBoolean(false);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole template, with captured paths and flags, so a recreated activity can
        // rebind it without fetching.
        outState.putParcelable("template", mMediaFileCaptureTemplate);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored template also makes LoadTemplateTask's doInBackground reuse it instead of
        // fetching.
        mMediaFileCaptureTemplate = savedInstanceState.getParcelable("template");
        if (mMediaFileCaptureTemplate != null) {
            mRestoredRefreshed.set(true);
            bindBodyControl(mMediaFileCaptureTemplate);
        }
    }

    public void onTaskFailed(int requestCode, int resultCode, Intent data) {
        // ActivityResultHelper interprets the result. A rejected task copies its status into this
        // activity's result and finishes. A non-reject status, or no status at all, does nothing.
        TaskGoodStatusChangePasser taskGoodStatusChangePasser = ActivityResultHelper.getResultTask(resultCode, data);
        if (taskGoodStatusChangePasser != null) {
            if (taskGoodStatusChangePasser.isReject()) {
                ActivityResultHelper.setResultContinue(this, getResultIntent(), taskGoodStatusChangePasser);
                finishActivity();
            }
            return;
        }
    }

    public void changeMedia(@Nullable MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        // Without a template or an adapter the new capture is dropped. PojoHelper.replace puts the
        // wrapper into the template and returns the paths of files it replaced, which are deleted
        // after saving.
        if (mMediaFileCaptureTemplate != null && mAdapterShipmentCapture != null) {
            String[] filesDeletes = PojoHelper.replace(mMediaFileCaptureTemplate, mediaFileCaptureWrapper);
            mAdapterShipmentCapture.notifyDataSetChanged();
            asyncSaveAndDelete(filesDeletes, shouldSaveInDB());
            renderDataStatus();
        }
    }

    /**
     * Runs on AsyncThreadExecutor and reads mMediaFileCaptureTemplate when it runs, not when it is
     * scheduled. Files are deleted only when exactly two paths are given; empty entries are
     * skipped.
     */
    public void asyncSaveAndDelete(final String[] olderPath, final boolean shouldSaveInDB) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (shouldSaveInDB) {
                        BizShipmentMonitoring.getInstance().saveTaskTemplatedData(mTaskId, mMediaFileCaptureTemplate);
                    }
                    if (olderPath != null && olderPath.length == 2) {
                        if (StringUtils.isNotEmpty(olderPath[0])) {
                            FileUtil.deleteFile(olderPath[0]);
                        }
                        if (StringUtils.isNotEmpty(olderPath[1])) {
                            FileUtil.deleteFile(olderPath[1]);
                        }
                    }
                }
            });
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.title_shipment_capture_require);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_capture;
    }

    public void initCaptureEnvAndCheckLocalMediaFile() {
        // Only one load at a time: refresh and retry calls made while a task is running are
        // ignored.
        if (loadTemplateTask == null) {
            loadTemplateTask = new LoadTemplateTask();
            loadTemplateTask.execute(2);
        }
    }

    protected void setAdapterData(List<MediaFileCaptureGroup> per) {
        // The adapter is built on the first call and reused; later calls only swap the groups, and
        // null clears the list.
        if (mAdapterShipmentCapture == null) {
            mAdapterShipmentCapture = new AdapterShipmentCapture(ActivityShipmentMonitoringCapture.this,
                    mRecyclerView.getRecycledViewPool(),
                    this,
                    this);
            mRecyclerView.setAdapter(mAdapterShipmentCapture);
        }
        mAdapterShipmentCapture.setGroups(per);
    }

    protected void bindBodyControl(final MediaFileCaptureTemplate template) {
        setWindowsBackGroundNull();
        // Assigned before the check, so a null result replaces any earlier template. A template
        // without a stepList stays assigned, but the list is emptied and refresh is enabled.
        mMediaFileCaptureTemplate = template;

        if (mMediaFileCaptureTemplate != null
                && mMediaFileCaptureTemplate.stepList != null) {
            mSwipeLayout.setEnabled(false);
            {
                if (StringUtils.isNotEmpty(template.templateName)) {
                    setActivityNavTitle(template.templateName);
                }
            }
            {
                setAdapterData(mMediaFileCaptureTemplate.stepList);
                refreshHasBeenUpload();
                renderDataStatus();
                // showTips runs after the adapter is set.
                showTips();
            }
        } else {
            mSwipeLayout.setEnabled(true);
            setAdapterData(null);
            renderDataStatus();
        }
    }

    /**
     * uploadStart and uploadResume differ only in the tracked event name.
     */
    public void uploadStart() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "StartUpload", "", 0);
        upload();
    }

    public void uploadResume() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ResumeUpload", "", 0);
        upload();
    }

    /**
     * Requires a loaded template and a mode. Marking hasBeenUploaded before starting locks item
     * clicks and switches the adapter into uploading display. An existing paused task is
     * restarted; otherwise a new one is created under the key "goods:" plus the task id.
     */
    public void upload() {
        mPersonalPaused = false;
        mCaptureActionMode.onUploadStart();
        mMediaFileCaptureTemplate.hasBeenUploaded = true;
        refreshHasBeenUpload();
        if (uploadTask != null) {
            uploadTask.restart(ActivityShipmentMonitoringCapture.this);
        } else {
            uploadTask = MediaFileCapturedManager.getInstance(getApplicationContext()).excuteUpload(this,
                    "goods:" + mTaskId,
                    this, this);
        }

    }

    /**
     * These ISubmit methods dereference mMediaFileCaptureTemplate and assume the upload runs only
     * after a template is bound.
     */
    @Override
    public boolean isSubmited() {
        return mMediaFileCaptureTemplate.isSubmit;
    }

    @Override
    public boolean isEmpty() {
        return PojoHelper.isSetpListEmpty(mMediaFileCaptureTemplate);
    }

    @Override
    public void setSubmited() {
        mMediaFileCaptureTemplate.isSubmit = true;
    }

    // status 64 from PojoHelper.getStatus: every media file has been uploaded
    @Override
    public boolean isAlluploaded() {
        return PojoHelper.getStatus(mMediaFileCaptureTemplate) == 64;
    }

    @Override
    public Queue<AMediaFile> getMediaFileWaitUpload() {
        return PojoHelper.getMediasCanUpload(mMediaFileCaptureTemplate);
    }

    @Override
    public void saveLocally() throws Exception {
        BizShipmentMonitoring.getInstance().saveTaskTemplatedData(mTaskId, mMediaFileCaptureTemplate);
    }

    @Override
    public void deletFromLocal() throws Exception {
        BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
    }

    public void refreshHasBeenUpload() {

        // Requires a template whenever an adapter exists. Both are set together by
        // bindBodyControl.
        if (mAdapterShipmentCapture != null) {
            mAdapterShipmentCapture.setUpdatingAction(mMediaFileCaptureTemplate.hasBeenUploaded);
            mAdapterShipmentCapture.notifyDataSetChanged();
        }
    }

    public void showAllUnfilled() {
        // With isCancel true, pressing OK still starts the upload although required slots are
        // unfilled; cancel leaves things unchanged.
        onDisplayToastDialogConfirm(true, getString(R.string.message_shipment_capture_status_necessary_filled_all_not));
    }

    public boolean isUploadStartedNotCompleted() {
        // False both when no task exists and when the task is paused, so a paused upload reads as
        // not running.
        return uploadTask != null && !uploadTask.isPaused();
    }

    @Override
    public void showDialogLoading() {
        super.showDialogLoading();
    }

    public void switchAction() {
        if (mMediaFileCaptureTemplate != null) {

            // After submission the button closes the screen.
            if (mMediaFileCaptureTemplate.isSubmit) {
                finishActivity();
                return;
            }
            if (isUploadStartedNotCompleted()) {
                onPauseUploadTaskAction();
            } else {
                // status codes come from PojoHelper.getStatus
                switch (PojoHelper.getStatus(mMediaFileCaptureTemplate)) {
                    case 8:
                        showAllUnfilled();
                        break;
                    case 16:
                        uploadStart();
                        break;
                    case 32:
                    case 64:
                        uploadResume();
                        break;
                }
                renderDataStatus();
            }
        }
    }

    public void renderDataStatus() {
        // Returns early after onDestroy or an invalid type. Order of precedence: no template
        // (loading or no data), submitted, an upload running (pause label with counts), then the
        // label chosen by PojoHelper's status code.
        if (mTextViewUploadAction != null && mCaptureActionMode != null
                && !isFinishing()) {
            if (mMediaFileCaptureTemplate == null) {
                if (loadTemplateTask == null) {
                    mTextViewUploadAction
                            .setText(R.string.message_data_none);
                    mTextViewUploadAction.setEnabled(false);
                } else {
                    mTextViewUploadAction
                            .setText(R.string.message_loading);
                    mTextViewUploadAction.setEnabled(false);
                }
            } else {
                if (mMediaFileCaptureTemplate.isSubmit) {
                    mTextViewUploadAction
                            .setText(R.string.action_shipment_task_capture_status_done);
                    mTextViewUploadAction.setEnabled(true);
                } else {
                    if (StringUtils.isNotEmpty(mMediaFileCaptureTemplate.templateName)) {
                        setActivityNavTitle(mMediaFileCaptureTemplate.templateName);
                    } else {
                        setActivityNavTitle(getString(mCaptureActionMode.getTitleStringRes()));
                    }
                    if (isUploadStartedNotCompleted()) {
                        // The first two entries fill the two format arguments, e.g. {3, 10} for a
                        // label reading 3 of 10.
                        int[] countMedias = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                        mTextViewUploadAction.setText(
                                getString(mCaptureActionMode.getButtonUploadPausedStringRes(),
                                        countMedias[0],
                                        countMedias[1])
                        );
                        mTextViewUploadAction.setEnabled(true);
                    } else {
                        // status codes come from PojoHelper.getStatus
                        switch (PojoHelper.getStatus(mMediaFileCaptureTemplate)) {
                            // Status 1 shows the normal label but disables the button, so
                            // switchAction cannot be reached.
                            case 1:
                                mTextViewUploadAction
                                        .setText(mCaptureActionMode.getButtonStringRes());
                                mTextViewUploadAction.setEnabled(false);
                                break;
                            case 8:
                            case 16:
                                mTextViewUploadAction
                                        .setText(mCaptureActionMode.getButtonStringRes());
                                mTextViewUploadAction.setEnabled(true);
                                break;
                            case 32:
                            case 64:
                                int[] countMedias = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                                mTextViewUploadAction.setEnabled(true);
                                mTextViewUploadAction.setText(
                                        getString(mCaptureActionMode.getButtonUploadingStringRes(),
                                                countMedias[0],
                                                countMedias[1])
                                );
                                break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh is enabled only after a bind without a usable template, so this acts as
        // a retry.
        initCaptureEnvAndCheckLocalMediaFile();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The XOR is true only when the text flips between empty and non-empty. Typing "a" into an
        // empty field redraws the button once; typing "ab" after "a" compares false with false and
        // skips the redraw.
        if (StringUtils.isEmpty(s) ^ mLastTextEmpty) {
            mLastTextEmpty = StringUtils.isEmpty(s);
            renderDataStatus();
        }
    }

    public long getCurrentTimestamp() {
        // Shifts local time by the offset recorded at load. Example: server 5,000,000 received at
        // local 2,000,000; at local 2,060,000 this returns 5,060,000. With nothing loaded both
        // fields are 0 and plain local time is returned.
        return System.currentTimeMillis() - mLocalTimestampLoaded + mServerTimestampLoaded;
    }

    private void onLoadServerTimestampAction() {
        new LoadServerTimestampAsyncTask().execute(2);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("PackagingMonitor");
        }
        return mPageTrackInfo;
    }

    public String getTaskNum() {
        return getIntent().getStringExtra(TASK_NUM);
    }

    public String getRemark() {
        // Returns the text of the first non-media group, or null when there is none or no
        // template.
        if (mMediaFileCaptureTemplate != null && mMediaFileCaptureTemplate.stepList != null) {
            for (MediaFileCaptureGroup mediaFileCaptureGroup : mMediaFileCaptureTemplate.stepList) {
                if (!mediaFileCaptureGroup.isMedia) {
                    return mediaFileCaptureGroup.localInput;
                }
            }
        }
        return null;
    }

    public String getReason() {
        return getIntent().getStringExtra(FAILED_REASON);
    }

    public String getNoOrderName() {
        return getIntent().getStringExtra(NO_ORDER_NAME);
    }

    /**
     * Requires the layout to be initialised, since the delayed finish is posted on
     * mTextViewUploadAction. The dialog cannot be cancelled, has empty labels and a click listener
     * that does nothing. It closes the screen either when dismissed or after 2000 ms, whichever
     * comes first; the timed finish is skipped once the activity is already finishing.
     */
    public final void showDialogAndFinished(String message) {
        if (mDialog == null)
            mDialog = new DialogConfirm(this);
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(message);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ActivityShipmentMonitoringCapture.this.finishActivity();
            }
        });
        mTextViewUploadAction.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing())
                    return;
                ActivityShipmentMonitoringCapture.this.finishActivity();
            }
        }, 2000L);
        if (!mDialog.isShowing())
            mDialog.show();
    }
}
