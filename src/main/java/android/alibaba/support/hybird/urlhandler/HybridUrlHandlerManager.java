/*
 * Decides whether a URL raised by a web page is handled natively, and performs the jump. handle
 * parses the URL first. If the URL has a host and one of the four listed schemes, handle logs a
 * route start and asks UrlTransformManager for a rewritten URL. It then sends app-scheme URLs,
 * rewritten URLs or blank-target http/https URLs to the Router. Mail, phone, SMS and market links
 * go to the system through ACTION_VIEW, and any other scheme goes to handleNonHostScheme. A true
 * result means the URL was consumed; false tells the caller to load it itself.
 */
package android.alibaba.support.hybird.urlhandler;

import android.alibaba.support.hybird.domain.H5DomainControl;
import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.hybird.util.HybridUtil;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.transform.UrlTransformManager;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 负责h5页面url的跳转
 */

public class HybridUrlHandlerManager {
    /**
     * Single shared instance, created on the first getInstance call; the class holds no other
     * state.
     */
    private static HybridUrlHandlerManager mInstance;

    private static final String SCHEMA_ALIBABA = "enalibaba";
    private static final String SCHEMA_ACCIO = "accio";
    private static final String SCHEMA_HTTP = "http";
    private static final String SCHEMA_HTTPS = "https";
    private static final String TAG = "HybridUrlHandlerManager";

    private String getHostAppScheme() {
        if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
            return SCHEMA_ALIBABA;
        } else if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            return SCHEMA_ACCIO;
        }
        return SCHEMA_ALIBABA;
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops a second
     * thread that passed the outer check at the same time from creating another one.
     */
    public static HybridUrlHandlerManager getInstance() {
        if (mInstance == null) {
            synchronized (HybridUrlHandlerManager.class) {
                if (mInstance == null) {
                    mInstance = new HybridUrlHandlerManager();
                }
            }
        }
        return mInstance;
    }

    private HybridUrlHandlerManager() {
    }

    /**
     * 加载一个url链接,并返回是否需要最新表示一个跳转
     *
     * @param url 需要加载的url链接
     * @return true:表示存在对应的操作  false:不能处理当前url，如果外部处理
     */
    public boolean handle(Context context, String url, boolean isTargetBlank) {
        // An empty URL or a missing context means nothing can be routed, so the caller keeps the
        // URL.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Uri uri;
        // A URL that cannot be parsed is left to the caller instead of failing the page.
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return false;
        }
        // 对于带host的Url, 只拦截http/https/enalibaba/accio schema
        if (!TextUtils.isEmpty(uri.getHost())
                && (TextUtils.equals(SCHEMA_ALIBABA, uri.getScheme())
                || TextUtils.equals(SCHEMA_ACCIO, uri.getScheme())
                || TextUtils.equals(SCHEMA_HTTPS, uri.getScheme())
                || TextUtils.equals(SCHEMA_HTTP, uri.getScheme()))) {
            // The route context carries only the caller context and the raw URL; its real-time log
            // marks the start of routing before any rewrite.
            ActionContext actionContext = new ActionContext(context, url, null, 0, null);
            actionContext.onRouteStartRealTimeLog();

            // The transform gets the parsed URI and the four accepted schemes; an empty result is
            // treated below as no rewrite.
            String transformUrl = UrlTransformManager.getInstance().transform(actionContext, url, uri, SCHEMA_HTTPS, SCHEMA_HTTP, SCHEMA_ALIBABA, SCHEMA_ACCIO);

            //enalibaba / accio schema使用router路由跳轉
            boolean useRouter = TextUtils.equals(SCHEMA_ALIBABA, uri.getScheme())
                    || TextUtils.equals(SCHEMA_ACCIO, uri.getScheme());

            // App-scheme URLs are always consumed, using the rewrite when present and the raw URL
            // otherwise; for example, an app-scheme link that matches no rule goes to the router
            // unchanged.
            if (useRouter) {
                String routerUrl = transformUrl;
                if (TextUtils.isEmpty(transformUrl)) {
                    routerUrl = url;
                }
                Router.getInstance().getRouteApi().jumpPage(context, routerUrl);
                return true;
            }
            //如果有需要路由的服务，使用router路由跳轉
            if (!TextUtils.isEmpty(transformUrl)) {
                Router.getInstance().getRouteApi().jumpPage(context, transformUrl);
                return true;
            }

            //http/https跳轉
            //当作一个新web页面嚟打开
            if (isTargetBlank && !HybridUtil.isTargetBlankForbidDomain(url)) {
                Router.getInstance().getRouteApi().jumpPage(context, url);
                return true;
            }
        } else {
            // If no app can take the intent, startActivity throws; the exception is swallowed and
            // the URL, whose scheme is non-empty, continues to handleNonHostScheme below.
            if (url.startsWith("mailto:") || url.startsWith("tel:")
                    || url.startsWith("sms:") || url.startsWith("market:")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                } catch (Exception e) {
                    // nothing to do
                }
            }

            // 处理其他非http/https的schema
            String scheme = uri.getScheme();
            // Scheme-less URLs such as a relative path return false; host URLs with a scheme
            // outside the four accepted ones, such as ftp with a host, also reach this branch.
            if (!TextUtils.isEmpty(scheme)) {
                Boolean handled = handleNonHostScheme(context, uri, scheme);
                return handled;
            }
        }
        return false;
    }

    /**
     * Every path returns true, so any scheme that gets here is consumed whether H5DomainControl
     * blocks it, no activity resolves it, or starting it throws; each outcome is only logged at
     * Debug level. resolveActivity is checked first so that a missing handler is logged rather
     * than raised.
     */
    private boolean handleNonHostScheme(Context context, Uri uri, String scheme) {
        // 检查是否允许外部跳转
        if (!H5DomainControl.getInstance().isExternalJumpAllowed(scheme)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                    "external jump not allowed for scheme: " + scheme);
            return true;
        }

        try {
            // 构建 ACTION_VIEW Intent
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 检查是否有应用可以处理该 Intent
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                        "external jump success for scheme: " + scheme);
                return true;
            } else {
                RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                        "external jump failed, no activity found for scheme: " + scheme);
                return true;
            }
        } catch (Exception e) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                    "external jump exception for scheme: " + scheme + ", error: " + e.getMessage());
            return true;
        }
    }
}
