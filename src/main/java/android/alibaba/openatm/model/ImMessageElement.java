package android.alibaba.openatm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public interface ImMessageElement extends Parcelable {

    MessageType getType();

    /**
     * Type of the card a card message shows; 0 for an element that shows no card.
     */
    default int getCardType() {
        return 0;
    }

    String content();

    /**
     * 返回消息的扩展信息
     */
    Map<String, String> getExtraInfo();


    Map<String, String> getLocalExtra();

    /**
     * By default this does nothing, so extra info is dropped unless an implementation overrides
     * it.
     */
    default void setExtraInfo(Map<String, String> info) {

    }

    /**
     * The extra info as its map form; see setExtraInfo(Map).
     */
    default void setExtraInfo(com.alibaba.im.common.model.im.IcbuMessageExtraInfo info) {
        setExtraInfo(info == null ? null : info.toMap());
    }

    enum MessageType implements Parcelable {
        _TYPE_TEXT,
        _TYPE_IMAGE,
        _TYPE_AUDIO,
        @Deprecated _TYPE_VIDEO_AUDIO_TALK,

        /**
         * 好友添加，商品询价，询盘等消息
         */
        _TYPE_CONTACTS_ADD,

        /**
         * 系统通知/入群通知等消息
         */
        _TYPE_SYSTEM,

        /**
         * 视频消息
         */
        _TYPE_VIDEO,

        /**
         * 撤回消息
         */
        _TYPE_RECALL,

        /**
         * 推荐运营位，首页Banner等等
         */
        _TYPE_SYSTEM_ACTION,

        /**
         * 历史消息合并转发
         */
        _TYPE_MERGED_MESSAGE,

        /**
         * Struct message: text, mentions and media elements in one body
         */
        _TYPE_STRUCT;

        /**
         * A type is parcelled as its ordinal. Reordering or inserting constants shifts every later
         * value and misreads parcels written earlier. The deprecated constant keeps its slot for
         * that reason. An int outside the range throws ArrayIndexOutOfBoundsException.
         */
        public static final Creator<MessageType> CREATOR = new Creator<MessageType>() {
            @Override
            public MessageType createFromParcel(Parcel in) {
                return MessageType.values()[in.readInt()];
            }

            @Override
            public MessageType[] newArray(int size) {
                return new MessageType[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
