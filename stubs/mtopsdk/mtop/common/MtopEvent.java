/*
 * Stand-in for the API gateway SDK (mtopsdk): base of the events a gateway call reports.
 */
package mtopsdk.mtop.common;

public class MtopEvent {
    public String seqNo;

    public String getSeqNo() {
        return seqNo;
    }
}
