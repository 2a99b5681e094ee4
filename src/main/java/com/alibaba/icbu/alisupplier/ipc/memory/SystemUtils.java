package com.alibaba.icbu.alisupplier.ipc.memory;

import android.util.Log;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.lang.reflect.Field;

public class SystemUtils
{
  /**
   * Gates the error logging in MHook; it is public and mutable, so it can be switched at runtime.
   */
  public static boolean DEBUG = true;
  private static final String TAG = "MFile";

  public static FileDescriptor generatorFileDescriptor(int paramInt)
    throws MFileException
  {
    try
    {
      FileDescriptor localFileDescriptor = new FileDescriptor();
      // Sets the private int field "descriptor" of FileDescriptor by reflection; any failure, such
      // as a missing field, becomes MFileException.
      Field localField = FileDescriptor.class.getDeclaredField("descriptor");
      localField.setAccessible(true);
      localField.setInt(localFileDescriptor, paramInt);
      return localFileDescriptor;
    }
    catch (Exception localException)
    {
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static void logE(String paramString1, String paramString2)
  {
    // All messages share tag "MFile", with the caller's tag as a prefix.
    Log.e(TAG, paramString1 + " " + paramString2);
  }

  public static void logE(String paramString1, String paramString2, Exception paramException)
  {
    Log.e(TAG, paramString1 + " " + paramString2, paramException);
  }

  /**
   * Null is ignored, and any Throwable from close, even an Error, is swallowed.
   */
  public static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable != null)
    {
      try
      {
        paramCloseable.close();
      }
      catch (Throwable localThrowable)
      {
      }
    }
  }

  public static void logD(String paramString1, String paramString2)
  {
    StringBuilder localStringBuilder = new StringBuilder().append(paramString1).append(" ");
    localStringBuilder.append(paramString2);
  }
}
