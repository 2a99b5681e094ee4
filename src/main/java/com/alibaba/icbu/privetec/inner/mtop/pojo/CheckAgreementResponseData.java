package com.alibaba.icbu.privetec.inner.mtop.pojo;

import java.io.Serializable;

/**
 * Whether the user agreed to the call agreement, and which agreement applies to them.
 */
public class CheckAgreementResponseData implements Serializable {
    /* "true" once the user agreed */
    public String accessAgreement;
    /* the name of the agreement to show */
    public String accessName;
}
