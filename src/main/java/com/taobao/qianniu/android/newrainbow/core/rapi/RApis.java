/*
 * Builds the RApi requests whose command numbers RApiExecutor switches on, storing parameters
 * under the short keys that executor reads back. Every builder starts from generatorApi(int), then
 * puts parameters or attaches a binder in ext. The command numbers and key strings here must match
 * the literals used in RApiExecutor and RResponses.
 */
package com.taobao.qianniu.android.newrainbow.core.rapi;

import android.os.Bundle;
import android.os.IBinder;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.qianniu.android.newrainbow.core.record.IStatePipe;
import com.taobao.qianniu.android.newrainbow.pipe.IPipe;

public final class RApis {
   public static final int CMD_CLOSE_PIPE = 4;
   public static final int CMD_CLOSE_STATE_PIPE = 8;
   public static final int CMD_OPEN_PIPE = 3;
   public static final int CMD_OPEN_STATE_PIPE = 7;
   public static final int CMD_SEND_PACKET = 5;
   public static final int CMD_START = 1;
   public static final int CMD_STOP = 2;
   public static final int CMD_UPDATE_CONFIG = 6;
   public static final String KEY_CAUSE = "ce";
   public static final String KEY_CONFIG = "cg";
   public static final String KEY_CONFIG_MASK = "ck";
   public static final String KEY_KILL_PROCESS = "kp";
   public static final String KEY_PACKET = "pt";
   public static final String KEY_TYPE = "tp";
   /**
    * The parameterless start and stop requests are built once at class load and handed out shared.
    * Putting params into them would change them for every later caller.
    */
   private static final RApi sStartApi = generatorApi(1);
   private static final RApi sStopApi = generatorApi(2);

   public static RApi getStaticStartApi() {
      return sStartApi;
   }

   public static RApi getStaticStopApi() {
      return sStopApi;
   }

   public static RApi generatorStopApi(String cause, boolean killProcess) {
      RApi api = generatorApi(2);
      api.putStringParam("ce", cause);
      api.putBooleanParam("kp", killProcess);
      return api;
   }

   public static RApi generatorOpenPipeApi(byte type, IPipe pipe) {
      // The pipe's binder travels in ext so the serving side can rebuild an IPipe with
      // asInterface. A null pipe throws NullPointerException here.
      RApi api = generatorApi(3, pipe.asBinder());
      api.putByteParam("tp", type);
      return api;
   }

   public static RApi generatorClosePipeApi(byte type) {
      RApi api = generatorApi(4);
      api.putByteParam("tp", type);
      return api;
   }

   public static RApi generatorOpenStatePipe(IStatePipe pipe) {
      return generatorApi(7, pipe.asBinder());
   }

   public static RApi generatorCloseStatePipe() {
      return generatorApi(8);
   }

   public static RApi generatorSendPacketApi(byte[] packet) {
      RApi api = generatorApi(5);
      api.putByteArrayParam("pt", packet);
      return api;
   }

   public static RApi generatorUpdateConfigApi(int configMask, CConfig config) {
      RApi api = generatorApi(6);
      api.putIntParam("ck", configMask);
      api.putParcelableParam("cg", config);
      return api;
   }

   public static RApi generatorApi(int cmd, Bundle params) {
      RApi api = generatorApi(cmd);
      // Replaces the whole params Bundle, which drops any parameters already put on the RApi.
      api.params = params;
      return api;
   }

   public static RApi generatorApi(int cmd, IBinder ext) {
      RApi api = generatorApi(cmd);
      api.ext = ext;
      return api;
   }

   /**
    * Base builder: only the command number is set, and params and ext keep whatever RApi's
    * constructor leaves.
    */
   public static RApi generatorApi(int cmd) {
      RApi api = new RApi();
      api.api = cmd;
      return api;
   }
}
