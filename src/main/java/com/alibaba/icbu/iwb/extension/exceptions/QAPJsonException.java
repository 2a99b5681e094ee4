package com.alibaba.icbu.iwb.extension.exceptions;

/**
 * Inherits the type codes and getMessage fallbacks of ParseManifestException unchanged, with
 * matching constructors.
 */
public class QAPJsonException extends ParseManifestException {
   public QAPJsonException(int type) {
      super(type);
   }

   public QAPJsonException(int type, String message) {
      super(type, message);
   }

   public QAPJsonException(int type, String message, Throwable cause) {
      super(type, message, cause);
   }
}
