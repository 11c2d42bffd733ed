/*
 * Lets code written for Android's AndroidKeyStore run on the JVM. It registers a JCA provider of
 * that name whose KeyStore type and AES key generator map to the two nested classes. The generator
 * makes a real AES key through SunJCE and keeps it in the static key field. The store then reports
 * that key as its single entry under any alias, so code that generates a key and later loads it
 * back gets the same key. Every other store operation does nothing.
 */
package com.landenia.sdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** The device's "AndroidKeyStore", which the JVM lacks: one AES key, made by the first generateKey, kept in memory. */
public final class TestKeyStore extends Provider {
    /**
     * Static, so it outlives providers and tests: a key made in one test is still returned in the
     * next until generateKey runs again.
     */
    private static SecretKey key;

    public TestKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory key store for the tests");
        // The JCA builds these classes by reflection from the names given here, which is why they
        // are public with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static final class Generator extends KeyGeneratorSpi {
        /**
         * Init arguments, including any key parameter spec, are ignored; every key is AES at
         * SunJCE's default size.
         */
        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps this lookup from resolving back to this provider's own AES
                // entry.
                key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        /**
         * Any alias matches once a key exists; before that the store looks empty.
         */
        @Override public boolean engineContainsAlias(String alias) { return key != null; }
        @Override public Key engineGetKey(String alias, char[] password) { return key; }
        @Override public boolean engineIsKeyEntry(String alias) { return key != null; }
        @Override public int engineSize() { return key == null ? 0 : 1; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Entries written by callers are dropped; only generateKey changes what the store holds.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { }
        @Override public Enumeration<String> engineAliases() { return Collections.emptyEnumeration(); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
    }
}
