package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImUserProfile;

/**
 * Profile of a tribe (group chat): its name, avatar, announcement and member count. A tribe has
 * no person's name parts, company or contact details.
 */
public interface ImTribeProfile extends ImUserProfile {

    String getAnnouncement();

    int getMemberCount();

    @Override
    default String getFirstName() {
        return null;
    }

    @Override
    default String getLastName() {
        return null;
    }

    @Override
    default String getCompanyName() {
        return null;
    }

    @Override
    default String getEmail() {
        return null;
    }

    @Override
    default String getMobile() {
        return null;
    }
}
