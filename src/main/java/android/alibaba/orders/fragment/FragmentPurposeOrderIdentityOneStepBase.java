/*
 * Builds the first step of a purchase form that collects a product name, a supplier email, up to
 * five attachments and a consent checkbox. It enables the host activity's right nav button only
 * when every field and both supplier ids are filled. Picked images are copied and downscaled into
 * a temp directory on a background task when larger than 1 MiB, then uploaded. The upload
 * callbacks write the results into the AttachmentInfo items shared with the grid adapter. Remote
 * non-picture attachments are downloaded and opened instead. Running tasks sit in two synchronized
 * maps keyed by item, so deleting an item or destroying the fragment cancels them; the item list
 * outlives recreation through SaveState.
 */
package android.alibaba.orders.fragment;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.base.ImageUtilInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.orders.POPISalerConfig;
import android.alibaba.orders.R;
import android.alibaba.orders.activity.ActivityPurposeOrderIdentity;
import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.CreateOrderAttachment;
import android.alibaba.orders.sdk.pojo.SubjectMatterDetail;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.SpannableStringUtils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.base.IAdapterAttachmentGridView;
import com.alibaba.intl.android.attach.pojo.AttachmentInfo;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeRelativeLayout;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the grid's clicks and item actions, the consent checkbox, the two
 * underlined texts and the root layout's resize. Most input changes end in checkIsNextAction.
 */
public abstract class FragmentPurposeOrderIdentityOneStepBase extends FragmentParentBase
	implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener,
		IAdapterAttachmentGridView.OnItemActionListener<AttachmentInfo>,ResizeRelativeLayout.OnResizeListener
{

	/**
	 * These bundle keys carry the collected values to the next step in
	 * onNextStepPurposeOrderAction.
	 */
	public static final String			SUPPLIER_ACCOUNT_ID_KEY = "supplier_account_id_key";
	public static final String			SUPPLIER_ALI_ID_KEY = "supplier_ali_id_key";
	public static final String			SUPPLIER_EMAIL_KEY = "supplier_email_key";
	public static final String			PRODUCT_NAME_KEY = "product_name_key";
	public static final String			ATTACHMENT_INFO_KEY = "attachment_info_key";
	/** 附件最大数量 */
	public static final int				MAX_ATTACHES_LENGTH			= 5;	
	/**
	 * Opened in a hybrid web view when the terms text is tapped.
	 */
	public static final String TRADE_ASSURANCE_URL = "https://rules.example/rule/detail/4709.htm";
	/** 邮箱 */
	protected EditText					mSupplierEmail;
	/**
	 * While this layout has its error display enabled, checkIsNextAction keeps the next button
	 * disabled even if the email is non-empty.
	 */
	protected TextInputLayout			mSupplierEmailLayout;
	/** 刷新supplier信息控件 */
	protected ImageView					mRefreshSupplierInfo;
	/** ESC */
	protected TextView					mContactName;
	/** esc company名称 */
	protected TextView					mCompanyName;
	/** esc contact phone */
	protected TextView					mContactPhone;
	protected TextView					mMobilePhone;
	/** 不在ta供应商PI提示 */
	protected View						mSupplierUnTATip;
	/** 查看贸易保障内容 */
	protected TextView					mContactsInfo;
	/**
	 * Tapping this text opens a gallery holding only the example image from getCacheFile.
	 */
	protected TextView					mUploadInfo;
	/**
	 * Must be checked both for the button to enable and for onNextStepPurposeOrderAction to
	 * proceed.
	 */
	protected CheckBox					mContactCheckBox;
	/** 产品名称 */
	protected EditText					mProductName;
	/** 附件内容 */
	protected GridView					mAttachmentGridView;
	/**
	 * The adapter's list is the one place attachments live: the add tile, local picks and remote
	 * items all sit in it, and it is what gets saved and read.
	 */
	protected IAdapterAttachmentGridView<AttachmentInfo>	mAdapterAttachmentGridView;
	/**
	 * Placeholder item with an empty path, shown as the add tile. checkAddIcon removes and re-adds
	 * it to keep it last, or drops it when the grid is full.
	 */
	protected AttachmentInfo			mAddIcon;
	/** key: attachment, value: its running upload task */
	protected Map<AttachmentInfo, Fs2UploadTask> mUploadTaskMap		= Collections.synchronizedMap(new HashMap<AttachmentInfo, Fs2UploadTask>());
	/**
	 * Download counterpart of mUploadTaskMap: an entry is put in the task's onStart and removed on
	 * success, failure or a manual cancel.
	 */
	protected Map<AttachmentInfo, Fs2DownloadTask> mDownloadTaskMap		= Collections.synchronizedMap(new HashMap<AttachmentInfo, Fs2DownloadTask>());
	/**
	 * Discard-confirmation dialog, built on first use in onDisplayDialogConfirm, reused afterwards
	 * and dismissed in onDestroy.
	 */
	protected DialogConfirm				mDialogConfirm;
	/** sale相关信息 */
	protected View						mSupplierLayout;
	/**
	 * Shown only when fetchCouponAvailable gets true and the configured header text is non-empty;
	 * hidden otherwise.
	 */
	protected TextView					mSalerHeadetTv;
	/**
	 * Both supplier ids must be non-empty for the next button. The email watcher clears them on
	 * every edit, so a changed email needs them set again.
	 */
	protected String					mSupplierAccountId;
	protected String					mSupplierAliId;
	/**
	 * Set by OnResize; onItemClick uses it to hide the input method before opening the image
	 * picker.
	 */
	protected boolean					isInputMethodActive;
	/**
	 * 被选定的supplierloginid, 用于计算平台可用
	 */
	protected String					mSupplierLoginId;
	/**
	 * Temp directory for compressed copies, created lazily by getAttachFileDir and deleted when
	 * the form moves to the next step.
	 */
	protected File						mCompressDir				= null;
	/**
	 * Assigned at the end of initBody; onItemClick and the download path rely on it, so they must
	 * not run before the body is built.
	 */
	protected AttachManagerInterface	mAttachmentInterface;
	protected RotateAnimation mRotateAnimation;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.layout_frag_purpose_order_identity_one_step, root, false);
		ResizeRelativeLayout mRelayout = (ResizeRelativeLayout) convertView.findViewById(R.id.id_layout_activity_purpose_order_identity_post);
		mRelayout.setOnResizeListener(this);
		initBody(convertView);
		// Must come after initBody, because restoring replaces the adapter list that initBody just
		// set up.
		onRestoreInstanceState(savedInstanceState);
		return convertView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The attachments are saved with their upload state fields but without the add tile: the
		// restored page has its own add tile, which checkAddIcon puts back.
		ArrayList<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>(mAdapterAttachmentGridView.getArrayList());
		attachments.remove(mAddIcon);
		// The key must match the one read in onRestoreInstanceState.
		outState.putParcelable("attachments", new SaveState(attachments));
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Without this class loader the Bundle could not rebuild the nested SaveState when it
			// unparcels it.
			savedInstanceState.setClassLoader(SaveState.class.getClassLoader());
			SaveState saveState = savedInstanceState.getParcelable("attachments");
			if(saveState != null) {
				// The restored list has no add tile, so the fresh list from initAdapter is
				// replaced and checkAddIcon appends mAddIcon again.
				setArray(saveState.mAttachmentInfos);
				checkAddIcon();
			}
		}
	}

	protected void initBody(View bodyView) {
		mSalerHeadetTv = (TextView) bodyView.findViewById(R.id.purpose_order_identity_saler_header_tv);
		mSupplierEmailLayout = (TextInputLayout) bodyView.findViewById(R.id.id_layout_supplier_email);
		mSupplierEmail = (EditText) bodyView.findViewById(R.id.id_email_name_purpose_order_identity_post);
		mSupplierEmail.addTextChangedListener(mTextWatcherEmail);
		mRefreshSupplierInfo = (ImageView) bodyView.findViewById(R.id.id_iv_refresh_supplier_info);
		mSupplierLayout = bodyView.findViewById(R.id.id_supplier_info_layout_identity_post);
		mContactName = (TextView) bodyView.findViewById(R.id.id_tv_contact_name);
		mCompanyName = (TextView) bodyView.findViewById(R.id.id_tv_company_name);
		mContactPhone = (TextView) bodyView.findViewById(R.id.id_tv_contact_phone);
		mMobilePhone = (TextView) bodyView.findViewById(R.id.id_tv_mobile_phone);
		mProductName = (EditText) bodyView.findViewById(R.id.id_product_name_purpose_order_identity_post);
		mProductName.addTextChangedListener(mTextWatcherProductName);
		mSupplierUnTATip = bodyView.findViewById(R.id.id_tip_supplier_information_pi_one_step);
		mAttachmentGridView = (GridView) bodyView.findViewById(R.id.id_grid_attachment_purpose_order_identity);
		mAdapterAttachmentGridView = AttachManagerInterface.getInstance()
			.getAdapterAttachmentGridView(getActivity());
		// The adapter receives the current account id and access token.
		mAdapterAttachmentGridView.setIdAndToken(MemberInterface.getInstance().getCurrentAccountAlid(), 
				MemberInterface.getInstance().getCurrentAccountAccessToken());
		mAdapterAttachmentGridView.setOnItemActionListener(this);
		mAttachmentGridView.setAdapter(mAdapterAttachmentGridView);
		mAttachmentGridView.setOnItemClickListener(this);
		mContactCheckBox = (CheckBox) bodyView.findViewById(R.id.id_check_box_activity_purpose_order_identity_post);
		mContactCheckBox.setOnCheckedChangeListener(this);
		mUploadInfo = (TextView) bodyView.findViewById(R.id.id_tv_upload_attachment_info);

		String str = getString(R.string.piform_first_tip_upload_photo2);
		String fullStr = getString(R.string.piform_first_tip_upload_photo);
		// The placeholder position is taken before the replacement, so the underline runs from the
		// start of the inserted text to the end. For example, "Tap {{click}}" gives pos 4 and
		// underlines from index 4 to the new length.
		int pos = fullStr.indexOf("{{click}}");
		fullStr = fullStr.replace("{{click}}", str);
		int length = fullStr.length();
		SpannableStringUtils.addUnderLineSpan(mUploadInfo, fullStr, pos, length);
		mUploadInfo.setOnClickListener(this);

		mContactsInfo = (TextView) bodyView.findViewById(R.id.id_tv_contacts_info);
		mContactsInfo.setOnClickListener(this);
		String content = getString(R.string.piform_first_agree2);
		String fullTip = getString(R.string.piform_first_agree);
		// Same placeholder technique as above, applied to the terms text with "{{term}}".
		int pos1 = fullTip.indexOf("{{term}}");
		fullTip = fullTip.replace("{{term}}", content);
		int l1 = fullTip.length();
		SpannableStringUtils.addUnderLineSpan(mContactsInfo, fullTip, pos1, l1);
		initAdapter();
		// Enabling the options menu makes onPrepareOptionsMenu run, which re-evaluates the next
		// button each time the menu is prepared.
		setHasOptionsMenu(true);
		mAttachmentInterface = AttachManagerInterface.getInstance();

	}

	protected void initAdapter() {
		// The list is built only while mAddIcon is null, so later calls on the same fragment
		// instance leave the adapter's list untouched.
		if(mAddIcon == null) {
			mAddIcon = new AttachmentInfo();
			mAddIcon.path = "";
			ArrayList<AttachmentInfo> arrayAttachmentInfos = new ArrayList<AttachmentInfo>();
			arrayAttachmentInfos.add(mAddIcon);
			setArray(arrayAttachmentInfos);
		}
	}
	public void setArray(ArrayList<AttachmentInfo> arrayAttachmentInfos) {
		mAdapterAttachmentGridView.setArrayList(arrayAttachmentInfos);
	}

	protected void fetchCouponAvailable() {
		// Runs the coupon/platform check with mSupplierLoginId on the network queue, then updates
		// the header text from its Boolean result.
		Async.on(this, new Job<Boolean>() {
			@Override
			public Boolean doJob() throws Exception {
				return BizTradeAssurance.getInstance().calculatePlatformCouponPromotion(mSupplierLoginId);
			}
		}).success(new Success<Boolean>() {
			@Override
			public void result(Boolean isATSupplier) {
				String tiptext = POPISalerConfig.getInstance().getPiSalerHeader();
				// The null check keeps a null result from unboxing; null, false or an empty header
				// all hide the view.
				if(isATSupplier != null && isATSupplier && !TextUtils.isEmpty(tiptext)) {
					mSalerHeadetTv.setVisibility(View.VISIBLE);
					mSalerHeadetTv.setText(tiptext);
				} else {
					mSalerHeadetTv.setVisibility(View.GONE);
				}
			}
		}).fire(Queues.obtainNetworkQueue());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Re-evaluates the nav button whenever the menu is prepared.
		checkIsNextAction();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		checkIsNextAction();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		AttachmentInfo attachmentInfo = mAdapterAttachmentGridView
			.getItem(position);
		// Positions with no item are ignored.
		if(attachmentInfo == null) { return; }
		String path = attachmentInfo.path;
		String fileUrl = attachmentInfo.fileUrl;
		// Remote non-picture files never go to the picker or gallery: an existing local copy is
		// opened, otherwise a download starts.
		if(!TextUtils.isEmpty(fileUrl) && !attachmentInfo.isPicture) {
			boolean downloadAttachmentIsExist = mAttachmentInterface.downloadAttachmentIsExist(attachmentInfo);
			if(downloadAttachmentIsExist) {
				mAttachmentInterface.openAttachmentAction(
					getActivity(), attachmentInfo);
			} else {
				doDownloadAttachment(mAdapterAttachmentGridView,
					attachmentInfo);
			}
			return;
		}

		// The && binds tighter than ||, so this matches the add tile (no fileUrl and no path) or
		// an item whose path is literally "add".
		if(TextUtils.isEmpty(fileUrl) && TextUtils.isEmpty(path)
				|| TextUtils.equals("add", path)) {						
			/** 选择图片 */
			if(isInputMethodActive) {
				isInputMethodActive = false;
				InputMethodUtil.hideInputMethod(getActivity().getApplicationContext());
			}
			takeLibraryImages();
		} else {

			// The tapped item is converted with the same rules and located in the gallery list
			// with indexOf; the browser's result comes back under request code 9203.
			ArrayList<CacheFile> stringAttachList = getArrayCacheFile();
			int index = stringAttachList.indexOf(attachmentInfoConvertCacheFile(attachmentInfo));
			ImageRouteInterface.getInstance().startPickGalleryBrowserAli(this, 9203, stringAttachList, index, true);
		}
	}

	/**
	 * Builds one CacheFile for an item; when a picture has both a local path and a safeFileUrl,
	 * the later setUri leaves the safeFileUrl.
	 */
	private CacheFile attachmentInfoConvertCacheFile(AttachmentInfo attachmentInfo) {
		CacheFile cacheFile = new CacheFile();
		if(!TextUtils.isEmpty(attachmentInfo.path)) {
			cacheFile.setUri(attachmentInfo.path);
		}
		if(!TextUtils.isEmpty(attachmentInfo.safeFileUrl) && attachmentInfo.isPicture) {
			cacheFile.setUri(attachmentInfo.safeFileUrl);
		}
		return cacheFile;
	}

	public void checkIsNextAction()
	{
		// Does nothing while the activity is unavailable, so watchers firing during teardown
		// cannot touch the host.
		if(!isActivityAvaiable()) { return; }
		String productName = mProductName.getEditableText().toString().trim();
		String supplierEmail = mSupplierEmail.getEditableText().toString().trim();
		boolean isFormContainsAttachment = isFormContainsAttachment();
		// For example, a filled name and email, one attachment and a checked box still leave the
		// button disabled until both supplier ids are set.
		boolean isNextEnable = !TextUtils.isEmpty(productName)
			&& !TextUtils.isEmpty(supplierEmail) && !mSupplierEmailLayout.isErrorEnabled() && isFormContainsAttachment
			&& mContactCheckBox.isChecked()
			&& !TextUtils.isEmpty(mSupplierAccountId) && !TextUtils.isEmpty(mSupplierAliId);
		// The host activity must be an ActivityPurposeOrderIdentity, or this cast throws.
		if(isNextEnable)
		{
			((ActivityPurposeOrderIdentity) getActivity()).setNavTextRightEnable(true);
		} else {
			((ActivityPurposeOrderIdentity) getActivity()).setNavTextRightEnable(false);
		}

	}

	/**
	 * Each item can add up to two entries, its local path and, for a picture, its safeFileUrl. For
	 * example, an uploaded local photo yields two entries, while the add tile yields none.
	 */
	public ArrayList<CacheFile> getArrayCacheFile() {
		ArrayList<CacheFile> stringArrayList = new ArrayList<CacheFile>();
		if(mAdapterAttachmentGridView.getCount() > 0) {
			ArrayList<AttachmentInfo> attachmentInfos = mAdapterAttachmentGridView.getArrayList();
			int totalCount = attachmentInfos.size();
			for(int i = 0; i < totalCount; i++) {
				AttachmentInfo attachmentInfo = attachmentInfos.get(i);
				if(!TextUtils.isEmpty(attachmentInfo.path)) {
					CacheFile cacheFile = new CacheFile();
					cacheFile.setUri(attachmentInfo.path);
					stringArrayList.add(cacheFile);
				}
				if(!TextUtils.isEmpty(attachmentInfo.safeFileUrl) && attachmentInfo.isPicture) {
					CacheFile cacheFile = new CacheFile();
					cacheFile.setUri(attachmentInfo.safeFileUrl);
					stringArrayList.add(cacheFile);
				}
			}

		}
		return stringArrayList;
	}

	private void takeLibraryImages()
	{
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
			"Photo_Album", "from_library", 0);
		// Local paths already in the grid are passed to the picker as the preselection, so its
		// result is the full wanted selection rather than only additions.
		int hasImageAttachment = mAdapterAttachmentGridView.getArrayList().size();
		ArrayList<String> pickedImagePath = new ArrayList<String>();
		for(int i = 0; i < hasImageAttachment; i++) {
			AttachmentInfo attachmentInfo = mAdapterAttachmentGridView.getArrayList().get(i);
			if(attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.path)) {
				pickedImagePath.add(attachmentInfo.path);
			}
		}
		// Only items with a fileUrl but no local path use up slots here. For example, two such
		// items leave 5 - 2 = 3 slots for picking.
		int restImageLength = MAX_ATTACHES_LENGTH - getUnImageAttachmentSize();
		// An empty preselection is passed as null rather than as an empty list.
		ImageRouteInterface.getInstance().startMultiImagePicker(this, 9202, pickedImagePath.isEmpty() ? null : pickedImagePath, restImageLength);
	}

	/**
	 * Counts items that have a fileUrl and no local path, which are the ones the picker's
	 * preselection cannot include.
	 */
	private int getUnImageAttachmentSize() {
		int size = 0;
		if(mAdapterAttachmentGridView != null && mAdapterAttachmentGridView.getCount() != 0) {
			List<AttachmentInfo> attachmentInfos = mAdapterAttachmentGridView.getArrayList();
			for(AttachmentInfo attachmentInfo : attachmentInfos) {
				// Items picked locally keep their path after uploading, so they are not counted
				// even once a fileUrl is set.
				if(!TextUtils.isEmpty(attachmentInfo.fileUrl) && TextUtils.isEmpty(attachmentInfo.path)) {
					size += 1;
				}
			}
		}
		return size;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; other result codes skip both the handling and the super call.
		switch(resultCode) {
			case Activity.RESULT_OK:
				switch(requestCode) {
					case 9202:
					case 9203:
						// Requests 9202 and 9203 share handling; requestCode tells
						// onAttachCheckedChanged how to reconcile the returned paths with the
						// list.
						boolean isCameraPick = data.getBooleanExtra("_name_image_is_camera", false);
						ArrayList<String> imagePaths = data.getStringArrayListExtra("_name_image_picked");
						onAttachCheckedChanged(imagePaths, isCameraPick, requestCode);
						break;
				}
				super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Reconciles the grid list with the paths returned by the picker or gallery browser: it
	 * removes dropped items, appends new paths and starts uploads for them.
	 */
	private void onAttachCheckedChanged(ArrayList<String> imagePaths, boolean isCameraPick, int requestCode) {
		if(imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		ArrayList<String> trueToAddImagePathList = new ArrayList<String>();
		ArrayList<AttachmentInfo> originalAttachmentInfoList = mAdapterAttachmentGridView.getArrayList();
		/** 去除掉重复的 */
		if(isCameraPick) {
			ArrayList<String> repeatPathList = new ArrayList<String>(imagePaths.size());
			for(AttachmentInfo attachmentInfo : originalAttachmentInfoList) {
				if(attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.path)) {
					if(imagePaths.contains(attachmentInfo.path)) {
						repeatPathList.add(attachmentInfo.path);
					}
				}
			}
			imagePaths.removeAll(repeatPathList);
			trueToAddImagePathList.addAll(imagePaths);
		} else {
			// Removals are collected first and applied after the loop, because removing from the
			// list while indexing it would shift the positions.
			ArrayList<AttachmentInfo> removeAttachmentList = new ArrayList<AttachmentInfo>();
			int size = originalAttachmentInfoList.size();
			for(int i = 0; i < size; i++) {
				AttachmentInfo attachmentInfo = originalAttachmentInfoList.get(i);
				switch(requestCode) {
					// The picker returns the whole selection. For example, existing local [a, b]
					// with returned [b, c] removes a, keeps b and leaves c to be added.
					case 9202:
						if(attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.path)) {
							if(imagePaths.contains(attachmentInfo.path)) {
								imagePaths.remove(attachmentInfo.path);
							} else {
								/** // 主要删除未图片选择界面返回的图片 */
								removeAttachmentList.add(attachmentInfo);
							}
						}
						break;
					// The gallery browser returns what survived browsing. An item stays if its
					// path, fileUrl or safeFileUrl is in the result, and a remote non-picture file
					// stays even if unmatched.
					case 9203:
						if(attachmentInfo != null) {
							if(!TextUtils.isEmpty(attachmentInfo.path) && imagePaths.contains(attachmentInfo.path)) {
								imagePaths.remove(attachmentInfo.path);
							} else if(!TextUtils.isEmpty(attachmentInfo.fileUrl) && imagePaths.contains(attachmentInfo.fileUrl)) {
								imagePaths.remove(attachmentInfo.fileUrl);
							} else if(!TextUtils.isEmpty(attachmentInfo.safeFileUrl) && imagePaths.contains(attachmentInfo.safeFileUrl)) {
								imagePaths.remove(attachmentInfo.safeFileUrl);
							} else if(!TextUtils.isEmpty(attachmentInfo.fileUrl) && !attachmentInfo.isPicture) {

							} else {
								removeAttachmentList.add(attachmentInfo);
							}
						}
						break;
				}

			}
			// Whatever is left in imagePaths matched no existing item and is therefore new.
			trueToAddImagePathList.addAll(imagePaths);
			if(!removeAttachmentList.isEmpty()) {
				int totalDeleteSize = removeAttachmentList.size();
				for(int i = 0; i < totalDeleteSize; i++) {
					// removeAttachment also cancels any upload or download running for the item.
					removeAttachment(removeAttachmentList.get(i));
				}
			}
		}
		if(!trueToAddImagePathList.isEmpty()) {
			int addAttachmentSize = trueToAddImagePathList.size();
			for(int i = 0; i < addAttachmentSize; i++) {
				AttachmentInfo attachmentInfo = new AttachmentInfo();
				attachmentInfo.path = trueToAddImagePathList.get(i);
				// New items are appended after the add tile; checkAddIcon below moves the tile
				// back to the end.
				mAdapterAttachmentGridView.getArrayList().add(attachmentInfo);
				// Each new item starts its own compress-then-upload chain.
				compressAndUploadAttachment(attachmentInfo);
			}
		}
		// Restores the add tile's place or drops it when full, then re-evaluates the next button.
		checkAddIcon();
		checkIsNextAction();
	}

	/**
	 * The caller must refresh the grid afterwards; this method only changes the list and cancels
	 * the tasks.
	 */
	protected void removeAttachment(AttachmentInfo attachmentInfo) {
		mAdapterAttachmentGridView.getArrayList().remove(attachmentInfo);
		Fs2UploadTask remove = mUploadTaskMap.remove(attachmentInfo);
		if(remove != null) {
			remove.cancel();
		}
		Fs2DownloadTask download = mDownloadTaskMap.remove(attachmentInfo);
		if(download != null) {
			download.cancel();
		}
	}

	private void compressAndUploadAttachment(final AttachmentInfo attachmentInfo) {
		// Items without a local path, or already in state 2 (the value set on upload success), are
		// not uploaded again.
		if(attachmentInfo == null || TextUtils.isEmpty(attachmentInfo.path) || attachmentInfo.state == 2) {
			return;
		}
		// Compression runs off the main thread; the upload starts in onPostExecute, after
		// compressImage has set newPath.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// 1000000 is passed as the size limit to zoomAndSaveImg for files that need
				// shrinking.
				compressImage(1000000, attachmentInfo);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doUploadAttachment(mAdapterAttachmentGridView, attachmentInfo);
			}
		}.execute(1);

	}

	File getAttachFileDir()
	{
		// The directory is computed once and cached until it is deleted on moving to the next step.
		if(mCompressDir != null) { return mCompressDir; }
		StringBuilder builder = new StringBuilder();
		// Uses the app-named folder on external storage when it is mounted, otherwise a path under
		// the data directory and package name; both end in app_temp.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			builder.append(Environment.getExternalStorageDirectory().getAbsolutePath())
			.append(File.separator)
			.append(getString(R.string.app_name));
		} else
		{
			builder.append(Environment.getDataDirectory().getAbsolutePath())
			.append(File.separator)
			.append("data")
			.append(File.separator)
			.append(getActivity().getPackageName());
		}
		builder.append(File.separator)
		.append("app_temp");
		String stringPath = builder.toString();
		File file = new File(stringPath);
		if (!file.isDirectory())
		{
			file.mkdirs();
		}
		mCompressDir = file;
		return mCompressDir;
	}
	
	/**
	 * Sets attachmentInfo.newPath, the file doUploadAttachment sends: either a shrunk copy in the
	 * temp directory or the original path.
	 */
	private void compressImage(int maxSize, AttachmentInfo attachmentInfo)
	{
		if (attachmentInfo == null || TextUtils.isEmpty(attachmentInfo.path))
		{
			return;
		}
		FileInputStream in = null;
		try
		{
			long maxSizeKb = 1048576; // 1024 * 1024
			File f = new File(attachmentInfo.path);
			in = new FileInputStream(f);
			long fileSize = f.length();
			// The threshold is 1048576 bytes. For example, a 3 MB photo is copied and shrunk,
			// while a 500 KB photo is sent as is.
			if (fileSize > maxSizeKb)
			{
				String dirPath = getAttachFileDir().getAbsolutePath();
				String saveToFileName = dirPath + "/" + f.getName();

				// 根据上传路径 修改图片保存文件名
				String newFileName = saveToFileName.replace(saveToFileName.substring(saveToFileName.lastIndexOf("/") + 1), attachmentInfo.path.substring(attachmentInfo.path.lastIndexOf("/") + 1));
				FileUtil.copyFile(attachmentInfo.path, newFileName);
				File file = new File(newFileName);
				// The copy is shrunk, so the user's original file is left unchanged.
				ImageUtilInterface.getInstance().zoomAndSaveImg(file, maxSize);
				attachmentInfo.newPath = file.getPath();
			} else
			{
				// newPath is what doUploadAttachment sends. If anything above throws, the original
				// path is used instead.
				attachmentInfo.newPath = attachmentInfo.path;
			}
		} catch (Exception e)
		{
			attachmentInfo.newPath = attachmentInfo.path;
			e.printStackTrace();
		} catch (Throwable e)
		{
			attachmentInfo.newPath = attachmentInfo.path;
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				IOUtils.close(in);
			}
		}

	}

	/**
	 * 将未完成的上传任务全部终止
	 */
	private void releaseUploadTask()
	{
		// Cancels every task still registered; entries stay in the map, since the fragment is
		// being destroyed.
		Iterator<AttachmentInfo> objIterator = mUploadTaskMap.keySet().iterator();
		AttachmentInfo objTempKey = null;
		while (objIterator.hasNext())
		{
			objTempKey = objIterator.next();
			if (mUploadTaskMap.get(objTempKey) != null)
			{
				mUploadTaskMap.get(objTempKey).cancel();
			}
		}
	}

	/**
	 * Same as releaseUploadTask, for download tasks.
	 */
	private void releaseDownloadTask() {
		Iterator<AttachmentInfo> objIterator = mDownloadTaskMap.keySet().iterator();
		AttachmentInfo objTempKey = null;
		while(objIterator.hasNext()) {
			objTempKey = objIterator.next();
			if(mDownloadTaskMap.get(objTempKey) != null) {
				mDownloadTaskMap.get(objTempKey).cancel();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancels transfers before the fragment goes away, so their callbacks stop updating this
		// fragment's views.
		releaseUploadTask();
		releaseDownloadTask();
		if (mDialogConfirm != null && mDialogConfirm.isShowing())
		{
			mDialogConfirm.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Looks only at the first item. checkAddIcon keeps the add tile last, so the first item is the
	 * tile (empty path and fileUrl) only when there are no attachments.
	 */
	private boolean isFormContainsAttachment() {
		ArrayList<AttachmentInfo> attachmentInfoList = mAdapterAttachmentGridView.getArrayList();
		boolean isContainsAttachment = true;
		if(attachmentInfoList == null || attachmentInfoList.isEmpty()) {
			isContainsAttachment = false;
		} else {
			AttachmentInfo attachmentInfo = attachmentInfoList.get(0);
			if(TextUtils.isEmpty(attachmentInfo.path) && TextUtils.isEmpty(attachmentInfo.fileUrl)) {
				isContainsAttachment = false;
			}
		}
		return isContainsAttachment;
	}

	/**
	 * Checks the same fields as checkIsNextAction except the email error state and the supplier
	 * ids.
	 */
	public void onNextStepPurposeOrderAction()
	{
		String productName = mProductName.getEditableText().toString().trim();
		String supplierEmail = mSupplierEmail.getEditableText().toString().trim();
		boolean isFormContainsAttachment = isFormContainsAttachment();
		boolean isFillFullInformation =
			!TextUtils.isEmpty(productName)
				&& !TextUtils.isEmpty(supplierEmail)
				&& isFormContainsAttachment
				&& mContactCheckBox.isChecked();
		if (isFillFullInformation)
		{
			// Any pending or failed upload blocks the step and shows a notice instead.
			boolean finishUploadAttachment = isFinishUploadAttachment();
			if (!finishUploadAttachment)
			{
				super.showSnackBar(getString(R.string.str_rfq_post_attachment_uploading_notice), Toast.LENGTH_SHORT);
			} else
			{
			    // Once all uploads are done the compressed copies are no longer needed, since only
			    // fileUrls go forward.
			    if (mCompressDir != null)
                {
                    deleteDir(mCompressDir);
                    mCompressDir = null;
                }
			    
				ArrayList<SubjectMatterDetail> attachments = new ArrayList<>();
				// Only items with a fileUrl are sent, so the add tile is skipped.
				for (AttachmentInfo attachmentInfo : mAdapterAttachmentGridView.getArrayList())
				{
					if (attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.fileUrl))
					{
						CreateOrderAttachment createOrderAttachment = new CreateOrderAttachment();
						createOrderAttachment.name = attachmentInfo.originalFileName;
						createOrderAttachment.path = attachmentInfo.fileUrl;
						createOrderAttachment.size = attachmentInfo.size;
						attachments.add(SubjectMatterDetail.buildPIAttachment(createOrderAttachment));
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString(PRODUCT_NAME_KEY, productName);
				bundle.putString(SUPPLIER_EMAIL_KEY, supplierEmail);
				bundle.putString(SUPPLIER_ACCOUNT_ID_KEY, mSupplierAccountId);
				bundle.putString(SUPPLIER_ALI_ID_KEY, mSupplierAliId);
				bundle.putSerializable(ATTACHMENT_INFO_KEY, attachments);
				// Asks the host to replace its content with step 1, passing the bundle.
				if(getActivity() instanceof ActivityPurposeOrderIdentity) {
					((ActivityPurposeOrderIdentity) getActivity()).onReplaceContentByFragment(1, bundle);
				}
			}
		}else {
			((ActivityPurposeOrderIdentity) getActivity()).setNavTextRightEnable(false);
		}

	}

	private boolean isFinishUploadAttachment()
	{
		List<AttachmentInfo> mUploadAttachmentList = mAdapterAttachmentGridView.getArrayList();
		if (mUploadAttachmentList != null && mUploadAttachmentList.size() > 0 )
		{
			for (AttachmentInfo attachmentInfo : mUploadAttachmentList)
			{
				// An item blocks when it has a newPath and its state is 0, 1 or 3. State 3 is set
				// on upload failure, so a failed upload blocks until onItemRefresh succeeds. Items
				// without a newPath never block.
				if (!TextUtils.isEmpty(attachmentInfo.newPath) && (attachmentInfo.state == 1 || attachmentInfo.state == 3 || attachmentInfo.state == 0))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void OnResize(int windowWidth, int windowHeight, int oldWindowWidth, int oldWindowHeight)
	{
		// The first layout reports an old height of 0 and is ignored; after that, a shrink in
		// height is taken as the input method showing.
		if(oldWindowHeight != 0) {
			isInputMethodActive = oldWindowHeight > windowHeight;
		}		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_tv_contacts_info) {
			// Page tracking fields are copied into the request only when mPageTrackInfo exists.
			HybridRequest request = new HybridRequest(TRADE_ASSURANCE_URL, getString(R.string.trade_assurance));
			if(mPageTrackInfo!= null) {
				request.mPageTrackName = mPageTrackInfo.getPageName();
				request.mPageTrackId = mPageTrackInfo.getPageTrackId();
				request.mSpmId = mPageTrackInfo.getSpmId();
				request.mSpmRes = mPageTrackInfo.getSpmRes();
			}
			HybridInterface.getInstance().navToCommonWebView(getContext(), request);
		} else if(v.getId() == R.id.id_tv_upload_attachment_info) {
		    // Shows the example image from getCacheFile, starting at index 0.
		    ImageRouteInterface.getInstance().startGalleryBrowserAli(getActivity(), getCacheFile(), 0,false);
		}
	}


	/**
	 * Returns a list holding only the bundled example image asset.
	 */
	public ArrayList<CacheFile> getCacheFile() {
		ArrayList<CacheFile> stringAttachList = new ArrayList<CacheFile>();
		if(!TextUtils.isEmpty("asset://pi/pi_attach_example.png")) {
			CacheFile cacheFile = new CacheFile();
			cacheFile.setAssetPath("asset://pi/pi_attach_example.png");
			stringAttachList.add(cacheFile);
		}
		return stringAttachList;
	}

	public boolean onDisplayDialogConfirm()
	{
		String productName = mProductName.getEditableText().toString().trim();
		String supplierEmail = mSupplierEmail.getEditableText().toString().trim();
		boolean isFormContainsAttachment = isFormContainsAttachment();
		// The form counts as empty only when the name, the email and the attachments are all
		// missing; the checkbox is not considered.
		boolean isFormEmpty = TextUtils.isEmpty(productName) && TextUtils.isEmpty(supplierEmail) && !isFormContainsAttachment;
		boolean confirmStatus = true;
		// Returns true when the dialog is shown, or already showing, and false when the form is
		// empty.
		if(!isFormEmpty)
		{
			// The dialog and its listener are created once and reused on later calls.
			if(mDialogConfirm == null)
			{
				mDialogConfirm = new DialogConfirm(getActivity());
				mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener()
				{
					@Override
					public void onDialogClick(int which)
					{
						if(which == Dialog.BUTTON_NEGATIVE)
						{
							AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "No", 0);
						} else
							if(which == Dialog.BUTTON_POSITIVE)
							{
								AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "Yes", 0);
								// Only the positive button closes the activity; the negative
								// button only logs an event.
								finishActivity();
							}
					}
				});
				mDialogConfirm.setConfirmLabel(getString(R.string.common_yes));
				mDialogConfirm.setCancelLabel(getString(R.string.common_no));
				mDialogConfirm.setTextContent(getString(R.string.common_discard_edit_confirm));
			}
			if (!mDialogConfirm.isShowing())
			{
				mDialogConfirm.show();
			}
		} else
		{
			confirmStatus = false;
		}
		return confirmStatus;
	}

	/**
	 * 移除选定附件
	 */
	@Override
	public void onItemDelete(IAdapterAttachmentGridView<AttachmentInfo> grid, final AttachmentInfo attachmentInfo) {
		// Remote non-picture files get their own delete message; local or picture items get the
		// gallery delete notice.
		int attachmentDeleteNoticeId = -1;
		if(!TextUtils.isEmpty(attachmentInfo.fileUrl) && !attachmentInfo.isPicture) {
			attachmentDeleteNoticeId = R.string.piform_first_delete_attachment_confirm;
		}else{
			attachmentDeleteNoticeId = R.string.str_gallery_browser_delete_notice;
		}
		// A new dialog is built for each delete request, bound to the item that was tapped.
		DialogConfirm dialog = new DialogConfirm(getActivity());
		dialog.setCustomTitle(getActivity().getString(R.string.str_warnning));

		String attachmentDeleteNotice = getActivity().getString(attachmentDeleteNoticeId);
		dialog.setTextContent(attachmentDeleteNotice);

		dialog.setConfirmLabel(getActivity().getString(R.string.common_ok));
		dialog.setCancelLabel(getActivity().getString(R.string.common_cancel));
		dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {
				if (which == Dialog.BUTTON_POSITIVE) {
					// After removal the add tile may need to come back, and the next button may
					// need to turn off.
					removeAttachment(attachmentInfo);
					checkAddIcon();
					checkIsNextAction();
				}
			}
		});
		dialog.show();
	}

	protected void checkAddIcon() {
		ArrayList<AttachmentInfo> mLoadAttachmentList = mAdapterAttachmentGridView.getArrayList();
		int itemCount = mLoadAttachmentList.size();
		if(mLoadAttachmentList == null) {
			ArrayList<AttachmentInfo> arrayAttachmentInfos = new ArrayList<AttachmentInfo>();
			arrayAttachmentInfos.add(mAddIcon);
		}else if(itemCount >= MAX_ATTACHES_LENGTH && (itemCount != MAX_ATTACHES_LENGTH || !mLoadAttachmentList.contains(mAddIcon))) {
			mLoadAttachmentList.remove(mAddIcon);
		}else {
			// Removing before adding leaves exactly one tile at the end, whether or not it was
			// already in the list.
			mLoadAttachmentList.remove(mAddIcon);
			mLoadAttachmentList.add(mAddIcon);
		}
		mAdapterAttachmentGridView.notifyDataSetChanged();
	}
	@Override
	public void onItemRefresh(IAdapterAttachmentGridView<AttachmentInfo> grid, final AttachmentInfo attachmentInfo) {
		// Retry path for an item whose upload failed; doUploadAttachment reuses the existing
		// newPath.
		doUploadAttachment(grid, attachmentInfo);
	}
	@Override
	public void onItemDownload(IAdapterAttachmentGridView<AttachmentInfo> grid, final AttachmentInfo attachmentInfo) {
		doDownloadAttachment(grid, attachmentInfo);
	}

	void doUploadAttachment(final IAdapterAttachmentGridView<AttachmentInfo> grid, final AttachmentInfo attachmentInfo) {
		// State 2 is set on upload success, so a finished item is never sent twice.
		if (attachmentInfo.state == 2) {
			return;
		}
		// newPath is set only by compressImage; without it there is nothing to send.
		if (TextUtils.isEmpty(attachmentInfo.newPath)) {
			return;
		}
		final String filePath = attachmentInfo.newPath;
		final Fs2UploadTask uploadTask = FileTransportInterface.getInstance().
			createFs2UploadTask();
		uploadTask.setSecureLevel(1);
		uploadTask.setUploadFile(new File(filePath));
		uploadTask.setCallback(new FileCallback<File, Fs2UploadResult>() {
			@Override
			public void onFailure(FileTask fileTask, File file, Throwable throwable) {
				// State 3 marks the failure for the grid and keeps isFinishUploadAttachment
				// returning false until a retry succeeds.
				attachmentInfo.state = 3;
				mUploadTaskMap.remove(attachmentInfo);
				grid.notifyDataSetChanged();
				throwable.printStackTrace();
			}

			@Override
			public void onSuccess(FileTask fileTask, File file, Fs2UploadResult fs2UploadResult) {
				// The server fields are copied onto the shared item, which later feeds the
				// attachments sent to the next step.
				attachmentInfo.state = 2;
				attachmentInfo.fileUrl = fs2UploadResult.getFs_url();
				attachmentInfo.originalFileName = fs2UploadResult.getFileName();
				attachmentInfo.size = fs2UploadResult.getSize();
				attachmentInfo.width = fs2UploadResult.getWidth();
				attachmentInfo.height = fs2UploadResult.getHeight();
				attachmentInfo.isPicture = true;
				mUploadTaskMap.remove(attachmentInfo);
				grid.notifyDataSetChanged();
				// A finished upload can be the last missing condition, so the button is
				// re-evaluated.
				checkIsNextAction();
			}

			@Override
			public void onStart(FileTask fileTask, File file) {
				// The task is registered only once it starts, which is what lets removeAttachment
				// and onDestroy cancel it.
				mUploadTaskMap.put(attachmentInfo, (Fs2UploadTask) fileTask);
				attachmentInfo.state = 1;
				grid.notifyDataSetChanged();
			}
			@Override
			public void onUpdate(FileTask fileTask, File file, long totalSize, long transferedSize) {
				// A zero total is replaced with 1 to avoid division by zero. For example, 512 of
				// 2048 bytes gives 100 * 512 / 2048 = 25.
				long size = totalSize == 0 ? 1 : totalSize;
				attachmentInfo.progress = (int) (100 * transferedSize / size);
				grid.notifyDataSetChanged();
			}
		});
		uploadTask.asyncStart();
	}
	
	void doDownloadAttachment(final IAdapterAttachmentGridView<AttachmentInfo> grid, final AttachmentInfo attachmentInfo) {
		// The network check is applied only when the context is an ActivityParentBase; other hosts
		// skip it.
		if (getContext() instanceof ActivityParentBase && !((ActivityParentBase)getContext()).isNetworkConnected()) {
			Toast.makeText(getContext(), R.string.common_error, Toast.LENGTH_SHORT).show();
			return;
		}
		final boolean isExist = mAttachmentInterface.downloadAttachmentIsExist(attachmentInfo);

		// State is recomputed on every call from whether a local copy exists: 0 when it is missing
		// and 2 when it is present.
		if (!isExist){
			attachmentInfo.state = 0;
		}else {
			attachmentInfo.state = 2;
		}

		switch (attachmentInfo.state) {
			case 0:
				// A running task for the same item is left alone, so repeated taps do not start a
				// second download.
				Fs2DownloadTask downloadTask = mDownloadTaskMap.get(attachmentInfo);
				if (downloadTask != null) {
					if (downloadTask.isRunning()) {
						break;
					}
				}
				downloadTask = FileTransportInterface.getInstance().
						createFs2DownloadTask();

				downloadTask.setFileType("attachment_download_temp");
				// The download uses safeFileUrl, and the file name comes from the attach manager's
				// generator for this item.
				final String path = attachmentInfo.safeFileUrl;
				downloadTask.setFileNameGenerator(mAttachmentInterface.getAttachmentFileGenerator(attachmentInfo));
				downloadTask.setDownloadUrl(path);
				downloadTask.setCallback(new FileCallback<String, File>() {
					@Override
					public void onFailure(FileTask fileTask, String filePath, Throwable throwable) {
						// On failure the entry is removed and the state is set to 1, and the user
						// sees an error toast.
						mDownloadTaskMap.remove(attachmentInfo);
						attachmentInfo.state = 1;
						grid.notifyDataSetChanged();
						Toast.makeText(getContext(), R.string.messenger_public_errordata, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(FileTask fileTask, String filePath, File file) {
						mDownloadTaskMap.remove(attachmentInfo);
						// On success the downloaded file is opened right away.
						attachmentInfo.state = 3;
						mAttachmentInterface.openAttachmentAction(getActivity(), file, attachmentInfo);
						grid.notifyDataSetChanged();
					}
					@Override
					public void onStart(FileTask fileTask, String filePath) {
						attachmentInfo.state = 2;
						mDownloadTaskMap.put(attachmentInfo, (Fs2DownloadTask) fileTask);
						grid.notifyDataSetChanged();
					}
					@Override
					public void onUpdate(FileTask fileTask, String filePath, long totalSize, long transferedSize) {
						long size = totalSize == 0 ? 1 : totalSize;
						attachmentInfo.progress = (int) (100 * transferedSize / size);
						grid.notifyDataSetChanged();
					}
				});
				downloadTask.asyncStart();
				break;
			case 1:
				downloadTask = mDownloadTaskMap.get(attachmentInfo);
				if (downloadTask != null) {
					if (downloadTask.isRunning()) {
						downloadTask.cancel();
						mDownloadTaskMap.remove(attachmentInfo);
						attachmentInfo.state = 0;
						grid.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				// A local copy already exists, so it is opened without downloading.
				attachmentInfo.state = 2;
				grid.notifyDataSetChanged();
				mAttachmentInterface.openAttachmentAction(getActivity(), attachmentInfo);
				break;
		}
	}

	/**
	 * Deletes depth-first, because a directory must be empty before it can be deleted. It stops
	 * and returns false at the first failure, and a null argument also returns false.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						boolean success = deleteDir(new File(dir, children[i]));
						if (!success) {
							return false;
						}
					}
				}
			}
			return dir.delete();
		} else {
			return false;
		}
	}

	protected TextWatcher mTextWatcherEmail = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Edits that arrive while the fragment is not visible or the activity is unavailable
			// are ignored.
			if(!isActivityAvaiable() || !isVisible()) { return; }
			// Any email edit invalidates the supplier ids, which disables the next button until
			// they are set again.
			mSupplierAccountId = null;
			mSupplierAliId = null;
			checkIsNextAction();
		}
	};

	protected TextWatcher mTextWatcherProductName = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Edits to the product name only re-evaluate the next button.
			if(!isActivityAvaiable() || !isVisible()) { return; }
			checkIsNextAction();
		}
	};
	
	/**
	 * Carries the attachment list through the saved-state Bundle under the key "attachments".
	 */
	static class SaveState implements Parcelable {
		ArrayList<AttachmentInfo> mAttachmentInfos;
		public SaveState(ArrayList<AttachmentInfo> attachmentInfos) {
			mAttachmentInfos = attachmentInfos;
		}
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// writeList sends each element through Parcel.writeValue, so AttachmentInfo must be a
			// type that method can write.
			dest.writeList(mAttachmentInfos);
		}
		
		protected SaveState(Parcel in) {
			mAttachmentInfos = new ArrayList<>();
			// Reads the elements with AttachmentInfo's class loader so they can be rebuilt inside
			// the Bundle.
			in.readList(mAttachmentInfos, AttachmentInfo.class.getClassLoader());
		}
		
		/**
		 * Android needs this CREATOR to rebuild SaveState from the saved Bundle.
		 */
		public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>() {
			@Override
		    public SaveState createFromParcel(Parcel source) {
		        return new SaveState(source);
		    }
			
		    @Override
		    public SaveState[] newArray(int size) {
		        return new SaveState[size];
		    }
		};
	}
	
}
