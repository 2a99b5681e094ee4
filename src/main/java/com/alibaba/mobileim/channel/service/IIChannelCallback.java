package com.alibaba.mobileim.channel.service;

/** The callback of an asynchronous call that the IO service makes on the channel. */
public interface IIChannelCallback {
}
