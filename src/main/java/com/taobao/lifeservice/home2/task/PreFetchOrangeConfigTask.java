/*
 * Background thread that asks Orange for the "containerConfig" key of one group five times and
 * discards the result each time.
 */
package com.taobao.lifeservice.home2.task;

import com.taobao.orange.OrangeConfig;

public class PreFetchOrangeConfigTask extends Thread{

    private String mOrangeGroupName = null;

    public PreFetchOrangeConfigTask(String orangeGroupName) {
        mOrangeGroupName = orangeGroupName;
    }

    @Override
    public void run() {
        int time = 5;
        while (time > 0) {

            OrangeConfig.getInstance().getConfig(mOrangeGroupName, "containerConfig", null);
            -- time;
            try {
                // Sleeps 50 * 1000 ms = 50 s after every call, the last one included, so the
                // thread lives about 250 s. An interrupt is only logged and the loop goes on.
                sleep(50 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
