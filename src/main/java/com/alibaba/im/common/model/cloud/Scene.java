/*
 * Describes where a cloud-file action happens: a scene type (SCENE_TYPE_P2P, SCENE_TYPE_TRIBE or
 * SCENE_TYPE_MY_CLOUD), a from id and a to id. idType defaults to ID_TYPE_ALI_ID. The
 * three-argument constructor checks the ids against the scene type, but only in debug builds.
 */
package com.alibaba.im.common.model.cloud;

import androidx.annotation.VisibleForTesting;

import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

/**
 * 场景信息
 */
public class Scene {

    public int sceneType;
    public String from;
    public String to;

    public static final int SCENE_TYPE_P2P = 1;
    public static final int SCENE_TYPE_TRIBE = 2;
    public static final int SCENE_TYPE_MY_CLOUD = 3;

    private static final int ID_TYPE_ALI_ID = 2;

    public int idType = ID_TYPE_ALI_ID;

    /**
     * Skips checkArguments and leaves sceneType 0, which checkArguments would reject if called
     * later.
     */
    public Scene() {}

    public Scene(int sceneType, String from, String to) {
        this.sceneType = sceneType;
        this.from = from;
        this.to = to;
        checkArguments();
    }

    @VisibleForTesting
    public void checkArguments() {
        // Release builds accept any values.
        if (!ImDebug.debug()) {
            return;
        }
        // Example: type 1 with from "123" and to "456" passes if ImUtils.isDigitsOnly accepts
        // both. Type 2 with to "456" throws unless ImUtils.isTribe accepts "456". An unlisted type
        // such as 4 always throws.
        switch (sceneType) {
            case SCENE_TYPE_P2P:
            case SCENE_TYPE_MY_CLOUD:
                if (!ImUtils.isDigitsOnly(from) || !ImUtils.isDigitsOnly(to)) {
                    throw new IllegalArgumentException("both fromAliId and toId must be aliId. fromAliId=" + from + ",toId=" + to + ",sceneType=" + sceneType);
                }
                break;
            case SCENE_TYPE_TRIBE:
                if (!(ImUtils.isDigitsOnly(from) && ImUtils.isTribe(to))) {
                    throw new IllegalArgumentException("fromAliId must be aliId and toId must be tribeId. fromAliId=" + from + ",toId=" + to + ",sceneType=" + sceneType);
                }
                break;
            default:
                throw new IllegalArgumentException("sceneType error." + sceneType);
        }
    }
}
