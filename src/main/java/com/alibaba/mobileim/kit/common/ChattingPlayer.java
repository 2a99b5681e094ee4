package com.alibaba.mobileim.kit.common;

public class ChattingPlayer {
}
