/*
 * Encrypts strings with DES under a key derived once in the constructor and returns Base64 text;
 * decrypt reverses that, and the two only round-trip under the same key.
 */
package talravia.god.father.bibleesv;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    private DESKeySpec keySpec;
    private SecretKeyFactory keyFactory;
    private SecretKey key;

    /**
     * If building the key fails, the error is logged and key stays null, so every later encrypt or
     * decrypt fails inside its try and returns an empty string.
     */
    public DesCipher() {
        try {
            keySpec = new DESKeySpec(("Your secret Key phrase").getBytes("UTF8"));
            keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);
        } catch (Exception ex) {
            MyApp.logError(ex);
        }
    }

    public String encrypt(String origin) {
        try {
            byte[] originByte = origin.getBytes("UTF8");

            Cipher ciper = Cipher.getInstance("DES");
            ciper.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedPwd = ciper.doFinal(originByte);

            return Base64.encodeToString(encryptedPwd, Base64.DEFAULT);
        } catch (Exception ex) {
            MyApp.logError(ex);
            return "";
        }
    }

    public String decrypt(String encryptedPassword) {
        try {
            // Expects the Base64 text produced by encrypt; malformed input or a padding error
            // lands in the catch and yields an empty string.
            byte[] raw = Base64.decode(encryptedPassword, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] originalByte = cipher.doFinal(raw);
            String originalPassword = new String(originalByte);

            return originalPassword;
        } catch (Exception ex) {
            MyApp.logError(ex);
            return "";
        }
    }
}
