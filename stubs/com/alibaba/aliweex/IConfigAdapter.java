/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex): a plain replacement that lets the
 * program's code run; written from what its callers use. The container reads remote switches
 * through the adapter the app gives it.
 */
package com.alibaba.aliweex;

import java.util.Map;

public interface IConfigAdapter {
    /** The value of name in group, or defaultValue when there is none. */
    String getConfig(String group, String name, String defaultValue);

    /** All values of a group. */
    Map<String, String> getConfigs(String groupName);

    boolean checkMode(String checkCode);
}
