/*
 * Keeps an older static entry point that forwards each call to Router's route API. The singleton
 * is created on the first getInstance call.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * Description：RouteBus访问类
 */
@Deprecated
public class RouteBus {
    private static RouteBus sInstanceRouteBus;
    private static Map<String, Class<?>> sHashmapClazz;


    private RouteBus() {
        if (sHashmapClazz == null) {
            sHashmapClazz = new ArrayMap<>();
        }
    }

    public static RouteBus getInstance() {
        if (sInstanceRouteBus == null) {
            sInstanceRouteBus = new RouteBus();
        }
        return sInstanceRouteBus;
    }

    public void jumpToAndroidSchemeUrl(Context context, String schemaUrl) {
        Router.getInstance().getRouteApi().jumpPage(context, schemaUrl);
    }

    /**
     * 通过注册的hoster打开注解模式页面
     *
     * @param context  context页面上下文
     * @param hosterJs hoster，自己定义的，最好是模块名称
     * @param intent   参数
     */
    public void jumpToPageByAnnotationSchemeHost(Context context, String hosterJs, Intent intent) {
        // hosterJs is passed as the schema and the intent's extras as the options, so intent must
        // not be null.
        Router.getInstance().getRouteApi().jumpPage(context, hosterJs, intent.getExtras());
    }

    /**
     * 通过注解模式打开默认页面
     *
     * @param context   context页面上下文
     * @param schemeUrl 自定义的注解scheme url
     */
    public void jumpToPageByAnnotationSchemeUrl(Context context, String schemeUrl) {
        Router.getInstance().getRouteApi().jumpPage(context, schemeUrl);
    }


    /**
     * 通过注册的URL打开注解模式页面，带结果返回，调用后由android结果
     * 返回体系回调，需父页面同时实现相关回调逻辑
     *
     * @param context     context页面上下文
     * @param hosterJs    hoster，自己定义的，最好是模块名称
     * @param intent      参数
     * @param requestCode
     */
    public void jumpToPageForResultByAnnotationSchemeHost(Context context, String hosterJs, Intent intent, int requestCode) {
        // context is cast to Activity, so any other Context throws ClassCastException. The
        // intent's extras become the options bundle.
        Router.getInstance().getRouteApi().jumpPageForResult(((Activity) context), hosterJs, intent.getExtras(), requestCode);
    }

}
