package com.alibaba.icbu.openatm.provider.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of contacts: its name and its contacts.
 */
public class ContactGroup {
    private String name;
    private final List<ContactInfo> contacts = new ArrayList<ContactInfo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }
}
