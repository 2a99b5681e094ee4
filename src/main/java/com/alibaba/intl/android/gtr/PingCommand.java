/*
 * Runs one system ping toward a destination with a deadline and an optional TTL, reads all of its
 * output, and parses that text into a PingResponse. The argument array handed to exec is built
 * separately, so the formatted command string only appears in log messages. After the run, execute
 * records the elapsed time and extracts the round-trip time, the header address when ttlLimit is
 * 0, and the address after From or from. It returns null for an empty or dash-leading destination,
 * or when exec yields no process.
 */
package com.alibaba.intl.android.gtr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Execute Ping command
 */
public class PingCommand {

    private static final String TAG = "GTR.Command";
    private static final String LINE_CONNECTOR = "|";
    private static final String WORD_CONNECTOR = "-";
    private static final String PING = "PING";
    private static final String PARENTHESE_OPEN_PING = "(";
    private static final String PARENTHESE_CLOSE_PING = ")";
    private static final String TIME_PING = "time=";
    private static final String FROM_PING = "From";
    private static final String SMALL_FROM_PING = "from";

    public static PingResponse execute(String destIp, int timeoutLimit, int ttlLimit) throws IOException {

        boolean debug = GTRLogger.isDebug();

        // -w sets the deadline in seconds and -c 1 sends a single probe.
        String command = "ping -w %d -c 1 ";

        // a positive ttl limit adds the -t option
        if(ttlLimit > 0) {
            command += "-t %d ";
        }

        // When no -t placeholder was added, String.format ignores the extra ttlLimit argument.
        command = String.format(command, timeoutLimit, ttlLimit);

        command += destIp;
        if(debug) {
            GTRLogger.d(TAG, "command: " + command);
        }

        String target = destIp == null ? "" : destIp.trim();
        // A leading dash would make ping read the destination as an option; null, blank or
        // dash-leading values return null before anything runs.
        if (target.length() == 0 || target.startsWith(WORD_CONNECTOR)) {
            GTRLogger.d(TAG, "exec " + command + " error, invalid destination!");
            return null;
        }

        // Separate arguments keep the destination a single argv entry, with no shell splitting or
        // interpretation.
        String[] commandArgs;
        if (ttlLimit > 0) {
            commandArgs = new String[]{"ping", "-w", String.valueOf(timeoutLimit), "-c", "1",
                    "-t", String.valueOf(ttlLimit), target};
        } else {
            commandArgs = new String[]{"ping", "-w", String.valueOf(timeoutLimit), "-c", "1", target};
        }

        // Timing starts before exec, so elapsedTime covers process startup and output reading,
        // converted from nanoseconds to milliseconds by dividing by 1,000,000.
        long startTime = System.nanoTime();
        Process process = Runtime.getRuntime().exec(commandArgs);
        if (process == null) {
            GTRLogger.d(TAG, "exec " + command + " error, process is null!");
            return null;
        }

        InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        // Reading to end of stream blocks until ping closes its output, which the -w deadline
        // bounds.
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
        }

        if (process != null) {
            try {
                // exitValue throws IllegalThreadStateException while the process is still running;
                // in that case, and on a nonzero exit, the process is destroyed.
                int exitValue = process.exitValue();
                if(debug) {
                    GTRLogger.d(TAG, "exitValue result is : " + exitValue);
                }
                if (exitValue != 0) {
                    try {
                        process.destroy();
                    } catch (Throwable t) {
                        GTRLogger.e(TAG, "destroy error ", t);
                    }
                }
            } catch (IllegalThreadStateException e) {
                try{
                    process.destroy();
                } catch (Exception ex) {
                    GTRLogger.e(TAG, "destroy error ", ex);
                }
            }
        }

        PingResponse response = new PingResponse();
        response.elapsedTime = (System.nanoTime() - startTime) / 1000000L;
        response.response = stringBuilder.toString();
        response.pingTime = parseTimeFromPing(response.response);

        // Only a ttlLimit of exactly 0 parses the header address; a negative value also adds no -t
        // option but leaves ipToPing unset.
        if (ttlLimit == 0) {
            response.ipToPing = parseIpToPingFromPing(response.response);
            if(debug) {
                GTRLogger.d(TAG, "modify ipToPing " + response.ipToPing);
            }
        }
        response.ipFromPing = parseIpFromPing(response.response);
        if(debug) {
            GTRLogger.d(TAG, "PingResponse: " + response);
        }

        try {
            reader.close();
        } catch (Exception e) {
            GTRLogger.e(TAG,"Close ping IO error--", e);
        }
        try {
            inputStreamReader.close();
        } catch (Exception e) {
            GTRLogger.e(TAG, "Close inputStreamReader IO error--", e);
        }

        return response;
    }

    /**
	 * 解析Ping请求后返回结果中的时间字段
	 * 
	 * @param pingResult ping命令的输出
	 * @return "time="之后、空格之前的时间差字段，无则为空串
	 */
	private static final String parseTimeFromPing(String pingResult) {
		// For output containing "time=12.3 ms", the text after time= up to the next space gives
		// 12.3; output without time= gives an empty string.
		String pingTime = "";
		if (pingResult.contains(TIME_PING)) {
			pingTime = pingResult.substring(pingResult.indexOf(TIME_PING)
					+ TIME_PING.length());
			pingTime = pingTime.substring(0, pingTime.indexOf(" "));
		}
		return pingTime;
	}

	/**
	 * 解析Ping请求后返回结果中ping的ip地址
	 * 
	 * @param pingResult ping命令的输出
	 * @return 第一对括号中的ip地址，无"PING"头则为空串
	 */
	private static final String parseIpToPingFromPing(String pingResult) {
		String IpToPing = "";
		if (pingResult.contains(PING)) {
			/* 
			 * 按照PING信息返回位置来解析
			 * PING是头信息，第一个是左括号，第二个是右括号
			 */
			int firstParIndex = pingResult.indexOf(PARENTHESE_OPEN_PING);
			int lastParIndex = pingResult.indexOf(PARENTHESE_CLOSE_PING);
			IpToPing = pingResult.substring(firstParIndex + 1,lastParIndex);
			return IpToPing;
		}
		return IpToPing;
	}

	/*
	* 解析Ping请求后返回结果中"From"/"from"之后的节点ip地址
	*
	* @param pingResult ping命令的输出
	* @return 括号中的ip，或该行冒号（无则空格）之前的ip，无则为空串
	*/
	private static String parseIpFromPing(String pingResult) {
		String nodeIp = "";
		if (pingResult.contains(FROM_PING) ||
			pingResult.contains(SMALL_FROM_PING)) {
			/*
			 * 兼容"From"和"from"两种输出
			 */
			int fromPingIndex = pingResult.indexOf(FROM_PING);
			if (fromPingIndex == -1){
				fromPingIndex = pingResult.indexOf(SMALL_FROM_PING);
			}

			// Skipping 5 characters passes "From" or "from" plus the space after it.
			pingResult = pingResult.substring(fromPingIndex+5);
			// This check looks at the whole remaining output, not only the From line, so
			// parentheses on a later line also take this branch.
			if(pingResult.contains(PARENTHESE_OPEN_PING)) {
				nodeIp = pingResult.substring(pingResult.indexOf(PARENTHESE_OPEN_PING) + 1,
						pingResult.indexOf(PARENTHESE_CLOSE_PING));
			} else {
				String lineStr = pingResult.substring(0, pingResult.indexOf("\n"));
				if(lineStr.contains(":")){
					lineStr = lineStr.substring(0, lineStr.indexOf(":"));
				} else {
					lineStr = lineStr.substring(0, lineStr.indexOf(" "));
				}
				nodeIp = lineStr;
			}
			return nodeIp;
		}
		return nodeIp;
	}
}
