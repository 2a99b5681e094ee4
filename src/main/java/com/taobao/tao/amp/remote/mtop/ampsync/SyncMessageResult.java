package com.taobao.tao.amp.remote.mtop.ampsync;

public class SyncMessageResult {
}
