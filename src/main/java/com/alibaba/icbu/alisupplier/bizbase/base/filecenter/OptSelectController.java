/*
 * Turns picked files into attachment metadata and JSON, and delivers asynchronous results as
 * MsgBus events instead of return values. prepareSelectData and prepareSelectPhoto scale images on
 * a ThreadManager worker, then post EventAttachmentsSelected or EventPhotosSelected.
 * convertIsvAttachmentInfoListToJson renders an attachment list into the success JSON shape, and
 * parseSelectTypes reads a comma-separated list of type numbers. No instance state is kept, so one
 * controller can serve overlapping calls.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss.ImageCompressUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptSelectController {

    private static final String TAG = "OptSelectController";

    /**
     * Parses each comma-separated part as an int, so "1,3" gives {1, 3}. Null input, input made
     * only of commas, or any non-integer part returns null rather than a partial array; a space
     * counts as non-integer, so "1, 3" also returns null.
     */
    public int[] parseSelectTypes(String extData) {
        if (extData == null) {
            return null;
        }

        try {
            String[] extDatas = extData.split(",");
            if (extDatas.length == 0) {
                return null;
            }

            int[] selectTypes = new int[extDatas.length];
            for (int i = 0; i < extDatas.length; i++) {
                selectTypes[i] = Integer.parseInt(extDatas[i]);
            }
            return selectTypes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts one EventAttachmentsSelected tagged with seq. When both inputs are null or empty, it
     * is posted at once on the caller's thread with list left null. Otherwise the conversion and
     * the post both happen on the worker thread.
     */
    public void prepareSelectData(final String[] localPathList, final ArrayList<RemoteFile> arrayList, final int maxW, final int maxH, final int maxQuality, final String seq) {
        final EventAttachmentsSelected eventAttachmentsSelected = new EventAttachmentsSelected();

        if ((localPathList == null || localPathList.length == 0) && (arrayList == null || arrayList.size() == 0)) {
            eventAttachmentsSelected.seq = seq;
            MsgBus.postMsg(eventAttachmentsSelected);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                eventAttachmentsSelected.list = converLocalFileAndEcloudFileToIsvAttachmentMeta(localPathList, arrayList, maxW, maxH, maxQuality);
                eventAttachmentsSelected.seq = seq;
                MsgBus.postMsg(eventAttachmentsSelected);
            }
        }, "opt", true);
    }

    /**
     * Remote files come first, marked ECLOUD, with space and file ids copied only when non-null;
     * local paths follow in their given order. Returns null only when both inputs are empty.
     */
    private List<IsvAttachmentMeta> converLocalFileAndEcloudFileToIsvAttachmentMeta(String[] mLocalPathList, ArrayList<RemoteFile> cmList, int maxW, int maxH, int maxQuality) {
        if ((mLocalPathList == null || mLocalPathList.length == 0) && (cmList == null || cmList.size() == 0)) {
            return null;
        }

        List<IsvAttachmentMeta> list = new ArrayList<>();

        if (cmList != null) {
            for (RemoteFile remoteFile : cmList) {
                IsvAttachmentMeta isvAttachmentMeta = new IsvAttachmentMeta();
                if (remoteFile.getSpaceId() != null) {
                    isvAttachmentMeta.setSpaceId(remoteFile.getSpaceId());
                }
                if (remoteFile.getFileId() != null) {
                    isvAttachmentMeta.setFileId(remoteFile.getFileId());
                }
                isvAttachmentMeta.setAttachmentType(IsvAttachmentMeta.AttachmentType.ECLOUD);
                list.add(isvAttachmentMeta);
            }
        }

        if (mLocalPathList != null) {
            for (String path : mLocalPathList) {
                IsvAttachmentMeta isvAttachmentMeta = new IsvAttachmentMeta();
                isvAttachmentMeta.setAttachmentType(IsvAttachmentMeta.AttachmentType.LOCAL);
                isvAttachmentMeta.setLocalPath(path);

                // Non-GIF images are scaled to maxW x maxH at maxQuality, and the scaled file's
                // path, size and dimensions replace the original's. GIFs keep their own path and
                // get no size or dimensions here.
                if (!FileTools.isGif(path)) {
                    ImageCompressUtils.ImageInfo imageInfo = ImageCompressUtils.scaleImg(path, maxW, maxH, maxQuality);
                    isvAttachmentMeta.setHeight(imageInfo.height);
                    isvAttachmentMeta.setWidth(imageInfo.width);
                    isvAttachmentMeta.setSize(imageInfo.fileSize);
                    isvAttachmentMeta.setLocalPath(imageInfo.path);

                }


                list.add(isvAttachmentMeta);
            }
        }

        return list;
    }

    /**
     * Returns {"success":{"res":[],"resNew":[],"ext":[]}}, filled once per non-null entry. res
     * gets the URI string, resNew an object holding that uri, and ext a jdylocal URL for LOCAL
     * entries and "" otherwise, so the three arrays stay index-aligned. LOCAL entries also get
     * url, width, height and size in resNew. A null list throws inside the try and yields null.
     */
    public String convertIsvAttachmentInfoListToJson(List<IsvAttachmentMeta> list) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray res = new JSONArray();
            JSONArray resNew = new JSONArray();
            jsonObject.put("res", res);
            jsonObject.put("resNew", resNew);

            JSONArray ext = new JSONArray();
            jsonObject.put("ext", ext);

            for (IsvAttachmentMeta isvAttachmentMeta : list) {
                if (isvAttachmentMeta != null) {
                    JSONObject jsonObject1 = new JSONObject();

                    jsonObject1.put("uri", isvAttachmentMeta.toUriString());

                    res.put(isvAttachmentMeta.toUriString());

                    if (isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL) {
                        ext.put("https://jdylocal?" + isvAttachmentMeta.setLocalPathEncode());
                        jsonObject1.put("url", "https://jdylocal?" + isvAttachmentMeta.setLocalPathEncode());
                        jsonObject1.put("width", isvAttachmentMeta.getWidth());
                        jsonObject1.put("height", isvAttachmentMeta.getHeight());
                        jsonObject1.put("size", isvAttachmentMeta.getSize());
                    } else {
                        ext.put("");
                    }

                    resNew.put(jsonObject1);
                }
            }

            JSONObject result = new JSONObject();
            result.put("success", jsonObject);

            LogUtil.d("OptSelectController", "res json " + result);

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts one EventPhotosSelected whose paths follow the input order; a null list gives an empty
     * list. GIFs pass through unchanged. Other images are scaled at quality 75 and renamed to <MD5
     * of original path>.jpg in the scaled file's folder, and the new path is listed whatever
     * renameTo returns.
     */
    public void prepareSelectPhoto(final List<String> pathList, final int maxW, final int maxH) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> resultList = new ArrayList<>();
                if (pathList != null) {
                    for (String path : pathList) {
                        if (FileTools.isGif(path)) {
                            resultList.add(path);
                            continue;
                        }

                        ImageCompressUtils.ImageInfo imageInfo = ImageCompressUtils.scaleImg(path, maxW, maxH, 75);
                        File file = new File(imageInfo.path);

                        // Hashing the source path means that selecting the same image again always
                        // yields the same file name.
                        String md5 = MD5Util.getMD5String(path);

                        String newPath = file.getParent() + File.separator + md5 + ".jpg";

                        file.renameTo(new File(newPath));
                        path = newPath;
                        resultList.add(path);
                    }
                }
                EventPhotosSelected eventPhotosSelected = new EventPhotosSelected();
                eventPhotosSelected.pathList = resultList;
                MsgBus.postMsg(eventPhotosSelected);
            }
        }, "opt", true);
    }

    public static class EventAttachmentsSelected extends MsgRoot {
        public List<IsvAttachmentMeta> list;
        public String seq;
        public List<String> pathList;
    }

    public static class EventPhotosSelected extends MsgRoot {
        public List<String> pathList;
    }
}
