/*
 * Process-wide singleton that keeps a set of IDataNoticeListener objects and passes each
 * first-render DataNotice to all of them. The ready flag is a separate one-way marker, and
 * dispatch does not read it.
 */
package dt.notice;

import java.util.HashSet;
import java.util.Iterator;

public class DataNoticeManager {
    public static final String TAG = "DataNoticeManager";
    public HashSet<IDataNoticeListener> listeners = new HashSet<>();
    public static final DataNoticeManager instance = new DataNoticeManager();
    public boolean ready = false;

    public static DataNoticeManager getInstance(){
        return instance;
    }

    public void addListener(IDataNoticeListener listener){
        listeners.add(listener);
    }

    public void setReady(){
        ready = true;
    }

    public boolean isReady(){
        return ready;
    }

    public boolean hasListeners(){
        return listeners.size() > 0;
    }

    public void removeListener(IDataNoticeListener listener){
        listeners.remove(listener);
    }

    /**
     * Calls firstRender on every registered listener in HashSet order, which is unspecified. A
     * listener that adds or removes listeners from inside firstRender makes the iterator throw
     * ConcurrentModificationException.
     */
    public void dispatchFirstRender(final DataNotice notice){
        Iterator<IDataNoticeListener> it = listeners.iterator();
        while(it.hasNext()){
            IDataNoticeListener listener = it.next();
            listener.firstRender(notice);
        }
    }
}
