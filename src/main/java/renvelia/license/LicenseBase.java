/*
 * Holds a license's dates and a set of boolean feature flags, which subclasses fill in from
 * setKey, and answers expiry, remaining-day and access questions from that state. Subclasses
 * supply the key text, description, activity test and the getExpiry date. isExpired and
 * getRemainingDays read the expiry field directly, while isValid reads getExpiry(), so the two can
 * rest on different dates. Some queries also consult LicenseManager for verification and
 * LicenseManager2 for the edition name.
 */
package renvelia.license;

import java.util.Date;

import qarbon.common.util.AppDataDirs;

/**
 * Abstract license model holding its dates and feature flags.
 * Provides expiry checking and feature queries.
 */
public abstract class LicenseBase {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86400000), used to turn millisecond spans
     * into whole days.
     */
    protected long dayMillis;

    /**
     * Read by isExpired, getRemainingDays and getExpiryIfValid; it can differ from the date the
     * abstract getExpiry returns.
     */
    protected Date expiry;

    protected Date issued;

    protected boolean isValid;

    protected boolean isLegacy;

    protected boolean isOffline;

    protected boolean isFeatureA;

    protected boolean isFeatureB;

    protected boolean isFeatureC;

    protected boolean isAdmin;

    protected boolean isTeam;

    protected boolean isEnterprise;

    protected boolean isSupport;

    protected boolean isStrict;

    protected boolean isTrack;

    protected boolean isCloud;

    protected boolean isSync;

    protected boolean isExport;

    protected boolean isReport;

    protected boolean isTrial;

    protected boolean isExpiredFlag;

    protected boolean isPaid;

    protected static final int SECONDS_PER_MINUTE = 60;

    /**
     * Status codes are distinct powers of two (1, 2, 4), so several can be combined in one int
     * with bitwise OR.
     */
    public static final int STATUS_VALID = 1;
    public static final int STATUS_EXPIRED = 2;
    public static final int STATUS_LOCKED = 4;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FREE = 0;

    public static final int GRACE_DAYS = 20;

    public static final int PERIOD_DAILY = 0;
    public static final int PERIOD_WEEKLY = 1;
    public static final int PERIOD_MONTHLY = 2;
    public static final int PERIOD_YEARLY = 3;

    /**
     * Every flag starts false and stays so until a subclass sets it while parsing a key.
     */
    public LicenseBase() {
        dayMillis = 86400000;
        isValid = false;
        isLegacy = false;
        isOffline = false;
        isFeatureA = false;
        isFeatureB = false;
        isFeatureC = false;
        isAdmin = false;
        isTeam = false;
        isEnterprise = false;
        isSupport = false;
        isTrack = false;
        isStrict = false;
        isCloud = false;
        isSync = false;
        isExport = false;
        isReport = false;
        isTrial = false;
        isExpiredFlag = false;
        isPaid = false;
    }

    /**
     * Runs the flag-clearing constructor first so that flags set by setKey are not overwritten
     * afterwards.
     */
    public LicenseBase(String key) {
        this();
        setKey(key);
    }

    public abstract void setKey(String key);

    public abstract String getKey();

    public abstract String getCode();

    public abstract String getDescription();

    public abstract boolean isActive();

    public abstract Date getExpiry();

    public Date getExpiryIfValid() {
        if (isActive()) {
            return expiry;
        }

        return null;
    }

    public Date getIssued() {
        return issued;
    }

    /**
     * An inactive license counts as expired whatever its dates; for an active one, a null expiry
     * field makes Date.after throw NullPointerException.
     */
    public boolean isExpired() {
        Date exp = expiry;
        Date today = new Date();

        if (isActive()) {
            boolean isExpired = today.after(exp);
            return isExpired;
        } else {
            return true;
        }
    }

    public boolean isValidFlag() {
        return isValid;
    }

    /**
     * Unlike isExpired, this uses the subclass date from getExpiry and treats a null date as no
     * time limit, so an active license without that date stays valid.
     */
    public boolean isValid() { return isActive() && (getExpiry() == null || !new Date().after(getExpiry())); }

    public boolean canActivate() { return !isExpired(); }

    /**
     * Also requires the LicenseManager singleton to report the installation as verified.
     */
    public boolean isActivated() { return isValid() && LicenseManager.getInstance().isVerified(); }

    public Date getExpiryDate() { return getExpiry(); }

    public String getLicensee() { return getDescription(); }

    /**
     * The edition name comes from the license registered with LicenseManager, not necessarily from
     * this object.
     */
    public String getProduct() { return LicenseManager2.editionName(); }

    public boolean isLegacy() {
        return isLegacy;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public boolean isFeatureA() {
        return isFeatureA;
    }

    /**
     * The unsuffixed getters from here to isTrack read fields with other names (isAdmin returns
     * isFeatureC, isTeam isStrict, isEnterprise isCloud, isSupport isSync, isTrack isExport),
     * while the 2-suffixed getters return the same-named fields that key parsing sets.
     */
    public boolean isAdmin() {
        return isFeatureC;
    }

    public boolean isTeam() {
        return isStrict;
    }

    public boolean isEnterprise() {
        return isCloud;
    }

    public boolean isSupport() {
        return isSync;
    }

    public boolean isTrack() {
        return isExport;
    }

    public boolean isReport() {
        return isReport;
    }

    public boolean isAdmin2() {
        return isAdmin;
    }

    public boolean isTeam2() {
        return isTeam;
    }

    public boolean isEnterprise2() {
        return isEnterprise;
    }

    public boolean isSupport2() {
        return isSupport;
    }

    public boolean isTrack2() {
        return isTrack;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public boolean isExpiredFlag() {
        return isExpiredFlag;
    }

    public boolean isPaid() {
        return isPaid;
    }

    /**
     * Grants full access when the isTrack2 flag is set, or when the flag tied to the running
     * platform is set: isSupport2 on Linux or Unix, isAdmin2 on Windows, isTeam2 on macOS and
     * isEnterprise2 on Unix; otherwise false.
     */
    public boolean hasFullAccess() {
        if (isTrack2()) {
            return true;
        }

        if (AppDataDirs.isLinux() && isSupport2()) {
            return true;
        }

        if (AppDataDirs.isWindows() && isAdmin2()) {
            return true;
        }

        if (AppDataDirs.isMacOs() && isTeam2()) {
            return true;
        }

        if (AppDataDirs.isUnix() && isEnterprise2()) {
            return true;
        }

        if (AppDataDirs.isLinux() || AppDataDirs.isUnix()) {
            if (isSupport2()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Gives -1 when expired or inactive; otherwise whole days left, truncated, so 36 hours left
     * gives 1 and under 24 hours gives 0.
     */
    public int getRemainingDays() {
        if (isExpired()) {
            return -1;
        }

        Date expiry = this.expiry;
        Date today = new Date();
        long remainingMillis = expiry.getTime() - today.getTime();

        int remainingDays = (int) (remainingMillis / dayMillis);
        return remainingDays;
    }

    /**
     * Sleeps in one-second steps; the counter never changes, so the loop ends only when a sleep is
     * interrupted while LicenseManager2.cancelled is true, and an interruption with cancelled
     * false just resumes sleeping.
     */
    public static void main(String[] args) {
        int i = 22334;
        while (i < 22336) {
            try {
                Thread.sleep(1000);
                continue;
            } catch (Exception e) {
                if (!LicenseManager2.cancelled) {
                    continue;
                }
            }
            break;
        }
    }
}
