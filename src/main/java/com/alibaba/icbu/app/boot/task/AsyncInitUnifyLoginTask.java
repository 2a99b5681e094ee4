/*
 * Sets up the account center SDK and the login module. Member SDK init starts in the constructor,
 * not in run, so it happens whenever the task object is created. That init gets a callback that
 * sends a monitoring event for success or failure. The constructor then sets the master site to
 * icbu, and run later initializes the login module.
 */
package com.alibaba.icbu.app.boot.task;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.daldafen.module.login.api.LoginModule;

public class AsyncInitUnifyLoginTask extends QnLauncherAsyncTask {

    public AsyncInitUnifyLoginTask() {
        super("InitUnifyLoginTask", 1);

        // The failure event carries the message and the error code converted to a string.
        AliMemberSDK.init(CoreApiImpl.getInstance().getContext(), new InitResultCallback() {
            @Override
            public void onFailure(int i, String s) {
                // PAM 账号中心初始化失败
                IcbuTrack.icbuMonitorTrack("AsyncInitUnifyLoginTask",
                        new TrackMap("result", "fail").addMap("errMsg", s).addMap("errCode", "" + i));
            }

            @Override
            public void onSuccess() {
                // PAM 账号中心初始化成功
                IcbuTrack.icbuMonitorTrack("AsyncInitUnifyLoginTask",
                        new TrackMap("result", "success"));
            }
        });

        AliMemberSDK.setMasterSite("icbu");
    }

    @Override
    public void run() {
        LoginModule.getInstance().init();
    }
}
