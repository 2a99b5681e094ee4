package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * Common base of the scanner's server results, so they can travel in a Bundle.
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
