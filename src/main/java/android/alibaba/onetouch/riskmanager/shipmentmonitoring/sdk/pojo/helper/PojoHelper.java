package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Reads the state of a capture template: which files are taken, which are uploaded, what can be
 * uploaded next, and the upload status that the capture page shows.
 */
public class PojoHelper {

    public static boolean isSetpListEmpty(MediaFileCaptureTemplate template) {
        return template == null || template.stepList == null || template.stepList.isEmpty();
    }

    /** A group with no media where the user writes a remark. */
    public static MediaFileCaptureGroup buildInputMediaGroup(String name) {
        MediaFileCaptureGroup group = new MediaFileCaptureGroup();
        group.name = name;
        group.isMedia = false;
        group.elementList = new ArrayList<MediaFileCaptureWrapper>();
        return group;
    }

    /** A template that holds only a remark group. */
    public static MediaFileCaptureTemplate buildTemplateOnlyInput(String title, String groupName) {
        MediaFileCaptureTemplate template = new MediaFileCaptureTemplate();
        template.templateName = title;
        template.stepList = new ArrayList<MediaFileCaptureGroup>();
        MediaFileCaptureGroup group = buildInputMediaGroup(groupName);
        group.order = 1;
        template.stepList.add(group);
        return template;
    }

    /** Whether any item of a media group has a file taken. */
    public static boolean hasFileStored(MediaFileCaptureTemplate template) {
        for (AMediaFile file : getMedias(template)) {
            if (!TextUtils.isEmpty(file.filePath)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a remark group holds text. */
    public static boolean hasInputed(MediaFileCaptureTemplate template) {
        if (isSetpListEmpty(template)) {
            return false;
        }
        for (MediaFileCaptureGroup group : template.stepList) {
            if (group != null && !group.isMedia && !TextUtils.isEmpty(group.localInput)
                    && group.localInput.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the new capture in the place of the item with the same id and name, and returns the
     * local files of the old capture that the new one no longer uses.
     */
    public static String[] replace(MediaFileCaptureTemplate template, MediaFileCaptureWrapper wrapper) {
        if (wrapper == null || isSetpListEmpty(template)) {
            return new String[0];
        }
        for (MediaFileCaptureGroup group : template.stepList) {
            if (group == null || group.elementList == null) {
                continue;
            }
            for (int i = 0; i < group.elementList.size(); i++) {
                MediaFileCaptureWrapper old = group.elementList.get(i);
                if (old == null || old.getId() != wrapper.getId()
                        || !TextUtils.equals(old.getName(), wrapper.getName())) {
                    continue;
                }
                group.elementList.set(i, wrapper);
                ArrayList<String> deletes = new ArrayList<String>();
                if (!TextUtils.isEmpty(old.filePath) && !TextUtils.equals(old.filePath, wrapper.filePath)) {
                    deletes.add(old.filePath);
                }
                if (!TextUtils.isEmpty(old.firstFramePath)
                        && !TextUtils.equals(old.firstFramePath, wrapper.firstFramePath)) {
                    deletes.add(old.firstFramePath);
                }
                return deletes.toArray(new String[deletes.size()]);
            }
        }
        return new String[0];
    }

    /**
     * One of the MediaFileCaptureTemplate states: ALL_UPLOADED when every taken file is uploaded,
     * SOME_UPLOADED when some are, NO_UPLOADED_UPLOAD_ENABLE while a required item has no file,
     * NOT_UPLOAD_ALL_FILLED when all required items are taken, and NOT_UPLOADED_UPLOAD_DISABLE when
     * nothing is taken or written yet.
     */
    public static int getStatus(MediaFileCaptureTemplate template) {
        int[] counts = getUploadAndTotalCount(template);
        int uploaded = counts[0];
        int total = counts[1];
        if (total > 0 && uploaded == total) {
            return MediaFileCaptureTemplate.ALL_UPLOADED;
        }
        if (uploaded > 0) {
            return MediaFileCaptureTemplate.SOME_UPLOADED;
        }
        if (total == 0 && !hasInputed(template)) {
            return MediaFileCaptureTemplate.NOT_UPLOADED_UPLOAD_DISABLE;
        }
        for (AMediaFile file : getMedias(template)) {
            if (file.isNecessary() && !isTaken(file)) {
                return MediaFileCaptureTemplate.NO_UPLOADED_UPLOAD_ENABLE;
            }
        }
        return MediaFileCaptureTemplate.NOT_UPLOAD_ALL_FILLED;
    }

    /** The taken files that still wait for an upload, in the order of the template. */
    public static Queue<AMediaFile> getMediasCanUpload(MediaFileCaptureTemplate template) {
        Queue<AMediaFile> queue = new LinkedList<AMediaFile>();
        for (AMediaFile file : getMedias(template)) {
            if (isTaken(file) && !isUploaded(file)) {
                queue.add(file);
            }
        }
        return queue;
    }

    /** The uploaded files and the taken files, in this order. */
    public static int[] getUploadAndTotalCount(MediaFileCaptureTemplate template) {
        return count(getMedias(template));
    }

    /** The items of a factory task, without empty entries. */
    public static ArrayList<MediaFileCaptureFactory> getAllMedias(ArrayList<MediaFileCaptureFactory> medias) {
        ArrayList<MediaFileCaptureFactory> all = new ArrayList<MediaFileCaptureFactory>();
        if (medias != null) {
            for (MediaFileCaptureFactory media : medias) {
                if (media != null) {
                    all.add(media);
                }
            }
        }
        return all;
    }

    /** The uploaded files and the taken files of a factory task, in this order. */
    public static int[] getUploadedAndAll(ArrayList<MediaFileCaptureFactory> medias) {
        return count(getAllMedias(medias));
    }

    /** The sample picture shown before an item is captured. */
    public static String getShowPic(AMediaFile file) {
        return file == null ? null : file.demoURL;
    }

    private static int[] count(ArrayList<? extends AMediaFile> files) {
        int uploaded = 0;
        int total = 0;
        for (AMediaFile file : files) {
            if (isTaken(file)) {
                total++;
                if (isUploaded(file)) {
                    uploaded++;
                }
            }
        }
        return new int[]{uploaded, total};
    }

    private static boolean isTaken(AMediaFile file) {
        return !TextUtils.isEmpty(file.filePath) || !TextUtils.isEmpty(file.mediaURL);
    }

    /** A video counts as uploaded once its first frame is uploaded too. */
    private static boolean isUploaded(AMediaFile file) {
        if (TextUtils.isEmpty(file.mediaURL)) {
            return false;
        }
        return !AMediaFile.TYPE_VIDEO.equals(file.mediaType) || TextUtils.isEmpty(file.firstFramePath)
                || !TextUtils.isEmpty(file.firstFrame);
    }

    private static ArrayList<AMediaFile> getMedias(MediaFileCaptureTemplate template) {
        ArrayList<AMediaFile> files = new ArrayList<AMediaFile>();
        if (isSetpListEmpty(template)) {
            return files;
        }
        for (MediaFileCaptureGroup group : template.stepList) {
            if (group == null || !group.isMedia || group.elementList == null) {
                continue;
            }
            for (MediaFileCaptureWrapper file : group.elementList) {
                if (file != null) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
