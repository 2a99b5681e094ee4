/*
 * Sends fake command results to MiMessageReceiver and reads the "id" key of the MIPUSH shared
 * preferences. A register command with arguments stores its first argument. A different command,
 * or a register with no arguments, leaves the stored value as it was.
 */
package com.taobao.qianniu.receiver.mipush;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push SDK's command results: a registration's id is kept for the app's push binding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MiMessageReceiverTest {

    /**
     * A subclass that returns the given command name and argument list.
     */
    static class Command extends MiPushCommandMessage {
        final String command;
        final List<String> args;

        Command(String command, List<String> args) {
            this.command = command;
            this.args = args;
        }

        @Override
        public String getCommand() {
            return command;
        }

        @Override
        public List<String> getCommandArguments() {
            return args;
        }
    }

    @Test
    public void aRegistrationStoresItsIdAndOtherCommandsOrNoIdKeepIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The store the assertions read; the receiver's write must land in this file and mode for
        // them to pass.
        SharedPreferences store = app.getSharedPreferences("MIPUSH", Context.MODE_MULTI_PROCESS);
        MiMessageReceiver receiver = new MiMessageReceiver();

        // Only the first argument is stored; the second one is ignored.
        receiver.onCommandResult(app, new Command("register", List.of("reg-5521", "extra")));
        assertEquals("reg-5521", store.getString("id", null));

        receiver.onCommandResult(app, new Command("set-alias", List.of("reg-other")));
        // An empty argument list must neither throw nor clear the id already stored.
        receiver.onCommandResult(app, new Command("register", List.of()));
        assertEquals("reg-5521", store.getString("id", null));
    }
}
