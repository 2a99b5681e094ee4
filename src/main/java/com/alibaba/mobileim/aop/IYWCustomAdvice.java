package com.alibaba.mobileim.aop;

public interface IYWCustomAdvice {
}
