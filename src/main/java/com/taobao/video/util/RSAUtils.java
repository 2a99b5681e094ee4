/*
 * Provides RSA helpers built on the JDK. It generates a 2048-bit key pair into a map, builds
 * public or private keys from decimal modulus and exponent strings, and encrypts or decrypts text
 * with RSA/ECB/PKCS1Padding. encrypt cuts the text into pieces that each fit one RSA block,
 * encrypts each piece, and joins the blocks as upper-case hex. decrypt turns the hex back into
 * bytes, cuts them into modulus-sized blocks, and joins the decrypted pieces. The hex and
 * splitting helpers serve those two paths.
 */
package com.taobao.video.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

public class RSAUtils {

	static {
		ReportUtil.by(-589180361);
	}

	/**
	 * 生成密钥对。注意这里是生成密钥对KeyPair，再由密钥对获取公私钥
	 * 
	 * @return 以 "public" 和 "private" 为键的公私钥 map
	 */
	public static HashMap<String, Object> generateKeyPairMap()
			throws NoSuchAlgorithmException {
		HashMap<String, Object> keyPairMap = new HashMap<String, Object>();

		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");

		/** 初始化密钥对生成器，密钥大小为2048位 */
		keyPairGen.initialize(2048);
		KeyPair keyPair = keyPairGen.generateKeyPair();

		/** 得到公钥 */
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		/** 得到私钥 */
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

		// The values are typed Object, so callers must cast the "public" entry to RSAPublicKey and
		// the "private" entry to RSAPrivateKey.
		keyPairMap.put("public", publicKey);
		keyPairMap.put("private", privateKey);
		return keyPairMap;
	}

	/**
	 * 使用模和指数生成RSA公钥
	 * 
	 * @param modulus
	 *            模
	 * @param exponent
	 *            指数
	 */
	public static RSAPublicKey createPublicKey(String modulus, String exponent) {
		try {
			// BigInteger(String) expects decimal digits. Any parse or key-spec failure is printed
			// and turns into a null return.
			BigInteger bigIntModulus = new BigInteger(modulus);
			BigInteger bigIntPrivateExponent = new BigInteger(exponent);
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus,
					bigIntPrivateExponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 使用模和指数生成RSA私钥
	 * 
	 * @param modulus
	 *            模
	 * @param exponent
	 *            指数
	 */
	public static RSAPrivateKey createPrivateKey(String modulus, String exponent) {
		try {
			// Same decimal parsing and null-on-failure behaviour as createPublicKey.
			BigInteger bigIntModulus = new BigInteger(modulus);
			BigInteger bigIntPrivateExponent = new BigInteger(exponent);
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(bigIntModulus,
					bigIntPrivateExponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encrypt(String content, RSAPublicKey publicKey)
			throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		// 模长
		int key_len = publicKey.getModulus().bitLength() / 8;
		// 加密数据长度 <= 模长-11
		String[] datas = splitStringByBytes(content, key_len - 11);
		String mi = "";
		// 如果明文长度大于模长-11则要分组加密
		for (String s : datas) {
			// Each block encrypts to key_len bytes, which is 2 * key_len hex chars; decrypt relies
			// on this to split the text back into blocks. For a 1024-bit key, that means 128
			// bytes, chunks of at most 117 bytes and 256 hex chars per block. Chunks are counted
			// in encoded bytes and never split a character.
			mi += bytesToHex(cipher.doFinal(s.getBytes()));
		}
		return mi;
	}

	public static String decrypt(String content, RSAPrivateKey privateKey)
			throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		// 模长
		int key_len = privateKey.getModulus().bitLength() / 8;
		// The hex text is taken as ASCII bytes, and hexToBytes halves that count. For example, 512
		// hex characters from a 2048-bit key become 256 bytes, which is one block.
		byte[] bytes = content.getBytes();
		byte[] hexBytes = hexToBytes(bytes, bytes.length);

		System.err.println(hexBytes.length);
		// 如果密文长度大于模长则要分组解密
		String ming = "";
		// splitBytes zero-fills a short last block, so input whose decoded length is a multiple of
		// key_len is decrypted block by block without padding.
		byte[][] arrays = splitBytes(hexBytes, key_len);
		for (byte[] arr : arrays) {
			// new String uses the platform default charset, the same charset that getBytes uses in
			// encrypt.
			ming += new String(cipher.doFinal(arr));
		}
		return ming;
	}

	/**
	 * ASCII码转BCD码
	 * 
	 */
	public static byte[] hexToBytes(byte[] hex, int length) {
		byte uChar;
		// Two hex characters make one byte. An odd length gives the last byte a zero low nibble:
		// for "ABC", the first pass makes 0xAB, and the second reads C, finds j at the end and
		// makes 0xC0.
		byte[] xd = new byte[(length + 1) / 2];
		int j = 0;
		int k = (length + 1) / 2;

		for (int i = 0; i < k; i++) {
			xd[i] = hexDigitValue(hex[j++]);
			if (j >= length) {
				uChar = 0;
			} else {
				uChar = hexDigitValue(hex[j++]);
			}
			xd[i] = (byte) ((xd[i] << 4) + uChar);
		}
		return xd;
	}

	/**
	 * BCD码转ASCII码
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] buff = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte gives its high nibble and then its low nibble as 0-9 or A-F, e.g. 0x3F
			// gives "3F". Masking with 0xf0 before the shift keeps negative bytes from
			// sign-extending.
			buff[2 * i] = (char) ((bytes[i] & 0xf0) >> 4 & 15);
			buff[2 * i + 1] = (char) (bytes[i] & 15);
			if (buff[2 * i] > 9) {
				buff[2 * i] += 'A';
				buff[2 * i] -= 10;
			} else {
				buff[2 * i] += '0';
			}
			if (buff[2 * i + 1] > 9) {
				buff[2 * i + 1] += 'A';
				buff[2 * i + 1] -= 10;
			} else {
				buff[2 * i + 1] += '0';
			}
		}
		return new String(buff);
	}

	/**
	 * 拆分字符串
	 */
	public static String[] splitString(String string, int len) {
		// Splits by char count; e.g. a length of 10 with len 4 gives "abcd", "efgh" and "ij".
		int x = string.length() / len;
		int y = string.length() % len;
		int z = 0;
		if (y != 0) {
			z = 1;
		}
		String[] strings = new String[x + z];
		String str = "";
		for (int i = 0; i < x + z; i++) {
			if (i == x + z - 1 && y != 0) {
				str = string.substring(i * len, i * len + y);
			} else {
				str = string.substring(i * len, i * len + len);
			}
			strings[i] = str;
		}
		return strings;
	}

	private static String[] splitStringByBytes(String string, int limit) {
		List<String> pieces = new ArrayList<String>();
		StringBuilder piece = new StringBuilder();
		int size = 0;
		for (int i = 0; i < string.length();) {
			int cp = string.codePointAt(i);
			String c = new String(Character.toChars(cp));
			int n = c.getBytes().length;
			// A piece is closed when the next code point would push it past limit, unless the
			// piece is still empty. A single code point longer than limit therefore forms a piece
			// of its own. Surrogate pairs are read as one code point and are never split.
			if (size + n > limit && piece.length() > 0) {
				pieces.add(piece.toString());
				piece.setLength(0);
				size = 0;
			}
			piece.append(c);
			size += n;
			i += Character.charCount(cp);
		}
		if (piece.length() > 0) {
			pieces.add(piece.toString());
		}
		return pieces.toArray(new String[0]);
	}

	/**
	 * 拆分字节数组
	 */
	public static byte[][] splitBytes(byte[] data, int len) {
		// Every block is allocated at full len, and only y bytes are copied into the last one, so
		// its tail stays zero. For example, 10 bytes with len 4 give blocks holding 4, 4 and 2
		// bytes, the last followed by two zeros.
		int x = data.length / len;
		int y = data.length % len;
		int z = 0;
		if (y != 0) {
			z = 1;
		}
		byte[][] datas = new byte[x + z][];

		for (int i = 0; i < x + z; i++) {
			byte[] arr = new byte[len];
			if (i == x + z - 1 && y != 0) {
				System.arraycopy(data, i * len, arr, 0, y);
			} else {
				System.arraycopy(data, i * len, arr, 0, len);
			}
			datas[i] = arr;
		}
		return datas;
	}

	public static byte hexDigitValue(byte c) {

		if (c >= '0' && c <= '9') {

			return (byte) (c - '0');
		}
		if (c >= 'A' && c <= 'F') {
			return (byte) (c - 'A' + 10);
		}
		if (c >= 'a' && c <= 'f') {
			return (byte) (c - 'a' + 10);
		}

		// Characters outside 0-9, A-F and a-f fall through here without an error and yield a value
		// outside 0 to 15, e.g. 'g' gives 55.
		return (byte) (c - '0');
	}

}
