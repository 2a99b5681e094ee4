/*
 * Talks to the shipment-monitoring server and stores task data on the device for two kinds of
 * task: factory tasks and goods tasks. Each remote method reads the logged-in access token, calls
 * the ApiTasks proxy and turns the response code into a boolean, a parsed body, null or one of the
 * task exceptions. Requests that change task state also send a nonce from getAopNonce and umid/ua
 * tokens from getWuaToken. Local methods keep one JSON row per task in
 * _factory_task_uploading_status (factory tasks) or _task_uploading_status (goods tasks), and
 * reads go through a validateTemplate overload that clears paths of files missing on disk and
 * rewrites the row when anything changed. UpgradeOldDataToTemplate turns captures held by
 * MediaFileCapturedManager into three-step templates saved with _is_task_id_task_num set to
 * "true", which getLocalTaskTemplatedOldAndNewDataValidate later uses as a fallback lookup.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.RiskManagerDatabaseConstants;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IBizApi;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import org.json.JSONObject;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.http.ApiProxyFactory;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.ma.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Implements ApiTableClazzDeclare so the constructor can hand this object to DatabaseCache;
 * getTableClazzDeclare then names the column classes of both upload-status tables.
 */
public class BizShipmentMonitoring implements IBizApi, ApiTableClazzDeclare {

	/**Task列表的已完成*/
	public static final String REQUEST_FOR_TASK_LIST_DONE = "done";
	/**Task列表的未完成*/
	public static final String REQUEST_FOR_TASK_LIST_TODO = "todo";
	
	/** Template Text information-specification*/
	public static final String sTextLockNumber = "锁号";
	public static final String sTextStartPackage = "开始装货";
	public static final String sTextContainerNumber = "柜号";
	public static final String sTextOverPackage = "满货封柜视频";
	public static final String sTextOverallView = "货物全景";
	public static final String sTextPlatNumber = "服务留影";
	
	public static final String ASSETS = "assets://";
	
	/**
	 * Lazily creates the shared instance under the class lock; the sSingltone field is declared
	 * near the end of the class, and AsyncDeleteTaskGoods reaches this object through it.
	 */
	public static synchronized BizShipmentMonitoring getInstance() {
		if(sSingltone == null) {
			sSingltone = new BizShipmentMonitoring();
		}
		return sSingltone;
	}
	
	/**
	 * Proxy created once in the constructor; every remote method in the class sends its request
	 * through it.
	 */
	private ApiTasks mApiTasks;
	
	/**
	 * Builds the API proxy first, then registers this object with DatabaseCache so the column
	 * classes from getTableClazzDeclare are declared before any local read or write.
	 */
	public BizShipmentMonitoring() {
		mApiTasks = ApiProxyFactory.getProxy(ApiTasks.class);
		DatabaseCache.getInstance().declareColumnsClass(this);
	}
	
	
	/** 从服务器获取仓库下单，货代工作response信息列表 **/
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public ArrayList<ShipmentFailedReason> getTaskFactoryFailedReason() throws Exception {
		// Null covers both a non-200 response and any exception from the call or from parsing the
		// list, because every exception is printed and swallowed here.
		String accessToken = getAccessToken();
		ArrayList<ShipmentFailedReason> reasonList = null;
		try {
			OceanServerResponse response = mApiTasks.getTaskFactoryFaildReason(accessToken);
			if(response != null && response.responseCode == 200) {
				reasonList = response.getListBody(ShipmentFailedReason.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reasonList;
	}
	
	/** 仓库上传失败原因 **/
	@Override
	public boolean postTaskFactoryFailed(String taskId, String failReasonCode, String remarks, String firstMediaUrl, long orderTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
		// Response mapping: 200 gives true, 1403, 1404 and 1405 become the expired, status-changed
		// and not-found exceptions, and a null response or any other code gives false.
		boolean isSuccess = false;
		String accessToken = getAccessToken();
		OceanServerResponse response;
		try {
			// The nonce and the three WUA values stay empty strings when no ali id or app key is
			// available, and the request is still sent with them.
			String aopNonce = getAopNonce();
			String umidToken = "";
			String uaToken = "";
			String actionTime = "";
			WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
			if (wuaObject != null) {
				umidToken = wuaObject.getUmidToken();
				uaToken = wuaObject.getUaToken();
				actionTime = String.valueOf(wuaObject.getActionTime());
			}
			response = mApiTasks.postTaskFactoryFailed(accessToken, taskId, failReasonCode, remarks, firstMediaUrl, orderTime, aopNonce, umidToken, uaToken, actionTime);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		if(response != null && response.responseCode == 200) {
			isSuccess = true;
		} else if (response != null && response.responseCode == 1403) { 
			throw new TaskFactoryExpiredException();
		} else if (response != null && response.responseCode == 1404) { 
			throw new TaskFactoryStatusChangedException();
		} else if (response != null && response.responseCode == 1405) { 
			throw new TaskFactoryNotFoundException();
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 根据分享电话，获取电话簿中的姓名
	 * @param phoneNumber
	 * @return 返回查到的姓名，服务器没有查到或者服务器出错返回null
     */
	@Override
	public PartnerInfo getForwardName(String phoneNumber) throws Exception {
		// Returns null both when the server sends a non-200 code and when the call or body parsing
		// throws.
		String accessToken = getAccessToken();
		PartnerInfo info = null;
		try {
			OceanServerResponse response = mApiTasks.getPhonePartnerInfo(accessToken, phoneNumber);
			if(response != null && response.responseCode == 200) {
				info = (PartnerInfo) response.getBody(PartnerInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 等待两秒后返回成功
	 * @param taskId
	 * @param phone
     * @return
     */
	@Override
	public boolean forwardGoodTask(String taskId, String phone) throws Exception {
		// Makes no request: it blocks the calling thread for 2000 ms and then reports success
		// whatever taskId and phone hold.
		Thread.sleep(2000);
		return true;
	}

	/**
	 * 通过调用服务器的接口，告诉服务器，此Task是Po分享出去的Task
	 * @param taskId
	 * @param phone
     * @return
     */
	@Override
	public boolean forwardFactoryTask(String taskId,  String saleOrderNumber, String phone, String friendId, String friednCode, String friendsListJson,
									  String localJson, String remarks, long orderTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
		// Unlike the other factory writes, this request carries no nonce or WUA tokens; the
		// response codes map to the same results as postTaskFactoryFailed.
		String accessToken = getAccessToken();
		OceanServerResponse response;
		try {
			response = mApiTasks.postTaskFactoryForward(accessToken, taskId, phone, friendId, friednCode, friendsListJson, localJson, remarks, orderTime);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		boolean isSuccess = false;
		if (response != null && response.responseCode == 200) {
			isSuccess = true;
		} else if (response != null && response.responseCode == 1403) {
			throw new TaskFactoryExpiredException();
		} else if (response != null && response.responseCode == 1404) {
			throw new TaskFactoryStatusChangedException();
		} else if (response != null && response.responseCode == 1405) {
			throw new TaskFactoryNotFoundException();
		}else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/** 仓库临时保存 */
	@Override
	public boolean templySaveTaskFactory(TaskFactoryTemplate tftInstance) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
		// The nonce and WUA tokens are fetched before the template is serialized, so they are
		// gathered even when serialization later makes the method return false.
		String accessToken = getAccessToken();
		String aopNonce = getAopNonce();
		String umidToken = "";
		String uaToken = "";
		String actionTime = "";
		WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
		if (wuaObject != null) {
			umidToken = wuaObject.getUmidToken();
			uaToken = wuaObject.getUaToken();
			actionTime = String.valueOf(wuaObject.getActionTime());
		}
		boolean isSuccess = false;
		String jsonData;
		// A serialization failure or empty JSON returns false before any request is sent, so no
		// exception reaches the caller in that case.
		try {
			jsonData = JsonMapper.getJsonString(tftInstance);
		} catch (Exception e) {
			return isSuccess;
		}
		if(TextUtils.isEmpty(jsonData)) {
			return isSuccess;
		}
		OceanServerResponse response = null;
		try {
			response = mApiTasks.saveTaskFactoryTemplate(accessToken, tftInstance.getTaskId(), jsonData, aopNonce, umidToken, uaToken, actionTime);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		// 200 gives true, 1403, 1404 and 1405 throw the matching factory exceptions, and any other
		// code or a null response gives false.
		if(response != null && response.responseCode == 200) {
			isSuccess = true;
		} else if (response != null && response.responseCode == 1403) { 
			throw new TaskFactoryExpiredException();
		} else if (response != null && response.responseCode == 1404) { 
			throw new TaskFactoryStatusChangedException();
		} else if (response != null && response.responseCode == 1405) { 
			throw new TaskFactoryNotFoundException();
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public boolean deleteTaskFactory(String taskId) throws Exception {
		// Returns true when there was nothing to delete (empty id or no stored row) and false once
		// a delete was tried, even if that attempt threw partway and the exception was swallowed.
		boolean isNotFound = true;
		if(!StringUtils.isEmpty(taskId)) {
			try {
				TaskFactoryTemplate data = getLocalTaskFactoryTemplate(taskId);
				if (data == null) {
					return isNotFound;
				}
				//删除文件
				if(data.getMediaInfo() != null) {
					// Files are removed before the row because their paths exist only in the
					// stored JSON; removing the row first would lose them.
					for (MediaFileCaptureFactory info : PojoHelper.getAllMedias(data.getMediaInfo())) {
						if (info != null) {
							if (StringUtils.isNotEmpty(info.filePath)) {
								FileUtil.deleteFile(info.filePath);
							}
							if (StringUtils.isNotEmpty(info.firstFramePath)) {
								FileUtil.deleteFile(info.firstFramePath);
							}
						}
					}
				}
				
				//删除数据库记录
				String condition = "_task_id=?";
		    	String[] args = {taskId};
		    	SQLiteOpenManager.getInstance().doDeleteDataAction("_factory_task_uploading_status", condition, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isNotFound = false;
		}
		return isNotFound;
	}
	
	/**
	 * Always returns true at once; the delete runs later in AsyncDeleteTaskGoods.onDo on the
	 * platform's async worker, and an empty id schedules nothing.
	 */
	public boolean asyncDeleteTaskGood(String taskId) {
		if (!TextUtils.isEmpty(taskId)) {
			AsyncDeleteTaskGoods asyncDelete = new AsyncDeleteTaskGoods(taskId);
			PlatformSupport.getAsyncWork().startNetwork(asyncDelete);
		}
		return true;
	}	
	
	@Override
	public boolean asyncDeleteTaskFactory(String taskId) {
		if (!TextUtils.isEmpty(taskId)) {
			AsyncDeleteTask asyncDelete = new AsyncDeleteTask(taskId);
			PlatformSupport.getAsyncWork().startNetwork(asyncDelete);
		}
		return true;
	}

	@Override
	public boolean deleteFileAsync(final String... paths){
		if (paths != null) {
			final Runnable deleteTask = new Runnable() {
				@Override
				public void run() {
					// The try wraps the whole loop, so an exception on one path also skips every
					// path after it.
					try {
						for (String path : paths) {
							if (!TextUtils.isEmpty(path)){
								FileUtil.deleteFile(path);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			AsyncThreadExecutor.getInstance().execute(deleteTask);
		}
		return true;
	}

	/** 仓库提交 */
	@Override
	public boolean submitTaskFactory(TaskFactoryTemplate tftInstance) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException, TaskFactoryTemplateWaitUploadException {
		// Same token and serialization steps as templySaveTaskFactory, and it also sends the
		// template's mobile state and sub-state codes.
		String accessToken = getAccessToken();
		String aopNonce = getAopNonce();
		String umidToken = "";
		String uaToken = "";
		String actionTime = "";
		WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
		if (wuaObject != null) {
			umidToken = wuaObject.getUmidToken();
			uaToken = wuaObject.getUaToken();
			actionTime = String.valueOf(wuaObject.getActionTime());
		}
		boolean isSuccess = false;
		String jsonData;
		try {
			jsonData = JsonMapper.getJsonString(tftInstance);
		} catch (Exception e) {
			return isSuccess;
		}
		if(TextUtils.isEmpty(jsonData)) {
			return isSuccess;
		}
		OceanServerResponse response = null;
		try {
			response = mApiTasks.submitTaskFactoryTemplate(accessToken, tftInstance.getTaskId(), jsonData, tftInstance.getMobileStateCode(), tftInstance.getMobileSubStateCode(), aopNonce, umidToken, uaToken, actionTime);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		// Compared with the save call, code 250 is added and throws
		// TaskFactoryTemplateWaitUploadException; other codes follow the same 200/1403/1404/1405
		// mapping.
		if(response != null && response.responseCode == 200) {
			isSuccess = true;
		} else if (response != null && response.responseCode == 250) { 
			throw new TaskFactoryTemplateWaitUploadException();
		} else if (response != null && response.responseCode == 1403) { 
			throw new TaskFactoryExpiredException();
		} else if (response != null && response.responseCode == 1404) { 
			throw new TaskFactoryStatusChangedException();
		} else if (response != null && response.responseCode == 1405) { 
			throw new TaskFactoryNotFoundException();
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/** 仓库约定提货时间 **/
	@Override
	public boolean orderTaskFactoryTime(String taskId, String taskDate, long taskTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
		// Sends the picked date string and time value with a nonce and WUA tokens; the results
		// follow the same 200/1403/1404/1405 mapping as the other factory writes.
		String accessToken = getAccessToken();
		OceanServerResponse response;
		try {
			String aopNonce = getAopNonce();
			String umidToken = "";
			String uaToken = "";
			String actionTime = "";
			WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
			if (wuaObject != null) {
				umidToken = wuaObject.getUmidToken();
				uaToken = wuaObject.getUaToken();
				actionTime = String.valueOf(wuaObject.getActionTime());
			}
			response = mApiTasks.postTaskFactoryOrderTime(accessToken, taskId, taskDate, taskTime, aopNonce, umidToken, uaToken, actionTime);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		boolean isSuccess = false;
		if (response != null && response.responseCode == 200) {
			isSuccess = true;
		} else if (response != null && response.responseCode == 1403){
			throw new TaskFactoryExpiredException();
		} else if (response != null && response.responseCode == 1404){
			throw new TaskFactoryStatusChangedException();
		} else if (response != null && response.responseCode == 1405){
			throw new TaskFactoryNotFoundException();
		} else {
			isSuccess = false;			
		}
		return isSuccess;
	}
	
	/** 仓库未完成列表 **/
	@Override
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListTodo(int startOffset, int maxNum) throws NetworkException, TaskFactoryNonAuthException {
		String accessToken = getAccessToken();
		// Turns an item offset into a 1-based page number by integer division: offset 40 with
		// maxNum 20 gives page 3, and offset 45 also gives page 3. A maxNum of 0 throws
		// ArithmeticException.
		int pageNo = startOffset/maxNum+1;
		TaskFactoryListEnvelope envelopeInstance = null;
		OceanServerResponse response;
		try {			
			response = mApiTasks.getTaskFactoryList(accessToken, REQUEST_FOR_TASK_LIST_TODO, pageNo, maxNum);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		// 1406 throws TaskFactoryNonAuthException, 200 is parsed, and a body parse failure, a null
		// response or any other code all throw NetworkException, so null comes back only if
		// getBody yields null.
		if (response != null && response.responseCode == 1406) {
			throw new TaskFactoryNonAuthException();
		} else if (response != null && response.responseCode == 200) {
			try {
				envelopeInstance = (TaskFactoryListEnvelope) response.getBody(TaskFactoryListEnvelope.class);
			} catch (InvokeException e) {
				e.printStackTrace();
				throw new NetworkException();
			} 
		} else {
			throw new NetworkException();
		}
		return envelopeInstance;
	}

	/** 仓库已完成列表 **/
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListDone(int startOffset, int maxNum) throws NetworkException, TaskFactoryNonAuthException {
		String accessToken = getAccessToken();
		// Same offset-to-page conversion as the to-do list: offset 0 with maxNum 10 asks for page
		// 1.
		int pageNo = startOffset/maxNum+1;
		TaskFactoryListEnvelope envelopeInstance = null;
		OceanServerResponse response;
		try {
			response = mApiTasks.getTaskFactoryList(accessToken, REQUEST_FOR_TASK_LIST_DONE, pageNo, maxNum);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		// Same mapping as the to-do list: 1406 means no authorization, and everything other than a
		// parsed 200 body becomes NetworkException.
		if (response != null && response.responseCode == 1406) {
			throw new TaskFactoryNonAuthException();
		} else if (response != null && response.responseCode == 200) {
			try {
				envelopeInstance = (TaskFactoryListEnvelope) response.getBody(TaskFactoryListEnvelope.class);
			} catch (InvokeException e) {
				e.printStackTrace();
				throw new NetworkException();
			} 
		} else {
			throw new NetworkException();
		}
		return envelopeInstance;
	}

	/** 根据Task Id获取Task详情，获得状态信息和模版数据信息，刷新并且获取服务器状态 */
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskFactoryDetail getShipmentMonitoringTaskFactyDetail(String taskid) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
		// The true flag selects the detail form of getTaskFactoryDetail;
		// getShipmentMonitoringTaskFactoryTemplate calls the same endpoint with false.
		String accessToken = getAccessToken();
		OceanServerResponse response;
		try {
			response = mApiTasks.getTaskFactoryDetail(accessToken, taskid, true);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		if (response != null && response.responseCode == 200) {
			try {
				TaskFactoryDetail details = (TaskFactoryDetail) response.getBody(TaskFactoryDetail.class);
				// A 200 body whose mobile sub-state is "EXPIRED" is reported as
				// TaskFactoryExpiredException, the same as a 1403 code.
				if (details != null && 
						"EXPIRED".equals(details.getMobileSubStateCode())) {
					throw new TaskFactoryExpiredException();
				}
				return details;
			} catch (TaskFactoryExpiredException e) {
				throw e;
			} catch (InvokeException e) {
				e.printStackTrace();
			} 
		}
		if (response != null && response.responseCode == 1403) { 
			throw new TaskFactoryExpiredException();
		}
		if (response != null && response.responseCode == 1404) { 
			throw new TaskFactoryStatusChangedException();
		}
		if (response != null && response.responseCode == 1405) { 
			throw new TaskFactoryNotFoundException();
		}
		// Reached by a null response, any unlisted code or a failed parse, so the method never
		// returns null unless getBody does.
		throw new NetworkException();
	}
	
	/** 根据Task Id获取Task模板数据 **/
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskFactoryTemplate getShipmentMonitoringTaskFactoryTemplate(String taskid) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
		// Uses the same endpoint as the detail method with the flag false and parses the body as a
		// TaskFactoryTemplate; a 200 body is not checked for an expired sub-state here.
		String accessToken = getAccessToken();
		OceanServerResponse response;
		try {
			response = mApiTasks.getTaskFactoryDetail(accessToken, taskid, false);
		} catch (InvokeException e) {
			e.printStackTrace();
			throw new NetworkException();
		} catch (ServerStatusException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
		if (response != null && response.responseCode == 200) {
			try {
				return (TaskFactoryTemplate) response.getBody(TaskFactoryTemplate.class);
			} catch (InvokeException e) {
				e.printStackTrace();
			} 
		}
		if (response != null && response.responseCode == 1403) { 
			throw new TaskFactoryExpiredException();
		}
		if (response != null && response.responseCode == 1404) { 
			throw new TaskFactoryStatusChangedException();
		}
		if (response != null && response.responseCode == 1405) { 
			throw new TaskFactoryNotFoundException();
		}
		throw new NetworkException();
	}

	/**
	 *  本地数据库变更信息集合
	 */
	@Override
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public HashMap<String, TemplateFactoryUploadingSession> getTaskFactoryUploadingSessions() throws Exception {
		// Reads every row of the factory table into a map keyed by task id, so a repeated task id
		// keeps only its last row.
		String colTaskId = "_task_id";
		String colFileTotalCount = "_file_total_count";
		String colFileUploadedCount = "_file_uploaded_count";
		String colMedIsFinished = "_medias_is_finished";
		String colInfoIsFinished = "_info_is_finished";
		
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append("_factory_task_uploading_status");
		Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString());
		// Null here means the query gave no cursor, which is different from an empty table, where
		// an empty map comes back.
		if (cursor == null) {
			return null;
		}
		
		HashMap<String, TemplateFactoryUploadingSession> cloudSessions = new HashMap<String, TemplateFactoryUploadingSession>(cursor.getCount());
		
		try {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				TemplateFactoryUploadingSession session = new TemplateFactoryUploadingSession();
				session.taskId = cursor.getString(cursor.getColumnIndex(colTaskId));
		    	session.fileTotalCount = cursor.getInt(cursor.getColumnIndex(colFileTotalCount));
		    	session.fileUploadedCount = cursor.getInt(cursor.getColumnIndex(colFileUploadedCount));
		    	// The finished flags are stored as ints; any nonzero value reads as true, matching
		    	// the 1 or 0 that locallySaveTaskFactory writes.
		    	session.mediaUploaded = cursor.getInt(cursor.getColumnIndex(colMedIsFinished)) != 0;
		    	session.infoUploaded = cursor.getInt(cursor.getColumnIndex(colInfoIsFinished)) != 0;
		    	
		    	cloudSessions.put(session.taskId, session);
				cursor.moveToNext();
			}
			
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}  catch (Exception e) {
			}
		}
		
		return cloudSessions;
	}
	
	/** 本地保存图片上传时数据PO(仓库 ) */
	@Override
	public TaskFactoryTemplate getTaskFactoryDetailFromLocal(String taskId) throws Exception {
        // Loads the stored row and runs it through the factory validateTemplate, which may rewrite
        // the row if media files have vanished from disk.
        return validateTemplate(getLocalTaskFactoryTemplate(taskId));
	}

	/**
	 * Returns null for an empty id, a missing cursor, no matching row or a JSON parse error; only
	 * a failure while closing the cursor is rethrown.
	 */
	private TaskFactoryTemplate getLocalTaskFactoryTemplate(String taskId) throws Exception {
		if (!StringUtils.isEmpty(taskId)) {
			Cursor cursor = null;
			TaskFactoryTemplate data = null;
			try {
				StringBuilder sql = new StringBuilder("SELECT * FROM ");
				sql.append("_factory_task_uploading_status");
				sql.append(" WHERE ").append("_task_id").append(" = ?");
				String[] args = {taskId};
				cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString(), args);
				if (cursor == null) {
					return null;
				}
				
				// Only the first matching row is used; its _template_with_data column holds the
				// full template JSON written by locallySaveTaskFactory.
				data = cursor.moveToFirst() ? JsonMapper.json2pojo(cursor.getString(cursor.getColumnIndex("_template_with_data")), TaskFactoryTemplate.class) : null;
				if (!cursor.isClosed()) {
					cursor.close();
				}

				return data;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception e) {
					throw e;
				}
			}
			return data;
		}
		return null;
	}

	@Override
	public void locallySaveTaskFactory(TaskFactoryTemplate templateFactory) throws Exception {
		// Serialization errors propagate to the caller; empty JSON stores nothing.
		String strDataPo = JsonMapper.getJsonString(templateFactory);
		if (TextUtils.isEmpty(strDataPo)) {
			return;
		}

		ContentValues keyvalues = new ContentValues();
		// Index 0 is the uploaded count and index 1 the total, so they go to _file_uploaded_count
		// and _file_total_count in that order.
		int[] counts = PojoHelper.getUploadedAndAll(templateFactory.getMediaInfo());//已上传和总数
		keyvalues.put("_task_id", templateFactory.getTaskId());
		keyvalues.put("_template_with_data", strDataPo);
		keyvalues.put("_file_total_count", counts[1]);
		keyvalues.put("_file_uploaded_count", counts[0]);
		keyvalues.put("_medias_is_finished", templateFactory.isMediasFinished() ? 1 : 0);
		keyvalues.put("_info_is_finished", templateFactory.isInfosFinished() ? 1 : 0);

		String whereSuffix =  "_task_id=?";
		String[] args = {templateFactory.getTaskId()};
		// The where clause on _task_id ties the saved row to this task, the same key that the
		// local reads and deleteTaskFactory use.
		SQLiteOpenManager.getInstance().doSaveDataAction("_factory_task_uploading_status", keyvalues, whereSuffix, args);
	}

	/**
	 * Clears the paths of media that no longer exist on disk and saves the template again only
	 * when something changed; exceptions are printed and the template is returned as it stands.
	 */
	private TaskFactoryTemplate validateTemplate(TaskFactoryTemplate templateFactory) {
		if (templateFactory == null){
			return templateFactory;
		}

		try {
			boolean isChanged = false;
			if (templateFactory.getMediaInfo() != null) {
				for (AMediaFile info : PojoHelper.getAllMedias(templateFactory.getMediaInfo())) {
					// mediaType goes through String.valueOf, so a null type becomes "null",
					// matches neither case and is left alone.
					switch (String.valueOf(info.mediaType)) {
						case "pic":
							if (!emptyOrFileExist(info.filePath)) {
								deleteFile(info.filePath);
								info.filePath = null;
								isChanged = true;
							}
							break;
						// A video is cleared only when its main file is missing; its first-frame
						// image is then deleted and cleared too. A video whose file exists keeps
						// its frame path even if the frame is gone.
						case "video":
							if (!emptyOrFileExist(info.filePath)) {
								deleteFile(info.firstFramePath);
								deleteFile(info.filePath);
								info.firstFramePath = null;
								info.filePath = null;
								isChanged = true;
							}
							break;
					}
				}
			}
			if (isChanged){
				locallySaveTaskFactory(templateFactory);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return  templateFactory;
	}
	
	/** 判定无订单仓库权限 */
	@Override
	public Boolean validateAblityCreateTask() {
		// Tri-state result: the server's hasAuth on 200, false on any other code or a null
		// response, and null when the call or parsing throws, including a null body.
		String accessToken = getAccessToken();
		Boolean hasNewTaskAuth = null;
		try {			
			OceanServerResponse response = mApiTasks.hasNewTaskAuth(accessToken);
			if (response != null && response.responseCode == 200) {
				CreateNewTaskAuth cnta = (CreateNewTaskAuth) response.getBody(CreateNewTaskAuth.class);
				hasNewTaskAuth = cnta.hasAuth;
			} else {
				hasNewTaskAuth = false;//不能约仓库；
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNewTaskAuth;
	}

	/** 
	 * 从服务器获取货代response信息列表
	 */
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public ArrayList<ShipmentFailedReason> getFailedReason() {
		// Same pattern as getTaskFactoryFailedReason but for goods tasks; null means either a
		// non-200 response or a swallowed exception.
		String accessToken = getAccessToken();
		ArrayList<ShipmentFailedReason> reasonList = null;
		try {
			OceanServerResponse response = mApiTasks.getTaskFaildReason(accessToken);
			if (response != null && response.responseCode == 200) {
				reasonList = response.getListBody(ShipmentFailedReason.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reasonList;
	}

	
	/** Task单独的拍摄要求， 获取拍摄任务要求 */
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public MediaFileCaptureTemplate getRemoteTaskTemplatedData(String taskId, String taskNum) {
		// Fetches the capture requirements for one task by id and number; any failure gives null.
		String accessToken = getAccessToken();
		MediaFileCaptureTemplate envelope = null;
		try {
			OceanServerResponse response = mApiTasks.getTaskTemplate(accessToken, taskId, taskNum);
			if (response != null && response.responseCode == 200) {
				 envelope = (MediaFileCaptureTemplate) response.getBody(MediaFileCaptureTemplate.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return envelope;
	}

	
	/** 从服务器获取Task列表-未完成列表 **/
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskGoodsListEnvelope getShipmentMonitoringTaskListTodo(int startOffset, int maxNum) {
		// Unlike the factory lists, startOffset is passed as is rather than turned into a page
		// number, and failures give null instead of exceptions.
		String accessToken = getAccessToken();
		TaskGoodsListEnvelope envelope = null;
		try {
			OceanServerResponse response = mApiTasks.getTaskList(accessToken, REQUEST_FOR_TASK_LIST_TODO, startOffset, maxNum);
			if (response != null && response.responseCode == 200) {
				envelope = (TaskGoodsListEnvelope) response.getBody(TaskGoodsListEnvelope.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return envelope;
	}

	/** 从服务器获取Task列表-已完成列表 **/
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskGoodsListEnvelope getShipmentMonitoringTaskListDone(int startOffset, int maxNum) {
		// Same as the to-do variant with "done"; null covers both error codes and exceptions.
		String accessToken = getAccessToken();
		TaskGoodsListEnvelope envelope = null;
		try {
			OceanServerResponse response = mApiTasks.getTaskList(accessToken, REQUEST_FOR_TASK_LIST_DONE, startOffset, maxNum);
			if (response != null && response.responseCode == 200) {
				envelope = (TaskGoodsListEnvelope) response.getBody(TaskGoodsListEnvelope.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return envelope;
	}
	
	/** 根据Task Id获取Task详情，获得状态信息和模版数据信息，刷新并且获取服务器状态，算是状态更新的一部分 **/
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskDetail getShipmentMonitoringTaskDetail(String taskId) {
		// Returns null on any non-200 code or exception; no response code is mapped to an
		// exception here.
		String accessToken = getAccessToken();
		TaskDetail taskDetail = null;
		try {
			OceanServerResponse response = mApiTasks.getTaskDetail(accessToken, taskId);
			if (response != null && response.responseCode == 200) {
				taskDetail = (TaskDetail) response.getBody(TaskDetail.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskDetail;
	}


	/**
	 * Unlike the other goods submits, WUA tokens come from the context passed in, not the
	 * application context.
	 */
	public boolean postForwardTaskFeedback(Context context, String taskId, String remarks) throws TaskGoodExpiredException, TaskGoodStatusChangedException {
		String accessToken = getAccessToken();
		try {
			String aopNonce = getAopNonce();
			String umidToken = "";
			String uaToken = "";
			String actionTime = "";
			WuaUtil.Wua wuaObject = getWuaToken(context);
			if (wuaObject != null) {
				umidToken = wuaObject.getUmidToken();
				uaToken = wuaObject.getUaToken();
				actionTime = String.valueOf(wuaObject.getActionTime());
			}
			OceanServerResponse response = mApiTasks.postForwardTaskFeedback(accessToken, taskId, remarks, aopNonce, umidToken, uaToken, actionTime);
			if (response != null && response.responseCode == 1403) {
				throw new TaskGoodExpiredException();
			}
			if (response != null && response.responseCode == 1404) {
				throw new TaskGoodStatusChangedException();
			}
			if (response != null && response.responseCode == 200) {
				// Success needs both a 200 code and a body whose text contains "true" in any case;
				// a 200 whose body holds no "true" still gives false.
				String body = response.entity.toString();
				if (!TextUtils.isEmpty(body) && body.toUpperCase().contains("TRUE")) {
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			if (e instanceof TaskGoodExpiredException){
				throw (TaskGoodExpiredException)e;
			}else if (e instanceof TaskGoodStatusChangedException){
				throw (TaskGoodStatusChangedException)e;
			}
		}
		return false;
	}

	/**
	 * 对于非仓库下单的流程，文件全部上传成功后，提交数据。
	 * @param taskId
	 * @param template
	 */
	public Integer postSubmitForNoOrderTask(Context context, String taskId, MediaFileCaptureTemplate template, String remark) {
		// Returns the server's oneTouchTaskId for the new task, or null on a non-200 code, a false
		// or missing success field, or any exception, including a missing oneTouchTaskId.
		String accessToken = getAccessToken();
		Integer integer=null;
		try {
			String aopNonce = getAopNonce();
			String umidToken = "";
			String uaToken = "";
			String actionTime = "";
			WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
			if (wuaObject != null) {
				umidToken = wuaObject.getUmidToken();
				uaToken = wuaObject.getUaToken();
				actionTime = String.valueOf(wuaObject.getActionTime());
			}

			String jsonData = JsonMapper.getJsonString(template);
			OceanServerResponse response = mApiTasks.postNoOrderOrderTemplate(accessToken, jsonData, taskId, remark, aopNonce, umidToken, uaToken, actionTime);
			if (response != null && response.responseCode == 200) {
				// optBoolean defaults to false, so a missing or non-boolean success field counts
				// as failure; the value then goes to text and back without changing.
				String success = new JSONObject(response.entity).optBoolean("success", false)+"";
				if(Boolean.parseBoolean(success)){
					integer= new JSONObject(response.entity).getInt("oneTouchTaskId");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return integer;

	}


	/**
	 * Business-Task 图片上传完成后，提交数据。
	 * @param taskId
	 * @param remarks
	 * @param hasMediaNeedUpload
     * @return
     */
	public boolean postSubmitNormalTask(Context context, String taskId, MediaFileCaptureTemplate template, boolean hasMediaNeedUpload, String remarks) throws TaskGoodExpiredException, TaskGoodStatusChangedException {
		// hasMediaNeedUpload is sent as the text "true" or "false"; 1403 and 1404 are checked
		// before 200 and raise the two goods exceptions.
		String accessToken = getAccessToken();
		try {
			String aopNonce = getAopNonce();
			String umidToken = "";
			String uaToken = "";
			String actionTime = "";
			WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
			if (wuaObject != null) {
				umidToken = wuaObject.getUmidToken();
				uaToken = wuaObject.getUaToken();
				actionTime = String.valueOf(wuaObject.getActionTime());
			}

			String jsonData = JsonMapper.getJsonString(template);
			OceanServerResponse response = mApiTasks.postSubmitUploadFileInfo(accessToken, taskId, String.valueOf(hasMediaNeedUpload), jsonData, remarks, aopNonce, umidToken, uaToken, actionTime);
			if (response != null && response.responseCode == 1403) {
				throw new TaskGoodExpiredException();
			}
			if (response != null && response.responseCode == 1404) {
				throw new TaskGoodStatusChangedException();
			}
			if (response != null && response.responseCode == 200) {
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
			if (e instanceof TaskGoodExpiredException){
				throw (TaskGoodExpiredException)e;
			}else if (e instanceof TaskGoodStatusChangedException){
				throw (TaskGoodStatusChangedException)e;
			}
		}
		return false;
	}

	/**
	 * post up upload failed reason to service.
	 * @param context
	 * @param taskId
     * @param remarks specification is String!!!
	 * @return
     */
	public boolean postSubmitTemplateFailed(Context context, String taskId, MediaFileCaptureTemplate template, String reasonId, String remarks) throws TaskGoodExpiredException, TaskGoodStatusChangedException {
		// A null template is sent as an empty string rather than JSON, so a failure reason can be
		// reported without capture data.
		String accessToken = getAccessToken();
		try {
			String aopNonce = getAopNonce();
			String umidToken = "";
			String uaToken = "";
			String actionTime = "";
			WuaUtil.Wua wuaObject = getWuaToken(SourcingBase.getInstance().getApplicationContext());
			if (wuaObject != null) {
				umidToken = wuaObject.getUmidToken();
				uaToken = wuaObject.getUaToken();
				actionTime = String.valueOf(wuaObject.getActionTime());
			}

			String requestOrderTemplate = "";
			if (template != null) {
				requestOrderTemplate = JsonMapper.getJsonString(template);
			}
			OceanServerResponse response = mApiTasks.postSubmitTaskFailedInfo(accessToken, taskId, requestOrderTemplate, reasonId, remarks, aopNonce, umidToken, uaToken, actionTime);
			// 200 returns true at once; 1403 and 1404 throw, and any other code or a null response
			// falls through to false.
			if (response != null && response.responseCode == 200) {
				return true;
			}
			if (response != null && response.responseCode == 1403) {
				throw new TaskGoodExpiredException();
			}
			if (response != null && response.responseCode == 1404) {
				throw new TaskGoodStatusChangedException();
			}
		}catch (Exception e){
			e.printStackTrace();
			if (e instanceof TaskGoodExpiredException){
				throw (TaskGoodExpiredException)e;
			}else if (e instanceof TaskGoodStatusChangedException){
				throw (TaskGoodStatusChangedException)e;
			}
		}
		return false;
	}


	/**
	 * Get milisecond timestamp from server, need login token.
	 * 
	 * @return 0 if the server response fails.
	 * @throws Exception .
	 */
	@Override
	public long getServerTimeStamp() throws Exception {
		// Returns 0 for a non-200 code, a null response or an empty body; a body that isn't a
		// number throws NumberFormatException to the caller.
		String accessToken = getAccessToken();
		long orderTimestamp = 0L;

		OceanServerResponse response = mApiTasks.getServerTimeStamp(accessToken);
		if (response != null && response.responseCode == 200) {
			String timestamp = response.entity.toString();
			if (!TextUtils.isEmpty(timestamp)) {
				orderTimestamp = Long.parseLong(timestamp);
			}
		}

		return orderTimestamp;
	}

	/**
	 * Gives an empty string when no one is logged in; the callers still send their request with
	 * it.
	 */
	public String getAccessToken() {
		AccountInfo loginAccount = BizMember.getInstance().getLoginAccountInfo();
		return loginAccount != null ? loginAccount.accessToken : "";
	}
	
	/**
	 * 初始化防重复提交Token
	 * @return
     */
	public String getAopNonce() {
			// Empty when no decrypted ali id is available; otherwise it is built from that id and
			// the current time in milliseconds, so two calls in different milliseconds give
			// different values.
			String aopNonce = "";
			//获取user ali_id
			if (BizMember.getInstance() != null) {
				String strAliId = BizMember.getInstance().getDecryptedAliId(SourcingBase.getInstance().getApplicationContext());
				if (TextUtils.isEmpty(strAliId)) {
					return aopNonce;
				}

				//用户+时间戳对应唯一Token
				aopNonce = RandomUtil.getAopNonce(strAliId, System.currentTimeMillis());
			}

			return aopNonce;
	}

	/**
	 * 初始化umidToken & uaToken
	 * @param context 每次都需要重新获取
	 */
	public WuaUtil.Wua getWuaToken(Context context) {
		// Returns null when the runtime has no MTOP app key; the context is used only when a key
		// exists, so a null context passes in that case.
		WuaUtil.Wua wua = null;
			String appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
			if (!TextUtils.isEmpty(appKey)){
				wua = WuaUtil.getWua(context.getApplicationContext(), appKey);
			}
		return wua;
	}

	/**
	 * Save tasks templated data as string into the local database.
	 * 
	 * @param allTemplate Null is ignored.
	 */
	public void saveTaskTemplatedData(String taskId, MediaFileCaptureTemplate allTemplate) {
		// Passes a null flag so the _is_task_id_task_num column is not written, leaving whatever
		// the row already holds.
		saveTaskTemplatedDataForUpgrade(taskId, allTemplate, null);
	}


	/**保存数据
	 *
	 * @param taskId
	 * @param allTemplate
	 * @param isTaskIdtaskNum
     */
	public void saveTaskTemplatedDataForUpgrade(final String taskId, final MediaFileCaptureTemplate allTemplate, final Boolean isTaskIdtaskNum) {
		// A null template is ignored; otherwise counts come from PojoHelper, where index 0 is the
		// uploaded count and index 1 the total.
		if(allTemplate==null){
			return;
		}
		try {
			int[] uploadAndTotalCount = PojoHelper.getUploadAndTotalCount(allTemplate);
			saveTaskTemplatedData(taskId, allTemplate, uploadAndTotalCount[0], uploadAndTotalCount[1], isTaskIdtaskNum);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Shared writer for the goods table; every failure, including serialization, is printed and
	 * swallowed, so callers get no error signal.
	 */
	private void saveTaskTemplatedData(String taskId, MediaFileCaptureTemplate wholeTemplate, int uploadedCount, int allCount, Boolean isTaskIdEqualsTaskNum) {
		try {
			String strDataPo = JsonMapper.getJsonString(wholeTemplate);
			if (TextUtils.isEmpty(strDataPo)) {
				return;
			}
			
			ContentValues keyvalues = new ContentValues();
			keyvalues.put("_task_id", taskId);
			keyvalues.put("_template_with_data", strDataPo);
			keyvalues.put("_file_total_count", allCount);
			keyvalues.put("_file_uploaded_count", uploadedCount);
			// Both flags are stored as text such as "true", which is why the old-data queries
			// compare _is_task_id_task_num with the string "true".
			keyvalues.put("_has_been_uploaded", wholeTemplate.hasBeenUploaded+"");
			if (isTaskIdEqualsTaskNum!=null){
				keyvalues.put("_is_task_id_task_num", isTaskIdEqualsTaskNum+"");
			}
			
			String whereSuffix =  "_task_id=?";
			String[] args = {taskId};
			SQLiteOpenManager.getInstance().doSaveDataAction("_task_uploading_status", keyvalues, whereSuffix, args);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 从本地，数据库获得数据检测老数据是否已经存在。
	 * 判断条件是：先用taskId查找，找不到再用taskNum查找老数据
	 * */
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public MediaFileCaptureTemplate getLocalTaskTemplatedOldAndNewDataValidate(String taskId, String taskNum) {
        // Looks up by taskId first; only if that finds nothing does it try rows saved under
        // taskNum and marked as old data. A found old row is deleted and isChanged forces
        // validateTemplate to save it again under taskId with the flag false.
        MediaFileCaptureTemplate mediaFileCaptureTemplate=null;
        if (StringUtils.isEmpty(taskId)){
            return mediaFileCaptureTemplate;
        }
		try {
            boolean isChanged=false;
            //from db by taskId;
			mediaFileCaptureTemplate=getLocalTaskByTaskId(taskId);
			if (mediaFileCaptureTemplate==null){
				//from db by taskNum, old data needs to be saved again;
				isChanged=true;
				mediaFileCaptureTemplate=getOldDataByTaskNum(taskNum);
                if (mediaFileCaptureTemplate!=null){
                    // The old row is deleted before the new save, and that save happens inside
                    // validateTemplate, after missing files have been cleared.
                    deleteOldStatusFromDb(taskNum);
				}
			}
            if (mediaFileCaptureTemplate!=null){
                mediaFileCaptureTemplate=validateTemplate(taskId,mediaFileCaptureTemplate,isChanged);
            }

			return mediaFileCaptureTemplate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaFileCaptureTemplate;
	}
	/**
	 * Deletes only rows whose id equals taskNum and whose old-data flag is "true", so a new-format
	 * row whose id happens to equal taskNum is kept.
	 */
	private void deleteOldStatusFromDb(String taskNum) {
		if (StringUtils.isEmpty(taskNum)) {
			return;
		}
		try {
			String colTaskId = "_task_id";
			String colIsTaskIdTaskNum = "_is_task_id_task_num";
			String condition = colTaskId + "=? " + " and " + colIsTaskIdTaskNum + " =? ";
			String[] args = {taskNum,"true"};
			SQLiteOpenManager.getInstance().doDeleteDataAction("_task_uploading_status", condition, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 从sqlite读取老数据POJO
	 * @param taskNum 老数据保存时taskId==taskNum,所以这个taskNum其实就是taskid
     *
	 * @return
	 */
	@SuppressWarnings("ConstantConditions")
	private MediaFileCaptureTemplate getOldDataByTaskNum(String taskNum) {
		// Returns null for an empty taskNum, no cursor or no matching old row; a parse or read
		// error is printed and null comes back.
		if (!StringUtils.isEmpty(taskNum)) {
			Cursor cursor = null;
			MediaFileCaptureTemplate data = null;
			try {
				String colTaskId = "_task_id";
                String colIsTaskIdTaskNum = "_is_task_id_task_num";
				StringBuilder sql = new StringBuilder("SELECT * FROM ");
				sql.append("_task_uploading_status");
				sql.append(" WHERE ").append(colTaskId).append(" =? ").append(" and ").append(colIsTaskIdTaskNum).append(" =? ");
				String[] args = {taskNum,"true"};
				cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString(), args);
				if (cursor == null) {
					return null;
				}
				
				if (cursor.moveToFirst()) {
					data = JsonMapper.json2pojo(cursor.getString(cursor.getColumnIndex("_template_with_data")), MediaFileCaptureTemplate.class);
					// The _has_been_uploaded column overrides whatever the JSON held; an empty or
					// null value reads as false, and any text other than "true" in any case reads
					// as false through Boolean.valueOf.
					String hasBeenUploaded = cursor.getString(cursor.getColumnIndex("_has_been_uploaded"));
					if (!StringUtils.isEmpty(hasBeenUploaded)) {
						data.hasBeenUploaded = Boolean.valueOf(hasBeenUploaded);
					} else {
						data.hasBeenUploaded = false;						
					}
				} else {
					data = null;
				}
				
				if (!cursor.isClosed()) {
					cursor.close();
				}
				
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception e) {
				}
			}
			return data;
		}
		return null;
	}

	/**
	 * 从sqlite读取新数据POJO
	 * @param taskId
	 * @return
	 */
	@SuppressWarnings("ConstantConditions")
	private MediaFileCaptureTemplate getLocalTaskByTaskId(String taskId){
		// Same reading rules as getOldDataByTaskNum but matches on _task_id alone, so it also
		// finds rows still marked as old data.
		if (!StringUtils.isEmpty(taskId)) {
			Cursor cursor = null;
			MediaFileCaptureTemplate data = null;
			try {
				String colTaskId = "_task_id";
				StringBuilder sql = new StringBuilder("SELECT * FROM ");
				sql.append("_task_uploading_status");
				sql.append(" WHERE ").append(colTaskId).append(" = ?");
				String[] args = {taskId};
				cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString(), args);
				if (cursor == null) {
					return null;
				}

				if (cursor.moveToFirst()) {
					data = JsonMapper.json2pojo(cursor.getString(cursor.getColumnIndex("_template_with_data")), MediaFileCaptureTemplate.class);
					String hasBeenUploaded = cursor.getString(cursor.getColumnIndex("_has_been_uploaded"));
					if (!StringUtils.isEmpty(hasBeenUploaded)) {
						data.hasBeenUploaded = Boolean.valueOf(hasBeenUploaded);
					} else {
						data.hasBeenUploaded = false;
					}
				} else {
					data = null;
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				return data;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception e) {
				}
			}
			return data;
		}
		return null;
	}


	/**
	 * Loads by task id and validates with isChanged false, so the row is rewritten only when a
	 * stored file has gone missing; a missing row gives null.
	 */
	public MediaFileCaptureTemplate getLocalTaskTemplatedDataAndValidate(String taskid) {
		MediaFileCaptureTemplate templatedDataWrapper =getLocalTaskByTaskId(taskid);
		templatedDataWrapper=validateTemplate(taskid,templatedDataWrapper,false);
		return templatedDataWrapper;
	}

	/**
	 * Clears paths of vanished files, then recounts media: an item with a mediaURL counts as
	 * uploaded and toward the total, an item with only a local path counts toward the total alone,
	 * and an item with neither is not counted. With one uploaded item, one existing local file and
	 * one missing local file, the result is uploaded 1, total 2.
	 */
	private MediaFileCaptureTemplate validateTemplate(String taskId,MediaFileCaptureTemplate templatedData,boolean isChanged){
        if (templatedData == null){
            return templatedData;
        }
        int allCount=0;
        int uploadedCount=0;
        try {
            if (templatedData.stepList != null) {
                for (MediaFileCaptureGroup step : templatedData.stepList) {
                    if (step != null && step.elementList != null) {
                        for (MediaFileCaptureWrapper mediaFile : step.elementList) {
                            //本地文件丢失时清除路径
                            switch (String.valueOf(mediaFile.mediaType)) {
                                case "pic":
                                    if (!emptyOrFileExist(mediaFile.filePath)) {
                                        deleteFile(mediaFile.filePath);
                                        mediaFile.filePath = null;
                                        isChanged = true;
                                    }
                                    break;
                                case "video":
                                    if (!emptyOrFileExist(mediaFile.filePath)) {
                                        deleteFile(mediaFile.firstFramePath);
                                        deleteFile(mediaFile.filePath);
                                        mediaFile.firstFramePath = null;
                                        mediaFile.filePath = null;
                                        isChanged = true;
                                    }
                                    break;
                            }
                            // Counting happens after the clearing above, so a file that was just
                            // cleared adds nothing unless it already has a mediaURL.
                            if (!StringUtils.isEmpty(mediaFile.mediaURL)) {
                                uploadedCount++;
                                allCount++;
                            } else if (!StringUtils.isEmpty(mediaFile.filePath)) {
                                allCount++;
                            }
                        }
                    }
                }
            }
            if (isChanged) {
                // The save writes false to _is_task_id_task_num, so a template carried over from
                // old data stops matching the taskNum fallback.
                saveTaskTemplatedData(taskId, templatedData, uploadedCount, allCount, false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return templatedData;

	}
	public void deleteFile(String filePath) {
		if (!StringUtils.isEmpty(filePath)) {
			FileUtil.deleteFile(filePath);
		}
	}
	
	/**
	 * True for an empty path, so "no file recorded" passes; false only when a path is set and no
	 * file exists there.
	 */
	public boolean emptyOrFileExist(String filePath) {
		return StringUtils.isEmpty(filePath) ? true : new File(filePath).exists();
	}
	
	/**
	 * Both empty gives true; a set filePath needs a set firstFramePath and both files on disk. An
	 * empty filePath with a set frame path gives false.
	 */
	public boolean bothEmptyOrBothFileExist(String filePath, String firstFramePath) {
		return StringUtils.isEmpty(filePath) ? StringUtils.isEmpty(firstFramePath) : !StringUtils.isEmpty(firstFramePath) && new File(filePath).exists() && new File(firstFramePath).exists();
	}
	
	/**
	 * 删除Task的本地文件及数据库上所有信息
	 * @param taskId
	 */
	public void deleteStatusFromDb(String taskId){
		if (!StringUtils.isEmpty(taskId)) {
			try {
				MediaFileCaptureTemplate wholeTemplate = getLocalTaskByTaskId(taskId);
				if (wholeTemplate != null && !PojoHelper.isSetpListEmpty(wholeTemplate)) {
					for (MediaFileCaptureGroup step : wholeTemplate.stepList){
						// Both the media file and its first-frame image are deleted for each item;
						// null items are skipped.
						if (step.elementList != null && step.elementList.size() > 0) {
							int maxIndex = step.elementList.size();
							for (int i = 0; i < maxIndex; i++) {
								MediaFileCaptureWrapper itemWrapper = step.elementList.get(i);
								if (itemWrapper != null) {
									if (StringUtils.isNotEmpty(itemWrapper.filePath)){
										FileUtil.deleteFile(itemWrapper.filePath);
									}
									if (StringUtils.isNotEmpty(itemWrapper.firstFramePath)){
										FileUtil.deleteFile(itemWrapper.firstFramePath);
									}
								} 
							}
						}
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				String colTaskId = "_task_id";
				String condition = colTaskId + "=?";
		    	String[] args = {taskId};
		    	SQLiteOpenManager.getInstance().doDeleteDataAction("_task_uploading_status", condition, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 本地数据库变更信息集合 **/
	@Override
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap() {
		// Builds a map of every goods-table row keyed by task id; a repeated id keeps its last
		// row, an empty table gives an empty map and no cursor gives null.
		String colTaskId = "_task_id";
		String colFileTotalCount = "_file_total_count";
		String colFileUploadedCount = "_file_uploaded_count";
		String colHasBeenUploaded = "_has_been_uploaded";
		String colIsTaskIdTaskNum = "_is_task_id_task_num";
		
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append("_task_uploading_status");
		Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString());
		if (cursor == null) {
			return null;
		}
		
		HashMap<String, TaskOptLocalSessionInfo> cloudSessions = new HashMap<String, TaskOptLocalSessionInfo>(cursor.getCount());
		
		try {
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				TaskOptLocalSessionInfo session = new TaskOptLocalSessionInfo();
				session.taskId = cursor.getString(cursor.getColumnIndex(colTaskId));
		    	session.fileTotalCount = cursor.getInt(cursor.getColumnIndex(colFileTotalCount));
		    	session.fileUploadedCount = cursor.getInt(cursor.getColumnIndex(colFileUploadedCount));
		    	// Both text flags read as false when empty and otherwise go through
		    	// Boolean.valueOf, so only "true" in any case gives true.
		    	String hasBeenUploaded = cursor.getString(cursor.getColumnIndex(colHasBeenUploaded));
		    	if (!StringUtils.isEmpty(hasBeenUploaded)) {
		    		session.hasBeenUploaded = Boolean.valueOf(hasBeenUploaded);
		    	} else {
		    		session.hasBeenUploaded = false;
		    	}
		    	String isTaskIdTaskNum = cursor.getString(cursor.getColumnIndex(colIsTaskIdTaskNum));
		    	if (!StringUtils.isEmpty(isTaskIdTaskNum)) {
		    		session.isTaskIdTaskNum = Boolean.valueOf(isTaskIdTaskNum);
		    	} else {
		    		session.isTaskIdTaskNum = false;
		    	}
		    	
		    	cloudSessions.put(session.taskId, session);
				cursor.moveToNext();
			}
			
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		
		return cloudSessions;
	}
	
	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) {
		// Returns null when there is no cursor or no row; read errors are swallowed and also give
		// null.
		TaskOptLocalSessionInfo session = null;
		String colTaskId = "_task_id";
		
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append("_task_uploading_status");
		sql.append(" WHERE ").append(colTaskId).append(" = ?");
		String[] args = {taskId};
		Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString(), args);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					TaskOptLocalSessionInfo info = new TaskOptLocalSessionInfo();
					info.taskId = cursor.getString(cursor.getColumnIndex(colTaskId));
			    	info.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
			    	info.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
			    	// Boolean.valueOf on a null column yields false; isTaskIdTaskNum is not filled
			    	// in by this method.
			    	info.hasBeenUploaded = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("_has_been_uploaded")));
			    	session = info;
				}
				
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
			} finally {
				try {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception e) {
				}
			}
		}
		
		return session;
	}
	
	
	/** 转换老版本数据为新数据 */
	public void UpgradeOldDataToTemplate(Context context) {
		// Groups old captures by task into three-step templates, places each capture, saves the
		// templates that hold files, and only then deletes the old records. Any exception skips
		// deleteAll, so the old data remains and the upgrade can run again.
		try {
			ArrayList<MediaFileCapture> waitForBeenUploadedList = MediaFileCapturedManager.getInstance(context).onLoadLocalCachedMediaFileCaptureAction();
			if (waitForBeenUploadedList != null && !waitForBeenUploadedList.isEmpty()) {
				HashMap<String, MediaFileCaptureTemplate> map = new HashMap<String, MediaFileCaptureTemplate>();
				for (MediaFileCapture m : waitForBeenUploadedList) {
					// getTemplate returns the template already built for this task or creates one
					// with empty step 0 and placeholder items in steps 1 and 2.
					MediaFileCaptureTemplate template = getTemplate(map, m.taskId);
					MediaFileCaptureWrapper w= convert(template, m);
					
					if (w != null) {
						// Capture-process names replace their placeholder in step index 1,
						// container, lock and plat names replace theirs in step index 2, and any
						// other name is appended to step index 0.
						switch (String.valueOf(w.itemName)) {
						case sTextOverallView: 
						case sTextStartPackage:
						case sTextOverPackage:
							mergeInGroup(template.stepList.get(1), w);
							break;
						case sTextContainerNumber: 
						case sTextLockNumber:
						case sTextPlatNumber:
							mergeInGroup(template.stepList.get(2), w);
							break;
						default :
							template.stepList.get(0).elementList.add(w);
							break;
						}
					}
					
					//对首步拍摄排序
					Collections.sort(template.stepList.get(0).elementList, new Comparator<MediaFileCaptureWrapper>() {
						@Override
						public int compare(MediaFileCaptureWrapper lhs, MediaFileCaptureWrapper rhs) {
							if (lhs.itemName == null || rhs.itemName == null) {
								return lhs.itemName == rhs.itemName ? 0 : (lhs.itemName == null ? -1 : 1);
							} 
							int l = getNameInt(lhs);
							int r = getNameInt(rhs);
							return l < r ? -1 : (l == r ? 0 : 1);
						}
					});
				}
				
				for (String taskId : map.keySet()) {
					MediaFileCaptureTemplate template = map.get(taskId);
					// Templates with no stored file are not saved; saved ones get hasBeenUploaded
					// from oldDataIsUploaded and are marked as old data, keyed by the old task id.
					if (template != null && PojoHelper.hasFileStored(template)) {
						template.hasBeenUploaded = oldDataIsUploaded(template);
						saveTaskTemplatedDataForUpgrade(taskId, template, true);
					}
				}
				
				//把原来老的数据都删掉
				MediaFileCapturedManager.getInstance(context).deleteAll();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/** 老数据根据itemName算出一个数字来排序，品牌前缀额外加1 */
	public int getNameInt(MediaFileCaptureWrapper lhs) {
		// An empty or null name gives 0. Otherwise the known prefix is stripped and the rest's
		// hashCode times 10 is taken, plus 1 for the brand prefix, so of a product and a brand
		// item with the same rest the product sorts first. The multiply can wrap, so the order
		// follows the wrapped int, not alphabetical order.
		int n = 0;
		if (!StringUtils.isEmpty(lhs.itemName)) {
			String name = lhs.itemName;
			if (name.startsWith(MediaFileCapture._PRE_PRODUCT_BRAND)) {
				n = 1;
				name = name.substring(MediaFileCapture._PRE_PRODUCT_BRAND.length());
			} else if (name.startsWith(MediaFileCapture._PRE_PRODUCT_NAME)) {
				name = name.substring(MediaFileCapture._PRE_PRODUCT_NAME.length());
			}
			
			n += name.hashCode() * 10;
		}
		return n;
	}

	/** 老数据，用新数据替换组内第一个同名数据 */
	public void mergeInGroup(MediaFileCaptureGroup mediaFileCaptureGroup, MediaFileCaptureWrapper w) {
		if (mediaFileCaptureGroup.elementList != null) {
			int indexToMerge = -1;
			for (int i = 0; i < mediaFileCaptureGroup.elementList.size(); i++) {
				MediaFileCaptureWrapper item = mediaFileCaptureGroup.elementList.get(i);
				if (StringUtils.isNotEmpty(item.itemName) && item.itemName.equals(w.itemName)) {
					indexToMerge = i;
					break;
				}
			}
			
			if (indexToMerge != -1) {
				mediaFileCaptureGroup.elementList.remove(indexToMerge);
				mediaFileCaptureGroup.elementList.add(indexToMerge, w);
			}
		}
	}

	/** 老数据，判断是否已有文件上传过 */
	public boolean oldDataIsUploaded(MediaFileCaptureTemplate allTemplate) {
		// A picture counts as uploaded when it has a mediaURL; a video needs both a mediaURL and a
		// firstFrame. The first match returns true.
		for (MediaFileCaptureGroup step : allTemplate.stepList) {
			for (MediaFileCaptureWrapper itemWrapper : step.elementList) {
				switch (String.valueOf(itemWrapper.mediaType)) {
				case "pic":
					if (StringUtils.isNotEmpty(itemWrapper.mediaURL)){
						return true;
					}
					break;
				case "video":
					if (StringUtils.isNotEmpty(itemWrapper.mediaURL)
							&& StringUtils.isNotEmpty(itemWrapper.firstFrame)){
						return true;
					}
					break;
				}
			}
		}
		return false;
	}
	
	/** 转换老数据 */
	public MediaFileCaptureWrapper convert(MediaFileCaptureTemplate template, MediaFileCapture item) {
		// Builds a new-format item from one old capture; itemId is drawn against the items already
		// in the given template, so ids stay unique within it.
		MediaFileCaptureWrapper w = new MediaFileCaptureWrapper();
		
		//更新ItemName，去掉下划线后缀
		String itemName = item.productName;
		w.isNecessary = false;
		int pos;
		// For a brand-prefixed name, the text from the first underscore onward is dropped and the
		// item becomes necessary; product-prefixed names are cut the same way only when an
		// underscore exists. Other names keep their text and stay optional. A null productName
		// throws here, which ends the whole upgrade in its catch.
		if (itemName.startsWith(MediaFileCapture._PRE_PRODUCT_BRAND) && (pos = itemName.indexOf('_')) >= 0) {
			itemName = MediaFileCapture._PRE_PRODUCT_BRAND + itemName.substring(MediaFileCapture._PRE_PRODUCT_BRAND.length(), pos);
			w.isNecessary = true;
		} else if (itemName.startsWith(MediaFileCapture._PRE_PRODUCT_NAME)) {
			int namePos = itemName.indexOf('_');
			if (namePos >= 0) {
				itemName = MediaFileCapture._PRE_PRODUCT_NAME + itemName.substring(MediaFileCapture._PRE_PRODUCT_NAME.length(), namePos);
				w.isNecessary = true;
			}
		}		
		w.itemName = itemName;
		
		//更新type
		w.mediaType = StringUtils.isEmpty(item.type) ? "pic" : item.type;
		//firstframe
		w.firstFrame = item.firstFrame;
		
		w.address = item.address;

		w.itemId = buildUniqueKey(template);
		w.demoURL = buildAssetURL(buildDemoURL(item));
		w.templateDesc = "";
		
		w.filePath = item.filePath;
		w.firstFramePath = item.firstFramePath;
		// The old record's fileName becomes the mediaURL, which is what oldDataIsUploaded and the
		// upload counts treat as proof of upload.
		w.mediaURL = item.fileName;
		w.gps = item.GPS;
		w.timestamp = item.timestamp;
		
		return w;
	}
	
	/** 转换老数据：根据名称获取示例图片名 */
	public static final String buildDemoURL(MediaFileCapture item) {
		// Named items get their own demo image; any other name gets the product image when it
		// starts with the product prefix and the brand image otherwise.
		String url;
		
		switch (String.valueOf(item.productName)) {
		case sTextOverallView:
			url = "_overall_view.jpg";//货物全景相片名称
			break;
		case sTextStartPackage:
			url = "_start_packaging.jpg";//开始装货图片名称
			break;
		case sTextOverPackage:
			url = "_over_packaging.jpg";//满货封柜视频名称
			break;
		case sTextContainerNumber:
			url = "_cont_number.jpg";//柜号图片名称
			break;
		case sTextLockNumber:
			url = "_lock_number.jpg";//锁号图片名称
			break;
		case sTextPlatNumber:
			url = "_plat_number.jpg";//服务留影图片名称
			break;
		default:
			url = item.productName.startsWith(MediaFileCapture._PRE_PRODUCT_NAME) ? "_product.jpg" : "_brand.jpg";
			break;
		}
		
		return url;
	}
	
	/** 转换老数据：增加assets://前缀 */
	
	public static final String buildAssetURL(String url) {
		return ASSETS + url;
	}
	
	/** 生成模板内唯一的itemId */
	public long buildUniqueKey(MediaFileCaptureTemplate template) {
		// Draws three random candidates and removes any that an existing item already uses as
		// itemId, repeating until at least one is left, then returns the first one left.
		LinkedList<Long> qs = new LinkedList<Long>();
		
		while(qs.isEmpty()) {
			//每次生成三个候选随机数，去掉已被使用的
			qs.add(UUID.randomUUID().getLeastSignificantBits());
			qs.add(UUID.randomUUID().getLeastSignificantBits());
			qs.add(UUID.randomUUID().getLeastSignificantBits());
			
			// Every step must have a non-null elementList, because each list is walked to find ids
			// already in use.
			for (MediaFileCaptureGroup step : template.stepList) {
				for ( MediaFileCaptureWrapper w : step.elementList) {
					qs.remove(Long.valueOf(w.itemId));
				}
			}
		}
		return qs.get(0);
	}

	
	/** 老数据，HashMap创建、标记数据 */
	public MediaFileCaptureTemplate getTemplate(HashMap<String, MediaFileCaptureTemplate> allMap, String taskId) {
		// Each task's template is created once and cached in the map, so later captures for the
		// same task are placed into the same template.
		MediaFileCaptureTemplate template = null;
		if (allMap.containsKey(taskId)) {
			template = allMap.get(taskId);
		} else {
			template = new MediaFileCaptureTemplate();

			template.stepList = new ArrayList<MediaFileCaptureGroup>();
			MediaFileCaptureGroup step1 = new MediaFileCaptureGroup();
			step1.name = "装箱前拍摄";
			step1.order = 1;
			step1.elementList = new ArrayList<MediaFileCaptureWrapper>();
			template.stepList.add(step1);
			
			MediaFileCaptureGroup step2 = new MediaFileCaptureGroup();
			step2.name = "装箱过程中拍摄 (3)";
			step2.order = 2;
			step2.elementList = new ArrayList<MediaFileCaptureWrapper>();
			template.stepList.add(step2);
			
			MediaFileCaptureWrapper oma = new MediaFileCaptureWrapper();
			oma.itemName = sTextOverallView;
			oma.mediaType = "pic";
			oma.isNecessary = false;
			// The placeholder is added to its step only after its id is drawn, so each later
			// buildUniqueKey call checks against the placeholders already added.
			oma.itemId = buildUniqueKey(template);
			oma.demoURL = buildAssetURL("_overall_view.jpg");
			oma.templateDesc = "";
			step2.elementList.add(oma);
			
			MediaFileCaptureWrapper sta = new MediaFileCaptureWrapper();
			sta.itemName = sTextStartPackage;
			sta.mediaType = "pic";
			sta.isNecessary = false;
			sta.itemId = buildUniqueKey(template);
			sta.demoURL = buildAssetURL("_start_packaging.jpg");
			sta.templateDesc = "";
			step2.elementList.add(sta);
			
			MediaFileCaptureWrapper ova = new MediaFileCaptureWrapper();
			ova.itemName = sTextOverPackage;
			ova.mediaType = "video";
			ova.isNecessary = false;
			ova.itemId = buildUniqueKey(template);
			ova.demoURL = buildAssetURL("_over_packaging.jpg");
			ova.templateDesc = "";
			step2.elementList.add(ova);
			
			MediaFileCaptureGroup step3 = new MediaFileCaptureGroup();
			step3.name = "装箱后拍摄 (3)";
			step3.order = 3;
			step3.elementList = new ArrayList<MediaFileCaptureWrapper>();
			template.stepList.add(step3);
			
			MediaFileCaptureWrapper cnum = new MediaFileCaptureWrapper();
			cnum.itemName = sTextContainerNumber;
			cnum.mediaType = "pic";
			cnum.isNecessary = false;
			cnum.itemId = buildUniqueKey(template);
			cnum.demoURL = buildAssetURL("_cont_number.jpg");
			cnum.templateDesc = "";
			step3.elementList.add(cnum);
			
			MediaFileCaptureWrapper lnum = new MediaFileCaptureWrapper();
			lnum.itemName = sTextLockNumber;
			lnum.mediaType = "pic";
			lnum.isNecessary = false;
			lnum.itemId = buildUniqueKey(template);
			lnum.demoURL = buildAssetURL("_lock_number.jpg");
			lnum.templateDesc = "";
			step3.elementList.add(lnum);
			
			MediaFileCaptureWrapper pnum = new MediaFileCaptureWrapper();
			pnum.itemName = sTextPlatNumber;
			pnum.mediaType = "pic";
			pnum.isNecessary = false;
			pnum.itemId = buildUniqueKey(template);
			pnum.demoURL = buildAssetURL("_plat_number.jpg");
			pnum.templateDesc = "";
			step3.elementList.add(pnum);
			
			// Marks the template as converted from old data before it is cached.
			template.isOldData = true;
			allMap.put(taskId, template);
		}
		
		return template;
	}

	@Override
	public ArrayList<Class<?>> getTableClazzDeclare() {
		// Lists the column classes for the goods and factory upload tables that the constructor
		// registers with DatabaseCache.
		ArrayList<Class<?>> list = new ArrayList<>();
		list.add(RiskManagerDatabaseConstants.TaskUploadingStatusColumns.class);
		list.add(RiskManagerDatabaseConstants.TaskFactoryUploadingStatusColumns.class);
		return list;
	}

    /**
     * Shared instance read and set only inside the synchronized getInstance.
     */
    private static BizShipmentMonitoring sSingltone = null;

	/*==========================   异 步 操 作 类  =============================*/

	public static class AsyncDeleteTaskGoods implements IAsyncWork.Task {

		public final String mTaskId;

		public AsyncDeleteTaskGoods(String taskId) {
			mTaskId = taskId;
		}

		@Override
		public Object onDo() throws Exception {
			if (StringUtils.isNotEmpty(mTaskId)) {
				BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
			}
			return null;
		}

		@Override
		public void onThen(Object result) {
		}

		@Override
		public void onError(Exception error) {
		}

		@Override
		public void onFinal() {
		}

		@Override
		public boolean isCallbackCanceled() {
			return false;
		}
	}
	
	public static class AsyncDeleteTask implements IAsyncWork.Task {

		public final String mTaskId;

		public AsyncDeleteTask(String taskId) {
			mTaskId = taskId;
		}

		@Override
		public Object onDo() throws Exception {
			if (StringUtils.isNotEmpty(mTaskId)) {
				PlatformSupport.getBiz().deleteTaskFactory(mTaskId);
			}
			return null;
		}

		@Override
		public void onThen(Object result) {
		}

		@Override
		public void onError(Exception error) {
		}

		@Override
		public void onFinal() {
		}

		@Override
		public boolean isCallbackCanceled() {
			return false;
		}
	}
}
