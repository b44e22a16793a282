/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS7 padding through the
 * javax.crypto Cipher API. Each call builds a SecretKeySpec from the given key bytes and a new
 * Cipher instance, so no cipher state is shared between calls. desDecrypt returns null when any
 * exception occurs. desEncrypt returns null when doFinal throws, and it only prints exceptions
 * from getInstance and init.
 */
package com.iflytek.womusicplugin.imp;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/***
 * log:<br/>
 *  1, DES算法，用于系统的API接口的加密解密时使用<br/>
 * 
 */
public class DESEncrypter {
    final static String Algorithm = "DES/ECB/PKCS7Padding"; // 加密算法

    // key table, placeholder values
    private static byte[][] Des3KEY = new byte[10][24];

    /**
     *  加密function，传入参数：要加密的明文和密钥，返回加密密文
     */
    public static byte[] desEncrypt(byte[] bySrc, byte[] key) {
        // A SecretKeySpec rejects a null or empty key with IllegalArgumentException; here that
        // happens outside any try, so it reaches the caller.
        SecretKey deskey = new SecretKeySpec(key, Algorithm); // 生成密钥
        Cipher cipher = null;
        
        try {
            cipher = Cipher.getInstance(Algorithm); // 实例化负责加密/解密的Cipher工具类
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
        

        try {
            cipher.init(Cipher.ENCRYPT_MODE, deskey); // 初始化为加密模式的密码器
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        
        try {
            // Padding rounds the output up to the next multiple of 8 bytes: 10 input bytes give
            // 16, and 16 give 24.
            return cipher.doFinal(bySrc);
        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
        } catch (BadPaddingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     *  解密function，传入参数：要解密的密文和秘钥，返回解密明文
     */
    public static byte[] desDecrypt(byte[] bySrc, byte[] key){
        // A single outer catch means any failure in decryption, from the key through doFinal, ends
        // in a null return.
        try{
            SecretKey deskey = new SecretKeySpec(key, Algorithm); // 生成密钥
            Cipher cipher = null;
            
            try {
                cipher = Cipher.getInstance(Algorithm); // 实例化负责加密/解密的Cipher工具类
            } catch (java.security.NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (javax.crypto.NoSuchPaddingException e2) {
                e2.printStackTrace();
            }
            
            
            cipher.init(Cipher.DECRYPT_MODE, deskey); // 初始化为解密器
            // Padding is stripped here, so a wrong key or damaged input usually fails with
            // BadPaddingException and returns null.
            return cipher.doFinal(bySrc);  
        }catch ( Exception e) 
        {  
            e.printStackTrace();  
        }  
        
        return null;  
    }
}
