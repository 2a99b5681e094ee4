/*
 * Maps one account-info row to a table through annotations: @Table takes its name from TABLE_NAME,
 * and each field's @Column takes its column name from a constant in the nested Columns interface.
 * Rows are keyed by a private Integer "_ID" primary key. loginId is the only column marked unique,
 * and it also gives the object its identity through genUniqueId. Every column field is public and
 * also has a getter and setter that read or assign it directly, with no checks or conversion, so
 * field access and accessors always agree. Being Serializable with a fixed serialVersionUID,
 * instances can also be passed around in serialized form.
 */
package com.taobao.daldafen.icbu.domain;

import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * 国际站账号信息表主数据
 */
@Table(AccountInfoIcbuDBModel.TABLE_NAME)
public class AccountInfoIcbuDBModel implements Serializable, Unique {
    /**
     * Keeping this value fixed lets instances serialized before a recompile still deserialize.
     * Changing it makes such streams fail with InvalidClassException, while only adding fields
     * stays compatible.
     */
    private static final long serialVersionUID = 4980746478977346017L;
    public static final String TABLE_NAME = "ICBU_ACCOUNT_INFO";

    /**
     * Every column name except "_ID" comes from a Columns constant instead of a literal. Code that
     * names columns through Columns therefore stays in step with these annotations. To add a
     * column, add a constant, an annotated field and its getter and setter.
     */
    @Column(value = Columns.ACCOUNT_ROLE, primaryKey = false, unique = false)
    public String accountRole;
    @Column(value = Columns.ACCOUNT_TYPE, primaryKey = false, unique = false)
    public String accountType;
    @Column(value = Columns.ADDRESS, primaryKey = false, unique = false)
    public String address;
    /**
     * A primitive long, so an object that was never given a value reads as 0, not null. A zero
     * here cannot be told apart from a missing value.
     */
    @Column(value = Columns.ALI_ID, primaryKey = false, unique = false)
    public long aliId;
    @Column(value = Columns.BUSINESS_TYPES, primaryKey = false, unique = false)
    public String businessTypes;
    @Column(value = Columns.COMPANY_NAME, primaryKey = false, unique = false)
    public String companyName;
    @Column(value = Columns.COMPANY_TEMNAME, primaryKey = false, unique = false)
    public String companyTemName;
    @Column(value = Columns.COUNTRY, primaryKey = false, unique = false)
    public String country;
    @Column(value = Columns.COUNTRY_FULL_NAME, primaryKey = false, unique = false)
    public String countryFullName;
    @Column(value = Columns.DEPARTMENT, primaryKey = false, unique = false)
    public String department;
    @Column(value = Columns.EMAIL, primaryKey = false, unique = false)
    public String email;
    @Column(value = Columns.FAX_AREA, primaryKey = false, unique = false)
    public String faxArea;
    @Column(value = Columns.FAX_COUNTRY, primaryKey = false, unique = false)
    public String faxCountry;
    @Column(value = Columns.FAX_NUM, primaryKey = false, unique = false)
    public String faxNum;
    @Column(value = Columns.FIRST_NAME, primaryKey = false, unique = false)
    public String firstName;
    @Column(value = Columns.GENDER, primaryKey = false, unique = false)
    public String gender;
    /**
     * This and the other int columns are primitives that default to 0 when unset. Nothing in this
     * class limits them to any range.
     */
    @Column(value = Columns.HAS_CERTIFICATED, primaryKey = false, unique = false)
    public int hasCertificated;
    @Column(value = Columns.HAS_TA_SERVICE, primaryKey = false, unique = false)
    public int hasTAService;
    @Column(value = Columns.HAVE_QUOTE_PRIVILEGE, primaryKey = false, unique = false)
    public int haveQuotePrivilege;
    /**
     * The only primary key, and the only boxed, private column. It is null on a newly built object
     * until setId assigns it, so callers must handle a null getId. Its name "_ID" is a literal,
     * not part of Columns.
     */
    @Column(value = "_ID",primaryKey = true, unique = false)
    private Integer id;
    @Column(value = Columns.IS_ADMIN, primaryKey = false, unique = false)
    public int isAdmin;
    @Column(value = Columns.IS_GOLD_SUPPLIER, primaryKey = false, unique = false)
    public int isGoldSupplier;
    @Column(value = Columns.IS_NEED_KP_CHOOSE, primaryKey = false, unique = false)
    public int isNeedKpChoose;
    @Column(value = Columns.IS_VMACCOUNT, primaryKey = false, unique = false)
    public int isVMAccount;
    @Column(value = Columns.JOB_TITLE, primaryKey = false, unique = false)
    public String jobTitle;
    @Column(value = Columns.JOINING_YEARS, primaryKey = false, unique = false)
    public int joiningYears;
    @Column(value = Columns.LAST_NAME, primaryKey = false, unique = false)
    public String lastName;
    /**
     * The only column marked unique. The same value also feeds genUniqueId, so changing loginId
     * changes both the unique column and the object's identity.
     */
    @Column(value = Columns.LOGINID, primaryKey = false, unique = true)
    public String loginId;
    @Column(value = Columns.MEMBER_ID, primaryKey = false, unique = false)
    public String memberId;
    @Column(value = Columns.MINISITE, primaryKey = false, unique = false)
    public String minisite;
    /**
     * mobileNO and mobileNum are separate columns with their own constants. Writing one never
     * updates the other.
     */
    @Column(value = Columns.MOBILE_NO, primaryKey = false, unique = false)
    public String mobileNO;
    @Column(value = Columns.MOBILE_NUM, primaryKey = false, unique = false)
    public String mobileNum;
    /**
     * originalPortraitPath and portraitPath are likewise independent columns, each set only
     * through its own field or setter.
     */
    @Column(value = Columns.ORIGINAL_PORTRAIT_PATH, primaryKey = false, unique = false)
    public String originalPortraitPath;
    @Column(value = Columns.PERSON_STATUS, primaryKey = false, unique = false)
    public String personStatus;
    @Column(value = Columns.PHONE_AREA, primaryKey = false, unique = false)
    public String phoneArea;
    @Column(value = Columns.PHONE_COUNTRY, primaryKey = false, unique = false)
    public String phoneCountry;
    @Column(value = Columns.PHONE_NUM, primaryKey = false, unique = false)
    public String phoneNum;
    @Column(value = Columns.PORTRAIT_PATH, primaryKey = false, unique = false)
    public String portraitPath;
    @Column(value = Columns.SERVER_LOCATION, primaryKey = false, unique = false)
    public String serverLocation;
    @Column(value = Columns.SERVICE_TYPE, primaryKey = false, unique = false)
    public String serviceType;
    @Column(value = Columns.USER_TAG, primaryKey = false, unique = false)
    public String userTag;
    @Column(value = Columns.VACCOUNT_ID, primaryKey = false, unique = false)
    public String vaccountId;
    @Column(value = Columns.ZIP, primaryKey = false, unique = false)
    public String zip;

    /**
     * Interface fields are implicitly public static final. Each constant's value equals its own
     * name, and that value is the exact column name used in the annotations above.
     */
    public interface Columns {
        String ACCOUNT_ROLE = "ACCOUNT_ROLE";
        String ACCOUNT_TYPE = "ACCOUNT_TYPE";
        String ADDRESS = "ADDRESS";
        String ALI_ID = "ALI_ID";
        String BUSINESS_TYPES = "BUSINESS_TYPES";
        String COMPANY_NAME = "COMPANY_NAME";
        String COMPANY_TEMNAME = "COMPANY_TEMNAME";
        String COUNTRY = "COUNTRY";
        String COUNTRY_FULL_NAME = "COUNTRY_FULL_NAME";
        String DEPARTMENT = "DEPARTMENT";
        String EMAIL = "EMAIL";
        String FAX_AREA = "FAX_AREA";
        String FAX_COUNTRY = "FAX_COUNTRY";
        String FAX_NUM = "FAX_NUM";
        String FIRST_NAME = "FIRST_NAME";
        String GENDER = "GENDER";
        String HAS_CERTIFICATED = "HAS_CERTIFICATED";
        String HAS_TA_SERVICE = "HAS_TA_SERVICE";
        String HAVE_QUOTE_PRIVILEGE = "HAVE_QUOTE_PRIVILEGE";
        String IS_ADMIN = "IS_ADMIN";
        String IS_GOLD_SUPPLIER = "IS_GOLD_SUPPLIER";
        String IS_NEED_KP_CHOOSE = "IS_NEED_KP_CHOOSE";
        String IS_VMACCOUNT = "IS_VMACCOUNT";
        String JOB_TITLE = "JOB_TITLE";
        String JOINING_YEARS = "JOINING_YEARS";
        String LAST_NAME = "LAST_NAME";
        /**
         * The value has no underscore between LOGIN and ID. Code should use this constant rather
         * than retyping the name.
         */
        String LOGINID = "LOGINID";
        String MEMBER_ID = "MEMBER_ID";
        String MINISITE = "MINISITE";
        String MOBILE_NO = "MOBILE_NO";
        String MOBILE_NUM = "MOBILE_NUM";
        String ORIGINAL_PORTRAIT_PATH = "ORIGINAL_PORTRAIT_PATH";
        String PERSON_STATUS = "PERSON_STATUS";
        String PHONE_AREA = "PHONE_AREA";
        String PHONE_COUNTRY = "PHONE_COUNTRY";
        String PHONE_NUM = "PHONE_NUM";
        String PORTRAIT_PATH = "PORTRAIT_PATH";
        String SERVER_LOCATION = "SERVER_LOCATION";
        String SERVICE_TYPE = "SERVICE_TYPE";
        String USER_TAG = "USER_TAG";
        String VACCOUNT_ID = "VACCOUNT_ID";
        String ZIP = "ZIP";
    }

    public String getAccountRole() {
        return accountRole;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns 0 for an object whose aliId was never set, because the field is primitive.
     */
    public long getAliId() {
        return aliId;
    }

    public String getBusinessTypes() {
        return businessTypes;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyTemName() {
        return companyTemName;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryFullName() {
        return countryFullName;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getFaxArea() {
        return faxArea;
    }

    public String getFaxCountry() {
        return faxCountry;
    }

    public String getFaxNum() {
        return faxNum;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public int getHasCertificated() {
        return hasCertificated;
    }

    public int getHasTAService() {
        return hasTAService;
    }

    public int getHaveQuotePrivilege() {
        return haveQuotePrivilege;
    }

    /**
     * Null until an id is assigned, unlike the primitive getters, which never return null.
     */
    public Integer getId() {
        return id;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getIsGoldSupplier() {
        return isGoldSupplier;
    }

    public int getIsNeedKpChoose() {
        return isNeedKpChoose;
    }

    public int getIsVMAccount() {
        return isVMAccount;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public int getJoiningYears() {
        return joiningYears;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The same field that genUniqueId turns into a string. A null here shows up there as the text
     * "null".
     */
    public String getLoginId() {
        return loginId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMinisite() {
        return minisite;
    }

    public String getMobileNO() {
        return mobileNO;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getOriginalPortraitPath() {
        return originalPortraitPath;
    }

    public String getPersonStatus() {
        return personStatus;
    }

    public String getPhoneArea() {
        return phoneArea;
    }

    public String getPhoneCountry() {
        return phoneCountry;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public String getServerLocation() {
        return serverLocation;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getVaccountId() {
        return vaccountId;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Setters assign the argument as given. Null is accepted for every String field and is stored
     * as is.
     */
    public void setAccountRole(String accountRole) {
        this.accountRole = accountRole;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Zero is accepted like any other value, so it also stands for "unset".
     */
    public void setAliId(long aliId) {
        this.aliId = aliId;
    }

    public void setBusinessTypes(String businessTypes) {
        this.businessTypes = businessTypes;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTemName(String companyTemName) {
        this.companyTemName = companyTemName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryFullName(String countryFullName) {
        this.countryFullName = countryFullName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFaxArea(String faxArea) {
        this.faxArea = faxArea;
    }

    public void setFaxCountry(String faxCountry) {
        this.faxCountry = faxCountry;
    }

    public void setFaxNum(String faxNum) {
        this.faxNum = faxNum;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasCertificated(int hasCertificated) {
        this.hasCertificated = hasCertificated;
    }

    public void setHasTAService(int hasTAService) {
        this.hasTAService = hasTAService;
    }

    public void setHaveQuotePrivilege(int haveQuotePrivilege) {
        this.haveQuotePrivilege = haveQuotePrivilege;
    }

    /**
     * Accepts null, which puts the object back in the state of having no primary key value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsGoldSupplier(int isGoldSupplier) {
        this.isGoldSupplier = isGoldSupplier;
    }

    public void setIsNeedKpChoose(int isNeedKpChoose) {
        this.isNeedKpChoose = isNeedKpChoose;
    }

    public void setIsVMAccount(int isVMAccount) {
        this.isVMAccount = isVMAccount;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJoiningYears(int joiningYears) {
        this.joiningYears = joiningYears;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Also changes what genUniqueId returns for this object, since that method reads loginId on
     * every call.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMinisite(String minisite) {
        this.minisite = minisite;
    }

    public void setMobileNO(String mobileNO) {
        this.mobileNO = mobileNO;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setOriginalPortraitPath(String originalPortraitPath) {
        this.originalPortraitPath = originalPortraitPath;
    }

    public void setPersonStatus(String personStatus) {
        this.personStatus = personStatus;
    }

    public void setPhoneArea(String phoneArea) {
        this.phoneArea = phoneArea;
    }

    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public void setServerLocation(String serverLocation) {
        this.serverLocation = serverLocation;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public void setVaccountId(String vaccountId) {
        this.vaccountId = vaccountId;
    }

    /**
     * Like the other setters, it neither trims nor validates the value before storing it.
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Calls String.valueOf(Object) each time it runs, so loginId "abc" gives "abc". A null loginId
     * gives the four-character string "null", so all objects without a loginId share that same id.
     */
    @Override
    public String genUniqueId() {
        return String.valueOf(loginId);
    }

}
