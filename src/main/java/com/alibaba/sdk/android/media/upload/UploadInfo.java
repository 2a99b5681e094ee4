/*
 * Holds the mutable state of one upload task, exposed through the UploadTask interface. It records
 * the source (a File or a byte array, marked by type), token, namespace, progress counters, state,
 * result, server-side ids and an optional block list. Fields are package-private, so code in this
 * package writes them directly. Some getters add lazy work: getMd5 computes and caches the file
 * hash on first call, and getTotal fills total from the file or array length while it is still 0.
 * isRetry hands out a single retry permit.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.Md5Utils;

import java.io.File;

public class UploadInfo implements UploadTask
{
	static final int TYPE_FILE = 0;
	/**
	 * Marks byte-array-backed tasks; its value is 1.
	 */
	static final int TYPE_BTYES = TYPE_FILE + 1;
	boolean isRetry = true;
	int type = TYPE_FILE;
	File file;
	byte[] data;
	String token;
	/**
	 * 已发送的
	 */
	long current;

	UploadOptions uploadOptions;
	/**
	 * 总大小
	 */
	long total;
	String uploadTaskId;
	UploadTask.Result result;
	Upload.UploadImpl.UploadState state;
	String uploadId;
	String uploadUniqueId;
	String md5;

	/**名字空间**/
	String namespace;
	/**分块**/
	Block[] blocks;
	String dataName;

	public String getMd5 ()
	{
		// Computed from file only, never from data, then cached in md5 for later calls.
		if (md5 == null)
		{
			md5 = Md5Utils.getMD5(file);
		}
		return md5;
	}

	@Override
	public long getCurrent()
	{
		return current;
	}

	@Override
	public File getFile()
	{
		return file;
	}

	@Override
	public UploadTask.Result getResult()
	{
		return result;
	}

	public Upload.UploadImpl.UploadState getState()
	{
		return state;
	}

	@Override
	public String getTag()
	{
		// Reads through uploadOptions, so options must be set before this is called.
		return uploadOptions.tag;
	}

	@Override
	public long getTotal()
	{
		// 0 means "not yet measured". An empty file or array keeps total at 0 and is measured
		// again on each call. file takes precedence over data when both are set.
		if(total==0)
		{
			if(file!=null)
			{
				total = file.length();
			}else if(data!=null)
			{
				total = data.length;
			}
		}
		return total;
	}

	public String getUploadId()
	{
		return uploadId;
	}

	public UploadOptions getUploadOptions()
	{
		return uploadOptions;
	}

	public String getUploadTaskId()
	{
		return uploadTaskId;
	}

	public String getUploadUniqueId()
	{
		return uploadUniqueId;
	}

	public boolean isBlockUpload()
	{
		// Only more than one block counts as a block upload; a null array or a single block does
		// not.
		if(blocks!=null&&blocks.length>1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 只允许重试一次
	 */
	public synchronized boolean isRetry()
	{
		// The flag flips on the first call, so exactly one call ever returns true. synchronized
		// stops two threads from both getting true.
		if(isRetry)
		{
			isRetry = false;
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setCurrent(long cur)
	{
		current = cur;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public void setResult(UploadTask.Result result)
	{
		this.result = result;
	}

	public void setUploadProgress(int index,long current)
	{
		// Indexes at or past blocks.length are ignored, so with 3 blocks index 3 does nothing;
		// blocks must already be non-null.
		if(index<blocks.length)
		{
			blocks[index].sendBytes = current;
		}
	}

	public void setState(Upload.UploadImpl.UploadState state)
	{
		this.state = state;
	}

	public void setTotal(long total)
	{
		this.total = total;
	}

	public void setUploadId(String uploadId)
	{
		this.uploadId = uploadId;
	}

	public void setUploadOptions(UploadOptions options)
	{
		this.uploadOptions = options;
	}

	public void setUploadTaskId(String uploadTaskId)
	{
		this.uploadTaskId = uploadTaskId;
	}

	public void setUploadUniqueId(String uploadUniqueId)
	{
		this.uploadUniqueId = uploadUniqueId;
	}
}
