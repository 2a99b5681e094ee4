package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * What a new group conversation is made with: its business type, title and first members.
 */
public class AIMGroupCreateGroupConvParam {
    public String bizType;
    public String title;
    public ArrayList<AIMGroupUserInfo> userInfos;
}
