package android.alibaba.im.common.model.card;

/**
 * Where a dynamic card's layout comes from: the template's name and version, and either its
 * compiled form (templateBin) or the address to fetch it from (templateUrl).
 */
public class FbCardTemplate {

    public String templateName;
    public String templateVersion;
    public String templateBin;
    public String templateUrl;
}
