/*
 * Bridges calls from a web page's script into native features, with one public method per bridge
 * action that takes the argument as a JSON string and answers through a CallbackContext; the *Sync
 * variants return the result instead. Most actions resolve the current account from the page
 * context's space id and, where needed, the plugin record for the page's plugin id. They then
 * either proxy a network request (api, top, jdyapi, mtop, gwapi) or launch a protocol URI or
 * activity. Activity results return through onActivityResult, which routes on the action string
 * recorded by saveRequest and passes protocol results to handleProtocol. Sub-APIs are created on
 * first use in callApi, cached in mPlugins and given the lifecycle events. initialize must run
 * before any bridge method, because it creates the controller, binds the protocol observer and
 * sets the traffic tag.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.FileCenterUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginAuthorizeManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginBizManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginClient;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.controller.H5PluginController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5UIActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNWebViewApiAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPMtopWrapper;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.ApiContacts;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.ApiDevice;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.ApiFM;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.ApiListener;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.ApiLogger;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.ApiNotification;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.Apivpage;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.JDYApiExtRequest;
import com.alibaba.icbu.alisupplier.network.net.api.PluginProxyRequest;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.network.net.webapi.PluginBatchTopApiRequest;
import com.alibaba.icbu.alisupplier.network.net.webapi.TopApiRequest;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.system.memory.cache.PersistedLruExpireCache;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.ArrayUtils;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.api.QNApi;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.android.base.FileItem;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.ProtocolUtils;
import com.taobao.top.android.api.Response;
import com.taobao.top.android.auth.AccessToken;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * SDK API层
 */
public class QnWVApiPlugin extends QNApi {
	/**
	 * Scan-type and barcode-subtype codes compared with the SCAN_TYPE and SCAN_SUB_TYPE extras in
	 * onActivityResult; ALLCODE joins the QRCODE and ONED bits, 512 | 127 = 639.
	 */
	public interface CodeType {
		/**
		 * barcode and QRcode
		 */
		int BAR = 0;
		int QR = 1;
		/**
		 * barcode
		 */
		int EAN13 = 1;
		int EAN8 = 2;
		int UPCA = 4;
		int UPCE = 8;
		int CODE39 = 16;
		int CODE128 = 32;
		int Express = 2;
		int FASTMAIL = 48;
		int ITF = 64;
		/**
		 * ALL ONED code
		 */
		int ONED = 127;
		int QRCODE = 512;
		int ALLCODE = QRCODE | ONED;

		/**
		 * Names of six one-dimensional formats in the same order as the single-bit constants EAN13
		 * to CODE128, so index i matches the constant 1 << i; for example CODE39 = 16 = 1 << 4
		 * lines up with strTypes[4].
		 */
		String[] strTypes = {
				"EAN13",
				"EAN8",
				"UPCA",
				"UPCE",
				"CODE39",
				"CODE128"
		};

	}

	static final String sTAG = "QnWVApiPlugin";
	/**
	 * Build settings read through this instance include VERSION_NAME, URL_JDY_SERVR,
	 * API_CONNECT_TIMEOUT and APP_TTID.
	 */
	ConfigManager configManager = ConfigManager.getInstance();
	/**
	 * Filled by the same getAccountBehalfImpl call as mAccountManager; gwapi reads mAccountManager
	 * and every other method reads this field.
	 */
	private IAccountBehalf accountManager;
	/**
	 * Created in initialize rather than in the constructor, so sso and the fallback branch of
	 * onActivityResult depend on initialize having run.
	 */
	H5PluginController h5PluginController;

	/**
	 * low 16 bits of the plugin id, added to the traffic stat value
	 */
	private int tag;
	/**
	 * Executes protocol URIs for caller and sub_plugin; initialize binds it to protocolObserver so
	 * that activity results can reach the listeners passed to execute.
	 */
	UniformUriExecutor uniformUriExecuteHelper;
	ProtocolObserver protocolObserver;
	NetProviderProxy netProvider;

	private IAccountBehalf mAccountManager;
	/**
	 * Sub-APIs keyed by parseKey's result, so camera and audio share one ApiDevice instance; it is
	 * a concurrent map because callApi is reached from methods marked to run on the UI thread and
	 * from others.
	 */
	private Map<String, ApiPlugin> mPlugins = new ConcurrentHashMap<String, ApiPlugin>();

	public QnWVApiPlugin() {
		super();
		accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
		uniformUriExecuteHelper = UniformUriExecutor.create();
		protocolObserver = new ProtocolObserver();
		netProvider = NetProviderProxy.getInstance();
		mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
	}

	/**
	 * Static, so the Top_Perf measure is registered once per process, not once per bridge
	 * instance.
	 */
	private static boolean isMonitorInit = false;

	@Override
	public void initialize(Context context, IPageContext ctx) {
		super.initialize(context, ctx);
		h5PluginController = new H5PluginController();
		// The observer is registered with the context before the executor is bound to it, so the
		// executor always receives a registered observer.
		protocolObserver.register(context, null);
		uniformUriExecuteHelper.bind(protocolObserver);
		// The tag is set only when the plugin id is all digits; for example, id 70000 gives 70000
		// & 0xFFFF = 4464, which is later added to the QAP_MTOP and QAP_TOP traffic values. A
		// digit string beyond int range makes parseInt throw here.
		if (ctx != null && !TextUtils.isEmpty(ctx.getPluginId()) && TextUtils.isDigitsOnly(ctx.getPluginId())) {
			tag = Integer.parseInt(ctx.getPluginId()) & 0xFFFF;
		}
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void getCallHeader(String arg, CallbackContext callbackContext) {
		BridgeResult br = new BridgeResult();
		try {
			TopAndroidClient client = TopAndroidClientManager.getJdyAndroidClient();
			// Starts from the protocol parameters of the shared client and then adds
			// client-version and mobile-proxy; the map is copied into a HashMap of objects so it
			// can be wrapped in a JSONObject.
			Map<String, String> data = ProtocolUtils.getProtocolParams(AppContext.getInstance().getContext(), client);
			data.put("client-version", configManager.getString("VERSION_NAME"));
			data.put("mobile-proxy", "tbsp");
			JSONObject ret = new JSONObject(new HashMap<String, Object>(data));
			br.setData(ret);
			callbackContext.success(br);
		} catch (Exception e) {
			ApiError error = new ApiError();
			error.setErrorCode(e.getClass().getSimpleName());
			// Any exception becomes a failure whose error code is the exception's simple class
			// name, for example NullPointerException, with its message as the text.
			br.setErrorCode(e.getClass().getSimpleName());
			br.setErrorMsg(e.getMessage());
			callbackContext.fail(br);
		}
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void scan(String arg, CallbackContext callbackContext) {
		// Only opens the scanner. The callback is answered later in onActivityResult under the
		// "scan" action that saveRequest records. mContext must be an Activity, or the cast
		// throws.
		UIPageRouter.startActivityForResult((Activity) mContext,
				"common_scan", saveRequest("scan"), null);
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void requestProtocal(String arg, CallbackContext callbackContext) {
		caller(arg, callbackContext);
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void sso(String arg, CallbackContext callbackContext) {
		final CallbackContext collBackContext = callbackContext;
		JSONObject argObj = JSON.parseObject(arg);
		// The page's plugin id serves as the app key for the plugin lookup; a missing account or
		// plugin fails at once with an empty BridgeResult.
		String appKey = mPageContext.getPluginId();
		String currentAccountId = mPageContext.getSpaceId();
		IAccount account = accountManager.getAccount(currentAccountId);
		if (account == null) {
			collBackContext.fail(new BridgeResult());
			return;
		}
		Plugin plugin = PluginRepository.getInstance().queryPlugin(account.getUserId(), appKey);
		if (plugin == null) {
			collBackContext.fail(new BridgeResult());
			return;
		}
		// getBooleanValue yields false when a flag is absent, so both forced modes are off by
		// default.
		boolean forceReAuth = argObj.getBooleanValue("forceReAuth");
		boolean forceRefresh = argObj.getBooleanValue("forceRefresh");
		h5PluginController.getSSOAsync((Activity) mContext, plugin, mPageContext.getValue(), account, forceRefresh,
				forceReAuth,
				new H5PluginController.ResultHandler() {
					@Override
					protected void onReceivedSSO(AccessToken token) {
						// A null token fails with QAP_FAILURE, while user cancellation arrives
						// separately through onCanceled with QAP_CANCELED and a localized message.
						if (token == null) {
							BridgeResult br = new BridgeResult();
							br.setErrorCode("QAP_FAILURE");
							collBackContext.fail(br);
						} else {
							String json = TOPUtils.convertAccessTokenToJSONForPlugin(token).toJSONString();
							BridgeResult br = new BridgeResult();
							if (collBackContext instanceof QNWebViewApiAdapter.QNWVCallbackContext) {
								br.setData(JSONObject.parseObject(json));
								collBackContext.success(br);
							} else {
								br.setData(JSONObject.parseObject(json));
								collBackContext.success(br);
							}
						}
					}

					@Override
					protected void onCanceled() {
						BridgeResult br = new BridgeResult();
						br.setErrorCode("QAP_CANCELED");
						br.setErrorMsg(AppContext.getInstance().getContext()
								.getString(R.string.operator_canceled));
						collBackContext.fail(br);
					}
				});
	}

	/**
	 * Executes a protocol event for the page, or returns a result to the opener when "return" is set.
	 */
	@Override
	@IWBPluginAnno(runOnUIThread = false)
	public void caller(String arg, CallbackContext callbackContext) {
		// When "return" is true, the call only sets the page result for the opener and succeeds;
		// otherwise it builds a protocol URI from event and biz and answers when the protocol
		// completes.
		final JSONObject param = JSONObject.parseObject(arg);
		Boolean isReturn = param.getBoolean("return");
		if (isReturn != null && isReturn) {
			Intent data = new Intent();
			Activity act = (Activity) mContext;
			String success = param.getString("success");
			String error = param.getString("error");
			// An error takes precedence over success; if neither key carries a value, no result is
			// set, but the call still reports success.
			if (param.containsKey("error") && error != null) {
				Bundle bundle = new Bundle();
				bundle.putString("fail", error);
				mPageContext.setResult(Activity.RESULT_CANCELED, bundle);
			} else if (param.containsKey("success") && success != null) {
				Bundle bundle = new Bundle();
				bundle.putString("success", success);
				mPageContext.setResult(Activity.RESULT_OK, bundle);
			}
			callbackContext.success(new BridgeResult());
			return;
		}
		String event = param.getString("event");
		JSONObject biz = param.getJSONObject("biz");
		String currentAccountId = this.mPageContext.getSpaceId();
		// For a page whose URL starts with PROFILE_URL, the selfLoginId query parameter replaces
		// the space id after loginId2EnAliIntLongId adds its prefix; a parse failure is only
		// printed and leaves the space id in place.
		if (mPageContext instanceof PageContextImpl) {
			PageContextImpl pageContext = (PageContextImpl) mPageContext;
			if (pageContext.getPageRecord() != null && pageContext.getPageRecord().getQAPAppPage() != null) {
				String url = pageContext.getPageRecord().getQAPAppPage().getValue();
				if (url != null && url.startsWith(PROFILE_URL)) {
					try {
						String longLoginId = Uri.parse(url).getQueryParameter("selfLoginId");
						if (longLoginId != null) {
							currentAccountId = loginId2EnAliIntLongId(longLoginId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// If the id taken from the URL matches no account, the lookup falls back to the page's own
		// space id.
		IAccount account = accountManager.getAccount(currentAccountId);
		if (account == null) {
			account = accountManager.getAccount(this.mPageContext.getSpaceId());
		}
		String jsonString = "{}";
		// biz is given uid and longNick only when an account exists; with no account the event
		// payload stays "{}" and any biz that was sent is dropped.
		if (account != null) {
			if (biz == null) {
				biz = new JSONObject();
			}
			biz.put("uid", String.valueOf(account.getUserId()));
			biz.put("longNick", account.getLongNick());
			jsonString = biz.toJSONString();
		}
		// For attachment events, FileCenterUtils rewrites the payload before it goes into the URI.
		if (FileCenterUtils.isAttachmentsQeq(event)) {
			jsonString = FileCenterUtils.saveBase64ToLocalReqPluginProcess(jsonString);
		}
		// maybe start from shop holder
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.getIntent() != null) {
				Bundle bundle = activity.getIntent().getExtras();
				// When the hosting activity was opened with key_plugin_select_shop set to "true",
				// that flag is copied into the event payload.
				if (bundle != null && "true".equals(bundle.getString("key_plugin_select_shop", "false"))) {
					JSONObject eventJson = JSONObject.parseObject(jsonString);
					eventJson.put("key_plugin_select_shop", "true");
					jsonString = eventJson.toString();
				}
			}
		}

		// With no account, user id 0 lets the protocol run for the foreground account.
		long userId = account == null ? 0 : account.getUserId();
		Plugin plugin = account == null ? null : PluginRepository.getInstance().queryPlugin(
				userId, mPageContext.getPluginId());
		// saveRequest("caller") records the action so that an activity result for this call is
		// routed back by onActivityResult; a missing plugin gives an empty app key.
		Uri uri = UniformUri.buildISVProtocolUri(event, jsonString, plugin == null ? "" : plugin.getAppKey(), saveRequest("caller"));

		// Protocol results go straight to handleProtocol. onActivityResult also calls
		// handleProtocol for "caller", but only when protocolObserver did not already claim the
		// result.
		OnProtocolResultListener protocolListener = new OnProtocolResultListener() {
			@Override
			public void onProtocolResult(boolean terminated, int resultCode, String
					errorCode, Intent result) {
				QnWVApiPlugin.this.handleProtocol(callbackContext, result, resultCode);
			}
		};
		// With a plugin the caller origin is H5_PLUGIN together with its app key; without one it
		// is QN with an empty key.
		if (plugin != null) {
			uniformUriExecuteHelper.execute(uri, (Activity) mContext, UniformCallerOrigin.H5_PLUGIN, plugin.getAppKey(), userId,
					protocolListener
			);
		} else {
			uniformUriExecuteHelper.execute(uri, (Activity) mContext, UniformCallerOrigin.QN, "", userId,
					protocolListener
			);
		}
	}

	/**
	 * Rewrites a protocol result string through FileCenterUtils when it is an attachment or
	 * crop-image response, with the attachment check done first; any other string is returned
	 * unchanged.
	 */
	protected String formatResult(String result) {
		if (FileCenterUtils.isAttachmentsRespone(result)) {
			result = FileCenterUtils.fillBase64AttachmensRespPluginProcess(result);
		} else if (FileCenterUtils.isCropImageRespone(result)) {
			result = FileCenterUtils.fillBase64CropImageRespPluginProcess(result);
		}
		return result;
	}

	/**
	 * A null account gives an empty object. user_nick and username both carry getNick, user_id and
	 * site are turned into strings, and loginwwsite is always "other".
	 */
	JSONObject wrapAccoutInfo(IAccount account) {
		JSONObject json = new JSONObject();
		if (account != null) {
			json.put("user_id", String.valueOf(account.getUserId()));
			json.put("user_nick", account.getNick());
			json.put("username", account.getNick());
			json.put("avatar", account.getAvatar());
			json.put("loginwwsite", "other");
			json.put("site", String.valueOf(account
					.getUserSite()));
		}
		return json;
	}

	@IWBPluginAnno(runOnUIThread=false)
	public void userinfo(String arg, CallbackContext callbackContext){
		// Always succeeds; with no account the data is an empty object.
		IAccount account = accountManager.getAccount(mPageContext.getSpaceId());
		JSONObject json = wrapAccoutInfo(account);
		BridgeResult br = new BridgeResult();
		br.setData(json);
		callbackContext.success(br);
	}

	@IWBPluginAnno(runOnUIThread = false)
	public Object userinfoSync(String arg) {
		// Same data as userinfo, returned directly as the BridgeResult's result object for
		// synchronous calls.
		IAccount account = accountManager.getAccount(mPageContext.getSpaceId());
		JSONObject json = wrapAccoutInfo(account);
		BridgeResult br = new BridgeResult();
		br.setData(json);
		return br.getResult();
	}

	/**
	 * get AppKey and spm
	 */
	@IWBPluginAnno
	public void appinfo(String arg, CallbackContext callbackContext) {
		String appKey = ConfigManager.getInstance().getString("APP_KEY");
		// For example, app key 12345 gives "2014.12345.0.0"; a null key gives "2014.null.0.0".
		String spm = String.format("2014.%s.0.0", appKey);
		final JSONObject json = new JSONObject();
		json.put("appkey", appKey);
		json.put("spm", spm);
		BridgeResult br = new BridgeResult();
		br.setData(json);
		callbackContext.success(br);
	}

	@IWBPluginAnno(runOnUIThread=false)
	public void uploadVideo(String arg,CallbackContext callbackContext) {
		// Any method the caller passed is overwritten with the fixed video-upload method name
		// before the request goes through api.
		JSONObject param = JSONObject.parseObject(arg);
		param.put("method", "taobao.video.daldafen.upload");
		api(param.toJSONString(),callbackContext);
	}

	/**
	 * 通过client进行代理OpenAPI请求
	 */
	@IWBPluginAnno(runOnUIThread=false)
	public void api(String arg, CallbackContext callbackContext) {
		// Turns the JSON argument into TOP parameters. Pages on URL_JDY_SERVR are sent through
		// TopApiRequest; other pages go through the plugin proxy on a worker thread, with retries,
		// tracking and a permission prompt.
		JSONObject param = JSONObject.parseObject(arg);
		TopParameters topParam = new TopParameters();
		String method = param.getString("method");
		// Under the PLUGIN_DEBUG switch, every request also carries CLIENT_DEBUG=true.
		if (DebugController.isEnable(DebugKey.PLUGIN_DEBUG)) {
			topParam.addParam("CLIENT_DEBUG", "true");
		}
		topParam.setMethod(method);
		String fields = param.getString("fields");
		// Comma-separated fields are added one by one; when split gives null, no fields are added.
		String[] fieldArray = StringUtils.split(fields, ",");
		if (fieldArray != null) {
			for (String field : fieldArray) {
				topParam.addFields(field);
			}
		}

		String key;
		boolean hasAttachment = false;
		// Every key other than method and fields becomes a parameter. A value shaped like a JSON
		// object with exactly two keys, a non-blank name and data, is Base64-decoded into a
		// FileItem attachment: {"name":"a.png","data":"..."} is attached, while the same with a
		// third key is sent as its text.
		Iterator<String> keyIterator = param.keySet().iterator();
		while (keyIterator.hasNext()) {
			key = keyIterator.next();
			if (StringUtils.equals(key, "method")) {
				continue;
			}
			if (StringUtils.equals(key, "fields")) {
				continue;
			}
			String value = param.getString(key);
			if (StringUtils.isNotBlank(value)
					&& value.startsWith("{") && value.endsWith("}")) {
				JSONObject file = param.getJSONObject(key);
				if (file != null) {
					String fileName = file.getString("name");
					String fileData = file.getString("data");
					if (StringUtils.isNotBlank(fileName)
							&& StringUtils.isNotBlank(fileData)
							&& file.size() == 2) {
						byte[] fileBinaryArray = Base64.decodeBase64(fileData.getBytes());
						FileItem fileItem = new FileItem(fileName, fileBinaryArray);
						topParam.addAttachment(key, fileItem);
						hasAttachment = true;
					} else {
						topParam.addParam(key, value);
					}
				} else {
					topParam.addParam(key, value);
				}
			} else {
				topParam.addParam(key, value);
			}
		}
		final String api = method;
		String appKey = "";
		String appName = "";
		Plugin plugin = null;
		String spaceId = this.mPageContext.getSpaceId();
		IAccount account = this.accountManager.getAccount(spaceId);

		// The plugin is looked up only when an account exists, so appKey and appName stay empty
		// without one.
		if(account != null)
			plugin = PluginRepository.getInstance().queryPlugin(
				account.getUserId(), this.mPageContext.getPluginId());
		if(plugin!=null)
			appKey = plugin.getAppKey();
		if(plugin!=null)
			appName = plugin.getName();

		final String sourceAppKey = appKey;
		final String name = appName;
		// With no account, this first path returns without ever answering the callback.
		if (StringUtils.startsWith(this.mPageContext.getValue(), configManager.getString("URL_JDY_SERVR"))) {
			TopAndroidClient client;
			if(account!=null) {
				client = TopClient.getInstance().getTopAndroidClient(account.getUserId(), false);
			}else{
				return;
			}

			// Content that does not parse as JSON is passed back as the raw string, and this
			// callback reports success whatever the response status.
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response, Object userInfo) {
					try {
						BridgeResult br = new BridgeResult();
						String content = null;
						try {
							content = response.getContent();
							Object result = JSON.parse(content);
							br.setData(result);
						} catch (JSONException e) {
							Log.e(sTAG, "Parse api response failed:" + content, e);
							br.setData(content);
						}
						callbackContext.success(br);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Request request = new TopApiRequest(client, topParam, account.getUserId(), callback, null);
			request.executeAsync();
		}//end URL_JDY_SERVR

		else {
			// APP端需要做自己的API代理
			TopAndroidClient client = TopAndroidClientManager.getJdyAndroidClient();
			if (client == null) {
				TopAndroidClientManager.getInstance().initJdyAndroidClient();
				client = TopAndroidClientManager.getJdyAndroidClient();
			}
			client.setConnectTimeout(configManager.getInteger("API_CONNECT_TIMEOUT"));
			Map<String, String> header = ProtocolUtils.getProtocolParams(client.getContext(), client);
			header.put("mobile-proxy", "tbsp");
			// The qn-proxy-app header is added only when no attachment was found in the
			// parameters.
			if (!hasAttachment) {
				header.put("qn-proxy-app", appKey);
			}
			// A null account gives a null client, which leads to the plugin_not_found failure in
			// the else branch below.
			final TopAndroidClient pluginTopClient = account == null ? null : PluginClient.getPluginTopAndroidClient(account.getUserId(), appKey);
			final TopParameters finalTopParam = topParam;
			final Plugin tempplugin = plugin;
			final Map<String, String> finalHeaders = header;
			final JSONObject argObj = new JSONObject();
			argObj.put("api", api);
			argObj.put("appKey", sourceAppKey);
			argObj.put("url", this.mPageContext.getValue());
			// trackArg (api, appKey and url) is the payload for every success or failure alarm in
			// this call.
			final String trackArg = argObj.toJSONString();
			if (pluginTopClient != null) {
				Runnable runnable = new Runnable() {
					public void run() {
						// Requests an access token for the plugin before the proxied request is
						// built and sent.
						PluginAuthorizeManager.requestAccessToken(tempplugin.getPluginIdString(), tempplugin.getAppKey(), account);
						final long trackStartTime = System.currentTimeMillis();
						// The duration for Top_Perf uses elapsedRealtime, which is not affected by
						// wall-clock changes; trackStartTime is used only for the debug log.
						final long start = SystemClock.elapsedRealtime();

						PluginProxyRequest request = new PluginProxyRequest(pluginTopClient,
								finalTopParam, finalHeaders, account.getUserId(), null, null);
						Response response = request.execute();
						String errorCode = "0";
						String errorMsg = "";
						initMonitor();
						Map<String, String> dimensions = new HashMap<String, String>();
						dimensions.put("api", api);
						dimensions.put("appKey", sourceAppKey);
						dimensions.put("appName", name);
						dimensions.put("url",mPageContext.getValue());
						if (!response.isSuccess() && response.getRequestError() != null
								&& response.getRequestError().getApiError() != null) {
							ApiError error = response.getRequestError().getApiError();
							String code = error.getErrorCode();
							// The same request object is executed again, and its response replaces
							// the first. An alarm with the original code is raised before the
							// retry.
							if ("27".equals(code) || "26".equals(code) || "54".equals(code) || "53".equals(code)) {
								// session invalid: refresh authorization and retry once
								PluginAuthorizeManager.refreshAuth(sourceAppKey, account);
								IpcTrackUtilWrapper.alermFail("Page_Plugin", "top", trackArg, code, error.getMsg());
								response = request.execute();
							} else if ("12".equals(code) && tempplugin != null) {
								final String apiGroupName = PluginBizManager.requestApiGroupName(
										tempplugin.getUserId(), api);
								hanlder.post(new Runnable() {
									@Override
									public void run() {
										Activity activity = (Activity) mContext;
										// The dialog is skipped if the activity is finishing,
										// which avoids showing a window on a closing page.
										if (!activity.isFinishing() && !isPermissionDialogShowing) {
											String msg = activity.getString(
													R.string.tips_apply_permission_from_parent,
													account.getParentNick(), apiGroupName);
											CoAlertDialog.Builder builder = new CoAlertDialog.Builder(activity);
											builder.setTitle(activity.getString(R.string.title_ask_for_permisson))
													.setMessage(msg).setCanceledOnTouchOutside(false)
													.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															isPermissionDialogShowing = false;
															dialog.dismiss();
														}
													}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													isPermissionDialogShowing = false;
													dialog.dismiss();
												}
											}).setOnCancelListener(new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(DialogInterface dialog) {
													isPermissionDialogShowing = false;
													dialog.dismiss();
												}
											}).show();
											isPermissionDialogShowing = true;
										}
									}
								});
							} else if ("25".equals(code) && tempplugin != null) {
								long lastRefresh = PriviVel.account(account.getLongNick()).getLong("key_top_return_25", 0);
								long current = TimeManager.getCorrectServerTime();
								// 每小时最多自动更新一次 Plugin 列表
								if (current - lastRefresh > 60 * 60 * 1000) {
									PluginRepository.getInstance().refreshPlugins(tempplugin.getUserId());
									PriviVel.account(account.getLongNick()).putLong("key_top_return_25", TimeManager.getCorrectServerTime());
								}
							}
						}

						if (response.isSuccess()) {
							IpcTrackUtilWrapper.alermSuccess("Page_Plugin", "top", trackArg);
						} else {
							// When the API error has a non-empty sub code, the sub code and sub
							// message replace the top-level code and message.
							if (response.getRequestError() != null && response.getRequestError().getApiError() != null) {
								ApiError error = response.getRequestError().getApiError();
								errorCode = error.getErrorCode();
								errorMsg = error.getMsg();
								if (!TextUtils.isEmpty(error.getSubCode())) {
									errorCode = error.getSubCode();
									errorMsg = error.getSubMsg();
								}
								IpcTrackUtilWrapper.alermFail("Page_Plugin", "top", trackArg, errorCode, errorMsg);
							} else if (response.getRequestError() != null && response.getRequestError().getException() != null) {
								Exception e = response.getRequestError().getException();
								errorCode = e.getClass().getSimpleName();
								errorMsg = e.getMessage() + Log.getStackTraceString(e);
								IpcTrackUtilWrapper.alermFail("Page_Plugin", "top", trackArg, errorCode, errorMsg);
							} else {
								IpcTrackUtilWrapper.alermFail("Page_Plugin", "top", trackArg, "-1", "");
							}
						}
						// An empty code is stored as "0" so the errorCode dimension always has a
						// value.
						if (TextUtils.isEmpty(errorCode)) {
							errorCode = "0";
						}
						dimensions.put("errorCode", errorCode);
						final long end = SystemClock.elapsedRealtime();
						final long cost = end - start;
						Map<String, Double> measures = new HashMap<String, Double>();
						measures.put("time", (double) cost);
						IpcTrackUtilWrapper.perfermanceTrackCommit("Page_Plugin", "Top_Perf", dimensions, measures);
						BridgeResult br = new BridgeResult();
						String content = null;
						try {
							content = response.getContent();
							Object result = JSON.parse(content);
							br.setData(result);
							if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
								long trackEndTime = System.currentTimeMillis();
								long trackMs = trackEndTime - trackStartTime;
								LogUtil.w(sTAG, "api_track：" + api + ":" + trackMs + "ms, result:" + br);
							}
						} catch (JSONException e) {
							Log.e(sTAG, "Parse api response failed:" + content, e);
							br.setData(content);
						}
						// The outcome follows response.isSuccess. On failure the parsed body is
						// still sent, together with the code and message chosen above.
						if (response.isSuccess()) {
							callbackContext.success(br);
						} else {
							br.setErrorCode(errorCode);
							br.setErrorMsg(errorMsg);
							callbackContext.fail(br);
						}
					}
				};
				// The whole proxied call runs as a submitted task, so api returns before any
				// response arrives.
				ThreadManager.getInstance().submitTask("QNPlugin",
						"plugin_api_caller", false, false, true, runnable);
			} else {
				// Reached when no plugin client exists, including when there is no account; the
				// message includes the page's plugin id.
				BridgeResult br = new BridgeResult();
				br.setErrorCode("QAP_FAILURE");
				br.setErrorMsg(String.format(AppContext.getInstance().getContext()
						.getString(R.string.plugin_not_found), this.mPageContext.getPluginId()));
				callbackContext.fail(br);
				IpcTrackUtilWrapper.alermFail("Page_Plugin", "top", trackArg, "0", "");
			}
		}
	}

	@IWBPluginAnno(runOnUIThread=false)
	public void log(String arg, CallbackContext callbackContext) {
		// Logs the "log" field at debug level under tag QAP and always reports success.
		JSONObject param = JSONObject.parseObject(arg);
		final String logString = param.getString("log");
		LogUtil.d("QAP", logString);
		callbackContext.success(new BridgeResult());
	}

	/**
	 * 通过client进行代理OpenAPI请求
	 * @param
	 * @param callbackContext Plugin Callback
	 */
	@IWBPluginAnno(runOnUIThread=false)
	public void jdyapi(String arg, CallbackContext callbackContext) {
		// Sends a request to the URL_JDY_SERVR host using the shared client and the account's
		// identity. Without an account it returns without answering the callback.
		IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
		if(account==null){
			return;
		}
		TopAndroidClient client = TopAndroidClientManager.getJdyAndroidClient();
		TopParameters topParam;
		JSONObject param;
		String key;
		param = JSONObject.parseObject(arg);

		String jdyApiBaseUrl = configManager.getString("URL_JDY_SERVR");
		String versionName = configManager.getString("VERSION_NAME");
		topParam = new TopParameters();
		topParam.setMethod(param.getString("method"));
		// Every key except method, jdyPath and httpMethod becomes a request parameter.
		Iterator<String> keyIterator = param.keySet().iterator();
		while (keyIterator.hasNext()) {
			key = keyIterator.next();
			if (StringUtils.equals(key, "method")) {
				continue;
			} else if (StringUtils.equals(key, "jdyPath")) {
				continue;
			} else if (StringUtils.equals(key, "httpMethod")) {
				continue;
			}
			topParam.addParam(key, param.getString(key));
		}
		String requestUrl = jdyApiBaseUrl + param.getString("jdyPath");
		Request.HttpMethod httpMethod = Request.HttpMethod.GET;
		// Only "post", in any letter case, selects POST; any other value, or none, gives GET.
		if (StringUtils.equalsIgnoreCase(param.getString("httpMethod"), "post")) {
			httpMethod = Request.HttpMethod.POST;
		}
		// The request carries the account's user id, nick, parent user id, parent nick and session
		// together with the app version.
		Request request = new JDYApiExtRequest(client, requestUrl,
				topParam, httpMethod,
				account.getUserId(), account.getNick(),
				account.getParentUserId(), account.getParentNick(), account.getJdyUsession(), versionName);
		// Same handling as api's first path: JSON is parsed when possible, raw text otherwise, and
		// the result is always reported as success.
		request.setCallback(new Request.Callback() {
			@Override
			public void onCompleted(Response response, Object userInfo) {
				BridgeResult br;
				try {
					br = new BridgeResult();
					String content = null;
					try {
						content = response.getContent();
						Object result = JSON.parse(content);
						br.setData(result);
					} catch (JSONException e) {
						Log.e(sTAG, "Parse api response failed:" + content, e);
						br.setData(content);
					}
					callbackContext.success(br);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		request.executeAsync();

	}

	@IWBPluginAnno(runOnUIThread=true)
	public void dialog(String arg, CallbackContext callbackContext) {
		String action;
		String type;
		String text;
		JSONObject param = JSONObject.parseObject(arg);
		type = param.getString("type");
		// Showing a loading dialog first hides any existing loading or notice dialog; a blank text
		// falls back to the common waiting string, and any action other than "show" only hides it.
		if (StringUtils.equals(type, "loading")) {
			action = param.getString("action");
			if (StringUtils.equals(action, "show")) {
				text = param.getString("text");
				if (StringUtils.isBlank(text)) {
					text = AppContext.getInstance().getContext().getResources().getString(R.string.common_wait_loading);
				}
				hideLoading();
				hideDialog();
				showLoading(text);
			} else {
				hideLoading();
			}
		} else if (StringUtils.equals(type, "notice")) {
			final String exitWith = param.getString("exitWith");
			String txt = param.getString("text");
			String delay = param.getString("hideDelay");
			// hideDelay is in seconds and truncated; "3.7" gives 3, while "0.5", a non-number or
			// an absent value ends up as the 2-second default.
			int timeout = 0;
			if (!StringUtils.isEmpty(delay)) {
				try {
					timeout = (int) Double.parseDouble(delay);
				} catch (NumberFormatException e) {
					timeout = 0;
				}
			}
			if (timeout < 1) {
				timeout = 2;
			}
			if (StringUtils.isNotBlank(txt)) {
				hideLoading();
				hideDialog();
				showDialog(txt, timeout * 1000L);
			}

			// exitWith closes the page with RESULT_OK and the value under RESPONSE, 500 ms after
			// the call or after the notice ends; for example, text with hideDelay 3 exits after
			// 3500 ms.
			if (StringUtils.isNotBlank(exitWith)) {
				long exitDelay = 500;
				if (StringUtils.isNotBlank(txt)) {
					exitDelay += timeout * 1000L;
				}
				hanlder.postDelayed(new Runnable() {

					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putString("RESPONSE", exitWith);
						mPageContext.setResult(Activity.RESULT_OK, bundle);
						mPageContext.finishPage();
					}
				}, exitDelay);
			}
		}
		// Success is reported at once, before any delayed exit; an unknown type does nothing but
		// still succeeds.
		callbackContext.success(new BridgeResult());
	}

	/**
	 * Each call replaces progressDialog, which is why dialog hides the previous one first. The
	 * content view is set after show, and txt_waiting is looked up in that layout.
	 */
	public void showLoading(String text) {
		progressDialog = new CoProgressDialog(mContext);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_dialog_content);
		TextView txt = (TextView) progressDialog.findViewById(R.id.txt_waiting);
		txt.setText(text);
	}

	/**
	 * Any exception from dismiss is ignored.
	 */
	public void hideLoading() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 直接代理MTOP请求，无需签名操作
	 * @param param mtop param
	 * @param callbackContext Plugin Callback
	 */
	@IWBPluginAnno(runOnUIThread=false)
	public void mtop(String param, final CallbackContext callbackContext) {
		// In the plugin process the request goes over IPC through QAPMtopWrapper, which needs an
		// existing account. Otherwise CustomMTOPListener answers the callback, and the traffic
		// label is QAP_MTOP's value plus tag.
		if (AppContext.getInstance().isPluginProcess()) {
			IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
			QAPMtopWrapper.getInstance().mtopFromIPC(account.getUserId(), param, callbackContext);
		} else {
			JSONObject json = JSONObject.parseObject(param);
			CustomMTOPListener listener = new CustomMTOPListener(callbackContext, json.getString("api"));
			MtopWrapper.asyncRequestMtop4Plugin(json,
					accountManager.getAccount(this.mPageContext.getSpaceId()), listener, String.valueOf(TrafficConstants.TrafficModule.QAP_MTOP.getValue() + tag), "param");
		}
	}

	/**
	 * One cache per user id under CacheKey.PLUGIN_TOP_API; the account must not be null.
	 */
	private PersistedLruExpireCache getPersistedLruExpireCache(IAccount account) {
		PersistedLruExpireCache persistedLruExpireCache = (PersistedLruExpireCache) CacheProvider.getInstance().createPersistedLruExpireCache(String.valueOf(account.getUserId()), CacheKey.PLUGIN_TOP_API, 10485760, 86400000L);//创建10M，过期时间为1天的缓存
		return persistedLruExpireCache;
	}

	/**
	 * The key is the MD5 of the whole parameter array's JSON text, the same key that
	 * requestTopFromRemote writes; a miss or a missing cache gives null.
	 */
	private String requestTopFromCache(JSONArray topParam, IAccount account) {
		String topResut;
		PersistedLruExpireCache lru = getPersistedLruExpireCache(account);
		if (lru != null) {
			topResut = (String) lru.get(MD5Util.getMD5String(topParam.toJSONString()));
		} else {//没有取到缓存
			topResut = null;
		}
		return topResut;
	}

	private String requestTopFromRemote(IAccount account, TopAndroidClient client, JSONArray topParam, Long cacheExpireTime, CallbackContext callbackContext) {
		String topResut;
		// An empty or missing array throws; top catches this and reports IllegalArgumentException
		// as the error code.
		if (topParam == null || topParam.size() == 0) {
			throw new IllegalArgumentException("top parameters is blank.");
		}
		TopAndroidClient jdyAndroidClient = TopAndroidClientManager.getJdyAndroidClient();
		// The batch uses the plugin client and the shared client; the subclass adds the traffic
		// header to each request.
		PluginBatchTopApiRequest batchRequest = new QAPPluginBatchTopApiRequest(client, jdyAndroidClient, callbackContext);
		for (int i = 0; i < topParam.size(); i++) {
			JSONObject topObj = topParam.getJSONObject(i);
			TopParameters topParameter = new TopParameters();
			String method = topObj.getString("method");
			if (DebugController.isEnable(DebugKey.PLUGIN_DEBUG)) {
				topParameter.addParam("CLIENT_DEBUG", "true");
			}
			topParameter.setMethod(method);
			String fields = topObj.getString("fields");
			String[] fieldArray = StringUtils.split(fields, ",");
			if (fieldArray != null) {
				for (String field : fieldArray) {
					topParameter.addFields(field);
				}
			}
			// As in api, every key except method and fields becomes a string parameter;
			// attachments are not decoded here.
			for (String key : topObj.keySet()) {
				if (StringUtils.equals(key, "method")
						|| StringUtils.equals(key, "fields")) {
					continue;
				}
				String value = topObj.getString(key);
				topParameter.addParam(key, value);
			}
			batchRequest.addRequest(topParameter, account.getUserId(), null, null, null);
		}
		List<Response> responses = batchRequest.execute();
		boolean needRepeatRequest = false;
		// Stops at the first failed response carrying one of the four codes. A failed response
		// without API error detail throws NullPointerException, which ends the scan without a
		// retry.
		try {
			for (Response response : responses) {
				if (!response.isSuccess()) {
					ApiError error = response.getRequestError().getApiError();
					String code = error.getErrorCode();
					if ("27".equals(code) || "26".equals(code) || "54".equals(code) || "53".equals(code)) {
						needRepeatRequest = true;
						break;
					}
				}
			}
		} catch (NullPointerException exception){

			LogUtil.d(sTAG, "requestTopFromRemote get an exception :"+exception);
		}

		// Authorization is refreshed with the plugin client's app key, and the whole batch is
		// executed once more.
		if (needRepeatRequest) {
			PluginAuthorizeManager.refreshAuth(client.getAppKey(), account);
			responses = batchRequest.execute();
		}
		// Each response body is parsed as a JSON object and added in the order the responses are
		// returned.
		JSONArray result = new JSONArray();
		for (Response response : responses) {
			result.add(JSONObject.parseObject(response.getContent()));
		}
		topResut = result.toJSONString();
		// The cache is written only for a non-null expiry; top passes 0 when no cache object is
		// sent, and null when the cache object has no expire.
		if (cacheExpireTime != null) {
			String topParamString = topParam.toJSONString();
			PersistedLruExpireCache lru = getPersistedLruExpireCache(account);
			if (lru != null) {
				lru.put(MD5Util.getMD5String(topParamString), topResut, cacheExpireTime);
				lru.flush();
			}
		}
		return topResut;
	}

	/**
	 * 代理TOP API请求，根据策略判断从本地缓存或者远程请求数据
	 * @param param param
	 * @param callbackContext callbackContext
	 */
	@IWBPluginAnno(runOnUIThread=false)
	public void top(String param, final CallbackContext callbackContext) {
		// Runs a batch of TOP calls in the cache mode given by cache.mode and reports JSON
		// results; every exception becomes a failure named after its class.
		IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
		Plugin plugin = null;
		if(account!=null) {
			plugin = PluginRepository.getInstance()
					.queryPlugin(account.getUserId(),
							this.mPageContext.getPluginId());
		}

		String appKey = "";
		if(plugin!=null)
			appKey = plugin.getAppKey();
		// Without an account the client is null, and a remote request will then fail inside the
		// try block.
		TopAndroidClient client = account == null ? null : PluginClient.getPluginTopAndroidClient(account.getUserId(), appKey);

		JSONObject json = JSONObject.parseObject(param);
		BridgeResult br = new BridgeResult();
		JSONObject error;
		JSONArray topParam;
		int topCacheMode;
		try {
			topParam = json.getJSONArray("param");
			JSONObject topCacheObject = json.getJSONObject("cache");
			String topCacheModeStr = "remote";//cache mode
			Long topCacheExpireTime = 0L;//cache expire time
			// The default mode is remote with expiry 0; a cache object without a mode also falls
			// back to remote.
			if (topCacheObject != null) {
				topCacheModeStr = topCacheObject.getString("mode");
				topCacheExpireTime = topCacheObject.getLong("expire");
			}
			if (StringUtils.isBlank(topCacheModeStr)) {
				topCacheModeStr = "remote";
			}

			// For example, "local_or_remote" maps to 2; an unrecognized mode maps to -1 and fails
			// with QAP_INVALID_PARAM.
			switch (topCacheModeStr) {
				case "local":
					topCacheMode = 0;
					break;
				case "remote":
					topCacheMode = 1;
					break;
				case "local_or_remote":
					topCacheMode = 2;
					break;
				case "local_and_remote":
					topCacheMode = 3;
					break;
				default:
					topCacheMode = -1;
			}
			String topResult;
			switch (topCacheMode) {
				case 0://local data only
					topResult = requestTopFromCache(topParam, account);
					// A cache miss still reports success, with data
					// {"client_error":{"code":-1,"msg":"cache is expired."}}.
					if (StringUtils.isBlank(topResult)) {//cache expired
						error = new JSONObject();
						error.put("code", Integer.valueOf(-1));
						error.put("msg", "cache is expired.");
						JSONObject errorJsonObject = new JSONObject();
						errorJsonObject.put("client_error", error);
						topResult = errorJsonObject.toJSONString();
					}
					br.setData(JSON.parse(topResult));
					callbackContext.success(br);
					if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
						IWBLogUtils.v("请求TOP API(成功):" + topResult);
					} else {
						IWBLogUtils.v("请求TOP API(成功):");
					}
					break;

				case 2://first local data, if cache expired return remote data
					topResult = requestTopFromCache(topParam, account);
					br.setData(JSON.parse(topResult));
					// Only a cache miss leads to the remote request, whose result then replaces
					// the cached data.
					if (StringUtils.isBlank(topResult)) {//cache expired
						topResult = requestTopFromRemote(account, client, topParam, topCacheExpireTime, callbackContext);
						br.setData(JSON.parse(topResult));
					}
					callbackContext.success(br);
					if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
						IWBLogUtils.v("请求TOP API(成功):" + topResult);
					} else {
						IWBLogUtils.v("请求TOP API(成功):");
					}
					break;
				case 3://return local data and always return remote data
					topResult = requestTopFromCache(topParam, account);
					br.setData(JSON.parse(topResult));
					// keepAlive lets the callback answer twice: first with the cached data, then
					// with the remote result once keepAlive has been cleared.
					callbackContext.setKeepAlive(true);
					callbackContext.success(br);
					topResult = requestTopFromRemote(account, client, topParam, topCacheExpireTime, callbackContext);
					br.setData(JSON.parse(topResult));
					callbackContext.setKeepAlive(false);
					callbackContext.success(br);
					if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
						IWBLogUtils.v("请求TOP API(成功):" + topResult);
					} else {
						IWBLogUtils.v("请求TOP API(成功):");
					}
					break;
				case 1://return remote data
					topResult = requestTopFromRemote(account, client, topParam, topCacheExpireTime, callbackContext);
					br.setData(JSON.parse(topResult));
					callbackContext.success(br);
					if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
						IWBLogUtils.v("请求TOP API(成功):" + topResult);
					} else {
						IWBLogUtils.v("请求TOP API(成功):");
					}
					break;
				default:
					br.setErrorCode("QAP_INVALID_PARAM");
					br.setErrorMsg("unknown cache mode: " + topCacheModeStr);
					callbackContext.fail(br);
					break;
			}
		} catch (Exception e) {
			LogUtil.e(sTAG, e.getMessage(), e);
			br.setErrorCode(e.getClass().getSimpleName());
			br.setErrorMsg(e.getMessage());
			callbackContext.fail(br);
			IWBLogUtils.v("请求TOP API(失败):" + br.toString());
		}
	}

	@IWBPluginAnno(runOnUIThread=true)
	public void pasteboard(String arg, CallbackContext callbackContext) {
		// Copy needs type text and a non-null content; paste returns the clipboard text if there
		// is any. Every other case fails with QAP_FAILURE.
		JSONObject param = JSON.parseObject(arg);
		String action = param.getString("action");
		String type = param.getString("type");
		if (StringUtils.equalsIgnoreCase(action, "copy") ) {
			if(StringUtils.equalsIgnoreCase(type, "text")){
				String content = param.getString("content");
				if (content != null) {
					Utils.copyToClipboard(mContext,content);
					BridgeResult br = new BridgeResult();
					br.setData("success");
					callbackContext.success(br);
					return;
				}
			}
		} else if (StringUtils.equalsIgnoreCase(action, "paste")) {
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasText()) {
				JSONObject json = new JSONObject();
				json.put("type", "text");
				json.put("content", clipboard.getText().toString());
				BridgeResult br = new BridgeResult();
				br.setData(json);
				callbackContext.success(br);
				return;
			}
		}
		BridgeResult br = new BridgeResult();
		br.setErrorCode("QAP_FAILURE");
		callbackContext.fail(br);
	}

	@IWBPluginAnno(runOnUIThread=true)
	public Object pasteboardSync(String arg) {
		JSONObject param = JSON.parseObject(arg);
		String action = param.getString("action");
		String type = param.getString("type");
		try {
			// Prepares a Looper for the calling thread if it has none, before any clipboard
			// access; any failure is only printed.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.equalsIgnoreCase(action, "copy")){
			if(StringUtils.equalsIgnoreCase(type, "text")){
				String content = param.getString("content");
				if(content != null){
					Utils.copyToClipboard(mContext,content);
					// A successful copy returns the result of an empty BridgeResult.
					return new BridgeResult().getResult();
				}
			}
		} else if (StringUtils.equalsIgnoreCase(action, "paste")) {
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasText()) {
				JSONObject json = new JSONObject();
				json.put("type", "text");
				json.put("content", clipboard.getText().toString());
				BridgeResult br = new BridgeResult();
				br.setData(json);
				return br.getResult();
			}
		}
		BridgeResult br = new BridgeResult();
		br.setErrorCode("QAP_FAILURE");
		return br.getResult();
	}

	@IWBPluginAnno(runOnUIThread=false)
	public void clientinfo(String arg, CallbackContext callbackContext) {
		// Only the fields named in the comma list are filled, but all ten keys are always present
		// and empty when not requested; for example, "ttid,sysName" gives the TTID and "Android".
		// Asking for sid without an account returns without answering.
		JSONObject param = JSON.parseObject(arg);
		String fields = param.getString("fields");
		String[] fieldArray = StringUtils.split(fields, ",");
		String ttid = "";
		if (ArrayUtils.contains(fieldArray, "ttid")) {
			ttid = configManager.getString("APP_TTID");
		}

		String sid = "";
		if (ArrayUtils.contains(fieldArray, "sid")) {
			IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
			if(account!=null)
				sid = account.getMtopSid();
			else
				return;
		}
		String network = "";
		if (ArrayUtils.contains(fieldArray, "network")) {
			// String.valueOf turns a null network name into "null", so it is reported as "NULL".
			network = String.valueOf(NetworkUtils.getNetworkName(AppContext.getInstance().getContext())).toUpperCase();
		}
		String sysName = "";
		if (ArrayUtils.contains(fieldArray, "sysName")) {
			sysName = "Android";
		}
		String clientVersion = "";
		if (ArrayUtils.contains(fieldArray, "clientVersion")) {
			clientVersion = configManager.getString("VERSION_NAME");
		}
		String umid_token = "";
		if (ArrayUtils.contains(fieldArray, "umid_token")) {
			umid_token = UUidUtils.getUmidToken();
		}
		String sysVersion = "";
		if (ArrayUtils.contains(fieldArray, "sysVersion")) {
			// sysVersion is the numeric API level, while sdkVersion is the older string form of
			// the same version.
			sysVersion = String.valueOf(Build.VERSION.SDK_INT);
		}
		String sdkVersion = "";
		if (ArrayUtils.contains(fieldArray, "sdkVersion")) {
			sdkVersion = Build.VERSION.SDK;
		}
		String deviceName = "";
		if (ArrayUtils.contains(fieldArray, "deviceName")) {
			deviceName = android.os.Build.MANUFACTURER;
		}

		String deviceModel = "";
		if (ArrayUtils.contains(fieldArray, "deviceModel")) {
			deviceModel = android.os.Build.MODEL;
		}


		JSONObject json = new JSONObject();
		json.put("ttid", ttid);
		json.put("sid", sid);
		json.put("network", network);
		json.put("sysName", sysName);
		json.put("clientVersion", clientVersion);
		json.put("sysVersion", sysVersion);
		json.put("sdkVersion", sdkVersion);
		json.put("deviceName", deviceName);
		json.put("deviceModel", deviceModel);
		json.put("umid_token", umid_token);

		BridgeResult br = new BridgeResult();
		br.setData(json);
		callbackContext.success(br);
	}

	/**
	 * Gateway API request
	 * @param arg arg
	 * @param callbackContext Plugin Callback
	 */
	@IWBPluginAnno(runOnUIThread=false)
	public void gwapi(String arg, CallbackContext callbackContext) {
		// An empty method fails with QAP_INVALID_PARAM. Otherwise the biz values are sent as
		// strings in a POST through netProvider on the calling thread.
		JSONObject param = JSONObject.parseObject(arg);
		String method = param.getString("method");
		if (!TextUtils.isEmpty(method)) {
			BridgeResult br = new BridgeResult();
			Map<String, String> params = new HashMap<String, String>();
			JSONObject jsonObject = param.getJSONObject("biz");
			if (jsonObject != null) {
				for (String key : jsonObject.keySet()) {
					params.put(key, jsonObject.get(key).toString());
				}
			}
			String spaceId = this.mPageContext.getSpaceId();
			IAccount account = this.mAccountManager.getAccount(spaceId);
			APIResult result = this.netProvider.requestWGApi(account, method,
					Request.HttpMethod.POST, params, null);
			// The presence of a JSON result decides between data and error fields; br.isSuccess
			// then picks the callback.
			if (result.getJsonResult() != null) {
				br.setData(JSONObject.parseObject(result.getJsonResult().toString()));
			} else {
				br.setErrorCode(result.getErrorCode());
				br.setErrorMsg(result.getErrorString());
			}
			if (br.isSuccess()) {
				callbackContext.success(br);
			} else {
				callbackContext.fail(br);
			}
		} else {
			BridgeResult br = new BridgeResult();
			br.setErrorCode("QAP_INVALID_PARAM");
			br.setErrorMsg("method is null");
			callbackContext.fail(br);
		}
	}

	private void callApi(String method, String param, CallbackContext callbackContext) {
		// Maps the method to a key, creates the sub-API on first use, then calls its public method
		// of the same name taking String and CallbackContext by reflection. For example, "audio"
		// becomes key "device" and then ApiDevice.audio(arg, callback).
		String key = parseKey(method);
		ApiPlugin plugin = mPlugins.get(key);
		if (plugin == null) {
			if ("vpageRefresh".equals(key))
				plugin = new Apivpage();
			else if ("addressBookPick".equals(key))
				plugin = new ApiContacts();
			else if ("device".equals(key))
				plugin = new ApiDevice();
			else if ("fmSubscribe".equals(key))
				plugin = new ApiFM();
			else if ("apilog".equals(key))
				plugin = new ApiLogger();
			else if ("notification".equals(key))
				plugin = new ApiNotification();
			else if ("listener".equals(key))
				plugin = new ApiListener();
			else {
				// Keys with no known sub-API fail with QAP_API_NOT_FOUND, and nothing is cached
				// for them.
				BridgeResult br = new BridgeResult();
				br.setErrorCode("QAP_API_NOT_FOUND");
				callbackContext.fail(br);
				return;
			}
			// The sub-API is initialized before it is cached, so every entry in mPlugins has been
			// initialized.
			plugin.initialize(mContext, mPageContext);
			mPlugins.put(key, plugin);
		}

		try {
			Method apiMethod = plugin.getClass().getMethod(method, String.class, CallbackContext.class);
			apiMethod.invoke(plugin, param, callbackContext);
		} catch (Exception ex) {
			ex.printStackTrace();
			BridgeResult br = new BridgeResult();
			br.setErrorCode("QAP_FAILURE");
			br.setErrorMsg(ex.getMessage());
			callbackContext.fail(br);
		}
	}

	@IWBPluginAnno
	public void jSBroadcast(String arg, CallbackContext callbackContext) {
	}

	@IWBPluginAnno
	public void addressBookPick(String arg, CallbackContext callbackContext) {
		callApi("addressBookPick", arg, callbackContext);
	}

	@IWBPluginAnno(runOnUIThread = true)
	public void audio(String arg, CallbackContext callbackContext) {
		callApi("audio", arg, callbackContext);
	}

	@IWBPluginAnno
	public void pay(String arg, CallbackContext callbackContext) {
	}

	@IWBPluginAnno
	public void uploadFeedbackAttach(String arg, CallbackContext callbackContext) {
	}

	@IWBPluginAnno(runOnUIThread = true)
	public void camera(String arg, CallbackContext callbackContext) {
		callApi("camera", arg, callbackContext);
	}

	@IWBPluginAnno
	public void chat(String arg, CallbackContext callbackContext) {
		JSONObject json = JSONObject.parseObject(arg);
		// chatNick is trimmed, the whole argument is copied into the bundle, and talker, conv_type
		// and the account's long nick are added before the im_chat page opens.
		String talkerNick = json.getString("chatNick");
		if (StringUtils.isNotBlank(talkerNick)) {
			talkerNick = talkerNick.trim();
		}
		Bundle data = ArgumentsUtils.jsonObjectToBundle(json);
		IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
		if (account != null) {
			data.putString("talker", talkerNick);
			data.putInt("conv_type", 1);//single chat
			data.putString("key_account_id", account.getLongNick());
			UIPageRouter.startActivity(mContext, "im_chat", data);
			callbackContext.success(new BridgeResult());
		} else {
			callbackContext.fail(new BridgeResult());
		}

	}

	@IWBPluginAnno
	public void ui(String arg, CallbackContext callbackContext) {
		// The request code is saved under "ui" so that onActivityResult can return the page's
		// RESPONSE. With no account nothing is started and the callback is not answered.
		int requestCode = saveRequest("ui");
		JSONObject json = JSONObject.parseObject(arg);
		Bundle data = ArgumentsUtils.jsonObjectToBundle(json);
		IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
		if (account != null) {
			if (StringUtils.equals(json.getString("uiname"), "changePrice")) {
				H5UIActivity.startForResult((Activity) mContext, data, requestCode, account.getUserId());
			} else {
				H5UIActivity.startForResult((Activity) mContext, data, requestCode, account.getUserId());
			}
		}
	}

	@IWBPluginAnno(runOnUIThread = true)
	public void vpageRefresh(String arg, CallbackContext callbackContext) {
		callApi("vpageRefresh", arg, callbackContext);
	}

	@IWBPluginAnno
	public void fmSubscribe(String arg, CallbackContext callbackContext) {
		callApi("fmSubscribe", arg, callbackContext);
	}

	private void callerApi(String event, String param, CallbackContext callbackContext) {
		// Wraps the argument into caller's format; for example, itemDetail with {"id":1} becomes
		// {"event":"itemDetail","biz":{"id":1}}.
		JSONObject json = new JSONObject();
		json.put("event", event);
		json.put("biz", JSONObject.parse(param));
		caller(json.toJSONString(), callbackContext);
	}

	@IWBPluginAnno
	public void itemDetail(String arg, CallbackContext callbackContext) {
		callerApi("itemDetail", arg, callbackContext);
	}

	@IWBPluginAnno
	public void itemList(String arg, CallbackContext callbackContext) {
		callerApi("itemList", arg, callbackContext);
	}

	@IWBPluginAnno
	public void tradeDetail(String arg, CallbackContext callbackContext) {
		callerApi("tradeDetail", arg, callbackContext);
	}

	@IWBPluginAnno
	public void tradeList(String arg, CallbackContext callbackContext) {
		callerApi("tradeList", arg, callbackContext);
	}

	@IWBPluginAnno
	public void pluginPerformanceUacLog(String arg, CallbackContext callbackContext) {
		callApi("pluginPerformanceUacLog", arg, callbackContext);
	}

	@IWBPluginAnno
	public void needPluginPerformanceUac(String arg, CallbackContext callbackContext) {
		callApi("needPluginPerformanceUac", arg, callbackContext);
	}

	@IWBPluginAnno
	public void pluginWdmUacLog(String arg, CallbackContext callbackContext) {
		callApi("pluginWdmUacLog", arg, callbackContext);
	}

	@IWBPluginAnno
	public void notification(String arg, CallbackContext callbackContext) {
		callApi("notification", arg, callbackContext);
	}

	@IWBPluginAnno(runOnUIThread = true)
	public void registerListener(String arg, CallbackContext callbackContext) {
		callApi("registerListener", arg, callbackContext);
	}

	@IWBPluginAnno(runOnUIThread = true)
	public void unregisterListener(String arg, CallbackContext callbackContext) {
		callApi("unregisterListener", arg, callbackContext);
	}

	/**
	 * transform multi api method to generic key
	 * @param method api method
	 * @return key
	 */
	private String parseKey(String method) {
		// For example, registerListener maps to "listener" and pluginWdmUacLog to "apilog"; names
		// without a mapping, such as "notification", are their own key.
		String key = method;
		if (method.equals("camera") || method.equals("audio"))
			key = "device";
		else if (method.equals("pluginWdmUacLog") || method.equals("needPluginPerformanceUac") ||
				method.equals("pluginPerformanceUacLog"))
			key = "apilog";
		else if (method.equals("unregisterListener") || method.equals("registerListener"))
			key = "listener";
		return key;
	}

	@IWBPluginAnno
	public void sub_plugin(String arg, CallbackContext callbackContext) {
		JSONObject param = JSONObject.parseObject(arg);
		String targetArticleCode = param.getString("target_article_code");
		// A blank target_article_code fails with data "param invalid". Otherwise the fwDetail
		// protocol is executed without a listener, and success is reported right after execute
		// returns.
		if (StringUtils.isBlank(targetArticleCode)) {
			BridgeResult br = new BridgeResult();
			br.setData("param invalid");
			callbackContext.fail(br);
		} else {
			try {
				IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
				org.json.JSONObject serviceDetailParamJson = new org.json.JSONObject();
				serviceDetailParamJson.put("serviceCode", targetArticleCode);
				Uri serviceDetailParam = UniformUri.buildProtocolUri(
						"fwDetail",
						serviceDetailParamJson.toString(),
						"qn.mobileCommon.0.0"
				);
				this.uniformUriExecuteHelper.execute(serviceDetailParam,
						UniformCallerOrigin.QN, account.getUserId(),
						null
				);
				callbackContext.success(new BridgeResult());
			} catch (Exception e) {
			LogUtil.e("",e.getMessage());
			BridgeResult br = new BridgeResult();
			br.setErrorCode("QAP_FAILURE");
			br.setErrorMsg(e.getMessage());
			callbackContext.fail(br);
			}
		}
	}


	/**
	 * Adapts MTOP callbacks to the bridge callback. Bodies are parsed as JSON, errors carry the
	 * MTOP return code and message, and any exception while handling ends in handleError.
	 */
	public static class CustomMTOPListener implements IRemoteBaseListener {
		private CallbackContext mCallbackContext = null;
		private String mApi = "";

		public CustomMTOPListener(CallbackContext callbackContext, String api) {
			mCallbackContext = callbackContext;
			mApi = api;
		}

		@Override
		public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object mtopContext) {
			try {
				// A body that does not parse, or a null response, throws and is reported through
				// handleError as QAP_FAILURE.
				JSONObject json = JSONObject.parseObject(new String(response.getBytedata()));
				BridgeResult br = new BridgeResult();
				br.setData(json);
				mCallbackContext.success(br);
				if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
					IWBLogUtils.d("请求MTOP API(成功)" + json.toJSONString());
				} else {
					IWBLogUtils.d("请求MTOP API(成功)");
				}
			} catch (Exception e) {
				handleError(requestType, response, mtopContext, e);
			}
		}

		@Override
		public void onError(int requestType, MtopResponse response, Object mtopContext) {
			try {
				JSONObject json = JSONObject.parseObject(new String(response.getBytedata()));
				BridgeResult br = new BridgeResult();
				br.setErrorCode(response.getRetCode());
				br.setErrorMsg(response.getRetMsg());
				br.setData(json);
				mCallbackContext.fail(br);
				String errorMessage = String.format("请求MTOP API(失败): { api:%s, response:%s}", mApi, br.toString());
				IWBLogUtils.e(errorMessage);
			} catch (Exception e) {
				handleError(requestType, response, mtopContext, e);
			}
		}

		@Override
		public void onSystemError(int requestType, MtopResponse mtopResponse, Object mtopContext) {
			// System errors are reported exactly like business errors.
			onError(requestType, mtopResponse, mtopContext);
		}

		void handleError(int requestType, MtopResponse response, Object mtopContext,
						 Exception e) {
			BridgeResult br = new BridgeResult();
			br.setErrorCode("QAP_FAILURE");
			if (e != null) {
				// Appending "" turns a null exception message into the text "null".
				br.setErrorMsg(e.getMessage() + "");
			} else if (response != null) {
				br.setErrorMsg(response.getRetMsg());
			}
			mCallbackContext.fail(br);
			String errorMessage = String.format("请求MTOP API(失败): { api:%s, response:%s}", mApi, br.toString());
			IWBLogUtils.e(errorMessage);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lifecycle events reach only the sub-APIs created so far, after the superclass has
		// handled them.
		for (ApiPlugin plugin : mPlugins.values()) {
			plugin.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		for (ApiPlugin plugin : mPlugins.values()) {
			plugin.onResume();
		}
	}

	/**
	 * Reads the RESPONSE extra as JSON; when it is blank, all extras are gathered under "success".
	 * A result with "fail" or "error" fails with its code, or QAP_FAILURE, and its msg. For
	 * example, {"error":"x","msg":"m"} fails with data "x".
	 */
	private void handleProtocol(CallbackContext callbackContext, Intent data, int resultCode) {
		Bundle bundle = null;
		String response = null;
		JSONObject result = null;
		BridgeResult br = new BridgeResult();
		String messageKey = "RESPONSE";
		if (data != null) {
			response = data.getStringExtra(messageKey);
			if (StringUtils.isBlank(response)) {
				bundle = data.getExtras();
				if (bundle != null) {
					JSONObject jsonObj = new JSONObject();
					Iterator<String> keys = bundle.keySet().iterator();
					String key;
					while (keys.hasNext()) {
						key = keys.next();
						jsonObj.put(key, bundle.get(key));
					}
					result = new JSONObject();
					result.put("success", jsonObj);
				}
			} else {
				// Text that cannot be parsed leaves result null and is later returned as a plain
				// string success.
				if (!TextUtils.isEmpty(response)) {
					try {
						result = JSONObject.parseObject(response);
					} catch (Exception e) {
						LogUtil.w(sTAG, "parse json object for caller failed!", e);
					}
				}
			}
		}
		if (result == null) {
			if (!TextUtils.isEmpty(response)) {
				br.setData(response);
				callbackContext.success(br);
			} else {
				// No intent, or no usable extras, fails with data "unknow".
				br.setData("unknow");
				br.setErrorCode("QAP_FAILURE");
				callbackContext.fail(br);
			}

		} else if (result.containsKey("fail")) {
			br.setData(result.get("fail"));
			br.setErrorMsg(result.getString("msg"));
			br.setErrorCode(!TextUtils.isEmpty(result.getString("code")) ? result.getString("code") : "QAP_FAILURE");
			callbackContext.fail(br);
		} else if (result.containsKey("error")) {
			br.setData(result.get("error"));
			br.setErrorMsg(result.getString("msg"));
			br.setErrorCode(!TextUtils.isEmpty(result.getString("code")) ? result.getString("code") : "QAP_FAILURE");
			callbackContext.fail(br);
		} else if (result.containsKey("success")) {
			String jsonResult = formatResult(result.toJSONString());
			try {
				// getJSONObject throws when success holds a non-object value such as a string, and
				// the catch then returns it as text.
				br.setData(JSONObject.parseObject(jsonResult).getJSONObject("success"));
			} catch (Exception e) {
				br.setData(JSONObject.parseObject(jsonResult).getString("success"));
			}
			callbackContext.success(br);
		} else {
			String jsonResult = formatResult(result.toJSONString());
			br.setData(JSONObject.parseObject(jsonResult));
			callbackContext.success(br);
		}

	}

	@Override
	public void onActivityResult(CallbackContext callbackContext, String action, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(callbackContext, action, requestCode, resultCode, data);
		// protocolObserver sees every result first, and its answer decides whether "caller"
		// results still need handleProtocol.
		boolean isProtocol = protocolObserver.onActivityResult(requestCode, resultCode, data);

		IAccount account = accountManager.getAccount(this.mPageContext.getSpaceId());
		if ("scan".equals(action)) {
			BridgeResult br = new BridgeResult();
			if (resultCode == Activity.RESULT_OK) {
				// 处理扫描结果（在界面上显示）
				JSONObject json = new JSONObject();
				// The scan result has its URL scene removed before it is returned as data.
				json.put("data", Utils.removeUrlScene(data.getStringExtra("SCAN_RESULT")));
				// 获取codetype为qr=1，oned_barcode=2
				int qrOrBar = data.getIntExtra("SCAN_TYPE", -1);
				// 获取子类型
				int oneCodeType = data.getIntExtra("SCAN_SUB_TYPE", -1);
				// Traced from the checks: SCAN_TYPE 0 gives BAR, 1 gives QR, and 2 gives BAR only
				// with sub type 16 or 32; anything else gives OTHER.
				if (qrOrBar == CodeType.BAR || (qrOrBar == CodeType.Express && (oneCodeType == CodeType.CODE39 || oneCodeType ==  CodeType.CODE128))) {
					// EXPRESS_CODE 对应Bar
					json.put("type", "BAR");
				}else if (qrOrBar == CodeType.QR) {
					json.put("type", "QR");
				} else {
					json.put("type", "OTHER");
				}
				br.setData(json);
				callbackContext.success(br);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				br.setErrorCode("QAP_CANCELED");
				br.setErrorMsg(AppContext.getInstance().getContext()
						.getString(R.string.operator_canceled));
				callbackContext.fail(br);
			} else {
				br.setErrorCode("QAP_FAILURE");
				// For example, result code 5 fails with the message "{activityResultCode:5 }".
				String fmt = "{activityResultCode:" + resultCode + " }";
				br.setErrorMsg(fmt);
				callbackContext.fail(br);
			}
		} else if ("caller".equals(action)) {
			if (!isProtocol) {
				handleProtocol(callbackContext, data, resultCode);
			}
		} else if ("ui".equals(action)) {
			// Only RESULT_OK answers the callback; RESPONSE is parsed as JSON or, failing that,
			// passed as text.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("RESPONSE");
				BridgeResult br = new BridgeResult();
				try {
					br.setData(JSONObject.parseObject(result));
				} catch (Exception e) {
					br.setData(result);
				}
				callbackContext.success(br);
			}
			return;
		} else {
			// For other actions the controller goes first. Without an account, or if the
			// controller did not handle the result, every cached sub-API receives it.
			boolean handled = false;
			if (null != account) {
				handled = h5PluginController.handResult(requestCode, resultCode, data, account.getUserId(), true);
			}
			
			if(!handled ){
				for (ApiPlugin plugin : mPlugins.values()) {
					plugin.onActivityResult(callbackContext, requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The observer is released before the sub-APIs are destroyed.
		protocolObserver.release();
		for (ApiPlugin plugin : mPlugins.values()) {
			plugin.onDestroy();
		}
	}

	/**
	 * Set and cleared only on hanlder's thread, by the code-12 dialog in api and its buttons.
	 */
	private boolean isPermissionDialogShowing = false;

	/**
	 * Registers the Top_Perf measure "time" with the api, appKey, url and errorCode dimensions the
	 * first time api tracks a call.
	 */
	private void initMonitor() {
		if (isMonitorInit) {
			return;
		} else {
			isMonitorInit = true;
			QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet();
			dimensionSet.addDimension("api");
			dimensionSet.addDimension("appKey");
			dimensionSet.addDimension("url");
			dimensionSet.addDimension("errorCode");

			IpcTrackUtilWrapper.register("Page_Plugin", "Top_Perf", new QNTrackMeasure("time"), dimensionSet);

		}
	}

	/**
	 * Prefix checked in caller to take the account from the page URL's selfLoginId parameter.
	 */
	private static final String PROFILE_URL = "https://member.example/apps/profile/page.html";

	public static String loginId2EnAliIntLongId(String longLoginId) {
		// A null or empty id is returned unchanged, and an id that already has the prefix is not
		// trimmed; for example, " abc " becomes "enaliintabc".
		if (!TextUtils.isEmpty(longLoginId) && !longLoginId.startsWith("enaliint")) {
			longLoginId = "enaliint" + longLoginId.trim();
		}
		return longLoginId;
	}

	/**
	 * Inner class, so it reads the enclosing tag. Every protocol header map it returns carries
	 * x-traffic-stat as QAP_TOP's value plus tag, even when the superclass gives null.
	 */
	public class QAPPluginBatchTopApiRequest extends PluginBatchTopApiRequest {
		private int callerFrom;

		public QAPPluginBatchTopApiRequest(TopAndroidClient pluginClient,
										   TopAndroidClient jdyClient, CallbackContext callbackContext) {
			super(pluginClient, jdyClient);
			// The caller origin comes from the callback's getFrom, or 3 when there is no callback.
			this.callerFrom = callbackContext != null ? callbackContext.getFrom() : 3;
		}

		@Override
		protected Map<String, String> getProtocolHeaders(String method) {
			Map<String, String> headers = super.getProtocolHeaders(method);
			if (headers == null) {
				headers = new HashMap<String, String>();
			}
			headers.put("x-traffic-stat", String.valueOf(TrafficConstants.TrafficModule.QAP_TOP.getValue() + tag));
			return headers;
		}
	}
}
