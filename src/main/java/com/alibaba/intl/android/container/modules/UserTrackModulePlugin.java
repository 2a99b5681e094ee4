/*
 * Bridges tracking calls from a hybrid web container into the app's analytics singletons. The
 * callback overload of onMethodCall first refuses any call from a prerendered web view that is not
 * yet attached: it tags the view with metadata and replies with failure code 4. It then rejects a
 * null payload, sends known action names to the commit, page and monitor helpers, and replies
 * success. Any other action goes to a UserTrackModulePluginV2 instance, whose boolean is returned;
 * an exception there is logged and reported as false. Exposure is the only action run on the
 * default async queue, and its success reply is sent without waiting for it.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.HybridResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UserTrackModulePlugin extends BaseModulePlugin {
	private static final String TAG = "UserTrackModulePlugin";

	/**
	 * Overwritten with the incoming context on every callback call, before the prerender check.
	 */
	private Context mContext;
    /**
     * Created once per plugin instance and given every action that the dispatch chain below does
     * not match.
     */
    private final UserTrackModulePluginV2 mUserTrackModulePluginV2 = new UserTrackModulePluginV2();

	/**
	 * The caller's args map is changed in place, and a null map is replaced by a fresh one. The
	 * context must be an Activity because of the casts below.
	 */
	public void commitEnter(Context activity, String pageName, String pageURL,
			Map<String, String> args) {
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("_allow_override_value", "true");
	    // The caller's spm-cnt is saved before it is replaced with the tracker's current value, so
	    // the resume event carries the tracker's spm-cnt.
	    final String spmCnt = args.get("spm-cnt");
        args.put("spm-cnt", BusinessTrackInterface.getInstance().getSpmCnt());
        // Resume is bracketed by startExpoTrack and stopExpoTrack on the same activity, as in
        // pageAppear.
        BusinessTrackInterface.getInstance().startExpoTrack((Activity) activity);
		BusinessTrackInterface.getInstance().onResumeAct(activity,
				new PageTrackInfo(pageName), new TrackMap(args));
		BusinessTrackInterface.getInstance().stopExpoTrack((Activity) activity);
		// restore the caller's spm-cnt before updating the current page
		if (!TextUtils.isEmpty(spmCnt)) {
            // Example: caller sends spm-cnt "a.b", so resume gets the tracker's value and the
            // update gets "a.b". If the caller sends none, the key is removed rather than left
            // holding the tracker's value.
            args.put("spm-cnt", spmCnt);
        } else {
            args.remove("spm-cnt");
        }
        BusinessTrackInterface.getInstance().onUpdateCurAct(activity,
                new PageTrackInfo(pageName), new TrackMap(args));
	}

	/**
	 * The int exposure time is passed as its decimal string. args must be non-null here because
	 * the override flag is put into it directly.
	 */
	public void commitExposure(String pageName, String eventId, int arg2,
			Map<String, String> args) {
	    args.put("_allow_override_value", "true");
		BusinessTrackInterface.getInstance().onExposureCustomEvent(
                new PageTrackInfo(pageName), eventId, String.valueOf(arg2), new TrackMap(args));
	}

	/**
	 * The controlName from the payload arrives here as the event id.
	 */
	public void commitClick(String pageName, String eventId,
			Map<String, String> args) {
		BusinessTrackInterface.getInstance().onClickEvent(pageName, eventId, new TrackMap(args));
	}

	public void commitCustom(String pageName, String eventId,
			Map<String, String> args) {
		BusinessTrackInterface.getInstance().onCustomEvent(pageName, eventId, new TrackMap(args));
	}

	public void updateNextProp(Map<String, String> args) {
		UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);
	}

	/**
	 * Uses the fixed page name "HybridDefault" and an empty TrackMap, since the appear action
	 * carries no page data.
	 */
	public void pageAppear(Context activity) {
        BusinessTrackInterface.getInstance().startExpoTrack((Activity) activity);
        BusinessTrackInterface.getInstance().onResumeAct(activity,
                new PageTrackInfo("HybridDefault"), new TrackMap());
        BusinessTrackInterface.getInstance().stopExpoTrack((Activity) activity);
	}

	public void pageDisAppear(Context activity) {
		BusinessTrackInterface.getInstance().onPauseAct(activity);
	}

	/**
	 * A null payload is ignored. Otherwise the JSON object's backing map is sent as-is under the
	 * "commitSucc" point.
	 */
	public void monitorSuccess(JSONObject object) {
		if (object == null) {
			return;
		}

		Map<String, Object> monitorMap = object.getInnerMap();

		MonitorTrackInterface.getInstance().sendMotuMonitor("commitSucc", monitorMap);
	}

	/**
	 * Same as monitorSuccess but reported under "commitFail".
	 */
	public void monitorFail(JSONObject object) {
		if (object == null) {
			return;
		}

		Map<String, Object> monitorMap = object.getInnerMap();

		MonitorTrackInterface.getInstance().sendMotuMonitor("commitFail", monitorMap);
	}

	/**
	 * The synchronous overload does nothing; all actions are served through the callback overload.
	 */
	@Override
	public Result onMethodCall(Context context, String action, JSONObject args) {
		return null;
	}

	@Override
	public boolean onMethodCall(final Context context, String action,
			final JSONObject object, ResultCallback resultCallback) {
		mContext = context;

		// The prerender guard runs before the null-payload check, so even an empty call from an
		// unattached prerender view gets a failure reply.
		if (resultCallback instanceof HybridResultCallback) {
			IHybridWebViewBase hybridWebViewBase = ((HybridResultCallback) resultCallback)
					.getHybridWebViewBase();

			if (hybridWebViewBase != null
					&& hybridWebViewBase.isPreRenderWebViewNoAttached()) {
				hybridWebViewBase.addMetaData(
						"has_illegal_execution", "1");
				Result result = Result.setResultFail(
						"userTrack module can not be called in prerender status",
						4);
				resultCallback.sendResult(result);
				return true;
			}
		}

		// A null payload returns false without any reply, and V2 is not consulted.
		if (object == null) {
			return false;
		}

		if ("commitClick".equals(action)) {
			String pageName = object.getString("pageName");
			String controlName = object.getString("controlName");
			// The args map is read as a raw Map, so its values are not checked to be strings.
			Map<String, String> args = object.getObject("args", Map.class);
			this.commitClick(pageName, controlName, args);

			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitExposure".equals(action)) {
			// Parsing and tracking happen on a worker thread. The success reply below is sent
			// right away, so it never reflects failures inside this task.
			Async.on(() -> {
				if (object == null) {
					return null;
				}

				String pageName = object.getString("pageName");
				String exposeName = object.getString("exposeName");
				// getInteger yields an Integer that is unboxed into the int exposure time.
				int exposeTime = object.getInteger("exposeTime");
				Map<String, String> args = object
						.getObject("args", Map.class);

				UserTrackModulePlugin.this.commitExposure(pageName,
						exposeName, exposeTime, args);
				return null;
			}).fire(Queues.obtainDefaultQueue());

			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitEnter".equals(action) || "commitUpdate".equals(action)) {
			String pageName = object.getString("pageName");
			String pageURL = object.getString("pageURL");
			Map<String, String> args = object.getObject("args", Map.class);
			this.commitEnter(context, pageName, pageURL, args);

			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitCustom".equals(action)) {
			String pageName = object.getString("pageName");
			String eventName = object.getString("eventName");
			Map<String, String> args = object.getObject("args", Map.class);
			commitCustom(pageName, eventName, args);

			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitPageAppear".equals(action)) {
			pageAppear(context);
			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitPageDisAppear".equals(action)) {
			pageDisAppear(context);
			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitMonitorSuccess".equals(action)) {
			monitorSuccess(object);

			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else if ("commitMonitorFail".equals(action)) {
			monitorFail(object);

			resultCallback.sendResult(Result.setResultSuccess());

			return true;
		} else {
            // Unknown actions fall through to V2. Its return value tells the container whether the
            // action was handled.
            if (mUserTrackModulePluginV2 != null) {
                try {
                    return mUserTrackModulePluginV2.onMethodCall(context, action, object, resultCallback);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    return false;
                }
            }
		}

		return false;
	}

	@Override
	public String getRegisterPluginToken() {
		// Fixed string returned as this plugin's registration token.
		return "7xki7JER9FJzAPdOEpuo8SxQHaf+TDlsS3JjO/mSjv4=";
	}
}
