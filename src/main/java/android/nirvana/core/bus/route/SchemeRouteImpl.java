package android.nirvana.core.bus.route;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 业务模块路由实现的基类：声明模块内按 scheme 路由的页面，并通过 {@link RouteBus} 跳转
 */
@SuppressWarnings("deprecation")
public class SchemeRouteImpl {

    /**
     * 模块内按 scheme 路由的页面类；默认没有
     */
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        return new ArrayList<>();
    }

    /**
     * An intent for the scheme URL: its data is the URL and each query parameter becomes a string
     * extra of the same name. A null or empty URL gives an empty intent.
     */
    public Intent onParseSchemeUrlAction(String schemeUrl) {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(schemeUrl)) {
            return intent;
        }
        Uri uri = Uri.parse(schemeUrl);
        intent.setData(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if (value != null) {
                    intent.putExtra(name, value);
                }
            }
        }
        return intent;
    }

    public RouteBus getRouteBus() {
        return RouteBus.getInstance();
    }
}
