/*
 * Static registry from message template id to BusinessHandler, filled once when the class is first
 * loaded. isFirstIconOneClickStyleMsg only tests whether an id is registered; the handlers are
 * read from the public map by callers. Ids that share a handler class still get separate
 * instances. Which handler key 9515 gets depends on the app role at load time.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.model.impl.firsticononeclick_business.CatalogBusiness;
import android.alibaba.hermes.im.model.impl.firsticononeclick_business.ReceptionSettingBusiness;
import android.alibaba.hermes.im.model.impl.firsticononeclick_business.VideoVoiceScheduleBusiness;
import android.alibaba.hermes.im.model.impl.firsticononeclick_business.VideoVoiceTalkNoteBusiness;
import android.alibaba.openatm.ImContextFactory;

import java.util.HashMap;
import java.util.Map;

public class FirstIconOneClickBusinessCenter {
    public static Map<Integer, BusinessHandler> mHandlerMap;

    static {
        mHandlerMap = new HashMap<>();
        mHandlerMap.put(9504, new CatalogBusiness());
        mHandlerMap.put(9505, new CatalogBusiness());
        mHandlerMap.put(9506, new CatalogBusiness());
        mHandlerMap.put(-101, new VideoVoiceScheduleBusiness());
        mHandlerMap.put(-100,new VideoVoiceTalkNoteBusiness());
        mHandlerMap.put(9512,  new VideoVoiceScheduleBusiness());
        mHandlerMap.put(9516,  new VideoVoiceScheduleBusiness());

        // Evaluated only once during class initialisation, so the 9515 mapping is fixed for the
        // life of the process.
        if (ImContextFactory.buyerApp()) {
            mHandlerMap.put(9515, new VideoVoiceScheduleBusiness());
        } else {
            mHandlerMap.put(9515, new ReceptionSettingBusiness());
        }
    }

    /**
     * True for any registered key, including the negative ids -100 and -101.
     */
    public static boolean isFirstIconOneClickStyleMsg(int msgTemplateId) {
        return mHandlerMap.containsKey(msgTemplateId);
    }
}
