/*
 * Holds the immutable connection settings PublishWorker reads when it connects: host and port for
 * the control connection, user and password for login, and whether to switch to passive mode.
 */
package qarbon.common.publish;

/**
 * The FTP account a {@link PublishWorker} uploads to.
 */
public class FtpAccount {

    private final String host;
    private final String user;
    private final String password;
    private final int port;
    /**
     * When true, the worker enters local passive mode after login.
     */
    private final boolean passive;

    public FtpAccount(String host, String user, String password, int port, boolean passive) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.passive = passive;
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public boolean isPassive() {
        return passive;
    }
}
