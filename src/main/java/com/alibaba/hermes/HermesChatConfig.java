/*
 * Keeps a process-wide registry that maps each chat message schema string to the ChattingMultiType
 * that handles it, and gives each new schema a small integer ID. The single instance is built
 * lazily through SingletonHolder, and its constructor registers the built-in types in a fixed
 * order, so their IDs follow that order. Callers find a handler by schema, which is a direct map
 * lookup, or by ID, which scans the registered values. Every public method synchronizes on the
 * instance, so registrations and lookups from different threads do not interleave.
 */
package com.alibaba.hermes;

import android.text.TextUtils;

import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.hermes.im.model.impl.AISummaryChattingType;
import com.alibaba.hermes.im.model.impl.AbstractChattingType;
import com.alibaba.hermes.im.model.impl.BlockSystemTipChattingType;
import com.alibaba.hermes.im.model.impl.CloudVideoVoiceTalkChattingType;
import com.alibaba.hermes.im.model.impl.FileWithReplyChattingType;
import com.alibaba.hermes.im.model.impl.FileWithReplyInputTranslateChattingType;
import com.alibaba.hermes.im.model.impl.FileWithReplyWithTranslateChattingType;
import com.alibaba.hermes.im.model.impl.FirstIconOneClickChattingType;
import com.alibaba.hermes.im.model.impl.ImageChattingType;
import com.alibaba.hermes.im.model.impl.ImageWithReplyChattingType;
import com.alibaba.hermes.im.model.impl.ImageWithReplySendTranslateChattingType;
import com.alibaba.hermes.im.model.impl.ImageWithReplyWithTranslateChattingType;
import com.alibaba.hermes.im.model.impl.IntelligentCustomerAnimationType;
import com.alibaba.hermes.im.model.impl.LocalFileChattingType;
import com.alibaba.hermes.im.model.impl.LocalSystemChattingType;
import com.alibaba.hermes.im.model.impl.OfflineReportChattingType;
import com.alibaba.hermes.im.model.impl.StructChattingType;
import com.alibaba.hermes.im.model.impl.TextChattingType;
import com.alibaba.hermes.im.model.impl.TextSendTranslateChatType;
import com.alibaba.hermes.im.model.impl.TextWithReplyChattingType;
import com.alibaba.hermes.im.model.impl.TextWithReplySendTranslateChattingType;
import com.alibaba.hermes.im.model.impl.TextWithReplyWithTranslateChattingType;
import com.alibaba.hermes.im.model.impl.TextWithTranslateChattingType;
import com.alibaba.hermes.im.model.impl.TimeChattingType;
import com.alibaba.hermes.im.model.impl.VideoChattingType;
import com.alibaba.hermes.im.model.impl.VideoWithReplyChattingType;
import com.alibaba.hermes.im.model.impl.VideoWithReplySendTranslateChattingType;
import com.alibaba.hermes.im.model.impl.VideoWithReplyWithTranslateChattingType;
import com.alibaba.hermes.im.model.impl.VoiceChattingType;
import com.alibaba.hermes.im.model.impl.WelcomeChattingTypeNew;
import com.alibaba.hermes.im.model.impl.cloud.CloudDriveFileChattingType;
import com.alibaba.hermes.im.model.impl.cloud.CloudDriveImageChattingType;
import com.alibaba.hermes.im.model.impl.cloud.CloudDriveVideoChattingType;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatType;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardMiddleChatType;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardSystemChatType;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicUrlCardChatType;
import com.alibaba.hermes.im.model.impl.inquiry.IcbuDataFooterChattingType;
import com.alibaba.hermes.im.model.impl.inquiry.IcbuDataHeaderChattingType;
import android.alibaba.openatm.model.ImMessage;

import java.util.HashMap;

public class HermesChatConfig {
    /**
     * Maps schema to handler, and the map's size after an insert becomes that entry's type ID. An
     * initial capacity of 64 with HashMap's default 0.75 load factor holds 48 entries before a
     * resize, which is more than the 38 built-in registrations.
     */
    private final HashMap<String, ChattingMultiType<ImMessage>> mRegisteredChatType = new HashMap<>(64);

    /**
     * The built-ins are registered while the instance is being constructed, so getInstance never
     * hands out a partly filled registry.
     */
    private HermesChatConfig() {
        registerDefaultChattingType();
    }

    public static HermesChatConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * INSTANCE is created the first time getInstance touches this holder class. The JVM's
     * class-initialization lock makes sure that happens only once, even when the first calls
     * arrive at the same time.
     */
    public static class SingletonHolder {
        private static final HermesChatConfig INSTANCE = new HermesChatConfig();

        private SingletonHolder() {
        }
    }

    /**
     * 按schema注册消息类型，返回其类型ID；schema已注册时返回传入对象当前的类型ID
     */
    public synchronized int registerChatType(ChattingMultiType chattingMultiType) {
        // A new schema gets the map size minus one after insertion, so the first gets 0, the
        // second 1, and so on. The ID is not stored on the object here. The caller has to pass it
        // to setType, because getChattingMultiTypeByType compares against that value.
        String schema = chattingMultiType.getSchema();
        // A repeated schema keeps the handler registered first. The new object is not stored, and
        // its own current getType value is returned, so the caller's following setType leaves its
        // type as it was.
        if (mRegisteredChatType.containsKey(schema)) {
            return chattingMultiType.getType();
        }
        mRegisteredChatType.put(chattingMultiType.getSchema(), chattingMultiType);
        // Nothing in this class removes entries, so the IDs stay dense and go up by one for each
        // distinct schema.
        return mRegisteredChatType.size() - 1;
    }

    /**
     * 获取schema ID对应的ChattingMultiType对象
     */
    public synchronized ChattingMultiType<ImMessage> getChattingMultiTypeBySchema(String schema) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one returns null without
        // touching the map. An unknown schema also yields null, from HashMap.get.
        if (TextUtils.isEmpty(schema)) {
            return null;
        }
        return mRegisteredChatType.get(schema);
    }


    /**
     * 获取类型ID对应的ChattingMultiType对象
     */
    public synchronized ChattingMultiType getChattingMultiTypeByType(int type) {
        // Scans every registered handler and compares the ID it received through setType; with
        // only the built-ins this is at most 38 comparisons. Returns null when no handler carries
        // the ID, for example an ID that no registration produced.
        for (ChattingMultiType<ImMessage> multiType : mRegisteredChatType.values()) {
            if (type == multiType.getType()) {
                return multiType;
            }
        }
        return null;
    }

    /**
     * Thirty-eight types are registered here. With distinct schemas they get IDs 0 through 37:
     * TextChattingType gets 0 and OfflineReportChattingType gets 37. Inserting, removing or moving
     * a line shifts the ID of every type registered after it.
     */
    private void registerDefaultChattingType() {
        // 注册顺序决定类型ID
        ChattingMultiType chattingMultiType = new TextChattingType();
        // Writing the returned ID back onto the object is what lets getChattingMultiTypeByType(0)
        // find the text handler.
        chattingMultiType.setType(registerChatType(chattingMultiType));

        chattingMultiType = new TextWithTranslateChattingType();
        chattingMultiType.setType(registerChatType(chattingMultiType));

        chattingMultiType = new TextSendTranslateChatType();
        chattingMultiType.setType(registerChatType(chattingMultiType));

        // From here the variable is declared as AbstractChattingType, but the steps are the same,
        // and the shared count goes on, so this card type gets ID 3.
        AbstractChattingType addChattingType = new DynamicCardDefaultChatType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new DynamicCardMiddleChatType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new DynamicCardSystemChatType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new DynamicUrlCardChatType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new TextWithReplyChattingType();
        addChattingType.setType(registerChatType(addChattingType));


        addChattingType = new ImageWithReplyChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new VideoWithReplyChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new FileWithReplyChattingType();
        addChattingType.setType(registerChatType(addChattingType));


        addChattingType = new TextWithReplyWithTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new ImageWithReplyWithTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new VideoWithReplyWithTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));



        addChattingType = new TextWithReplySendTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new ImageWithReplySendTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new VideoWithReplySendTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));


        addChattingType = new FileWithReplyWithTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new FileWithReplyInputTranslateChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new LocalSystemChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        chattingMultiType = new ImageChattingType();
        chattingMultiType.setType(registerChatType(chattingMultiType));

        chattingMultiType = new VoiceChattingType();
        chattingMultiType.setType(registerChatType(chattingMultiType));

        chattingMultiType = new VideoChattingType();
        chattingMultiType.setType(registerChatType(chattingMultiType));

        chattingMultiType = new TimeChattingType();
        chattingMultiType.setType(registerChatType(chattingMultiType));

        addChattingType = new CloudDriveFileChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new CloudDriveImageChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new CloudDriveVideoChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new IcbuDataFooterChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new IcbuDataHeaderChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new BlockSystemTipChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new FirstIconOneClickChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new LocalFileChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new CloudVideoVoiceTalkChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new IntelligentCustomerAnimationType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new WelcomeChattingTypeNew();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new StructChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        addChattingType = new AISummaryChattingType();
        addChattingType.setType(registerChatType(addChattingType));

        chattingMultiType = new OfflineReportChattingType();
        // This is the last registration. With distinct schemas it takes ID 37 and leaves 38
        // entries in the map.
        chattingMultiType.setType(registerChatType(chattingMultiType));
    }
}
