package com.taobao.daldafen.icbu.sns.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The binding status of each social network for the current profile, as the server lists them.
 */
public class SNSBindingDataArray implements Serializable {
    public List<SNSBindingStatusData> bindingStatus;
}
