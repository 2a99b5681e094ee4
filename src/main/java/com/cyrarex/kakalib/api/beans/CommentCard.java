package com.cyrarex.kakalib.api.beans;

/**
 * A card of the look-up result that the scanner passes on without reading its content.
 */
public class CommentCard extends BaseCard {
	private static final long serialVersionUID = 1L;
}
