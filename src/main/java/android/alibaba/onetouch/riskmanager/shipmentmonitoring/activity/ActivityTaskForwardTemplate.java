/*
 * Lets the user hand a shipment-monitoring task to another account, identified by phone number,
 * for either a goods task (id only) or a factory task (id plus a parcelled TaskFactoryDetail).
 * Typing enables submit, and submit runs a chain of steps: check that the number is not the
 * logged-in user's, look up the partner in the background, reject a factory task's own owner, ask
 * for confirmation, then send the forward request. Outcomes go back to the caller through one
 * lazily created result Intent filled via ActivityResultHelper. One shared DialogConfirm shows
 * warnings and the auto-closing success or task-state messages. Task type and id are read from the
 * launching Intent whenever needed, so the extras set by startGood or startFactory must be
 * present.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.taobao.ma.util.StringUtils;

public class ActivityTaskForwardTemplate extends ActivityParentSecondary implements TextWatcher, View.OnClickListener {

	/**
	 * Intent extra keys; _TASK_TYPE carries _TYPE_GOODS or _TYPE_FACTORY, and any value other than
	 * _TYPE_GOODS, including a missing one, is handled as a factory task by canForward and
	 * requestForward.
	 */
	public static final String _TASK_ID = "task_id";
	public static final String _TASK_DETAIL = "task_detail";
	public static final String _TASK_TYPE = "type";
	public static final String _TYPE_GOODS = "good";
	public static final String _TYPE_FACTORY = "factory";
	/**
	 * Request code both start methods pass to startActivityForResult.
	 */
	public static final int REQUEST_CODE = 4;
	public static final int RESULT_CODE = 5;
	/**
	 * Phone number input; its text is the lookup key for the partner and also the number sent with
	 * the forward request.
	 */
	protected EditText mNameEt;
	/**
	 * Single dialog reused by showWarning, showForwardSucDialogAndFinish and
	 * showDialogAndFinished; each call resets labels, click listener and dismiss listener, so only
	 * the latest caller's behaviour applies.
	 */
	private DialogConfirm mDialog;
	/**
	 * Confirmation dialog built once, then rebound to the latest partner and phone on every
	 * confirmDialog call.
	 */
	private DialogConfirm mDialogWarningConfirm;
	private View mSubmitV;
	/**
	 * Created on first use by getResultIntent so every result path, success or task-state error,
	 * writes into the same Intent.
	 */
	protected Intent mActivityResultIntent;

	/**
	 * Goods tasks need only the id; startFactory also parcels the detail, which canForward reads
	 * for the owner id and requestForward reads for state codes.
	 */
	public static void startGood(Activity activity, String taskId) {
		Intent intent = new Intent(activity, ActivityTaskForwardTemplate.class);
		intent.putExtra(_TASK_ID, taskId);
		intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void startFactory(Activity activity, TaskFactoryDetail detail) {
		Intent intent = new Intent(activity, ActivityTaskForwardTemplate.class);
		intent.putExtra(_TASK_ID, detail.getTaskId());
		intent.putExtra(_TASK_DETAIL, detail);
		intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		if (getIntent() != null) {
			if (!getIntent().hasExtra(_TASK_ID)) {
			}
		}
	}

	@Override
	protected final void initBodyControl() {
		super.initBodyControl();

		mNameEt = findViewById(R.id.forward_phone_et);
		mNameEt.addTextChangedListener(ActivityTaskForwardTemplate.this);

		mSubmitV = findViewById(R.id.task_forward_submit_v);
		mSubmitV.setOnClickListener(this);
		// Starts disabled; afterTextChanged enables it only while the field holds non-empty text.
		mSubmitV.setEnabled(false);
	}
	
	@Override
	protected final int getLayoutContent() {
		return R.layout.activity_shipment_monitoring_task_forward;
	}

	@Override
	public void onNavIconLeftClickAction() {
		// Back via the navigation icon is tracked as "backClick", separate from the hardware
		// "backPress" in onBackPressed.
		super.onBackPressed();
		AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "backClick", "", 0);
	}

	@Override
	public PageTrackInfo getPageInfo() {
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("task_factory_forward");
		}
		return mPageTrackInfo;
	}

	@Override
	public final String getActivityNavTitle() {
		return getString(R.string.otp_forward_title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "backPress", "", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed on destroy because either may still be showing when the
		// activity goes away.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		if (mDialogWarningConfirm != null) {
			mDialogWarningConfirm.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.task_forward_submit_v) {
			requestForName();
		}

	}

	/**
	 * Goods tasks always pass. For factory tasks the partner is refused when its partnerAliId
	 * equals the task owner's id: with owner "A1" and partnerAliId "A1" a warning is shown, a
	 * "forwardSelf" event is tracked and false is returned.
	 */
	public boolean canForward(PartnerInfo company) {
		boolean isGood = _TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE));
		if (!isGood) {
			TaskFactoryDetail mTaskFactoryDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
			String mOwnerAliId = mTaskFactoryDetail.getOwnerId();
			if (TextUtils.equals(company.partnerAliId, mOwnerAliId)) {
				showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_same_ali_id_alert_content));
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "getPartner", "status=forwardSelf", 0);
				return false;
			}
		}
		return true;
	}


	/**
	 * Compares the typed text with the logged-in account's phone; without a login it compares with
	 * "", so any non-empty input gives false.
	 */
	public boolean isMyPhone() {
		AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
		return TextUtils.equals(accountInfo != null ? accountInfo.phoneNum : "", mNameEt.getText().toString());
	}

	/**
	 * First step of the chain: a self-phone check, then an asynchronous partner lookup whose
	 * success opens confirmDialog.
	 */
	public void requestForName() {

		if (isMyPhone()) {
			showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_self_phone_alert_content));
			return;
		}

		showDialogLoading();
		AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "getPartner", "status=start", 0);
		// The number is captured once here and carried through confirmDialog into requestForward,
		// so later edits to the field do not change which number is forwarded.
		final String phone = mNameEt.getText().toString();

		PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<PartnerInfo>() {

			@Override
			public PartnerInfo onDo() throws Exception {

				return PlatformSupport.getBiz().getForwardName(phone);
			}

			@Override
			public void onThen(PartnerInfo company) {

				// A null partner means no one was found for the number. If canForward rejects the
				// partner, its own warning stays on screen and no confirmation is offered.
				if (company != null) {
					if (canForward(company)) {
						AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "getPartner", "status=success", 0);
						confirmDialog(company, phone);
					}

				} else {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "getPartner", "status=failed", 0);
					showNoNameFetched();
				}
			}

			@Override
			public void onError(Exception e) {
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "getPartner", "status=failed", 0);
				showFechError();
			}

			@Override
			public void onFinal() {
				// Runs after both success and error, so the loading indicator always closes.
				dismissDialogLoading();
			}

			@Override
			public boolean isCallbackCanceled() {
				// Cancellation of the callbacks is tied to the activity finishing.
				return isFinishing();
			}
		});

	}


	public void requestForward(final String phone, final PartnerInfo company) {

		showDialogLoading(false);

		AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "forward", "status=start", 0);

		// Type and id are read here, before the background call, and captured for onDo.
		final boolean isGood = _TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE));
		final String taskId = getIntent().getStringExtra(_TASK_ID);

		PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {

			@Override
			public Boolean onDo() throws Exception {

				Boolean result;
				if (isGood) {
					result = PlatformSupport.getBiz().forwardGoodTask(taskId, phone);
				} else {
					// The factory forward also sends the task's state codes and state begin date;
					// without a parcelled detail these go as null, null and 0.
					String subStateCode = null, stateCode = null;
					long stateBeginDate = 0;
					TaskFactoryDetail mPackageFactoryDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
					if (mPackageFactoryDetail != null) {
						subStateCode = mPackageFactoryDetail.getMobileSubStateCode();
						stateCode = mPackageFactoryDetail.getMobileStateCode();
						stateBeginDate = mPackageFactoryDetail.getStateBeginDate();
					}

					result = PlatformSupport.getBiz().forwardFactoryTask(taskId, phone, stateCode, subStateCode, company.partnerAliId,
							company.partnerUserName, company.partnerId, company.partnerName, stateBeginDate);
				}

				return result;
			}

			@Override
			public void onThen(Boolean aBoolean) {

				// A null result counts as failure, the same as false.
				boolean isSucceed = aBoolean == null ? false : aBoolean;

				if (isSucceed) {
					onForwardSuccess();
				} else {
					onForwardFailed();
				}
			}

			@Override
			public void onError(Exception e) {

				// Each of the three task-state exceptions records a matching status-change result
				// for this task id, shows a closing message and deletes the task factory by id
				// asynchronously. Any other error only warns and leaves the screen open for
				// another try.
				if (e instanceof TaskFactoryExpiredException) {
					ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID)));
					showDialogAndFinished(getString(R.string.opt_task_expired));
					PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID));
				} else if (e instanceof TaskFactoryStatusChangedException) {
					ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID)));
					showDialogAndFinished(getString(R.string.opt_task_changed));
					PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID));
				} else if (e instanceof TaskFactoryNotFoundException) {
					ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID)));
					showDialogAndFinished(getString(R.string.opt_task_not_found));
					PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID));

				} else {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "forward", "status=failed", 0);
					showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_failed));
				}
			}

			@Override
			public void onFinal() {
				dismissDialogLoading();
			}

			@Override
			public boolean isCallbackCanceled() {
				return isFinishing();
			}
		});

	}

	public void showNoNameFetched() {
		showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_get_partner_failed_content));
	}

	public void showFechError() {
		showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.shipment_factory_network_error));
	}

	public void onForwardSuccess() {
		// Deletion, tracking and the forward result are all set before the dialog, so the caller
		// receives the forwarded status when the activity finishes.
		PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID));
		AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "forward", "status=success", 0);
		setTaskFactoryForwardedSuccessResult();
		showForwardSucDialogAndFinish();
	}

	public final Intent getResultIntent() {
		// Lazily created and then kept, so results written earlier are not lost.
		if (mActivityResultIntent == null) {
			mActivityResultIntent = new Intent();
		}
		return mActivityResultIntent;
	}

	public void setTaskFactoryForwardedSuccessResult() {
		ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildForward(null, getIntent().getStringExtra(ActivityTaskForwardTemplate._TASK_ID)));
	}

	public void onForwardFailed() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_forward", "forward", "status=failed", 0);
		showWarning("", getString(R.string.otp_forward_failed));
	}

	/**
	 * Shown after a successful lookup; only the positive button proceeds to requestForward, and
	 * the negative button does nothing.
	 */
	public void confirmDialog(final PartnerInfo partnerInfo, final String phone) {
		if (mDialogWarningConfirm == null) {
			mDialogWarningConfirm = new DialogConfirm(this);
			mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
			mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
			mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
		}

		// The listener is replaced on every call so the positive button always forwards the latest
		// partner and phone, even though the dialog itself is reused.
		mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {

				switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					case DialogInterface.BUTTON_POSITIVE:
						requestForward(phone, partnerInfo);
						break;
				}
			}
		});

		// Fills the template: "{partnerName}" becomes partnerUserName and "{partnerCompany}"
		// becomes partnerName.
		mDialogWarningConfirm.setTextContent(getString(R.string.otp_forward_get_partner_info_content)
				.replace("{partnerName}", partnerInfo.partnerUserName)
				.replace("{partnerCompany}", partnerInfo.partnerName));

		if (!mDialogWarningConfirm.isShowing()) {
			mDialogWarningConfirm.show();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// determine if enable/disable submit button
		mSubmitV.setEnabled(StringUtils.isNotEmpty(s));
	}

	/**
	 * Success message with no buttons that cannot be cancelled. The activity finishes when the
	 * dialog is dismissed or 2000 ms later, whichever comes first; the isFinishing checks stop a
	 * second finish.
	 */
	public final void showForwardSucDialogAndFinish() {
		if (mDialog == null) {
			mDialog = new DialogConfirm(this);
		}
		mDialog.setCancelable(false);
		mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {
			}
		});

		mDialog.setConfirmLabel("");
		mDialog.setCancelLabel("");

		mDialog.setTextContent(getString(R.string.otp_forward_success));
		mDialog.title("");
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isFinishing()) {
					finishActivity();
				}
			}
		});

		// The delay is posted through the submit view, so it runs on the UI thread.
		mSubmitV.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					finishActivity();
				}
			}
		}, 2000);

		if (!mDialog.isShowing()) {
			mDialog.show();
		}

	}

	/**
	 * Reuses mDialog with a single OK button. Clearing the dismiss listener stops a warning shown
	 * after a finishing dialog from closing the activity when it is dismissed.
	 */
	public final void showWarning(String title, String msg) {
		if (mDialog == null) {
			mDialog = new DialogConfirm(this);
		}
		mDialog.setCancelable(false);
		mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {
			}
		});

		mDialog.setConfirmLabel(getString(R.string.action_ok));
		mDialog.setCancelLabel("");
		mDialog.setTextContent(msg);
		mDialog.title(title);
		mDialog.setOnDismissListener(null);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Same auto-closing pattern as the success dialog but with the caller's message; used for
	 * expired, changed and not-found tasks after their result has been recorded.
	 */
	public final void showDialogAndFinished(String msg) {
		if (mDialog == null) {
			mDialog = new DialogConfirm(this);
		}
		mDialog.setCancelable(false);
		mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {
			}
		});

		mDialog.setConfirmLabel("");
		mDialog.setCancelLabel("");

		mDialog.setTextContent(msg);
		mDialog.title("");
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finishActivity();
			}
		});
		// Auto-finish after 2000 ms, since the dialog has no buttons for the user to press.
		mSubmitV.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					finishActivity();
				}
			}
		}, 2000);

		if (!mDialog.isShowing()) {
			mDialog.show();
		}

	}

}
