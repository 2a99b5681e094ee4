package android.alibaba.inquiry.util;

import java.util.List;

/**
 * Keeps the files attached to a message being written, and makes the temporary files for new
 * pictures, videos and voice clips (types 1, 2 and 3).
 */
public interface AttachFileManage {

    /**
     * Names the temporary file of a new attachment of the given type.
     */
    interface FileNameGenerator {
        String getFileName(int fileType);
    }

    boolean addAttachment(AttachFileInfo info);

    void removeAttachments(int fileType);

    boolean removeAttachment(AttachFileInfo info);

    List<AttachFileInfo> getAttachments(int fileType);

    /**
     * Whether the file is a temporary file this manager made (and may delete).
     */
    boolean isTempFile(String filePath);

    /**
     * A new temporary file path for an attachment of the type; null for an unknown type.
     */
    String createAttachmentPath(int type);

    void removeAll();
}
