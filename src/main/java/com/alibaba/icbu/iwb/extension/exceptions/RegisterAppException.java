package com.alibaba.icbu.iwb.extension.exceptions;

import android.text.TextUtils;

/**
 * Checked exception tagged with an integer TYPE_ code. getMessage maps that code to a fixed text
 * when no message was given.
 */
public class RegisterAppException extends Exception {
   /**
    * The constants run from 1 to 6 but are declared out of numeric order; TYPE_UNKNOWN is 1.
    */
   public static final int TYPE_DEPLOY_FAILED = 3;
   public static final int TYPE_ILLEGAL_ARGS = 2;
   public static final int TYPE_NO_PAGES = 4;
   public static final int TYPE_REGISTER_PLUGIN_FAILED = 6;
   public static final int TYPE_UNKNOWN = 1;
   public static final int TYPE_UNZIP_PACKAGE_FAILED = 5;
   private int type;

   public RegisterAppException(int type) {
      this.type = type;
   }

   public RegisterAppException(int type, String message) {
      super(message);
      this.type = type;
   }

   public RegisterAppException(int type, String message, Throwable cause) {
      super(message, cause);
      this.type = type;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   @Override
   public String getMessage() {
      String unknownMessage = "Unknown exception occurred!";
      String message = super.getMessage();
      String result;
      if (TextUtils.isEmpty(message)) {
         // Only a null or empty message reaches this switch. TYPE_UNKNOWN and any value outside 2
         // to 6 fall to the default text; for example, type 5 yields "Unzip plugin package failed
         // !".
         switch(this.type) {
         case TYPE_ILLEGAL_ARGS:
            result = "Illegal arguments ,please check your parameters!";
            break;
         case TYPE_DEPLOY_FAILED:
            result = "Deploy package failed !";
            break;
         case TYPE_NO_PAGES:
            result = "Not found 'pages' node in package's Manifest.xml !";
            break;
         case TYPE_UNZIP_PACKAGE_FAILED:
            result = "Unzip plugin package failed !";
            break;
         case TYPE_REGISTER_PLUGIN_FAILED:
            result = "Register plugin failed !";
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
