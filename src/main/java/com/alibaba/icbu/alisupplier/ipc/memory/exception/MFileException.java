/*
 * Subclasses IOException, so callers that catch IOException also receive every MFileException
 * thrown by this package.
 */
package com.alibaba.icbu.alisupplier.ipc.memory.exception;

import java.io.IOException;

public class MFileException extends IOException
{
  public MFileException()
  {
  }

  public MFileException(String message)
  {
    super(message);
  }

  public MFileException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public MFileException(Throwable cause)
  {
    super(cause);
  }
}
