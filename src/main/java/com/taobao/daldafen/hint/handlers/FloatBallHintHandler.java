package com.taobao.daldafen.hint.handlers;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;

public class FloatBallHintHandler {

    public void handle(IHint hint, HintEvent e) {
        IHint.FloatBallHint floatBallHint = (IHint.FloatBallHint) hint;
        floatBallHint.doHint(e);
    }

    private FloatBallHintHandler() {
    }

    public static FloatBallHintHandler getInstance() {
        return FloatBallHintHandlerHolder.instance;
    }

    public static class FloatBallHintHandlerHolder {
        private static FloatBallHintHandler instance = new FloatBallHintHandler();
    }


}
