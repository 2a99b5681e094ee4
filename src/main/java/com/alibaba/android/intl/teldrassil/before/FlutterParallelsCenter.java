/*
 * Process-wide registry that maps a scheme host to the IFlutterParallels classes registered for
 * it, kept in registration order; FlutterParallelsBefore reads it by host.
 */
package com.alibaba.android.intl.teldrassil.before;

import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlutterParallelsCenter {
  /**
   * volatile, so the double-checked lock in getInstance publishes a fully built instance.
   */
  private static volatile FlutterParallelsCenter mInstance;

  public static FlutterParallelsCenter getInstance() {
    if (mInstance == null) {
      synchronized (FlutterParallelsCenter.class) {
        if (mInstance == null) {
          mInstance = new FlutterParallelsCenter();
        }
      }
    }
    return mInstance;
  }

  private HashMap<String, List<Class<? extends IFlutterParallels>>> schemeClassMaps;

  private FlutterParallelsCenter() {
    schemeClassMaps = new HashMap<>();
  }

  public List<Class<? extends IFlutterParallels>> getParallels(String schemeHost){
    return schemeClassMaps.get(schemeHost);
  }

  /**
   * Null schemes are skipped, and a class registered twice for one scheme is listed twice.
   */
  private void register(String scheme, Class<? extends IFlutterParallels> parallelsClass) {
    if (scheme == null) {
      return;
    }
    List<Class<? extends IFlutterParallels>> parallels;
    parallels = schemeClassMaps.get(scheme);
    if (parallels == null) {
      parallels = new ArrayList<>();
      schemeClassMaps.put(scheme, parallels);
    }
    parallels.add(parallelsClass);
  }

  public void register(Class<? extends IFlutterParallels> parallelsClass) {
    try {
      // Creates a throwaway instance just to read its schemes. Any Throwable, such as a failed
      // constructor or a null array, is swallowed, leaving only the schemes registered before it.
      String[] scheme = parallelsClass.newInstance().getSchemes();
      for(String sch : scheme){
        register(sch, parallelsClass);
      }
    } catch (Throwable e) {

    }
  }
}
