/*
 * Runnable that turns a list of ImageEntry items into pages. Each image larger than the target
 * size is scaled down and stored in the image cache under its file name. If storing returns a
 * Picture, the image is placed on a new Page with the next id from the page store, and that page
 * is appended to the output vector. Progress text is updated before each item, and the output
 * vector goes to the listener once the loop ends; the constructor only keeps references.
 */
package renvelia.command.actions;

import java.awt.Dimension;
import java.util.Vector;

import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.util.ImageEntry;
import renvelia.util.ImageScaler;

import qarbon.common.document.ImageResource;
import qarbon.common.image.ImageStore;
import qarbon.common.image.Picture;
import qarbon.common.io.FileUtils;
import qarbon.common.util.ProgressListener;

class ThumbnailTask implements Runnable
{
  Vector items;
  Vector output;
  ImageStore cache;
  Document3 pageStore;
  Dimension size;
  ProgressListener listener;

  private final ExportPagesCommand owner;

  /**
   * Construct export object.
   */
  @SuppressWarnings("unchecked")
  public ThumbnailTask(ExportPagesCommand command, Vector vImages, Vector vPages, ImageStore cache, Document3 pageStore,
      Dimension size, ProgressListener listener)
  {
    owner = command;
    items = vImages;
    output = vPages;
    this.cache = cache;
    this.pageStore = pageStore;
    this.size = size;
    this.listener = listener;
  }

  /** Scales the images, stores them and builds one page per image. */
  @SuppressWarnings("unchecked")
  public void run()
  {
    // When skip is true, run returns during the first iteration after advancing the progress, and
    // setResult is never called. An empty item list still reaches setResult.
    boolean skip = ActionFlags.skip;
    String message = qarbon.common.resources.Crypto.getInstance().getText(decode(""));//$NON-NLS-1$
    int ii = 0;
    while (ii < items.size())
    {
      listener.advance();
      listener.setText(new StringBuffer().append(message).append(" ") //$NON-NLS-1$
          .append(listener.getProgressValue()).toString());
      ImageEntry entry = (ImageEntry) items.elementAt(ii);
      if (skip)
        return;
      // Scaling happens when either dimension exceeds the limit: a 1200x500 image against 800x600
      // is scaled, while an 800x600 one is not. The scaled image replaces the entry's own image.
      if (entry.getImage().getWidth() > size.width || entry.getImage().getHeight() > size.height)
        entry.setImage(ImageScaler.getInstance().scale(entry.getImage(), size.width, size.height));
      String sImage = FileUtils.getFileName(entry.getPath());
      Picture image = cache.store(entry.getImage(), sImage);
      // A null result from store skips the page, but that item's progress step has already been
      // taken.
      if (image != null)
      {
        Page page = new Page(pageStore.nextId());
        page.setOffset(20);
        page.addPicture((ImageResource) image, size.width, size.height, false);
        page.setName(entry.getName());
        output.add(page);
      }

      // Garbage collection is requested on items 0, 3, 6 and so on.
      if (ii % 3 == 0)
        System.gc();
      ii++;
      if (skip)
        break;
    }
    listener.setResult(output);
  }

  /** Reverses the XOR scrambling of string constants. */
  private static String decode(String s)
  {
    // Same five-position XOR scheme as the other decode helpers, with its own keys.
    char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      char c = chars[i];
      byte key;
      switch (i % 5)
      {
      case 0:
        key = 7;
        break;
      case 1:
        key = 83;
        break;
      case 2:
        key = 125;
        break;
      case 3:
        key = 115;
        break;
      default:
        key = 12;
      }

      chars[i] = (char) (c ^ key);
    }

    return new String(chars);
  }
}
