package android.taobao.mtop.xcommand;

/**
 * Told of each command event that {@link XcmdEventMgr} receives.
 */
public interface XcmdListener {

    void onEvent(XcmdEvent event);
}
