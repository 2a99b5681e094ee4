package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * A change of the members of the group conversation cid, made by the user named operatorNick.
 */
public class AIMGroupJoin {
    public String cid;
    public String operatorNick;
    public ArrayList<AIMGroupUserInfo> users;
}
