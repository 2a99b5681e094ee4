/*
 * Holds the flat record of one remote file and ties it to the REMOTE_FILE table through the
 * steelorm Table and Column annotations. Every field is boxed, so null means no value; RemoteFile
 * turns those nulls into -99 when parcelling. The Columns interface repeats the column names as
 * constants, and the class has only plain getters and setters with no checks.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(RemoteFileEntity.TABLE_NAME)
public class RemoteFileEntity implements Serializable {
    public static final String TABLE_NAME = "REMOTE_FILE";

    /**
     * These constants are not referenced by the annotations below, which repeat the names as
     * literals, so renaming a column means changing both places.
     */
    public interface Columns {
        /* 主键 */
        String _ID             = "_ID";
        /* 用户ID */
        String USER_ID         = "USER_ID";
        /* 文件id */
        String FILE_ID         = "FILE_ID";
        /* 文件类型 */
        String FILE_TYPE       = "FILE_TYPE";
        /* 文件大小 */
        String LENGTH          = "LENGTH";
        /* 文件md5值 */
        String MD5             = "MD5";
        /* 空间id */
        String SPACE_ID        = "SPACE_ID";

        String SPACE_TYPE      = "SPACE_TYPE";
        /* 文件路径 */
        String PATH            = "PATH";
        /* 文件内容类型 */
        String CONTENT_TYPE    = "CONTENT_TYPE";
        /* 文件名称 */
        String FILE_NAME       = "FILE_NAME";
        /* 文件扩展名 */
        String EXTENSION       = "EXTENSION";
        /* 父文件夹id */
        String PARENT_ID       = "PARENT_ID";
        /* 版本 */
        String VERSION         = "VERSION";
        /* 挂载空间id */
        String MOUNT_SPACE_ID  = "MOUNT_SPACE_ID";
        /* 创建时间 */
        String CREATE_TIME     = "CREATE_TIME";
        /* 修改时间 */
        String MODIFIED_TIME   = "MODIFIED_TIME";
        /* 描述 */
        String DESCRIBE        = "DESCRIBE";
        /* 略缩图 */
        String THUMBNAIL_URL   = "THUMBNAIL_URL";
        /* 文件云端标志inodeid */
        String INODE_ID        = "INODE_ID";
        /* 是否是共享文件 */
        String IS_SHARE_FILE   = "IS_SHARE_FILE";
        /* 创建者用户id*/
        String CREATER_ID  = "CREATER_ID";
        /* 图片二级域名 */
        String THUMBNAIL_PREFIX = "THUMBNAIL_PREFIX";
        /* 文件下载 URL */
        String DOWNLOAD_URL = "DOWNLOAD_URL";
        /* 文件本地存储路径 */
        String LOCAL_PATH = "LOCAL_PATH";
    }

    /**
     * id is the only field marked as primary key, and it is not marked unique.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;
    @Column(primaryKey = false, unique = false, value = "USER_ID")
    private Long userId;
    /**
     * FILE_ID is the only column marked unique; RemoteFile also bases equals and hashCode on it
     * alone.
     */
    @Column(primaryKey = false, unique = true, value = "FILE_ID")
    private Long fileId;
    /**
     * Holds 0 for a folder and 1 for a file, per the RemoteFile constants; RemoteFile.isFolder
     * treats null as not a folder.
     */
    @Column(primaryKey = false, unique = false, value = "FILE_TYPE")
    private Integer fileType;
    /**
     * length is a Long, so values beyond the int range fit, and the parcel keeps it as a long.
     */
    @Column(primaryKey = false, unique = false, value = "LENGTH")
    private Long length;
    @Column(primaryKey = false, unique = false, value = "MD5")
    private String md5;
    @Column(primaryKey = false, unique = false, value = "SPACE_ID")
    private Long spaceId;
    @Column(primaryKey = false, unique = false, value = "SPACE_TYPE")
    private Integer spaceType;
    @Column(primaryKey = false, unique = false, value = "PATH")
    private String path;
    @Column(primaryKey = false, unique = false, value = "CONTENT_TYPE")
    private Integer contentType;
    @Column(primaryKey = false, unique = false, value = "FILE_NAME")
    private String fileName;
    @Column(primaryKey = false, unique = false, value = "EXTENSION")
    private String extension;
    @Column(primaryKey = false, unique = false, value = "PARENT_ID")
    private Long parentId;
    /**
     * version is kept as an Integer like the other numeric codes and is parcelled with writeInt.
     */
    @Column(primaryKey = false, unique = false, value = "VERSION")
    private Integer version;
    @Column(primaryKey = false, unique = false, value = "MOUNT_SPACE_ID")
    private Long mountSpaceId;
    /**
     * Both time fields are kept as plain strings; no parsing or format check happens in this
     * class.
     */
    @Column(primaryKey = false, unique = false, value = "CREATE_TIME")
    private String createTime;
    @Column(primaryKey = false, unique = false, value = "MODIFIED_TIME")
    private String modifiedTime;
    @Column(primaryKey = false, unique = false, value = "DESCRIBE")
    private String describe;
    @Column(primaryKey = false, unique = false, value = "THUMBNAIL_URL")
    private String thumbnailUrl;
    @Column(primaryKey = false, unique = false, value = "CREATER_ID")
    private Long createrId;
    /**
     * The raw stored value; RemoteFile overrides its getter to add "https:" to values starting
     * with "//".
     */
    @Column(primaryKey = false, unique = false, value = "THUMBNAIL_PREFIX")
    private String thumbnailPrefix;
    @Column(primaryKey = false, unique = false, value = "DOWNLOAD_URL")
    private String downloadUrl;
    @Column(primaryKey = false, unique = false, value = "INODE_ID")
    private String inodeId;
    /**
     * Held as an Integer rather than a boolean, so it can also be null.
     */
    @Column(primaryKey = false, unique = false, value = "IS_SHARE_FILE")
    private Integer isShareFile;
    @Column(primaryKey = false, unique = false, value = "LOCAL_PATH")
    private String localPath;

    /**
     * Fixes the Java serialized form; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2906333169743321088L;



    public Integer getContentType() {
        return this.contentType;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public Long getCreaterId() {
        return this.createrId;
    }

    public String getDescribe() {
        return this.describe;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getExtension() {
        return this.extension;
    }

    /**
     * May be null, for example on a freshly constructed object, and callers that unbox it must
     * check first.
     */
    public Long getFileId() {
        return this.fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * May be null; RemoteFile.compareTo unboxes it, while isFolder checks for null first.
     */
    public Integer getFileType() {
        return this.fileType;
    }

    public Integer getId() {
        return this.id;
    }

    public String getInodeId() {
        return this.inodeId;
    }

    public Integer getIsShareFile() {
        return this.isShareFile;
    }

    public Long getLength() {
        return this.length;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getModifiedTime() {
        return this.modifiedTime;
    }

    public Long getMountSpaceId() {
        return this.mountSpaceId;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public String getPath() {
        return this.path;
    }

    public Long getSpaceId() {
        return this.spaceId;
    }

    public Integer getSpaceType() {
        return this.spaceType;
    }

    /**
     * RemoteFile overrides this getter, so callers holding a RemoteFile get the rewritten form
     * while this method returns the raw field.
     */
    public String getThumbnailPrefix() {
        return this.thumbnailPrefix;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public Long getUserId() {
        return this.userId;
    }

    public Integer getVersion() {
        return this.version;
    }

    /**
     * Like every setter here, this stores the argument as given, including null, with no checks.
     */
    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreaterId(Long createrId) {
        this.createrId = createrId;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Changing fileId alters both equality and hash for a RemoteFile, so it must not change while
     * the object sits in a hash-based set or map.
     */
    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * On a RemoteFile this decides whether a child list is written to and read from a parcel, so
     * it must be set before parcelling.
     */
    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInodeId(String inodeId) {
        this.inodeId = inodeId;
    }

    public void setIsShareFile(Integer isShareFile) {
        this.isShareFile = isShareFile;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setMountSpaceId(Long mountSpaceId) {
        this.mountSpaceId = mountSpaceId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceType(Integer spaceType) {
        this.spaceType = spaceType;
    }

    /**
     * Stores the prefix unchanged; the "https:" rewrite happens only when RemoteFile's getter
     * reads it back.
     */
    public void setThumbnailPrefix(String thumbnailPrefix) {
        this.thumbnailPrefix = thumbnailPrefix;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
