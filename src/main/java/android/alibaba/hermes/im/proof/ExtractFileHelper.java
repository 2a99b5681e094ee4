/*
 * Builds a list of files and media that can be extracted from chat messages in a RecyclerView.
 * findVisibleItem yields the fully visible adapter positions. putPerFiles turns the cloud drive,
 * image and video items at those positions into ExtraCloudFile (type 2) or ExtractMediaFile (type
 * 3) entries. removeDuplicate and putAllFiles then drop repeated entries and merge in a second
 * list. Every display name gets a timestamp suffix from generateName.
 */
package android.alibaba.hermes.im.proof;

import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ImageChattingItem;
import com.alibaba.hermes.im.model.impl.VideoChattingItem;
import android.alibaba.hermes.im.model.impl.cloud.CloudDriveChattingItem;
import android.alibaba.hermes.im.sdk.pojo.ExtraCloudFile;
import com.alibaba.hermes.im.sdk.pojo.ExtractFile;
import android.alibaba.hermes.im.sdk.pojo.ExtractMediaFile;
import com.alibaba.hermes.im.util.StringUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.support.util.TimeUtil;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ExtractFileHelper {

    /**
     * Returns the inclusive range from first to last fully visible position, so 3 and 6 give [3,
     * 4, 5, 6]. A first position below zero, or a null manager, gives an empty list.
     */
    public static List<Integer> findVisibleItem(final LinearLayoutManager layoutManager) {
        final List<Integer> pos = new ArrayList<>();
        if (layoutManager != null) {
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            while (firstPos >= 0 && firstPos <= lastPos) {
                pos.add(firstPos);
                firstPos++;
            }
        }
        return pos;
    }

    public static List<ExtractFile> putPerFiles(final ChatAdapter adapter, final List<Integer> pos) {
        // Returns null rather than an empty list when the adapter is missing or no positions are
        // given.
        if (adapter == null || pos == null || pos.size() < 1) return null;
        final List<ExtractFile> files = new ArrayList<>();
        for (Integer p : pos) {
            final ChattingMultiItem<ImMessage> item = adapter.getItem(p);
            // Only items whose data is a WxImMessage can produce an entry; others are skipped.
            if (item == null || item.getData() == null || !(item.getData() instanceof WxImMessage)) continue;
            final WxImMessage message = (WxImMessage) item.getData();
            if (message == null) return null;
            if (item instanceof CloudDriveChattingItem || item instanceof ImageChattingItem || item instanceof VideoChattingItem) {
                if (item instanceof CloudDriveChattingItem) {
                    CloudDriveChattingItem fileItem = (CloudDriveChattingItem) item;
                    // A cloud item without card info or extra data adds nothing.
                    if (fileItem.mBusinessCardInfo != null && fileItem.mBusinessCardInfo.extraData != null) {
                        ExtraCloudFile file = new ExtraCloudFile();
                        // Type 2 marks cloud drive entries, and both media branches use type 3.
                        file.type = 2;
                        file.messageId = message.getId();
                        file.fileId = fileItem.mBusinessCardInfo.extraData.id;
                        file.fileParentId = fileItem.mBusinessCardInfo.extraData.parentId;
                        file.thumbnail = fileItem.mBusinessCardInfo.extraData.bigImageUrl;
                        file.name = generateName(fileItem.mBusinessCardInfo.extraData.fileName, message.getId());
                        files.add(file);
                    }
                } else if (item instanceof ImageChattingItem) {
                    if (message.getMessageElement() != null) {
                        if (message.getMessageElement() instanceof AtmImageMessageElement) {
                            AtmImageMessageElement image = (AtmImageMessageElement) message.getMessageElement();
                            ExtractMediaFile file = new ExtractMediaFile();
                            file.type = 3;
                            file.messageId = message.getId();
                            file.thumbnail = image.getImagePreviewUrl();
                            file.original = image.getImageUrl();
                            // The name is read from the image URL using the "fileId=" key. If it
                            // comes back empty, generateName falls back to an MD5 of the message
                            // id.
                            file.name = generateName(StringUtil.pickNameFromUrl(image.getImageUrl(), "fileId="), message.getId());
                            files.add(file);
                        }
                    }
                } else if (item instanceof VideoChattingItem) {
                    if (message.getMessageElement() instanceof AtmVideoMessageElement) {
                        AtmVideoMessageElement video = (AtmVideoMessageElement) message.getMessageElement();
                        ExtractMediaFile file = new ExtractMediaFile();
                        file.type = 3;
                        file.messageId = message.getId();
                        file.thumbnail = video.getPreviewUrl();
                        file.original = video.getVideoPath();
                        // Video entries take their name from the file name in the video path.
                        file.name = generateName(FileUtil.getFileName(video.getVideoPath()), message.getId());
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }

    public static List<ExtractFile> removeDuplicate(final List<ExtractFile> files) {
        // Returns null for null or empty input, matching putPerFiles.
        if (files == null || files.size() < 1) return null;
        List<ExtractFile> dst = new ArrayList<>();
        // Keeps the first of each group of duplicates. Cloud files match when both fileId and
        // fileParentId compare equal with ==, and media entries match on messageId ignoring case.
        // Entries of different classes never match.
        for (ExtractFile item : files) {
            boolean duplicate = false;
            for (ExtractFile tmp : dst) {
                if (item instanceof ExtraCloudFile && tmp instanceof ExtraCloudFile) {
                    if (((ExtraCloudFile) item).fileId == ((ExtraCloudFile) tmp).fileId &&
                            ((ExtraCloudFile) item).fileParentId == ((ExtraCloudFile) tmp).fileParentId) {
                        duplicate = true;
                    }
                } else if (item instanceof ExtractMediaFile && tmp instanceof ExtractMediaFile) {
                    if (((ExtractMediaFile) item).messageId.equalsIgnoreCase(((ExtractMediaFile) tmp).messageId)) {
                        duplicate = true;
                    }
                }
            }
            if (!duplicate) {
                dst.add(item);
            }
        }
        return dst;
    }

    public static List<ExtractFile> putAllFiles(final List<ExtractFile> visibleFile, final List<ExtractFile> nonVisibleFiles) {
        // All visible entries are copied and come first, so visibleFile must be non-null.
        // Non-visible entries are appended only if they match none of them; repeats within
        // nonVisibleFiles are not checked against each other.
        List<ExtractFile> dst = new ArrayList<>(visibleFile);
        if (nonVisibleFiles == null) return dst;
        for (ExtractFile item : nonVisibleFiles) {
            boolean duplicate = false;
            for (ExtractFile tmp : visibleFile) {
                // type 1 entries are skipped in the duplicate check
                if (tmp.type == 1) continue;
                if (item instanceof ExtraCloudFile && tmp instanceof ExtraCloudFile) {
                    if (((ExtraCloudFile) item).fileId == ((ExtraCloudFile) tmp).fileId &&
                            ((ExtraCloudFile) item).fileParentId == ((ExtraCloudFile) tmp).fileParentId) {
                        duplicate = true;
                    }
                } else if (item instanceof ExtractMediaFile && tmp instanceof ExtractMediaFile) {
                    // The incoming entry's messageId must be non-null here, or equalsIgnoreCase
                    // throws.
                    if (((ExtractMediaFile) item).messageId.equalsIgnoreCase(((ExtractMediaFile) tmp).messageId)) {
                        duplicate = true;
                    }
                }
            }
            if (!duplicate) {
                dst.add(item);
            }
        }
        return dst;
    }

    /**
     * Adds the current time as "(yyyyMMddHHmm)" before the last extension dot, so "report.pdf"
     * becomes "report(<time>).pdf". With no dot, or only a leading dot as in ".cfg", the suffix
     * goes at the end. An empty source name is replaced by the MD5 of postfixId.
     */
    private static String generateName(final String sourceName, final String postfixId) {
        String suffix = "";
        String name = sourceName;
        if (TextUtils.isEmpty(name)) {
            name = MD5Utils.md5(postfixId);
        }
        suffix += "(" + TimeUtil.convertLongFormat("yyyyMMddHHmm", System.currentTimeMillis()) + ")";
        if (name.lastIndexOf(".") > 0) {
            return name.substring(0, name.lastIndexOf(".")) + suffix +
                    name.substring(name.lastIndexOf("."));
        }
        return name + suffix;
    }
}
