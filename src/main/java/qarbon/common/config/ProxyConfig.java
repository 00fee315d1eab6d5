/*
 * Keeps the HTTP proxy choice in the settings held by EventBus and mirrors it into the JVM's http
 * and https proxy system properties. The single instance reads the settings once, on the first
 * getInstance. Setters change only that instance: nothing reaches the settings or the JVM until
 * save writes every field and then applies them. install applies what was last saved.
 * Authentication only feeds getHeaderValue and is never put into system properties.
 */
package qarbon.common.config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import qarbon.common.event.EventBus;

/**
 * The user's HTTP proxy: kept in the user settings and applied to the JVM's
 * proxy system properties.
 */
public class ProxyConfig {

    public static final String ENABLED_KEY = "qarbon.proxy.enabled";

    public static final String HOST_KEY = "qarbon.proxy.host";

    public static final String PORT_KEY = "qarbon.proxy.port";

    public static final String AUTH_KEY = "qarbon.proxy.auth";

    public static final String USER_KEY = "qarbon.proxy.user";

    public static final String PASSWORD_KEY = "qarbon.proxy.password";

    private static final String[] PROTOCOLS = { "http", "https" };

    private static ProxyConfig instance;

    private boolean enabled;

    private String host;

    private int port;

    private boolean authEnabled;

    private String user;

    private String password;

    /**
     * Missing settings fall back to a disabled proxy with empty host, user and password and port
     * 0.
     */
    private ProxyConfig() {
        EventBus settings = EventBus.getInstance();
        enabled = settings.getBoolean(ENABLED_KEY, false);
        host = settings.getString(HOST_KEY, "");
        port = settings.getInt(PORT_KEY, 0);
        authEnabled = settings.getBoolean(AUTH_KEY, false);
        user = settings.getString(USER_KEY, "");
        password = settings.getString(PASSWORD_KEY, "");
    }

    /**
     * Created lazily under the class lock, so the settings are read once per JVM.
     */
    public static synchronized ProxyConfig getInstance() {
        if (instance == null) {
            instance = new ProxyConfig();
        }
        return instance;
    }

    /** Applies the saved settings to the JVM. */
    public static void install() {
        getInstance().apply();
    }

    /** Keeps the settings and applies them to the JVM. */
    public void save() {
        EventBus settings = EventBus.getInstance();
        settings.setBoolean(ENABLED_KEY, enabled);
        settings.setString(HOST_KEY, host);
        settings.setInt(PORT_KEY, port);
        settings.setBoolean(AUTH_KEY, authEnabled);
        settings.setString(USER_KEY, user);
        settings.setString(PASSWORD_KEY, password);
        apply();
    }

    private void apply() {
        // The same host and port go to both the http and the https properties. When the proxy is
        // disabled the properties are cleared rather than set to empty text, so no proxy property
        // is left set.
        for (String protocol : PROTOCOLS) {
            if (enabled) {
                System.setProperty(protocol + ".proxyHost", host);
                System.setProperty(protocol + ".proxyPort", String.valueOf(port));
            } else {
                System.clearProperty(protocol + ".proxyHost");
                System.clearProperty(protocol + ".proxyPort");
            }
        }
    }

    /** The value of a Proxy-Authorization header, or null without authentication. */
    public String getHeaderValue() {
        if (!authEnabled) {
            return null;
        }
        // The user and password are joined with a colon and Base64-encoded from UTF-8, as HTTP
        // Basic authentication requires; user "a" and password "b" give "Basic YTpi".
        String credentials = user + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isProxyEnabled() {
        return isEnabled();
    }

    public void setProxyEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
