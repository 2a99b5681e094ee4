/*
 * Builds content URIs under one authority and sends them through the ContentResolver to a
 * provider, to open a named shared file, delete it, or ask for the provider's process id. getCode
 * maps an incoming URI's first path segment back to the matching action code, so the builders and
 * getCode depend on the same segment strings.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.FileNotFoundException;
import java.util.List;

class ProviderUtils
{
  static final String AUTHORITY = "com.alibaba.icbu.app.seller.memory.file";
  private static final String SCHEME = "content://";
  private static final String TAG = "ProviderUtils";
  /**
   * getCode returns -1 for a URI whose first segment is not one of these three.
   */
  static final int URI_CODE_DEL = 2;
  static final int URI_CODE_OPEN = 1;
  static final int URI_CODE_QUERY = 3;
  static final String URI_DEL = "del";
  static final String URI_OPEN = "open";
  static final String URI_QUERY = "query";

  /**
   * Returns the provider's delete count. Any exception gives 0, the same result as nothing
   * deleted.
   */
  public static int delFile(Context context, String name)
  {
    try
    {
      String uri = getDelFileUri(name);
      return context.getContentResolver().delete(Uri.parse(uri), null, null);
    }
    catch (Exception ignored)
    {
    }
    return 0;
  }

  public static int getCode(Uri uri)
  {
    List<String> pathSegments = uri.getPathSegments();
    if (pathSegments.size() == 0)
      return -1;
    String action = pathSegments.get(0);
    switch (action)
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

  /**
   * The process id comes back as the int result of update() with empty values. Any failure yields
   * 0.
   */
  public static int getProviderProcessId(Context context)
  {
    try
    {
      String uri = getQueryProviderPidUri();
      return context.getContentResolver().update(Uri.parse(uri), new ContentValues(), "", null);
    }
    catch (Exception ignored)
    {
    }
    return 0;
  }

  /**
   * The provider is asked to open the name with the given length in "rw" mode. The descriptor
   * stays open only when a non-null MFile is returned.
   */
  public static MFile openFile(Context context, String name, int length)
    throws MFileException
  {
    ParcelFileDescriptor pfd = null;
    MFile file;
    try
    {
      try
      {
        String uri = getOpenFileUri(name, length);
        pfd = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "rw");
        if (pfd == null)
          throw new MFileException("openFile failed,pfd invalid!");
        file = MFile.create(pfd);
      }
      catch (FileNotFoundException e)
      {
        throw new MFileException(e.getMessage(), e);
      }
    }
    catch (Throwable t)
    {
      // On any failure, including a null pfd or an exception from MFile.create, the descriptor is
      // closed before the throwable is rethrown.
      if (pfd != null)
        try
        {
          pfd.close();
        }
        catch (Exception ignored)
        {
        }
      throw t;
    }
    // If MFile.create returns null without throwing, the descriptor is closed here and null goes
    // back to the caller.
    if ((file == null) && (pfd != null))
      try
      {
        pfd.close();
      }
      catch (Exception ignored)
      {
      }
    return file;
  }

  private static String getDelFileUri(String name)
  {
    return SCHEME + AUTHORITY + "/" + URI_DEL + "/" + name;
  }

  private static String getOpenFileUri(String name, int length)
  {
    return SCHEME + AUTHORITY + "/" + URI_OPEN + "/" + name + "/" + length;
  }

  private static String getQueryProviderPidUri()
  {
    return SCHEME + AUTHORITY + "/" + URI_QUERY + "/" + "pid";
  }
}
