package com.alibaba.im.common.api.pojo;

import java.util.List;

/**
 * Server reply to an id lookup: the accounts found.
 */
public class IdPojoList {
    public List<IdPojo> object;
}
