package com.github.cm.app.util;

import android.util.Base64;

import com.github.cm.app.AppConfig;
import com.github.cm.app.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import lib.crypto.AesUtils;
import lib.crypto.util.ByteUtils;
import lib.crypto.util.KeyUtils;

public class CryptoUtils {

    private final static String transformation = StringDecoder.decode("");
    private final static String charsetName = StringDecoder.decode("");

    private static String generateRandomKey() {
        final UUID guid = UUID.randomUUID();
        final String result = guid.toString().substring(0, 16);
        return result;
    }

    public static String decrypt(String cipherText) {
        try {
            byte[] ivAndKeyCipherTextBlob = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] iv = Arrays.copyOfRange(ivAndKeyCipherTextBlob, 0, 16);
            // bytes 16..48 hold the MAC, which is checked against the decrypted text
            byte[] encryptedKeyCipherText = Arrays.copyOfRange(ivAndKeyCipherTextBlob, 16, 48);
            byte[] cipherTextBlob = Arrays.copyOfRange(ivAndKeyCipherTextBlob, 48, ivAndKeyCipherTextBlob.length);
            byte[] plainText = AesUtils.decrypt(getSecretKey().getBytes(charsetName), iv, cipherTextBlob);

            if (plainText != null) {
                String text = new String(plainText);
                byte[] expectedMac = KeyUtils.computeMac(getSecretKey(), text);
                if (expectedMac != null && MessageDigest.isEqual(expectedMac, encryptedKeyCipherText))
                    return text;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String plainText) {
        final String strEncryptKey = generateRandomKey();
        byte[] encryptedText;

        try {
            encryptedText = AesUtils.encrypt(getSecretKey(), strEncryptKey, plainText.getBytes(charsetName));
            final byte[] strHMacInternalTest = KeyUtils.computeMac(getSecretKey(), plainText);
            final byte[] concatEncryptKeyAndhmac256 = ByteUtils.concat(strEncryptKey.getBytes(), strHMacInternalTest);
            final byte[] result = ByteUtils.concat(concatEncryptKeyAndhmac256, encryptedText);

            return new String(Base64.encode(result, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    private static String getSecretKey() {
        return AppConfig.getInstance().getAppKey();
    }
}
