/*
 * Holds the connection mode, 0 for complex or 1 for serial, chosen per device from a server rate.
 * saveConnectionMode caches the mode in memory and persists it. getConnectionMode prefers the
 * cached copy and falls back to the stored one.
 */
package com.alibaba.tcms.utils;

import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.PhoneInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Random;

public class TcmsConnectionModeManager {

    public static final String CONNECTION_MODE = "cm";//连接方式
    public static final String COMPLEX_CON_RATE = "cR";//复杂连接比

    public static final int SERIAL_CONNECTION = 1;//串行连接

    public static final int COMPLEX_CONNECTION = 0;  //复杂连接

    /**
     * -1 means the mode has not been computed in this process yet.
     */
    private int connectionMode = -1;

    private TcmsConnectionModeManager() {

    }

    private static class TcmsConnectionModeManagerHolder {
        private static TcmsConnectionModeManager instance = new TcmsConnectionModeManager();
    }

    public static TcmsConnectionModeManager getInstance() {
        return TcmsConnectionModeManagerHolder.instance;

    }

    /**
     * 根据cR 计算出 连接模式
     */
    public void saveConnectionMode(float cR) {
        String imsi = PhoneInfo.getImsi(SysUtil.sApp);
        int code = imsi.hashCode();
        int _connectionMode = 1;
        // Seeding Random with the IMSI hash makes x identical on every call for a given IMSI, so a
        // device stays in the same group while cR is unchanged.
        int x = new Random(code).nextInt(10000);//依赖code 生成1万以内的数
        int y = x + 1;
        // y/10000 lies in [0.0001, 1]; for example, x=2999 gives 0.3, so cR=0.3 picks mode 0,
        // while cR=0 always keeps mode 1.
        if ((float) y / (float) 10000 <= cR) {
            _connectionMode = 0;//如果后面概率小于cR 那么赋值0，复杂连接
        }
        connectionMode = _connectionMode;
        PersistManager.getInstance().putInt(SysUtil.sApp, CONNECTION_MODE, connectionMode);//连接方式
    }

    /**
     * 获取连接方式
     */
    public int getConnectionMode() {
        if (connectionMode > -1) {
            return connectionMode;
        } else {
            // The default 1 means serial when nothing was ever saved.
            return PersistManager.getInstance().getInteger(SysUtil.sApp, CONNECTION_MODE, 1);
        }
    }

}
