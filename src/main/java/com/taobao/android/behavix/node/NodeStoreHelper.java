// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and uploads stored action nodes, but every lookup returns null and uploadBehaviXDataToUT
 * does nothing.
 */
public class NodeStoreHelper {
    public static List<BaseNode> getLatestNodes(Object arg0, String arg1) {
        return null;
    }
    public static List<BaseNode> getLatestNodes(Object arg0, HashMap<String, String> arg1) {
        return null;
    }
    public static Object getTableNameByActionType(String arg0) {
        return null;
    }
    /**
     * Returns null for any arguments, so callers get no node.
     */
    public static BaseNode getTheLatestNewPVNodeFromMemory(String arg0, String arg1) {
        return null;
    }
    public static void uploadBehaviXDataToUT(Map<String, Object> arg0, String arg1) {}
}
