/*
 * An empty final class with no members; nothing can extend it.
 */
package com.alibaba.icbu.privetec.core;

public final class MeetingPlaceholder {}
