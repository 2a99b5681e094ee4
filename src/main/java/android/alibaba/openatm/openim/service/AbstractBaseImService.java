/*
 * Base for services that look up users and tribes through the YWIMCore held by an OpenImCore
 * context, wrap the results with WxImUserFactory, and can post work to the main thread.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.wxlib.util.SysUtil;

public abstract class AbstractBaseImService {
    private final OpenImCore mOpenImContext;
    /**
     * The handler is bound to the main looper, so anything passed to post runs on the UI thread
     * whatever thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AbstractBaseImService(OpenImCore openImContext) {
        mOpenImContext = openImContext;
    }

    public OpenImCore getOpenImContext() {
        return mOpenImContext;
    }

    public ImUser getUser(String id) {
        return getUser(getOpenImContext().getImCore(), id);
    }

    /**
     * The appKey is ignored, and the lookup is the same as getUser(id).
     */
    public ImUser getUser(String id, String appKey) {
        return getUser(id);
    }

    /**
     * A null core gives null instead of an exception, unlike getTribe in debug builds.
     */
    public ImUser getUser(YWIMCore imCore, String id) {
        ImUser mImUser = null;
        if (imCore != null) {
            mImUser = WxImUserFactory.createContact(imCore.getContactService().getWXIMContact(id));
        }
        return mImUser;
    }

    public ImUser getTribe(String id) {
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore == null) {
            // In debug builds a missing core fails at once; other builds return null.
            if (SysUtil.isDebug()) {
                throw new NullPointerException("AbstractBaseImService#getTribe imCore is null");
            }
            return null;
        }
        long tribeId;
        String strId = id;
        // strip the "tribe" prefix to get the numeric tribe id
        if (id != null && id.startsWith("tribe")) {
            // "tribe" is five characters long, so "tribe12345" becomes "12345"; ids without the
            // prefix are used as they are.
            strId = id.substring(5);
        }
        // A null or non-numeric id makes Long.parseLong throw NumberFormatException, which is not
        // caught here.
        tribeId = Long.parseLong(strId);
        return WxImUserFactory.createTribe(imCore.getTribeService().getTribe(tribeId));
    }

    /**
     * Queues the runnable on the main-thread handler and returns without waiting for it to run.
     */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
