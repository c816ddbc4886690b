package com.ixmevia.plugin.dev.config.license;

import com.ixmevia.interactions.ds.studio.r8.StudioLicenseProvider;
import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.LicenseKey;
import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpSoapConnection;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.dev.config.AuthenticationType;
import com.ixmevia.web.communication.BasicHttpConnection;
import com.ixmevia.web.communication.KerberosHttpConnection;
import com.ixmevia.web.communication.NtlmHttpConnection;
import com.ixmevia.web.config.annotation.IxmeviaLicenseProvider;
import com.ixmevia.web.util.PropertiesEncryptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;

/**
 * Retrieves a license for ixmevia interactions from an R8 studio server. This implementation expects the following
 * values, in cleartext or encrypted by {@link PropertiesEncryptor}, in the developmentProperties bean of the
 * application context:
 * <ul>
 *   <li>studio8.authentication - one of the following values: KERBEROS, KERBEROS_CUSTOM, NTLM, NTLM_CUSTOM, BASIC</li>
 *   <li>studio8.url - url of the R8 studio server (e.g. http://server:8081/StudioR8Runtime)</li>
 *   <li>studio8.username - the username to login with</li>
 *   <li>studio8.password - the password to login with</li>
 *   <li>studio8.domain - the domain for KERBEROS_CUSTOM and NTLM_CUSTOM authentication</li>
 * </ul>
 */
@IxmeviaLicenseProvider
@Order(20)
public class R8StudioLicenseProvider implements ILicenseProvider {

    /**
     * Connection name shared by every HTTP connection built below, whatever the authentication
     * type.
     */
    private static final String MGMT_SRV_CONN_NAME = "management-service";

    private static final Logger LOG = LoggerFactory.getLogger(R8StudioLicenseProvider.class);

    /**
     * Stays null when the R8 properties are absent or construction failed. Both interface methods
     * check it before delegating.
     */
    private StudioLicenseProvider delegate;

    /**
     * Any value can be null when developmentProperties lacks its key. Only authentication and url
     * are required. Username, password and domain are passed on as given.
     */
    @Autowired
    public R8StudioLicenseProvider(@Value("#{developmentProperties['studio8.authentication']}") String authentication,
            @Value("#{developmentProperties['studio8.url']}") String url,
            @Value("#{developmentProperties['studio8.username']}") String username,
            @Value("#{developmentProperties['studio8.password']}") String password,
            @Value("#{developmentProperties['studio8.domain']}") String domain) {

        // basic config check
        if (StringUtil.isEmpty(authentication) || StringUtil.isEmpty(url)) {
            // no R8 config present
            return;
        }

        // try to decrypt password
        password = PropertiesEncryptor.decryptValue(password);

        // create connection and provider, if fails log the error
        try {
            ISoapConnection connection;
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
            // The catch below logs that, leaving delegate null instead of failing bean creation.
            switch (AuthenticationType.valueOf(authentication)) {
                case KERBEROS:
                    // use basic run as kerberos.
                    connection = new HttpSoapConnection(new KerberosHttpConnection(MGMT_SRV_CONN_NAME, url));
                    break;
                case KERBEROS_CUSTOM:
                    // use custom credentials plus kerberos.
                    connection = new HttpSoapConnection(new KerberosHttpConnection(MGMT_SRV_CONN_NAME, url, domain, username, password));
                    break;
                // Without custom credentials NTLM uses the plain HttpConnection, not
                // NtlmHttpConnection.
                case NTLM:
                    // use basic simple run as.
                    connection = new HttpSoapConnection(new HttpConnection(MGMT_SRV_CONN_NAME, url));
                    break;
                case NTLM_CUSTOM:
                    // use custom credentials plus NTLM.
                    connection = new HttpSoapConnection(new NtlmHttpConnection(MGMT_SRV_CONN_NAME, url, domain, username, password));
                    break;
                case BASIC:
                    // use basic authentication with credentials.
                    connection = new HttpSoapConnection(new BasicHttpConnection(MGMT_SRV_CONN_NAME, url, username, password));
                    break;
                default:
                    throw new IllegalStateException("Unkown authentication type. Valid values are: "
                            + AuthenticationType.values().toString());
            }

            // Reached only when a connection was built. Any exception up to here is logged and the
            // provider then reports no license.
            delegate = StudioLicenseProvider.createWithCustomConnection(connection);
        } catch (Exception e) {
            LOG.error("Unable to create R8 studio license provider", e);
        }
    }

    @Override
    public LicenseKey getLicenseKey() throws AppException {
        // A missing or broken R8 configuration surfaces here, at first use, rather than at
        // startup.
        if (delegate == null) {
            throw new AppException("Unable to retrieve a license key from Studio R8, "
                    + "invalid connection configured? See log for details");
        }
        return delegate.getLicenseKey();
    }

    @Override
    public boolean hasLicenseKey() {
        // An unconfigured or failed setup reports no license instead of throwing.
        if (delegate == null) {
            return false;
        }
        return delegate.hasLicenseKey();
    }

}
