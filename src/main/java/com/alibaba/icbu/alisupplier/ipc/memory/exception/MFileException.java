package com.alibaba.icbu.alisupplier.ipc.memory.exception;

import java.io.IOException;

/**
 * Extends IOException, so handlers for IOException also catch it.
 */
public class MFileException extends IOException
{
  public MFileException()
  {
  }

  public MFileException(String paramString)
  {
    super(paramString);
  }

  public MFileException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }

  public MFileException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
