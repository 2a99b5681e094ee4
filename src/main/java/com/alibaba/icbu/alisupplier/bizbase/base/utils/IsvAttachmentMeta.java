/*
 * Turns the attachment URI strings into typed fields and back. parseFromUriString first takes the
 * web form whole, then cuts a trailing mime parameter off the rest and picks the form by prefix,
 * giving null for an empty string, an unknown prefix, a missing required value or a bad number.
 * toUriString writes the same forms, encoding the values the parser decodes. Width, height and
 * size are only reachable through their accessors; neither direction reads or writes them.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One attachment as the file center hands it to and takes it from plugins, written as a URI string:
 * <ul>
 * <li>LOCAL: {@code file://localpath=<encoded path>}</li>
 * <li>BIN: {@code stream://data=<base64 data or saved file path>}</li>
 * <li>ECLOUD: {@code cloud://fileId=..&spaceId=..&type=..&shortLink=..}</li>
 * <li>WEBHTTP: {@code web://url=<url>}</li>
 * </ul>
 * Each form may carry {@code &mimetype=<encoded mime type>} at its end.
 */
public class IsvAttachmentMeta {

    public enum AttachmentType {
        LOCAL, BIN, ECLOUD, WEBHTTP
    }

    private static final String LOCAL_PREFIX = "file://localpath=";
    private static final String STREAM_PREFIX = "stream://data=";
    private static final String CLOUD_PREFIX = "cloud://";
    private static final String WEB_PREFIX = "web://url=";
    private static final String MIME_PARAM = "&mimetype=";

    /**
     * Null until parsed or set; toUriString then returns null.
     */
    private AttachmentType attachmentType;
    private String localPath;
    private String base64ImgData;
    private String url;
    /**
     * Boxed so a missing or empty id stays null; an ECLOUD parse keeps such a value only when the
     * type is 2.
     */
    private Long fileId;
    private Long spaceId;
    private int cloudFileType;
    private String shortLink;
    private String mimeType;
    private int width;
    private int height;
    private long size;

    /**
     * Parses an attachment URI; null when the string is empty or of no known form.
     */
    public static IsvAttachmentMeta parseFromUriString(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        IsvAttachmentMeta meta = new IsvAttachmentMeta();
        try {
            if (uri.startsWith(WEB_PREFIX)) {
                meta.attachmentType = AttachmentType.WEBHTTP;
                meta.url = uri.substring(WEB_PREFIX.length());
                return TextUtils.isEmpty(meta.url) ? null : meta;
            }
            String body = uri;
            int mimeAt = uri.lastIndexOf(MIME_PARAM);
            if (mimeAt >= 0) {
                meta.mimeType = Uri.decode(uri.substring(mimeAt + MIME_PARAM.length()));
                body = uri.substring(0, mimeAt);
            }
            if (body.startsWith(LOCAL_PREFIX)) {
                meta.attachmentType = AttachmentType.LOCAL;
                meta.localPath = Uri.decode(body.substring(LOCAL_PREFIX.length()));
                if (TextUtils.isEmpty(meta.localPath)) {
                    return null;
                }
                // An explicit mime parameter wins; otherwise it is guessed from the file extension
                // and may stay null.
                if (meta.mimeType == null) {
                    meta.mimeType = mimeTypeOf(meta.localPath);
                }
                return meta;
            }
            if (body.startsWith(STREAM_PREFIX)) {
                meta.attachmentType = AttachmentType.BIN;
                // Unlike the local path, the data is kept as written, with no URI decoding.
                meta.base64ImgData = body.substring(STREAM_PREFIX.length());
                return TextUtils.isEmpty(meta.base64ImgData) ? null : meta;
            }
            if (body.startsWith(CLOUD_PREFIX)) {
                meta.attachmentType = AttachmentType.ECLOUD;
                // Pairs split on '&' and values are URI-decoded; a pair with no key or no '=' is
                // skipped, and unknown keys are ignored.
                for (String pair : body.substring(CLOUD_PREFIX.length()).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    String key = pair.substring(0, eq);
                    String value = Uri.decode(pair.substring(eq + 1));
                    if ("fileId".equals(key)) {
                        meta.fileId = TextUtils.isEmpty(value) ? null : Long.valueOf(value);
                    } else if ("spaceId".equals(key)) {
                        meta.spaceId = TextUtils.isEmpty(value) ? null : Long.valueOf(value);
                    } else if ("type".equals(key)) {
                        // An empty or non-numeric type throws NumberFormatException, which makes
                        // the whole parse null; without a type pair the type stays 0.
                        meta.cloudFileType = Integer.parseInt(value);
                    } else if ("shortLink".equals(key)) {
                        meta.shortLink = value;
                    }
                }
                // Type 2 may come without ids; any other type, including the default 0, needs both
                // fileId and spaceId.
                if (meta.cloudFileType != 2 && (meta.fileId == null || meta.spaceId == null)) {
                    return null;
                }
                return meta;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * Writes this attachment in the form {@link #parseFromUriString(String)} reads.
     */
    public String toUriString() {
        if (attachmentType == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        switch (attachmentType) {
            case WEBHTTP:
                // The URL is written raw and no mime parameter is added, matching the parser,
                // which reads the web form whole.
                return WEB_PREFIX + (url == null ? "" : url);
            case LOCAL:
                sb.append(LOCAL_PREFIX).append(setLocalPathEncode());
                break;
            case BIN:
                sb.append(STREAM_PREFIX).append(base64ImgData == null ? "" : base64ImgData);
                break;
            case ECLOUD:
                sb.append(CLOUD_PREFIX);
                // A null id is written as an empty value, which the parser reads back as null.
                sb.append("fileId=").append(fileId == null ? "" : String.valueOf(fileId));
                sb.append("&spaceId=").append(spaceId == null ? "" : String.valueOf(spaceId));
                sb.append("&type=").append(cloudFileType);
                if (shortLink != null) {
                    // Encoded so an '&' or '=' inside the link does not break the pair split.
                    sb.append("&shortLink=").append(Uri.encode(shortLink));
                }
                break;
            default:
                return null;
        }
        // Appended last and encoded, since the parser takes everything after the last "&mimetype="
        // as the mime type.
        if (!TextUtils.isEmpty(mimeType)) {
            sb.append(MIME_PARAM).append(Uri.encode(mimeType));
        }
        return sb.toString();
    }

    /**
     * The local path, URI-encoded (empty when there is none).
     */
    public String setLocalPathEncode() {
        // Reads localPath without changing it; toUriString uses this for the LOCAL form.
        return localPath == null ? "" : Uri.encode(localPath);
    }

    private static String mimeTypeOf(String path) {
        int dot = path.lastIndexOf('.');
        // No dot or a trailing dot gives no extension and a null mime type; otherwise the
        // lower-cased extension is looked up, so "/sd/A.JPG" is looked up as "jpg".
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        return android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }

    public AttachmentType getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(AttachmentType attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getBase64ImgData() {
        return base64ImgData;
    }

    public void setBase64ImgData(String base64ImgData) {
        this.base64ImgData = base64ImgData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public int getCloudFileType() {
        return cloudFileType;
    }

    public void setCloudFileType(int cloudFileType) {
        this.cloudFileType = cloudFileType;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
