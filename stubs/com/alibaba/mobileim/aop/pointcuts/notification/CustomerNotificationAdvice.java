// Stand-in for the OpenIM (mobileim) SDK: CustomerNotificationAdvice, written from what the program's callers use.
package com.alibaba.mobileim.aop.pointcuts.notification;

public interface CustomerNotificationAdvice {
}
