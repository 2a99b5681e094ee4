/*
 * Describes one login error by a main code and an optional sub-code. It also holds a message, the
 * raw server message and a lazily resolved ErrorType. The full code is built from the two code
 * parts, and the ErrorType is looked up from that full code the first time it is asked for.
 */
package com.taobao.daldafen.module.login.api.exception;

import com.alibaba.icbu.alisupplier.network.net.api.ErrorType;

public class SimpleErrorCode {

    /**
     * Main code; it is the first part of the full code.
     */
    private String       errorCode;
    /**
     * Optional second part; when null, the full code is just the main code.
     */
    private String       subCode;
    /**
     * Cached join of errorCode and subCode; it is rebuilt only while null.
     */
    private String       fullCode;
    private String       message;
    /**
     * Stays null until getErrorType resolves it, unless the object was built from a known type.
     */
    private ErrorType    errorType;
    private String originalMessage;

    public SimpleErrorCode() {
    }

    /**
     * Builds the full code only once, while it is null. For example, errorCode "A" with subCode
     * "B" gives "A B", and with a null subCode gives "A". Once set, later changes to errorCode or
     * subCode do not change it; only setFullCode does.
     */
    private String getFullCode() {

        if(fullCode == null){
            if(subCode != null){
                fullCode = errorCode+" "+subCode;
            }else{
                fullCode = errorCode;
            }
        }
        return fullCode;
    }
    private ErrorType parseErrorType() {
        // Maps the full code to an ErrorType through the enum's own lookup, so the result depends
        // entirely on the text of the full code.
        ErrorType err = ErrorType.valueOfErrFullCode(getFullCode());
        return err;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SimpleErrorCode))
            return false;
        SimpleErrorCode other = (SimpleErrorCode) obj;
        if (errorCode == null) {
            if (other.errorCode != null)
                return false;
        } else if (!errorCode.equals(other.errorCode))
            return false;
        // Enum values are compared by identity; a not-yet-resolved type counts as null here.
        if (errorType != other.errorType)
            return false;
        if (fullCode == null) {
            if (other.fullCode != null)
                return false;
        } else if (!fullCode.equals(other.fullCode))
            return false;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (originalMessage == null) {
            if (other.originalMessage != null)
                return false;
        } else if (!originalMessage.equals(other.originalMessage))
            return false;
        if (subCode == null) {
            if (other.subCode != null)
                return false;
        } else if (!subCode.equals(other.subCode))
            return false;
        return true;
    }

    /**
     * Resolves the type on first call and caches it, so it stays fixed even if the codes change
     * later.
     */
    public ErrorType getErrorType() {
        if (errorType == null) {
            errorType = parseErrorType();
        }
        return errorType;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((errorCode == null) ? 0 : errorCode.hashCode());
        result = prime * result + ((errorType == null) ? 0 : errorType.hashCode());
        result = prime * result + ((fullCode == null) ? 0 : fullCode.hashCode());
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((originalMessage == null) ? 0 : originalMessage.hashCode());
        result = prime * result + ((subCode == null) ? 0 : subCode.hashCode());
        return result;
    }

    public SimpleErrorCode(ErrorType errorType) {
        // Uses the type's full code as errorCode with no sub-code, so fullCode becomes that same
        // text; errorType itself is left null and is resolved later from it.
        this(errorType.errFullCode,null,errorType.getMsg());
    }

    public SimpleErrorCode(String errorCode,String subCode,String msg){
        this.errorCode = errorCode;
        this.subCode = subCode;
        // Fills fullCode eagerly, so it holds the joined value from the start.
        this.fullCode = getFullCode();
        this.message = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFullCode(String fullCode) {
        this.fullCode = fullCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOriginalMessage(String originalMessage) {
        this.originalMessage = originalMessage;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    @Override
    public String toString() {
        // Prints the fields as stored, so errorType shows null until getErrorType has run.
        return "SimpleErrorCode [fullCode=" + fullCode + ", errorCode=" + errorCode + ", subCode=" + subCode + ", message=" + message
               + ", errorType=" + errorType + ", originalMessage=" + originalMessage + "]";
    }
}
