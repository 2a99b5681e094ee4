package com.taobao.tao.amp.extend4qn.mtop;

public interface AmpGroupQRCodeListener {
}
