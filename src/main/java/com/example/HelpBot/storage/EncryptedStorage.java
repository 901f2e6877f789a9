/*
 * Stores strings in a private SharedPreferences file, encrypted with AES-CBC and authenticated by
 * HMAC-SHA256 over the IV and ciphertext. A random 64-byte master key is split by KeyMaterial into
 * the AES key and the MAC key. The master key is encrypted with an RSA pair held in the Android
 * KeyStore and saved in the same preferences file, so later starts can unwrap it. The singleton
 * constructor builds the key material once; if that fails, isAvailable is false and reads and
 * writes refuse to work. Each stored value is a version byte, IV, ciphertext and MAC,
 * Base64-encoded.
 */
package com.example.HelpBot.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.example.HelpBot.log.HBlogger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * 简易的加密存储工具：
 * - AES-CBC 加密 SharedPreferences 字符串
 * - HMAC-SHA256 做完整性校验
 * - 主密钥用 RSA(Android KeyStore 保护) 包裹存储在 SharedPreferences
 */
public class EncryptedStorage {

    private static final String PREFS_NAME = "helpbot_encrypted_store";

    private static final String TAG = "EncryptedStorage";

    private static final String KEY_ALIAS_RSA = "helpbot_master_key_rsa";

    private static final String PREF_KEY_WRAPPED_MASTER = "master_key_wrapped_v2";

    /**
     * First byte of every stored value; getEncryptedString rejects any other version.
     */
    private static final byte DATA_VERSION_V1 = 1;

    /**
     * Must equal AES_KEY_BYTES plus MAC_KEY_BYTES (32 + 32), because KeyMaterial slices it into
     * those two keys.
     */
    private static final int MASTER_BYTES = 64;

    private static final int AES_KEY_BYTES = 32;

    private static final int MAC_KEY_BYTES = 32;

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * One AES block; a fresh IV of this length is written after the version byte.
     */
    private static final int AES_IV_BYTES = 16;

    private static final String MAC_ALGORITHM = "HmacSHA256";

    /**
     * HMAC-SHA256 output length, stored as the trailing bytes of each value.
     */
    private static final int MAC_BYTES = 32;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile EncryptedStorage instance;

    /**
     * Null when no master key could be obtained; every read and write checks this first.
     */
    private final KeyMaterial keyMaterial;

    /**
     * Serializes clear, put, get and remove on this instance.
     */
    private final Object lock = new Object();

    private final SharedPreferences preferences;

    /**
     * preferences must be assigned before getOrCreateKeyMaterial, because loading and saving the
     * wrapped master key uses it; mode 0 is private to the app.
     */
    private EncryptedStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, 0);
        keyMaterial = getOrCreateKeyMaterial(context.getApplicationContext());
        if (keyMaterial == null) {
            HBlogger.e(TAG, "无法创建主密钥，加密存储不可用");
        }
    }

    /**
     * ORs the XOR of every byte pair so the loop always scans the whole array, whatever the
     * position of the first difference. A null input, such as a failed hmacSha256, or a length
     * mismatch gives false.
     */
    private static boolean constantTimeEquals(byte[] a, byte[] b) {
        if (a == null || b == null) return false;
        if (a.length != b.length) return false;
        int result = 0;
        for (int i = 0; i < a.length; i++) {
            result |= (a[i] ^ b[i]);
        }
        return result == 0;
    }

    /**
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static EncryptedStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (EncryptedStorage.class) {
                if (instance == null) {
                    instance = new EncryptedStorage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, which the constructor logs, if the master key is missing, not exactly 64
     * bytes, or its retrieval throws.
     */
    private KeyMaterial getOrCreateKeyMaterial(Context context) {
        try {
            byte[] master = getOrCreateMasterBytes(context);
            if (master == null || master.length != MASTER_BYTES) return null;
            return new KeyMaterial(master);
        } catch (Exception e) {
            HBlogger.e(TAG, "getOrCreateKeyMaterial 异常", e);
            return null;
        }
    }

    /**
     * If the saved value is absent, blank, or unwraps to null or to a length other than 64, a new
     * master key is generated. Values written under an earlier master key then fail the MAC check.
     * A Base64 decode error is caught below and returns null without generating a key.
     */
    private byte[] getOrCreateMasterBytes(Context context) {
        try {
            // 优先尝试使用已保存的wrapped key
            String wrappedKeyStr = preferences.getString(PREF_KEY_WRAPPED_MASTER, null);
            if (wrappedKeyStr != null && !wrappedKeyStr.trim().isEmpty()) {
                byte[] wrapped = Base64.decode(wrappedKeyStr, Base64.NO_WRAP);
                byte[] master = unwrapWithRsa(context, wrapped);
                if (master != null && master.length == MASTER_BYTES) {
                    return master;
                }
            }

            // 使用SecureRandom生成新的master key
            SecureRandom secureRandom = new SecureRandom();
            byte[] master = new byte[MASTER_BYTES];
            secureRandom.nextBytes(master);

            byte[] wrapped = wrapWithRsa(context, master);
            if (wrapped == null) return null;
            // apply writes asynchronously; the new master key is returned at once for use in this
            // session.
            preferences.edit().putString(PREF_KEY_WRAPPED_MASTER, Base64.encodeToString(wrapped, Base64.NO_WRAP)).apply();
            return master;
        } catch (Exception e) {
            HBlogger.e(TAG, "getOrCreateMasterBytes 失败", e);
            return null;
        }
    }

    private static KeyPair getOrCreateRsaKeyPair(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, here with null, before aliases can be
            // queried.
            keyStore.load(null);

            // Reuses the entry only when both the private key and the certificate's public key can
            // be read. A newly generated pair cannot unwrap a master key wrapped with the old one.
            if (keyStore.containsAlias(KEY_ALIAS_RSA)) {
                try {
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS_RSA, null);
                    Certificate cert = keyStore.getCertificate(KEY_ALIAS_RSA);
                    PublicKey publicKey = cert == null ? null : cert.getPublicKey();
                    if (privateKey != null && publicKey != null) {
                        return new KeyPair(publicKey, privateKey);
                    }
                } catch (Exception ignored) {
                    // 密钥读取失败，删除后重新生成
                    try {
                        keyStore.deleteEntry(KEY_ALIAS_RSA);
                    } catch (Exception ignored2) {
                    }
                }
            }

            // 设置证书有效期
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // Sets the validity period of the self-signed certificate that the KeyStore keeps with
            // the pair.
            end.add(Calendar.YEAR, 30); // 30年有效期
            
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ALIAS_RSA)
                    .setSubject(new X500Principal("CN=" + KEY_ALIAS_RSA))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .setKeySize(2048)
                    .build();

            // Using the AndroidKeyStore provider stores the generated pair under the alias set in
            // the spec.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpg.initialize(spec);
            return kpg.generateKeyPair();
        } catch (Exception e) {
            HBlogger.e(TAG, "getOrCreateRsaKeyPair 失败", e);
            return null;
        }
    }

    /**
     * Covers the IV as well as the ciphertext, so a change to either makes verification fail.
     * Returns null on any error, which callers treat as a mismatch or a failed write.
     */
    private static byte[] hmacSha256(SecretKeySpec macKey, byte[] iv, byte[] cipherText) {
        try {
            Mac mac = Mac.getInstance(MAC_ALGORITHM);
            mac.init(macKey);
            mac.update(iv);
            mac.update(cipherText);
            return mac.doFinal();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls getOrCreateRsaKeyPair, which may create a fresh pair if none can be read.
     */
    private static byte[] unwrapWithRsa(Context context, byte[] wrapped) {
        try {
            KeyPair kp = getOrCreateRsaKeyPair(context);
            if (kp == null || kp.getPrivate() == null) return null;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            return cipher.doFinal(wrapped);
        } catch (Exception e) {
            HBlogger.e(TAG, "unwrapWithRsa 失败", e);
            return null;
        }
    }

    /**
     * With PKCS#1 padding, 2048-bit RSA encrypts at most 256 - 11 = 245 bytes, so the 64-byte
     * master key fits in one block.
     */
    private static byte[] wrapWithRsa(Context context, byte[] plain) {
        try {
            KeyPair kp = getOrCreateRsaKeyPair(context);
            if (kp == null || kp.getPublic() == null) return null;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, kp.getPublic());
            return cipher.doFinal(plain);
        } catch (Exception e) {
            HBlogger.e(TAG, "wrapWithRsa 失败", e);
            return null;
        }
    }

    /** 清空加密存储中的所有条目（不删除 KeyStore 中的 RSA 密钥） */
    public void clear() {
        // Editor.clear is applied before the other edits in the same commit, so the put survives
        // it. If no wrapped key was stored, putString with null simply leaves the key absent.
        synchronized (lock) {
            // The wrapped master key shares this preferences file: it is written back, so values
            // stored after clear still open with it after a restart.
            preferences.edit().clear()
                    .putString(PREF_KEY_WRAPPED_MASTER, preferences.getString(PREF_KEY_WRAPPED_MASTER, null)).apply();
        }
    }

    public String getEncryptedString(String key) {
        if (keyMaterial == null) {
            HBlogger.e(TAG, "主密钥不可用，无法解密读取");
            return null;
        }
        synchronized (lock) {
            try {
                String stored = preferences.getString(key, null);
                if (stored == null) return null;
                byte[] data = Base64.decode(stored, Base64.NO_WRAP);
                // The minimum is 1 + 16 + 32 = 49 bytes; anything shorter cannot hold a version,
                // IV and MAC.
                if (data == null || data.length < 1 + AES_IV_BYTES + MAC_BYTES) {
                    HBlogger.e(TAG, "加密数据格式错误: " + key);
                    return null;
                }

                byte version = data[0];
                if (version != DATA_VERSION_V1) {
                    HBlogger.e(TAG, "加密数据版本不支持: " + version);
                    return null;
                }

                int ivOffset = 1;
                int cipherOffset = 1 + AES_IV_BYTES;
                // Example: a 5-byte plaintext pads to 16 bytes of ciphertext, for a total of 65
                // bytes; macOffset is 33 and cipherLen is 33 - 17 = 16. Exactly 49 bytes gives
                // cipherLen 0, which is rejected.
                int macOffset = data.length - MAC_BYTES;
                int cipherLen = macOffset - cipherOffset;
                if (cipherLen <= 0) return null;

                byte[] iv = new byte[AES_IV_BYTES];
                System.arraycopy(data, ivOffset, iv, 0, AES_IV_BYTES);

                byte[] cipherText = new byte[cipherLen];
                System.arraycopy(data, cipherOffset, cipherText, 0, cipherLen);

                byte[] expectedMac = new byte[MAC_BYTES];
                System.arraycopy(data, macOffset, expectedMac, 0, MAC_BYTES);

                byte[] actualMac = hmacSha256(keyMaterial.macKey, iv, cipherText);
                // The MAC is checked before decryption, so altered data is refused without being
                // decrypted.
                if (!constantTimeEquals(expectedMac, actualMac)) {
                    HBlogger.e(TAG, "解密读取失败: MAC 校验不通过: " + key);
                    return null;
                }

                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, keyMaterial.encKey, new IvParameterSpec(iv));
                // A wrong key or bad padding throws here; the catch below turns that into null.
                byte[] plain = cipher.doFinal(cipherText);
                return new String(plain, StandardCharsets.UTF_8);
            } catch (Exception e) {
                HBlogger.e(TAG, "解密读取失败: " + key, e);
                return null;
            }
        }
    }

    public boolean isAvailable() {
        return keyMaterial != null;
    }

    /**
     * A null plaintext removes the entry and returns true. The nested lock in remove is reentrant,
     * so it does not block.
     */
    public boolean putEncryptedString(String key, String plaintext) {
        if (keyMaterial == null) {
            HBlogger.e(TAG, "主密钥不可用，无法加密存储");
            return false;
        }
        synchronized (lock) {
            try {
                if (plaintext == null) {
                    remove(key);
                    return true;
                }
                byte[] plainBytes = plaintext.getBytes(StandardCharsets.UTF_8);
                byte[] iv = new byte[AES_IV_BYTES];
                // A fresh random IV for each write means the same plaintext stored twice gives
                // different values.
                new SecureRandom().nextBytes(iv);

                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, keyMaterial.encKey, new IvParameterSpec(iv));
                byte[] cipherText = cipher.doFinal(plainBytes);

                byte[] mac = hmacSha256(keyMaterial.macKey, iv, cipherText);
                if (mac == null || mac.length != MAC_BYTES) return false;

                // Layout: [version 1][IV 16][ciphertext][MAC 32], the same order that
                // getEncryptedString parses.
                byte[] combined = new byte[1 + iv.length + cipherText.length + mac.length];
                combined[0] = DATA_VERSION_V1;
                System.arraycopy(iv, 0, combined, 1, iv.length);
                System.arraycopy(cipherText, 0, combined, 1 + iv.length, cipherText.length);
                System.arraycopy(mac, 0, combined, 1 + iv.length + cipherText.length, mac.length);

                String value = Base64.encodeToString(combined, Base64.NO_WRAP);
                // apply queues the disk write asynchronously, so true means the new value is in
                // memory, not yet on disk.
                preferences.edit().putString(key, value).apply();
                return true;
            } catch (Exception e) {
                HBlogger.e(TAG, "加密存储失败: " + key, e);
                return false;
            }
        }
    }

    /**
     * Does not need key material, so it works even when isAvailable is false.
     */
    public void remove(String key) {
        synchronized (lock) {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * Holds two separate keys taken from one master key: bytes 0–31 become the AES-256 key and
     * bytes 32–63 the HMAC key. The caller guarantees the 64-byte length before construction.
     */
    public static final class KeyMaterial {

        final SecretKeySpec encKey;

        final SecretKeySpec macKey;

        private KeyMaterial(byte[] masterBytes) {
            byte[] encBytes = new byte[AES_KEY_BYTES];
            byte[] macBytes = new byte[MAC_KEY_BYTES];
            System.arraycopy(masterBytes, 0, encBytes, 0, AES_KEY_BYTES);
            System.arraycopy(masterBytes, AES_KEY_BYTES, macBytes, 0, MAC_KEY_BYTES);
            this.encKey = new SecretKeySpec(encBytes, "AES");
            this.macKey = new SecretKeySpec(macBytes, MAC_ALGORITHM);
        }
    }
}
