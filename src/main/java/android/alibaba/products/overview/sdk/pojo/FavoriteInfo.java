/*
 * Full favorite record with numeric ids, String descriptive fields, a tag array, a deleted flag
 * and an optional nested FavoriteDetail; every field is public and also has a plain getter and
 * setter. It is not Serializable, and neither is its nested FavoriteDetail.
 */
package android.alibaba.products.overview.sdk.pojo;

public class FavoriteInfo {
	
	/**
	 * Command strings for the add, delete, list and check operations on favorites; the delete
	 * value is the short form "del", not "delete".
	 */
	public static final String _CMD_ADD = "add";
	public static final String _CMD_DELETE = "del";
	public static final String _CMD_LIST = "list";
	public static final String _CMD_CHECK = "check";

	/**
	 * Primitive long, so an unset id reads as 0 rather than null, and 0 cannot be told apart from
	 * a missing value.
	 */
	public long id;

	/**
	 * The creation and modification values are kept as raw longs; this class never converts them
	 * to dates.
	 */
	public long gmtCreate;

	public long gmtModified;

	public long memberSeq;

	/**
	 * objectId is read together with objectType, which holds the kind of the favorited object as a
	 * free-form String.
	 */
	public long objectId;

	/**
	 * Also a primitive, so it defaults to 0 when the source has no company.
	 */
	public long companyId;

	public String absSummImgUrl;
	
	public String companyName;
	
	public String companyUrl;
	
	public String contactDetailUrl;
		
	public String country;
		
	/**
	 * Stored exactly as received; nothing here decodes it.
	 */
	public String encryptMemberId;
		
	/**
	 * Price, its unit and the minimum order quantity are all Strings, so any formatting is
	 * preserved and no arithmetic is done here.
	 */
	public String fobPrice;
	
	public String fullCountryName;
	
    public String miniOrderQuantity;
	
	public String note;
	
	public String objectType;
	
	public String ownerMemberId;
	
	public String port;
	
	public String priceUnit;
	
	public String subject;
	
	/**
	 * Array held by reference: the getter and setter pass the same array, so changes to its
	 * elements are visible to every holder.
	 */
	public String[] tagList;

	/**
	 * Defaults to false when unset.
	 */
	public boolean deleted;

	public String aisnSite;
	
	public String companyProductService;
	

	/**
	 * Raw text; this class does not parse the XML.
	 */
	public String detailXML;
	

	/**
	 * Null unless a detail block is supplied; readers should check it before use.
	 */
	public FavoriteDetail favoriteDetailDO;
	
	/**
	 * Same field name as in CompanyInfoMAFavor; the two classes share no code.
	 */
	public String omittedDetailInfomation;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public long getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(long gmtModified) {
		this.gmtModified = gmtModified;
	}

	public long getMemberSeq() {
		return memberSeq;
	}

	public void setMemberSeq(long memberSeq) {
		this.memberSeq = memberSeq;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public String getAbsSummImgUrl() {
		return absSummImgUrl;
	}

	public void setAbsSummImgUrl(String absSummImgUrl) {
		this.absSummImgUrl = absSummImgUrl;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public String getContactDetailUrl() {
		return contactDetailUrl;
	}

	public void setContactDetailUrl(String contactDetailUrl) {
		this.contactDetailUrl = contactDetailUrl;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEncryptMemberId() {
		return encryptMemberId;
	}

	public void setEncryptMemberId(String encryptMemberId) {
		this.encryptMemberId = encryptMemberId;
	}

	public String getFobPrice() {
		return fobPrice;
	}

	public void setFobPrice(String fobPrice) {
		this.fobPrice = fobPrice;
	}

	public String getFullCountryName() {
		return fullCountryName;
	}

	public void setFullCountryName(String fullCountryName) {
		this.fullCountryName = fullCountryName;
	}

    public String getMiniOrderQuantity() {
		return miniOrderQuantity;
	}

    public void setMiniOrderQuantity(String miniOrderQuantity) {
		this.miniOrderQuantity = miniOrderQuantity;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getOwnerMemberId() {
		return ownerMemberId;
	}

	public void setOwnerMemberId(String ownerMemberId) {
		this.ownerMemberId = ownerMemberId;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getTagList() {
		return tagList;
	}

	/**
	 * Keeps the caller's array, so later edits by the caller change this record.
	 */
	public void setTagList(String[] tagList) {
		this.tagList = tagList;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getAisnSite() {
		return aisnSite;
	}

	public void setAisnSite(String aisnSite) {
		this.aisnSite = aisnSite;
	}

	public String getCompanyProductService() {
		return companyProductService;
	}

	public void setCompanyProductService(String companyProductService) {
		this.companyProductService = companyProductService;
	}

	/**
	 * Returns the unparsed string, or null if none was set.
	 */
	public String getDetailXML() {
		return detailXML;
	}

	public void setDetailXML(String detailXML) {
		this.detailXML = detailXML;
	}
	
	public FavoriteDetail getFavoriteDetailDO() {
		return favoriteDetailDO;
	}

	public void setFavoriteDetailDO(FavoriteDetail favoriteDetailDO) {
		this.favoriteDetailDO = favoriteDetailDO;
	}

	public String getOmittedDetailInfomation() {
		return omittedDetailInfomation;
	}

	public void setOmittedDetailInfomation(String omittedDetailInfomation) {
		this.omittedDetailInfomation = omittedDetailInfomation;
	}
}
