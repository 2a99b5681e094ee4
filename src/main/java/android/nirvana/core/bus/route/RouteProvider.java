package android.nirvana.core.bus.route;

import androidx.annotation.Nullable;

import java.util.Set;

/**
 * 提供一组 host 的跳转能力
 */
public interface RouteProvider {

    RouteApi getRouteApi();

    /**
     * 能处理的 host 集合
     */
    Set<String> getSupportedRoute();

    /**
     * 按 id 找到已注册的 {@link ObservableBefore}，没有时返回 null
     */
    @Nullable
    ObservableBefore findBeforeInstance(String schema, String id);
}
