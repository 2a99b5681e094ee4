package android.alibaba.openatm.model;

/**
 * A contact as a member of a tribe: the role the member holds there and the nick used in it.
 */
public interface ImTribeContact extends ImContact {

    int getTribeRole();

    String getTribeNick();
}
