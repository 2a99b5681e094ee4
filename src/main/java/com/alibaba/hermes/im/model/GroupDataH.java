package com.alibaba.hermes.im.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a contacts list: its id and name, and the contact rows in it. A list made of a
 * single group with an empty id is shown without a group header.
 */
public class GroupDataH {

    public String id;
    public String name;
    public List<ContactDataH> list = new ArrayList<>();
}
