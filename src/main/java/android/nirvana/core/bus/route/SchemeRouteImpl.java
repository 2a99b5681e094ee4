package android.nirvana.core.bus.route;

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

    public RouteBus getRouteBus() {
        return RouteBus.getInstance();
    }
}
