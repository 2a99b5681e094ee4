/*
 * Field-less marker event signalling that the tribe selection changed.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class SelectTribeChangeEvent {
}
