/*
 * Holds an algorithm name, a key and an IV as strings, set once in the constructor and exposed
 * only through getters, so an instance never changes.
 */
package net.zalvovan.m.network.crypto;

public class CipherOption {
    private String algorithm;
    private String key;
    private String iv;

    public CipherOption(String algorithm, String key, String iv) {
        // Each argument must be non-null, because new String(...) throws NullPointerException on
        // null.
        this.algorithm = new String(algorithm);
        this.key = new String(key);
        this.iv = new String(iv);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getKey() {
        return key;
    }

    public String getIV() {
        return iv;
    }
}
