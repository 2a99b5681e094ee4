/*
 * Crash inspector that returns true when a report matches one of several environment or content
 * markers. These are a hooked ROM, watchdog ANR reports, a flutter library load failure in the
 * background, and native traces with given hook-framework, build-host or library strings. inspect
 * wraps the checks so any Throwable yields false.
 */
package com.alibaba.icbu.app.seller.crash;

import android.text.TextUtils;

import com.alibaba.android.intl.crash.ICrashInspector;
import com.alibaba.android.sourcingbase.utils.XposedDetector;
import com.alibaba.motu.crashreporter.CrashReport;

public class VirtualvariableInspector implements ICrashInspector {

    public boolean executeInspect(CrashReport report) {
        if(report == null) {
            return false;
        }

        // REPORT_TYPE selects which content checks apply. Each literal is the receiver of equals,
        // so a null type skips every type-specific block.
        String reportType = report.getProperty("REPORT_TYPE");

        // This check comes before the type checks, so on such a ROM it returns true for every
        // report type.
        if(XposedDetector.isXposedOrSandhookRom()){
            return true;
        }

        if("wdanr".equals(reportType)){
            return true;
        }

        if("java".equalsIgnoreCase(reportType)){
            String errorMsg = report.getReportContent();
            // Java reports are tested only for the UnsatisfiedLinkError on the flutter library;
            // any other Java report falls through to the final false.
            if(!TextUtils.isEmpty(errorMsg)
                    && errorMsg.contains("UnsatisfiedLinkError")
                    && errorMsg.contains("libflutter.so in namespace classloader-namespace")){
                if(errorMsg.contains("noActivity:background")){
                    // hashCode can be negative, so the remainder can be negative too. Only an
                    // exact multiple of 0xbb8 gives false, so nearly every matching background
                    // report returns true. Without the background marker, the match returns false.
                    return (report.hashCode() % 0xbb8) != 0;
                }
                return false;
            }
        }

        if("native".equalsIgnoreCase(reportType)){
            String errorMsg = report.getReportContent();
            if(!TextUtils.isEmpty(errorMsg)){
                //frida 64
                if(errorMsg.contains("frida-agent-64")) {
                    return true;
                }

                if(errorMsg.contains("3.18.71-perf-g022146d (builder@mi-server)")){
                    return true;
                }

                if(errorMsg.contains("builder1@buildhost1")){
                    return true;
                }

                if(errorMsg.contains("builder2@buildhost2")){
                    return true;
                }

                if(errorMsg.contains("SandHookerNew")){
                    return true;
                }

                if(errorMsg.contains("de.robv.android.xposed")){
                    return true;
                }

                if(errorMsg.contains("com.alibaba.intl.android.apps.poseidon:channel")){
                    // These three markers count only when the channel process name also appears in
                    // the trace.
                    if(errorMsg.contains("_ZN3artL22ArtField_getNameNativeEP7_JNIEnvP8_jobject")
                            || errorMsg.contains("DynamiteLoader.odex")
                            || errorMsg.contains("AppMonitor:")){
                        return true;
                    }
                }

                if (errorMsg.contains("base.apk@classes.dex")) {
                    return true;
                }

                if(errorMsg.contains("_bg_wdanr.log") && errorMsg.contains("Log Type: wdanr")){
                    return true;
                }

                if(errorMsg.contains("ANRHandler") && errorMsg.contains("SIGSEGV") && errorMsg.contains("libcrashsdk.so")){
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean inspect(CrashReport report) {
        try {
            return executeInspect(report);
        }catch (Throwable e) {
        }
        // Reached only when executeInspect throws; any Throwable, including an Error, ends in
        // false.
        return false;
    }
}
