/*
 * Checked exception for bridge failures, carrying a message and/or cause through the standard
 * constructors.
 */
package com.alibaba.icbu.iwb.extension.exceptions;

public class BridgeException extends Exception {
   public BridgeException() {
   }

   public BridgeException(String message) {
      super(message);
   }

   public BridgeException(String message, Throwable cause) {
      super(message, cause);
   }

   public BridgeException(Throwable cause) {
      super(cause);
   }
}
