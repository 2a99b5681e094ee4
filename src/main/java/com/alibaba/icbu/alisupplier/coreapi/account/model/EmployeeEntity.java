/*
 * Serializable data holder for one employee record, mapped to the EMPLOYEE table through
 * steelorm's @Table and @Column annotations. Each private field is tied to a column name taken
 * from the nested Columns constants. The class has no logic beyond plain getters and setters that
 * read and write those fields. All numeric fields use boxed types, so any of them can hold null.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The table name is read from TABLE_NAME, so the annotation and any code that uses the constant
 * cannot drift apart.
 */
@Table(EmployeeEntity.TABLE_NAME)
public class EmployeeEntity implements Serializable
{
	/**
	 * A fixed serial version keeps earlier serialized instances readable; changing it makes them
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long			serialVersionUID	= 3923031144162250503L;

	public static final String     TABLE_NAME = "EMPLOYEE";

    /**
     * Column name strings shared by the field annotations below; editing a value here changes the
     * column a field is mapped to.
     */
    public interface                Columns {
        String _ID = "_ID";
        String EMPLOYEE_NICK = "EMPLOYEE_NICK";
        String EMPLOYEE_ID = "EMPLOYEE_ID";

        String EMPLOYEE_NAME = "EMPLOYEE_NAME";
        String POST_ID = "POST_ID";
        String POST_NAME = "POST_NAME";
        String POST_CODE = "POST_CODE";
        String EMPLOYEE_STATUS = "EMPLOYEE_STATUS";
        String OPEN_ACCOUNT_LONG_NICK = "OPEN_ACCOUNT_LONG_NICK";
        String ENTERPRISE_ID = "ENTERPRISE_ID";
        String ENTERPRISE_NAME = "ENTERPRISE_NAME";
        String ENTERPRISE_LOGO = "ENTERPRISE_LOGO";
        String ENTERPRISE_DEFAULT = "ENTERPRISE_DEFAULT";
    }

    /**
     * The only field flagged as primary key; its accessors are getId and setId, not get_id.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer       _id;
	/**
	 * The only field whose annotation sets unique to true.
	 */
	@Column(value = Columns.EMPLOYEE_ID, primaryKey = false, unique = true)
	private Long    employeeId;
	@Column(value = Columns.EMPLOYEE_NAME, primaryKey = false, unique = false)
	private String      employeeName;

	@Column(value = Columns.EMPLOYEE_NICK, primaryKey = false, unique = false)
	private String      employeeNick;

	@Column(value = Columns.POST_ID, primaryKey = false, unique = false)
	private Integer      postId;

	@Column(value = Columns.POST_NAME, primaryKey = false, unique = false)
	private String      postName;
	@Column(value = Columns.POST_CODE, primaryKey = false, unique = false)
	private String      postCode;

	/**
	 * Status is kept as a raw Integer; no code here restricts it to a range.
	 */
	@Column(value = Columns.EMPLOYEE_STATUS, primaryKey = false, unique = false)
	private Integer employeeStatus;

	@Column(value = Columns.OPEN_ACCOUNT_LONG_NICK, primaryKey = false, unique = false)
	private String openAccountLongNick;
	/**
	 * The enterprise fields sit on the employee row itself, so one row carries both the person and
	 * the enterprise it belongs to.
	 */
	@Column(value = Columns.ENTERPRISE_ID, primaryKey = false, unique = false)
	private Long      enterpriseId;
	@Column(value = Columns.ENTERPRISE_NAME, primaryKey = false, unique = false)
	private String enterpriseName;
	@Column(value = Columns.ENTERPRISE_LOGO, primaryKey = false, unique = false)
	private String enterpriseLogo;
	/**
	 * Stored as an Integer rather than a boolean, so callers must compare its value instead of
	 * testing a flag; null is also possible.
	 */
	@Column(value = Columns.ENTERPRISE_DEFAULT, primaryKey = false, unique = false)
	private Integer enterpriseDefault;

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeNick() {
        return employeeNick;
    }

    public Integer getEmployeeStatus() {
        return employeeStatus;
    }

    public Integer getEnterpriseDefault() {
        return enterpriseDefault;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    /**
     * Returns the primary-key field _id.
     */
    public Integer getId() {
        return _id;
    }

    public String getOpenAccountLongNick() {
        return openAccountLongNick;
    }

    public String getPostCode() {
        return postCode;
    }

    public Integer getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeNick(String employeeNick) {
        this.employeeNick = employeeNick;
    }

    public void setEmployeeStatus(Integer employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    public void setEnterpriseDefault(Integer enterpriseDefault) {
        this.enterpriseDefault = enterpriseDefault;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setEnterpriseLogo(String enterpriseLogo) {
        this.enterpriseLogo = enterpriseLogo;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setId(Integer _id) {
        this._id = _id;
    }

    public void setOpenAccountLongNick(String openAccountLongNick) {
        this.openAccountLongNick = openAccountLongNick;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }
}
