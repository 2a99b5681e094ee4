/*
 * Serializable description of one message account with an insertion-ordered set of sub-groups,
 * each holding an id, name, member types and an enabled flag. The sub-group map is transient, so
 * Java deserialization leaves it null. Every accessor calls init() first to recreate it empty,
 * which means sub-groups are not kept across serialization.
 */
package com.alibaba.icbu.app.seller.plugin;

import com.ali.crm.plugin.I18nString;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliSellerMessageAccountModel implements Serializable {

    private static final long serialVersionUID = -2201393794118416847L;

    public class MessageSubGroup {
        public String id;
        public I18nString name;
        public String[] members;
        public boolean enable;
    }

    public String messageId;
    public String imageUrl;
    public I18nString descption;
    public I18nString name;
    public String tag;
    public String unread;
    public String time;
    public int site = -1; // -1为unknown

    private transient HashMap<String, MessageSubGroup> subMessageGroup = new LinkedHashMap<String, MessageSubGroup>();

    public Collection<MessageSubGroup> getSubMessageGroups() {
        init();
        return subMessageGroup.values();
    }

    private void init() {
        if (subMessageGroup == null) {
            subMessageGroup = new LinkedHashMap<String, MessageSubGroup>();
        }
    }

    public void addSubMessageTypesByGroup(String groupId, I18nString name,
                                          String[] types) {
        addSubMessageTypesByGroup(groupId, name, types, true);
    }

    public void addSubMessageTypesByGroup(String groupId, I18nString name,
                                          String[] types, boolean enable) {
        // A null types array adds nothing; re-adding an existing groupId replaces that group but
        // keeps its original position.
        if (types == null) {
            return;
        }
        MessageSubGroup group = new MessageSubGroup();
        group.id = groupId;
        group.members = types;
        group.name = name;
        group.enable = enable;
        init();
        subMessageGroup.put(group.id, group);
    }

    public I18nString getSubMessageName(String groupId) {
        init();
        MessageSubGroup group = subMessageGroup.get(groupId);

        if (group == null || group.name == null) {
            // A missing group or name yields a new I18nString(-1) rather than null.
            return new I18nString(-1);
        }
        return group.name;
    }

    public void switchSubGroup(String groupId) {
        init();
        MessageSubGroup group = subMessageGroup.get(groupId);
        if (group != null) {
            group.enable = !group.enable;
        }
    }

    public long getSubGroupDigest() {
        init();
        // Sets bit i when the i-th group in insertion order is enabled, so groups A on, B off, C
        // on give 1 + 4 = 5. After 64 shifts the bit becomes 0, so groups past the 64th add
        // nothing.
        long xor = 0;
        long bit = 1L;
        for (Map.Entry<String, MessageSubGroup> entry : subMessageGroup.entrySet()) {
            xor |= (entry.getValue().enable ? bit : 0L);
            bit <<= 1;
        }
        return xor;
    }

}
