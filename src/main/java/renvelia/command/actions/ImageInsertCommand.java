/*
 * Command that either selects the MotionClip already on the focused page or builds a new one and
 * selects it. actionPerformed finds the clip by class, which is resolved once through classForName
 * and kept in cachedClass. It fills a new clip's start and end from clips that the page store
 * returns for the page, and calls placeImage only when it must capture a picture. refreshState
 * then picks one of two title labels, depending on whether the page holds such a clip.
 */
package renvelia.command.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.diagram.node.MotionClip;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import qarbon.common.util.AppDataDirs;
import renvelia.util.AppUtils;
import renvelia.util.ImageScaler;
import renvelia.ui.PaintButton;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.image.Picture;

/**
 * Inserts a captured image as a set position on the current page, or selects
 * the existing one.
 * 
 */
public class ImageInsertCommand extends BaseCommand
{
  public static final String description = "";//$NON-NLS-1$
  private static final String shortName = "";//$NON-NLS-1$
  /**
   * Both labels are resolved once, when the class is initialised, through the Crypto text lookup
   * of a decoded key; refreshState chooses between them.
   */
  private static final String enabledLabel = qarbon.common.resources.Crypto.getInstance().getText(decode(""));//$NON-NLS-1$
  private static final String disabledLabel = qarbon.common.resources.Crypto.getInstance().getText(decode(""));//$NON-NLS-1$
  private static final String tooltip = "";//$NON-NLS-1$
  /**
   * Single shared instance; the constructor is private, so this is the only way to obtain the
   * command.
   */
  public static ImageInsertCommand instance = new ImageInsertCommand(decode(""), decode("")); //$NON-NLS-1$ //$NON-NLS-2$

  /** Construct the user command. */
  private ImageInsertCommand(String sName, String sLabel)
  {
    super(sName, sLabel);
    setIconResource(decode(""));//$NON-NLS-1$
    setSmallIconResource(decode(""));//$NON-NLS-1$
    setLargeIconResource(decode(""));//$NON-NLS-1$
  }

  /**
   * Call associated function.
   * 
   * @param e Action event.
   */
  public void actionPerformed(ActionEvent e)
  {
    // skip is read once from ActionFlags. When it is false, each labelled break below leaves its
    // block early, so the fall-through paths run only when it is true.
    boolean skip = ActionFlags.skip;
    boolean result = true;
    // A disabled command does nothing, and refreshState is not reached either.
    if (!isEnabled())
      return;
    insert:
    {
      try
      {
        // The active panel is cast to EditorPanel; any other panel type raises ClassCastException,
        // which the catch below hands to QExceptionManager.
        EditorPanel editor = (EditorPanel) QMainApp.getMainFrame().getActivePanel();
        Document3 pageStore = editor.getTree().getRoot();
        // The class object is resolved on first use and kept in cachedClass, which refreshState
        // shares.
        MotionClip setpos = (MotionClip) editor.getDocument().findFirst(cachedClass == null ? (cachedClass = classForName(decode("")))
            : cachedClass);
        // An existing clip becomes the only element of the tree's selection context, and with skip
        // false no new clip is created.
        if (setpos != null)
        {
          Vector selection = new Vector();
          selection.add(setpos);
          editor.getTree().setContext(setpos.getHandler(), selection);
          if (!skip)
            break insert;
        }
        setpos = new MotionClip();
        setpos.onAttach();
        // Two candidate clips are looked up for the current page; either lookup may return null.
        MotionClip layer0 = pageStore.findPageAt(editor.getDocument());
        MotionClip layer1 = pageStore.findPageByName(editor.getDocument());
        // Trace with skip false. If both clips are found, start and end come from layer1 and the
        // end is then overwritten from layer0. If only layer1 is found, start and end come from
        // layer1. If only layer0 is found, start and end come from layer0. If neither is found,
        // placeImage captures a picture. In the first three cases result stays true and nothing is
        // captured.
        place:
        {
          if (layer1 != null)
          {
            setpos.copyStartEndFrom(layer1);
            if (layer0 != null)
            {
              setpos.copyEndFrom(layer0);
              if (!skip)
                break place;
            }
            setpos.copyEndFrom(layer1);
            if (!skip)
              break place;
          }
          if (layer0 != null)
          {
            setpos.copyStartFrom(layer0);
            setpos.copyEndFrom(layer0);
            if (skip)
              result = placeImage(setpos);
          }
          else
            result = placeImage(setpos);
        }
        // The new clip is selected in the current view unless placeImage reported failure.
        if (result)
          editor.getTree().select(editor.getCurrentView(), setpos);
      }
      catch (Exception exception)
      {
        QExceptionManager.getInstance().handle(exception);
      }
    }
    // Runs after success, after a handled exception and after the early break, so the title
    // follows the page's current state.
    refreshState();
  }

  /**
   * Create picture given a set position object.
   * 
   * @param pos The target layer position.
   * @return True if successfully created. False if failed.
   */
  private boolean placeImage(MotionClip pos)
  {
    // The clip's start offset serves as the capture point and also as the new start and end offset
    // points.
    Point center = pos.getStartOffset();

    // Builds a path from the application data directory, the platform separator and a decoded
    // name, and passes it to captureRegion.
    String program = new StringBuffer().append(AppDataDirs.getAppDataDir()).append(File.separator)
        .append(decode("")).toString(); //$NON-NLS-1$
    BufferedImage image = ImageScaler.getInstance().captureRegion(center, program);
    // Without a captured image, nothing is set on the clip and actionPerformed skips the
    // selection.
    if (image == null)
      return false;

    Document3 pageStore = QMainApp.getMainFrame().getActiveDocument();
    // The same stored Picture becomes both the clip's image and its preview.
    Picture picture = pageStore.getImageStore().storeAs(image, decode(""), //$NON-NLS-1$
        decode(""));
    pos.setImage(picture);
    pos.setPreviewImage(picture);
    pos.setStartPoint(center);
    pos.setEndOffsetPoint(center);
    // The start position is the middle of the current page, taking the width from the active
    // document and the height from the main frame's document; for example, a page 800 wide and 600
    // high gives 400 and 300.
    pos.setStartPos(pageStore.getCurrentPage().getWidth() / 2, QMainApp.getMainFrame()
        .getDocument().getCurrentPage().getHeight() / 2);
    // End point is set to the start position, so start and end coincide.
    pos.setEndPoint(pos.getStartPos());
    return true;
  }

  /**
   * Create component to fit into menubar.
   * 
   * @return the component to fit into menubar.
   */
  public PaintButton createComponent()
  {
    return createSelectableMenuItem();
  }

  /**
   * Create component to fit into menubar.
   * 
   * @return the component to fit into menubar.
   */
  public JMenuItem createMenuItem()
  {
    return createCheckBoxMenuItem();
  }

  /** @see renvelia.command.BaseCommand#isCheckable() */
  public boolean isCheckable()
  {
    // Checkable only when there is an active document with a current page and that page has a
    // background; a missing document or page gives false.
    Document3 lDocument = QMainApp.getMainFrame().getActiveDocument();
    if (lDocument == null)
      return false;
    Page page = lDocument.getCurrentPage();
    if (page == null)
      return false;
    return (page.getBackground() != null);
  }

  /** @see renvelia.command.BaseCommand#refreshState() */
  public void refreshState()
  {
    // The base refresh runs first; with no focused editor or no page, the title is left unchanged.
    super.refreshState();
    EditorPanel editor = getFocusedView();
    if (editor == null)
      return;
    Page page = editor.getDocument();
    if (page == null)
      return;
    MotionClip setpos = (MotionClip) page.findFirst(cachedClass == null ? (cachedClass = classForName(decode("")))
        : cachedClass);
    // With no clip yet, the enabled label is used, and with skip false the method returns before
    // the disabled label overwrites it. Both titles end with a decoded separator and the
    // accelerator's key-stroke text.
    if (setpos == null)
    {
      setTitle(new StringBuffer().append(enabledLabel).append(decode("")).append(AppUtils.keyStrokeText(getAccelerator())).toString()); //$NON-NLS-1$
      if (!ActionFlags.skip)
        return;
    }
    setTitle(new StringBuffer().append(disabledLabel).append(decode("")).append(AppUtils.keyStrokeText(getAccelerator())).toString()); //$NON-NLS-1$
  }

  /**
   * @see renvelia.command.BaseCommand#isAvailable()
   */
  public boolean isAvailable()
  {
    // Available only when the view is not editable and isRegistered is false.
    return (!isViewEditable() && !isRegistered());
  }

  /** @return the profile option edited by this command. */
  public Property getEditTarget()
  {
    return ProfileManager.getOption(decode(""), decode("")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  static Class cachedClass;

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so a
   * missing class surfaces as an Error instead of a checked exception.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
    }
  }

  /** Reverses the XOR scrambling of string constants. */
  private static String decode(String s)
  {
    // Each character is XORed with one of five fixed keys, chosen by its index modulo 5. Because
    // XOR is its own inverse, applying the same keys twice gives back the input.
    char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      char c = chars[i];
      byte key;
      switch (i % 5)
      {
      case 0:
        key = 71;
        break;
      case 1:
        key = 106;
        break;
      case 2:
        key = 101;
        break;
      case 3:
        key = 23;
        break;
      default:
        key = 106;
      }

      chars[i] = (char) (c ^ key);
    }

    return new String(chars);
  }
}
