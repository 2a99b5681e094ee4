package com.alibaba.openatm.openim.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The id of a chat user, which keys the unread count of each conversation. */
public class UserIdTest {

    @Test
    public void idsOfDifferentUsersDiffer() {
        assertEquals(new UserId("l1", "a1"), new UserId("l1", "a1"));
        assertEquals(new UserId("l1", "a1").hashCode(), new UserId("l1", "a1").hashCode());
        assertNotEquals(new UserId("a1"), new UserId("a2"));
        assertNotEquals(new UserId("l1", "a1"), new UserId("l1", "a2"));
    }
}
