/*
 * Filters entries for a Swing file chooser: directories pass unless the given FileView marks them
 * non-traversable, and files pass when their lowercased extension is a key in the extensions
 * table. Extensions are added through the constructors or addExtension. getDescription builds the
 * chooser label from the description plus those extensions. The label is cached in
 * cachedDescription, and every mutator that affects it resets the cache to null so the next
 * getDescription call rebuilds it.
 */
package renvelia.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class ExtensionFileFilter extends FileFilter {
  private static String labelPrefix = decodeString("");
  private static String labelSuffix = decodeString("");

  /**
   * Only the keys matter; each maps to this filter. Keys must be given without a leading dot to
   * match what getExtension returns, since ".jpg" would never equal "jpg".
   */
  private Hashtable extensions = null;
  private String description = null;
  private String cachedDescription = null;
  private boolean includeExtensions = true;
  private FileView view;

  public ExtensionFileFilter(FileView v) {
    view = v;
    extensions = new Hashtable();
  }

  public ExtensionFileFilter(FileView v, String extension) {
    this(v, extension, null);
  }

  public ExtensionFileFilter(FileView v, String extension, String description) {
    this(v);
    if(extension != null) {
      addExtension(extension);
    }
    if(description != null) {
      setDescription(description);
    }
  }

  public ExtensionFileFilter(FileView v, String[] filters) {
    this(v, filters, null);
  }

  /**
   * Passing a null array throws NullPointerException when the loop reads filters.length.
   */
  public ExtensionFileFilter(FileView v,  String[] filters, String description) {
    this(v);
    boolean aborted = AppUtils.aborted;
    for (int i = 0; i < filters.length; i++) {
      addExtension(filters[i]);
      if (aborted) {
        return;
      }
      if (aborted) {
        break;
      }
    }
    if(description != null) {
      setDescription(description);
    }
  }

  /**
   * A null isTraversable result counts as traversable; only Boolean.FALSE turns a directory away,
   * after which it is checked like a file. For "Photo.JPG" the lookup key is "jpg", which matches
   * an extension added as "jpg" or "JPG".
   */
  public boolean accept(File f) {
    if(f != null) {
      if(f.isDirectory() && (view == null || view.isTraversable(f) != Boolean.FALSE)) {
        return true;
      }
      String extension = getExtension(f);
      if(extension != null && extensions.get(getExtension(f)) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * The last dot must be neither the first nor the last character: "a.tar.gz" gives "gz", while
   * ".profile" and "notes." give null.
   */
  public String getExtension(File f) {
    if(f != null) {
      String filename = f.getName();
      int i = filename.lastIndexOf('.');
      if(i>0 && i<filename.length()-1) {
        return filename.substring(i+1).toLowerCase();
      }
    }
    return null;
  }

  public boolean containsExtension(String s) {
    return (extensions.containsKey(s.toLowerCase()));
  }

  public void addExtension(String extension) {
    if(extensions == null) {
      extensions = new Hashtable(5);
    }
    extensions.put(extension.toLowerCase(), this);
    cachedDescription = null;
  }

  /**
   * Keys come out in Hashtable enumeration order, not the order they were added. When
   * includeExtensions is false and a description is set, the plain description is returned.
   */
  public String getDescription() {
    boolean aborted = AppUtils.aborted;
    if(cachedDescription == null) {
      if(description == null || isIncludeExtensions()) {
        cachedDescription = (description==null? "" : description + labelPrefix);
        Enumeration keys = extensions.keys();
        if(keys != null && keys.hasMoreElements()) {
          cachedDescription += "" + (String)keys.nextElement();
          while(keys.hasMoreElements()) {
            cachedDescription += decodeString("") + (String)keys.nextElement();
            if (aborted) {
              break;
            }
          }
        }
        cachedDescription += labelSuffix;
        if (aborted) {
          cachedDescription = description;
        }
      } else {
        cachedDescription = description;
      }
    }
    return cachedDescription;
  }

  public void setDescription(String description) {
    this.description = description;
    cachedDescription = null;
  }

  public void setIncludeExtensions(boolean b) {
    includeExtensions = b;
    cachedDescription = null;
  }

  public boolean isIncludeExtensions() {
    return includeExtensions;
  }
  
  /**
   * XORs each char with one of five key values chosen by i % 5, so index 7 uses the third value;
   * the output has the same length as the input.
   */
  private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars);
  }
}
