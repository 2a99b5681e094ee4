package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * A code the server knows of, listed in a refresh result. The scanner passes it on without reading its content.
 */
public class BarcodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
