package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * An item the user keeps as a favourite, listed in a favourites result. The scanner passes it on without reading its content.
 */
public class Favorite implements Serializable {
	private static final long serialVersionUID = 1L;
}
