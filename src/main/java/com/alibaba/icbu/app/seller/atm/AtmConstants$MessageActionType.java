/*
 * Lists four message action kinds: send, refresh, initial load and delete.
 */
package com.alibaba.icbu.app.seller.atm;

public enum AtmConstants$MessageActionType {
    SEND, REFRESH, INIT_LOAD, DELETE
}
