/*
 * Stand-in for the API gateway SDK (mtopsdk): marker of a request or response data object.
 * Written from its callers; the public fields of an implementing class are the request's data.
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
