package android.alibaba.openatm.model;

import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

/**
 * What is known about an IM user: names, avatar, company, contact details, the user's own remark
 * and tag for them, and extra information.
 */
public interface ImUserProfile extends Parcelable {

    String getId();

    /**
     * Sets the id the profile belongs to; returns the id set.
     */
    Object setId(String id);

    String getAvatar();

    String getFirstName();

    String getLastName();

    String getCompanyName();

    String getEmail();

    String getMobile();

    String getRemark();

    String getTag();

    Map<String, String> getExtraInfo();

    /**
     * First and last name joined by a space; either alone where the other is missing.
     */
    default String getFullName() {
        String first = getFirstName();
        String last = getLastName();
        if (TextUtils.isEmpty(first)) {
            return last;
        }
        if (TextUtils.isEmpty(last)) {
            return first;
        }
        return first + " " + last;
    }

    /** The country code of the user; null when not known. */
    default String getCountryCode() {
        return null;
    }

    /** The remark shown for the user. */
    default String getRemarkInfo() {
        return getRemark();
    }
}
