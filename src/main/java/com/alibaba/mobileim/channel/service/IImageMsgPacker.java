package com.alibaba.mobileim.channel.service;

/** Packs the images of outgoing messages; the IO service hands one to the channel. */
public interface IImageMsgPacker {
}
