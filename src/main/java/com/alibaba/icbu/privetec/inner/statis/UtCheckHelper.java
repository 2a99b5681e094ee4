package com.alibaba.icbu.privetec.inner.statis;

/**
 * The UT checks of a call (debug builds only): the caller's rules are registered when the call
 * starts and checked once the target has answered.
 */
public class UtCheckHelper {

    private UtCheckHelper() {
    }

    /**
     * Drops the records of an earlier call and registers what the caller's side must have
     * tracked by the time the target answers: the early join started, and joined with a cost.
     */
    public static void initCallerUtRule() {
        UtChecker.getInstance().destroy();
        UtChecker.getInstance().start("2021MC_Call_Start_PreJoin")
                .checkExist("meetingCode")
                .end();
        UtChecker.getInstance().start("2021MC_Call_join_Result")
                .checkKeyValue("result", "YES")
                .checkRange("timeCost", 0)
                .end();
    }

    /**
     * The target answered: the recorded events are checked against the rules.
     */
    public static void targetReceiveCall() {
        UtChecker.getInstance().startCheck();
    }
}
