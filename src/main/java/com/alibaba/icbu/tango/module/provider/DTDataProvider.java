/*
 * Weex module that lets JS create JSON data providers by name and then address them by a hex id to
 * observe, unobserve or destroy them. createProvider asks JsonProviderFactory for an instance and
 * registers it in mProviders. Every later call looks the id up there and answers through the JS
 * callback, with an "invalid providerId" error for ids not in the map. observeProvider attaches a
 * listener that turns each non-empty patch list into a global Weex event, so JS must create a
 * provider before it can observe it. destroy tears down every registered provider when the module
 * itself is destroyed.
 */
package com.alibaba.icbu.tango.module.provider;

import android.util.Log;

import com.alibaba.icbu.tango.provider.BaseJsonProvider;
import com.alibaba.icbu.tango.provider.JsonPatchItem;
import com.alibaba.icbu.tango.provider.JsonProviderFactory;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTDataProvider extends WXModule implements Destroyable {

	private static final String TAG = "tango_DTDataProvider";

	/**
	 * Live providers keyed by the hex id handed to JS; entries leave only through destroyProvider
	 * or destroy.
	 */
	private final HashMap<String, BaseJsonProvider> mProviders = new HashMap<>();

	public static final String CHANGED_EVENT_PREFIX = "tango.data.changed.";

	@Override
	public void destroy() {
		if (!mProviders.isEmpty()) {
			for (BaseJsonProvider itemProvider : mProviders.values()) {
				if (itemProvider != null) {
					itemProvider.destroy();
				}
			}
			// Clearing after destroying makes any later call with an old id fail as an invalid
			// providerId.
			mProviders.clear();
		}
	}

	@JSMethod(uiThread = true)
	public void createProvider(String providerName, Map<String, String> options, JSCallback callback) {
		if (TangoLog.isLogging) {
			Log.d(TAG, "createProvider: ");
		}

		BaseJsonProvider provider = JsonProviderFactory.getInstance().create(providerName, options);
		if (provider != null) {
			// The id is the provider's identity hash in lowercase hex, so an identity hash of 255
			// gives "ff"; put replaces any provider already stored under that id.
			String providerID = Integer.toHexString(System.identityHashCode(provider));
			mProviders.put(providerID, provider);

			if (callback != null) {
				callback.invoke(JsCallbackUtils.buildCallbackData(providerID));
			}
		} else {
			if (callback != null) {
				// A null from the factory means it produced nothing for this name, so JS gets an
				// error instead of an id.
				callback.invoke(JsCallbackUtils.buildCallbackError("", "unknown provider name"));
			}
		}
	}

	@JSMethod(uiThread = true)
	public void destroyProvider(String providerId, JSCallback callback) {
		if (TangoLog.isLogging) {
			Log.d(TAG, "destroyProvider: ");
		}

		if (mProviders.containsKey(providerId)) {
			BaseJsonProvider provider = mProviders.get(providerId);
			if (provider != null) {
				// The provider is destroyed before its entry is removed, and the callback then
				// gets callback data wrapping null.
				provider.destroy();
				mProviders.remove(providerId);

				if (callback != null) {
					callback.invoke(JsCallbackUtils.buildCallbackData(null));
				}
			} else {
				if (callback != null) {
					callback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
				}
			}
		} else {
			if (callback != null) {
				callback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
			}
		}
	}

	@JSMethod(uiThread = true)
	public void fetchData(String providerName, Map<String, String> options, JSCallback callback) {
		if (TangoLog.isLogging) {
			Log.d(TAG, "fetchData: ");
		}
	}

	@JSMethod(uiThread = true)
	public void observeProvider(final String providerId, JSCallback callback) {
		if (TangoLog.isLogging) {
			Log.d(TAG, "observeProvider: ");
		}

		if (mProviders.containsKey(providerId)) {
			BaseJsonProvider provider = mProviders.get(providerId);
			if (provider != null) {
				// Event name JS must listen for, returned in the callback below; for example, id
				// "ff" gives "tango.data.changed.ff".
				final String eventId = CHANGED_EVENT_PREFIX + providerId;
				provider.setChangedListener(new BaseJsonProvider.ChangedListener() {
					@Override
					public void onChanged(List<JsonPatchItem> patches) {
						// Null or empty patch lists fire no event. The instance field is read when
						// a change arrives, not at registration, and the event is skipped when it
						// is null.
						if (patches != null && patches.size() > 0) {
							if (mWXSDKInstance != null) {
								mWXSDKInstance.fireGlobalEventCallback(eventId, JsCallbackUtils.buildCallbackData(patches));
							}
						}
					}
				});

				if (callback != null) {
					callback.invoke(JsCallbackUtils.buildCallbackData(eventId));
				}
			} else {
				if (callback != null) {
					callback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
				}
			}

		} else {
			if (callback != null) {
				callback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
			}
		}
	}

	@JSMethod(uiThread = true)
	public void unobserveProvider(String providerId, JSCallback callback) {
		if (TangoLog.isLogging) {
			Log.d(TAG, "unobserveProvider: ");
		}

		if (mProviders.containsKey(providerId)) {
			BaseJsonProvider provider = mProviders.get(providerId);
			if (provider != null) {
				// Setting a null listener stops further change events for this id, while the
				// provider itself stays registered.
				provider.setChangedListener(null);

				if (callback != null) {
					callback.invoke(JsCallbackUtils.buildCallbackData(null));
				}
			} else {
				if (callback != null) {
					callback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
				}
			}
		} else {
			if (callback != null) {
				callback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
			}
		}
	}

}
