/*
 * Encrypts and decrypts strings with AES under the app key from AppConfig, packing everything into
 * one Base64 blob: 16 IV bytes, then a MAC of the plaintext, which decrypt reads as bytes 16 to
 * 48, then the ciphertext. decrypt splits that layout, decrypts, and returns the text only when a
 * MAC recomputed from it matches the stored one. Both methods return "" on the failures they
 * catch.
 */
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

    private static String generateRandomIv() {
        final UUID guid = UUID.randomUUID();
        // The first 16 characters of a random UUID string, such as "123e4567-e89b-12", are hex
        // digits and hyphens only, so they encode to exactly 16 bytes.
        return guid.toString().substring(0, 16);
    }

    public static String decrypt(String cipherText) {
        try {
            byte[] ivAndKeyCipherTextBlob = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] iv = Arrays.copyOfRange(ivAndKeyCipherTextBlob, 0, 16);
            // bytes 16..48 hold the MAC, which is checked against the decrypted text
            byte[] mac = Arrays.copyOfRange(ivAndKeyCipherTextBlob, 16, 48);
            // For a blob shorter than 48 bytes, copyOfRange gets a start past its end and throws
            // IllegalArgumentException, which the catch turns into "".
            byte[] cipherTextBlob = Arrays.copyOfRange(ivAndKeyCipherTextBlob, 48, ivAndKeyCipherTextBlob.length);
            byte[] plainText = AesUtils.decrypt(getSecretKey().getBytes(charsetName), iv, cipherTextBlob);

            if (plainText != null) {
                String text = new String(plainText);
                byte[] expectedMac = KeyUtils.computeMac(getSecretKey(), text);
                // MessageDigest.isEqual compares the whole arrays; on a mismatch or a null MAC the
                // method falls through to "".
                if (expectedMac != null && MessageDigest.isEqual(expectedMac, mac))
                    return text;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String plainText) {
        final String iv = generateRandomIv();
        byte[] encryptedText;

        try {
            encryptedText = AesUtils.encrypt(getSecretKey(), iv, plainText.getBytes(charsetName));
            final byte[] mac = KeyUtils.computeMac(getSecretKey(), plainText);
            final byte[] ivAndMac = ByteUtils.concat(iv.getBytes(), mac);
            // The order IV, MAC, ciphertext must match the offsets decrypt reads.
            final byte[] result = ByteUtils.concat(ivAndMac, encryptedText);

            return new String(Base64.encode(result, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    private static String getSecretKey() {
        // The key is fetched from the AppConfig singleton on every call.
        return AppConfig.getInstance().getAppKey();
    }
}
