/*
 * Adds derived views to a stored protocol row: the access-control JSON string is parsed once into
 * a cached set, and the cache is dropped whenever that string is set again.
 */
package com.alibaba.icbu.alisupplier.protocol.model.entity;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class Protocol extends ProtocolEntity {
    private Set<String> accessControlSet;

    public Set<String> getAccessControlSet() {
        // Parsing happens on the first call. A blank string, or one that fails to parse, leaves an
        // empty set that is cached, so a bad value is logged only once until setAccessControl
        // resets the cache.
        if (accessControlSet == null) {
            accessControlSet = new HashSet<String>();
            String accessControlStr = getAccessControl();

            if (StringUtils.isNotBlank(accessControlStr)) {
                try {
                    // JSON
                    JSONArray jsonArray = new JSONArray(accessControlStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        accessControlSet.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    LogUtil.e("Protocol", "Can not parse access control list:" + accessControlStr, e);
                }
            }

        }

        return accessControlSet;
    }

    // Lazy load
    @Override
    public void setAccessControl(String accessControl) {
        super.setAccessControl(accessControl);
        if (accessControlSet != null) {
            accessControlSet.clear();
            accessControlSet = null;
        }
    }

    //上层需要判断该协议是否是对外协议，根据该协议生成协议链接
    public boolean isPublic() {
        // Level 0 means public; a null level counts as not public.
        return getLevel() != null && getLevel() == 0;
    }

    @Override
    public String toString() {
        return "Protocol{" +
                "isPublic=" + isPublic() + "} " + super.toString();
    }


}
