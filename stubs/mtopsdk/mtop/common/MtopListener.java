/*
 * Stand-in for the API gateway SDK (mtopsdk): marker of a listener that a gateway call reports to.
 */
package mtopsdk.mtop.common;

public interface MtopListener {
}
