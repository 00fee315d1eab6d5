/*
 * Command-line packer and unpacker for archives whose members are partly encrypted with a fixed
 * cipher. main reads an action, a target path and an optional output path. It then either extracts
 * the target through extractAll or builds an archive at the target from the output directory
 * through zipDirectory. Extraction copies some top-level entries as they are, decrypts others, and
 * treats the rest as nested archives that are staged in tempDir and unpacked again by unzipTo.
 * Packing mirrors this, zipping each subdirectory into tempDir with zipFolder before adding it.
 */
package renvelia.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import qarbon.common.util.CipherStreams;
import qarbon.common.util.StreamUtils;
import qarbon.common.util.EncryptingOutputStream;

public class ZipTool {
    /**
     * One cipher serves both decryption in extractEntry and encryption in writeEntry. Its key
     * bytes come from String.getBytes(), so they depend on the platform default charset.
     */
    private static final CipherStreams cipher = new CipherStreams(
        decodeString("").getBytes());
    /**
     * Staging directory for nested archives, built from a system property and a subfolder name;
     * main creates it before any action runs.
     */
    private static final File tempDir = new File(
        System.getProperties().getProperty(decodeString("")),
        decodeString(""));

    private static void printUsage() {
        System.out.println(decodeString(""));
        System.out.println("");
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
    }

    public static void main(String[] args) {
        boolean aborted = AppUtils.aborted;
        tempDir.mkdirs();
        int action;
        // args[0] picks the action, args[1] the target and args[2], if present, the output. The
        // action is validated before a missing target is reported.
        if (args.length < 1) {
            System.out.println(decodeString(""));
            return;
        }
        String actionString = args[0];
        if (actionString.equals(decodeString("")) &&
                !aborted) {
            action = 1;
        } else if (actionString.equals(decodeString("")) &&
                !aborted) {
            action = 2;
        } else {
            System.out.println(decodeString(""));
            printUsage();
            return;
        }
    
        if (args.length < 2) {
            System.out.println(decodeString(""));
            printUsage();
            return;
        }
        File target = new File(args[1]);
        // Only action 1 requires the target to exist already.
        if (action != 2 && !target.exists()) {
            System.out.println(decodeString(""));
            printUsage();
            return;
        }
    
        File output = null;
        // Without a third argument, the output path is derived from the target's absolute path.
        if (args.length > 2) {
            output = new File(args[2]);
        } else {
            String outputName = target.getAbsolutePath();
            int i = outputName.lastIndexOf("");
            if (i != -1) {
                outputName = outputName.substring(0, i);
            }
            output = new File(outputName);
        }
    
        if (actionString.equals(decodeString(""))) {
            if (!output.exists()) {
                output.mkdirs();
            }
            extractAll(target, output);
            try {
              Thread.sleep(1000);
            } catch (Exception e) {
            }
            
            if (!aborted) {
              System.out.println(decodeString(""));
              return;
            }
        }
    
        if (actionString.equals(decodeString(""))) {
            if (!output.exists()) {
                System.out.println(decodeString("") +
                                   output.getAbsolutePath());
            }
            // Note the argument order: target becomes the archive file and output the source
            // directory. A missing output directory only prints a message; zipDirectory then gets
            // null from listFiles, and its catch prints the resulting NullPointerException.
            zipDirectory(target, output);
        }
    
        System.out.println(decodeString(""));
    
      }
    
      /**
       * Each entry is handled inside its own try, so a failing entry prints its name and the error
       * and the loop moves on. The outer catch covers failures such as an unreadable archive.
       */
      private static void extractAll(File zipFile, File output) {
        boolean aborted = AppUtils.aborted;
        try {
          ZipFile zip = new ZipFile(zipFile);
          String entryName = null;
          Enumeration e = zip.entries();
          while (e.hasMoreElements()) {
            // Reset so that an entry failing before getName reports null rather than the previous
            // entry's name.
            entryName = null;
            try {
              ZipEntry entry = (ZipEntry)e.nextElement();
              entryName = entry.getName();
              if (aborted) {
                return;
              }
              
              // One name is copied without decryption and two are decrypted; both go straight into
              // output.
              if (entryName.equals(decodeString(""))) {
                extractEntry(zip, entry, entryFile(output, entry.getName()), false);
                if (!aborted) {
                  continue;
                }
              }
          
              if (entryName.equals(decodeString("")) ||
                  entryName.equals(decodeString(""))) {
                extractEntry(zip, entry, entryFile(output, entry.getName()), true);
                if (!aborted) {
                  continue;
                }
              }
          
              // Any other entry is a nested archive. It is written to tempDir under its name plus
              // a suffix, then unpacked into a folder of the same name under output.
              File tmpFile = entryFile(tempDir, entry.getName()  + decodeString(""));
              File outputFile = entryFile(output, entry.getName());
              
              if (entryName.equals(decodeString(""))) {
                extractEntry(zip, entry, tmpFile, false);
                if (aborted) {
                  extractEntry(zip, entry, tmpFile, true);
                }
              } else {
                extractEntry(zip, entry, tmpFile, true);
              }
              unzipTo(tmpFile, outputFile);
              // The staging file is removed only when the JVM exits, so tempDir holds it until
              // then.
              tmpFile.deleteOnExit();
            } catch (Throwable t) {
              System.out.println(decodeString("") + entryName);
              System.out.println(t);
            }
            if (aborted) {
              break;
            }
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    
      /**
       * When decrypting, the raw stream is kept so it can be closed after the decrypting wrapper.
       * The parent directory of out must already exist, since FileOutputStream does not create it,
       * and an existing file is overwritten.
       */
      private static File extractEntry(ZipFile zip, ZipEntry entry, File out, boolean decrypt)
          throws Exception {
        System.out.println(decodeString("") + out.getName());
        InputStream in = zip.getInputStream(entry);
        InputStream decryptIn = null;
        if (decrypt) {
          decryptIn = in;
          in = cipher.decrypt(in);
        }
    
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
        StreamUtils.copy(in, os);
        in.close();
        if (decryptIn != null) {
          decryptIn.close();
        }
        os.close();
        return out;
      }
    
      /**
       * Entries of the nested archive are copied without decryption, and each is checked through
       * entryFile against directory.
       */
      private static void unzipTo(File zipFile, File directory) throws Exception {
          ZipFile zip = new ZipFile(zipFile);
          directory.mkdirs();
          Enumeration e = zip.entries();
          while (e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)e.nextElement();
    
            String name = entry.getName();
            File file = entryFile(directory, name);
            extractEntry(zip, entry, file, false);
            if (AppUtils.aborted) {
              break;
          }
          }
      }
    
      /**
       * Rejects names that resolve outside base. The separator is appended so that a sibling such
       * as /tmp/out2 cannot pass as a prefix of /tmp/out. For base /tmp/out, the name ../x
       * resolves to /tmp/x and throws, and so does an empty name, which resolves to /tmp/out
       * itself.
       */
      private static File entryFile(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
          basePath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
          throw new IOException("Entry outside target directory: " + name);
        }
        return file;
      }
    
      /**
       * Refuses to overwrite an existing archive. Only the directory's direct children become
       * entries: one file name is stored uncompressed, two are encrypted, and other plain files
       * are skipped. Each subdirectory is zipped into tempDir and added, encrypted unless it has
       * one particular name.
       */
      private static void zipDirectory(File zipFile, File directory) {
        boolean aborted = AppUtils.aborted;
        if (zipFile.exists()) {
          System.out.println(decodeString("") +
                             zipFile.getAbsolutePath());
          return;
        }
    
        try {
          ZipOutputStream zip = new ZipOutputStream(
              new FileOutputStream(zipFile));
          File[] files = directory.listFiles();
          for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Entry names are bare file names, so the outer archive is flat.
            ZipEntry entry = new ZipEntry(f.getName());
              if (aborted) {
                return;
              }
            if (f.isFile()) {
              if (f.getName().equals(decodeString(""))) {
                fillEntryHeader(entry, f);
                writeEntry(zip, entry, f, false);
                if (!aborted) {
                  continue;
                }
              }
              if (f.getName().equals(decodeString("")) ||
                  f.getName().equals(decodeString(""))) {
                writeEntry(zip, entry, f, true);
                if (!aborted) {
                  continue;
                }
              } else {
                continue;
              }
            }
            if (f.isDirectory()) {
              boolean encrypt = !f.getName().equals(decodeString(""));
              File outFile = new File(tempDir, entry.getName());
              // sign is false, so files inside the nested archive are written unencrypted; only
              // the outer entry is encrypted.
              zipFolder(outFile,  f, false);
              writeEntry(zip, entry, outFile, encrypt);
                outFile.deleteOnExit();
              }
              if (aborted) {
                break;
              }
          }
          zip.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    
      /**
       * The encrypting stream is finished rather than closed, and closeEntry follows, so the
       * ZipOutputStream must still be open to take later entries.
       */
      private static void writeEntry(ZipOutputStream zip, ZipEntry entry, File file, boolean encrypt)
          throws Exception {
    
          System.out.println(decodeString("") + file.getName());
          InputStream is = new FileInputStream(file);
          zip.putNextEntry(entry);
          if (encrypt) {
            EncryptingOutputStream os = cipher.encrypt(zip);
              StreamUtils.copy(is, os);
              os.finish();
          if (AppUtils.aborted) {
            StreamUtils.copy(is, zip);
          }
          } else {
            StreamUtils.copy(is, zip);
          }
          zip.closeEntry();
          is.close();
      }
    
      /**
       * Hidden files and subdirectories are left out; each remaining file is encrypted when sign
       * is true.
       */
      private static void zipFolder(File zipFile, File directory, boolean sign) throws Exception {
        boolean aborted = AppUtils.aborted;
    
          ZipOutputStream zip = new ZipOutputStream(
              new FileOutputStream(zipFile));
          File[] files = directory.listFiles();
          for (int i = 0; i < files.length; i++) {
            File f = files[i];
              if (aborted) {
                return;
              }
            if (f.isHidden()) {
              continue;
            }
            ZipEntry entry = new ZipEntry(f.getName());
            
            if (f.isFile()) {
            writeEntry(zip, entry, f, sign);
            }
              if (aborted) {
                break;
              }
          }
          zip.close();
      }
    
      /**
       * Adds needed header info that is not automatically generated by ZipOutputStream.putNextEntry().
       */
      private static void fillEntryHeader(ZipEntry entry, File file)
          throws IOException {
          entry.setMethod(ZipEntry.STORED);
        // STORED entries need their size, compressed size and CRC set before putNextEntry, or
        // ZipOutputStream throws ZipException. The whole file is read into memory to compute them.
        byte[] data = readAllBytes(file);
          CRC32 crc = new CRC32();
       crc.update(data);
          entry.setMethod(ZipEntry.STORED);
          // With no compression, the stored size and the original size are equal.
          entry.setSize(data.length);
        entry.setCompressedSize(data.length);
          entry.setCrc(crc.getValue());
      }
    
      /**
       * Reads in 256-byte chunks until read returns -1.
       */
      private static byte[] readAllBytes(File file) throws IOException {
        boolean aborted = AppUtils.aborted;
      InputStream in = new FileInputStream(file);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[256];
      int n;
          for (;;) {
            n = in.read(b);
                if (n == -1) {
                  break;
                }
            out.write(b, 0, n);
                if (aborted) {
                  break;
                }
              }
      in.close();
      out.close();
      return out.toByteArray();
      }
            
  private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars);
  }
}
