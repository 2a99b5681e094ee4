/*
 * Binds MainProcessService under Robolectric and talks to it through Messengers, as a client in
 * another process would. Before each test a key is put in DBPwdUtil's cache and the service is
 * bound. A handshake message then carries a reply Messenger, whose handler collects the data
 * Bundle of every reply. Each test sends a data message with an api index and a request code, then
 * idles the main looper so any reply is handled before the assertions. After each test the account
 * is logged out and the earlier key put back.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote.ipc;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alibaba.com.fastipc.server.BoundService;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.alisupplier.track.Constans;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The main-process IPC service answers a plugin page's account request with the signed-in account and the request's code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MainProcessServiceTest {

    /**
     * The long nick of the account signed in by the account test; logout uses it after every test.
     */
    private static final String LONG_NICK = "cnalichnipc7300";

    /**
     * Holds the data of each reply, added on the main looper by the reply handler.
     */
    private final List<Bundle> replies = new ArrayList<>();
    private Messenger server;
    /**
     * Holds the key DBPwdUtilKey had before the test, so it can be restored afterwards.
     */
    private Object savedKey;

    @Before
    public void connect() throws Exception {
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("t6-key");
        // onBind returns the service's binder, and wrapping it in a Messenger gives a client
        // handle for sending Messages to it.
        server = new Messenger(Robolectric.buildService(MainProcessService.class).create().get().onBind(new Intent()));
        // The handshake is sent before any data message, so the server already holds the Messenger
        // to answer.
        Message hello = Message.obtain(null, BoundService.MSG_SEND_MESSAGER);
        hello.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        });
        // Sending the handshake gives the service the reply Messenger it answers data messages
        // through.
        server.send(hello);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void anAccountRequestIsAnsweredWithTheSignedInAccount() throws Exception {
        // Signs in user 7300 with a session, so the service has an account to answer with.
        ForeAccounts.signInWithSession(7300L, "ipc7300", LONG_NICK);

        // Sends ACCOUNT's index as the api; the request code 42 must come back unchanged.
        send(Constans.API.ACCOUNT.getIndex(), 42);

        // The account request is answered exactly once.
        assertEquals(1, replies.size());
        assertEquals(42, replies.get(0).getInt("request_code"));
        // The reply carries the serialized Account, whose user id is the signed-in 7300.
        assertEquals(7300L, ((Account) replies.get(0).getSerializable("account")).getUserId().longValue());
    }

    @Test
    public void aMessageWithoutAnApiGetsNoReply() throws Exception {
        // An api of 0 names no api, so nothing is sent back.
        send(0, 43);
        assertTrue(replies.isEmpty());
    }

    private void send(int api, int requestCode) throws Exception {
        Bundle data = new Bundle();
        data.putInt("api", api);
        data.putInt("request_code", requestCode);
        Message message = Message.obtain(null, BoundService.MSG_SEND_DATA);
        message.setData(data);
        server.send(message);
        // Idling the main looper runs the queued messages, the reply handler included, so replies
        // is filled by the time send returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
