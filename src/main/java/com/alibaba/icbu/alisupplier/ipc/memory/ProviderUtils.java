package com.alibaba.icbu.alisupplier.ipc.memory;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Builds content URIs for the memory-file provider and calls it through ContentResolver.
 */
class ProviderUtils
{
  static final String AUTHORITY = "com.alibaba.icbu.app.seller.memory.file";
  private static final String SCHEME = "content://";
  private static final String TAG = "ProviderUtils";
  static final int URI_CODE_DEL = 2;
  static final int URI_CODE_OPEN = 1;
  static final int URI_CODE_QUERY = 3;
  static final String URI_DEL = "del";
  static final String URI_OPEN = "open";
  static final String URI_QUERY = "query";

  public static int delFile(Context paramContext, String paramString)
  {
    try
    {
      String str = getDelFileUri(paramString);
      // Any exception, including a missing provider, yields 0, just as if nothing had been
      // deleted.
      int i = paramContext.getContentResolver().delete(Uri.parse(str), null, null);
      return i;
    }
    catch (Exception localException)
    {
    }
    return 0;
  }

  public static int getCode(Uri paramUri)
  {
    List<String> localList = paramUri.getPathSegments();
    // Only the first path segment selects the code; an empty path or an unknown segment gives -1.
    if (localList.size() == 0)
      return -1;
    String str = localList.get(0);
    switch (str)
    {
    case URI_DEL:
      return URI_CODE_DEL;
    case URI_OPEN:
      return URI_CODE_OPEN;
    case URI_QUERY:
      return URI_CODE_QUERY;
    default:
      return -1;
    }
  }

  public static int getProviderProcessId(Context paramContext)
  {
    try
    {
      String str = getQueryProviderPidUri();
      // update serves as a call: its int result is returned as the id, and any exception yields 0.
      int i = paramContext.getContentResolver().update(Uri.parse(str), new ContentValues(), "", null);
      return i;
    }
    catch (Exception localException)
    {
    }
    return 0;
  }

  public static MFile openFile(Context paramContext, String paramString, int paramInt)
    throws MFileException
  {
    ParcelFileDescriptor localParcelFileDescriptor = null;
    MFile localMFile;
    try
    {
      try
      {
        String str = getOpenFileUri(paramString, paramInt);
        localParcelFileDescriptor = paramContext.getContentResolver().openFileDescriptor(Uri.parse(str), "rw");
        if (localParcelFileDescriptor == null)
          throw new MFileException("openFile failed,pfd invalid!");
        localMFile = MFile.create(localParcelFileDescriptor);
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        throw new MFileException(localFileNotFoundException.getMessage(), localFileNotFoundException);
      }
    }
    catch (Throwable localThrowable)
    {
      // The descriptor is closed on any failure, including one from MFile.create, and then the
      // original throwable is rethrown.
      if (localParcelFileDescriptor != null)
        try
        {
          localParcelFileDescriptor.close();
        }
        catch (Exception localException1)
        {
        }
      throw localThrowable;
    }
    // When MFile.create returns null, the descriptor is closed here and null is returned.
    if ((localMFile == null) && (localParcelFileDescriptor != null))
      try
      {
        localParcelFileDescriptor.close();
      }
      catch (Exception localException2)
      {
      }
    return localMFile;
  }

  private static String getDelFileUri(String paramString)
  {
    return SCHEME + AUTHORITY + "/" + URI_DEL + "/" + paramString;
  }

  private static String getOpenFileUri(String paramString, int paramInt)
  {
    return SCHEME + AUTHORITY + "/" + URI_OPEN + "/" + paramString + "/" + paramInt;
  }

  private static String getQueryProviderPidUri()
  {
    return SCHEME + AUTHORITY + "/" + URI_QUERY + "/" + "pid";
  }
}
