package android.alibaba.openatm.service;

import android.alibaba.openatm.model.ImUser;

import java.util.List;

/**
 * Fills the IM users' profiles in place with what the app knows about its contacts. One is
 * registered through ImProvider.setContactProfile.
 */
public interface ContactSupplementService {

    void process(List<ImUser> imUserList);

    void process(ImUser imUser);
}
