package com.alibaba.ampsdk;

public class AmpSdkConfig {
}
