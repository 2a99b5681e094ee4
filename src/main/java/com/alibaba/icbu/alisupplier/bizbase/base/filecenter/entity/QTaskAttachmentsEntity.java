/*
 * Describes one attachment record for the steelorm table Q_TASK_ATTACHMENTS: each field is bound
 * to a column through @Column, and the nested Columns interface repeats the column names as
 * constants for writing queries by hand. All fields are boxed numbers or strings, so an unset
 * column reads back as null rather than 0. The class holds no logic beyond direct getters and
 * setters, and Serializable lets whole records be passed as Java-serialized objects.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The table name here must stay equal to TABLE_NAME below, or queries built from the constant
 * target a different table.
 */
@Table(value = "Q_TASK_ATTACHMENTS")
public class QTaskAttachmentsEntity implements Serializable{

	/**
	 * Fixed so serialized records stay readable after compatible field changes; changing it makes
	 * earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 2384090031543047168L;

	public static final String TABLE_NAME = "Q_TASK_ATTACHMENTS";

	public interface Columns{

		String _ID = "_ID";

		String ATTACHMENTS = "ATTACHMENTS";

		String DESCRIBE = "DESCRIBE";

		String FILE_ID = "FILE_ID";

		String FILE_NAME = "FILE_NAME";

		String FILE_TYPE = "FILE_TYPE";

		String EXTENSION = "EXTENSION";

		String LENGTH = "LENGTH";

		String PATH = "PATH";

		String SPACE_ID = "SPACE_ID";

		String CREATER_ID = "CREATER_ID";

		String CREATE_TIME = "CREATE_TIME";

		String LOCAL_PATH = "LOCAL_PATH";

		String DOWNLOAD_URL = "DOWNLOAD_URL";

		String THUMBNAIL_URL = "THUMBNAIL_URL";

		String CONTENT_TYPE = "CONTENT_TYPE";

		String THUMBNAIL_PREFIX = "THUMBNAIL_PREFIX";
		/**
		 * These constants belong to the fields declared after downloadUrl, which carry no
		 * description comments.
		 */
		String MD5 = "MD5";
		String INODE_ID = "INODE_ID";
		String PARENT_ID = "PARENT_ID";
		String USER_ID = "USER_ID";
		String IS_SHARE_FILE = "IS_SHARE_FILE";
		String MODIFIED_TIME = "MODIFIED_TIME";
		String VERSION = "VERSION";
		String SPACE_TYPE = "SPACE_TYPE";
		String MOUNT_SPACE_ID = "MOUNT_SPACE_ID";

	}

	// 本地缓存主键
	@Column(value = "_id", primaryKey = true ,unique = false)

	private Integer id;

	/** 共享附件ID */
	@Column(value = "ATTACHMENTS", primaryKey = false,unique = false)
	private String attachments;

	/** 文件描述 */
	@Column(value = "DESCRIBE", primaryKey = false,unique = false)
	private String describe;

	/** 文件ID */
	@Column(value = "FILE_ID", primaryKey = false,unique = false)
	private Long fileId;

	/** 文件名称 */
	@Column(value = "FILE_NAME", primaryKey = false,unique = false)
	private String fileName;

	/** 文件类型 */
	@Column(value = "FILE_TYPE", primaryKey = false,unique = false)
	private Integer fileType;

	/** 文件后缀名 */
	@Column(value = "EXTENSION", primaryKey = false,unique = false)
	private String extension;

	/** 长度 */
	@Column(value = "LENGTH", primaryKey = false,unique = false)
	private Long length;

	/** 文件路径 */
	@Column(value = "PATH", primaryKey = false,unique = false)
	private String path;

	/** 文件所在空间ID */
	@Column(value = "SPACE_ID", primaryKey = false,unique = false)
	private Long spaceId;

	/** 文件所在空间类型 */
	@Column(value = "SPACE_TYPE", primaryKey = false,unique = false)
	private Integer spaceType;

	/** 挂载点空间ID */
	@Column(value = "MOUNT_SPACE_ID", primaryKey = false,unique = false)
	private Long mountSpaceId;

	/** 创建者ID */
	@Column(value = "CREATER_ID", primaryKey = false,unique = false)
	private Long createrId;

	/** 创建时间 */
	@Column(value = "CREATE_TIME", primaryKey = false,unique = false)
	private String createTime;

	/** 文件在SD卡上的路径 */
	@Column(value = "LOCAL_PATH", primaryKey = false,unique = false)
	private String localPath;

	/** 下载地址 */
	@Column(value = "DOWNLOAD_URL", primaryKey = false,unique = false)
	private String downloadUrl;

	/**
	 * Kept as text exactly as supplied; no digest format is checked.
	 */
	@Column(value = "MD5", primaryKey = false,unique = false)
	private String md5;

	/**
	 * A string, unlike fileId and parentId, which are Long.
	 */
	@Column(value = "INODE_ID", primaryKey = false,unique = false)
	private String inodeId;

	@Column(value = "PARENT_ID", primaryKey = false,unique = false)
	private Long parentId;

	/**
	 * Boxed Long, so an unset owner reads back as null rather than 0.
	 */
	@Column(value = "USER_ID", primaryKey = false,unique = false)
	private Long userId;

	/**
	 * An Integer rather than a boolean; the meaning of its values is not defined in this class.
	 */
	@Column(value = "IS_SHARE_FILE", primaryKey = false,unique = false)
	private Integer isShareFile;

	/**
	 * Held as a string, like createTime, so no date parsing or ordering happens here.
	 */
	@Column(value = "MODIFIED_TIME", primaryKey = false,unique = false)
	private String modifiedTime;

	@Column(value = "VERSION", primaryKey = false,unique = false)
	private Integer version;

	@Column(value = "THUMBNAIL_URL", primaryKey = false,unique = false)
	private String thumbnailUrl;

	/**
	 * Stored separately from thumbnailUrl; nothing in this class combines the two.
	 */
	@Column(value = "THUMBNAIL_PREFIX",primaryKey = false,unique = false)
	private String thumbnailPrefix;

	@Column(value = "CONTENT_TYPE", primaryKey = false,unique = false)
	private Integer contentType;


	public String getAttachments() {
		return attachments;
	}

	public Integer getContentType() {
		return contentType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Long getCreaterId() {
		return createrId;
	}

	public String getDescribe() {
		return describe;
	}


	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getExtension() {
		return extension;
	}

	public Long getFileId() {
		return fileId;
	}


	public String getFileName() {
		return fileName;
	}


	public Integer getFileType() {
		return fileType;
	}

	/**
	 * Boxed: an unset key reads as null, and unboxing it into an int throws NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public String getInodeId() {
		return inodeId;
	}

	public Integer getIsShareFile() {
		return isShareFile;
	}

	/**
	 * Assigning this to a primitive long when the length was never set throws
	 * NullPointerException.
	 */
	public Long getLength() {
		return length;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getMd5() {
		return md5;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}

	public Long getMountSpaceId() {
		return mountSpaceId;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getPath() {
		return path;
	}

	public Long getSpaceId() {
		return spaceId;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public String getThumbnailPrefix() {
		return thumbnailPrefix;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Long getUserId() {
		return userId;
	}

	public Integer getVersion() {
		return version;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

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

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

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

	/**
	 * Stored as given; no check that the file exists on the device.
	 */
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

	/**
	 * No normalization or validation; the path is kept verbatim.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void setSpaceId(Long spaceId) {
		this.spaceId = spaceId;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}

	public void setThumbnailPrefix(String thumbnailPrefix) {
		this.thumbnailPrefix = thumbnailPrefix;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Any Integer, null included, is stored without a range check.
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}


}
