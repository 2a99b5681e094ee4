package android.alibaba.openatm.service;

import android.alibaba.openatm.model.ImGroup;

/**
 * Builds the group model of a tribe from its id, name and parent id.
 */
public interface ImGroupFactory {

    ImGroup createImGroup(String tribeId, String tribeName, String parentId);
}
