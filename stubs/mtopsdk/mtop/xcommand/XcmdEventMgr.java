/*
 * Stand-in for the API gateway SDK's server commands (mtopsdk.xcommand): the listeners that a
 * command from the gateway goes to. The gateway stand-in sends no commands.
 */
package mtopsdk.mtop.xcommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XcmdEventMgr {
    private static final XcmdEventMgr INSTANCE = new XcmdEventMgr();
    private final List<NewXcmdListener> listeners = new CopyOnWriteArrayList<>();

    public static XcmdEventMgr getInstance() {
        return INSTANCE;
    }

    public void addNewXcmdListener(NewXcmdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNewXcmdListener(NewXcmdListener listener) {
        listeners.remove(listener);
    }
}
