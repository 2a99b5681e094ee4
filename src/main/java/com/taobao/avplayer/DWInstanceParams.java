package com.taobao.avplayer;

public class DWInstanceParams {
}
