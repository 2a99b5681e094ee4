package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import java.io.Serializable;

/**
 * 获取子公司列表返回信息
 *
 */
public class ListSubsidiary implements Serializable {

    /**
     * No serialVersionUID is declared, so changing fields alters the computed one.
     */
    public String name; //	String	子公司名称
    public String simpleName; //	String	子公司简化名称
    public String subsidiaryId; //String	子公司id

}
