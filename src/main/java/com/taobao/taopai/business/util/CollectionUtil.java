package com.taobao.taopai.business.util;

import com.taobao.taopai.publish.PublishManagerService.Client;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CollectionUtil {
    public static Object findFirst(ArrayList<WeakReference<Client>> p0, Object p1) {
        return null;
    }

    public static void removeFirst(ArrayList<WeakReference<Client>> p0, Object p1) {
    }

    public static void removeAll(ArrayList<WeakReference<Client>> p0, Object p1) {
    }
}
