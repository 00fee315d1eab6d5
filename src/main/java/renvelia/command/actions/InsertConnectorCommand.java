/*
 * Toggle-style command for the connector item of the active editor's page. If the page already has
 * one, actionPerformed selects its figure; otherwise, or when ActionFlags.skip is set, it adds a
 * new ConnectorItem wrapped in an AnnotationPainter through an AddElementEdit. refreshState titles
 * the command with one of two labels plus the accelerator text depending on whether a connector
 * exists, and isCheckable uses the same test so menu items show it as checked.
 */
package renvelia.command.actions;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.transform.AnnotationPainter;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.transform.AnnotationPainter;
import renvelia.document.Page;
import renvelia.edit.tool.AddElementEdit;
import renvelia.edit.tool.Edit;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.NodeEdit;
import renvelia.editor.widget.ConnectorItem;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.AppUtils;
import renvelia.ui.PaintButton;

/**
 * Inserts a connector item into the current page, or selects the existing
 * one.
 * 
 */
public class InsertConnectorCommand extends BaseCommand
{
  public static final String description = "";//$NON-NLS-1$
  private static final String shortName = "";//$NON-NLS-1$
  /**
   * Both labels are looked up once, when the class initializes, through Crypto.getText.
   */
  private static final String enabledLabel = qarbon.common.resources.Crypto.getInstance().getText(decode(""));//$NON-NLS-1$
  private static final String disabledLabel = qarbon.common.resources.Crypto.getInstance().getText(decode(""));//$NON-NLS-1$
  private static final String tooltip = "";//$NON-NLS-1$
  /**
   * Shared instance; the constructor is private.
   */
  public static InsertConnectorCommand instance = new InsertConnectorCommand(decode(""), decode("")); //$NON-NLS-1$ //$NON-NLS-2$

  /** Construct the user command. */
  private InsertConnectorCommand(String sName, String sLabel)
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
    if (!isEnabled())
      return;

    // The active panel must be an EditorPanel, or the cast throws ClassCastException.
    EditorPanel editor = (EditorPanel) QMainApp.getMainFrame().getActivePanel();
    Page lDocument = editor.getDocument();
    ConnectorItem topRuler = lDocument.getSecondaryRuler();

    // An existing connector is selected in the tree instead of adding another; with
    // ActionFlags.skip set, a new one is added as well.
    if (topRuler != null)
    {
      Vector selection = new Vector();
      selection.add(topRuler.getFigure());
      editor.getTree().setContext(editor.getCurrentView(), selection);
      if (!ActionFlags.skip)
      {
        refreshState();
        return;
      }
    }

    // The item is wrapped in an AnnotationPainter, and that painter is what the edit adds.
    ConnectorItem ruler = new ConnectorItem();
    AnnotationPainter sectionRuler = new AnnotationPainter(ruler);
    editor.execute(new AddElementEdit(editor, sectionRuler));
    // Read right after execute, so it is the edit just run when the manager records it as current.
    Edit cmd = EditManager.getInstance().getCurrentEdit();
    if (cmd instanceof NodeEdit)
    {
      // When the current edit is a NodeEdit, the painter is attached, then added to and removed
      // from that edit, in that order.
      Edit.attach(sectionRuler);
      ((NodeEdit) cmd).addNode(sectionRuler);
      ((NodeEdit) cmd).removeNode(sectionRuler);
    }
    refreshState();
  }

  /**
   * @see renvelia.command.BaseCommand#refreshState()
   */
  public void refreshState()
  {
    // The base refresh runs first, then the title is overwritten.
    super.refreshState();

    // No connector yields enabledLabel, a connector yields disabledLabel; with ActionFlags.skip
    // set both titles are applied and disabledLabel is the one left.
    if (getSelection() == null)
    {
      setTitle(new StringBuffer().append(enabledLabel).append(decode("")).append(AppUtils.keyStrokeText(getAccelerator())).toString()); //$NON-NLS-1$
      if (!ActionFlags.skip)
        return;
    }
    setTitle(new StringBuffer().append(disabledLabel).append(decode("")).append(AppUtils.keyStrokeText(getAccelerator())).toString()); //$NON-NLS-1$
  }

  /** @see renvelia.command.BaseCommand#createMenuItem() */
  public JMenuItem createMenuItem()
  {
    // Check-box item so the checked state follows isCheckable.
    return createCheckBoxMenuItem();
  }

  /**
   * @see renvelia.command.BaseCommand#createComponent()
   */
  public PaintButton createComponent()
  {
    return createSelectableMenuItem();
  }

  /** @see renvelia.command.BaseCommand#isCheckable() */
  public boolean isCheckable()
  {
    // Checked whenever the focused editor's page has a connector, the same test refreshState uses.
    return (getSelection() != null);
  }

  /**
   * @return The connector item of the focused editor's page. Null if none.
   */
  public ConnectorItem getSelection()
  {
    // Returns null when no editor has focus or it has no page.
    EditorPanel editor = getFocusedView();
    if (editor == null)
      return null;
    Page lDocument = editor.getDocument();
    if (lDocument == null)
      return null;
    return lDocument.getSecondaryRuler();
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
    // Both lookup keys pass through decode before reaching ProfileManager.
    return ProfileManager.getOption(decode(""), decode("")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /** Reverses the XOR scrambling of string constants. */
  private static String decode(String s)
  {
    // Each character is XORed with one of five fixed values picked by index mod 5; applying it
    // twice restores the input.
    char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      char c = chars[i];
      byte key;
      switch (i % 5)
      {
      case 0:
        key = 92;
        break;
      case 1:
        key = 85;
        break;
      case 2:
        key = 14;
        break;
      case 3:
        key = 8;
        break;
      default:
        key = 59;
      }

      chars[i] = (char) (c ^ key);
    }

    return new String(chars);
  }
}
