package com.alibaba.mobileim.channel.service;

public class IImageMsgPacker extends com.alibaba.mobileim.channel.helper.ImageMsgPacker {
}
