/*
 * Field-less marker event: its type alone signals that quick-phrase data changed.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class EventQuickPhraseDataChange {
}
