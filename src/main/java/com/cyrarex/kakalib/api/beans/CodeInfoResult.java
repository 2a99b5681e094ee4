package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * What the server knows of a scanned code, carried in a capsule result. The scanner passes it on without reading its content.
 */
public class CodeInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
