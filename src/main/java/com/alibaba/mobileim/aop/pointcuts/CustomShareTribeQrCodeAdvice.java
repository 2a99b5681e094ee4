package com.alibaba.mobileim.aop.pointcuts;

public interface CustomShareTribeQrCodeAdvice {
}
