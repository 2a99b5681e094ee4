/*
 * Checked exception tagged with one of the integer TYPE_ codes. getMessage falls back to a fixed
 * text chosen by that type whenever no message was supplied.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

import android.text.TextUtils;

public class ParseManifestException extends Exception {
   public static final int TYPE_IO_EXCEPTION = 1;
   public static final int TYPE_PARSE_ERROR = 2;
   public static final int TYPE_PARSE_MISSING_PROPERTY = 3;
   public static final int TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE = 4;
   /**
    * The type can be changed with setType after construction, and getMessage always reads its
    * current value.
    */
   private int type;

   public ParseManifestException(int type) {
      this.type = type;
   }

   public ParseManifestException(int type, String message) {
      super(message);
      this.type = type;
   }

   public ParseManifestException(int type, String message, Throwable cause) {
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
      // A null or empty message triggers the fallback. TYPE_PARSE_ERROR (2) and any unlisted
      // number have no text of their own and yield the unknown message; for example, type 4 gives
      // "Unsupported launch mode!".
      if (TextUtils.isEmpty(message)) {
         int type = this.type;
         if (type != 1) {
            if (type != 3) {
               if (type != 4) {
                  result = unknownMessage;
               } else {
                  result = "Unsupported launch mode!";
               }
            } else {
               result = "Missing key property!";
            }
         } else {
            result = "Encountered io exception!";
         }
      } else {
         result = message;
      }

      return result;
   }
}
