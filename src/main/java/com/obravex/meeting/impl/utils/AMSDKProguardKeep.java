package com.obravex.meeting.impl.utils;

/** Marks classes whose fields are filled from JSON by name. */
public interface AMSDKProguardKeep {
}
