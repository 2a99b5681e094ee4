/*
 * Holds one contact or conversation a user can tick as a forward target, with its display details,
 * tick state and the data used to forward into it. The strip that lists ticked items removes them
 * through equals, so identity rests on loginId or aliId alone.
 */
package android.alibaba.hermes.im.control.forward;

public class ForwardCheckedItem {
    public String loginId;
    public String avatar;
    public String name;
    public String company;
    public boolean check;
    public String aliId;
    public String conversationId;
    public String tag;
    /**
     * The conversation to forward into, its type (a conversation type value) and the chat token
     * that opens it.
     */
    public String toCId;
    public int convType;
    public String chatToken;

    public ForwardCheckedItem(String loginId, String avatar, String name, String company) {
        this.loginId = loginId;
        this.avatar = avatar;
        this.name = name;
        this.company = company;
        check = false;
    }

    /**
     * Used where the Ali id is known too, so equals can match on it when the login ids differ or
     * are null.
     */
    public ForwardCheckedItem(String loginId, String aliId, String avatar, String name, String company) {
        this(loginId, avatar, name, company);
        this.aliId = aliId;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(o == null || getClass() != o.getClass()){
            return false;
        }

        ForwardCheckedItem item = (ForwardCheckedItem)o;
        // Equal when loginId matches, else when aliId matches; a null field on this side skips
        // that test, so two items with both fields null are equal only when they are the same
        // object.
        return (loginId != null && loginId.equals(item.loginId)) || (aliId != null && aliId.equals(item.aliId));
    }

    @Override
    public int hashCode() {
        // Mixes avatar, name, company, tag and the tick state with the usual multiplier 31.
        int result = loginId != null ? loginId.hashCode() : 0;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (company != null ? company.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (check ? 1 : 0);
        return result;
    }

}
