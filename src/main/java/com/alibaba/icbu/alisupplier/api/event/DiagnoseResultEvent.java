/*
 * Empty marker event with no fields, so the only thing it conveys is its type.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class DiagnoseResultEvent {
}
