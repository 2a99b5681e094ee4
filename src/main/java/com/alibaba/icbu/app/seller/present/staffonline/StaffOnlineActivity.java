/*
 * Shows staff account online status for a manager and offers an SMS nudge built from server text.
 * initBodyControl wires the views and starts the first load. requestEmployeesAccountOnlineList
 * runs the fetch on the network queue, guarded by a busy flag. On the main thread it fills the
 * list, the empty view and the label, and keeps the result. The urge button uses the kept result's
 * message to open the SMS app and logs a click event with the listed account ids.
 */
package com.alibaba.icbu.app.seller.present.staffonline;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.present.staffonline.adapter.StaffOnlineAdapter;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.sdk.pojo.EmployeesAccountData;
import com.alibaba.icbu.app.seller.sdk.response.EmployeesAccountOnlineListEntity;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

@RouteScheme(scheme_host = "bossTODOServingRemind")
public class StaffOnlineActivity extends BaseSellerActivity implements View.OnClickListener{

	/**
	 * Comma-joined accountIds from the last non-empty list; null until one arrives, and sent with
	 * the click event.
	 */
	private String mMemberIds;

	private RecyclerViewExtended mRecyclerViewExtended;
	private StaffOnlineAdapter mStaffOnlineAdapter;
	private CommonNoneView mNoneDataView;
	private View mUnNetorkView;
	private TextView mLabelTV;

	/**
	 * Last non-null result; sendTextMessage reads the SMS text from it.
	 */
	private EmployeesAccountOnlineListEntity mOnlineEntity;
	/**
	 * Blocks overlapping loads; every completion path that reaches the UI sets it back to false.
	 */
	private boolean mIsAccountOnlineRequesting = false;

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		mUnNetorkView = findViewById(R.id.activity_staff_online_unavailable_network);
		mNoneDataView = (CommonNoneView) findViewById(R.id.activity_staff_online_none_data_view);
		// The empty text is set once here; later results only toggle visibility.
		mNoneDataView.displayEmpty(getString(R.string.common_noitem));
		mNoneDataView.setVisibility(View.GONE);

		mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.activity_staff_online_rv);
		mLabelTV = (TextView) findViewById(R.id.activity_staff_online_label_tv);
		findViewById(R.id.staff_online_urge_btn_dpl).setOnClickListener(this);
		findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerViewExtended.setLayoutManager(linearLayoutManager);
		mStaffOnlineAdapter = new StaffOnlineAdapter(this);
		mRecyclerViewExtended.setAdapter(mStaffOnlineAdapter);

		// Called last because the callbacks use the views found above.
		requestEmployeesAccountOnlineList();
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_staff_online;
	}
	
	@Override
	public String getActivityNavTitle() {
		return getString(R.string.bosstodo_manager_mission_list_title_online);
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created lazily and reused for the click event in sendTextMessage.
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("StaffOnline");
		}
		return mPageTrackInfo;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.staff_online_urge_btn_dpl:{
				sendTextMessage();
			}
			break;
			// Retry button inside the offline view.
			case R.id.id_refresh_network_unavailable_tips:{
				requestEmployeesAccountOnlineList();
			}
			break;
		}
	}


	public void requestEmployeesAccountOnlineList(){
		if(isFinishing() || mIsAccountOnlineRequesting){
			return;
		}

		// When offline the busy flag is not set, so the retry button can start a new load.
		if(!NetworkInfoHelper.isNetworkAvailable(this)){
			mUnNetorkView.setVisibility(View.VISIBLE);
			showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
			return;
		}

		mUnNetorkView.setVisibility(View.GONE);
		showDialogLoading();
		mIsAccountOnlineRequesting =  true;
		Async.on(this, new Job<EmployeesAccountOnlineListEntity>() {
			@Override
			public EmployeesAccountOnlineListEntity doJob() throws Exception {
				return BizAppUtil.getInstance().getEmployeesAccountOnlineList();
			}
		}).success(new Success<EmployeesAccountOnlineListEntity>() {
			@Override
			public void result(EmployeesAccountOnlineListEntity result) {
				// A closing page skips all view updates.
				if(isFinishing())
					return;
				// A null result hides the dialog but keeps the current list, label and kept
				// result.
				if(result == null){
					mIsAccountOnlineRequesting = false;
					dismissDialogLoading();
					return;
				}

				mOnlineEntity = result;
				List<EmployeesAccountData> employeesAccountList = result.employeesAccountList;

				mIsAccountOnlineRequesting = false;
				dismissDialogLoading();

				// For an empty list the adapter and mMemberIds keep their earlier values; only the
				// empty view is shown over them.
				if (employeesAccountList == null || employeesAccountList.size() == 0) {
					mNoneDataView.setVisibility(View.VISIBLE);
				}else{
					mNoneDataView.setVisibility(View.GONE);
					// The adapter gets its own copy of the list.
					mStaffOnlineAdapter.setArrayList(new ArrayList<EmployeesAccountData>(employeesAccountList));
					StringBuilder memberIds = new StringBuilder();
					// Entries without a profile are skipped: ids 11, (no profile), 22 give
					// "11,22".
					for(EmployeesAccountData data : employeesAccountList){
						if(data.profile != null){
							if(memberIds.length() > 0)
								memberIds.append(",");
							memberIds.append(data.profile.accountId);
						}
					}
					mMemberIds = memberIds.toString();
				}

				// The label is updated for both empty and non-empty lists.
				mLabelTV.setText(mOnlineEntity.employeesManagerTitle);
			}
		}).error(new android.nirvana.core.async.contracts.Error() {
			@Override
			public void error(Exception e) {
				if(isFinishing())
					return;

				mIsAccountOnlineRequesting =  false;
				dismissDialogLoading();
				showToastMessage(R.string.error, Toast.LENGTH_SHORT);
			}
		}).fire(Queues.obtainNetworkQueue());
	}

	private void sendTextMessage(){
		// Does nothing until a result with a non-empty message has been loaded.
		if(mOnlineEntity == null || TextUtils.isEmpty(mOnlineEntity.employeesManagerOneSupervise)){
			return;
		}

		try{
			// An sms: URI with no number opens the messaging app with only the body filled in,
			// leaving the recipients to the user.
			Uri uri = Uri.parse("sms:");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.putExtra("sms_body", mOnlineEntity.employeesManagerOneSupervise);
			startActivity(it);

			// Tracking runs only after startActivity returned without throwing.
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"notification_staff_click",
					new TrackMap("MemberID", mMemberIds));

		}catch(Exception e){
			// Reached when no app handles the SMS intent, among other failures; the user is told
			// SMS is not supported.
			e.printStackTrace();
			showToastMessage(R.string.supplier_admin_employees_online_sms_not_supported, Toast.LENGTH_SHORT);
		}
	}
}
