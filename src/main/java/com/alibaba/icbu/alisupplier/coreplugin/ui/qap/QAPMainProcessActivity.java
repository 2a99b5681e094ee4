/*
 * Activity that behaves as QAPCustomActivity, including its init wait.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

public class QAPMainProcessActivity extends QAPCustomActivity {

    @Override
    protected void waitFroQAPInit() {
        super.waitFroQAPInit();
    }
}
