/*
 * Callbacks for the host activity's result and for its destruction.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.content.Intent;

public interface OnActivityLifeCycleCallback {
  void whenActivityResult(int requestCode, Intent data);

  void whenActivityDestroy();
}
