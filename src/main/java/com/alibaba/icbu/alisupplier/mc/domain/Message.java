/*
 * Adds display and helper logic to a stored message: it turns the JSON message body into text,
 * picks a header color from the category, the title or a stored color, and reads and merges
 * key-value data kept as JSON in extInfo. It also carries fields declared only in this subclass,
 * such as nick, avatar, tag, a Spannable content and done/unread flags. equals compares some of
 * these alongside inherited fields.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import android.graphics.Color;
import android.text.Spannable;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends MessagesEntity implements Serializable {

    private static final long serialVersionUID = 8220281240769981924L;

    /**
     * Separator that getContentString uses to join the elements of the content array.
     */
    private static final String ENTER_CHAR = "\n";

    private Spannable originContent;

    private String content;

    private String userNick;

    private String tag;

    private String userAvatar;

    /**
     * Two messages are equal when id, category name, msg id, title, sub type, the local unread
     * flag and user id all match, with null equal only to null. isDone, content, nick, avatar and
     * tag are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Message))
            return false;
        Message other = (Message)obj;
        if (getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!getId().equals(other.getId()))
            return false;
        if (getMsgCategoryName() == null) {
            if (other.getMsgCategoryName() != null)
                return false;
        } else if (!getMsgCategoryName().equals(other.getMsgCategoryName()))
            return false;
        if (!StringUtils.equals(getMsgId(), other.getMsgId()))
            return false;
        if (getMsgTitle() == null) {
            if (other.getMsgTitle() != null)
                return false;
        } else if (!getMsgTitle().equals(other.getMsgTitle()))
            return false;
        if (getSubMsgType() == null) {
            if (other.getSubMsgType() != null)
                return false;
        } else if (!getSubMsgType().equals(other.getSubMsgType()))
            return false;

        // Compares the boolean field of this class, not a stored column, so two copies of the same
        // row compare unequal after setUnread changes one of them.
        if (this.unread != other.unread)
            return false;

        if (getUserId() == null && other.getUserId() != null) {
            return false;
        }

        if (getUserId() != null && !getUserId().equals(other.getUserId())) {
            return false;
        }
        return true;
    }

    /**
     * HashMap accepts null values, so a missing category, sub type or id appears as a null entry
     * rather than an absent key.
     */
    public HashMap<String, String> genTrackParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic", this.getMsgCategoryName());
        params.put("subtopic", this.getSubMsgType());
        params.put("messageid", this.getMsgId());
        return params;
    }

    //将消息内容（JSON 数组）按换行拼接为文本
    public String getContentString() {
        // Blank content, including null, yields null rather than an empty string.
        if (StringUtils.isBlank(getMsgContent())) {
            return null;
        }
        try {
            // Expects a JSON array: ["a","b"] gives "a\nb". optString converts non-string
            // elements, so [1,true] gives "1\ntrue". An object or malformed text throws here, and
            // the method logs and returns null.
            JSONArray array = new JSONArray(getMsgContent());
            List<String> stringList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                stringList.add(array.optString(i));
            }
            return StringUtils.join(stringList, ENTER_CHAR);
        } catch (JSONException e) {
            LogUtil.e("message", e.getMessage());
            return null;
        }
    }

    public int getHeaderColor() {

        String headerColor;
        // Only the "mc" category picks a color by title. The checks run in order and the first
        // match wins, so a title containing both of the first two resource strings gets the first
        // color.
        if (StringUtils.equals(getMsgCategoryName(), "mc")) {
            if (StringUtils.contains(getMsgTitle(), CoreApiImpl.getInstance()
                .getContext().getString(R.string.interface_list_successful))
                || StringUtils.contains(getMsgTitle(), CoreApiImpl
                .getInstance().getContext()
                .getString(R.string.message_small_post_office))) {

                headerColor = "#5cbe5b";
            } else if (StringUtils.contains(getMsgTitle(), CoreApiImpl
                .getInstance().getContext()
                .getString(R.string.message_notice))
                || StringUtils.contains(getMsgTitle(), CoreApiImpl
                .getInstance().getContext()
                .getString(R.string.message_upcoming_tasks))) {

                headerColor = "#f56264";
            } else if (StringUtils.contains(getMsgTitle(), CoreApiImpl
                .getInstance().getContext()
                .getString(R.string.message_ali))) {
                headerColor = "#ffbe0a";
            } else if (StringUtils.contains(getMsgTitle(), CoreApiImpl
                .getInstance().getContext()
                .getString(R.string.base_close))) {
                headerColor = "#cccccc";
            } else {
                headerColor = "#4286f5";
            }
        } else {
            // Other categories use their stored color string when it is not blank, and otherwise
            // fall back to the same default as the mc branch.
            if (StringUtils.isNotBlank(getColor())) {
                headerColor = getColor();
            } else {
                headerColor = "#4286f5";
            }
        }
        // Color.parseColor throws IllegalArgumentException for an unparsable string, so a
        // malformed stored color fails here instead of falling back.
        return Color.parseColor(headerColor);
    }

    //extInfo 中的键值数据
    public Map<String, String> getMsgData() {
        Map<String, String> dataMap = new HashMap<String, String>();
        // Returns a fresh mutable map on each call; null extInfo gives an empty map.
        if (getExtInfo() == null) {
            return dataMap;
        }

        try {
            // Malformed extInfo throws in the constructor before any entry is added, so the method
            // logs and returns an empty map.
            JSONObject jsonobject = new JSONObject(getExtInfo());
            JSONArray names = jsonobject.names();
            // names() returns null for an empty object, hence the check. optString renders nested
            // values as text, so {"a":{"b":1}} maps "a" to the string {"b":1}.
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.optString(i);
                    dataMap.put(key, jsonobject.optString(key));
                }
            }
        } catch (JSONException e) {
            LogUtil.e("message", e.getMessage());
        }
        return dataMap;
    }

    //将键值数据合并写入 extInfo
    public void setMsgData(Map<String, String> dataMap) {
        // Null or empty input leaves extInfo untouched.
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }
        JSONObject jsonobject = null;
        if (getExtInfo() == null) {
            jsonobject = new JSONObject(dataMap);
        } else {
            try {
                // Merges into existing data: extInfo {"a":"1"} with {a:2, b:3} becomes
                // {"a":"2","b":"3"}, and a null value removes its key. Malformed extInfo throws in
                // the constructor, jsonobject stays null, and extInfo is left as it was.
                jsonobject = new JSONObject(getExtInfo());
                Set<String> keySet = dataMap.keySet();
                for (String key : keySet) {
                    jsonobject.put(key, dataMap.get(key));
                }
            } catch (JSONException e) {
                LogUtil.e("message", e.getMessage());
            }
        }
        if (jsonobject != null) {
            setExtInfo(jsonobject.toString());
        }
    }

    @Override
    public String toString() {
        // String.valueOf turns a null title into "null". The output is title, msg id, time and
        // category, each followed by a space.
        StringBuilder sb = new StringBuilder(String.valueOf(getMsgTitle()));
        sb.append(" ");
        sb.append(getMsgId());
        sb.append(" ");
        sb.append(getMsgTime());
        sb.append(" ");
        sb.append(getMsgCategoryName());
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Plain boolean flags that stay false until set; unread takes part in equals.
     */
    protected boolean isDone = false;
    protected boolean unread = false;

    public Spannable getOriginContent() {
        return originContent;
    }

    public void setOriginContent(Spannable originContent) {
        this.originContent = originContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public Long getShopUserId() {
        // A null shop user id is reported as 0L, so callers can unbox it without a null check, but
        // a missing id and an id of 0 then look the same.
        if (super.getShopUserId() == null) {
            return 0L;
        }

        return super.getShopUserId();
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
