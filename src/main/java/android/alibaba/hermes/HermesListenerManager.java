/*
 * Broadcasts each chat send event to every registered HermesListener, and is itself a
 * HermesListener so a caller can fire one object. A single instance lives in the nested Holder and
 * is created when Holder is first used, which JVM class initialization does once and
 * thread-safely. Listeners are kept in a HashSet, so a listener registered twice is called once,
 * and the call order is not fixed.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.fragment.FragmentChatting;
import android.alibaba.im.common.model.card.CardParam;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class HermesListenerManager implements HermesListener {

    /**
     * Not synchronized. Registering or removing while a dispatch loop iterates makes the iterator
     * throw ConcurrentModificationException, and that exception is raised outside the per-listener
     * try.
     */
    protected Set<HermesListener> mHermesListeners = new HashSet<HermesListener>();

    public static class Holder{
        protected static HermesListenerManager sInstance = new HermesListenerManager();

        protected Holder(){}
    }


    private HermesListenerManager(){}

    public static HermesListenerManager getInstance(){
        return  Holder.sInstance;
    }

    /**
     * Null is ignored, and duplicates are detected through the listener's equals and hashCode.
     */
    public void register(HermesListener listener){
        if (listener != null) {
            mHermesListeners.add(listener);
        }
    }

    /**
     * Null is ignored, as is removing a listener that was never registered.
     */
    public void remove(HermesListener listener){
        if (listener != null) {
            mHermesListeners.remove(listener);
        }
    }

    /**
     * Each listener runs inside its own try, so a Throwable from one is printed and the rest are
     * still called; every dispatch method below follows the same pattern.
     */
    @Override
    public void onSendText(FragmentChatting fragmentChatting, CharSequence text){
        for (HermesListener listener : mHermesListeners) {
            if(listener != null){
                try {
                    listener.onSendText(fragmentChatting, text);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSendImage(FragmentChatting fragmentChatting, String path, String context, int width, int height, long size, String ext) {
        for (HermesListener listener : mHermesListeners) {
            if(listener != null){
                try {
                    listener.onSendImage(fragmentChatting, path, context, width, height, size, ext);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSendVoice(FragmentChatting fragmentChatting, File file,int duration, long size, String ext) {
        for (HermesListener listener : mHermesListeners) {
            if(listener != null){
                try {
                    listener.onSendVoice(fragmentChatting, file, duration, size, ext);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSendProduct(FragmentChatting fragmentChatting, String favoriteId) {
        for (HermesListener listener : mHermesListeners) {
            if(listener != null){
                try {
                    listener.onSendProduct(fragmentChatting, favoriteId);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSendCard(FragmentChatting fragmentChatting, CardParam cardParam) {
        for (HermesListener listener : mHermesListeners) {
            if(listener != null){
                try {
                    listener.onSendCard(fragmentChatting, cardParam);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onGetLatestPrice(FragmentChatting fragmentChatting) {
        for (HermesListener listener : mHermesListeners) {
            if(listener != null){
                try {
                    listener.onGetLatestPrice(fragmentChatting);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }
}
