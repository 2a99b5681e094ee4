package com.alibaba.mobileim.tribeinfo.ui.adapter;

public class WwAsyncBaseAdapter {
}
