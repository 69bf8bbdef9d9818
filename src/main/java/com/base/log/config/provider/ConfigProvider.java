/*
 * Getters the analytics code reads its settings through: flags, ids, keys and endpoint URLs; no
 * behaviour defined here.
 */
package com.base.log.config.provider;

/**
 * Read side of the analytics configuration.
 */
public interface ConfigProvider {

    boolean isEncryptionEnabled();

    String getCpid();

    String getGameid();

    String getPuid();

    String getHost();

    boolean isTestMode();

    String getPrivateKey();

    String getSecondaryKey();

    String getPostUrl();

    String getTimeUrl();
}
