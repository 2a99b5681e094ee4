package com.taobao.android.qthread.debug;

import android.os.Trace;

/**
 * Marks a stretch of execution in the system trace, so that a task shows up by name in a
 * systrace capture. begin and end must be called in pairs on the same thread.
 */
class ExecuteTrace {

  private static final int MAX_SECTION_NAME_LENGTH = 127;

  public static void begin(String tag) {
    String name = tag == null ? "task" : tag;
    if (name.length() > MAX_SECTION_NAME_LENGTH) {
      name = name.substring(0, MAX_SECTION_NAME_LENGTH);
    }
    Trace.beginSection(name);
  }

  public static void end() {
    Trace.endSection();
  }
}
