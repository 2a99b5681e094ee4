// Stand-in for the message kit SDK: SamplingManager, written from what the program's callers use.
package com.taobao.message.kit.apmmonitor.toolbox;

public class SamplingManager {
}
