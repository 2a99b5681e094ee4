package com.alibaba.icbu.openatm.provider.datamanager;

import com.alibaba.mobileim.channel.itf.tribe.TribeMember;

/**
 * A tribe member row of the local tribe member table: the member's uid, nick and role, the
 * tribe it belongs to and the row's own id (-1 until read from the table).
 */
public class TribeMemberData extends TribeMember {
    private long _id = -1;
    private long tribeId;

    public long get_id() { return _id; }
    public void set_id(long id) { _id = id; }

    public long getTribeId() { return tribeId; }

    public void setTribeId(long tribeId) { this.tribeId = tribeId; }
}
