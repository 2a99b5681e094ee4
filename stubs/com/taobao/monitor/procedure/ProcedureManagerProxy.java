// Stand-in for the APM SDK's procedure manager: the launch, activity and fragment procedures write
// their stages and business data to the log.
package com.taobao.monitor.procedure;

import android.util.Log;

import java.util.Map;

public class ProcedureManagerProxy {

    public static final ProcedureManagerProxy PROXY = new ProcedureManagerProxy();

    private final IProcedure launcher = new LogProcedure("launcher");
    private final IProcedure activity = new LogProcedure("activity");
    private final IProcedure fragment = new LogProcedure("fragment");

    public IProcedure getLauncherProcedure() {
        return launcher;
    }

    public IProcedure getCurrentActivityProcedure() {
        return activity;
    }

    public IProcedure getCurrentFragmentProcedure() {
        return fragment;
    }

    private static final class LogProcedure implements IProcedure {
        private final String name;

        LogProcedure(String name) {
            this.name = name;
        }

        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public IProcedure stage(String stage, long timestamp) {
            Log.i("APM", name + " stage " + stage + " at " + timestamp);
            return this;
        }

        @Override
        public IProcedure addBizAbTest(String bizId, Map<String, Object> properties) {
            Log.i("APM", name + " ab test " + bizId + " " + properties);
            return this;
        }

        @Override
        public IProcedure addBizStage(String bizId, Map<String, Object> properties) {
            Log.i("APM", name + " biz stage " + bizId + " " + properties);
            return this;
        }
    }
}
