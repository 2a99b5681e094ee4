/*
 * Runs one HTTP upload of files as a multipart POST and reports to a FileUploadListener. Files are
 * added with addFile before the task runs. getRequest then adds the requestData part, records the
 * body length as the progress total and attaches the entity. The entity's progress callback
 * forwards running byte counts, and handleResult turns the response's data object into onResult(1,
 * url) or an error.
 */
package com.alibaba.icbu.app.seller.util.fileupload;

import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.network.AlikeHttpTask;
import com.alibaba.wxlib.util.http.mime.HttpMultipartMode;
import com.alibaba.wxlib.util.http.mime.MultipartEntity;
import com.alibaba.wxlib.util.http.mime.content.FileBody;
import com.alibaba.wxlib.util.http.mime.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class FileUploadTask extends AlikeHttpTask {
    private static final String PREFIX_NAME = "file_alike_fileserver_";

    private final FileUploadListener mListener;
    private long mTotalSize;
    private MultipartEntity mEntity;

    public FileUploadTask( FileUploadListener listener) {
        super(4);
        mListener = listener;
        mEntity = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new CustomMultipartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                updateProgress(num);
            }
        });
    }

    @Override
    public RemoteApiResponse doHttpRequest() {
        // onPreUpload fires before the cancel check, so a canceled task still reports that it was
        // about to start.
        mListener.onPreUpload();
        if (hasCanceled) {
            return null;
        }
        return super.doHttpRequest();
    }

    @Override
    public HttpRequestBase getRequest(String serverUrl) throws IOException
    {

        HttpPost post = new HttpPost(serverUrl);
        String requestData = prepareReqParams(new HashMap(), "upload").toString();
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("requestData", requestData));
        mEntity.addPart("requestData", new StringBody(requestData));

        // This is read after every part has been added, so updateProgress reports bytes against
        // the full body size.
        mTotalSize = mEntity.getContentLength();
        post.setEntity(mEntity);

        return post;
    }

    @Override
    protected void handleResult(RemoteApiResponse response) {
        JSONObject json = response.obj.optJSONObject("data");
        if(json != null) {
            Iterator<String> it = json.keys();
            // Only the first key of data is read. For example, data {"k":"abc"} gives onResult(1,
            // "abc"), while an empty object, a null value or an empty string falls through to
            // error 10004.
            if (it.hasNext()) {
                String key = it.next();
                String url = json.optString(key);
                if (!json.isNull(key) && url.length() > 0) {
                    mListener.onResult(1, url);
                    return;
                }
            }
        }
        onError(10004, "invalid format response");
    }

    @Override
    public void onError(int code, String msg) {
        // The message is dropped and null is passed, so listeners see only the code.
        mListener.onResult(code, null);
    }

    public void updateProgress(long num) {
        if (mListener != null) {
            mListener.updateProgress(num, mTotalSize);
        }
    }

    public void addFile(File file) {
        // Parts are skipped once the inherited running flag is set, so files must be added before
        // the task starts.
        if (!hasRunning) {
            String name = PREFIX_NAME + file.getName();
            FileBody bin = new FileBody(file);
            mEntity.addPart(name, bin);
        }
    }
}
