/*
 * Encrypts a string with an RSA public key supplied as Base64 text and returns Base64 ciphertext.
 * Any failure, such as a bad key or input that is too long, is printed and returns null instead of
 * throwing.
 */
package com.tornero.ccavenue;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {

	public static String encrypt(String text, String key){
		try {
			String cipherTxt = null;
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The key string is Base64-decoded and read as an X.509 SubjectPublicKeyInfo public
			// key.
			KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
			PublicKey publicKey = keyFactory.generatePublic(keySpec);
			// PKCS#1 v1.5 padding caps the UTF-8 input at the key length in bytes minus 11. Longer
			// text makes doFinal throw, and the method then returns null.
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedBytes = cipher.doFinal(text.getBytes("UTF-8"));
			cipherTxt = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
			return cipherTxt;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

}
