/*
 * Uploads one local file as a multipart POST on a background thread and reports start, progress
 * and outcome to an FS2UploadListener. startUpload stores the path and runs the task.
 * doInBackground picks a scene and content type from the extension and size, streams the scene,
 * name and file parts, and parses a 200 response body as JSON into FS2UploadRes. Errors are kept
 * in mException rather than thrown, and onPostExecute turns them, or a null result, into
 * onFailure. cancelUpload sets a flag that the background thread checks before connecting and
 * between chunks.
 */
package com.alibaba.icbu.app.seller.util.filetransfer;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传异步任务
 *
 */
public class FS2FileUploadAsync extends AsyncTask<Object, Long, FS2UploadRes> implements FS2FileUploadTask {
	
	private String mFilePath;
	
	private int mFileType;
	
	/**
	 * Written by cancelUpload on the caller's thread and polled by doInBackground, so volatile
	 * makes the change visible across threads.
	 */
	private volatile boolean mIfCancelAction;
	
	private FS2UploadListener<FS2UploadRes> listener;
	
	/**
	 * Set only in doInBackground and read in onPostExecute; when present it wins over any parsed
	 * result.
	 */
	private InvokeException mException;
	
	public FS2FileUploadAsync(FS2UploadListener<FS2UploadRes> l) {
		listener = l;
		
		mIfCancelAction = false;
		mFileType = FileServer2Constants.FILE_TYPE_UNKNOW;
	}

	@Override
	public void startUpload(String filePath) {
		mFilePath = filePath;
		// An AsyncTask runs at most once, so a second startUpload on the same instance throws
		// instead of starting another upload.
		execute(0);
	}

	@Override
	public void cancelUpload() {
		mIfCancelAction = true;
		if(!isCancelled()){
			// cancel(true) also interrupts the worker thread; once cancelled, AsyncTask calls
			// onCancelled instead of onPostExecute, so the listener gets no final callback.
			cancel(true);
		}
	}
	
	@Override
	protected void onPreExecute() {
		listener.onStart(this);
		super.onPreExecute();
	}
	
	@Override
	protected FS2UploadRes doInBackground(Object... params) {
		FS2UploadRes uploadRes = null;
		File file = new File(mFilePath);
		if(file != null && file.exists()){
			long fileSize = file.length();
			String streamFile = null;
			String scene = "";
			String contentType = "";
			String fileExtName = AliSDKFileUtil.getExtensionName(file);
			if (fileExtName == null) {
				mException = new InvokeException(1011, "The file format invalid.");
				return null;
			}
			// 1.判断是否是doc/pdf后缀的文件
			for (String ext : FileServer2Constants.IDocumentFileRule.extensions) {
				// Document extensions are tried first; a match at or over 5,242,880 bytes stops
				// with 1010, while one byte less passes.
				if (ext.equals(fileExtName)) {
					// 如果是docmment/pdf类型的文件,则文件大小不超过5M
					if (fileSize < FileServer2Constants.IDocumentFileRule.maxSize) {
						scene = FileServer2Constants.IDocumentFileRule.ruleId;
						contentType = FileServer2Constants.IDocumentFileRule.contentType;//default
						mFileType = FileServer2Constants.FILE_TYPE_MEDIA;
						break;
					} else {
						mException = new InvokeException(1010, "The file size is over maximum limit.");
						return null;
					}
				}
			}

			// 2.判断是否是是图片类型的文件
			if (StringUtil.isEmptyOrNull(scene)) {
				for (String ext : FileServer2Constants.IImageFileRule.extensions) {
					if (ext.equals(fileExtName)) {
						// 如果是图片类型(jpg/jpeg/png),则文件大小不超过1M
						if (fileSize < FileServer2Constants.IImageFileRule.maxSize) {
							mFileType = FileServer2Constants.FILE_TYPE_IMAGE;
							scene = FileServer2Constants.IImageFileRule.ruleId;
							contentType = FileServer2Constants.IImageFileRule.contentType;//image
							break;
						} else {
							mException = new InvokeException(1010, "The file size is over maximum limit.");
							return null;
						}
					}
				}
			}
			// 如果scene为空，则上传失败
			if(StringUtil.isEmptyOrNull(scene)){
				mException = new InvokeException(1011, "The file format invalid.");
				return null;
			}
			if(mIfCancelAction){
				return null;
			}
			
			HttpURLConnection conn = null;
			BufferedOutputStream out = null;
			BufferedInputStream bin = null;
			FileInputStream fi = null;
			BufferedReader br = null;
			try {
				// A random UUID serves as the multipart boundary, which must not occur inside any
				// part.
				String BOUNDARY = UUID.randomUUID().toString();

				URL url = new URL("https://upload.example/mupload");
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(60000);// 1分钟
				conn.setDoInput(true);// 允许输入
				conn.setDoOutput(true);// 允许输出
				conn.setUseCaches(false); // Post 请求不能使用缓存
				conn.setRequestMethod("POST");
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Charsert", "UTF-8");
				conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);
				
				// 文件请求的头信息
				StringBuilder sb = new StringBuilder();
				// Builds the two plain-text parts, scene and name, each opened by "--" plus the
				// boundary and closed with CRLF.
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"scene\"").append("\r\n");
				sb.append("Content-Type: text/plain; charset=").append("UTF-8").append("\r\n");
				sb.append("Content-Transfer-Encoding: 8bit").append("\r\n");
				sb.append("\r\n");
				sb.append(scene);
				sb.append("\r\n");
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"name\"").append("\r\n");
				sb.append("Content-Type: text/plain; charset=").append("UTF-8").append("\r\n");
				sb.append("Content-Transfer-Encoding: 8bit").append("\r\n");
				sb.append("\r\n");
				sb.append(file.getName());
				sb.append("\r\n");
				
				// Last cancel check before getOutputStream connects and the request starts.
				if(mIfCancelAction){
					return null;
				}
				
				// 写入头信息
				out = new BufferedOutputStream(conn.getOutputStream());
				out.write(sb.toString().getBytes());
				
				if (file != null && file.exists()) {
					sb.setLength(0);
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append("\r\n");
					sb.append("Content-Type: " + contentType + "; charset=").append("UTF-8").append("\r\n");
					sb.append("\r\n");
					out.write(sb.toString().getBytes());
					
					fi = new FileInputStream(file);
					long fSize = file.length();
					long uSize = 0;
					byte[] buffer = new byte[1024];
					// 写文件内容
					int curLen;
					// Streams in 1 KB chunks, publishing bytes sent and total after each; a
					// 3,000-byte file reports 1024, 2048, then 3000. A cancel between chunks
					// returns null and the finally block still closes everything.
					while ((curLen = fi.read(buffer)) != -1) {
						if(mIfCancelAction){
							return null;
						}
						out.write(buffer, 0, curLen);
						uSize += curLen;
						publishProgress(uSize, fSize);
					}
					
					
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());// 结尾
				} else {
					mException = new InvokeException(1008, "The file to upload is not found.");
					return null;
				}
				
				out.flush();
				
				// 读取返回数据
				int responseCode = conn.getResponseCode();
				sb.setLength(0);
				// Any status other than 200 leaves sb empty, so streamFile is "" and parsing is
				// skipped; the null result later becomes failure 1004.
				if (responseCode == 200) {
					bin = new BufferedInputStream(conn.getInputStream());
					br = new BufferedReader(new InputStreamReader(bin, "utf-8"), 8 * 1024);
					String inputLine;
					while ((inputLine = br.readLine()) != null) {
						sb.append(inputLine).append("\n");
					}
				}
				streamFile = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
				mException = new InvokeException(1005, "IO Exception", e);
			} finally {
				// Runs on every exit, including the cancel returns inside try, closing the streams
				// and disconnecting.
				if (null != bin) {
					try {
						bin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != br) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != fi) {
					try {
						fi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != out) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			try {
				// A body that fails to parse as FS2UploadRes records 1004 and leaves uploadRes
				// null.
				if(!StringUtil.isEmptyOrNull(streamFile)){
					uploadRes = JSON.parseObject(streamFile, FS2UploadRes.class);
				}
			} catch (Exception e) {
				mException = new InvokeException(1004, "The server return info invalid.");
			}
		} else {
			mException = new InvokeException(1008, "The file not found.");
		}
		return uploadRes;
	}
	
	
	@Override
	protected void onProgressUpdate(Long... values) {
		// values[0] is bytes written so far and values[1] the file length, as passed to
		// publishProgress.
		listener.onUpload(this, values[0], values[1]);
	}

	@Override
	protected void onPostExecute(FS2UploadRes result) {
		if(mException != null){
			listener.onFailure(this, mException);
		} else if(result == null){
			listener.onFailure(this, new InvokeException(1004, "The server return info invalid."));
		} else {
			listener.onSuccess(this, result, mFileType);
		}
	}
}
