/*
 * Host activity that works through permission requests queued in CheckControl, one at a time.
 * onCreate attaches itself to CheckControl, lets touches pass through its window and pulls the
 * first request. Each request either goes through its listener's rationale callback or goes
 * straight to the system permission prompt. The result is posted back to that request's listener,
 * after which the next request is pulled, and the activity finishes once the queue yields null.
 */
package com.obravex.permission.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.app.seller.R;
import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;

import java.util.List;

public class PermissionCheckActivity extends FragmentActivity implements CheckParentView {
	private PermissionRequest mCurPermissionRequest;
	/**
	 * Created with no looper argument, so it posts to the thread that built the activity, normally
	 * the main thread.
	 */
	private Handler mMsgHandler = new Handler();
	boolean mIsChecking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckControl.get().attachView(this);
		// The window ignores touches, so they pass through to whatever lies behind this invisible
		// host.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		setContentView(R.layout.permission_check_activity);
		startNextCheck();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startNextCheck();
	}

	private void startNextCheck() {
		// Skips only when a check is in progress and a request is held; onNewIntent during a check
		// therefore does not start a second one.
		if (mIsChecking && mCurPermissionRequest != null) {
			return;
		}
		mIsChecking = true;
		mCurPermissionRequest = CheckControl.get().nextPermissionRequest();
		if (mCurPermissionRequest != null ) {
			checkNewRequest(this, mCurPermissionRequest);
		} else {
			mIsChecking = false;
			// Queue exhausted: the activity closes with no transition because finish is
			// overridden.
			finish();
		}
	}
	private static String getPermission(String[] permissions){
		String perString = "";
		for(String per: permissions){
			perString += per.substring(per.lastIndexOf('.'),per.length()) + ",  ";
		}
		return perString;
	}
	/**
	 * 申请权限
	 */
	private void checkNewRequest(final FragmentActivity activity, final PermissionRequest request) {
		final String[] permissions = request.getPermissions();
		// 判断是否需要弹 rationale
		boolean needRational = false;
		// A rationale is shown if any one permission in the request needs one.
		for (String permission : permissions) {
			if (CheckService.shouldShowRationale(activity, permission)) {
				needRational = true;
			}
		}
		if (needRational) {
			// 展示第一次授权弹层
			request.getPermissionListener().onShouldShowRationale(permissions, new RationaleCallBack() {
				@Override
				public void continueCheck() {
					// 点击确认按钮
					// 开启真正的权限检测
					CheckService.requestPermissions(activity, permissions, request.getId());
					// Stores the request again as current, so onRequestPermissionsResult can match
					// its id.
					onAskForPermission(request);
				}

				@Override
				public void interruptCheck() {
					// 点击取消按钮
					// 直接返回当前的选择状态
					CheckService.CheckAllResult check = CheckService.simpleCheckAll(activity, permissions);
					onCheckComplete(check.grantedRes, check.deniedRes);
				}
			});
		} else {
			// 直接请求权限
			CheckService.requestPermissions(activity, permissions, request.getId());
			onAskForPermission(request);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 去检查有没有真正被授权
		if (mCurPermissionRequest != null && mCurPermissionRequest.getId() == requestCode) {
			CheckService.CheckAllResult check = CheckService.simpleCheckAll(this, permissions);
			onCheckComplete(check.grantedRes, check.deniedRes);
		}


	}

	public void onCheckComplete(final List<PermissonResult> granted, final List<PermissonResult> denied) {
		// Posting lets the current callback return before the listener runs and the next request
		// starts.
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				final PermissionRequest request = mCurPermissionRequest;
				if (request != null) {
					// When both lists are null or empty (for example an interrupted system prompt
					// that returns empty arrays), the request's own permissions are checked again
					// so the listener still gets a result. Otherwise the lists are passed on as
					// given.
					if (granted == null || granted.isEmpty()) {
						if (denied == null || denied.isEmpty()) {
							final CheckService.CheckAllResult check = CheckService.simpleCheckAll(PermissionCheckActivity.this, request.getPermissions());
							request.getPermissionListener().onPermissionChecked(check.grantedRes, check.deniedRes);
						} else {
							request.getPermissionListener().onPermissionChecked(granted, denied);
						}
					} else {
						request.getPermissionListener().onPermissionChecked(granted, denied);
					}
				}
				// The flag is cleared before the next pull; a finishing activity stops here, so
				// any requests left in the queue wait for a later launch.
				mIsChecking = false;
				if (!isFinishing()) {
					startNextCheck();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from CheckControl, matching the attachView call in onCreate.
		CheckControl.get().detachView();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,0);
	}

	public void onAskForPermission(PermissionRequest request) {
		mCurPermissionRequest = request;
	}

	@Override
	public FragmentManager getCurFragmentManager() {
		return getSupportFragmentManager();
	}

	@Override
	public PermissionRequest getCurRequest() {
		return mCurPermissionRequest;
	}

	@Override
	public FragmentActivity getActivityContext() {
		return this;
	}
}
