package com.ixmevia.plugin.dev.config;

/**
 * Lists the different authentication types.
 */
public enum AuthenticationType {
    /**
     * The _CUSTOM variants are separate constants, not flags on NTLM or KERBEROS.
     */
    NTLM,
    NTLM_CUSTOM,
    KERBEROS,
    KERBEROS_CUSTOM,
    BASIC
}
