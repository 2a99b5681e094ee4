package android.taobao.common.i;

import java.io.Serializable;

/**
 * Marker of a request or response data object of the API gateway; the public fields of an
 * implementing class are its data.
 */
public interface IMTOPDataObject extends Serializable {
}
