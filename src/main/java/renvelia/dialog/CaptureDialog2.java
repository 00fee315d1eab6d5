/*
 * A capture wizard dialog that builds its pages, tracks the chosen screenshot mode and size, and
 * decides which pages may be entered. getMode and getSelectedSize read the mode and size panels,
 * and each falls back to a default while its panel does not exist. Moving past one page copies the
 * selected size into the size list page. Cancelling first writes the mode and size to profile
 * options and then runs the base cancel. Page names and resource keys pass through decode, a
 * position-keyed character XOR.
 */
package renvelia.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.ScreenSizes;
import qarbon.common.resources.Crypto;

/**
 *    Screen capture wizard dialog
 */
public class CaptureDialog2 extends CaptureDialog
{

    /**
     * Screenshot mode
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * These values are compared with getMode() in getFinishLabel and canEnterPage.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public static final String LAST_MODE_KEY = "";
    public static final String LAST_SIZE_KEY = "";
    public static final String PREVIEW_KEY = "";

    private static final String titleText = Crypto.getInstance().getString(decode(""));
    protected static final String captureLabel = Crypto.getInstance().getString(decode(""));
    /**
     * All three pages built here receive this value, taken from the inherited DEFAULT_HEIGHT.
     */
    protected static final int pageContext = DEFAULT_HEIGHT;

    private ScreenshotKindPanel modePanel;
    private ResolutionDialog sizePanel;
    private SizeListDialog previewPanel2;

    public CaptureDialog2(Frame parent, boolean modal, String title)
    {
        // The starting size comes from ScreenSizes, and setTitle runs afterwards, so the window
        // ends up titled with titleText whatever title argument was passed.
        super(parent, modal, title, ScreenSizes.getDefaultSize());
        setTitle(titleText);
    }

    public void dispose()
    {
        super.dispose();
        modePanel.unregister();
        sizePanel.unregister();
    }

    protected void initPages()
    {
        // The mode and size panels are created first, so getMode and getSelectedSize return panel
        // values instead of their fallbacks once these two calls finish.
        initModePanel();
        initSizePanel();
        initPanel();
        initPreviewPanel2();
        initActionPanel();
        initSettingsPanel();
        initPreviewPanel();
    }

    public boolean isCropped()
    {
        return true;
    }

    protected void initPanel()
    {
        initScreenPanel();
    }

    public boolean isRestricted()
    {
        // Restricted whenever the base dialog reports saving, and canEnterPage then accepts a
        // single page name.
        return isSaving();
    }

    protected void initModePanel()
    {
        modePanel = new ScreenshotKindPanel(this, pageContext);
        addPage(decode(""), modePanel);
    }

    protected void initSizePanel()
    {
        sizePanel = new ResolutionDialog(this, pageContext);
        addPage(decode(""), sizePanel);
    }

    protected void initPreviewPanel2()
    {
        previewPanel2 = new SizeListDialog(this, pageContext);
        addPage(decode(""), previewPanel2);
    }

    protected String getFinishLabel()
    {
        // Single mode labels the finish button with captureLabel, and every other mode keeps the
        // base label.
        if (getMode() == MODE_SINGLE)
            return captureLabel;
        else
            return super.getFinishLabel();
    }

    public Dimension getSelectedSize()
    {
        // sizePanel is null until initSizePanel runs, so earlier calls get the default screen
        // size.
        if (sizePanel != null)
            return sizePanel.getSelectedSize();
        else
            return ScreenSizes.getDefaultSize();
    }

    /**
     * Called on dialog cancel: stores the selected mode and size
     */
    public void cancel()
    {
        // The mode is stored as a boxed Integer, and an option that getOption cannot find is
        // skipped without error.
        Property e1 = ProfileManager.getOption(decode(""), decode(""));
        if (e1 != null)
            e1.setValue(new Integer(getMode()));

        Property e2 = ProfileManager.getOption(decode(""), decode(""));
        if (e2 != null)
            e2.setValue(getSelectedSize());

        // The base cancel runs last, after both values have been stored.
        super.cancel();
    }

    /**
     * Show next wizard's step.
     */
    public void showNextPage()
    {
        // pass the selected size on to the size list page
        if (getCurrentPageName().equals(decode("")))
            previewPanel2.setSelectedSize(getSelectedSize());

        // The size hand-off above must happen before the base class moves the page, so the size
        // list page already holds the current size when it is shown.
        super.showNextPage();
    }

    /**
     * Check if we can show requested page
     */
    public boolean canEnterPage(String pageName)
    {
        // restricted mode allows a single page only
        if (isRestricted())
        {
            // In restricted mode every other name is refused, even names the base class would
            // accept.
            return pageName.equals(decode(""));
        }

        // The first matching name wins. Two pages are always allowed, one only in single mode, and
        // the rest only in default mode, with one of those also requiring a supported size. For
        // example, MODE_MULTI (2) fails every mode-gated check here, and names not listed are left
        // to the base class.
        if (pageName.equals(decode("")))
            return true;
        else if (pageName.equals(decode("")))
            return true;
        else if (pageName.equals(decode("")))
            return (getMode() == MODE_SINGLE);
        else if (pageName.equals(decode("")))
            return (getMode() == MODE_DEFAULT) && ScreenSizes.isSupportedSize(getSelectedSize());
        else if (pageName.equals(decode("")))
            return (getMode() == MODE_DEFAULT);
        else if (pageName.equals(decode("")))
            return (getMode() == MODE_DEFAULT);
        else if (pageName.equals(decode("")))
            return (getMode() == MODE_DEFAULT);
        else
            return super.canEnterPage(pageName);
    }

    // sizes collected by the size list page
    public Vector getPreviewData()
    {
        // previewPanel2 is assigned by initPreviewPanel2 during initPages.
        return previewPanel2.getSizes();
    }

    /**
     * @return selected screenshot mode
     */
    public int getMode()
    {
        // Before initModePanel runs, the mode reads as MODE_DEFAULT (0).
        if (modePanel == null)
            return MODE_DEFAULT;
        return modePanel.getSelectedKind();
    }

    private static String decode(String s)
    {
        // Each character is XORed with a key picked by its index modulo 5 from 66, 68, 115, 69 and
        // 7. For example, index 7 gives 7 % 5 = 2, so key 115. Applying the same XOR again
        // restores the input.
        char chars[] = s.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++)
        {
            int index = j;
            char ch = chars[index];
            char key;
            switch (j % 5)
            {
                case 0:
                    key = 66;
                    break;

                case 1:
                    key = 68;
                    break;

                case 2:
                    key = 115;
                    break;

                case 3:
                    key = 69;
                    break;

                default:
                    key = 7;
                    break;
            }

            chars[index] = (char) (ch ^ key);
        }

        return new String(chars);
    }

}
