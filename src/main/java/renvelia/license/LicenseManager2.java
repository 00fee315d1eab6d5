/*
 * Answers edition and feature questions from the license registered with LicenseManager,
 * broadcasts edition changes to registered listeners, and reads and writes license settings as
 * EventBus properties whose names come from decode. currentEdition is the hub: it tries the
 * premium, enterprise and free tests in that order, and editionName, editionLabel and
 * getLicenseType build on it. The static cancelled flag is also read by LicenseKey2 and
 * LicenseBase, where it changes parsing, key generation and loop exit.
 */
package renvelia.license;

import java.util.Iterator;
import java.util.Vector;

import qarbon.common.event.EventBus;
import qarbon.common.util.StringUtil;

/**
 * Central license state holder with listener-based change notification.
 * Provides edition detection, feature flag checks, and settings I/O.
 */
public class LicenseManager2 {
    public static final int EDITION_FREE = 0;
    public static final int EDITION_BASIC = 2;
    public static final int EDITION_PRO = 3;
    public static final int EDITION_ENTERPRISE = 4;

    /**
     * Powers of two, so they combine in one bitmap; LicenseKey2's numeric constructor ORs
     * FLAG_REPORTS, FLAG_API and FLAG_SUPPORT into its option value.
     */
    public static final int FLAG_TRIAL = 1;
    public static final int FLAG_SUPPORT = 4;
    public static final int FLAG_REPORTS = 8;
    public static final int FLAG_API = 16;
    public static final int FLAG_SSO = 32;

    /**
     * Some levels share values (LEVEL_ALT equals LEVEL_BASIC, LEVEL_ALT_PLUS equals LEVEL_PLUS),
     * so a switch on them cannot tell such pairs apart.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_BASIC = 1;
    public static final int LEVEL_STANDARD = 2;
    public static final int LEVEL_PLUS = 3;
    public static final int LEVEL_PREMIUM = 4;
    public static final int LEVEL_ALT = 1;
    public static final int LEVEL_ALT_PLUS = 3;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_SEVEN = 7;
    public static final int LEVEL_NINE = 9;

    public static final String KEY_T = "";
    public static final String KEY_U = "";
    public static final String KEY_V = "";
    public static final String KEY_W = "";
    private static final String KEY_X = "";
    private static final String KEY_Y = "";

    private static LicenseBase currentLicense;
    private static String cachedKey;
    private static String cachedSecret;

    /**
     * Shared by all callers. editionChanged implementations must not add or remove listeners,
     * because the fail-fast iterator in notifyEditionChanged would then throw
     * ConcurrentModificationException.
     */
    static Vector listeners = new Vector();

    /** When true, notification stops after the first listener has been called. */
    public static boolean cancelled = false;

    public static void addListener(EditionListener l) {
        listeners.add(l);
    }

    public static void addEditionListener(EditionListener l) { addListener(l); }

    public static int getLicenseType() { return currentEdition(); }

    public static String getDefaultSubject() { return EventBus.getInstance().getProperty(decode(""), ""); }

    public static void removeListener(EditionListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners run in registration order on the caller's thread.
     */
    protected static void notifyEditionChanged() {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((EditionListener) it.next()).editionChanged();
            if (cancelled) break;
        }
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Premium is tested first, so a registration with both isValid and isLegacy set reports
     * EDITION_PRO. A licensed registration with neither gives EDITION_BASIC, and no active
     * registration gives EDITION_FREE.
     */
    public static int currentEdition() {
        if (isPremiumEdition()) return EDITION_PRO;
        if (isEnterpriseEdition()) return EDITION_ENTERPRISE;
        if (isFreeEdition()) return EDITION_BASIC;
        return EDITION_FREE;
    }

    public static String editionName() {
        switch (currentEdition()) {
            case EDITION_BASIC: return decode("");
            case EDITION_PRO: return decode("");
            case EDITION_ENTERPRISE: return decode("");
            default: return decode("");
        }
    }

    /**
     * For a LicenseKey2 registration, isValidFlag and isLegacy come from the 5/9 and 3/7 key
     * markers.
     */
    public static boolean isFreeEdition() {
        return isLicensed()
                && !LicenseManager.getInstance().getRegistration().isValidFlag()
                && !LicenseManager.getInstance().getRegistration().isLegacy();
    }

    public static boolean isPremiumEdition() {
        return isLicensed()
                && LicenseManager.getInstance().getRegistration().isValidFlag();
    }

    public static boolean isEnterpriseEdition() {
        return isLicensed()
                && LicenseManager.getInstance().getRegistration().isLegacy();
    }

    /** True when licensed and the registration has the admin2 flag. */
    public static boolean hasFeatureS() {
        return isLicensed()
                && LicenseManager.getInstance().getRegistration().isAdmin2();
    }

    /** True when licensed and the registration has the team2 flag. */
    public static boolean hasFeatureT() {
        return isLicensed()
                && LicenseManager.getInstance().getRegistration().isTeam2();
    }

    /**
     * A null registration counts as unlicensed; because the edition tests call this first and
     * short-circuit, they never reach a null registration.
     */
    public static boolean isLicensed() {
        LicenseBase reg = LicenseManager.getInstance().getRegistration();
        return reg != null && reg.isActive();
    }

    public static String editionLabel() {
        switch (currentEdition()) {
            case EDITION_BASIC: return decode("");
            case EDITION_PRO: return decode("");
            case EDITION_ENTERPRISE: return decode("");
            default: return decode("");
        }
    }

    public static String getSupportUrl() {
        return EventBus.getInstance().getProperty(decode(""), "");
    }

    public static String getPurchaseUrl() {
        return EventBus.getInstance().getProperty(decode(""), "");
    }

    /**
     * Unless skipCache is set, it first stores user only when the property it reads is still
     * empty, then stores secret, and returns early if cancelled is true. Otherwise it goes on to
     * write user and secret again.
     */
    public static void storeCredentials(String user, String secret, boolean skipCache) {
        if (!skipCache) {
            if (StringUtil.isEmpty(EventBus.getInstance().getProperty(decode(""), ""))) {
                EventBus.getInstance().setProperty(decode(""), user);
            }
            EventBus.getInstance().setProperty(decode(""), secret);
            if (cancelled) return;
        }
        EventBus.getInstance().setProperty(decode(""), user);
        EventBus.getInstance().setProperty(decode(""), secret);
    }

    /** XOR-based string decoder (key rotates over 5 bytes). */
    private static String decode(String input) {
        // XOR with a mask picked by position modulo 5 is its own inverse, so applying decode twice
        // restores the input; the length is unchanged.
        char[] chars = input.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0: mask = 31; break;
                case 1: mask = 55; break;
                case 2: mask = 103; break;
                case 3: mask = 12; break;
                default: mask = 54; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }
}
