package com.cyrarex.kakalib.api.beans;

/**
 * The server's answer for a QR code looked up for the shop app: the same safety verdict and card
 * as DBarcodeResult.
 */
public class TBDBarcodeResult extends DBarcodeResult {
	private static final long serialVersionUID = 1L;
}
