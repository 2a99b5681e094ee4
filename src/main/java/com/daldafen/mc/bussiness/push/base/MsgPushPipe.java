/*
 * Front end for push control. It keeps one data source, created when first needed, and forwards
 * open, close, pull and diagnose calls to that source's controller. The kind of source follows
 * MCPushEnv.isMiPushMode: MiPush mode builds DataSourceMi with CtlMi, and otherwise DataSourceRB
 * with CtlRB, each with a client from optProvider. pushMode records which kind was built, and
 * refreshPushMode rebuilds the source when the mode changes. One ReentrantLock guards both
 * creating and closing the source.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.daldafen.mc.bussiness.push.env.MCPushEnv;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息流
 */

public class MsgPushPipe {

    private static final String TAG = "MsgPushPipe";

    //数据源配置工厂
    OptProvider optProvider = new OptProvider();


    //当前消息源
    private IDataSource dataSource;

    //当前消息模式
    private int pushMode = -1;

    //锁
    private ReentrantLock reentrantLock = new ReentrantLock();

    static {
        ReportUtil.by(-395710579);
    }


    public void init() {

        Utils.logD(TAG, "init");

        ensureDataSource();

    }

    public boolean open(Account account) {

        Utils.logD(TAG, "open -- " + (account == null?"":account.getNick()));

        ICtl pushController = ensureDataSource().getICtl();
        // A null account means every account, so openAll is used instead of open.
        return account == null ? pushController.openAll() : pushController.open(account);
    }


    public boolean close(Account account) {

        Utils.logD(TAG, "close -- " + (account == null?"":account.getNick()));

        ICtl pushController = ensureDataSource().getICtl();
        return account == null ? pushController.closeAll() : pushController.close(account);
    }


    public boolean pullData(Account account, boolean isForce) {

        Utils.logD(TAG, "pullData -- " + (account == null?"":account.getNick()));

        ICtl pushController = ensureDataSource().getICtl();
        // The same null-means-all rule applies here, and isForce is passed through unchanged.
        return account == null ? pushController.pullAll(isForce) :
                pushController.pull(account , isForce);
    }


    public boolean diagnose(List<Long> userIds) {

        Utils.logD(TAG, "diagnose -- begin ");

        ICtl pushController = ensureDataSource().getICtl();
        return pushController.diagnose(userIds);
    }

    public boolean refreshPushMode() {

        // pushMode is -1 until a source is built, so a call before that never matches. Example:
        // with pushMode 0 (a rainbow source built) and isMiPushMode now true, 1 != 0, so the
        // rainbow source is closed and a MiPush source is created.
        if ((MCPushEnv.isMiPushMode() ? 1 : 0) == pushMode){
            return true;
        }

        closeDataSource();
        ensureDataSource();

        return true;
    }

    private boolean closeDataSource() {
        // This check runs without the lock and is repeated under it, so two threads cannot both
        // close the same source.
        if (dataSource == null){
            return true;
        }
        try {
            reentrantLock.lock();
            if (dataSource == null){
                return true;
            }

            // dataSource is cleared so the next ensureDataSource builds a new source. If close
            // throws, the source is kept and true is returned.
            boolean result = dataSource.close();
            dataSource = null;
            return result;
        } catch (Exception ignore) {
            //ignore
        } finally {
            reentrantLock.unlock();
        }

        return true;
    }

    private IDataSource ensureDataSource() {
        if (dataSource != null){
            return dataSource;
        }
        try {
            reentrantLock.lock();

            if (dataSource != null){
                return dataSource;
            }

            // pushMode is recorded before construction, so refreshPushMode compares against the
            // mode this source was built for.
            pushMode = (MCPushEnv.isMiPushMode() ? 1 : 0);

            dataSource = pushMode == 1 ? new DataSourceMi(
                    new CtlMi(optProvider.createClient(OptProvider.Client.CL_MI))) :
                    new DataSourceRB(new CtlRB(optProvider.createClient(OptProvider.Client.CL_RAINBOW)));

            Utils.logD(TAG, "generateDataSource -- new data source " + dataSource.getClass().getSimpleName());

            // init runs after dataSource is assigned. If init throws, the exception is swallowed
            // and the same source is returned later without init running again.
            dataSource.init();
        } catch (Exception ignore) {
            //ignore
        } finally {
            reentrantLock.unlock();
        }

        // This is null only when construction itself threw.
        return dataSource;
    }
}
