// Stand-in for the DingPaaS AIM messaging SDK: DPSUtListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSUtListener {
    default void onCountReport(String arg0, String arg1, double arg2, java.util.HashMap<String, String> arg3) {}
    default void onFailReport(String arg0, String arg1, int arg2, String arg3, java.util.HashMap<String, String> arg4) {}
    default void onStatRegister(String arg0, String arg1, java.util.ArrayList<String> arg2, java.util.ArrayList<String> arg3) {}
    default void onStatReport(String arg0, String arg1, java.util.HashMap<String, String> arg2, java.util.HashMap<String, Double> arg3) {}
    default void onSuccessReport(String arg0, String arg1, java.util.HashMap<String, String> arg2) {}
}
