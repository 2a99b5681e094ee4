package com.taobao.avplayer;

public class DWConfigParamsAdapter {
}
