/*
 * Shows a tip banner that explains why pending Android permissions are needed, laid over the top
 * of an activity's content view while the system permission dialog is up. build collects tip texts
 * for the ungranted permissions, attaches this view to the window's content frame and keeps it
 * hidden. start posts a delayed show on a main-thread handler, and hide or any result callback
 * cancels it. autoParseRequestPermissionResult sorts a request result into succeeded, failed or
 * not-ask-again and forwards it to the listener given to wrapPermissionResultListener. The
 * activity is held only weakly, and show and hide are skipped once it is gone or finishing.
 */
package android.alibaba.support.permission;

import android.alibaba.support.base.compatcommon.LollipopCompatSingleton;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RequestPermissionTip extends FrameLayout implements Runnable, OnPermissionResultListener {

    private final String TAG = "PermissionTip";

    /**
     * Margin around the tip card in dp, converted to pixels in build.
     */
    private final float PADDING = 16;

    /**
     * Newline-joined, de-duplicated tips from the last build that found at least one ungranted
     * permission with a tip.
     */
    private String mPermissionTipContent = "";

    /**
     * Set by start and cleared by hide; show makes the view visible only while it is true, so a
     * delayed show that fires after hide does nothing.
     */
    private boolean mStartListenerPermissionCheck = false;

    /**
     * Set by build; until then isFinish reports true, so show and hide return early and start
     * posts nothing.
     */
    private WeakReference<Activity> activityWeakReference = null;

    /**
     * Main-looper handler that runs this view's run after the delay from start; hide removes the
     * pending post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OnPermissionResultListener mPermissionResultListener = null;

    private View mTipView = null;

    private TextView tv_permission_tip ;


    public RequestPermissionTip(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RequestPermissionTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RequestPermissionTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RequestPermissionTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private Activity getActivity() {
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            return activityWeakReference.get();
        }
        return null;
    }

    /**
     * Inflates without a root, so addView gives the child FrameLayout default layout params, which
     * build later casts and adjusts; the whole view starts hidden.
     */
    private void initView(Context context) {

        mTipView = LayoutInflater.from(context).inflate(R.layout.layout_request_permission_tip, null);
        tv_permission_tip = mTipView.findViewById(R.id.tv_permission_tip);
        addView(mTipView);
        this.setVisibility(GONE);
    }


    private void show() {
        if (isFinish()) {
            return;
        }
        LogUtil.i(TAG, "mStartListenerPermissionCheck is " + mStartListenerPermissionCheck);
        if (!mStartListenerPermissionCheck) {
            return;
        }
        setVisibility(VISIBLE);
    }


    private void stop() {
        mStartListenerPermissionCheck = false;
        LogUtil.i(TAG, "mStartListenerPermissionCheck is " + mStartListenerPermissionCheck);
    }

    /**
     * 自动解析是否所有的权限都申请到了。
     * 注意该方法，不需要使用者单独回调。该方法的回调到包装的{@link OnPermissionResultListener}（ {@link RequestPermissionTip#wrapPermissionResultListener(OnPermissionResultListener)} ）
     * 已经一起被回调结果。成功、失败、不再询问。
     *
     * @param permissions
     * @param grantResults
     */
    public void autoParseRequestPermissionResult(String[] permissions, int[] grantResults) {
        // Null, empty or mismatched arrays are reported as a plain failure, not as not-ask-again.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0 || permissions.length != grantResults.length) {
            onFailed(permissions);
            return;
        }
        // containNotAsk stays true unless some denied permission still allows a rationale; with no
        // activity held, rationale can't be checked and a denial counts as not-ask-again. Example:
        // all granted gives onSucceed, CAMERA denied with rationale allowed gives onFailed, denied
        // with rationale disallowed gives onNotAskAgain.
        boolean containNotAsk = true;
        boolean succeed = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                succeed = false;
                if (getActivity() != null && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    containNotAsk = false;
                    break;
                }
            }
        }
        if (succeed) {
            onSucceed(permissions);
        } else if (containNotAsk) {
            onNotAskAgain(permissions);
        } else {
            onFailed(permissions);
        }
    }

    /**
     * Uses the activity's own window as the host.
     */
    public void build(Activity activity, String[] permissions) {
        build(activity, activity.getWindow(), permissions);
    }


    public void build(Activity activity, Window window, String[] permissions) {

        if (permissions == null || permissions.length==0){
            return;
        }

        String content = "";
        List<String> tempList = new ArrayList<>();

        // Only ungranted permissions with a non-empty tip contribute, and equal tips are kept
        // once; two ungranted permissions mapping to tips A and B give "A\nB", while two mapping
        // to A give just "A".
        for (int i=0;i<permissions.length;i++){
            String permissionTip = PermissionHelper.getPermissionTip(getContext(),permissions[i]);
            if (ContextCompat.checkSelfPermission(activity,permissions[i]) != PackageManager.PERMISSION_GRANTED
                    && !TextUtils.isEmpty(permissionTip)
                    && !tempList.contains(permissionTip)){
                if (!TextUtils.isEmpty(content)){
                    content+="\n";
                }
                tempList.add(permissionTip);
                content+=permissionTip;
            }
        }

        // With nothing to explain, the view is neither updated nor attached.
        if (TextUtils.isEmpty(content)){
            return;
        }

        mPermissionTipContent = content;

        if (tv_permission_tip != null){
            tv_permission_tip.setText(mPermissionTipContent);
        }

        activityWeakReference = new WeakReference<>(activity);
        FrameLayout contentView = window.getDecorView().findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        // Already in this content frame keeps the existing placement; otherwise the view leaves
        // any previous parent before being re-added.
        if (getParent() == contentView) {
            return;
        }
        if ((getParent()) != null) {
            ((ViewGroup) (getParent())).removeView(this);
        }
        int[] location = new int[2];
        //获取contentView的在屏幕上的坐标
        contentView.getLocationOnScreen(location);

        LogUtil.d(TAG, "x is " + location[0]);
        LogUtil.d(TAG, "y is " + location[1]);

        // A content frame at or above the screen top is treated as lying under the status bar, so
        // the top margin becomes 16dp in pixels plus the status bar height.
        int offset = 0;
        if (location[1] <= 0) {
            offset = ScreenSizeUtil.getStatusBarHeight(activity);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTipView.getLayoutParams();

        int paddingPixel = LollipopCompatSingleton.dp2px(getContext(), PADDING);

        layoutParams.setMargins(paddingPixel, paddingPixel + offset, paddingPixel, paddingPixel);

        mTipView.setLayoutParams(layoutParams);

        // The overlay spans the content width at the top-start corner and stays hidden until
        // start's delayed show.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        setLayoutParams(params);
        contentView.addView(this);
        this.setVisibility(GONE);
    }


    private boolean isFinish() {
        if (activityWeakReference == null || activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
            return true;
        }
        return false;
    }


    /**
     * Clears the start flag and cancels any pending show, so a result arriving within start's 200
     * ms delay means the tip never appears.
     */
    public void hide() {
        if (isFinish()) {
            return;
        }
        LogUtil.i(TAG, "run hiding");
        stop();
        handler.removeCallbacks(this);
        setVisibility(GONE);
    }


    /**
     * Each result callback hides the tip first, then forwards to the wrapped listener if one is
     * set.
     */
    @Override
    public void onSucceed(String[] permissions) {
        hide();
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onSucceed(permissions);
        }
    }

    @Override
    public void onFailed(String[] permissions) {
        hide();
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onFailed(permissions);
        }
    }

    @Override
    public void onNotAskAgain(String[] permissions) {
        hide();
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onNotAskAgain(permissions);
        }
    }

    @Override
    public void run() {
        LogUtil.i(TAG, "run showing");
        show();
    }


    /**
     * The flag is set even when the activity is finishing; only the post is skipped.
     */
    public void start() {
        mStartListenerPermissionCheck = true;
        if (!isFinish()) {
            handler.postDelayed(this,200);
        }
    }


    /**
     * Returns this view so it can be passed where a listener is expected, routing every result
     * through hide before the caller's listener.
     */
    public OnPermissionResultListener wrapPermissionResultListener(OnPermissionResultListener resultListener) {
        mPermissionResultListener = resultListener;
        return this;
    }

}
