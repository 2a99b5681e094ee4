package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImUserProfile;

/**
 * The profile of a contact of the user's contacts list, whose names, avatar, company, remark and
 * tag can be set.
 */
public interface ImContactProfile extends ImUserProfile {

    ImContactProfile setAvatar(String avatar);

    ImContactProfile setTag(String tag);

    ImContactProfile setFullName(String fullName);

    ImContactProfile setFirstName(String firstName);

    ImContactProfile setLastName(String lastName);

    ImContactProfile setCompanyName(String companyName);

    ImContactProfile setRemark(String remark);
}
