/*
 * Keeps a registry of chat message row types keyed by schema string. Each type gets a view type
 * number equal to its registration position. The private constructor registers the built-in types
 * in a fixed order, so they take the numbers from 0 upward before anything else can register;
 * registerChatType then appends further types. Callers find a type by its schema or by its number.
 * The number lookup only works because each type has its number stored back on it with setType
 * right after registering. The single instance lives in a lazy holder class.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.impl.BlockSystemTipChattingType;
import android.alibaba.hermes.im.model.impl.BottomActionChattingType;
import android.alibaba.hermes.im.model.impl.CloudVideoVoiceTalkChattingType;
import android.alibaba.hermes.im.model.impl.ContactAddedMessageChattingType;
import android.alibaba.hermes.im.model.impl.FirstIconOneClickChattingType;
import android.alibaba.hermes.im.model.impl.IcbuSystemMessageChattingType;
import android.alibaba.hermes.im.model.impl.ImageChattingType;
import android.alibaba.hermes.im.model.impl.InfoChattingType;
import android.alibaba.hermes.im.model.impl.IntelligentCustomerAnimationType;
import android.alibaba.hermes.im.model.impl.LocalFileChattingType;
import android.alibaba.hermes.im.model.impl.LocalSystemChattingType;
import android.alibaba.hermes.im.model.impl.LogisticsRecommendChattingType;
import android.alibaba.hermes.im.model.impl.RecallChattingType;
import android.alibaba.hermes.im.model.impl.SeriousSystemTipChattingType;
import android.alibaba.hermes.im.model.impl.TextChattingType;
import android.alibaba.hermes.im.model.impl.TextSendTranslateChatType;
import android.alibaba.hermes.im.model.impl.TextWithReplyChattingType;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingType;
import android.alibaba.hermes.im.model.impl.TimeChattingType;
import android.alibaba.hermes.im.model.impl.TribeSystemMessageChattingType;
import android.alibaba.hermes.im.model.impl.VideoChattingType;
import android.alibaba.hermes.im.model.impl.VideoVoiceTalkChattingType;
import android.alibaba.hermes.im.model.impl.VoiceChattingType;
import android.alibaba.hermes.im.model.impl.cloud.CloudDriveFileChattingType;
import android.alibaba.hermes.im.model.impl.cloud.CloudDriveImageChattingType;
import android.alibaba.hermes.im.model.impl.cloud.CloudDriveVideoChattingType;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatType;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicCardMiddleChatType;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicCardSystemChatType;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicUrlCardChatType;
import android.alibaba.hermes.im.model.impl.inquiry.IcbuDataFooterChattingType;
import android.alibaba.hermes.im.model.impl.inquiry.IcbuDataHeaderChattingType;
import android.alibaba.openatm.model.ImMessage;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class HermesChatConfig {

    /**
     * Maps schema to chat type. The view type number is not kept in the map; it is read from each
     * type through getType.
     */
    private HashMap<String, ChattingMultiType<ImMessage>> mRegisteredChatType ;

    public static HermesChatConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HermesChatConfig(){
        // Built-in types are registered here, so they are always present before getInstance
        // returns. HashMap grows by itself once the registrations pass the initial capacity of 30.
        mRegisteredChatType = new HashMap<>(30);
        registerDefaultChattingType();
    }

    /**
     * Order here fixes the numbers. If the schemas are distinct, TextChattingType gets 0,
     * TextWithTranslateChattingType 1, TextSendTranslateChatType 2, and so on down to
     * BottomActionChattingType at 31. Inserting or moving a registration renumbers every type
     * after it.
     */
    private void registerDefaultChattingType() {
        // text
        ChattingMultiType<ImMessage> textChatType = new TextChattingType();
        // registerChatType returns the number, and setType stores it on the object.
        // getChattingMultiTypeByType compares against that stored value, so a type registered
        // without setType cannot be found by number.
        int textChatTypeNo = registerChatType(textChatType);
        textChatType.setType(textChatTypeNo);

        ChattingMultiType<ImMessage> textTranslateChatType = new TextWithTranslateChattingType();
        int textTranslateChatTypeNo = registerChatType(textTranslateChatType);
        textTranslateChatType.setType(textTranslateChatTypeNo);

        ChattingMultiType<ImMessage> textInputTranslateChatType = new TextSendTranslateChatType();
        int textInputTranslateChatTypeNo = registerChatType(textInputTranslateChatType);
        textInputTranslateChatType.setType(textInputTranslateChatTypeNo);

        // The dynamic card types hold 3 to 6. The variable is declared as the concrete class, but
        // registration works the same way.
        DynamicCardDefaultChatType dynamicCardDefaultChatType = new DynamicCardDefaultChatType();
        int dynamicCardDefaultChatTypeNo = registerChatType(dynamicCardDefaultChatType);
        dynamicCardDefaultChatType.setType(dynamicCardDefaultChatTypeNo);

        DynamicCardMiddleChatType dynamicCardMiddleChatType = new DynamicCardMiddleChatType();
        int dynamicCardMiddleChatTypeNo = registerChatType(dynamicCardMiddleChatType);
        dynamicCardMiddleChatType.setType(dynamicCardMiddleChatTypeNo);

        DynamicCardSystemChatType dynamicCardSystemChatType = new DynamicCardSystemChatType();
        int dynamicCardSystemChatTypeNo = registerChatType(dynamicCardSystemChatType);
        dynamicCardSystemChatType.setType(dynamicCardSystemChatTypeNo);

        DynamicUrlCardChatType dynamicUrlCardChatType = new DynamicUrlCardChatType();
        int dynamicUrlCardChatTypeNo = registerChatType(dynamicUrlCardChatType);
        dynamicUrlCardChatType.setType(dynamicUrlCardChatTypeNo);

        // Registered after the four dynamic card types, so the reply type gets 7.
        TextWithReplyChattingType textReplyType = new TextWithReplyChattingType();
        int textReplyTypeNo = registerChatType(textReplyType);
        textReplyType.setType(textReplyTypeNo);

        // local system
        LocalSystemChattingType localSystemChatType = new LocalSystemChattingType();
        int localSystemChatTypeNo = registerChatType(localSystemChatType);
        localSystemChatType.setType(localSystemChatTypeNo);

        // image
        ChattingMultiType<ImMessage> imageChatType = new ImageChattingType();
        int imageChatTypeNo = registerChatType(imageChatType);
        imageChatType.setType(imageChatTypeNo);

        // voice
        ChattingMultiType<ImMessage> voiceChatType = new VoiceChattingType();
        int voiceChatTypeNo = registerChatType(voiceChatType);
        voiceChatType.setType(voiceChatTypeNo);


        // video
        ChattingMultiType<ImMessage> videoChatType = new VideoChattingType();
        int videoChatTypeNo = registerChatType(videoChatType);
        videoChatType.setType(videoChatTypeNo);

        // video voice talk
        ChattingMultiType<ImMessage> videoVoiceTalkChatType = new VideoVoiceTalkChattingType();
        int videoVoiceTalkTypeNo = registerChatType(videoVoiceTalkChatType);
        videoVoiceTalkChatType.setType(videoVoiceTalkTypeNo);

        // contact add
        ChattingMultiType<ImMessage> contactAddChatType = new ContactAddedMessageChattingType();
        int contactAddChatTypeNo = registerChatType(contactAddChatType);
        contactAddChatType.setType(contactAddChatTypeNo);

        // tribe system message
        ChattingMultiType<ImMessage> tribeSystemMessageChatType = new TribeSystemMessageChattingType();
        int tribeSystemMessageChatTypeNo = registerChatType(tribeSystemMessageChatType);
        tribeSystemMessageChatType.setType(tribeSystemMessageChatTypeNo);

        // time
        ChattingMultiType<ImMessage> timeChatType = new TimeChattingType();
        int timeChatTypeNo = registerChatType(timeChatType);
        timeChatType.setType(timeChatTypeNo);

        // info
        ChattingMultiType<ImMessage> infoChatType = new InfoChattingType();
        int infoChatTypeNo = registerChatType(infoChatType);
        infoChatType.setType(infoChatTypeNo);

        ChattingMultiType<ImMessage> recallChatType = new RecallChattingType();
        int recallChatTypeNo = registerChatType(recallChatType);
        recallChatType.setType(recallChatTypeNo);

        // cloud drive file
        CloudDriveFileChattingType cloudDriveFileChatType = new CloudDriveFileChattingType();
        int cloudDriveFileChatTypeNo = registerChatType(cloudDriveFileChatType);
        cloudDriveFileChatType.setType(cloudDriveFileChatTypeNo);

        // cloud drive image
        CloudDriveImageChattingType cloudDriveImageChatType = new CloudDriveImageChattingType();
        int cloudDriveImageChatTypeNo = registerChatType(cloudDriveImageChatType);
        cloudDriveImageChatType.setType(cloudDriveImageChatTypeNo);

        // cloud drive video
        CloudDriveVideoChattingType cloudDriveVideoChatType = new CloudDriveVideoChattingType();
        int cloudDriveVideoChatTypeNo = registerChatType(cloudDriveVideoChatType);
        cloudDriveVideoChatType.setType(cloudDriveVideoChatTypeNo);

        // icbu dispatcher footer
        IcbuDataFooterChattingType icbuDispatcherFooterChatType = new IcbuDataFooterChattingType();
        int icbuDispatcherFooterChatTypeNo = registerChatType(icbuDispatcherFooterChatType);
        icbuDispatcherFooterChatType.setType(icbuDispatcherFooterChatTypeNo);

        // icbu dispatcher header
        IcbuDataHeaderChattingType icbuDispatcherHeaderChatType = new IcbuDataHeaderChattingType();
        int icbuDispatcherHeaderChatTypeNo = registerChatType(icbuDispatcherHeaderChatType);
        icbuDispatcherHeaderChatType.setType(icbuDispatcherHeaderChatTypeNo);

        // icbu system msg chat type
        IcbuSystemMessageChattingType icbuSystemChatType = new IcbuSystemMessageChattingType();
        int icbuSystemChatTypeNo = registerChatType(icbuSystemChatType);
        icbuSystemChatType.setType(icbuSystemChatTypeNo);

        // group block
        BlockSystemTipChattingType blockGroupChatType = new BlockSystemTipChattingType();
        int blockGroupChatTypeNo = registerChatType(blockGroupChatType);
        blockGroupChatType.setType(blockGroupChatTypeNo);

        // group serious tip
        SeriousSystemTipChattingType seriousTipChatType = new SeriousSystemTipChattingType();
        int seriousTipChatTypeNo = registerChatType(seriousTipChatType);
        seriousTipChatType.setType(seriousTipChatTypeNo);

        // logistics recommend
        LogisticsRecommendChattingType logisticsRecommendChatType = new LogisticsRecommendChattingType();
        int logisticsRecommendChatTypeNo = registerChatType(logisticsRecommendChatType);
        logisticsRecommendChatType.setType(logisticsRecommendChatTypeNo);

        // first icon one click
        FirstIconOneClickChattingType firstIconChatType = new FirstIconOneClickChattingType();
        int firstIconChatTypeNo = registerChatType(firstIconChatType);
        firstIconChatType.setType(firstIconChatTypeNo);
        //local file
        LocalFileChattingType localFileChatType = new LocalFileChattingType();
        int localFileChatTypeNo = registerChatType(localFileChatType);
        localFileChatType.setType(localFileChatTypeNo);

        // cloud video voice talk
        CloudVideoVoiceTalkChattingType cloudVideoTalkType = new CloudVideoVoiceTalkChattingType();
        int cloudTalkTypeNo = registerChatType(cloudVideoTalkType);
        cloudVideoTalkType.setType(cloudTalkTypeNo);

        // intelligent customer
        IntelligentCustomerAnimationType intellijCustomerChatType = new IntelligentCustomerAnimationType();
        int intellijCustomerTypeNo = registerChatType(intellijCustomerChatType);
        intellijCustomerChatType.setType(intellijCustomerTypeNo);

        // Bottom action
        BottomActionChattingType bottomActionType = new BottomActionChattingType();
        int bottomActionTypeNo = registerChatType(bottomActionType);
        bottomActionType.setType(bottomActionTypeNo);
    }

    /**
     * Synchronized, so the put and the size read form one step. Two threads registering new
     * schemas at once get different numbers.
     */
    public synchronized int registerChatType(ChattingMultiType hermesChattingType){
        String curSchema = hermesChattingType.getSchema();
        // For a duplicate schema the map is unchanged and the first registered object stays. The
        // return is whatever type the passed object already carries. For example, a second object
        // with the text schema leaves TextChattingType at 0 in the map.
        if (mRegisteredChatType.containsKey(curSchema)) {
            return hermesChattingType.getType();
        }

        mRegisteredChatType.put(hermesChattingType.getSchema(), hermesChattingType);
        // The new entry's position, counted from 0. With the 32 built-ins present, a new schema
        // makes the size 33 and returns 32.
        return (mRegisteredChatType.size() - 1);
    }

    public ChattingMultiType<ImMessage> getChattingMultiTypeBySchema(String curSchema) {
        // Null or empty returns null without touching the map.
        if (TextUtils.isEmpty(curSchema)) {
            return null;
        }
        // An unregistered schema also gives null.
        return mRegisteredChatType.get(curSchema);
    }

    public ChattingMultiType getChattingMultiTypeByType(int curType) {
        // Linear scan over every registered type. HashMap order is unspecified, but numbers set
        // from registerChatType are unique, so at most one type matches.
        Collection<ChattingMultiType<ImMessage>> values = mRegisteredChatType.values();
        Iterator<ChattingMultiType<ImMessage>> iterator = values.iterator();
        while (iterator.hasNext()) {
            ChattingMultiType<ImMessage> curChatType = iterator.next();
            if (curType == curChatType.getType()) {
                return curChatType;
            }
        }

        // No type carries that number, for example a negative number or one past the last
        // registration.
        return null;
    }


    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * builds the instance exactly once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final HermesChatConfig INSTANCE = new HermesChatConfig();
    }
}
