package android.nirvana.core.bus.realtimelog;

/**
 * Names of the route events that the real-time log records.
 */
public class RouteLogModel {
    public static final String EVENT_ROUTE_START = "routeStart";
    public static final String EVENT_ROUTE_FIND = "routeFind";
    public static final String EVENT_ROUTE_LOSS = "routeLoss";
    public static final String EVENT_ROUTE_EXCEPTION = "routeException";
}
