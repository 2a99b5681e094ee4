package com.alibaba.ampsdk;

public class AmpSdkConverter {
}
