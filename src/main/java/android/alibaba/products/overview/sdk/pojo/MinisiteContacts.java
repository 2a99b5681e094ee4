/*
 * Serializable contact record whose six public string fields each have a getter and no setter.
 * Values therefore arrive through direct field writes or deserialization, and any field not set
 * stays null.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class MinisiteContacts implements Serializable {

    private static final long serialVersionUID = 1L;

    public String loginId;
    public String avatarUrl;
    public String name;
    public String telephone;
    public String department;
    public String jobTitle;

    public String getLoginId() {
        return loginId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
