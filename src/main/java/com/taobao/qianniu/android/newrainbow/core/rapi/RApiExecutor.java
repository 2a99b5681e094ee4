/*
 * Serves RApi commands that arrive through IRApiExecutor by switching on the command number and
 * handing the work to the HostCore singleton. Each handler turns the outcome into an RResponse.
 * Success gives the shared done response, a caught exception gives code 4 with the exception
 * message, and a missing parameter gives code 2. The pipe handlers pass Binder.getCallingPid(),
 * which names the remote caller only while the incoming binder transaction is running, so they
 * must run on that call's thread. Numbers outside 1–8 go to an optional IRApiExtExecutor; if none
 * is set, the result is the invalid-API response with code 3.
 */
package com.taobao.qianniu.android.newrainbow.core.rapi;

import android.os.Binder;
import android.os.RemoteException;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.HostCore;
import com.taobao.qianniu.android.newrainbow.core.record.IStatePipe;
import com.taobao.qianniu.android.newrainbow.pipe.IPipe;

public final class RApiExecutor extends IRApiExecutor.Stub {
   private static final String TAG = "RApiExecutor";
   /**
    * Optional handler for command numbers this class does not handle itself. execOtherApi reads it
    * once into a local, so a concurrent setter cannot change it between the null check and the
    * call.
    */
   private IRApiExtExecutor extExecutor;

   public void setRemoteApiExecutor(IRApiExtExecutor extExecutor) {
      this.extExecutor = extExecutor;
   }

   public RResponse execute(RApi api) throws RemoteException {
      if (Utils.DEBUG) {
         Utils.sysTraceBeginAndLog("RApiExecutor", "execute-" + api);
      }

      RResponse response;
      try {
         // The case numbers match the RApis.CMD_* constants; for example, 5 is CMD_SEND_PACKET,
         // built by RApis.generatorSendPacketApi.
         switch(api.getApi()) {
         case 1:
            response = this.execStart();
            break;
         case 2:
            response = this.execStop(api);
            break;
         case 3:
            response = this.execOpenPipe(api);
            break;
         case 4:
            response = this.execClosePipe(api);
            break;
         case 5:
            response = this.execSendPacket(api);
            break;
         case 6:
            response = this.execUpdateConfig(api);
            break;
         case 7:
            response = this.execOpenStatePipe(api);
            break;
         case 8:
            response = this.execCloseStatePipe();
            break;
         default:
            response = this.execOtherApi(api);
         }
      } finally {
         // Ends the debug trace begun above even when a handler throws.
         if (Utils.DEBUG) {
            Utils.sysTraceEnd();
         }

      }

      return response;
   }

   private RResponse execStart() {
      RResponse response;
      try {
         HostCore.getInstance().start();
         response = RResponses.getStaticDoneResp();
      } catch (Exception e) {
         if (Utils.DEBUG) {
            Utils.logE("RApiExecutor", "execute -- execStart error,cause " + e.getMessage());
         }

         // For example, an exception with message "x" yields code 4 with "x" stored under
         // KEY_CAUSE ("ce").
         response = RResponses.generatorRemoteResp(4, e.getMessage());
      }

      return response;
   }

   private RResponse execStop(RApi api) {
      // The cause comes from KEY_CAUSE, and the kill-process flag from KEY_KILL_PROCESS,
      // defaulting to false. Nothing is caught here, so this handler returns only the done
      // response or throws.
      HostCore.getInstance().stop(api.getStringParam("ce"), api.getBooleanParam("kp", false));
      return RResponses.getStaticDoneResp();
   }

   private RResponse execOpenPipe(RApi api) {
      // -1 means no type was sent. A missing type or a null pipe gives the param-invalid response
      // (code 2) without calling HostCore.
      byte type = api.getByteParam("tp", (byte)-1);
      // The pipe binder travels in the RApi's ext field, which RApis.generatorOpenPipeApi sets.
      IPipe pipe = com.taobao.qianniu.android.newrainbow.pipe.IPipe.Stub.asInterface(api.getExt());
      RResponse response;
      if (pipe != null && type != -1) {
         try {
            // The type and the caller's pid are passed together; execClosePipe later passes the
            // same pair.
            HostCore.getInstance().openPipe(type, Binder.getCallingPid(), pipe);
            response = RResponses.getStaticDoneResp();
         } catch (RainbowException e) {
            if (Utils.DEBUG) {
               Utils.logE("RApiExecutor", "execute -- execOpenPipe error,cause " + e.getMessage());
            }

            response = RResponses.generatorRemoteResp(4, e.getMessage());
         }
      } else {
         response = RResponses.getStaticParamInvalidResp();
      }

      return response;
   }

   private RResponse execClosePipe(RApi api) {
      // Unlike the open handler, this one does not reject a missing type, so -1 is passed to
      // HostCore as it is.
      byte type = api.getByteParam("tp", (byte)-1);

      RResponse response;
      try {
         HostCore.getInstance().closePipe(type, Binder.getCallingPid());
         response = RResponses.getStaticDoneResp();
      } catch (RainbowException e) {
         if (Utils.DEBUG) {
            Utils.logE("RApiExecutor", "execute -- execClosePipe error,cause " + e.getMessage());
         }

         response = RResponses.generatorRemoteResp(4, e.getMessage());
      }

      return response;
   }

   private RResponse execSendPacket(RApi api) {
      byte[] packet = api.getByteArrayParam("pt");
      RResponse response;
      int session;
      try {
         // The session number from HostCore decides the result below. For example, 7 is returned
         // under KEY_SESSION ("sn"), while 0 or a negative value gives the unknown-error response
         // (code 1).
         session = HostCore.getInstance().sendRawPacket(packet);
      } catch (RainbowException e) {
         if (Utils.DEBUG) {
            Utils.logE("RApiExecutor", "execute -- execSendPacket error,cause " + e.getMessage());
         }

         // Returns early, so the session check below runs only after a send that did not throw.
         return RResponses.generatorRemoteResp(4, e.getMessage());
      }

      if (session > 0) {
         // A fresh response is needed here rather than the shared done instance. Putting the
         // session into the shared object would show it to every later caller.
         response = RResponses.generatorRemoteResp(0);
         response.putIntData("sn", session);
      } else {
         if (Utils.DEBUG) {
            Utils.logE("RApiExecutor", "execute -- execSendPacket error,cause session invalid");
         }

         response = RResponses.getStaticUnKnowErrorResp();
      }

      return response;
   }

   private RResponse execUpdateConfig(RApi api) {
      // A null config gives the param-invalid response. The mask is read from KEY_CONFIG_MASK and
      // defaults to 0.
      CConfig config = (CConfig)api.getParcelableParam("cg");
      RResponse response;
      if (config == null) {
         response = RResponses.getStaticParamInvalidResp();
      } else {
         try {
            HostCore.getInstance().updateConfig(api.getIntParam("ck", 0), config);
            response = RResponses.getStaticDoneResp();
         } catch (Exception e) {
            if (Utils.DEBUG) {
               Utils.logE("RApiExecutor", "execute -- execUpdateConfig error,cause " + e.getMessage());
            }

            response = RResponses.generatorRemoteResp(4, e.getMessage());
         }
      }

      return response;
   }

   private RResponse execOpenStatePipe(RApi api) {
      RResponse response;
      // The state-pipe binder comes from ext, as set by RApis.generatorOpenStatePipe. A null ext
      // gives a null pipe and so code 2.
      IStatePipe pipe = com.taobao.qianniu.android.newrainbow.core.record.IStatePipe.Stub.asInterface(api.getExt());
      RResponse errorResponse;
      if (pipe == null) {
         errorResponse = RResponses.getStaticParamInvalidResp();
         response = errorResponse;
      } else {
         try {
            HostCore.getInstance().openChannelStatePipe(Binder.getCallingPid(), pipe);
            response = RResponses.getStaticDoneResp();
         } catch (RainbowException e) {
            if (Utils.DEBUG) {
               Utils.logE("RApiExecutor", "execute -- execOpenStatePipe error,cause " + e.getMessage());
            }

            errorResponse = RResponses.generatorRemoteResp(4, e.getMessage());
            response = errorResponse;
         }
      }

      return response;
   }

   private RResponse execCloseStatePipe() {
      RResponse response;
      try {
         // This command has no parameters, so only the caller's pid is passed to HostCore.
         HostCore.getInstance().closeChannelStatePipe(Binder.getCallingPid());
         response = RResponses.getStaticDoneResp();
      } catch (RainbowException e) {
         if (Utils.DEBUG) {
            Utils.logE("RApiExecutor", "execute -- execCloseStatePipe error,cause " + e.getMessage());
         }

         response = RResponses.generatorRemoteResp(4, e.getMessage());
      }

      return response;
   }

   private RResponse execOtherApi(RApi api) {
      RResponse response;
      IRApiExtExecutor extExecutor = this.extExecutor;
      if (extExecutor != null) {
         // The extension's result is returned as it is. If it is null, onTransact writes a 0 flag
         // and the proxy returns null.
         response = extExecutor.execute(api);
      } else {
         response = RResponses.getStaticAPiInvalidResp();
      }

      return response;
   }
}
