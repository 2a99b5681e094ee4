/*
 * Holds one pushed message group, either parsed from a JSON object or built as a local welcome
 * entry from a plain string. fromJson fills the type, push time, id and the main and secondary
 * Information entries. The query methods then use those entries to decide whether anything has
 * content and whether a rich-text group has only its main entry filled. receiveTime is never read
 * from JSON and stays 0 until a caller sets it.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageGroup {
    public static final String TYPE_TEXT_IMAGE = "mpnews";

    public static final String TYPE_ONLY_TEXT = "text";

    /**
     * Empty string when the JSON has no id; welcome entries use a fixed sentinel value instead.
     */
    private String id;

    /**
     * Set only by createWelcomeMessage; isWelcomeMessage depends on it being non-blank.
     */
    private String welcomeInfo;

    // 类型
    private String type;

    // 消息下发时间
    private long time;

    // 本地接收时间
    private long receiveTime;

    // 一级消息
    private Information mainInformation;

    // 二级消息列表
    private List<Information> subInformation = new ArrayList<Information>();

    /**
     * 从字符串中探查是否有欢迎语，有自动转换
     *
     * @param welcome 可能的欢迎语
     * @return 转换结果
     */
    public static MessageGroup createWelcomeMessage(String welcome) {
        if (StringUtil.isBlank(welcome)) {
            return null;
        } else {
            // A welcome entry leaves type and mainInformation null and the sub list empty, so
            // hasInformation and hasMore both return false for it.
            MessageGroup mg = new MessageGroup();
            mg.welcomeInfo = welcome;
            mg.time = 0;
            mg.id = "$_we1come";
            return mg;
        }
    }

    /**
     * 将Json转换成对象
     */
    public static MessageGroup fromJson(JSONObject json) {
        if (null == json) {
            return null;
        }

        MessageGroup group = new MessageGroup();
        group.type = json.optString("msgTypeDetail", "");
        group.time = json.optLong("time", 0);
        group.id = json.optString("id", "");
        // 如果是图文消息
        if (TYPE_TEXT_IMAGE.equals(group.type)) {
            // For rich-text groups detail is an array: index 0 becomes the main entry and every
            // later index is appended to the sub list, so three objects give one main entry and
            // two sub entries.
            JSONArray array = json.optJSONArray("detail");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (null != obj) {
                        Information information = Information.fromJson(obj);
                        // The test is on the array index, so if element 0 is not an object the
                        // main entry stays null and element 1 still goes to the sub list.
                        if (i == 0) {
                            group.mainInformation = information;
                        } else {
                            group.subInformation.add(information);
                        }
                    }
                }
            }
        } else {
            // Any other type, including an empty one, expects detail to be a single object, which
            // becomes the only entry.
            JSONObject obj = json.optJSONObject("detail");
            if (null != obj) {
                group.mainInformation = Information.fromJson(obj);
            }
        }

        return group;
    }

    public String getId() {
        return id;
    }

    /**
     * 是否存在有对应的Information
     *
     * @return 存在有对应的Information
     */
    public boolean hasInformation() {
        if (mainInformation != null && mainInformation.hasContent()) {
            return true;
        }
        if (subInformation != null) {
            for (Information information : subInformation) {
                if (information.hasContent()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否只有单个内容（二级消息均无内容）
     *
     * @return 是否只有单个内容
     */
    public boolean isSingle() {
        // Null entries are skipped, so an empty or all-null sub list counts as single.
        for (Information i : subInformation) {
            if (i != null && i.hasContent()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为只有单个内容的图文消息
     *
     * @return true:图文消息且二级消息均无内容
     */
    public boolean hasMore() {
        return "mpnews".equals(type) && isSingle();
    }

    public Information getMainInformation() {
        return mainInformation;
    }

    public List<Information> getSubInformations() {
        return subInformation;
    }

    public long getTime() {
        return time;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * 是否是欢迎语
     *
     * @return 是否是欢迎语
     */
    public boolean isWelcomeMessage() {
        return StringUtil.isNotBlank(welcomeInfo);
    }

    public String getWelcomeInfo() {
        return welcomeInfo;
    }

}
