/*
 * Encrypts and decrypts with DES in CBC mode and PKCS5 padding, using one key per instance and a
 * static IV shared by all instances. The byte-array methods return null on failure; the string
 * methods wrap them with hex conversion and return an empty string on failure. Because both
 * directions use the same key and IV, getDesString(getEncString(s)) returns s.
 */
package com.zenranex.sdk;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesEncrypt {

	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static IvParameterSpec zeroIv = new IvParameterSpec(iv);

	String keyStr = "CHANGEME";// DES加密的Key，也是解密的Key

	/**
	 * Built from keyStr's bytes in the default charset; the same key serves both directions.
	 */
	public SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "DES");

	public void getKey(String strKey) {
	}

	/**
	 * 对字符串加密(方法返回一个16进制字符串)
	 */
	public String getEncString(String str) {
		try {
			// If encryption fails, byteMi is null, byte2hex throws, and the catch returns an empty
			// string.
			byte[] byteMi = getEncCode(str.getBytes());
			return byte2hex(byteMi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 对字符串解密（传入的String应是一个16进制字符串）
	 */
	public String getDesString(String str) {
		try {
			// hex2byte throws on odd length or non-hex digits; that is caught and an empty string
			// is returned.
			byte[] byteMi = hex2byte(str.getBytes());
			byte decryptedData[] = getDesCode(byteMi);
			return new String(decryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 对byte[]数组加密(方法返回加密后的byte[]数组)，失败时返回null
	 */
	public byte[] getEncCode(byte[] byteS) {
		byte[] byteFina = null;
        Cipher cipher=null;

        try {
            // A new Cipher is made on each call, so calls share no cipher state; padding rounds
            // the output up to a multiple of 8 bytes, e.g. 5 input bytes give 8 and 8 give 16.
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            //加密
            cipher.init(Cipher.ENCRYPT_MODE, key,zeroIv);
            byteFina = cipher.doFinal(byteS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteFina;
	}

	/**
	 * 对byte[]数组解密(传入加密后的byte[]数组)，失败时返回null
	 */
	public byte[] getDesCode(byte[] byteD) {
		byte[] byteFina = null;
        Cipher cipher=null;

        try {        
            //解密
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            // Throws on a wrong key, bad padding or a length that is not a multiple of 8, and then
            // null is returned.
            byteFina = cipher.doFinal(byteD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteFina;
	}

	/**
	 * 二进制转16进制字符串
	 */
	public static String byte2hex(byte[] byteS) {
		String sTemp = "";
		for (int n = 0; n < byteS.length; n++) {
			// Masking makes the byte unsigned: -1 becomes ff, and 10 becomes a, which is padded to
			// 0a.
			String stmp = (Integer.toHexString(byteS[n] & 0XFF));
			sTemp += ((stmp.length() == 1) ? ("0" + stmp) : stmp);
		}
		return sTemp.toUpperCase();
	}

	/**
	 * 16进制字符串转二进制
	 */
	public static byte[] hex2byte(byte[] byteS) {
		if (byteS.length % 2 != 0) {
			throw new IllegalArgumentException("\u957f\u5ea6\u4e0d\u662f\u5076\u6570");
		}
		byte[] byteD = new byte[byteS.length / 2];
		for (int i = 0; i < byteD.length; i++) {
			String sItem = new String(byteS, 2 * i, 2);
			// Two characters form one byte: 7F gives 127, while FF gives 255, which the cast
			// stores as -1.
			byteD[i] = (byte) Integer.parseInt(sItem, 16);
		}
		return byteD;
	}
}
