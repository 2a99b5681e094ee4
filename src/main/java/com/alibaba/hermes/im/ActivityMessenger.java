package com.alibaba.hermes.im;

public class ActivityMessenger {

}
