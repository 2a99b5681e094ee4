/*
 * Holds one nested data object whose hasNewDate value is kept as a string.
 */
package com.taobao.daldafen.desktop.server;

public class GetNewData{

    /**
     * hasNewDate : true
     */

    public HasData data;

    public static class HasData {

        public String hasNewDate;
    }
}
