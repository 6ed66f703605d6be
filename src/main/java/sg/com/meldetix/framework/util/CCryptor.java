/*
 * Encrypts and decrypts text for the whole process through one lazily created instance. That
 * instance builds a single AES key and IV setup from fixed strings. encrypt turns UTF-8 text into
 * Base64 ciphertext and decrypt reverses it. Both swallow every exception and return null instead,
 * so callers must treat null as failure.
 */
package sg.com.meldetix.framework.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CCryptor {
    
    private static CCryptor cryptor;
 
    /**
     * Secret key 
     */
    private String key = "KEY_PLACEHOLDER_";
     
    /**
     * 16 byte length of ivBytes
     */
    private String iv = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
 
    private AES256Cipher cipher;
    
    private CCryptor() {
        cipher = new AES256Cipher(key, iv);
    }
    
    /**
     * Created on the first call and reused for every later call.
     */
    public static CCryptor getInstance() {
    	if (cryptor == null) {
    		cryptor = new CCryptor();
    	}
    	return cryptor;
    }
    
    /**
     * Null when plainText is null or the cipher cannot be set up.
     */
    public String encrypt(String plainText) {
    	String encrypted = null;
        try {
			encrypted = cipher.aesEncode(plainText);
		} catch (Exception e) {}
        return encrypted;
    }
    
    /**
     * Null for null or non-Base64 input, or for ciphertext that fails the padding check, such as
     * text encrypted under another key.
     */
    public String decrypt(String encryptedText) {
    	String plainText = null;
        try {
        	plainText = cipher.aesDecode(encryptedText);
		} catch (Exception e) {}
        return plainText;
    }
 
    /**
     * Actual encryption and decryption class
     */
    private class AES256Cipher {
        // encryption
        private AlgorithmParameterSpec ivSpec;
        private SecretKeySpec newKey;
       
        // string to byte
        private byte[] ivBytes;
        private byte[] keyBytes;
        /**
         * AES takes only 16, 24 or 32 key bytes and CBC needs a 16-byte IV; other lengths make
         * cipher.init throw, so encrypt and decrypt return null.
         */
        public AES256Cipher(String key, String iv) {
            try {
                // UTF-8 support is guaranteed by Java, so the empty catch is not reached in
                // practice.
                this.ivBytes = iv.getBytes("UTF-8");
                this.keyBytes = key.getBytes("UTF-8");
                this.ivSpec = new IvParameterSpec(ivBytes);
                this.newKey = new SecretKeySpec(keyBytes, "AES");
            } catch (UnsupportedEncodingException e) {
 
            }
        }
 
        public String aesEncode(String str) throws UnsupportedEncodingException,
                NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, InvalidAlgorithmParameterException,
                IllegalBlockSizeException, BadPaddingException {
            byte[] input = str.getBytes("UTF-8");
            // A fresh Cipher per call keeps calls independent, since a Cipher holds state between
            // init and doFinal.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            // PKCS5 pads to whole 16-byte blocks: a 5-byte input gives 16 bytes and 24 Base64
            // characters; a 16-byte input gives 32 bytes and 44 characters.
            byte[] encrypted = cipher.doFinal(input);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }
 
        public String aesDecode(String str) throws UnsupportedEncodingException,
                NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, InvalidAlgorithmParameterException,
                IllegalBlockSizeException, BadPaddingException {
            // DEFAULT decoding also accepts unwrapped text, so it reads the NO_WRAP output of
            // aesEncode.
            byte[] input = Base64.decode(str, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            return new String(cipher.doFinal(input), "UTF-8");
        }
    }
}
