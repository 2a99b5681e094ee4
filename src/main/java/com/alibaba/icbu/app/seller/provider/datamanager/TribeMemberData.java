package com.alibaba.icbu.app.seller.provider.datamanager;

import com.alibaba.mobileim.channel.itf.tribe.TribeMember;

/**
 * A tribe member row of the local tribe member table: the member's uid, nick and role, the
 * tribe it belongs to and the row's own id (-1 until read from the table).
 */
public class TribeMemberData extends TribeMember {
    private long rowId = -1;
    private long tribeId;

    public long getRowId() { return rowId; }
    public void setRowId(long rowId) { this.rowId = rowId; }

    public long getTribeId() { return tribeId; }

    public void setTribeId(long tribeId) { this.tribeId = tribeId; }
}
