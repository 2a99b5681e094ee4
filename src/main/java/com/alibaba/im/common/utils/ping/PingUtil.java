/*
 * Runs the system ping tool and parses its text output. `execute` starts a daemon thread that
 * calls `run` and posts the result to the main looper. `run` starts the tool with the count and
 * deadline from `PingParams`, feeds each output line to `parseLine` and times the whole run.
 * `parseLine` tries the header, loss and round-trip patterns in that order; the first one that
 * matches fills its fields and stops.
 */
package com.alibaba.im.common.utils.ping;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping tool off the main thread and hands the parsed result to the callback on
 * the main thread. When the tool cannot run, the result carries only the elapsed time.
 */
public final class PingUtil {

    public interface PingCallback {
        void onResult(PingResult result);
    }

    /**
     * For `PING host (addr) 56(84) bytes`, this gives cname "host", ip "addr" and packetSize "56".
     */
    private static final Pattern HEADER = Pattern.compile("^PING\\s+(\\S+)\\s+\\(([^)]+)\\)\\s+(\\d+)");
    /**
     * For `4 packets transmitted, 4 received, 0% packet loss`, this gives "0%".
     */
    private static final Pattern LOSS = Pattern.compile("([\\d.]+%)\\s+packet loss");
    /**
     * For `min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms`, the four groups are 1.1, 2.2, 3.3 and 0.4.
     */
    private static final Pattern RTT = Pattern.compile("=\\s*([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+)");

    private PingUtil() {
    }

    public static void execute(final PingParams params, final PingCallback callback) {
        // With a null argument nothing runs and no callback is made.
        if (params == null || callback == null) {
            return;
        }
        Thread thread = new Thread(() -> {
            PingResult result = run(params);
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }, "PingUtil");
        // A daemon thread does not keep the process alive while ping waits out its deadline.
        thread.setDaemon(true);
        thread.start();
    }

    static PingResult run(PingParams params) {
        PingResult result = new PingResult();
        long begin = SystemClock.elapsedRealtime();
        Process process = null;
        try {
            // The tool's error output is merged into the stream that is read, so unmatched lines
            // are simply ignored.
            process = new ProcessBuilder("ping", "-c", String.valueOf(params.c), "-w", String.valueOf(params.w), params.host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(line, result);
            }
            process.waitFor();
        } catch (Exception e) {
            // The tool is missing or was interrupted: only the elapsed time is reported.
        } finally {
            if (process != null) {
                // Runs even when reading threw, so the tool never outlives the call.
                process.destroy();
            }
        }
        // Measured after the try block, so a failed start still reports its time.
        result.elapsedTime = SystemClock.elapsedRealtime() - begin;
        return result;
    }

    static void parseLine(String line, PingResult result) {
        Matcher header = HEADER.matcher(line);
        if (header.find()) {
            result.cname = header.group(1);
            result.ip = header.group(2);
            result.packetSize = header.group(3);
            return;
        }
        Matcher loss = LOSS.matcher(line);
        if (loss.find()) {
            result.packetLossRate = loss.group(1);
            return;
        }
        // Checked first because the round-trip pattern alone would match any line with `=
        // a/b/c/d`.
        if (line.contains("min/avg/max")) {
            Matcher rtt = RTT.matcher(line);
            if (rtt.find()) {
                result.minRtt = Float.parseFloat(rtt.group(1));
                result.avgRtt = Float.parseFloat(rtt.group(2));
                result.maxRtt = Float.parseFloat(rtt.group(3));
                result.mdevRtt = Float.parseFloat(rtt.group(4));
            }
        }
    }
}
