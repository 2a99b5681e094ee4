/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d.model;

public class Marker {
}
