/*
 * Uploads a local file to a fixed upload endpoint in one multipart request and returns the file id
 * from the JSON reply, or null. uploadToJango checks the path, fullUpload reads the whole file
 * into memory, adds the token and, when it can be computed, the file's MD5 as text fields, and
 * posts it, and parseFileId extracts the id. Every failure along the way ends in null rather than
 * an exception.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.qianniu.android.base.FileItem;
import com.taobao.qianniu.android.base.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JangoFileUploadUtils {
    private static final String URL_FULL_UPLOAD = "https://upload.example/rest/1.0/file";

    /**
     * @param filePath          文件完整路径
     * @param extensionFileName 追加到上传文件名后的扩展名
     * @param token             上传token
     * @return 上传成功返回文件id，否则返回null
     */
    public static String uploadToJango(String filePath, String extensionFileName, String token) {
        if (StringUtils.isBlank(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {

            return null;

        }

        // The extension is appended after the full file name, so "a.txt" with ".bak" is sent as
        // "a.txt.bak"; a null extension appends the text "null".
        return fullUpload(file, extensionFileName, token);
    }

    private static String parseFileId(String json) {

        if (StringUtils.isBlank(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            String JstatusCode = jsonObject.getString("code");
            JSONObject data = jsonObject.getJSONObject("data");
            // Only code "0" counts as success; getJSONObject runs first, so a reply without a
            // "data" object throws, is caught and gives null even for code "0".
            if (!"0".equals(JstatusCode)) {
                return null;
            } else {
                return data.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String fullUpload(File file, String extensionFileName, String token) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String result = null;

        Map<String, String> textParams = new HashMap<String, String>();
        textParams.put("token", token);

        String md5 = getMd5(file);
        // If the MD5 cannot be computed the field is left out and the upload still proceeds.
        if (md5 != null) {
            textParams.put("md5", md5);
        }
        try {
            long useTimeStart = System.currentTimeMillis();

            is = new FileInputStream(file);

            baos = new ByteArrayOutputStream();

            byte[] temp = new byte[1024];

            int i;

            // The whole file is buffered in a byte array before upload, so memory use grows with
            // file size.
            while ((i = is.read(temp)) != -1) {
                baos.write(temp, 0, i);
            }

            FileItem hcFileBody = new FileItem(file.getName() + extensionFileName, baos.toByteArray());

            Map<String, FileItem> fileItems = new HashMap<String, FileItem>();

            fileItems.put("file", hcFileBody);

            HttpResponse response = WebUtils.doUpload(URL_FULL_UPLOAD, textParams, null, fileItems, "UTF-8", 10000, 10000);
            LogUtil.w("dxh", "HttpURLConnection end,use time:" + (System.currentTimeMillis() - useTimeStart) + ",response:" + response.getBody());
            // Any exception before this line leaves result null, which parseFileId turns into
            // null.
            result = response.getBody();

        } catch (Exception e) {
            LogUtil.e("dxh", e.getMessage(), e);
        } finally {
            // Both streams are closed here on success and on failure alike.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return parseFileId(result);
    }

    private static String getMd5(File file) {
        try {
            return MD5Util.getFileMD5String(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
