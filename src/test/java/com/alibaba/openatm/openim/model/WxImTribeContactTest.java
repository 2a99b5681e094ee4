/*
 * Round-trips a tribe member through a Parcel, using writeToParcel and CREATOR, and checks that
 * the id, creation time and nick come back. It also checks that an unset role comes back null and
 * a set role comes back unchanged.
 */
package com.alibaba.openatm.openim.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.alibaba.openatm.model.ImTribeMemberRoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member of a tribe chat, as a Parcel carries it from one screen to the next. */
@RunWith(RobolectricTestRunner.class)
public class WxImTribeContactTest {

    @Test
    public void aMemberComesBackFromAParcelAsItWasWritten() {
        WxImTribeContact member = new WxImTribeContact();
        member.setCId("c1");
        member.setCreatedAt(1700000000000L);
        member.setTribeNick("Anna");

        WxImTribeContact restored = throughParcel(member);
        assertEquals("c1", restored.getCId());
        assertEquals(1700000000000L, restored.getCreatedAt());
        assertEquals("Anna", restored.getTribeNick());
        // The role was never set, so the round trip must keep it null rather than fill in a
        // default role.
        assertNull(restored.getRole());

        member.setRole(ImTribeMemberRoleType.ADMIN);
        assertEquals(ImTribeMemberRoleType.ADMIN, throughParcel(member).getRole());
    }

    /**
     * Writes the member into a fresh parcel, rewinds it and reads a new member back; the parcel is
     * recycled even when reading throws.
     */
    private static WxImTribeContact throughParcel(WxImTribeContact member) {
        Parcel parcel = Parcel.obtain();
        try {
            member.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, so without the rewind
            // createFromParcel would find nothing to read.
            parcel.setDataPosition(0);
            return WxImTribeContact.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
