package android.nirvana.core.bus.realtimelog;

/**
 * A route run that can be traced in the real-time log.
 */
public interface IRouteRealTime {
    /** Whether the steps of this run go to the real-time log. */
    boolean isRealTimeLogEnable();
}
