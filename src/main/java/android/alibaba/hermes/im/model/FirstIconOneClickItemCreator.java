/*
 * Base class and static registry for creators that build chat items for specific template ids.
 * createFirstIconOneClickItem fills the registry on first use, then delegates to the creator
 * registered for the id. Subclasses supply createItem. An id without a creator yields null, so
 * callers must fall back to another item type.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.model.impl.FirstIconOneClickChattingItem;
import android.alibaba.hermes.im.model.impl.creator.ReceptionSettingCreator;
import android.alibaba.hermes.im.model.impl.creator.VideoVoiceNotReplyCreator;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class FirstIconOneClickItemCreator {
    public static Map<Integer, FirstIconOneClickItemCreator> mSpecificChatItemCreatorMap = new HashMap<>();
    /**
     * Set only after both entries are added, so once init returns, later calls skip the puts.
     */
    private static boolean isInit = false;

    private static void init() {
        if (isInit) {
            return;
        }
        mSpecificChatItemCreatorMap.put(9506, new VideoVoiceNotReplyCreator());
        mSpecificChatItemCreatorMap.put(9515, new ReceptionSettingCreator());
        isInit = true;
    }

    /**
     * Example: templateId 9506 delegates to VideoVoiceNotReplyCreator, while 9504, which has no
     * creator here, returns null.
     */
    public static FirstIconOneClickChattingItem createFirstIconOneClickItem(int templateId, Context context, ImMessage msg, int position,
                                                                     PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        init();
        if (mSpecificChatItemCreatorMap.get(templateId) != null) {
            return mSpecificChatItemCreatorMap.get(templateId).createItem(context, msg, position, presenter, pageTrackInfo);
        }
        return null;
    }

    public abstract FirstIconOneClickChattingItem createItem(Context context, ImMessage msg, int position, PresenterChat presenter, PageTrackInfo pageTrackInfo);
}
