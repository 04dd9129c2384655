package lib.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding.
 */
public final class AesUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AesUtils() {
    }

    /**
     * Encrypts with the key and iv given as UTF-8 text; throws IllegalStateException when the
     * key or iv does not fit AES.
     */
    public static byte[] encrypt(String key, String iv, byte[] plain) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8),
                    iv.getBytes(StandardCharsets.UTF_8)).doFinal(plain);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the plain bytes, or null when they can't be decrypted.
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] encrypted) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
