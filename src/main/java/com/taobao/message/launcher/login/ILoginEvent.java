/*
 * Interface with no methods, used only as a type.
 */
package com.taobao.message.launcher.login;

public interface ILoginEvent {
}
