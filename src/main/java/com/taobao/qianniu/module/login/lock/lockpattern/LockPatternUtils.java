package com.taobao.qianniu.module.login.lock.lockpattern;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.lock.lockpattern.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class LockPatternUtils {

	public static final String CHARSET_UTF8 = "utf-8";
	public static final String DIGEST_ALGORITHM_SHA1 = "sha-1";

	static {
		ReportUtil.by(-718352162);
	}

	/**
	 * Deserialize a pattern.
	 * 
	 * @param string
	 *            The pattern serialized with {@link #patternToString}
	 * @return The pattern.
	 */
	public static List<LockPatternView.Cell> parsePattern(String string) {
		List<LockPatternView.Cell> result = Lists.newArrayList();
		try {
			byte[] bytes = string.getBytes(CHARSET_UTF8);
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				// Each byte holds row*3+column, so byte 5 gives row 1, column 2. A null string
				// throws.
				result.add(LockPatternView.Cell.of(b / 3, b % 3));
			}

		} catch (UnsupportedEncodingException e) {
			// Should never get here.
		}
		return result;
	}

	/**
	 * Serialize a pattern.
	 * 
	 * @param pattern
	 *            The pattern.
	 * @return The pattern in string form.
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// For example, cell (2,1) becomes 7. Values 0 to 8 are single UTF-8 bytes, so the
			// string has one character per cell.
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			return new String(res, CHARSET_UTF8);
		} catch (UnsupportedEncodingException e) {
		}
		return "";
	}

	/*
	 * Generate an SHA-1 hash for the pattern.
	 * 
	 * @param pattern the gesture pattern.
	 * 
	 * @return the hash of the pattern as a lowercase hex string.
	 */
	public static String hashPattern(List<LockPatternView.Cell> pattern) {
		try {
			MessageDigest digest = MessageDigest.getInstance(DIGEST_ALGORITHM_SHA1);
			// A null pattern serialises to "" and is hashed like that.
			byte[] input = patternToString(pattern).getBytes(CHARSET_UTF8);
			digest.update(input);
			byte[] rawHash = digest.digest();
			BigInteger hashBigInteger = new BigInteger(1, rawHash);
			// The width is twice the digest length, 40 hex digits for 20 bytes, so leading zeros
			// are kept.
			return String.format((Locale) null, "%0" + (rawHash.length << 1) + "x", hashBigInteger).toLowerCase();
		} catch (NoSuchAlgorithmException nsae) {
			// Should never get here.
		} catch (UnsupportedEncodingException uee) {
			// Should never get here.
		}
		return "";
	}
}
