// Stand-in for com.anotherbigidea.util.Sniffer (not in javaswf 2.0.1, which is on the classpath): reads the SWF header.
package com.anotherbigidea.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells the Flash version of an SWF file from its header: the signature "FWS" (plain),
 * "CWS" (zlib) or "ZWS" (LZMA), then the version byte. Anything else, or a file that
 * cannot be read, gives 0.
 */
public class Sniffer {

    private Sniffer() {
    }

    public static int getFileVersion(File file) {
        try {
            return getFileVersion(new FileInputStream(file), true);
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getFileVersion(InputStream in, boolean close) {
        try {
            byte[] header = in.readNBytes(4);
            if (header.length < 4 || header[1] != 'W' || header[2] != 'S') {
                return 0;
            }
            if (header[0] != 'F' && header[0] != 'C' && header[0] != 'Z') {
                return 0;
            }
            return header[3] & 0xff;
        } catch (IOException e) {
            return 0;
        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException e) {
                    // the version has been read; a failed close changes nothing
                }
            }
        }
    }
}
