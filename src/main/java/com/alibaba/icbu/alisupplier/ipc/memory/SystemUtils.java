/*
 * Provides log helpers that prefix the caller's tag to the message and log under one fixed tag, a
 * quiet close helper, and a way to build a FileDescriptor for a raw descriptor number through
 * reflection.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.util.Log;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.lang.reflect.Field;

public class SystemUtils
{
  /**
   * Public and mutable. MHook checks it before each error log.
   */
  public static boolean DEBUG = true;
  private static final String TAG = "MFile";

  /**
   * Writes the number into FileDescriptor's private "descriptor" field. Any reflection failure
   * becomes MFileException.
   */
  public static FileDescriptor generatorFileDescriptor(int fdNumber)
    throws MFileException
  {
    try
    {
      FileDescriptor fd = new FileDescriptor();
      Field descriptorField = FileDescriptor.class.getDeclaredField("descriptor");
      descriptorField.setAccessible(true);
      descriptorField.setInt(fd, fdNumber);
      return fd;
    }
    catch (Exception e)
    {
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static void logE(String tag, String msg)
  {
    // Example: logE("X", "failed") logs "X failed" under the tag "MFile".
    Log.e(TAG, tag + " " + msg);
  }

  public static void logE(String tag, String msg, Exception e)
  {
    Log.e(TAG, tag + " " + msg, e);
  }

  /**
   * A null argument does nothing. Every Throwable from close(), Errors included, is swallowed.
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null)
    {
      try
      {
        closeable.close();
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  public static void logD(String tag, String msg)
  {
    StringBuilder sb = new StringBuilder().append(tag).append(" ");
    sb.append(msg);
  }
}
