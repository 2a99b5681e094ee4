package com.alibaba.mobileim.fundamental.widget;

public class SectorProgressWheel {
}
