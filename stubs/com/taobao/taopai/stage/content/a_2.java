/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.stage.content): turns sticker
 * action and type names into small int ids and back (the short class name is the one its callers
 * use). Each name gets the next id the first time it is seen.
 */
package com.taobao.taopai.stage.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a_2 {
    private static final List<String> actions = new ArrayList<>();
    private static final Map<String, Integer> actionIds = new HashMap<>();
    private static final List<String> types = new ArrayList<>();
    private static final Map<String, Integer> typeIds = new HashMap<>();

    private a_2() {
    }

    /** The id of an action name; -1 for none. */
    public static synchronized int b(String action) {
        return intern(action, actions, actionIds);
    }

    /** The action name of an id; null for none. */
    public static synchronized String a(int actionId) {
        return actionId >= 0 && actionId < actions.size() ? actions.get(actionId) : null;
    }

    /** The id of a type name; -1 for none. */
    public static synchronized int d(String type) {
        return intern(type, types, typeIds);
    }

    /** The type name of an id, or the fallback. */
    public static synchronized String e(int typeId, String fallback) {
        return typeId >= 0 && typeId < types.size() ? types.get(typeId) : fallback;
    }

    private static int intern(String name, List<String> names, Map<String, Integer> ids) {
        if (name == null) {
            return -1;
        }
        Integer id = ids.get(name);
        if (id == null) {
            id = names.size();
            names.add(name);
            ids.put(name, id);
        }
        return id;
    }
}
