package com.alibaba.mobileim.cloud;

public class YWCloudManager {
}
