/*
 * Carries no data, so only its class tells it apart.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

public class OnCloseCheckEvent {
}
