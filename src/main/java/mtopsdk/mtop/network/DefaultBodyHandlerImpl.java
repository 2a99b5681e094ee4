/*
 * Feeds a fixed byte array into caller-supplied buffers chunk by chunk, tracking how many bytes
 * have gone out. isCompleted then reports the end and rewinds for another pass.
 */
package mtopsdk.mtop.network;

import anetwork.channel.a_2;

public class DefaultBodyHandlerImpl implements a_2 {
  private static final String TAG = "mtopsdk.DefaultHttpBodyHandler";

  private boolean isCompleted = false;
  private int postedLength = 0;
  private byte[] postData;

  public DefaultBodyHandlerImpl(byte[] postData) {
    this.postData = postData;
  }

  @Override
  public boolean isCompleted() {
    // report completion once, then reset so the body can be read again
    if (isCompleted) {
      isCompleted = false;
      postedLength = 0;
      return true;
    }
    return isCompleted;
  }

  @Override
  public int read(byte[] buffer) {
    // A null or empty buffer, or no data at all, counts as the end at once, with 0 bytes copied.
    if (buffer == null || postData == null || buffer.length == 0) {
      isCompleted = true;
      return 0;
    }

    int postLen = postData.length;

    if (postedLength >= postLen) {
      isCompleted = true;
      return 0;
    }

    int bufferLen = buffer.length;
    int unPostedLen = postLen - postedLength;
    int wantCpLen = 0;

    // Copies whichever is smaller: a buffer's worth or the remainder. For example, 10 bytes read
    // with a 4-byte buffer come out as 4, 4, then 2, and the last read marks completion.
    if (unPostedLen >= bufferLen) {
      wantCpLen = bufferLen;
    } else {
      wantCpLen = unPostedLen;
    }

    System.arraycopy(postData, postedLength, buffer, 0, wantCpLen);

    postedLength += wantCpLen;

    if (postedLength >= postLen) {
      isCompleted = true;
    }

    return wantCpLen;
  }
}
