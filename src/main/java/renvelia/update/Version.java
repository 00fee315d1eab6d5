package renvelia.update;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * The representation of this product's version identifier.
 */
public class Version implements Comparable {
    private int major; // the major version number
    private int minor; // the minor version number
    private int patch; // the patch version number
    private boolean hasBuild; // does this version have an applied build
    private int build; // the build number

    /** Creates a version from its parts. */
    public Version(int originalMajor, int featureMinor, int bugfixPatch,
            boolean hasBuild, int buildNumber) {
        this.major = originalMajor;
        this.minor = featureMinor;
        this.patch = bugfixPatch;
        this.hasBuild = hasBuild;
        this.build = buildNumber;
    }

    /** Factory for creating a version using a given build number. */
    public static Version parseWithBuild(String aVersion, int buildNumber,
            boolean isBuilt) throws NumberFormatException, ParseException {
        StringTokenizer tokens = new StringTokenizer(aVersion, "");
        int originalMajor = Integer.parseInt(tokens.nextToken());
        int featureMinor = Integer.parseInt(tokens.nextToken());
        int bugfixPatch = Integer.parseInt(tokens.nextToken());
        return new Version(originalMajor, featureMinor, bugfixPatch, isBuilt,
                buildNumber);
    }

    /** Factory for creating a version with an optionally-supplied build number. */
    public static Version parse(String aVersion) throws NumberFormatException,
            ParseException {
        StringTokenizer tokens = new StringTokenizer(aVersion, "");
        int originalMajor = Integer.parseInt(tokens.nextToken());
        int featureMinor = Integer.parseInt(tokens.nextToken());
        int bugfixPatch = Integer.parseInt(tokens.nextToken());
        int buildNumber = 0;
        boolean isBuilt = false;
        if (tokens.hasMoreTokens()) {
            if (!tokens.nextToken().equals(decode("")))
                throw new ParseException(decode(""),
                        0);
            isBuilt = true;
            String build = tokens.nextToken();
            if (build != null) {
                if (build.length() > 0 && !Character.isDigit(build.charAt(0)))
                    if (build.length() > 1)
                        build = build.substring(1);
                buildNumber = Integer.parseInt(build);
            }
        }
        return new Version(originalMajor, featureMinor, bugfixPatch, isBuilt,
                buildNumber);
    }

    /** @return integer as the major (or original) version. */
    public int getMajor() {
        return this.major;
    }

    /** @return integer as the minor (or feature) version. */
    public int getMinor() {
        return this.minor;
    }

    /** @return integer as the patch (or bugfix) version. */
    public int getPatch() {
        return this.patch;
    }

    /** @return boolean as whether this version has a build (default false). */
    public boolean hasBuild() {
        return this.hasBuild;
    }

    /** @return integer as the build number for this version. */
    public int getBuild() {
        return this.build;
    }

    /** Fully-populated toString for this version. */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(major);
        buffer.append("");
        buffer.append(minor);
        buffer.append("");
        buffer.append(patch);
        if (hasBuild) {
            buffer.append(decode(""));
            buffer.append(build);
        }
        return buffer.toString();
    }

    /** @return boolean flag indicating whether both objects are equal */
    public boolean equals(Object obj) {
        return (compareTo(obj) == 0);
    }

    /** @return integer as whether this version compares to another */
    public int compareTo(Object obj) {
        Version other = (Version) obj;
        if (this.major < other.major)
            return -1;
        if (this.major > other.major)
            return 1;
        if (this.minor < other.minor)
            return -1;
        if (this.minor > other.minor)
            return 1;
        if (this.patch < other.patch)
            return -1;
        if (this.patch > other.patch)
            return 1;
        if (this.hasBuild) {
            if (this.build < other.build)
                return -1;
            if (this.build > other.build)
                return 1;
        }
        return 0;
    }

    private static String decode(String aString) {
        char[] chars = aString.toCharArray();
        int el = chars.length;
        for (int ii = 0; ii < el; ii++) {
            int key = 0;
            switch (ii % 5) {
            case 0:
                key = 67;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 104;
                break;
            case 4:
                key = 55;
                break;
            }
            chars[ii] = (char) (chars[ii] ^ key);
        }
        return new String(chars);
    }
}
