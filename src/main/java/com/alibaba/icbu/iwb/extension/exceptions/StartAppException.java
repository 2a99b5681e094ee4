package com.alibaba.icbu.iwb.extension.exceptions;

import android.text.TextUtils;

/**
 * Checked exception tagged with a string type code and an optional params payload. getMessage maps
 * known codes to fixed texts when no message was given.
 */
public class StartAppException extends Exception {
   public static final String ERROR_APP_NOT_FOUND = "ERROR_APP_NOT_FOUND";
   public static final String ERROR_PACKAGE_NOT_FOUND = "ERROR_PACKAGE_NOT_FOUND";
   public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";
   private Object params;
   /**
    * Every constructor overwrites this default. getMessage needs a non-null type whenever the
    * message is empty, because it calls hashCode on the type.
    */
   private String type = "ERROR_UNKNOWN";

   public StartAppException(String type) {
      this.type = type;
   }

   public StartAppException(String type, String message) {
      super(message);
      this.type = type;
   }

   public StartAppException(String type, String message, Throwable cause) {
      super(message, cause);
      this.type = type;
   }

   public String getType() {
      return this.type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public Object getParams() {
      return this.params;
   }

   /**
    * Returns this, so params can be attached in the same expression that creates the exception.
    */
   public StartAppException setParams(Object params) {
      this.params = params;
      return this;
   }

   @Override
   public String getMessage() {
      String unknownMessage = "Unknown exception occurred!";
      String message = super.getMessage();
      String result;
      if (TextUtils.isEmpty(message)) {
         String type = this.type;
         byte index = -1;
         // The hash only narrows the candidates, and equals confirms the match, so another string
         // with the same hash still reaches the default. "ERROR_PACKAGE_NOT_FOUND" sets index 1
         // and gives "PACKAGE not found!", while "ERROR_UNKNOWN" keeps index -1 and gives the
         // unknown message.
         switch(type.hashCode()) {
         case -735543295:
            if (type.equals("ERROR_APP_NOT_FOUND")) {
               index = 0;
            }
            break;
         case 1338800998:
            if (type.equals("ERROR_PACKAGE_NOT_FOUND")) {
               index = 1;
            }
         }

         switch(index) {
         case 0:
            result = "QAPApp not found!";
            break;
         case 1:
            result = "PACKAGE not found!";
            break;
         default:
            result = unknownMessage;
         }
      } else {
         result = message;
      }

      return result;
   }
}
