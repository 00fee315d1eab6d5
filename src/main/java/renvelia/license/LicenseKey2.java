/*
 * Turns a license key string into LicenseBase state and, through its numeric constructors, builds
 * such strings. Parsing checks the TextUtils checksum wrapper, removes five inserted characters
 * from the longer forms with stripMarks, decodes the rest with StringCipher, checks and removes
 * two marker digits, then reads a 13-digit creation time, a 4-digit day count and one or two
 * option digits into dates and flags. Generation writes the same fields in that order, inserts the
 * markers, interleaves a 5-character client id with mixKey and wraps the result.
 * LicenseManager2.cancelled switches several branches on both paths.
 */
package renvelia.license;

import java.util.Date;

import renvelia.diagram.TextUtils;

/**
 * License key that is either parsed from its text form or generated from
 * its day count, client id and feature flags.
 */
public class LicenseKey2 extends LicenseBase {
    /**
     * validKey, validFormat and validLength together decide isActive; setKey and applyKey set all
     * three true up front and then clear one on failure.
     */
    boolean validKey;

    boolean validFormat;

    boolean validChecksum;

    boolean validLength;

    /**
     * Marker digits: 5 and 9 mark a key that sets isValid, 3 and 7 one that sets isLegacy.
     */
    int markerA = 5;

    int markerB = 9;

    int markerC = 3;

    int markerD = 7;

    String key;

    /**
     * Digits from StringCipher.decodeDigits, with the marker digits removed when present;
     * isKeyWeak reads its index 17.
     */
    String decodedKey;

    /**
     * Returned by getExpiry; only setKey assigns it, and applyKey leaves it untouched.
     */
    Date expiryDate;

    private int reserved;

    /**
     * Only this constructor and the String one set isStrict, which backs LicenseBase.isTeam(); the
     * numeric constructors do not call this() and leave it false.
     */
    public LicenseKey2() {
        validKey = false;
        validFormat = false;
        validLength = false;
        isStrict = true;
    }

    public LicenseKey2(String keyCode) {
        this();
        setKey(keyCode);
        isStrict = true;
    }

    /**
     * Keys of 26 or 28 characters go to applyKey, and lengths 20, 25 and 27 are parsed here. Null
     * or any other length stores the text and leaves validKey false, so the key is inactive. A
     * non-digit makes new Integer throw NumberFormatException and a too-short decoded string makes
     * substring throw; neither is caught.
     */
    public void setKey(String keyCode) {
        boolean cancelled = LicenseManager2.cancelled;
        if (keyCode != null && (keyCode.length() == 26 || keyCode.length() == 28)) {
            applyKey(keyCode);
            return;
        }

        key = keyCode;
        validKey = true;
        validFormat = true;
        validLength = true;

        if (keyCode != null && (keyCode.length() == 20 || keyCode.length() == 25 || keyCode.length() == 27)) {
            // Drops the first and last characters; the key passes only if re-wrapping that
            // interior with TextUtils.wrapWithChecksum reproduces the whole key.
            String tempKey = keyCode.substring(1, keyCode.length() - 1);
            if (!TextUtils.wrapWithChecksum(tempKey).equals(keyCode)) {
                validFormat = false;

                return;
            }

            if (keyCode.length() == 25 || keyCode.length() == 27) {
                // Only the 25- and 27-character forms carry the five characters mixKey inserted,
                // so a 20-character key is decoded as it is.
                tempKey = stripMarks(tempKey);
            }

            decodedKey = StringCipher.decodeDigits(tempKey);

            // a 20 digit key carries the edition markers at positions 2 and 10
            if (decodedKey.length() == 20) {
                int flagHi = new Integer(decodedKey.substring(2, 3));
                int flagLo = new Integer(decodedKey.substring(10, 11));
                // With cancelled false, 5/9 sets isValid and skips the legacy test, 3/7 sets
                // isLegacy, and any other pair rejects the format. With cancelled true every pair
                // ends rejected, after 5/9 has set isValid or 3/7 has set isLegacy.
                markers: {
                    if (flagHi == markerA && flagLo == markerB) {
                        isValid = true;
                        if (!cancelled) {
                            break markers;
                        }
                    }
                    if (flagHi != markerC || flagLo != markerD) {
                        validFormat = false;

                        return;
                    }
                    isLegacy = true;
                    if (cancelled) {
                        validFormat = false;

                        return;
                    }
                }

                // Keeps characters 0–1, 3–9 and 11 onward, so 20 digits become 18 and the time
                // digits are contiguous from index 0.
                decodedKey = new StringBuffer()
                        .append(decodedKey.substring(0, 2))
                        .append(decodedKey.substring(3, 10))
                        .append(decodedKey.substring(11, decodedKey.length()))
                        .toString();
            }

            // the first 13 digits are the creation time, split into 5 + 5 + 3 digits
            int timeHigh = new Integer(decodedKey.substring(0, 5));
            int timeMid = new Integer(decodedKey.substring(5, 10));
            // Each part fits an int, and the multipliers restore place value: 12345, 67890 and 123
            // give 12345 × 100000000 + 67890 × 1000 + 123 = 1234567890123 ms.
            long originMillis = new Integer(decodedKey.substring(10, 13)).intValue() + timeMid * 1000L + timeHigh * 100000000L;
            // Digits 13–16 are a day count to which one is added: 0030 ends the period 31 days
            // after creation.
            long durationMillis = (new Long(decodedKey.substring(13, 17)) + 1L) * 24L * 3600000L;
            expiryDate = new Date(originMillis + durationMillis);
            // The expiry field used by isExpired and getRemainingDays is fixed at 61 days after
            // creation, whatever the day count says.
            long graceMillis = 61L * dayMillis;
            expiry = new Date(originMillis + graceMillis);
            issued = new Date(originMillis);

            // One option digit, 0 to 9, read as bits: 2 sets isFeatureA, 4 together with 1 also
            // sets isFeatureA, and 8 sets isAdmin.
            int options = new Integer(decodedKey.substring(17, 18));
            if ((options & 2) != 0) {
                isFeatureA = true;
            }
            // One digit never reaches 16, so isTeam stays false here and isSupport is set unless
            // bit 8 is set with cancelled false; with cancelled false, 9 gives isAdmin only and 6
            // gives isFeatureA and isSupport.
            optionFlags: {
                if ((options & 8) != 0) {
                    isAdmin = true;
                    if (!cancelled) {
                        break optionFlags;
                    }
                }
                if ((options & 16) != 0) {
                    isTeam = true;
                    if (cancelled) {
                        isSupport = true;
                    }
                } else {
                    isSupport = true;
                }
            }
            if ((options & 4) != 0 && (options & 1) != 0) {
                isFeatureA = true;
            }

            return;
        }

        // Reached for null or an unsupported length; key and the other two flags were already set
        // above.
        validKey = false;
    }

    /**
     * Parses 25- to 28-character keys in setKey's layout, always through stripMarks, but fills
     * only the expiry field: expiryDate and issued keep their earlier values and the day-count
     * digits are not read. setKey forwards only 26 and 28 here.
     */
    public void applyKey(String keyCode) {
        boolean cancelled = LicenseManager2.cancelled;

        key = keyCode;
        validKey = true;
        validFormat = true;
        validLength = true;

        if (keyCode != null && (keyCode.length() == 25 || keyCode.length() == 26 || keyCode.length() == 27 || keyCode.length() == 28)) {
            String tempKey = keyCode.substring(1, keyCode.length() - 1);
            if (!TextUtils.wrapWithChecksum(tempKey).equals(keyCode)) {
                validFormat = false;

                return;
            }

            if (keyCode.length() == 25 || keyCode.length() == 27 || keyCode.length() == 26 || keyCode.length() == 28) {
                tempKey = stripMarks(tempKey);
            }

            decodedKey = StringCipher.decodeDigits(tempKey);

            // the edition markers sit at positions 2 and 10
            if (decodedKey.length() == 20 || decodedKey.length() == 21) {
                int flagHi = new Integer(decodedKey.substring(2, 3));
                int flagLo = new Integer(decodedKey.substring(10, 11));
                markers: {
                    if (flagHi == markerA && flagLo == markerB) {
                        isValid = true;
                        if (!cancelled) {
                            break markers;
                        }
                    }
                    if (flagHi != markerC || flagLo != markerD) {
                        validFormat = false;

                        return;
                    }
                    isLegacy = true;
                    if (cancelled) {
                        validFormat = false;

                        return;
                    }
                }

                decodedKey = new StringBuffer()
                        .append(decodedKey.substring(0, 2))
                        .append(decodedKey.substring(3, 10))
                        .append(decodedKey.substring(11, decodedKey.length()))
                        .toString();
            }

            int timeHigh = new Integer(decodedKey.substring(0, 5));
            int timeMid = new Integer(decodedKey.substring(5, 10));
            long originMillis = new Integer(decodedKey.substring(10, 13)).intValue() + timeMid * 1000L + timeHigh * 100000000L;
            long graceMillis = 61L * dayMillis;
            expiry = new Date(originMillis + graceMillis);

            // 25 and 27 character keys carry one option digit, the others two
            int options;
            // With cancelled true the two-digit read always runs and overwrites the one-digit
            // value.
            optionDigits: {
                if (keyCode.length() == 25 || keyCode.length() == 27) {
                    options = new Integer(decodedKey.substring(17, 18));
                    if (!cancelled) {
                        break optionDigits;
                    }
                }
                options = new Integer(decodedKey.substring(17, 19));
            }

            if ((options & 2) != 0) {
                isFeatureA = true;
            }
            // Two digits give 0 to 99, so bit 16 can be set: with cancelled false, 24 (16 + 8)
            // sets isAdmin and stops, and 18 (16 + 2) sets isFeatureA and isTeam.
            optionFlags: {
                if ((options & 8) != 0) {
                    isAdmin = true;
                    if (!cancelled) {
                        break optionFlags;
                    }
                }
                if ((options & 16) != 0) {
                    isTeam = true;
                    if (cancelled) {
                        isSupport = true;
                    }
                } else {
                    isSupport = true;
                }
            }
            if ((options & 4) != 0 && (options & 1) != 0) {
                isFeatureA = true;
            }

            return;
        }

        validKey = false;
    }

    /**
     * A null key yields an empty string instead of null.
     */
    public String getCode() {
        if (key == null) {
            return "";
        }
        return key;
    }

    public String getDescription() {
        return getCode();
    }

    /**
     * Reads the selector digit at index 17 of the full key and returns the five characters at
     * computed positions. Each formula is stripMarks' formula plus one, because stripMarks works
     * on the key without its first character, so these are the characters stripMarks removes. Keys
     * under 22 characters give an empty string, and a non-digit selector throws
     * NumberFormatException.
     */
    public String getKey() {
        if (key != null && key.length() >= 22) {
            String sNDigit = new StringBuffer()
                    .append("")
                    .append(key.charAt(17))
                    .toString();

            int nDigit = new Integer(sNDigit);
            int nIndex1 = nDigit * 7 % 3 + 2;
            int nIndex2 = nDigit * 11 % 4 + 5;
            int nIndex3 = nDigit * 13 % 4 + 9;
            int nIndex4 = nDigit * 17 % 4 + 13;
            int nIndex5 = nDigit * 19 % 4 + 19;

            String s = new StringBuffer()
                    .append("")
                    .append(key.charAt(nIndex1))
                    .append(key.charAt(nIndex2))
                    .append(key.charAt(nIndex3))
                    .append(key.charAt(nIndex4))
                    .append(key.charAt(nIndex5))
                    .toString();
            return s;
        }

        return "";
    }

    public String getDecoded() {
        return decodedKey;
    }

    /**
     * Depends only on the three validity flags, not on any date.
     */
    public boolean isActive() {
        return (validKey
                &&
                validFormat)
                && validLength;
    }

    /**
     * After marker removal index 17 is the first option digit, so any nonzero option value counts;
     * inactive keys return false without reading decodedKey.
     */
    public boolean isKeyWeak() {
        if (!isActive()) {
            return false;
        } else {
            return decodedKey.charAt(17) != '0';
        }
    }

    public boolean isValidFormat() {
        return TextUtils.isFixedLength(key);
    }

    /**
     * Null unless setKey's parsing branch has assigned it.
     */
    public Date getExpiry() {
        return expiryDate;
    }

    /**
     * Interleaves the five characters of str2 into str1 at cut points chosen by the digit
     * str1[12], encoding each run of str1 with StringCipher.encodeDigits and leaving the selector
     * digit unencoded. Each later cut drops by one per character already inserted (nIndex2 - 1,
     * nIndex3 - 2, …) so it indexes str1 rather than the output. For selector 3 the formulas give
     * 1, 5, 11, 15 and 19, the same values stripMarks computes.
     */
    public String mixKey(String str1, String str2) {
        int nDigit = new Integer(
                new StringBuffer()
                        .append("")
                        .append(str1.charAt(12))
                        .toString()
        ).intValue();

        int nIndex1 = nDigit * 7 % 3 + 1;
        int nIndex2 = nDigit * 11 % 4 + 4;
        int nIndex3 = nDigit * 13 % 4 + 8;
        int nIndex4 = nDigit * 17 % 4 + 12;
        int nIndex5 = nDigit * 19 % 4 + 18;

        String s = new StringBuffer()
                .append(StringCipher.encodeDigits(str1.substring(0, nIndex1)))
                .append(str2.charAt(0))
                .append(StringCipher.encodeDigits(str1.substring(nIndex1, nIndex2 - 1)))
                .append(str2.charAt(1))
                .append(StringCipher.encodeDigits(str1.substring(nIndex2 - 1, nIndex3 - 2)))
                .append(str2.charAt(2))
                .append(StringCipher.encodeDigits(str1.substring(nIndex3 - 2, nIndex4 - 3)))
                .append(str2.charAt(3))
                .append(StringCipher.encodeDigits(str1.substring(nIndex4 - 3, 12)))
                .append(str1.charAt(12))
                .append(StringCipher.encodeDigits(str1.substring(13, nIndex5 - 4)))
                .append(str2.charAt(4))
                .append(StringCipher.encodeDigits(str1.substring(nIndex5 - 4, str1.length())))
                .toString();
        return s;
    }

    /**
     * Removes the character at each of five positions computed from the digit at index 16. The
     * ranges 1–3, 4–7, 8–11, 12–15 and 18–21 do not overlap, so the positions ascend and the input
     * must hold at least 22 characters. Index 16 lies between the fourth and fifth ranges, so the
     * selector itself is kept.
     */
    public String stripMarks(String str) {
        int nDigit = new Integer(
                new StringBuffer()
                        .append("")
                        .append(str.charAt(16))
                        .toString()
        ).intValue();

        int nIndex1 = nDigit * 7 % 3 + 1;
        int nIndex2 = nDigit * 11 % 4 + 4;
        int nIndex3 = nDigit * 13 % 4 + 8;
        int nIndex4 = nDigit * 17 % 4 + 12;
        int nIndex5 = nDigit * 19 % 4 + 18;

        String s = new StringBuffer()
                .append(str.substring(0, nIndex1))
                .append(str.substring(nIndex1 + 1, nIndex2))
                .append(str.substring(nIndex2 + 1, nIndex3))
                .append(str.substring(nIndex3 + 1, nIndex4))
                .append(str.substring(nIndex4 + 1, nIndex5))
                .append(str.substring(nIndex5 + 1, str.length()))
                .toString();
        return s;
    }

    /**
     * Passes its arguments on by position: legacy fills noCustomer, trial fills offline, offline
     * fills paid, and the last argument is false.
     */
    public LicenseKey2(int days, int registrationId, int params, boolean legacy, boolean trial, boolean offline) {
        this(days, registrationId, params, legacy, trial, offline, false);
    }

    /**
     * Builds the option bitmap: LEVEL_BASIC adds FLAG_REPORTS (8), plus FLAG_API (16) when
     * cancelled is true; LEVEL_STANDARD adds FLAG_API; any other level adds nothing. offline adds
     * FLAG_SUPPORT (4) and noCustomer adds 2, so LEVEL_BASIC with both gives 8 + 4 + 2 = 14. paid
     * then selects the 5/9 markers and legacy the 3/7 markers.
     */
    public LicenseKey2(int days, int clientID, int features, boolean noCustomer, boolean offline, boolean paid, boolean legacy) {
        int featureBitmap;
        featureBitmap = 0;

        switch (features) {
            case LicenseManager2.LEVEL_BASIC:
                featureBitmap |= LicenseManager2.FLAG_REPORTS;

                if (LicenseManager2.cancelled) {
                    featureBitmap |= LicenseManager2.FLAG_API;
                }

                break;
            case LicenseManager2.LEVEL_STANDARD:
                featureBitmap |= LicenseManager2.FLAG_API;

                break;
        }

        if (offline) {
            featureBitmap |= LicenseManager2.FLAG_SUPPORT;
        }

        if (noCustomer) {
            featureBitmap |= 2;
        }

        generateKeyWithOptions(days, clientID, featureBitmap, paid, legacy);
    }

    /**
     * Passes paid as the 5/9 marker choice and never adds the 3/7 markers.
     */
    public void generateKey(int days, int seats, int licenseType, boolean paid) {
        generateKeyWithOptions(days, seats, licenseType, paid, false);
    }

    /**
     * Writes 13 time digits, 4 day digits and params in decimal into key: one digit below 10 and
     * two from 10 to 99, the option widths applyKey reads. It then adds markers, mixes in the
     * client id and wraps the result. No validity flag or date is set, so the object stays
     * inactive unless setKey is later called.
     */
    public void generateKeyWithOptions(int expiryOffset, int registrationId, int params, boolean legacy, boolean trial) {
        String timeString20;
        String clientIdString = StringCipher.padTo(
                new StringBuffer()
                        .append("")
                        .append(registrationId)
                        .toString()
                , 5);

        Date currentDate = new Date();

        //current time in milliseconds, padded to 13 digits
        timeString20 = StringCipher.padTo(
                new StringBuffer()
                        .append("")
                        .append(currentDate.getTime())
                        .toString()
                , 13);

        //append expiryOffset padded to 4 digits
        key = timeString20;
        key += StringCipher.padTo(
                new StringBuffer()
                        .append("")
                        .append(expiryOffset)
                        .toString()
                , 4);

        //add the feature flags
        key += ""
                + params;

        // Markers go to index 2 and, after seven more characters, index 10, the positions setKey
        // and applyKey read. With cancelled true the code falls through, and when trial is also
        // set the 3/7 pair is inserted as well.
        if (legacy) {
            //insert the first pair of markers
            String markerAString = new Integer(markerA).toString();
            String markerBString = new Integer(markerB).toString();

            key = new StringBuffer()
                    .append(key.substring(0, 2))
                    .append(markerAString)
                    .append(key.substring(2, 9))
                    .append(markerBString)
                    .append(key.substring(9, key.length()))
                    .toString();

            if (!LicenseManager2.cancelled) {
                //and mix it with the clientId
                key = mixKey(key, clientIdString);

                key = TextUtils.wrapWithChecksum(key);

                return;
            }
        }

        if (trial) {
            //insert the second pair of markers
            String markerCString = new Integer(markerC).toString();
            String markerDString = new Integer(markerD).toString();

            key = new StringBuffer()
                    .append(key.substring(0, 2))
                    .append(markerCString)
                    .append(key.substring(2, 9))
                    .append(markerDString)
                    .append(key.substring(9, key.length()))
                    .toString();
        }

        //and mix it with the clientId
        key = mixKey(key, clientIdString);

        key = TextUtils.wrapWithChecksum(key);
    }

    /**
     * Delegates with paid set to false.
     */
    public LicenseKey2(int days, int sequenceNumber, boolean noExpiry) {
        this(days, sequenceNumber, noExpiry, false);
    }

    /**
     * Builds a key with option value 1, adding the 5/9 markers when paid is true.
     */
    public LicenseKey2(int days, int sequenceNumber, boolean team, boolean paid) {
        generateKey(days, sequenceNumber, 1, paid);
    }
}
