/*
 * Stand-in for the API gateway SDK (mtopsdk): base of a typed gateway answer. Subclasses hold the
 * answer's "data" object; MtopConvert fills them from the JSON body.
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {
    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
