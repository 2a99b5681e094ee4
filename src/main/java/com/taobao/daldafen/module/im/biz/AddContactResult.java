package com.taobao.daldafen.module.im.biz;

import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.io.Serializable;

/**
 * 添加好友返回结果
 */
public class AddContactResult implements Serializable {
    /**
     * An explicit serialVersionUID, so deserialization checks this value instead of a computed
     * one.
     */
    private static final long serialVersionUID = 1L;

    private String            answer;
    private String            companyname;
    private String            question;

    /**
     * Stays null until it is set.
     */
    private AddContactResultCode resultCode;

    /**
     * Serializing this object needs this value and contatct to be serializable whenever they are
     * non-null. Otherwise writeObject throws NotSerializableException.
     */
    private ContactInfo       contactInfo;

    private IWxContact        contatct;

    /**
     * @return the answer
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * @param answer the answer to set
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * @return the companyname
     */
    public String getCompanyname() {
        return companyname;
    }

    /**
     * @param companyname the companyname to set
     */
    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    /**
     * @return the question
     */
    public String getQuestion() {
        return question;
    }

    /**
     * @param question the question to set
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * @return the resultCode
     */
    public AddContactResultCode getResultCode() {
        return resultCode;
    }

    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(AddContactResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the contactInfo
     */
    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * @param contactInfo the contactInfo to set
     */
    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * @return the contatct
     */
    public IWxContact getContatct() {
        return contatct;
    }

    /**
     * @param contatct the contatct to set
     */
    public void setContatct(IWxContact contatct) {
        this.contatct = contatct;
    }

}
