/*
 * Base for channel login services: it holds the identifier, channel type and a listener list, and
 * turns raw event notifications with a data map into Event objects delivered to every registered
 * listener. login and logout do nothing here, so subclasses override them to talk to their login
 * backend.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLoginServiceImpl implements IChannelLoginStateProvider,ILoginEvent,ILoginService {
    protected String mIdentifier;
    protected String channelType;
    /**
     * Copy-on-write, so listeners can register or unregister while a dispatch loop iterates over
     * its snapshot.
     */
    protected List<EventListener> mEventListenerList;
    /**
     * Empty unless a subclass assigns it; it is the tag used for the null-listener log below.
     */
    protected String TAG="";
    public BaseLoginServiceImpl(String identifier,String channelType){
        mIdentifier=identifier;
        this.channelType =channelType;
        mEventListenerList=new CopyOnWriteArrayList<>();
    }


    @Override
    public void onEvent(String event, Map<String, Object> data) {
        postEvent(event,data);
    }

    /**
     * data must not be null because it is read directly; userId and info come from ValueUtil, and
     * arg2 is set only when errorInfo is an ErrorInfo.
     */
    private void postEvent(String event, Map<String, Object> data) {
        String userId = ValueUtil.getString(data, "userId");
        String info = ValueUtil.getString(data, "info");
        Event tEvent = Event.obtain(event, "", userId);
        tEvent.arg1=info;
        Object errorInfo = data.get("errorInfo");
        if(errorInfo instanceof ErrorInfo){
            tEvent.arg2=(ErrorInfo)errorInfo;
        }
        for(EventListener eventListener:mEventListenerList){
            if(eventListener!=null) {
                eventListener.onEvent(tEvent);
            }else{
                // A null entry is logged and the remaining listeners are still notified.
                MessageLog.e(TAG,""+channelType+" brother EventListener is null ...");
            }
        }

    }
    @Override
    public void registerLoginListener(EventListener listener) {
        mEventListenerList.add(listener);
    }

    @Override
    public void unRegisterListener(EventListener listener) {
        mEventListenerList.remove(listener);
    }

    @Override
    public void login(ILoginCallBack iLoginCallBack) {

    }

    @Override
    public void logout(ILogoutCallBack iLogoutCallBack) {

    }

}
