/*
 * Stores SDK settings in one private SharedPreferences file and picks the typed getter or setter
 * from the runtime type of the value or default. Values under the password keys are encrypted with
 * AES-GCM before saving, and so is the password of every entry in a saved account list. The key is
 * kept in the Android Keystore. When the keystore cannot be used, passwords are not saved, and
 * reads that fail to decrypt return null.
 */
package com.common.lib.bawishutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.common.lib.bawishentity.BawishSelectPhone;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * SDK 本地存储（一个 SharedPreferences 文件）
 * 密码（下面的键和账号列表里的 password）用 Android 密钥库中的 AES 密钥加密后保存
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "bawish_sdk";
    /**
     * Only these keys are encrypted; any other String key is saved as plain text.
     */
    private static final List<String> PASSWORD_KEYS = Arrays.asList("psd", "psw_fast", "fb_psw", "google_psw");
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "bawish_sdk_password";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // The type checks come first, so a password key read with a numeric or Boolean default
        // skips decryption. Read password keys with a String or null default.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (PASSWORD_KEYS.contains(key) && sp.contains(key)) {
            return decrypt(sp.getString(key, null));
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * 按值的类型保存
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (PASSWORD_KEYS.contains(key)) {
            // When encryption fails this writes null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : encrypt(value.toString()));
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 已保存的账号列表，没有时返回 null
     */
    public static List<BawishSelectPhone> getSelectBean(Context context, String key) {
        String json = getSp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // A list that fails to parse comes back as null, the same as a missing key.
        List<BawishSelectPhone> list = FastJson.parseArray(json, BawishSelectPhone.class);
        if (list != null) {
            for (BawishSelectPhone phone : list) {
                phone.setPassword(decrypt(phone.getPassword()));
            }
        }
        return list;
    }

    public static void putSelectBean(Context context, List<BawishSelectPhone> list, String key) {
        // Round-tripping through JSON creates new objects, so encrypting their passwords leaves
        // the caller's list with plain passwords.
        List<BawishSelectPhone> saved = FastJson.parseArray(FastJson.toJson(list), BawishSelectPhone.class);
        if (saved != null) {
            for (BawishSelectPhone phone : saved) {
                phone.setPassword(encrypt(phone.getPassword()));
            }
        }
        getSp(context).edit().putString(key, FastJson.toJson(saved)).apply();
    }

    /**
     * 密钥库中的密码密钥，第一次用时生成
     */
    private static SecretKey passwordKey() throws GeneralSecurityException, IOException {
        // Keystore AES keys need API 23. Below that, encrypt and decrypt catch this exception and
        // return null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("the key store keeps AES keys from Android 6 on");
        }
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        // The key is created once and then reused by alias, so saved values stay readable across
        // app starts. If the key is gone, a new one is made and older values no longer decrypt.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // No IV is supplied, so the cipher makes a fresh one for each encryption, and encrypt
        // stores it next to the ciphertext.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * "iv:密文"（Base64）；加密不了时不保存密码，返回 null
     */
    private static String encrypt(String password) {
        // null and empty strings are saved as they are, so they round-trip unchanged.
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // Base64 output never contains a colon, so on read the colon splits the value into
            // exactly two parts.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有 "iv:密文" 形式的值是加密以前保存的密码，原样返回；解不开时返回 null
     */
    private static String decrypt(String saved) {
        // Only a value that splits into exactly two parts is treated as encrypted. null gives an
        // empty array and is returned as null.
        String[] parts = saved == null ? new String[0] : saved.split(":");
        if (parts.length != 2) {
            return saved;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length matches the GCM default used when encrypting. A wrong key, IV
            // or altered ciphertext makes doFinal throw, and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
