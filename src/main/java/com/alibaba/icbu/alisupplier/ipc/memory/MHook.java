/*
 * Wraps hidden native methods of android.os.MemoryFile, reached by reflection, so the package can
 * open, size, map, pin, read, write, unmap and close shared memory through a file descriptor and a
 * numeric address. The static block resolves every Method handle once, when the class loads, and
 * sets support to false if any lookup throws. Each invoke_ wrapper boxes its arguments into an
 * Object array, calls the method with a null receiver and unboxes the result. Any exception is
 * logged when DEBUG is on and rethrown as MFileException with the original as cause. support64
 * picks the long-address or int-address signatures both at lookup and at call time, so the address
 * from invoke_mmap goes back into read, write and munmap in the same width.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.os.MemoryFile;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.FileDescriptor;
import java.lang.reflect.Method;

class MHook
{
  private static final String TAG = "MFileProxy";
  /**
   * Starts true and is set false only when the static lookup throws. It is package-visible so
   * other classes here can read it.
   */
  static boolean support = true;
  /**
   * Selects the long-address forms of munmap, read and write, and a Long result from mmap. It
   * starts true and nothing in this class reassigns it, so the int-address branches run only if
   * that value changes.
   */
  private static boolean support64 = true;

  /**
   * Each Method field stays null until the static block resolves it. If a lookup fails partway,
   * every handle after it stays null, and a later invoke on it throws NullPointerException, which
   * the wrapper turns into MFileException.
   */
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
    // Lookups run in a fixed order: open, mmap, close, pin, getSize, then the three
    // width-dependent methods. One NoSuchMethodException stops the rest.
    try
    {
      Class[] openParams = new Class[2];
      openParams[0] = String.class;
      openParams[1] = Integer.TYPE;
      // getDeclaredMethod also finds non-public methods, and setAccessible(true) is what allows
      // invoke to call them.
      open = MemoryFile.class.getDeclaredMethod("native_open", openParams);
      open.setAccessible(true);
      Class[] mmapParams = new Class[3];
      mmapParams[0] = FileDescriptor.class;
      mmapParams[1] = Integer.TYPE;
      mmapParams[2] = Integer.TYPE;
      mmap = MemoryFile.class.getDeclaredMethod("native_mmap", mmapParams);
      mmap.setAccessible(true);
      Class[] closeParams = new Class[1];
      closeParams[0] = FileDescriptor.class;
      close = MemoryFile.class.getDeclaredMethod("native_close", closeParams);
      close.setAccessible(true);
      Class[] pinParams = new Class[2];
      pinParams[0] = FileDescriptor.class;
      pinParams[1] = Boolean.TYPE;
      pin = MemoryFile.class.getDeclaredMethod("native_pin", pinParams);
      pin.setAccessible(true);
      Class[] getSizeParams = new Class[1];
      getSizeParams[0] = FileDescriptor.class;
      getSize = MemoryFile.class.getDeclaredMethod("native_get_size", getSizeParams);
      getSize.setAccessible(true);
      // The two branches differ only in the address parameter, long or int, of munmap, read and
      // write. mmap is looked up with the same parameters in both cases.
      if (support64)
      {
        Class[] munmapParams = new Class[2];
        munmapParams[0] = Long.TYPE;
        munmapParams[1] = Integer.TYPE;
        munmap = MemoryFile.class.getDeclaredMethod("native_munmap", munmapParams);
        munmap.setAccessible(true);
        Class[] readParams = new Class[7];
        readParams[0] = FileDescriptor.class;
        readParams[1] = Long.TYPE;
        readParams[2] = byte[].class;
        readParams[3] = Integer.TYPE;
        readParams[4] = Integer.TYPE;
        readParams[5] = Integer.TYPE;
        readParams[6] = Boolean.TYPE;
        read = MemoryFile.class.getDeclaredMethod("native_read", readParams);
        read.setAccessible(true);
        Class[] writeParams = new Class[7];
        writeParams[0] = FileDescriptor.class;
        writeParams[1] = Long.TYPE;
        writeParams[2] = byte[].class;
        writeParams[3] = Integer.TYPE;
        writeParams[4] = Integer.TYPE;
        writeParams[5] = Integer.TYPE;
        writeParams[6] = Boolean.TYPE;
        write = MemoryFile.class.getDeclaredMethod("native_write", writeParams);
        write.setAccessible(true);
      }
      else
      {
        Class[] munmapParams = new Class[2];
        munmapParams[0] = Integer.TYPE;
        munmapParams[1] = Integer.TYPE;
        munmap = MemoryFile.class.getDeclaredMethod("native_munmap", munmapParams);
        munmap.setAccessible(true);
        Class[] readParams = new Class[7];
        readParams[0] = FileDescriptor.class;
        readParams[1] = Integer.TYPE;
        readParams[2] = byte[].class;
        readParams[3] = Integer.TYPE;
        readParams[4] = Integer.TYPE;
        readParams[5] = Integer.TYPE;
        readParams[6] = Boolean.TYPE;
        read = MemoryFile.class.getDeclaredMethod("native_read", readParams);
        read.setAccessible(true);
        Class[] writeParams = new Class[7];
        writeParams[0] = FileDescriptor.class;
        writeParams[1] = Integer.TYPE;
        writeParams[2] = byte[].class;
        writeParams[3] = Integer.TYPE;
        writeParams[4] = Integer.TYPE;
        writeParams[5] = Integer.TYPE;
        writeParams[6] = Boolean.TYPE;
        write = MemoryFile.class.getDeclaredMethod("native_write", writeParams);
        write.setAccessible(true);
      }
    }
    catch (Exception e)
    {
      // The exception is swallowed here so that class loading still succeeds; only the support
      // flag records the failure.
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "init methods failed " + e.getMessage());
      support = false;
    }
  }

  public static void invoke_close(FileDescriptor fd)
    throws MFileException
  {
    try
    {
      Object[] args = new Object[1];
      args[0] = fd;
      // A null receiver is passed because no MemoryFile instance is involved.
      close.invoke(null, args);
      return;
    }
    catch (Exception e)
    {
      // Catches IllegalAccessException, InvocationTargetException carrying an error from the
      // native call, and NullPointerException from an unresolved handle; all keep the original as
      // cause.
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_close", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static int invoke_getSize(FileDescriptor fd)
    throws MFileException
  {
    try
    {
      Object[] args = new Object[1];
      args[0] = fd;
      Object result = getSize.invoke(null, args);
      // A non-Integer result would throw ClassCastException, which this same catch wraps.
      return ((Integer)result).intValue();
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_getSize", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static long invoke_mmap(FileDescriptor fd, int length, int prot)
    throws MFileException
  {
    try
    {
      long address = 0L;
      Object[] args = new Object[3];
      args[0] = fd;
      args[1] = Integer.valueOf(length);
      args[2] = Integer.valueOf(prot);
      // In the int branch the result is widened with sign extension. For example, int 0x80000000
      // becomes 0xFFFFFFFF80000000L, and the (int) casts in munmap, read and write narrow it back
      // to the same 32 bits.
      if (support64)
      {
        Object result = mmap.invoke(null, args);
        address = ((Long)result).longValue();
      }
      else
      {
        Object result = mmap.invoke(null, args);
        address = ((Integer)result).intValue();
      }
      return address;
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_mmap", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static void invoke_munmap(long address, int length)
    throws MFileException
  {
    try
    {
      if (support64)
      {
        Object[] args = new Object[2];
        args[0] = Long.valueOf(address);
        args[1] = Integer.valueOf(length);
        munmap.invoke(null, args);
      }
      else
      {
        // Narrowing keeps only the low 32 bits of the address, matching the int signature resolved
        // when support64 is false.
        int intAddress = (int)address;
        Object[] args = new Object[2];
        args[0] = Integer.valueOf(intAddress);
        args[1] = Integer.valueOf(length);
        munmap.invoke(null, args);
      }
      return;
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_munmap", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static FileDescriptor invoke_open(String name, int length)
    throws MFileException
  {
    try
    {
      Object[] args = new Object[2];
      args[0] = name;
      args[1] = Integer.valueOf(length);
      // The native open returns the descriptor of the new region. Its length argument is boxed
      // like the other int parameters.
      return (FileDescriptor)open.invoke(null, args);
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_open", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static void invoke_pin(FileDescriptor fd, boolean pinned)
    throws MFileException
  {
    try
    {
      Object[] args = new Object[2];
      args[0] = fd;
      // The boolean is boxed to Boolean so that it matches the primitive boolean parameter found
      // in the static lookup.
      args[1] = Boolean.valueOf(pinned);
      pin.invoke(null, args);
      return;
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_pin", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static int invoke_read(FileDescriptor fd, long address, byte[] buffer, int srcOffset, int destOffset, int count, boolean allowPurging)
    throws MFileException
  {
    try
    {
      // The array is first filled for the long signature. Only slot 1 changes for the int form,
      // and the other six arguments stay in place.
      int readCount = 0;
      Object[] args = new Object[7];
      args[0] = fd;
      args[1] = Long.valueOf(address);
      args[2] = buffer;
      args[3] = Integer.valueOf(srcOffset);
      args[4] = Integer.valueOf(destOffset);
      args[5] = Integer.valueOf(count);
      args[6] = Boolean.valueOf(allowPurging);
      if (support64)
      {
        Object result = read.invoke(null, args);
        readCount = ((Integer)result).intValue();
      }
      else
      {
        // the 32-bit native method takes the address as an int
        args[1] = Integer.valueOf((int)address);
        Object result = read.invoke(null, args);
        readCount = ((Integer)result).intValue();
      }
      return readCount;
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_read", e);
      throw new MFileException(e.getMessage(), e);
    }
  }

  public static int invoke_write(FileDescriptor fd, long address, byte[] buffer, int srcOffset, int destOffset, int count, boolean allowPurging)
    throws MFileException
  {
    try
    {
      // Unlike invoke_read, this method builds a separate array in each branch, but the seven
      // slots are in the same order.
      if (support64)
      {
        Object[] args = new Object[7];
        args[0] = fd;
        args[1] = Long.valueOf(address);
        args[2] = buffer;
        args[3] = Integer.valueOf(srcOffset);
        args[4] = Integer.valueOf(destOffset);
        args[5] = Integer.valueOf(count);
        args[6] = Boolean.valueOf(allowPurging);
        write.invoke(null, args);
      }
      else
      {
        int intAddress = (int)address;
        Object[] args = new Object[7];
        args[0] = fd;
        args[1] = Integer.valueOf(intAddress);
        args[2] = buffer;
        args[3] = Integer.valueOf(srcOffset);
        args[4] = Integer.valueOf(destOffset);
        args[5] = Integer.valueOf(count);
        args[6] = Boolean.valueOf(allowPurging);
        write.invoke(null, args);
      }
      // Returns count unchanged; the value from the native write call is discarded.
      return count;
    }
    catch (Exception e)
    {
      if (SystemUtils.DEBUG)
        SystemUtils.logE(TAG, "invoke_write", e);
      throw new MFileException(e.getMessage(), e);
    }
  }
}
