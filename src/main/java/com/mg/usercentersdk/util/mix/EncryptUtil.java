/*
 * Hashes the UTF-8 bytes of the text with MD5 and Base64-encodes the 16-byte digest without line
 * breaks, which always gives 24 characters ending in "==".
 */
package com.mg.usercentersdk.util.mix;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtil {

	/**
	 * UTF-8 字节的 MD5，再做 Base64（无换行）
	 */
	public static String encodeMd5AndBase64(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(md5, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
