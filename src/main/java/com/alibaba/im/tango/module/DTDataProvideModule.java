/*
 * Keeps a registry of JSON data providers created on request from Flutter and keyed by a hex id,
 * and exposes them through create, fetch, observe and destroy calls. createProvider builds a
 * provider on a background task for the module's own ali id and login id, then replies with its
 * id. destroyProvider, fetchBriefData, fetchData, observeProvider and unobserveProvider look that
 * id up in mProviders and reply with an error when it is unknown or maps to null. Fetch results
 * and change events are wrapped with JsCallbackUtils. Observed changes are posted as Flutter
 * events named with CHANGED_EVENT_PREFIX plus the id, and destroy releases every provider and
 * empties the map.
 */
package com.alibaba.im.tango.module;

import android.alibaba.track.base.model.TrackFrom;
import android.nirvana.core.async.Async;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.im.tango.provider.BaseJsonProvider;
import com.alibaba.icbu.tango.provider.JsonPatchItem;
import com.alibaba.im.tango.provider.JsonProviderFactory;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.openatm.util.ImLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provider 的创建、拉取、监听与销毁
 */
public class DTDataProvideModule extends DTBaseModule {
    private static final String TAG = "DataProvideModule";
    /**
     * 是否开启模型优化
     */
    public static boolean isModelOptimizeEnable;
    /**
     * Provider 数据变更事件前缀
     */
    public static final String CHANGED_EVENT_PREFIX = "tango.data.changed.";
    /**
     * providerId 与 Provider 的映射
     */
    private final HashMap<String, BaseJsonProvider> mProviders = new HashMap<>();


    /**
     * 创建 Provider
     *
     * @param providerName provider名称
     * @param params       通用参数
     */
    public void createProvider(String providerName, final Map<String, Object> params, final DTModuleCallback callback) {
        // Both ids are resolved on the calling thread before the background task starts, so the
        // factory receives fixed values. Any lookup and caching the getters do happens here.
        final String mSelfAliId = getSelfAliId();
        final String mSelfLoginId = getSelfLoginId();

        // The factory returns null for a name it cannot build, and that case is reported as
        // "unknown provider name".
        Async.on(() -> JsonProviderFactory.getInstance().create(providerName, mSelfLoginId, mSelfAliId)).success(jsonProvider -> {
            if (jsonProvider != null) {
                // The id is the provider's identity hash in hex. For example, identity hash
                // 123456789 gives "75bcd15", which Flutter must pass back on every later call.
                final String providerId = Integer.toHexString(System.identityHashCode(jsonProvider));
                mProviders.put(providerId, jsonProvider);

                new StringBuilder().append("createProvider:providerId:").append(providerId).append(" mAliId:").append(jsonProvider.getSelfAliId());

                if (callback != null) {
                    callback.invoke(JsCallbackUtils.buildCallbackData(providerId));
                }
            } else {
                if (callback != null) {
                    callback.invoke(JsCallbackUtils.buildCallbackError("", "unknown provider name"));
                }
            }
        }).fireDbAsync();

    }


    /**
     * 销毁模块<br>
     * 用于容器销毁时释放资源
     */
    @Override
    public void destroy() {
        // Releases every registered provider and then clears the map, so any later call with an
        // old id gets the invalid-providerId error. Also reached through the inherited finalize.
        if (!mProviders.isEmpty()) {
            Iterator<BaseJsonProvider> iterator = mProviders.values().iterator();
            while (iterator.hasNext()) {
                BaseJsonProvider jsonProvider = iterator.next();
                if (jsonProvider != null) {
                    jsonProvider.destroy();
                }
            }
            mProviders.clear();
        }
    }

    /**
     * 销毁 {@link BaseJsonProvider}
     * <p>
     * providerId 注册返回的id<br>
     */
    public void destroyProvider(String providerId, final DTModuleCallback callback) {
        // A missing key and a key mapped to null give the same error. On success the provider is
        // destroyed before it is removed, and the reply carries null data.
        if (mProviders.containsKey(providerId)) {

            final BaseJsonProvider provider = mProviders.get(providerId);

            if (provider != null) {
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

    /**
     * 拉取 Provider 对应的简要数据
     *
     * @param providerId
     * @param params
     * @param jsCallback
     */
    public void fetchBriefData(final String providerId, final Map<String, Object> params, final DTModuleCallback jsCallback) {
        // Delegates to the provider's fetchBriefData and turns its result or its error code and
        // reason into the callback payload. Progress updates are ignored.
        if (mProviders.containsKey(providerId)) {
            BaseJsonProvider jsonProvider = mProviders.get(providerId);
            if (jsonProvider != null) {
                jsonProvider.fetchBriefData(params, new BaseJsonProvider.Callback<Object>() {

                    // The provider's code and reason are passed through unchanged as the error
                    // code and message.
                    @Override
                    public void onException(String s, String s1) {
                        if (ImLog.debug()) {
                            ImLog.eConv(TAG, "fetchBriefData onException. code=" + s + ",reason=" + s1 + ",providerId=" + providerId);
                        }
                        if (jsCallback != null) {
                            jsCallback.invoke(JsCallbackUtils.buildCallbackError(s, s1));
                        }
                    }

                    @Override
                    public void onSuccess(Object result, Map<String, String> extras) {
                        if (ImLog.debug()) {
                            ImLog.dConv(TAG, "fetchBriefData onSuccess. providerId=" + providerId);
                        }
                        if (jsCallback != null) {
                            Map<String, Object> recordMap = JsCallbackUtils.buildCallbackData(result, extras);
                            if (extras != null) {
                                extras.put("imChannel", "dt");
                            }
                            jsCallback.invoke(recordMap);
                        }
                    }

                    @Override
                    public void onProgress(Object result, int progress) {

                    }
                }, new TrackFrom("DtDataProvideFetchBrief"));

            } else {
                // This message differs from the unknown-id case below, so Flutter-side logs can
                // tell a null entry from an id that was never registered.
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "fetchBriefData no jsonProvider. providerId=" + providerId);
                }
                if (jsCallback != null) {
                    jsCallback.invoke(JsCallbackUtils.buildCallbackError("", "no jsonProvider providerId=" + providerId));
                }
            }
        } else {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "fetchBriefData invalid providerId. providerId=" + providerId);
            }
            if (jsCallback != null) {
                jsCallback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId providerId=" + providerId));
            }
        }
    }

    /**
     * 拉取 Provider 对应数据
     *
     * @see DTDataProvideModule#fetchBriefData
     */
    public void fetchData(final String providerId, final Map<String, Object> params, final DTModuleCallback jsCallback) {
        // Same lookup and error handling as fetchBriefData, except that both failure cases reply
        // with the plain "invalid providerId" message.
        if (mProviders.containsKey(providerId)) {

            BaseJsonProvider jsonProvider = mProviders.get(providerId);

            if (jsonProvider != null) {
                jsonProvider.fetch(params, new BaseJsonProvider.Callback<Object>() {

                    @Override
                    public void onException(String s, String s1) {
                        if (ImLog.debug()) {
                            ImLog.eConv(TAG, "fetchData onException. code=" + s + ",reason=" + s1);
                        }
                        if (jsCallback != null) {
                            jsCallback.invoke(JsCallbackUtils.buildCallbackError(s, s1));
                        }
                    }

                    @Override
                    public void onSuccess(Object result, Map<String, String> extras) {
                        if (ImLog.debug()) {
                            ImLog.dConv(TAG, "fetchData onSuccess");
                        }
                        if (jsCallback != null) {
                            // Extras are tagged with imChannel "dt" before the payload is built
                            // from them. A null extras map is passed along untagged.
                            if (extras != null) {
                                extras.put("imChannel", "dt");
                            }
                            Map<String, Object> recordMap = JsCallbackUtils.buildCallbackData(result, extras);
                            jsCallback.invoke(recordMap);
                        }
                    }

                    @Override
                    public void onProgress(Object result, int progress) {

                    }
                }, new TrackFrom("DtDataProvideFetchBrief"));
            } else {
                if (jsCallback != null) {
                    jsCallback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
                }
            }

        } else {
            if (jsCallback != null) {
                jsCallback.invoke(JsCallbackUtils.buildCallbackError("", "invalid providerId"));
            }
        }
    }

    /**
     * 监听 {@link BaseJsonProvider} 的改动事件
     *
     * @param providerId
     */
    public void observeProvider(final String providerId, final DTModuleCallback callback) {
        // Installs a change listener on the provider and replies with the event name Flutter
        // should subscribe to. For example, providerId "75bcd15" gives
        // "tango.data.changed.75bcd15".
        if (mProviders.containsKey(providerId)) {

            BaseJsonProvider jsonProvider = mProviders.get(providerId);

            if (jsonProvider != null) {
                final String eventId = CHANGED_EVENT_PREFIX + providerId;

                jsonProvider.setChangedListener(new BaseJsonProvider.ChangedListener() {

                    @Override
                    public void onChanged(final List<JsonPatchItem> items, final String conversationVersion) {
                        // Null or empty patch lists are dropped, so an event is posted only when
                        // there is at least one JsonPatchItem. The conversation version rides
                        // along in extras.
                        if (items != null && items.size() > 0) {
                            Map<String, String> extras = new HashMap<>();
                            extras.put("conversationVersion", conversationVersion);
                            FlutterInterface.getInstance().postFlutterEvent(eventId, JsCallbackUtils.buildCallbackData(items, extras));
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

    /**
     * 解除监听 {@link BaseJsonProvider} 的每次改变
     */
    public void unobserveProvider(final String providerId, final DTModuleCallback callback) {
        if (mProviders.containsKey(providerId)) {

            BaseJsonProvider jsonProvider = mProviders.get(providerId);

            if (jsonProvider != null) {
                // Setting a null listener stops events, but the provider stays registered and can
                // be observed again with the same id.
                jsonProvider.setChangedListener(null);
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
