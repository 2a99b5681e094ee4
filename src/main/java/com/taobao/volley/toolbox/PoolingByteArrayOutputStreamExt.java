/*
 * Caps the pooled stream at maxSize bytes: writes past the cap are cut short or dropped without
 * error, and a maxSize of zero or less disables the cap.
 */
package com.taobao.volley.toolbox;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PoolingByteArrayOutputStreamExt extends PoolingByteArrayOutputStream {
	
	int maxSize=0;

	static {
		ReportUtil.by(301134026);
	}
	
	public PoolingByteArrayOutputStreamExt(ByteArrayPool pool,int default_size,int maxSizeT) {
		super(pool,default_size);
		maxSize=maxSizeT;
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		if(maxSize>0&&(this.size()+len)>maxSize) {
			// For example, with maxSize 100, size 90 and len 20, len becomes 10, so only the first
			// 10 bytes from offset are written.
			len=maxSize-this.size();
			if(len<=0) {
				return;
			}
		}
	    super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		if(maxSize>0&&this.size()+1>maxSize) {
			return;
		}
		super.write(oneByte);
	}
}
