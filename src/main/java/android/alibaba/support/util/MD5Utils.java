/*
 * Produces lowercase hexadecimal MD5 digests, either of a file's bytes read through a 1 KB buffer
 * or of a string's UTF-8 bytes. Both file overloads go through one private reader that prefers the
 * File argument and turns an open, algorithm or read failure into a null result.
 */
package android.alibaba.support.util;

import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	private static String convertHashToString(byte[] md5Bytes)   
    {   
        String returnVal = "";   
        for (int i = 0; i < md5Bytes.length; i++)   
        {   
            // Adding 0x100 forces three hex digits and substring drops the leading 1, so byte 0x0a
            // becomes 10a and then 0a.
            returnVal += Integer.toString(( md5Bytes[i] & 0xff ) + 0x100, 16).substring(1);   
        }   
        return returnVal.toLowerCase();   
    } 
	
	public static String getFileMD5String(File file){
		return internalMD5String(file,null);
    }

	public static String getFileMD5String(String path){
		return internalMD5String(null,path);
	}

	private static String internalMD5String(File file,String path){
		InputStream fis = null;
		try
		{
			if(file!=null){
				fis = InputStreamUtil.openStream(file);
			}else{
				fis = InputStreamUtil.openStream(path);
			}
			byte[] buffer = new byte[1024];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int numRead = 0;
			// Runs until read returns -1 at end of stream; zero-length reads are skipped by the
			// check below.
			while (numRead != -1)
			{
				numRead = fis.read(buffer);
				if (numRead > 0)
				{
					md5.update(buffer, 0, numRead);
				}
			}
			String hash = convertHashToString(md5.digest());
			return hash;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fis != null)
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		// Reached only after one of the caught failures, once the finally block has closed any
		// open stream.
		return null;
	}
    
	public static String  md5(String string) {
	    if (string == null) {
	      return null;
	    }
	    byte[] hash = null;
	    try {
	      hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        // Both failures are rethrown unchecked, so callers of md5 see no checked exceptions; a
	        // null input returns null above.
	        throw new RuntimeException("MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("UTF-8 should be supported?", e);
	    }
	
	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	      // Bytes below 0x10 get a leading zero, so 0x05 becomes 05 and every byte gives two
	      // digits.
	      if ((b & 0xFF) < 0x10) {
	        hex.append("0");
	      }
	      hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	  }
}
