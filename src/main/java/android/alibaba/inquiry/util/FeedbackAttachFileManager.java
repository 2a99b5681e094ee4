/*
 * Attachment manager that fixes a base directory once in the constructor and creates that
 * directory if needed. It hands out new file paths inside the directory, with a suffix chosen by
 * attachment type. Any path under the directory counts as a temp file, which
 * AttachFileInfo.deleteTempFile checks before deleting.
 */
package android.alibaba.inquiry.util;

import android.alibaba.inquiry.R;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class FeedbackAttachFileManager implements AttachFileManage {

    /**
     * Created lazily on the first createAttachmentPath call that has a known type.
     */
    private AttachFileManage.FileNameGenerator fileNameGenerator;
    private static final String RFQ_ATTACHMENT_IMAGE_SURFFIX = ".jpg";
    private static final String RFQ_ATTACHMENT_VIDEO_SURFFIX = ".mp4";
    private static final String RFQ_ATTACHMENT_AUDIO_SURFFIX = ".amr";

    private String baseDir;

    public FeedbackAttachFileManager(Context context) {
        super();
        initBaseDir(context);
    }

    /**
     * When external storage is mounted, the path is the storage root plus the app_name string;
     * otherwise it is the app's folder under the data directory. Either way it ends in
     * FeedbackTemp, for example <storage root>/<app name>/FeedbackTemp.
     */
    public static String getFeedbackAttqachPath(Context context) {
        StringBuilder path = new StringBuilder();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(context.getString(
                    R.string.app_name));
        } else {
            path.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append("data").append(
                    File.separator).append(context.getPackageName());
        }
        path.append(File.separator).append("FeedbackTemp");
        return path.toString();
    }

    private void initBaseDir(Context context) {
        this.baseDir = getFeedbackAttqachPath(context);

        File f = new File(baseDir);
        // mkdirs also creates any missing parent directories.
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    @Override
    public boolean addAttachment(AttachFileInfo info) {
        return false;
    }

    @Override
    public void removeAttachments(int fileType) {
    }

    @Override
    public boolean removeAttachment(AttachFileInfo info) {
        return false;
    }

    @Override
    public List<AttachFileInfo> getAttachments(int fileType) {
        return null;
    }

    @Override
    public boolean isTempFile(String filePath) {
        // A null or empty path is never a temp file. Any other path counts when it starts with
        // baseDir.
        return TextUtils.isEmpty(filePath) ? false : filePath.startsWith(baseDir);
    }

    @Override
    public String createAttachmentPath(int type) {
        // Types 1, 2 and 3 map to .jpg, .mp4 and .amr. Any other type returns null before a name
        // is generated.
        String suff = "";
        switch (type) {
            case 1: // image
                suff = RFQ_ATTACHMENT_IMAGE_SURFFIX;
                break;
            case 2: // video
                suff = RFQ_ATTACHMENT_VIDEO_SURFFIX;
                break;
            case 3: // audio
                suff = RFQ_ATTACHMENT_AUDIO_SURFFIX;
                break;
            default:
                return null;
        }
        if (fileNameGenerator == null) {
            fileNameGenerator = new UUIDFileNameGenerator();
        }
        // For type 1 this gives baseDir/<random UUID>.jpg, and a fresh UUID on each call keeps the
        // paths distinct.
        return new StringBuilder(baseDir).append(File.separator).append(fileNameGenerator.getFileName(type)).append(suff).toString();
    }

    @Override
    public void removeAll() {
    }

    static class UUIDFileNameGenerator implements AttachFileManage.FileNameGenerator {
        @Override
        public String getFileName(int fileType) {
            return UUID.randomUUID().toString();
        }
    }
}
