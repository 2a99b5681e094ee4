/*
 * Static helpers for the plugin layer: sorting URLs by host and path, building javascript:
 * callback strings, decoding icon bitmaps, converting between Map and Bundle, turning an access
 * token into JSON, saving an image to the gallery and reading free storage. The methods hold no
 * mutable state; the statics are two callback templates, an icon asset path pattern and a
 * precompiled login regex. The host checks parse with java.net.URL and return false, after
 * logging, when parsing throws. The bitmap and gallery helpers take the application context and
 * resources from AppContext.
 */
package com.alibaba.icbu.alisupplier.coreplugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ObjectUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.RefreshToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件工具类
 */
public class PluginUtils {

    /**
     * Expands to a javascript: URL that calls the callback only if each level from window.TOP down
     * exists; the first value is placed inside quotes and the second is inserted raw as a script
     * expression.
     */
    private static final String JS_TEMPLATE = "javascript:window.TOP && TOP.mobile && TOP.mobile.callback && TOP.mobile.callback('%s',%s)";
    /**
     * Same guard with a third raw argument appended.
     */
    private static final String JS_TEMPLATE_EXT = "javascript:window.TOP && TOP.mobile && TOP.mobile.callback && TOP.mobile.callback('%s',%s,%s)";

    /**
     * 是否为1688域名
     *
     * @param url
     * @return
     */
    public static boolean is1688Url(String url) {
        // Host must end with the dotted suffix, so a bare domain without a subdomain does not
        // match; malformed or null URLs are logged and give false.
        try {
            URL u = new URL(url);
            return u.getHost().endsWith(".1688.com");
        } catch (Exception e) {
            LogUtil.e("Plugin", e.getMessage(), e);
        }

        return false;
    }

    /**
     * 1688登录页面
     *
     * @param url
     * @return
     */
    public static boolean is1688LoginUrl(String url) {
        boolean result = false;
        try {
            URL u = new URL(url);
            String host = u.getHost();
            String path = u.getPath();

            // Both the host suffix and the path fragment must match; a query string is not part of
            // getPath and cannot satisfy the path test.
            result = host.endsWith("m.1688.com") && path.contains("pass.html");
        } catch (Exception e) {
            LogUtil.e("Plugin", e.getMessage(), e);
        }

        return result;
    }

    /**
     * 是否为ICBU域名
     *
     * @param url
     * @return
     */
    public static boolean isICBUUrl(String url) {
        try {
            URL u = new URL(url);
            return u.getHost().endsWith(".alibaba.com");
        } catch (Exception e) {
            LogUtil.e("Plugin", e.getMessage(), e);
        }

        return false;
    }

    /**
     * Anchored only at the start: http or https, host "login" with an optional m, wapa, daily or
     * waptest label, then one of two names under com or net, then one of the listed login paths;
     * anything may follow the matched prefix.
     */
    private static Pattern sLoginTaobaoUrlPattern = Pattern.compile("^(http|https)://login(\\.(m|wapa|daily|waptest))?\\.(taobao|tmall)\\.(com|net)/((member/login\\.jhtml)|(login/)|((login/)?login\\.htm))");

    /**
     * 是否为alibaba.com登录页面
     *
     * @param url
     * @return
     */
    public static boolean isICBULoginUrl(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            String path = u.getPath();
            // Hosts are tried in order and the first suffix that fits decides; on the passport
            // host the result is just the path test, and unlisted hosts return false.
            if (host.endsWith("login.alibaba.com") && !path.endsWith("auto_login.htm")){
                return true;
            } else if (host.endsWith("m.alibaba.com") && path.contains("login.html")) {
                return true;
            } else if (host.endsWith("waimaoquan.alibaba.com") && (path.contains("login" + ".htm")
                    || path.contains("LoginPhpProxy.htm")
                    || path.contains("mobileLogin.htm"))){
                return true;
            } else if(host.endsWith("passport.alibaba.com")){
                return path.contains("icbu_login.htm") || path.contains("icbuLogin.htm");
            }
            return false;
        } catch (Exception e) {
            LogUtil.e("Plugin", e.getMessage(), e);
        }
        return false;
    }

    /**
     * 是否为taobao.com登录页面
     *
     * @param url
     * @return
     */
    public static boolean isTaobaoLoginUrl(String url) {
        try {
            // find with a leading ^ makes this a prefix match on the raw string, so no URL parsing
            // happens; a null url throws inside matcher and ends as false.
            return sLoginTaobaoUrlPattern.matcher(url).find();
        } catch (Exception e) {
            LogUtil.e("plugin", "", e);
        }
        return false;
    }

    /**
     * 是否为三淘域名
     *
     * @param url
     * @return
     */
    public static boolean isSanTaoURL(String url) {
        boolean result = false;
        try {
            URL u = new URL(url);
            String host = u.getHost();
            // Six dotted suffixes are accepted; any one of them sets the result.
            if (host.endsWith(".taobao.com") || host.endsWith(".tmall.com") || host.endsWith(".cyrarex.com")
                    || host.endsWith(".taobao.net") || host.endsWith(".tmall.net") || host.endsWith(".etao.net")) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e("Plugin", e.getMessage(), e);
        }
        return result;
    }

    /**
     * 构建JS回调语句
     *
     * @param actionId
     * @param jsonValue
     * @return
     */
    public static String buildCallbackJs(String actionId, String jsonValue) {
        // When trimToNull yields null, String.format writes the text null into the script.
        return String.format(JS_TEMPLATE, StringUtils.trimToNull(actionId), StringUtils.trimToNull(jsonValue));
    }

    /**
     * 构建JS回调语句
     * Andriod4.4版本前调用的WebView的Api是：
     * http://developer.android.com/reference/android/webkit/WebView.html#loadUrl(java.lang.String)
     * 该Api不支持将要加载的string用UTF-8编码
     * android 4.4之后是：
     * http://developer.android.com/reference/android/webkit/WebView.html#evaluateJavascript(java.lang.String, android.webkit.ValueCallback<java.lang.String>)
     * 该Api支持将要加载的String用UTF-8编码
     *
     * 该函数提供了将要编码的参数jsonValue用UTF-8编码的方法，在4.4之前调用即可
     * @param actionId
     * @param jsonValue
     * @return
     */
    public static String buildCallbackJsPreKitkat(String actionId, String jsonValue) {
        try {
            // URLEncoder turns spaces into +, so they are rewritten as %20; for example {"a":"b
            // c"} becomes %7B%22a%22%3A%22b%20c%22%7D. An encoding failure is swallowed and the
            // value goes out unencoded.
            jsonValue = URLEncoder.encode(jsonValue, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
        }
        return String.format(JS_TEMPLATE, StringUtils.trimToNull(actionId), StringUtils.trimToNull(jsonValue));
    }

    /**
     * @see #buildCallbackJs(String, String)
     *
     * 构建包含扩展参数的JS回调语句
     */
    public static String buildCallbackJs(String actionId, String jsonValue, String jsonValue1) {
        return String.format(JS_TEMPLATE_EXT, StringUtils.trimToNull(actionId), StringUtils.trimToNull(jsonValue), StringUtils.trimToNull(jsonValue1));
    }

    /**
     * Asset path with the icon name in the middle, e.g. "home" gives iconfont/iconfont-home.png.
     */
    private static final String ICONFONT_PATH = "iconfont/iconfont-%s.png";

    /**
     * 根据IconFont级别的Icon Drawable
     *
     * @param iconName
     * @return
     */
    public static Drawable getIconFontDrawable(String iconName) throws IOException {

        String fileName = String.format(ICONFONT_PATH, iconName);
        InputStream in = null;
        try {
            in = AppContext.getInstance().getContext().getAssets().open(fileName);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // 480 is the xxhdpi density, so the drawable is scaled from that density to the
            // screen's; a null bitmap from an undecodable asset would throw here.
            bmp.setDensity(480);
            return new BitmapDrawable(AppContext.getInstance().getContext().getResources(), bmp);
        } finally {
            if (in != null) {
                // The finally block closes the asset stream even when decoding throws.
                in.close();
            }
        }
    }

    /**
     * 根据byte数组生成Drawable
     *
     * @param iconBytes
     *            base64编码过得icon bytes
     * @return
     */
    public static Drawable buildDrawableByBytes(byte[] iconBytes) throws IOException{
        // Input is Base64 text as bytes and is decoded to raw image bytes before bitmap decoding.
        byte[] decodedBytes = Base64.decodeBase64(iconBytes);
        InputStream inputStream = new ByteArrayInputStream(decodedBytes);

        try {
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            bmp.setDensity(480);
            return new BitmapDrawable(AppContext.getInstance().getContext().getResources(), bmp);
        } finally {
            inputStream.close();
        }
    }

    /**
     * 是否包含用户Id
     */
    public static boolean hasPluginId(Plugin plugin, long memberId){
        // The user list is comma-separated ids compared as exact strings: list "12,34" with member
        // 34 gives true, but "12, 34" does not, because of the space.
        if(plugin != null && !TextUtils.isEmpty(plugin.getUserList())){
            String userId = String.valueOf(memberId);
            String[] userIds = plugin.getUserList().split(",");
            for(String id : userIds){
                if(userId.equals(id)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 是否有可用响应的Activity
     *
     * @param context
     * @param intent
     * @return
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity can resolve the intent.
        return list.size() > 0;
    }

    /**
     * 将Map转为Bundle
     *
     * @param map
     * @return
     */
    public static Bundle convertMapToBundle(Map<String, String> map) {
        Bundle result = new Bundle();
        // A null map gives an empty Bundle rather than null.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                result.putString(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * 将Bundle转为Map
     *
     * @param bundle
     * @return
     */
    public static Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> result = new HashMap<String, String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Each value, whatever its type, is stored as its ObjectUtils.toString form; a
                // null bundle gives an empty map.
                result.put(key, ObjectUtils.toString(bundle.get(key)));
            }
        }
        return result;
    }

    public static JSONObject convertAccessTokenToJSON(AccessToken accessToken) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null token yields an empty object, never null.
        if (accessToken == null) {
            return jsonObject;
        }
        jsonObject.put("access_token", accessToken.getValue());
        jsonObject.put("expires_in", accessToken.getExpiresIn());
        jsonObject.put("token_type", accessToken.getTokenType());
        RefreshToken refreshToken = accessToken.getRefreshToken();
        // Refresh fields appear only when a refresh token is attached.
        if (refreshToken != null) {
            jsonObject.put("refresh_token", refreshToken.getValue());
            jsonObject.put("re_expires_in", refreshToken.getReExpiresIn());
        }
        // Additional entries are written last, so one with a key such as access_token replaces the
        // value put above.
        for (Map.Entry<String, String> entry : accessToken.getAdditionalInformation().entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        return jsonObject;
    }

    public static String saveImageToGallery(byte[] imageArray) {
        // The corrected server time in milliseconds becomes the image title and file name, with an
        // extension added below.
        String currentTime = String.valueOf(TimeManager.getCorrectServerTime());

        Bitmap bmp = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A second, bounds-only pass reads just the header to get the MIME type without decoding
        // pixels again.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, options);
        String mimeType = options.outMimeType; // eg. image/jpeg
        if (StringUtils.isNotBlank(mimeType)) {
            String[] mimeArray = StringUtils.split(mimeType, "/");
            // "image/jpeg" splits into two parts and yields a name like <time>.jpeg; other shapes
            // leave the name bare.
            if (mimeArray.length == 2) {
                currentTime = currentTime + "." + mimeArray[1];
            }
        }

        // insertImage returns the new content URI as a string, or null on failure, which switches
        // to writing a file directly.
        String url = MediaStore.Images.Media.insertImage(AppContext.getInstance().getContext()
                .getContentResolver(), bmp, currentTime, "");
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (url != null) {
            scannerIntent.setData(Uri.parse(url));
            AppContext.getInstance().getContext().sendBroadcast(scannerIntent);
        } else {
            // Fallback writes to the public DCIM folder under the same name, as PNG when the
            // source was PNG and as JPEG at quality 100 otherwise; write errors are only printed
            // and the scan broadcast is still sent.
            File appDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), currentTime);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(appDir);
                bmp.compress("image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            scannerIntent.setData(Uri.parse("file://" + appDir.getPath()));
            AppContext.getInstance().getContext().sendBroadcast(scannerIntent);
        }

        // The bitmap is recycled after either path; the returned MIME type may be null when the
        // header could not be read.
        bmp.recycle();
        return mimeType;
    }

    public static void openWithWebview(String url, UniformCallerOrigin uniformCallerOrigin, long timeout) {
        if (WVServerConfig.isTrustedUrl(url)) {
            H5PluginActivity.startActivity(url, uniformCallerOrigin, timeout);
        } else {
            H5PluginActivity.startActivity(url, uniformCallerOrigin, timeout);
        }
    }

    public static long getDataAvailable(final Context context) {
        // Free bytes on external storage are available blocks times block size, computed in long;
        // e.g. 1000 blocks of 4096 bytes give 4096000. Any exception gives 0.
        long result = -1;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            result = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }
}
