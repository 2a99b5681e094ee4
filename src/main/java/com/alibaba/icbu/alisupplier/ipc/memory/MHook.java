package com.alibaba.icbu.alisupplier.ipc.memory;

import android.os.MemoryFile;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.FileDescriptor;
import java.lang.reflect.Method;

/**
 * Wraps the hidden static native methods of MemoryFile, resolved once by reflection, and turns
 * every failure into MFileException.
 */
class MHook
{
  private static final String TAG = "MFileProxy";
  /**
   * Stays true only if every lookup in the static block succeeded; a failed lookup leaves that
   * Method and all later ones null.
   */
  static boolean support = true;
  /**
   * Field initializers run in textual order, so this is already true when the static block reads
   * it, and the 64-bit signatures are looked up.
   */
  private static boolean support64 = true;

  private static Method close = null;

  private static Method getSize = null;

  private static Method mmap = null;

  private static Method munmap = null;

  private static Method open = null;

  private static Method pin = null;

  private static Method read = null;

  private static Method write = null;

  // Resolve the hidden native methods of MemoryFile through reflection
  static
  {
    // Lookup order matters on failure: methods resolved before the first missing one stay set, and
    // the rest stay null.
    try
    {
      Class[] arrayOfClass1 = new Class[2];
      arrayOfClass1[0] = String.class;
      arrayOfClass1[1] = Integer.TYPE;
      open = MemoryFile.class.getDeclaredMethod("native_open", arrayOfClass1);
      open.setAccessible(true);
      Class[] arrayOfClass2 = new Class[3];
      arrayOfClass2[0] = FileDescriptor.class;
      arrayOfClass2[1] = Integer.TYPE;
      arrayOfClass2[2] = Integer.TYPE;
      mmap = MemoryFile.class.getDeclaredMethod("native_mmap", arrayOfClass2);
      mmap.setAccessible(true);
      Class[] arrayOfClass3 = new Class[1];
      arrayOfClass3[0] = FileDescriptor.class;
      close = MemoryFile.class.getDeclaredMethod("native_close", arrayOfClass3);
      close.setAccessible(true);
      Class[] arrayOfClass4 = new Class[2];
      arrayOfClass4[0] = FileDescriptor.class;
      arrayOfClass4[1] = Boolean.TYPE;
      pin = MemoryFile.class.getDeclaredMethod("native_pin", arrayOfClass4);
      pin.setAccessible(true);
      Class[] arrayOfClass5 = new Class[1];
      arrayOfClass5[0] = FileDescriptor.class;
      getSize = MemoryFile.class.getDeclaredMethod("native_get_size", arrayOfClass5);
      getSize.setAccessible(true);
      // The address parameter of munmap, read and write is long here and int in the other branch.
      // Each must match exactly, or getDeclaredMethod throws NoSuchMethodException.
      if (support64)
      {
        Class[] arrayOfClass10 = new Class[2];
        arrayOfClass10[0] = Long.TYPE;
        arrayOfClass10[1] = Integer.TYPE;
        munmap = MemoryFile.class.getDeclaredMethod("native_munmap", arrayOfClass10);
        munmap.setAccessible(true);
        Class[] arrayOfClass8 = new Class[7];
        arrayOfClass8[0] = FileDescriptor.class;
        arrayOfClass8[1] = Long.TYPE;
        arrayOfClass8[2] = byte[].class;
        arrayOfClass8[3] = Integer.TYPE;
        arrayOfClass8[4] = Integer.TYPE;
        arrayOfClass8[5] = Integer.TYPE;
        arrayOfClass8[6] = Boolean.TYPE;
        read = MemoryFile.class.getDeclaredMethod("native_read", arrayOfClass8);
        read.setAccessible(true);
        Class[] arrayOfClass9 = new Class[7];
        arrayOfClass9[0] = FileDescriptor.class;
        arrayOfClass9[1] = Long.TYPE;
        arrayOfClass9[2] = byte[].class;
        arrayOfClass9[3] = Integer.TYPE;
        arrayOfClass9[4] = Integer.TYPE;
        arrayOfClass9[5] = Integer.TYPE;
        arrayOfClass9[6] = Boolean.TYPE;
        write = MemoryFile.class.getDeclaredMethod("native_write", arrayOfClass9);
        write.setAccessible(true);
      }
      else
      {
        Class[] arrayOfClass11 = new Class[2];
        arrayOfClass11[0] = Integer.TYPE;
        arrayOfClass11[1] = Integer.TYPE;
        munmap = MemoryFile.class.getDeclaredMethod("native_munmap", arrayOfClass11);
        munmap.setAccessible(true);
        Class[] arrayOfClass6 = new Class[7];
        arrayOfClass6[0] = FileDescriptor.class;
        arrayOfClass6[1] = Integer.TYPE;
        arrayOfClass6[2] = byte[].class;
        arrayOfClass6[3] = Integer.TYPE;
        arrayOfClass6[4] = Integer.TYPE;
        arrayOfClass6[5] = Integer.TYPE;
        arrayOfClass6[6] = Boolean.TYPE;
        read = MemoryFile.class.getDeclaredMethod("native_read", arrayOfClass6);
        read.setAccessible(true);
        Class[] arrayOfClass7 = new Class[7];
        arrayOfClass7[0] = FileDescriptor.class;
        arrayOfClass7[1] = Integer.TYPE;
        arrayOfClass7[2] = byte[].class;
        arrayOfClass7[3] = Integer.TYPE;
        arrayOfClass7[4] = Integer.TYPE;
        arrayOfClass7[5] = Integer.TYPE;
        arrayOfClass7[6] = Boolean.TYPE;
        write = MemoryFile.class.getDeclaredMethod("native_write", arrayOfClass7);
        write.setAccessible(true);
      }
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "init methods failed " + localException.getMessage());
      // Calling an invoke_ method whose Method is still null raises a NullPointerException, which
      // its catch block wraps as MFileException.
      support = false;
    }
  }

  public static void invoke_close(FileDescriptor paramFileDescriptor)
    throws MFileException
  {
    try
    {
      MemoryFile localMemoryFile = null;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramFileDescriptor;
      // The receiver is null, which works only because the target method is static.
      close.invoke(localMemoryFile, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_close", localException);
      // For a native failure this is an InvocationTargetException, whose own message is usually
      // null; the real error is kept as the cause.
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static int invoke_getSize(FileDescriptor paramFileDescriptor)
    throws MFileException
  {
    try
    {
      MemoryFile localMemoryFile = null;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramFileDescriptor;
      Object localObject = getSize.invoke(localMemoryFile, arrayOfObject);
      // The native int result comes back boxed as Integer.
      Integer localInteger = (Integer)localObject;
      int i = localInteger.intValue();
      return i;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_getSize", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static long invoke_mmap(FileDescriptor paramFileDescriptor, int paramInt1, int paramInt2)
    throws MFileException
  {
    try
    {
      boolean bool = support64;
      long l = 0L;
      MemoryFile localMemoryFile = null;
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = paramFileDescriptor;
      arrayOfObject[1] = Integer.valueOf(paramInt1);
      arrayOfObject[2] = Integer.valueOf(paramInt2);
      // A 64-bit address comes back as Long; the 32-bit form returns Integer, which is widened
      // here to long.
      if (bool)
      {
        Object localObject2 = mmap.invoke(localMemoryFile, arrayOfObject);
        l = ((Long)localObject2).longValue();
      }
      else
      {
        Object localObject1 = mmap.invoke(localMemoryFile, arrayOfObject);
        l = ((Integer)localObject1).intValue();
      }
      return l;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_mmap", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static void invoke_munmap(long paramLong, int paramInt)
    throws MFileException
  {
    try
    {
      if (support64)
      {
        MemoryFile localMemoryFile2 = null;
        Object[] arrayOfObject2 = new Object[2];
        arrayOfObject2[0] = Long.valueOf(paramLong);
        arrayOfObject2[1] = Integer.valueOf(paramInt);
        munmap.invoke(localMemoryFile2, arrayOfObject2);
      }
      else
      {
        // Keeps only the low 32 bits, matching the int address the 32-bit native method takes.
        int i = (int)paramLong;
        MemoryFile localMemoryFile1 = null;
        Object[] arrayOfObject1 = new Object[2];
        arrayOfObject1[0] = Integer.valueOf(i);
        arrayOfObject1[1] = Integer.valueOf(paramInt);
        munmap.invoke(localMemoryFile1, arrayOfObject1);
      }
      return;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_munmap", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static FileDescriptor invoke_open(String paramString, int paramInt)
    throws MFileException
  {
    try
    {
      MemoryFile localMemoryFile = null;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = paramString;
      arrayOfObject[1] = Integer.valueOf(paramInt);
      FileDescriptor localFileDescriptor = (FileDescriptor)open.invoke(localMemoryFile, arrayOfObject);
      return localFileDescriptor;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_open", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static void invoke_pin(FileDescriptor paramFileDescriptor, boolean paramBoolean)
    throws MFileException
  {
    try
    {
      MemoryFile localMemoryFile = null;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = paramFileDescriptor;
      arrayOfObject[1] = Boolean.valueOf(paramBoolean);
      pin.invoke(localMemoryFile, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_pin", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  /**
   * Returns the count that the native read reports. In the 32-bit branch the boxed Long in slot 1
   * is replaced by an Integer before the call.
   */
  public static int invoke_read(FileDescriptor paramFileDescriptor, long paramLong, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
    throws MFileException
  {
    try
    {
      boolean bool = support64;
      int i = 0;
      MemoryFile localMemoryFile = null;
      Object[] arrayOfObject = new Object[7];
      arrayOfObject[0] = paramFileDescriptor;
      arrayOfObject[1] = Long.valueOf(paramLong);
      arrayOfObject[2] = paramArrayOfByte;
      arrayOfObject[3] = Integer.valueOf(paramInt1);
      arrayOfObject[4] = Integer.valueOf(paramInt2);
      arrayOfObject[5] = Integer.valueOf(paramInt3);
      arrayOfObject[6] = Boolean.valueOf(paramBoolean);
      if (bool)
      {
        Object localObject2 = read.invoke(localMemoryFile, arrayOfObject);
        i = ((Integer)localObject2).intValue();
      }
      else
      {
        // the 32-bit native method takes the address as an int
        arrayOfObject[1] = Integer.valueOf((int)paramLong);
        Object localObject1 = read.invoke(localMemoryFile, arrayOfObject);
        i = ((Integer)localObject1).intValue();
      }
      return i;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_read", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }

  public static int invoke_write(FileDescriptor paramFileDescriptor, long paramLong, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
    throws MFileException
  {
    try
    {
      if (support64)
      {
        MemoryFile localMemoryFile2 = null;
        Object[] arrayOfObject2 = new Object[7];
        arrayOfObject2[0] = paramFileDescriptor;
        arrayOfObject2[1] = Long.valueOf(paramLong);
        arrayOfObject2[2] = paramArrayOfByte;
        arrayOfObject2[3] = Integer.valueOf(paramInt1);
        arrayOfObject2[4] = Integer.valueOf(paramInt2);
        arrayOfObject2[5] = Integer.valueOf(paramInt3);
        arrayOfObject2[6] = Boolean.valueOf(paramBoolean);
        write.invoke(localMemoryFile2, arrayOfObject2);
      }
      else
      {
        int i = (int)paramLong;
        MemoryFile localMemoryFile1 = null;
        Object[] arrayOfObject1 = new Object[7];
        arrayOfObject1[0] = paramFileDescriptor;
        arrayOfObject1[1] = Integer.valueOf(i);
        arrayOfObject1[2] = paramArrayOfByte;
        arrayOfObject1[3] = Integer.valueOf(paramInt1);
        arrayOfObject1[4] = Integer.valueOf(paramInt2);
        arrayOfObject1[5] = Integer.valueOf(paramInt3);
        arrayOfObject1[6] = Boolean.valueOf(paramBoolean);
        write.invoke(localMemoryFile1, arrayOfObject1);
      }
      // Returns paramInt3 unchanged; the value from the native write call is discarded.
      return paramInt3;
    }
    catch (Exception localException)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_write", localException);
      throw new MFileException(localException.getMessage(), localException);
    }
  }
}
