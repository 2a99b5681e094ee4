/*
 * Creates RResponses for the result codes 0 to 4 and caches four parameterless ones as shared
 * instances. The cause and session key strings match those RApiExecutor and callers read.
 */
package com.taobao.qianniu.android.newrainbow.core.rapi;

public final class RResponses {
   public static final int CODE_DONE = 0;
   public static final int CODE_INVALID_API = 3;
   public static final int CODE_OPERATOR_FAILED = 4;
   public static final int CODE_PARAM_INVALID = 2;
   public static final int CODE_UNKNOWN_ERROR = 1;
   public static final String KEY_CAUSE = "ce";
   public static final String KEY_SESSION = "sn";
   /**
    * These instances are built once and returned to every caller, so putting data into one would
    * change it for all later callers. Only the unknown-error instance carries a cause: "unknown
    * error" under KEY_CAUSE.
    */
   private static final RResponse sUnknownErrorResp = generatorRemoteResp(1, "unknown error");
   private static final RResponse sDoneResp = generatorRemoteResp(0);
   private static final RResponse sParamInvalidResp = generatorRemoteResp(2);
   private static final RResponse sAPiInvalidResp = generatorRemoteResp(3);

   public static RResponse getStaticUnKnowErrorResp() {
      return sUnknownErrorResp;
   }

   public static RResponse getStaticDoneResp() {
      return sDoneResp;
   }

   public static RResponse getStaticParamInvalidResp() {
      return sParamInvalidResp;
   }

   public static RResponse getStaticAPiInvalidResp() {
      return sAPiInvalidResp;
   }

   public static RResponse generatorRemoteResp(int code, String cause) {
      RResponse response = generatorRemoteResp(code);
      // Stores the cause under KEY_CAUSE ("ce"); putStringData creates the Bundle first.
      response.putStringData("ce", cause);
      return response;
   }

   public static RResponse generatorRemoteResp(int code) {
      RResponse response = new RResponse();
      response.code = code;
      return response;
   }
}
