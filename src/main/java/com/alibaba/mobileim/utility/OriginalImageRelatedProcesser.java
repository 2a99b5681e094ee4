package com.alibaba.mobileim.utility;

public class OriginalImageRelatedProcesser {
}
