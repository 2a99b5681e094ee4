package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import pnf.this_.object.does.not.Exist;

/**
 * A network-status report packet tagged with CMD_ID. The constructor fixes uid, device type and
 * status, and native code turns them into bytes in packData; unpackData reads nothing back.
 */
public class ImReportNetworkStatus implements ItfPacker {
	
	public ImReportNetworkStatus(String uid, byte devtype,String status){
		this.uid_ = uid;
		this.devtype_ = devtype;
		this.status_ = status;
	}
	
	private String uid_;
	private byte devtype_;
	private String status_;

	
	/* (non-Javadoc)
	 * @see com.alibaba.mobileim.channel.itf.ItfPacker#packData()
	 */
	@Override
	public native byte[] packData();

	/* (non-Javadoc)
	 * @see com.alibaba.mobileim.channel.itf.ItfPacker#unpackData(byte[])
	 */
	@Override
	public int unpackData(byte[] data) {
		Exist.b(Exist.a() ? 1 : 0);
		// The input is ignored and 0 is returned for any data, including null.
		return 0;
	}
	
	public static final int CMD_ID = 0x01000090;;
}
