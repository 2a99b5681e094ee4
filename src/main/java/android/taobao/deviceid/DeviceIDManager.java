/*
 * Supplies a process-wide device ID, looked up first in memory, then in SharedPreferences, then
 * through an MTOP newDeviceId request. getDeviceID runs this lookup in a FutureTask posted to
 * Coordinator. Callers that arrive while the task is still running get the same pending future. An
 * ID fetched remotely is stored as JSON under the deviceId key along with a created flag. When
 * read back, that flag sets new_device to false on later requests. clear empties the ID in memory
 * and the stored JSON but leaves the created flag in place.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfo;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import mtop.sys.newDeviceId.Data;
import mtop.sys.newDeviceId.Request;
import mtop.sys.newDeviceId.Response;

import org.json.JSONObject;

public class DeviceIDManager implements IDeviceIDManager {

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static DeviceIDManager sInstance = null;
	private static final String TAG = "DeviceIdManager";
	private static final String DEVICEID_STORE = "deviceId_store";
	private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";
	private static final String DEVICEID_CREATED = "deviceId_created";
	private static final String DEVICEID = "deviceId";
	/**
	 * Cached ID; when it is null or empty, the next lookup reads preferences and then the network.
	 */
	private String mDeviceId = null;
	/**
	 * Set only when preferences hold the created flag "1"; it is sent inverted as new_device.
	 */
	private boolean mCreated = false;
	/**
	 * Future of the most recent lookup, handed back while it is still running.
	 */
	private Future<String> mLastFuture = null;

	static {
		ReportUtil.by(-2127109537);
		ReportUtil.by(617835132);
	}

	public static synchronized DeviceIDManager getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceIDManager();
		}
		return sInstance;
	}

	private DeviceIDManager() {

	}

	@Override
	public void clear(Context context, String ttid) {
		// mCreated and the stored created flag are left as they are, so a later remote request can
		// still report new_device false.
		mDeviceId = null;
		deleteDeviceID(context);
	}

	private String getRemoteDeviceID(Context context) {
		Request request = new Request();

		Device device = DeviceInfo.getDevice(context);
		// String concatenation turns a null part into the text "null", so this is empty only when
		// all three parts are empty strings.
		String deviceGlobalId = device.getUdid() + device.getImei() + device.getImsi();
		if (TextUtils.isEmpty(deviceGlobalId)) {
			return null;
		}
		request.setDevice_global_id(deviceGlobalId);
		request.setNew_device(!mCreated);
		request.setC0(Build.BRAND);
		request.setC1(Build.MODEL);
		request.setC2(PhoneInfo.getOriginalImei(context));
		request.setC3(PhoneInfo.getOriginalImsi(context));
		request.setC4(PhoneInfo.getLocalMacAddress(context));
		request.setC5(PhoneInfo.getSerialNum());
		request.setC6(PhoneInfo.getAndroidId(context));

		MTOPConnectorHelper ch = new MTOPConnectorHelper(Response.class);
		ch.setInputObj(request);
		ApiResult result = null;
		// A null property goes to syncConnect. The result counts only if it is an ApiResult where
		// both the request and the API succeeded.
		Object retObj = ApiRequestMgr.getInstance().syncConnect(ch, null);
		if (retObj != null && retObj instanceof ApiResult) {
			result = (ApiResult) retObj;
			if (result.isSuccess() && result.isApiSuccess()) {
				Response response = (Response) result.data;
				Data data = response.getData();
				String deviceId = data.getDevice_id();
				// Saving also sets mDeviceId and writes the created flag.
				saveDeviceID(context, deviceId);
				return deviceId;
			}
		}
		return null;
	}

	private String getSharePreferenceDeviceID(Context context) {
		if (context != null) {
			SharedPreferences p = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
			// The empty default means a missing entry and an entry blanked by deleteDeviceID look
			// the same.
			String deviceInfo = p.getString(DEVICEID_JSONINFO, "");
			String created = p.getString(DEVICEID_CREATED, "0");
			if (TextUtils.equals("1", created)) {
				mCreated = true;
			}
			TaoLog.Logi(TAG, "mydeviceId  getSharedPreferences  deviceInfo:" + deviceInfo);
			if (!TextUtils.isEmpty(deviceInfo)) {
				try {
					JSONObject jobject = new JSONObject(deviceInfo);
					// optString returns an empty string when the key is absent, which the lookup
					// task treats as no ID and so goes to the network.
					String deviceId = jobject.optString(DEVICEID);
					return deviceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private void saveDeviceID(Context context, String deviceId) {
		// Empty IDs are neither cached in memory nor stored.
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		mDeviceId = deviceId;
		// deviceid
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(DEVICEID, deviceId);
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				DEVICEID_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editorId = sharedPreferences.edit();
		JSONObject jobject = new JSONObject(hashMap);
		TaoLog.Logi(TAG, "mydeviceId savejson:" + jobject.toString());
		editorId.putString(DEVICEID_JSONINFO, jobject.toString());
		editorId.putString(DEVICEID_CREATED, "1");
		// commit writes to disk synchronously on the lookup thread.
		editorId.commit();
	}

	private void deleteDeviceID(Context context) {
		TaoLog.Logi(TAG, "deleteSharePreferenceId");
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				DEVICEID_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editorId = sharedPreferences.edit();
		// Only the JSON entry is blanked; the created flag keeps its value.
		editorId.putString(DEVICEID_JSONINFO, "");
		editorId.commit();
	}

	@Override
	public synchronized Future<String> getDeviceID(final Context context, String ttid) {
		// A running lookup is shared, but a finished one is not: each call after completion starts
		// a new task, which ends quickly if mDeviceId is already set.
		if (mLastFuture != null && !mLastFuture.isDone()) {
			TaoLog.Logi(TAG, "getDeviceID return last");
			return mLastFuture;
		}
		TaoLog.Logi(TAG, "getDeviceID work");
		final FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() {
				// Each later source is tried only if the earlier ones left the ID empty.
				if (TextUtils.isEmpty(mDeviceId)) {
					mDeviceId = getSharePreferenceDeviceID(context);
				}
				if (TextUtils.isEmpty(mDeviceId)) {
					mDeviceId = getRemoteDeviceID(context);
				}
				return mDeviceId;
			}
		});
		
		// future.run executes call on the thread Coordinator uses, and callers block in get until
		// it finishes.
		Coordinator.a(new Coordinator.TaggedRunnable("getDeviceID task"){
		    @Override
		    public void run(){
		    	future.run();
		    }
		});
		
		mLastFuture = future;
		return future;
	}

	@Override
	public String getLocalDeviceID(Context context, String appkey) {
		// Never goes to the network; with nothing stored, or with a null context, the result is
		// null or empty.
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = getSharePreferenceDeviceID(context);
		}
		return mDeviceId;
	}

}
