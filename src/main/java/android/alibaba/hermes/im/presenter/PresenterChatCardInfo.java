/*
 * Builds the card entries for a chat by creating every class in the module's configured custom
 * card set through its Context constructor. Each instance receives the shared base info. Instances
 * that don't support tribes are dropped when the base info reports a tribe host. The remaining
 * instances go into an insertion-ordered map keyed by name id.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.model.IChatCardBaseInfo;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class PresenterChatCardInfo {

    private final Context mContext;
    private final IChatCardBaseInfo mChatCardBaseInfo;

    public PresenterChatCardInfo(Context mContext, IChatCardBaseInfo chatCardBaseInfo) {
        this.mContext = mContext;
        this.mChatCardBaseInfo = chatCardBaseInfo;
    }

    public LinkedHashMap<Integer, IChatCardInfo> getCardInfoMap() throws IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        LinkedHashMap<Integer, IChatCardInfo> cardInfoMap = new LinkedHashMap<>();

        Set<Class<? extends IChatCardInfo>> cardInfoSet = HermesManager.getHermesModuleOptions().getCustomCardInfoSet();
        final Iterator<Class<? extends IChatCardInfo>> iterator = cardInfoSet.iterator();
        while ( iterator.hasNext() ) {
            final Class<? extends IChatCardInfo> cls = iterator.next();
            // Each class needs a constructor taking exactly a Context; otherwise
            // NoSuchMethodException propagates and no map is returned.
            Constructor<? extends IChatCardInfo> constructor = cls.getDeclaredConstructor(Context.class);
            IChatCardInfo chatCardInfo = constructor.newInstance(mContext);
            if ( chatCardInfo == null ) continue;
            // Base info is set before the tribe check, so isSupportTribe can depend on it.
            chatCardInfo.setChatCardBaseInfo(mChatCardBaseInfo);
            if ( mChatCardBaseInfo.isTribeHost() && !chatCardInfo.isSupportTribe() ) {
                continue;
            }
            // Map order follows the set's iteration order; a repeated name id replaces the earlier
            // card's value but keeps its first position.
            cardInfoMap.put(chatCardInfo.getNameId(), chatCardInfo);
        }

        return cardInfoMap;
    }

}
