/*
 * Connects a Flutter method channel named "alisourcing_business" to native app services: locale
 * and currency formatting, sharing, search history, feedback surveys, P4P click reporting,
 * recommendation caches, user-behaviour signals and a SKU editing panel. onMethodCall compares the
 * method name against a fixed chain of strings and hands the call to a helper, which answers the
 * Result either at once or from an async callback. The SKU panel and address change instead keep
 * the Result in a field and answer it later, from onActivityResult or from a local broadcast
 * caught by skuEditBroadCast, so only the latest such pending call can be answered. The activity
 * field is set and cleared by the ActivityAware callbacks, and getActivity falls back to
 * FlutterBoost's current activity while it is null.
 */
package com.alibaba.alisourcing_business;

import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.DeviceUtil;
import android.alibaba.support.util.P4PUrlBuilder;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.android.intl.product.base.interfaces.SearchInterface;
import com.alibaba.android.intl.product.base.pojo.BuyNowSKUAttr;
import com.alibaba.android.intl.product.base.pojo.BuyNowSKUValue;
import com.alibaba.android.intl.product.base.pojo.SkuUpdateInputModel;
import com.alibaba.android.intl.product.base.pojo.SkuUpdateOutputModel;
import com.alibaba.android.intl.querylego.homeshade.QLHomeShadeManager;
import com.alibaba.android.intl.querylego.model.QLQueryItemModel;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.intl.android.i18n.base.I18nInterface;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.lordaeron.model.RecommendModulePreloadModel;
import com.alibaba.intl.android.lordaeron.model.RecommendScenePreloadGalleryModel;
import com.alibaba.intl.android.lordaeron.model.RecommendTemplatePreloadModel;
import com.alibaba.intl.android.lordaeron.service.tool.RecommendProductCacheService;
import com.alibaba.intl.android.lordaeron.service.tool.RecommendScenePreloadService;
import com.alibaba.intl.android.lordaeron.service.tool.RecommendTemplateCacheService;
import com.alibaba.intl.android.network.HttpClient;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.network.http.io.ConnectUrl;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.notification.base.NotificationInterface;
import com.alibaba.intl.android.rate.base.RateInterface;
import com.alibaba.intl.android.timecaverns.TCCenter;
import com.alibaba.intl.android.timecaverns.TimeCavernsV2;
import com.alibaba.intl.android.timecaverns.define.TCDefine;
import com.alibaba.intl.android.timecaverns.model.stream.TCStreamNodeModel;
import com.alibaba.intl.android.timecaverns.model.stream.TCStreamQueryModel;
import com.alibaba.intl.android.timecaverns.service.TCABTestService;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two registration paths exist: registerWith for the Registrar API and onAttachedToEngine for the
 * binding API, and each creates its own channel and handler. An instance made by registerWith
 * never receives ActivityAware callbacks, so its activity field stays null and it is never added
 * as an activity result listener.
 */
public class AliSourcingBusinessPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Request code passed to jumpPageForResult when the SKU panel opens; onActivityResult reacts
     * only to results carrying this code and reports every other code as unhandled.
     */
    private static final int REQUEST_SKU = 1993;

    /**
     * These flags keep the shared receiver from being registered twice for the same action when
     * the panel or address page is opened repeatedly. onReceive clears both flags after it
     * unregisters.
     */
    private boolean skuUpdateIsRegistered;
    private boolean addressUpdateIsRegistered;

    private Activity activity;

    /**
     * Pending reply for showSkuEditPanel and changeAddress, answered later by onActivityResult,
     * handleSkuParams or handleAddressParams. Each new call of either kind replaces the stored
     * Result, and nothing here sets it back to null after a reply.
     */
    private MethodChannel.Result result;

    /**
     * Plugin registration.
     */
    public static void registerWith(Registrar registrar) {
        // Same channel name as onAttachedToEngine, so Dart code reaches the same handlers
        // whichever registration path ran.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "alisourcing_business");
        channel.setMethodCallHandler(new AliSourcingBusinessPlugin());
    }

    /**
     * The argument is read as seconds and multiplied by 1000L so the product is computed as a
     * long; for example 3,000,000 seconds becomes 3,000,000,000 ms, which would overflow an int
     * multiply. A missing timestamp or an empty formatted string yields "" rather than null.
     */
    private void formatDate(MethodCall methodCall, Result result) {
        Integer secondTimestamp = methodCall.argument("timestamp");
        if (secondTimestamp != null) {
            long timestamp = secondTimestamp * 1000L;
            String date = GlobalFormatUtil.formatDate(SourcingBase.getInstance().getApplicationContext(), timestamp);
            if (!TextUtils.isEmpty(date)) {
                result.success(date);
                return;
            }
        }
        result.success("");
    }

    /**
     * The format arrives through a callback, and the Result is answered inside it. A non-empty
     * format is wrapped as {"format": value}; an empty one sends null. The argument key is
     * "pattern", although the Dart method name is getDateFormat.
     */
    private void getDateTimeFormat(MethodCall methodCall, final Result result) {
        String type = methodCall.argument("pattern");
        LanguageInterface.getInstance().getDateTimeFormat(SourcingBase.getInstance().getApplicationContext(),
                type, format -> {
                    if (!TextUtils.isEmpty(format)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("format", format);
                        result.success(map);
                    } else {
                        result.success(null);
                    }

                });
    }

    /**
     * Sends null when no currency is selected or it is "USD", and also when the format DTO string
     * is empty. Otherwise it sends a nested object; with "EUR" selected the reply is
     * {"current":{"currencyCode":"EUR","format":<parsed DTO>}}. Because the DTO is parsed first,
     * it is embedded as a JSON object and not as an escaped string.
     */
    private void getCurrencyFormat(MethodCall methodCall, Result result) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        String currency = RateInterface.getInstance().getSelectCurrencySettings(context);
        if (TextUtils.isEmpty(currency) || TextUtils.equals(currency, "USD")) {
            result.success(null);
            return;
        }
        String formatJson = I18nInterface.getInstance().getCurrencyFormatDTO();
        if (TextUtils.isEmpty(formatJson)) {
            result.success(null);
            return;
        }

        JSONObject current = new JSONObject();
        current.put("currencyCode", currency);
        current.put("format", JSON.parse(formatJson));

        JSONObject object = new JSONObject();
        object.put("current", current);

        result.success(object);
    }

    /**
     * Transliterates the "param" text on the default queue and treats it as Latin when the
     * transliteration returns it unchanged. Replies are the strings "true" or "false", not
     * booleans. A failure inside the transliteration becomes "", and a queue error sends "false".
     * Arguments that are not a map get notImplemented.
     */
    private void isLatinAlphabets(MethodCall methodCall, Result result) {
        if (methodCall.arguments instanceof Map) {
            String in = (String) ((Map) methodCall.arguments).get("param");
            Async.on(() -> {
                try {
                    return LanguageInterface.getInstance().getIcu4jTransString(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }).success(out -> {
                if (TextUtils.equals(in, out)) {
                    result.success("true");
                } else {
                    result.success("false");
                }
            }).error(throwable -> result.success("false"))
                    .fire(Queues.obtainDefaultQueue());
        } else {
            result.notImplemented();
        }
    }

    private void getCountryIconUrl(MethodCall methodCall, Result result) {
        result.success(LanguageInterface.getInstance().getSelectedCountryModel(getActivity()).icon);
    }

    /**
     * Falls back to "USD" when no currency setting is stored, matching the USD default that
     * getCurrencyFormat treats as needing no custom format.
     */
    private void getLocalCurrency(MethodCall methodCall, Result result) {
        String localCurrency = RateInterface.getInstance().getSelectCurrencySettings(getActivity());
        result.success(TextUtils.isEmpty(localCurrency) ? "USD" : localCurrency);
    }

    /**
     * Keeps only the first two characters, so a three-letter value such as "fil" becomes "fi".
     * Null and values of two or fewer characters pass through unchanged.
     */
    private void getLocalLanguage(MethodCall methodCall, Result result) {
        String localLanguage = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        if (localLanguage != null && localLanguage.length() > 2) {
            localLanguage = localLanguage.substring(0, 2);
        }
        result.success(localLanguage);
    }

    /**
     * Reads the country from the default request parameters rather than the language settings,
     * falling back to "US" when it is empty.
     */
    private void getSelectedCountryCode(MethodCall methodCall, Result result) {
        Map<String, String> appParams = DefaultParamsUtil.getAppParams();
        String countryCode = appParams.get("countryCode");
        result.success(TextUtils.isEmpty(countryCode) ? "US" : countryCode);
    }

    private void isCurrentCurrencyPayable(MethodCall methodCall, Result result) {
        result.success(RateInterface.getInstance().isPayableCurrency(SourcingBase.getInstance().getApplicationContext()));
    }

    /**
     * The scene is parsed as an int. A missing or non-numeric value leaves it at 0 because the
     * parse exception is swallowed. The guide needs a support FragmentManager, so it is shown only
     * when the current activity is a FragmentActivity. The reply is null in every case, whether or
     * not a guide was shown.
     */
    private void checkAndShowNotificationOpenDialog(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.arguments instanceof Map) {
            String scene = (String) ((Map) methodCall.arguments).get("showSence");

            int iScene = 0;
            try {
                iScene = Integer.parseInt(scene);
            } catch (Exception e) {

            }
            Activity activity = getActivity();
            if (activity instanceof FragmentActivity) {
                NotificationInterface.getInstance().checkAndShowGuide(activity.getApplicationContext(), ((FragmentActivity) activity).getSupportFragmentManager(),
                        iScene);
            }
        }

        result.success(null);
    }

    /**
     * Returns false without answering the Result when the activity is not a FragmentActivity or
     * when the arguments are not a map. onMethodCall ignores the return value, so in those cases
     * the Dart call receives no reply.
     */
    private boolean doShare(MethodCall methodCall, MethodChannel.Result result) {
        boolean shared = false;
        if (!(getActivity() instanceof FragmentActivity)) {
            return false;
        }

        if (methodCall.arguments instanceof Map) {
            String text = (String) ((Map) methodCall.arguments).get("text");
            String title = (String) ((Map) methodCall.arguments).get("title");
            String URL = (String) ((Map) methodCall.arguments).get("URL");
            String imageUrl = (String) ((Map) methodCall.arguments).get("imageUrl");

            SocialShareContent shareContent = new SocialShareContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(text)
                    .setContentUrl(URL)
                    .setImageUrl(imageUrl)
                    .build();
            SocialShareChooser socialShareChooser = SocialShareChooser.newInstance(shareContent);
            socialShareChooser.setShareContent(shareContent);
            // "flutterShare" is the tag under which the chooser dialog is added to the support
            // FragmentManager.
            socialShareChooser.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "flutterShare");

            result.success(null);
            shared = true;
        }

        return shared;
    }

    public static class ShareContent {
        public String text;
        public String title;
        public String URL;
        public String imageUrl;
    }

    /**
     * Handles only SKU panel results, and only while a Result is stored. RESULT_OK sends the
     * edited SKU through handleSkuParams. Any other result code, such as the user leaving the
     * panel, answers null. It returns true for REQUEST_SKU even when handleSkuParams throws, so
     * the result still counts as consumed.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no stored Result there is nothing to answer, so the activity result is left to
        // other listeners.
        if (result == null) return false;
        if (requestCode == REQUEST_SKU) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    handleSkuParams(data);
                } else {
                    result.success(null);
                }
            } catch (Exception e) {
            }
            return true;
        }

        return false;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel is bound to the engine's DartExecutor. onDetachedFromEngine is empty, so the
        // handler is not removed when the engine detaches.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "alisourcing_business");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getDateFormat")) {
            getDateTimeFormat(call, result);
        } else if (call.method.equals("formatDate")) {
            formatDate(call, result);
        } else if (call.method.equals("getCurrencyFormat")) {
            getCurrencyFormat(call, result);
        } else if (call.method.equals("share")) {
            doShare(call, result);
        } else if (call.method.equals("showSkuEditPanel")) {
            // The Result must be stored before the panel opens, because the reply comes later from
            // onActivityResult or from the skuUpdate broadcast.
            this.result = result;
            showSkuEditPanel(call, result);
        } else if (call.method.equals("requestClickP4P")) {
            requestClickP4P(call, result);
        } else if (call.method.equals("isLatinAlphabets")) {
            isLatinAlphabets(call, result);
        } else if (call.method.equals("checkAndShowNotificationOpenDialog")) {
            checkAndShowNotificationOpenDialog(call, result);
        } else if (call.method.equals("getCountryIconUrl")) {
            getCountryIconUrl(call, result);
        } else if (call.method.equals("getLocalCurrency")) {
            getLocalCurrency(call, result);
        } else if (call.method.equals("selectedCountryCode")) {
            getSelectedCountryCode(call, result);
        } else if (call.method.equals("getLocalLanguage")) {
            getLocalLanguage(call, result);
        } else if (call.method.equals("isCurrentCurrencyPayable")) {
            isCurrentCurrencyPayable(call, result);
        } else if (call.method.equals("fetchHomeSearchShade")) {
            // Any exception while fetching the shade is swallowed and no reply is sent. A null
            // model answers "{}" so that Dart always receives a JSON string.
            try {
                QLQueryItemModel shadeModel = QLHomeShadeManager.getInstance().fetch();
                if (shadeModel != null) {
                    result.success(JSON.toJSONString(shadeModel));
                } else {
                    result.success("{}");
                }
            } catch (Exception e) {
            }
        } else if (call.method.equals("fetchSearchHintURL")) {
            result.success(AppCacheSharedPreferences.getCacheString(getActivity(), "sp_search_shade_url"));
        } else if (call.method.equals("fetchSearchHistory")) {
            try {
                // A missing type or any value other than 1 sends true to SearchInterface; only 1
                // sends false. removeSearchHistory uses the same mapping. A type that is not an
                // Integer throws ClassCastException, which is printed, and no reply is sent.
                Integer type = (Integer) call.argument("type");
                SearchInterface.getInstance().getSearchHistory(getActivity(), type == null || type != 1, result::success);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (call.method.equals("removeSearchHistory")) {
            try {
                Integer type = (Integer) call.argument("type");
                SearchInterface.getInstance().clearSearchHistory(getActivity(), type == null || type != 1, result::success);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (call.method.equals("saveSearchHistory")) {
            try {
                String keyword = (String) call.argument("keyword");
                SearchInterface.getInstance().saveSearchHistory(getActivity(), keyword, result::success);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (call.method.equals("onSearchKeywordChanged") || call.method.equals("onFetchPopularSearch")
                || call.method.equals("onFetchSuggestion") || call.method.equals("onFetchRankingList")) {
            // Uses the activity field directly instead of getActivity, so it passes null while the
            // plugin is detached. The Result is not passed on, so this branch sends no reply.
            SearchPrefetch.onSearchPrefetch(activity, call);
        } else if (call.method.equals("jump2MiniDetailSurvey")) {
            String url = call.argument("url");
            // The survey url gets only the common app parameters, with no extra pairs.
            Router.getInstance().getRouteApi().jumpPage(getActivity(), buildFeedbackUrl(url, null));
        } else if (call.method.equals("jump2SearchSurvey")) {
            // Each extra parameter is a two-element [key, value] list. buildFeedbackUrl skips
            // pairs whose value is empty, so a missing argument is left out. For example, keyword
            // "lamp" and pageIndex "2" add "&keyword=lamp&pageIndex=2".
            List<List<String>> params = new ArrayList<>();
            List<String> param = new ArrayList<>();
            String keyword = call.argument("keyword");
            param.add("keyword");
            param.add(keyword);
            params.add(param);

            param = new ArrayList<>();
            String pageIndex = call.argument("pageIndex");
            param.add("pageIndex");
            param.add(pageIndex);
            params.add(param);

            param = new ArrayList<>();
            String pageId = call.argument("pageId");
            param.add("pageId");
            param.add(pageId);
            params.add(param);

            param = new ArrayList<>();
            String tabKey = call.argument("tabKey");
            param.add("tabKey");
            param.add(tabKey);
            params.add(param);

            String url = call.argument("url");
            Router.getInstance().getRouteApi().jumpPage(getActivity(), buildFeedbackUrl(url, params));
        } else if (call.method.equals("getPPCInfo")) {
            // Collects three attribution values from PPCInterface into one map; null values are
            // sent as null entries, not dropped.
            String installInfo = PPCInterface.getInstance().getPPCFinalAttributionResult(SourcingBase.getInstance().getApplicationContext());
            String launchUrl = PPCInterface.getInstance().getFaceBookDDLUrl();
            String cpmFacebookParam = PPCInterface.getInstance().getCpmFacebookParam();
            HashMap<String, String> ret = new HashMap<>();
            ret.put("installInfo", installInfo);
            ret.put("launchUrl", launchUrl);
            ret.put("cpmFacebookParam", cpmFacebookParam);
            result.success(ret);
        } else if (call.method.equals("changeAddress")) {
            // Stores the Result and listens for the "addressUpdate" broadcast, whose handler sends
            // the reply. This branch opens no page itself. The flag stops a second registration
            // while one is still active.
            this.result = result;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("addressUpdate");
            if (!addressUpdateIsRegistered) {
                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(skuEditBroadCast, intentFilter);
                addressUpdateIsRegistered = true;
            }
        } else if (call.method.equals("tc_getUserBehaviourDataWithStrict")) {
            tc_getUserBehaviourDataWithStrict(call, result);
        } else if (call.method.equals("tc_getUserBehaviourDataV2")) {
            tc_getUserBehaviourDataV2(call, result);
        } else if (call.method.equals("tc_inputNode")) {
            tc_inputNode(call, result);
        } else if (call.method.equals("tc_inputQuery")) {
            tc_inputQuery(call, result);
        } else if (call.method.equals("rec_getProductCache")) {
            rec_getProductCache(call, result);
        } else if (call.method.equals("rec_setProductCache")) {
            rec_setProductCache(call, result);
        } else if (call.method.equals("rec_getTemplateCache")) {
            rec_getTemplateCache(call, result);
        } else if (call.method.equals("rec_setTemplateCache")) {
            rec_setTemplateCache(call, result);
        } else if (call.method.equals("rec_getScenePreloadCache")) {
            rec_getScenePreloadCache(call, result);
        } else if (call.method.equals("jumpCustomTabPage")) {
            // A missing url returns without any reply. Uses the activity field, not getActivity,
            // both to build the intent and to start it.
            String url = (String) ((Map) call.arguments).get("url");
            if (url == null) {
                return;
            }
            Intent intent = new Intent(activity, CustomTabActivity.class);
            intent.putExtra("url_key", url);
            activity.startActivity(intent);
            result.success(null);
        } else if (call.method.equals("getRealFilePath")) {
            // Resolves the uri through getRealFilePath and wraps a non-empty path as
            // {"realFilePath": path}; otherwise the reply is null.
            String url = (String) ((Map) call.arguments).get("url");
            String realFilePath = getRealFilePath(getActivity(), Uri.parse(url));
            if (!TextUtils.isEmpty(realFilePath)) {
                Map<String, String> filePathResult = new HashMap<>();
                filePathResult.put("realFilePath", realFilePath);
                result.success(filePathResult);
            } else {
                result.success(null);
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Appends the common app parameters and the given key/value pairs to the url.
     */
    private String buildFeedbackUrl(String url, List<List<String>> params) {
        Map<String, String> appParams = DefaultParamsUtil.getAppParams();
        String deviceType = appParams.get("deviceModel");
        String countryCode = appParams.get("countryCode");
        String language = appParams.get("language");
        String currency = appParams.get("currency");
        String versionCode = appParams.get("versionCode");
        // The parameter read as "opVersion" is sent under the name "OSVersion".
        String osVersion = appParams.get("opVersion");
        // 其他参数放在url后面
        StringBuilder stringBuilder = new StringBuilder(url);
        try {
            stringBuilder.append("?").append("countryCode").append("=").append(countryCode);
            stringBuilder.append("&").append("language").append("=").append(language);
            stringBuilder.append("&").append("currency").append("=").append(currency);
            stringBuilder.append("&").append("versionCode").append("=").append(versionCode);

            // 设备型号需要重新 utf-8 格式
            stringBuilder.append("&").append("deviceType").append("=").append(URLEncoder.encode(deviceType, "utf-8"));
            stringBuilder.append("&").append("OSVersion").append("=").append(URLEncoder.encode(osVersion, "utf-8"));

            // 增加deviceId、sessionId参数
            String deviceId = DeviceUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
            // Empty values replace null because URLEncoder.encode throws NullPointerException on
            // null, which would end the url early.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            stringBuilder.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId, "utf-8"));

            String sessionId = DeviceUtil.getTbsUtSid();
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = "";
            }
            stringBuilder.append("&").append("sessionId").append("=").append(URLEncoder.encode(sessionId, "utf-8"));
            if (params != null) {
                for (List<String> tmps : params) {
                    // Entries that do not have exactly two elements, or that have an empty key or
                    // value, are skipped.
                    if (tmps.size() == 2) {
                        String key = tmps.get(0);
                        String value = tmps.get(1);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            stringBuilder.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return stringBuilder.toString();
    }

    /**
     * One receiver serves both actions. LocalBroadcastManager.unregisterReceiver drops every
     * filter this receiver holds, so handling either action also removes a registration made for
     * the other action, and both flags are cleared so that the next call registers again.
     */
    BroadcastReceiver skuEditBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handler exceptions are swallowed so that unregistering and clearing both flags
            // always run, even when the reply could not be built.
            if ("skuUpdate".equals(intent.getAction())) {
                try {
                    handleSkuParams(intent);
                } catch (Exception e) {
                }
                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                        .unregisterReceiver(skuEditBroadCast);
                skuUpdateIsRegistered = false;
                addressUpdateIsRegistered = false;
            } else if ("addressUpdate".equals(intent.getAction())) {
                try {
                    handleAddressParams(intent);
                } catch (Exception e) {
                }
                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                        .unregisterReceiver(skuEditBroadCast);
                skuUpdateIsRegistered = false;
                addressUpdateIsRegistered = false;
            }
        }
    };

    /**
     * Converts the broadcast intent to a router response and forces success to true. Circular
     * reference detection is turned off, so repeated object references are written out in full
     * rather than as fastjson "$ref" markers.
     */
    private void handleAddressParams(Intent data) {
        FlutterRouterResponse flutterRouterResponse = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        flutterRouterResponse.success = true;
        result.success(JSON.toJSONString(flutterRouterResponse, SerializerFeature.DisableCircularReferenceDetect));
    }

    /**
     * Reads the SkuUpdateOutputModel from the "key_output_info" extra and sends every value as a
     * string. For each attribute it joins the names of the selected values, then separates
     * attributes with commas. With Color [Red selected, Blue] and Size [M selected] the result is
     * "Red,M". Two selected values in one attribute join with no separator, and an attribute with
     * no selection leaves an empty slot, as in "Red,". A missing extra throws, and both callers
     * catch that.
     */
    private void handleSkuParams(Intent data) {
        SkuUpdateOutputModel outputModel = (SkuUpdateOutputModel) data.getSerializableExtra("key_output_info");
        Map<String, String> map = new HashMap<>();
        map.put("productId", outputModel.inputModel.productId);
        map.put("skuId", String.valueOf(outputModel.newSkuId));
        map.put("quantity", String.valueOf(outputModel.newQuantity));

        List<BuyNowSKUAttr> attrList = outputModel.buyNowSKUAttrs;
        StringBuilder selectedAttr = new StringBuilder();
        for (int i = 0; i < attrList.size(); ++i) {
            List<BuyNowSKUValue> valueList = attrList.get(i).getValues();
            for (BuyNowSKUValue value : valueList) {
                if (value.getUserSelected()) {
                    selectedAttr.append(value.name);
                }
            }
            if (i != attrList.size() - 1) {
                selectedAttr.append(",");
            }
        }
        map.put("buyNowSKUAttrs", selectedAttr.toString());
        map.put("unitPrice", String.valueOf(outputModel.unitPrice));
        map.put("productUnit", outputModel.productUnit);
        result.success(map);
    }

    /**
     * productId, skuId and quantity must be map entries holding numeric strings. Long.valueOf and
     * Integer.valueOf throw on null or non-numeric text before the receiver is registered or the
     * page opens. The receiver is registered before the jump so that a broadcast sent while the
     * panel is open is caught. Non-map arguments do nothing, and the stored Result is never
     * answered.
     */
    private void showSkuEditPanel(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            Map<String, String> arguments = (Map<String, String>) call.arguments;
            String productId = arguments.get("productId");
            String skuId = arguments.get("skuId");
            String quantity = arguments.get("quantity");

            SkuUpdateInputModel skuUpdateInputModel = new SkuUpdateInputModel();
            skuUpdateInputModel.productId = productId;
            skuUpdateInputModel.skuId = Long.valueOf(skuId);
            skuUpdateInputModel.quantity = Integer.valueOf(quantity);

            Bundle bundle = new Bundle();
            bundle.putString("product_detail_type", "type_update_sku");
            bundle.putSerializable("product_cart_info", skuUpdateInputModel);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("skuUpdate");
            if (!skuUpdateIsRegistered) {
                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(skuEditBroadCast, intentFilter);
                skuUpdateIsRegistered = true;
            }
            Router.getInstance().getRouteApi().jumpPageForResult(getActivity(), "enalibaba://sku_buy_now", bundle, REQUEST_SKU);
        }
    }

    /**
     * An empty eurl answers null at once. Otherwise P4PUrlBuilder builds the click url, a GET runs
     * on the network queue, and the response body is ignored. A "P4PClick" event is tracked with
     * status "1" on success, or with status "0" and the exception message on failure. complete
     * answers null after either outcome.
     */
    private void requestClickP4P(MethodCall call, final Result result) {
        if (call.arguments instanceof Map) {
            String eurl = (String) ((Map) call.arguments).get("eurl");
            String pid = (String) ((Map) call.arguments).get("pid");

            if (TextUtils.isEmpty(eurl)) {
                result.success(null);
                return;
            }
            final String url = P4PUrlBuilder.buildP4PUrl(eurl);
            final HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("pid", pid);
            try {
                // The builder can produce an empty url even from a non-empty eurl, and nothing is
                // requested in that case.
                if (StringUtil.isEmptyOrNull(url)) {
                    result.success(null);
                    return;
                }
                Async.on(() -> {
                    try {
                        ConnectUrl connectUrl = ConnectUrl.build(url);
                        HttpClient.get(connectUrl, "default");
                        params.put("status", "1");
                        MonitorTrackInterface.getInstance().sendCustomEvent("P4PClick", new TrackMap(params));
                    } catch (Exception e) {
                        params.put("status", "0");
                        params.put("errorMsg", e.getMessage());
                        MonitorTrackInterface.getInstance().sendCustomEvent("P4PClick", new TrackMap(params));
                        e.printStackTrace();
                    }
                    return null;
                }).complete(() -> result.success(null))
                        .fire(Queues.obtainNetworkQueue());
            } catch (Exception e) {

            }

        }
    }

    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (Throwable ignored) {
                // query failures leave the path unresolved
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    private Activity getActivity() {
        // Falls back to FlutterBoost's current activity whenever the plugin is not attached, for
        // example during a configuration change or after registerWith.
        return activity == null ? FlutterBoost.instance().currentActivity() : activity;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Registering as an ActivityResultListener here is what lets onActivityResult receive the
        // REQUEST_SKU result.
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared during configuration changes; getActivity falls back to FlutterBoost until
        // onReattachedToActivityForConfigChanges sets it again.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    /**
     * Looks up a cached module by productId and templateName and sends it as a JSON string with
     * templateName, type and data. data is parsed first so it nests as an object: a stored
     * "{\"a\":1}" becomes "data":{"a":1}. A missing entry, non-map arguments or any exception
     * sends null.
     */
    private void rec_getProductCache(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            try {
                Map arguments = (Map) call.arguments;
                String productId = (String) arguments.get("productId");
                String templateName = (String) arguments.get("templateName");
                RecommendModulePreloadModel productData = RecommendProductCacheService.getInstance().getProductData(productId, templateName);
                if (productData != null) {
                    JSONObject _map = new JSONObject();
                    _map.put("templateName", productData.templateName);
                    _map.put("type", productData.type);
                    _map.put("data", JSON.parseObject(productData.data));

                    result.success(_map.toJSONString());
                } else {
                    result.success(null);
                }
            } catch (Exception e) {
                result.success(null);
            }
        } else {
            result.success(null);
        }
    }

    /**
     * Parses "productJson" into a RecommendModulePreloadModel and saves it. Parse or save failures
     * are swallowed, and the reply is null in every case, so Dart cannot tell whether anything was
     * saved.
     */
    private void rec_setProductCache(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            try {
                Map arguments = (Map) call.arguments;
                String productJSON = (String) arguments.get("productJson");
                RecommendModulePreloadModel productModelCache = JSON.parseObject(productJSON, RecommendModulePreloadModel.class);
                if (productModelCache != null) {
                    RecommendProductCacheService.getInstance().saveProductData(productModelCache);
                }

            } catch (Exception e) {
            }
        }
        result.success(null);
    }

    /**
     * Serializes the template list stored for the scene code into a JSON string. Exceptions and
     * non-map arguments answer null.
     */
    private void rec_getTemplateCache(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            try {
                Map arguments = (Map) call.arguments;
                String sceneCode = (String) arguments.get("recommendScene");

                result.success(JSON.toJSONString(RecommendTemplateCacheService.getInstance().getTemplates(sceneCode)));
            } catch (Exception e) {
                result.success(null);
            }
        } else {
            result.success(null);
        }
    }

    private void rec_getScenePreloadCache(MethodCall call, Result result) {
        // The lookup runs through fireAsync, and the reply is sent from its callbacks. A missing
        // or null scene code, or no cache for that scene, answers null, and so does an error.
        Async.on(() -> {
            if (call.arguments instanceof Map) {
                Map arguments = (Map) call.arguments;
                String sceneCode = (String) arguments.get("recommendScene");
                if (sceneCode != null) {
                    RecommendScenePreloadGalleryModel cache = RecommendScenePreloadService.getInstance().getScenePreloadGalleryCache(sceneCode);
                    if (cache != null) {
                        return JSON.toJSONString(cache);
                    }
                }
            }
            return null;
        }).success(r -> {
            result.success(r);
        }).error(throwable -> {
            result.success(null);
        }).fireAsync();

    }

    /**
     * Parses "templateJSON" as a list of RecommendTemplatePreloadModel and stores it under the
     * scene code. Failures are swallowed, and the reply is always null.
     */
    private void rec_setTemplateCache(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            try {
                Map arguments = (Map) call.arguments;
                String sceneCode = (String) arguments.get("recommendScene");
                String templateJSON = (String) arguments.get("templateJSON");
                List<RecommendTemplatePreloadModel> recommendTemplateCacheModels = JSON.parseArray(templateJSON, RecommendTemplatePreloadModel.class);

                RecommendTemplateCacheService.getInstance().saveTemplates(sceneCode, recommendTemplateCacheModels);

            } catch (Exception e) {
            }
        }
        result.success(null);
    }

    /**
     * Sends the strict page lookup result for pageName unchanged; non-map arguments answer null.
     */
    private void tc_getUserBehaviourDataWithStrict(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            String pageName = (String) ((Map) call.arguments).get("pageName");
            result.success(TCCenter.getInstance().getUserBehaviourDataWithPageStrict(pageName));
        } else {
            result.success(null);
        }
    }

    private void tc_getUserBehaviourDataV2(MethodCall call, Result result) {
        // key and scene default to "" when missing, while biz and options are passed on as they
        // are. A null feature becomes "" so that a successful call always returns a string, and an
        // error answers null.
        Async.on(() -> {
            if (call.arguments instanceof Map) {
                String key = call.argument("key");
                String scene = call.argument("scene");
                String biz = call.argument("biz");
                Map options = call.argument("options");
                return TimeCavernsV2.getInstance().getFeatureWithKey(key == null ? "" : key, scene == null ? "" : scene, biz, options);
            }

            return null;
        }).success(r -> {
            result.success(r == null ? "" : r);
        }).error(throwable -> {
            result.success(null);
        }).fireAsync();
    }

    /**
     * Builds an "input" signal node from the event fields. args must be a JSON object of string
     * values, and a malformed string makes the parse throw out of the handler before any reply.
     */
    private void tc_inputNode(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            String eventId = (String) ((Map) call.arguments).get("eventId");
            String pageName = (String) ((Map) call.arguments).get("pageName");
            String arg1 = (String) ((Map) call.arguments).get("arg1");
            String args = (String) ((Map) call.arguments).get("args");

            TCStreamNodeModel nodeModel = new TCStreamNodeModel();
            nodeModel.signalType = "input";
            nodeModel.eventId = eventId;
            nodeModel.pageName = pageName;
            nodeModel.arg1 = arg1;
            if (args != null) {
                HashMap<String, String> argMap = JSON.parseObject(args, new TypeReference<HashMap<String, String>>() {
                });
                nodeModel.args = argMap;
            }

            // The A/B switch picks the engine. Only the V2 path appends the common arguments
            // before sending the node, and the other path sends it to TCCenter as it is.
            if (TCABTestService.isTimeCavernsV2()) {
                nodeModel.appendCommonArgs();
                TimeCavernsV2.getInstance().inputSignalV2(nodeModel);
            } else {
                TCCenter.getInstance().inputSignal(nodeModel);
            }
            result.success(null);
        } else {
            result.success(null);
        }
    }

    private void tc_inputQuery(MethodCall call, Result result) {
        if (call.arguments instanceof Map) {
            String query = (String) ((Map) call.arguments).get("query");
            String isClick = (String) ((Map) call.arguments).get("isClick");

            TCStreamQueryModel model = new TCStreamQueryModel();
            model.query = query;
            // Boolean.parseBoolean is true only for "true" in any letter case, so a null isClick
            // or any other text records an expose action instead of a click.
            model.type = Boolean.parseBoolean(isClick) ? TCDefine.TC_QUERY_ACTION_TYPE.TC_QUERY_ACTION_TYPE_CLICK : TCDefine.TC_QUERY_ACTION_TYPE.TC_QUERY_ACTION_TYPE_EXPOSE;

            TCCenter.getInstance().inputQuery(model);
            result.success(null);
        } else {
            result.success(null);
        }
    }
}
