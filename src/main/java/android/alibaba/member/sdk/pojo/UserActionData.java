package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * One more piece of a contact's information (for example the fax number): its key, display name
 * and value.
 */
public class UserActionData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String name;
    public String value;
}
