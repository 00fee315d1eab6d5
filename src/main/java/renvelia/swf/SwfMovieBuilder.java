/*
 * Builds a Flash movie file from an XML configuration element and writes it to disk. The
 * constructors read the element's layout, link, locale, caption and button settings into fields.
 * exportMovie then turns each enabled child element into a page clip through SvgMovieBuilder and
 * AnimationClip. It assembles one Movie by appending frames in a fixed order: the init frame, the
 * custom tag, the configuration variables, decorative theme clips, the pages, and the loop and
 * fade frames. The movieClips and frameStarts lists filled while pages are built are read by the
 * later steps that count, place and loop over pages. Each decorative clip is placed at its own
 * display depth by saving, overriding and then restoring the movie's available depth.
 */
package renvelia.swf;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.ExportedSymbol;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Instance;
import com.anotherbigidea.flash.movie.Instances;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Placement;
import com.anotherbigidea.flash.movie.Shape;
import com.anotherbigidea.flash.movie.TimeLine;
import com.anotherbigidea.flash.movie.Transform;

import java.awt.Insets;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import renvelia.store.ThemeManager;
import renvelia.command.BaseCommand;
import renvelia.options.LanguageSettings;
import renvelia.license.LicenseManager2;
import renvelia.audio2.AudioClip2;
import renvelia.document.ProjectRenderer;
import renvelia.document.StringKeys;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.core.ActionDispatcher;
import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;
import qarbon.common.prefs.Preferences;
import qarbon.common.document.ResourceLoader;
import qarbon.common.event.EventBus;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StringUtil;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlElements;

/**
 * One instance holds the state for one export. After release() the lists it reads are null, so a
 * later exportMovie call fails inside its catch block and returns null.
 */
public class SwfMovieBuilder implements StringKeys
{
  private static Logger LOG = LogManager.getLogger(SwfMovieBuilder.decodeString(""));
  /**
   * The first constructor writes this static field, so every builder shares it. The title-taking
   * constructor leaves it untouched, so a builder made that way still reports status to whatever
   * listener an earlier builder stored.
   */
  private static ViewletSession statusListener = null;

  public static final boolean DEBUG_MODE = false;
  /**
   * This is read once when the class loads, with 18 as the default. The fade methods divide 1000
   * by it in integer arithmetic. At 18 fps that gives 55 ms per frame, and 700 / 55 gives 12 fade
   * steps. A rate above 1000 would make that divisor zero and throw ArithmeticException.
   */
  public static final int FRAME_RATE = 
      EventBus.getInstance().getInt(SwfMovieBuilder.decodeString(""), 18);
  public static final int SWF_VERSION_DEFAULT = 6;
  public static final int TYPE_TWO = 2;
  public static final int ITEMS_PER_PAGE = 40;
  public static final double SCALE_FACTOR = 0.9D;
  public static final int INITIAL_SHAPE_ID = 22;
  public static final String CONFIG_KEY_J = "";
  public static final String CONFIG_KEY_K = "";
  public static final String CONFIG_KEY_L = "";
  public static final String CONFIG_KEY_M = "";
  public static final String CONFIG_KEY_N = "";
  public static final String CONFIG_KEY_O = "";
  public static final String CONFIG_KEY_P = "";

  /**
   * In SWF a higher depth is drawn in front of a lower one, so 12000 is the top layer and page
   * clips starting at depth 10 lie beneath all of these. The placing methods pass these numbers as
   * literals rather than reading the constants. Changing a value here therefore moves nothing. For
   * example, addFooterClip uses 10000 and addOutroClip uses 10900.
   */
  public static final int LOCALE_DEPTH = 12000;
  public static final int NAVIGATION_DEPTH = 11000;
  public static final int FOOTER_DEPTH = 10900;
  public static final int LOGO_DEPTH = 10000;
  public static final int OVERLAY_DEPTH = 9000;
  public static final int BORDER_DEPTH = 8950;
  public static final int PRELOADER_DEPTH = 8900;
  public static final int INTRO_DEPTH = 8800;
  public static final int PAGE_DEPTH_BASE = 10;
  /**
   * The fade methods divide this by the integer milliseconds per frame. It therefore works as a
   * duration of roughly 700 ms that is converted into a frame count.
   */
  public static final int PROGRESS_FRAMES = 700;
  public static final int BACKGROUND_DEPTH = 11999;
  public static final int MODE_NONE = 0;
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;

  public static final String CONFIG_KEY_E = "";
  public static final String CONFIG_KEY_F = "";
  public static final String CONFIG_KEY_G = "";
  public static final String CONFIG_KEY_H = "";
  public static final String CONFIG_KEY_I = "";
  public static final String CONFIG_KEY_UPPER_J = "";
  public static final String CONFIG_KEY_UPPER_K = "";
  public static final String CONFIG_KEY_UPPER_L = "";
  public static final String CONFIG_KEY_UPPER_M = "";
  public static final String CONFIG_KEY_UPPER_N = "";
  public static final String CONFIG_KEY_UPPER_O = "";
  public static final String CONFIG_KEY_UPPER_P = "";
  public static final String CONFIG_KEY_UPPER_Q = "";
  public static final String CONFIG_KEY_UPPER_R = "";
  public static final String CONFIG_KEY_UPPER_S = "";
  public static final String CONFIG_KEY_UPPER_T = "";
  public static final String CONFIG_KEY_UPPER_U = "";
  public static final String CONFIG_KEY_UPPER_V = "";
  public static final String CONFIG_KEY_UPPER_W = "";
  public static final String CONFIG_KEY_UPPER_X = "";
  public static final String CONFIG_KEY_UPPER_Y = "";
  public static final String CONFIG_KEY_UPPER_Z = "";
  public static final String CONFIG_KEY_BA_LOWER = "";
  public static final String CONFIG_KEY_BB = "";
  public static final String CONFIG_KEY_BC = "";
  public static final String CONFIG_KEY_BD = "";
  public static final String CONFIG_KEY_BE = "";
  public static final String CONFIG_KEY_BF = "";
  public static final String CONFIG_KEY_BG = "";
  public static final String CONFIG_KEY_BH = "";
  public static final String CONFIG_KEY_BI = "";
  public static final String CONFIG_KEY_BJ = "";
  public static final String CONFIG_KEY_BK = "";
  public static final String CONFIG_KEY_BL = "";
  public static final String CONFIG_KEY_BM = "";
  public static final String CONFIG_KEY_BN = "";
  public static final String CONFIG_KEY_BO = "";
  public static final String CONFIG_KEY_BP = "";
  public static final String CONFIG_KEY_BQ = "";
  public static final String CONFIG_KEY_BR = "";
  public static final String CONFIG_KEY_BS = "";
  public static final String CONFIG_KEY_BT = "";
  public static final String CONFIG_KEY_BU = "";
  public static final String CONFIG_KEY_BV = "";
  public static final String CONFIG_KEY_BW = "";
  public static final String CONFIG_KEY_BX = "";
  public static final String CONFIG_KEY_BY = "";


  /**
   * addCustomTag uses the same number as a literal.
   */
  public static final int CUSTOM_TAG_ID = 1001;
  public static final String CONFIG_KEY_BA_UPPER = "";

  /**
   * This version is used for the init frame's actions and for the trailing stop frame that
   * addClipVariables appends. The other action blocks use getSwfVersion(), which also returns 6
   * here.
   */
  protected int actionVersion = 6;

  protected Crypto messages;

  /**
   * This flag is passed straight to Movie.write in writeMovieFile.
   */
  protected boolean compressed;
  /**
   * Width and height come from the configuration element and default to 0. They size the movie,
   * center the theme clips and are passed to every page builder.
   */
  protected int width = 0;
  protected int height = 0;
  protected int paddingX = 0;
  protected int paddingY = 0;
  protected double borderWidth = 0.0D;
  protected String titleText;
  protected String subtitleText;
  protected String footerText;
  protected String buttonLabel = "";
  protected String buttonName = "";
  protected String buttonUrl = "";
  protected String buttonTarget = "";
  protected String buttonStyle = "";
  /**
   * This list holds one AnimationClip per enabled child element, in document order. Other methods
   * read its entries as MovieClip. It is not cleared at the start of exportMovie, so a repeated
   * export appends to it.
   */
  protected ArrayList movieClips = new ArrayList();

  /**
   * This list holds Integer start frames that run parallel to movieClips. The first is 1, and each
   * later one adds the previous clip's frame count minus one. For example, clips of 25 and 35
   * frames give starts 1 and 25.
   */
  protected ArrayList frameStarts = new ArrayList();

  protected ArrayList subElements = new ArrayList();

  protected ArrayList placedElements = new ArrayList();
  protected Instance background;
  protected boolean paginate = false;
  protected boolean showProgress = false;
  protected boolean showStartButton = false;
  protected boolean showEndButton = false;
  /**
   * This keeps its default of 2 unless pagination is enabled. addPageLabelFrame compares it
   * against the page number and against the child count.
   */
  protected int pageCount = 2;
  protected String renderMode = SwfMovieBuilder.decodeString("");
  /**
   * The theme archive supplies part streams and margins. Several stream getters fall back to
   * ThemeManager's default theme when a part is missing from this archive.
   */
  protected ThemeArchive settings;
  protected int pageSpacing = 22;
  protected int columnCount = 3;
  protected int rowCount = 1;
  protected ProgressBar progressMonitor;
  protected Element xmlNode;
  protected List children;
  protected boolean fixedLayout = false;
  protected boolean autoPlay = true;
  protected boolean hidden = false;
  protected boolean hasNavigation = false;
  protected boolean hasFooter = false;
  protected boolean hasHeader = false;

  protected boolean openInNewWindow = false;
  /**
   * parseConfig sets this to 0, 1 or 2 from the link type attribute. It is forced to 0 whenever
   * navigation, footer or header is enabled, and it is exported to the movie as a script variable.
   */
  protected int linkMode = 0;
  protected String captionText;
  protected boolean useCaption = false;
  /**
   * parseConfig resets this to 0, and calls to addExtraFrames made before exportMovie add to it. A
   * positive total adds the footer clip and sets the extra-features flag, and the total is scaled
   * by percentage into the exported frame count.
   */
  protected int extraFrames = 0;
  /**
   * This is read from the configuration element only in link mode 2, and is 0 otherwise.
   */
  protected int percentage = 0;
  protected boolean protectedMovie = false;
  /**
   * This adds up each page builder's visibleCount during exportMovie and is never reset, so
   * repeated exports keep adding to it.
   */
  protected int totalFrameCount = 0;

  protected ResourceLoader resourceLoader;

  protected ProjectRenderer resourceRegistry;

  /**
   * This is the payload for custom tag 1001. If setCustomTagData is never called, null is passed
   * to the frame as is.
   */
  protected byte[] customTagData;

  protected int frameTimeout = 60;
  protected boolean enabled = true;

  protected String movieTitle = SwfMovieBuilder.decodeString("");

  public final void setPageSpacing(int spacing)
  {
    pageSpacing = spacing;
  }

  public final int getPageSpacing()
  {
    return pageSpacing;
  }

  /**
   * Zero or negative values are ignored, so the previous count is kept, which is 3 by default.
   */
  public final void setColumnCount(int columns)
  {
    if (columns > 0)
      columnCount = columns;
  }

  public final int getColumnCount()
  {
    return columnCount;
  }

  /**
   * Zero or negative values are ignored, so the previous count is kept, which is 1 by default.
   */
  public final void setRowCount(int rows)
  {
    if (rows > 0)
      rowCount = rows;
  }

  public final int getRowCount()
  {
    return rowCount;
  }

  /**
   * This returns the field itself, so callers see and change the same list. release() later clears
   * it.
   */
  public final ArrayList getPlacedElements()
  {
    return placedElements;
  }

  public final ArrayList getSubElements()
  {
    return subElements;
  }

  public final int getPaddingX() {
    return paddingX;
  }

  public final void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  public final boolean isAutoPlay()
  {
    return autoPlay;
  }

  public final boolean isHidden()
  {
    return hidden;
  }

  public final boolean isFixedLayout()
  {
    return fixedLayout;
  }

  public final void setProgressMonitor(ProgressBar monitor) {
    progressMonitor = monitor;
  }

  /**
   * This is true when the render mode differs, ignoring case, from one fixed name. That result
   * decides whether the locale clip is added, whether the navigation clip comes from the theme
   * template, and the value of one exported flag.
   */
  protected final boolean hasCustomMode()
  {
    return !SwfMovieBuilder.decodeString("").equalsIgnoreCase(renderMode);
  }

  /**
   * The part is chosen by the same kind of case-insensitive render-mode comparison as
   * hasCustomMode, reading part 5 on a match and part 6 otherwise.
   */
  protected final InputStream openTemplateStream()
  {
    if (SwfMovieBuilder.decodeString("").equalsIgnoreCase(renderMode)) {
      return settings.getPartStream5();
    }
    return settings.getPartStream6();
  }

  /**
   * Only the presence of the attribute counts, so an attribute with an empty value still reports
   * an intro.
   */
  public boolean hasIntro()
  {
    return xmlNode.getAttribute(SwfMovieBuilder.decodeString("")) != null;
  }

  public boolean hasOutro()
  {
    return xmlNode.getAttribute(SwfMovieBuilder.decodeString("")) != null;
  }

  public boolean isInteractive()
  {
    return XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);
  }

  protected final InputStream openBodyStream()
  {
    return settings.getPartStream7();
  }

  /**
   * This returns null when the named attribute is absent. Otherwise the attribute value is used as
   * a resource id in resourceLoader, and the intro and outro steps skip their clip on null.
   */
  protected InputStream loadExternalStream(String key)
  {
    if (xmlNode.getAttribute(key) != null) {
      String embedId = xmlNode.getAttributeValue(key);
      return resourceLoader.getResource(embedId).openStream();
    }

    return null;
  }

  /**
   * If the theme archive has no part 1, the default theme's part 1 is used. addBorderClip reads
   * this stream.
   */
  protected final InputStream openHeaderStream()
  {
    InputStream stream = settings.getPartStream1();
    if (stream == null) {
      stream = ThemeManager.getInstance().getDefaultTheme().getPartStream1();
    }
    return stream;
  }

  /**
   * If the theme archive has no part 2, the default theme's part 2 is used. This stream feeds
   * addFooterClip.
   */
  protected InputStream openFooterStream()
  {
    InputStream stream = settings.getPartStream2();
    if (stream == null) {
      stream = ThemeManager.getInstance().getDefaultTheme().getPartStream2();
    }
    return stream;
  }

  /**
   * If the theme archive has no part 3, the default theme's part 3 is used. This stream feeds
   * addOverlayClip.
   */
  protected InputStream openOverlayStream()
  {
    InputStream stream = settings.getPartStream3();
    if (stream == null) {
      stream = ThemeManager.getInstance().getDefaultTheme().getPartStream3();
    }
    return stream;
  }

  public void setCustomTagData(byte[] bytes)
  {
    customTagData = bytes;
  }

  public void setFrameTimeout(int time)
  {
    frameTimeout = time;
  }

  public void setEnabled(boolean state)
  {
    enabled = state;
  }

  /**
   * This is public and not final, so a subclass can change the version used for the Movie header,
   * MovieClipLoader.load, each page builder and most action blocks.
   */
  public int getSwfVersion()
  {
    return 6;
  }

  public void onFrameChanged(int frame)
  {
  }

  public boolean isCompressed()
  {
    return compressed;
  }

  public void setCompressed(boolean value)
  {
    compressed = value;
  }

  /**
   * Values add up rather than replace, so two calls of 5 give 10. A negative argument can bring
   * the total back to 0 or below, which turns the footer clip off.
   */
  public void addExtraFrames(int frames)
  {
    extraFrames += frames;
  }

  /**
   * Stores the collaborators and then parses the configuration. It also replaces the static status
   * listener that all builders share.
   */
  public SwfMovieBuilder(Element config, ResourceLoader resources, ProjectRenderer renderer, ThemeArchive parts, ViewletSession listener)
    throws JDOMException, IOException
  {
    statusListener = listener;
    xmlNode = config;
    resourceLoader = resources;
    resourceRegistry = renderer;
    settings = parts;
    parseConfig();
  }

  /**
   * Same as the other constructor except that it stores a movie title and leaves the shared status
   * listener as it was. A non-empty title makes exportMovie add the background clip.
   */
  public SwfMovieBuilder(Element config, ResourceLoader resources, ProjectRenderer renderer, ThemeArchive parts, String title)
    throws JDOMException, IOException
  {
    xmlNode = config;
    resourceLoader = resources;
    resourceRegistry = renderer;
    settings = parts;
    movieTitle = title;
    parseConfig();
  }

  /**
   * Clears and nulls the lists and drops the configuration references. Any method that reads them
   * afterwards, including exportMovie, hits the nulls.
   */
  public void release()
  {
    xmlNode = null;
    children = null;
    progressMonitor = null;

    subElements.clear();
    subElements = null;
    placedElements.clear();
    placedElements = null;
    movieClips.clear();
    movieClips = null;
    frameStarts.clear();
    frameStarts = null;
  }

  /**
   * Advances the progress monitor one step when there is one. exportMovie calls this once per page
   * and once after writing, which matches a maximum of one step per child plus one.
   */
  public void reportProgress()
  {
    if (progressMonitor != null)
      progressMonitor.step();
  }

  /**
   * Reads every setting from xmlNode into fields. The order matters: the locale and messages must
   * be resolved before the title, subtitle and footer fall back to localized text. linkMode must
   * also be final before the caption fields are read or reset.
   */
  protected void parseConfig()
    throws JDOMException, IOException
  {
    // This is a snapshot of the shared ThemeArchive flag. The paths described in this method are
    // the ones taken while it is zero.
    int i = ThemeArchive.flag;
    children = xmlNode.getChildren(SwfMovieBuilder.decodeString(""));
    width = XmlAttributes.getInt(xmlNode, SwfMovieBuilder.decodeString(""), 0);
    height = XmlAttributes.getInt(xmlNode, SwfMovieBuilder.decodeString(""), 0);
    paddingX = NumberParser.parseInt(xmlNode.getAttributeValue(SwfMovieBuilder.decodeString("")));
    paddingY = NumberParser.parseInt(xmlNode.getAttributeValue(SwfMovieBuilder.decodeString("")));
    borderWidth = XmlAttributes.getDouble(xmlNode, SwfMovieBuilder.decodeString(""), 0.0D);
    paginate = XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);
    showProgress = (false);
    showStartButton = (false);
    showEndButton = (false);
    hasNavigation = XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);
    hasFooter = XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);
    hasHeader = XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);
    openInNewWindow = XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);

    // A missing link-type attribute is replaced by a default name before the comparisons, so
    // linkType is never null below.
    String linkType = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""));
    if (linkType == null) {
      linkType = SwfMovieBuilder.decodeString("");
    }
    // Either of the first two names selects mode 1, and either of the next two selects mode 2. Any
    // other value, including an unrecognized spelling, ends with mode 0.
    linkSelection: {
      if ((linkType.equals(SwfMovieBuilder.decodeString(""))) ||
        (linkType.equals(SwfMovieBuilder.decodeString(""))))
      {
        linkMode = 1;
        if (i == 0) {
          break linkSelection;
        }
      }
      if ((linkType.equals(SwfMovieBuilder.decodeString(""))) ||
        (linkType.equals(SwfMovieBuilder.decodeString(""))))
      {
        linkMode = 2;
        if (i != 0) {
          linkMode = 0;
        }
      }
      else
        linkMode = 0;
    }

    // Navigation, footer or header each override the link type, so for example a mode-2 link type
    // with a footer enabled exports mode 0.
    if ((hasNavigation) || (hasFooter) || (hasHeader))
      linkMode = 0;
    // Caption text, the caption flag and the percentage are only read in mode 2. Every other mode
    // resets them to false, empty and 0, so addConfigVariables never sees a null caption.
    if (linkMode == 2) {
      useCaption = XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false);
      captionText = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""), "");
      percentage = XmlAttributes.getInt(xmlNode, SwfMovieBuilder.decodeString(""), 0);
      if (i != 0) {
        useCaption = false;
        captionText = "";
        percentage = 0;
      }
    }
    else {
      useCaption = false;
      captionText = "";
      percentage = 0;
    }
    // Resetting here discards nothing in practice, because the constructors call this method
    // before any addExtraFrames call can be made.
    extraFrames = 0;
    Locale locale = LocaleManager.getInstance().getDefaultLocale();

    // The locale is resolved in three steps: the attribute value if present, then LocaleManager's
    // fallback for it if unsupported, then the default locale if that fallback is also
    // unsupported.
    String countryCode = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""));
    if (countryCode != null) {
      locale = LocaleManager.parseLocale(countryCode);
    }

    if (!LanguageSettings.getInstance().isSupported(locale)) {
      locale = LocaleManager.getInstance().getFallbackLocale(locale);
      if (!LanguageSettings.getInstance().isSupported(locale)) {
        locale = LocaleManager.getInstance().getDefaultLocale();
      }
    }
    // For the default locale the shared Crypto instance is used. Any other locale gets its own
    // Crypto with the shared bundle and its fallback bundle added to it.
    localeSelection: {
      if (locale.equals(LocaleManager.getInstance().getDefaultLocale())) {
        messages = Crypto.getInstance();
        if (i == 0) {
          break localeSelection;
        }
      }
      messages = new Crypto(locale);
      messages.addBundle(Crypto.getInstance().getBundle());
      messages.addBundle(Crypto.getInstance().getFallbackBundle());
    }

    // A missing or empty attribute is replaced by the localized message. The same rule applies to
    // the subtitle and footer texts below.
    titleText = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""));
    if (StringUtil.isEmpty(titleText)) {
      titleText = messages.getString(SwfMovieBuilder.decodeString(""));
    }

    subtitleText = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""));
    if (StringUtil.isEmpty(subtitleText)) {
      subtitleText = messages.getString(SwfMovieBuilder.decodeString(""));
    }

    footerText = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""));
    if (StringUtil.isEmpty(footerText)) {
      footerText = messages.getString(SwfMovieBuilder.decodeString(""));
    }
    // The button element must carry the url attribute, because the startsWith call below throws
    // NullPointerException on a null value and the constructor fails. A non-empty url without the
    // expected prefix has the prefix added in front.
    Element button = xmlNode.getChild(SwfMovieBuilder.decodeString(""));
    if (button != null) {
      buttonLabel = button.getAttributeValue(SwfMovieBuilder.decodeString(""));
      buttonName = button.getAttributeValue(SwfMovieBuilder.decodeString(""));
      buttonStyle = button.getAttributeValue(SwfMovieBuilder.decodeString(""));
      buttonUrl = button.getAttributeValue(SwfMovieBuilder.decodeString(""));

      if ((!buttonUrl.startsWith(SwfMovieBuilder.decodeString(""))) && (buttonUrl.length() > 0)) {
        buttonUrl = SwfMovieBuilder.decodeString("") + buttonUrl;
      }
      // When no target is given, the url itself is used as the target.
      buttonTarget = button.getAttributeValue(SwfMovieBuilder.decodeString(""));
      if (buttonTarget == null) {
        buttonTarget = buttonUrl;
        if (i != 0) {
          LOG.warn(SwfMovieBuilder.decodeString(""));
        }
      }
    } else {
      // Without a button element only a warning is logged, and the button fields keep their
      // empty-string defaults.
      LOG.warn(SwfMovieBuilder.decodeString(""));
    }

    // A parsed value of -1 marks the movie hidden and 0 marks it as a fixed layout. Any other
    // value leaves both false.
    int maxInteractive = AudioClip2.parseMode(xmlNode.getAttributeValue(SwfMovieBuilder.decodeString("")));

    hidden = (maxInteractive == -1);
    fixedLayout = (maxInteractive == 0);

    // A missing render-mode attribute is replaced by a default name, so the mode comparisons
    // elsewhere never see null.
    renderMode = xmlNode.getAttributeValue(SwfMovieBuilder.decodeString(""));
    if (renderMode == null) {
      renderMode = SwfMovieBuilder.decodeString("");
    }

    // This runs once per builder with the SWF version. exportMovie later reads MovieClipLoader's
    // static clip and action getters, which come after this call.
    MovieClipLoader.load(getSwfVersion());
    // When BaseCommand's toggle is set, the shared flag is incremented. That changes the branches
    // that every builder's methods take from then on.
    if (BaseCommand.toggleFlag) {
      i++; ThemeArchive.flag = i;
    }
  }

  /**
   * Returns the written file, or null when the progress monitor is cancelled or any exception or
   * error is thrown. An Exception is logged and passed to QExceptionManager, while any other
   * Throwable is only logged. Enabled children are collected first and built into pages one at a
   * time. After that the movie frames are appended in the order below, which is the order they
   * play in.
   */
  public File exportMovie(String fileName, String movieFolderName)
    throws IOException, JDOMException
  {
    int i = ThemeArchive.flag;

    File movieFile = null;

    LOG.debug(SwfMovieBuilder.decodeString(""));
    try {
      // The SvgMovieBuilder caches are cleared before the first page builder is created for this
      // export.
      SvgMovieBuilder.clearCaches();

      // movieClipCount is the 1-based page number passed to each page builder, and xmlNodeCount
      // numbers the progress titles. Both start at 1 and rise after every page.
      int movieClipCount = 1;
      int xmlNodeCount = 1;

      int startFrame = 1;

      LOG.debug(SwfMovieBuilder.decodeString(""));
      // The first pass keeps only children that XmlElements reports as enabled, in document order.
      ArrayList xmlNodes = new ArrayList();
      Iterator it = children.iterator();
      while (true) {
        boolean hasNode = false;
        int pending;
        collect: {
          if (it.hasNext()) {
            Element node = (Element)it.next();

            hasNode = XmlElements.isEnabled(node);
            if (i != 0) {
              pending = 1;
              break collect;
            }

            if (hasNode) {
              xmlNodes.add(node);
            }
            if (i == 0) {
              continue;
            }
          }

          LOG.debug(SwfMovieBuilder.decodeString(""));
          if (progressMonitor != null) {
            // The monitor's maximum is reduced by the number of disabled children. For example, 10
            // children with 7 enabled lower it by 3.
            progressMonitor.setMaximum(progressMonitor.getMaximum() - (children.size() - xmlNodes.size()));
          }

          LOG.debug(SwfMovieBuilder.decodeString(""));
          // Pages are built from an iterator over the enabled nodes. Setting pending to 0 makes
          // the inner loop read hasNext before taking the first node.
          it = xmlNodes.iterator();
          pending = 0;
        }

        // Each pass with a node builds one page and then returns to reread hasNext. When no node
        // is left the loop falls through to the cancellation check and movie assembly, and it ends
        // with the break after the file is written.
        while (true) {
          if (pending != 0) {
            ProgressBar monitor;
            if (hasNode) {
              Element childNode = (Element)it.next();
              monitor = progressMonitor;
              if (i == 0) {
                if (progressMonitor != null) {
                  progressMonitor.setText(getPageTitle(xmlNodeCount));

                  if (i != 0) LOG.debug(getPageTitle(xmlNodeCount)); 
                }
                else
                {
                  LOG.debug(getPageTitle(xmlNodeCount));
                }

                if (statusListener != null) {
                  int total = xmlNodes.size();
                  // The percentage uses the page number before it is incremented. For example,
                  // page 3 of 8 shows (int)(300 / 8.0), which is 37.
                  statusListener.setStatus(SwfMovieBuilder.decodeString("") + xmlNodeCount + SwfMovieBuilder.decodeString("") + total + SwfMovieBuilder.decodeString("") + (int)(xmlNodeCount * 100.0F / total) + SwfMovieBuilder.decodeString(""));
                }
                xmlNodeCount++;

                LOG.debug(SwfMovieBuilder.decodeString(""));

                // Each page builder gets the shared configuration, this page's element, its
                // 1-based number, the total number of enabled pages and the movie size.
                SvgMovieBuilder svgMovieBuilder = new SvgMovieBuilder(xmlNode, childNode, resourceLoader, resourceRegistry, movieClipCount, xmlNodes.size(), width, height, getSwfVersion());

                // The third argument tells the clip whether it is the last page, because it is
                // true only when the iterator has no further node.
                AnimationClip movieClip = new AnimationClip(svgMovieBuilder, this, !it.hasNext(), getSwfVersion());

                movieClips.add(movieClip);

                // The next start frame adds this clip's frame count minus one. countPageFrames
                // subtracts the same one per clip, so the two counts stay consistent.
                frameStarts.add(new Integer(startFrame));
                startFrame += movieClip.getFrameCount() - 1;
                movieClipCount++;

                totalFrameCount += svgMovieBuilder.visibleCount;

                // movieClipCount reaches a multiple of 10 after pages 9, 19, 29 and so on, so a
                // garbage collection is requested every tenth increment.
                if (movieClipCount % 10 == 0) {
                  System.gc();
                }
                LOG.debug(SwfMovieBuilder.decodeString(""));

                reportProgress();

                // While the flag is zero this continues to the next page unless the monitor exists
                // and reports cancellation. In that case it drops to the return of null below.
                if ((progressMonitor == null || !progressMonitor.isCanceled() || i != 0) && i == 0) {
                  pending = 0;
                  continue;
                }
                LOG.debug(SwfMovieBuilder.decodeString(""));
                monitor = progressMonitor;
              }
            } else {
              LOG.debug(SwfMovieBuilder.decodeString(""));
              monitor = progressMonitor;
            }

            // Cancellation returns before any frame is built, so no file is written. The pages
            // built so far stay in movieClips.
            if ((monitor != null) && (progressMonitor.isCanceled())) {
              return null;
            }

            LOG.debug(SwfMovieBuilder.decodeString(""));
            if (progressMonitor != null) {
              progressMonitor.setText(getPageTitle(0));
            }

            // With pagination on, one boolean attribute decides the page count. When it is true
            // the count is the number of enabled nodes, otherwise it is an integer attribute that
            // defaults to 1.
            if (paginate) {
              LOG.debug(SwfMovieBuilder.decodeString(""));

              if (XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false)) {
                pageCount = xmlNodes.size();

                if (i != 0) {
                  pageCount = XmlAttributes.getInt(xmlNode, SwfMovieBuilder.decodeString(""), 1);
                }
              }
              else pageCount = XmlAttributes.getInt(xmlNode, SwfMovieBuilder.decodeString(""), 1);
            }

            // The stage uses the content size, which includes theme margins in one render mode,
            // rather than the raw width and height.
            Movie movie = new Movie(getContentWidth(), getContentHeight(), FRAME_RATE, getSwfVersion(), null);

            movie.protect(protectedMovie);

            LOG.debug(SwfMovieBuilder.decodeString(""));

            // Every add step appends frames to the end of the timeline, so this call order is the
            // playback order. addConfigVariables and addLoopFrames depend on the pages already
            // collected above.
            addInitFrame(movie, fileName);
            addCustomTag(movie);

            if ((movieTitle != null) && (movieTitle.length() > 0)) {
              addBackgroundClip(movie);
            }
            LOG.debug(SwfMovieBuilder.decodeString(""));

            addConfigVariables(movie, fileName);

            addActionFrames(movie);

            addBorderClip(movie);

            addIntroClip(movie);

            // The footer clip is added only when addExtraFrames has brought extraFrames above 0.
            if (extraFrames > 0) {
              addFooterClip(movie);
            }
            LOG.debug(SwfMovieBuilder.decodeString(""));

            addLocaleClip(movie);
            addNavigationBar(movie);
            addPageClips(movie);
            addOutroClip(movie);

            // This must come after every other clip step, because it pads the timeline based on
            // the frame count reached so far.
            addLoopFrames(movie);

            addProgressAnimation(movie);

            addProgressBarFrames(movie);

            addTimerFrames(movie);

            LOG.debug(SwfMovieBuilder.decodeString(""));

            // MovieClipLoader gets the finished movie here, before it is written.
            MovieClipLoader.preloadFonts(movie);

            if (progressMonitor != null) {
              progressMonitor.setText(LanguageSettings.localizedHeader);
            }

            LOG.debug(SwfMovieBuilder.decodeString(""));

            // The file is written once, and the following break leaves the inner loop and then the
            // outer loop.
            movieFile = writeMovieFile(movie, movieFolderName, fileName);
            LOG.debug(SwfMovieBuilder.decodeString(""));

            reportProgress();
            break;
          }
          hasNode = it.hasNext();
          pending = 1;
        }
        break;
      }
    }
    catch (Exception e) {
      LOG.error(SwfMovieBuilder.decodeString(""), e);

      QExceptionManager.getInstance().handle(e);
    }
    catch (Throwable t) {
      LOG.error(SwfMovieBuilder.decodeString(""), t);
    }

    LOG.debug(SwfMovieBuilder.decodeString(""));
    return movieFile;
  }

  public int getHeight()
  {
    return height;
  }

  public int getWidth() {
    return width;
  }

  /**
   * Top and bottom theme margins are added only in one render mode and only with a theme present.
   * For example, a height of 400 with margins of 20 and 30 gives 450.
   */
  protected int getContentHeight() {
    int contentHeight = height;

    if ((SwfMovieBuilder.decodeString("").equalsIgnoreCase(renderMode)) && 
      (settings != null)) {
      contentHeight += settings.getMargin().top + 
        settings.getMargin().bottom;
    }

    return contentHeight;
  }

  /**
   * The left and right margins are added under the same condition as for the height.
   */
  protected int getContentWidth() {
    int contentWidth = width;

    if ((SwfMovieBuilder.decodeString("").equalsIgnoreCase(renderMode)) && 
      (settings != null)) {
      contentWidth += settings.getMargin().left + 
        settings.getMargin().right;
    }

    return contentWidth;
  }

  /**
   * Appends the first movie frame and its actions. The logo and overlay steps each append a
   * further frame of their own.
   */
  protected void addInitFrame(Movie movie, String fileName)
    throws IOException
  {
    Frame frame = movie.appendFrame();
    Actions actions = frame.actions(actionVersion);

    // This boolean attribute adds one script variable set to false at the start of the timeline.
    if (XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false)) {
      ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), false);
    }

    // Both URL requests are issued only when navigation, footer or header is enabled and the
    // new-window option is set.
    if ((hasNavigation) || (hasFooter) || (hasHeader)) {
      if (openInNewWindow) {
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.push(true);
        actions.getURL(0, 0);

        actions.push(SwfMovieBuilder.decodeString(""));
        actions.push(true);
        actions.getURL(0, 3);
      }
    }
    actions.end();
    actions.done();

    // An empty movie clip is placed on this frame under a fixed instance name.
    frame.placeMovieClip(new MovieClip(), null, null, SwfMovieBuilder.decodeString(""), null);

    addLogoClip(movie);

    if (isInteractive())
      addOverlayClip(movie);
  }

  /**
   * When the movie is narrower than 400 the clip is scaled to the movie width, otherwise it keeps
   * its own size. For example, with a width of 300, a clip 500 by 200 and a height of 250, the
   * scale is 0.6, x is 0 and y is (250 - 120) / 2, which is 65.
   */
  protected void addOverlayClip(Movie movie)
    throws IOException
  {
    InputStream stream = openOverlayStream();
    int[] size = new int[2];

    MovieClip clip = loadMovieClip(stream, true, false, size);

    Frame frame = movie.appendFrame();

    double scale = 1.0D;
    if (width < 400) {
      scale = (double) width / size[0];
    }
    double offsetX = (width - size[0] * scale) / 2.0D;
    double offsetY = (height - size[1] * scale) / 2.0D;

    Transform loc = new Transform(scale, scale, offsetX, offsetY);

    // The overlay is placed at depth 8900, and the movie's next free depth is then restored so
    // that later placements continue from where they were.
    int oldDepth = movie.getAvailableDepth();

    // parseConfig sets showProgress to false, so unless a subclass changes it, the clip calls the
    // second method name.
    addClipVariables(clip, false, true, null, showProgress ? SwfMovieBuilder.decodeString("") : SwfMovieBuilder.decodeString(""));

    movie.setAvailableDepth(8900);

    frame.placeMovieClip(clip, loc, null, SwfMovieBuilder.decodeString(""), null);

    movie.setAvailableDepth(oldDepth);
  }

  /**
   * This step adds a frame only outside the premium edition. The frame carries tag 1001 with
   * customTagData.
   */
  protected void addCustomTag(Movie movie)
  {
    if (!LicenseManager2.isPremiumEdition()) {
      movie.appendFrame().setCustomTag(1001, customTagData);
    }
  }

  /**
   * Appends one frame of script variables that describe the movie for the player-side code. It
   * needs the pages collected, because it exports the clip count, the total frame counts and an
   * array of page start frames.
   */
  protected void addConfigVariables(Movie movie, String fileName)
    throws IOException
  {
    int i = ThemeArchive.flag;
    Frame frame = movie.appendFrame();
    Actions actions = frame.actions(getSwfVersion());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), 0);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), 1);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), 2);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), false);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), true);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), hasIntro());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), hasOutro());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), hasCustomMode());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), XmlAttributes.getBoolean(xmlNode, SwfMovieBuilder.decodeString(""), false));

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), totalFrameCount);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), movieClips.size());
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), pageCount);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), countPageFrames());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), 1);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), 1);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), width);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), getContentWidth());
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), height);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), getContentHeight());
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), Preferences.getInstance().getSetting());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), ActionDispatcher.getInstance().getText(SwfMovieBuilder.decodeString("")));

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""));

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), 40);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), fileName);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), showStartButton);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), showEndButton);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), captionText);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), frameTimeout);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), enabled);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), movieTitle);

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), useCaption);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), linkMode);
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), messages.getString(SwfMovieBuilder.decodeString("")));

    // The extra-frame count is a rounded-up percentage of extraFrames. For example, 30 extra
    // frames at 25 percent gives ceil(7.5), which is 8.
    boolean extraFeatures = extraFrames > 0;
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), extraFeatures);
    int extraFrameCount = (int)Math.ceil(extraFrames * (percentage / 100.0D));
    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), extraFrameCount);

    // This stores a new object, constructed with zero arguments, under a named variable. The
    // method call below then runs on that object.
    actions.push(SwfMovieBuilder.decodeString(""));
    actions.push(0);
    actions.push(SwfMovieBuilder.decodeString(""));
    actions.newObject();
    actions.setVariable();
    // Page start frames are pushed in reverse order to build the script array.
    int index = frameStarts.size() - 1;
    while (index >= 0) {
      actions.push(((Integer)frameStarts.get(index)).intValue());
      index--;
      if (i != 0) {
        return;
      }
      if (i != 0) {
        BaseCommand.toggleFlag = (!BaseCommand.toggleFlag);
        break;
      }
    }
    actions.push(movieClips.size());
    actions.push(SwfMovieBuilder.decodeString(""));

    actions.getVariable();
    actions.push(SwfMovieBuilder.decodeString(""));
    actions.callMethod();
    // The unused return value of the method call is removed from the stack.
    actions.pop();

    actions.end();
    actions.done();

    // The clip exported by MovieClipLoader is placed at an identity transform on this frame.
    frame.placeMovieClip(MovieClipLoader.getExportedClip(), new Transform(), null, SwfMovieBuilder.decodeString(""), null);
  }

  /**
   * Adds up the frame counts of all page clips and subtracts one per clip. For example, clips of
   * 25 and 35 frames give 58, and no clips give 0.
   */
  protected int countPageFrames()
  {
    int i = ThemeArchive.flag;
    int count = 0;

    int index = 0;
    while (index < movieClips.size()) {
      count += ((MovieClip)movieClips.get(index)).getFrameCount();
      index++;
      if (i != 0) {
        return count;
      }
      if (i != 0) {
        break;
      }
    }
    count -= movieClips.size();
    return count;
  }

  /**
   * Returns the largest frame count among the page clips, or 0 when there are none. addLoopFrames
   * uses it to pad the timeline.
   */
  protected int maxPageFrames()
  {
    int i = ThemeArchive.flag;
    int val = 0;

    int index = 0;
    int frameCount;
    while (index < movieClips.size()) {
      MovieClip clip = (MovieClip)movieClips.get(index);
      frameCount = clip.getFrameCount();
      if (i != 0) {
        return frameCount;
      }
      if (frameCount > val) {
        val = clip.getFrameCount();
      }
      index++;
      if (i != 0) {
        break;
      }
    }
    frameCount = val;
    return frameCount;
  }

  /**
   * The intro is skipped when the attribute is absent or its resource yields no stream. An
   * IOException is logged and not thrown, so a broken intro does not stop the export.
   */
  protected void addIntroClip(Movie movie)
  {
    if (!hasIntro()) {
      return;
    }try
    {
      int[] bounds = new int[2];
      InputStream stream = loadExternalStream(SwfMovieBuilder.decodeString(""));
      if (stream != null) {
        MovieClip introClip = loadMovieClip(stream, true, true, bounds);

        addClipVariables(introClip, true, false, null, showStartButton ? SwfMovieBuilder.decodeString("") : SwfMovieBuilder.decodeString(""));

        // The intro is placed at depth 8800, below the border and overlay layers, and the previous
        // free depth is restored afterwards.
        int oldDepth = movie.getAvailableDepth();

        movie.setAvailableDepth(8800);

        placeCenteredClip(movie.appendFrame(), introClip, bounds, SwfMovieBuilder.decodeString(""));

        movie.setAvailableDepth(oldDepth);
      }
    }
    catch (IOException e) {
      LOG.error(SwfMovieBuilder.decodeString(""), e);
    }
  }

  /**
   * Follows the same rules as the intro but is appended after the page clips and placed at depth
   * 10900.
   */
  protected void addOutroClip(Movie movie) {
    if (!hasOutro()) {
      return;
    }try
    {
      int[] bounds = new int[2];
      InputStream stream = loadExternalStream(SwfMovieBuilder.decodeString(""));
      if (stream != null) {
        MovieClip endClip = loadMovieClip(stream, true, true, bounds);

        addClipVariables(endClip, true, false, null, SwfMovieBuilder.decodeString(""));

        Frame frame = movie.appendFrame();

        int oldDepth = movie.getAvailableDepth();

        movie.setAvailableDepth(10900);

        placeCenteredClip(frame, endClip, bounds, SwfMovieBuilder.decodeString(""));

        movie.setAvailableDepth(oldDepth);
      }
    }
    catch (IOException e) {
      LOG.error(SwfMovieBuilder.decodeString(""), e);
    }
  }

  /**
   * Loads the theme's header part with a background shape and an empty first frame, and centers it
   * at depth 8950. Its variable array is empty, so no name/value variables are written.
   */
  protected void addBorderClip(Movie movie) throws IOException
  {
    int[] bounds = new int[2];

    MovieClip clip = loadMovieClip(openHeaderStream(), false, true, bounds);

    boolean canDownload = (captionText != null) && (captionText.length() > 0);

    Object[] vars = new Object[0];

    addClipVariables(clip, true, false, vars, null);

    int oldDepth = movie.getAvailableDepth();

    movie.setAvailableDepth(8950);

    placeCenteredClip(movie.appendFrame(), clip, bounds, SwfMovieBuilder.decodeString(""));

    movie.setAvailableDepth(oldDepth);
  }

  /**
   * This runs only in the custom render mode. The body part is placed at depth 12000, the highest
   * depth used in this class.
   */
  protected void addLocaleClip(Movie movie)
    throws IOException
  {
    if (!hasCustomMode())
      return;
    int[] bounds = new int[2];
    MovieClip clip = loadMovieClip(openBodyStream(), false, true, bounds);

    String region = null;

    String[] nvps = new String[0];

    addClipVariables(clip, false, false, nvps, null);

    int oldDepth = movie.getAvailableDepth();

    movie.setAvailableDepth(12000);

    placeCenteredClip(movie.appendFrame(), clip, bounds, SwfMovieBuilder.decodeString(""));

    movie.setAvailableDepth(oldDepth);
  }

  /**
   * The footer part is centered at depth 10000, above the pages and the border.
   */
  protected void addFooterClip(Movie movie)
    throws IOException
  {
    int[] bounds = new int[2];

    MovieClip clip = loadMovieClip(openFooterStream(), false, true, bounds);

    String[] nvps = new String[0];

    addClipVariables(clip, true, false, nvps, null);

    int oldDepth = movie.getAvailableDepth();

    movie.setAvailableDepth(10000);

    placeCenteredClip(movie.appendFrame(), clip, bounds, SwfMovieBuilder.decodeString(""));

    movie.setAvailableDepth(oldDepth);
  }

  /**
   * Two frames are appended and the background clip goes on the second one at depth 11999, the
   * origin position. When MovieClipLoader has no background clip, no frames are added.
   */
  protected void addBackgroundClip(Movie movie)
    throws IOException
  {
    if (MovieClipLoader.getBackgroundClip() != null)
    {
      Frame frame = movie.appendFrame();
      frame = movie.appendFrame();

      int oldDepth = movie.getAvailableDepth();

      movie.setAvailableDepth(11999);

      frame.placeMovieClip(MovieClipLoader.getBackgroundClip(), new Transform(0.0D, 0.0D), null, SwfMovieBuilder.decodeString(""), null);

      movie.setAvailableDepth(oldDepth);
    }
  }

  /**
   * The navigation clip is placed at x 0 with y equal to the movie height, at depth 11000.
   */
  protected void addNavigationBar(Movie movie)
    throws IOException
  {
    MovieClip clip = createNavigationClip();

    Frame frame = movie.appendFrame();

    int oldDepth = movie.getAvailableDepth();

    movie.setAvailableDepth(11000);

    frame.placeMovieClip(clip, new Transform(0.0D, movie.getHeight()), null, SwfMovieBuilder.decodeString(""), null);

    movie.setAvailableDepth(oldDepth);
  }

  /**
   * The logo is added only with a theme that has an entry, one specific render mode, and either
   * interactivity or a caption. Both methods that need it reach it through addInitFrame.
   */
  protected void addLogoClip(Movie movie)
    throws IOException
  {
    if ((settings == null) || (!settings.hasEntry()) || 
      (!renderMode.equals(SwfMovieBuilder.decodeString(""))) || 
      ((!isInteractive()) && (!useCaption)))
    {
      return;
    }InputStream stream = settings.getPartStream4();
    int[] bounds = new int[2];
    MovieClip clip = loadMovieClip(stream, false, false, bounds);

    // y puts the logo's bottom edge at the content bottom. For example, a content height of 450
    // and a logo 50 high give 400.
    double y = getContentHeight() - bounds[1];

    // This is the logo width as a percentage of the movie width, and it is passed as the x scale.
    // For example, a logo 200 wide in a movie 400 wide gives 50.0. The y scale is fixed at 1.0.
    double scale = (double) bounds[0] / width * 100.0D;
    Frame frame = movie.appendFrame();

    int oldDepth = movie.getAvailableDepth();

    movie.setAvailableDepth(9000);

    frame.placeMovieClip(clip, new Transform(scale, 1.0D, 0.0D, y), null, "", null);

    movie.setAvailableDepth(oldDepth);
  }

  /**
   * Appends a label frame for page 0, and then for each page a frame that places its clip followed
   * by its own label frame. For example, 3 pages give 7 frames.
   */
  protected void addPageClips(Movie movie) throws IOException
  {
    addPageLabelFrame(movie, 0);

    Transform loc = null;

    // In one render mode with a theme present, the pages are shifted by the left and top margins
    // that getContentWidth and getContentHeight added.
    if ((settings != null) && (renderMode.equals(SwfMovieBuilder.decodeString("")))) {
      Insets margin = settings.getMargin();
      loc = new Transform(margin.left, margin.top);
    }
    int i = 0;
    while (i < movieClips.size()) {
      MovieClip clip = (MovieClip)movieClips.get(i);
      Frame frame = movie.appendFrame();

      int oldDepth = movie.getAvailableDepth();

      // Page i is placed at depth 10 + i and named with its 1-based number. The 8791st page would
      // reach 8800, the intro depth.
      movie.setAvailableDepth(10 + i);

      frame.placeMovieClip(clip, loc, null, SwfMovieBuilder.decodeString("") + (i + 1), null);

      movie.setAvailableDepth(oldDepth);

      addPageLabelFrame(movie, i + 1);
      i++;
      if (ThemeArchive.flag != 0) break;
    }
  }

  /**
   * Appends a frame that sets the current page number. In a movie that is not interactive, the
   * frame also calls one method with zero arguments, either on the last page or on page 1 when
   * pageCount exceeds the count of all children.
   */
  protected void addPageLabelFrame(Movie movie, int page)
    throws IOException
  {
    Frame frame = movie.appendFrame();
    Actions actions = frame.actions(getSwfVersion());

    ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), SwfMovieBuilder.decodeString(""), page);

    // The child count here includes disabled children. For example, with the default pageCount of
    // 2 and one child, both page 1 and page 2 trigger the call.
    if ((!isInteractive()) && ((page == pageCount) || ((pageCount > children.size()) && (page == 1))))
    {
      actions.push(0);
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.getVariable();
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.callMethod();
      actions.pop();
    }
    actions.end();
    actions.done();
  }

  /**
   * In the custom mode the clip is the named symbol exported by the theme template, and
   * loadExportedClip throws IOException if the symbol is missing. Otherwise a three-frame clip is
   * built whose last frame jumps back to the labeled second frame, so playback never returns to
   * frame 1.
   */
  protected MovieClip createNavigationClip()
    throws IOException
  {
    Object[] pairs = null;
    MovieClip clip;
    if (hasCustomMode())
    {
      clip = loadExportedClip(openTemplateStream(), SwfMovieBuilder.decodeString(""), true);
    }
    else
    {
      clip = new MovieClip();
      clip.appendFrame();
      clip.appendFrame().setLabel(SwfMovieBuilder.decodeString(""));

      Actions actions = clip.appendFrame().actions(getSwfVersion());
      actions.gotoFrame(SwfMovieBuilder.decodeString(""));
      actions.end();
      actions.done();
    }
    return clip;
  }

  /**
   * Appends one frame for each Actions block that MovieClipLoader supplies, in list order.
   */
  protected void addActionFrames(Movie movie)
  {
    for (Iterator it = MovieClipLoader.getActionList().iterator(); it.hasNext(); ) {
      movie.appendFrame().setActions((Actions)it.next());
      if (ThemeArchive.flag != 0)
      {
        break;
      }
    }
  }

  /**
   * Appends a labeled frame and pads the timeline so that it grows to about the length of the
   * longest page. It then adds a frame that jumps to a label and a final stop frame.
   */
  protected void addLoopFrames(Movie movie) throws IOException
  {
    int i = ThemeArchive.flag;
    Frame frame = movie.appendFrame();
    frame.setLabel(SwfMovieBuilder.decodeString(""));

    // frameCount is the longest page minus the frames appended so far. For example, a longest page
    // of 120 and 40 frames so far give 79 empty frames plus the jump frame. When the longest page
    // is shorter, only the jump frame is added.
    int frameCount = maxPageFrames() - movie.getFrameCount();
    int count = 1;
    while (true) {
      if (count < frameCount) {
        movie.appendFrame();
        count++;
        if (i != 0) {
          break;
        }
        if (i == 0) {
          continue;
        }
      }
      frame = movie.appendFrame();
      break;
    }

    Actions actions = frame.actions(getSwfVersion());
    actions.gotoFrame(SwfMovieBuilder.decodeString(""));
    actions.end();
    actions.done();

    actions = movie.appendFrame().actions(getSwfVersion());
    actions.stop();
    actions.end();
    actions.done();
  }

  /**
   * Runs only for interactive movies with showProgress set. Over loop + 1 frames one clip's
   * property falls from 100 to 0, and when there is neither an intro nor a caption a second clip's
   * property rises from 0 to 100.
   */
  protected void addProgressAnimation(Movie movie)
    throws IOException
  {
    int i = ThemeArchive.flag;
    if ((!isInteractive()) || (!showProgress))
      return;
    Frame frame = movie.appendFrame();
    Object[] ids = null;
    frame.setLabel(SwfMovieBuilder.decodeString(""));

    int loop = PROGRESS_FRAMES / (1000 / FRAME_RATE);
    double step = 0.0D;
    Actions actions;
    while (true) {
      if (step <= loop) {
        actions = movie.appendFrame().actions(getSwfVersion());

        // With 12 steps, step 3 gives (12 - 3) / 12 * 100, which is 75, and the optional second
        // value at that step is 25.
        double transparency = (loop - step) / loop * 100.0D;

        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getVariable();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getMember();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.push(transparency);
        actions.setMember();
        if (i != 0)
          break;
        if ((!hasIntro()) && (!useCaption)) {
          transparency = step / loop * 100.0D;

          actions.push(SwfMovieBuilder.decodeString(""));
          actions.getVariable();
          actions.push(SwfMovieBuilder.decodeString(""));
          actions.getMember();
          actions.push(SwfMovieBuilder.decodeString(""));
          actions.push(transparency);
          actions.setMember();
        }
        actions.end();
        actions.done();

        step += 1.0D;
        if (i == 0) {
          continue;
        }
      }
      // After the fade a final frame calls one method with no arguments, discards its result and
      // jumps to a label.
      actions = movie.appendFrame().actions(getSwfVersion());
      actions.push(0);
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.getVariable();
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.callMethod();
      actions.pop();

      actions.gotoFrame(SwfMovieBuilder.decodeString(""));

      actions.end();
      break;
    }

    actions.done();
  }

  /**
   * Runs only when there is an intro and showStartButton is set. The frames cross-fade two clips,
   * one falling from 100 to 0 while the other rises from 0 to 100, and then call a method and jump
   * to a label like the other fades.
   */
  protected void addProgressBarFrames(Movie movie)
    throws IOException
  {
    int i = ThemeArchive.flag;
    if ((!hasIntro()) || (!showStartButton))
      return;
    Frame frame = movie.appendFrame();
    Object[] bytes = null;
    frame.setLabel(SwfMovieBuilder.decodeString(""));

    int loop = PROGRESS_FRAMES / (1000 / FRAME_RATE);
    double step = 0.0D;
    Actions actions;
    while (true) {
      if (step <= loop) {
        actions = movie.appendFrame().actions(getSwfVersion());

        double transparency = (loop - step) / loop * 100.0D;
        double transparency2 = step / loop * 100.0D;

        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getVariable();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getMember();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.push(transparency);
        actions.setMember();

        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getVariable();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getMember();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.push(transparency2);
        actions.setMember();

        actions.end();
        actions.done();

        step += 1.0D;
        if (i != 0) {
          break;
        }
        if (i == 0) {
          continue;
        }
      }
      actions = movie.appendFrame().actions(getSwfVersion());
      actions.push(0);
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.getVariable();
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.callMethod();
      actions.pop();

      actions.gotoFrame(SwfMovieBuilder.decodeString(""));

      actions.end();
      break;
    }
    actions.done();
  }

  /**
   * Runs only when there is an outro and showEndButton is set. One clip's property rises from 0 to
   * 100 over loop + 1 frames, followed by the same closing method call and jump.
   */
  protected void addTimerFrames(Movie movie)
    throws IOException
  {
    int i = ThemeArchive.flag;
    if ((!hasOutro()) || (!showEndButton))
      return;
    Frame frame = movie.appendFrame();
    Actions actions = frame.actions(getSwfVersion());
    frame.setLabel(SwfMovieBuilder.decodeString(""));

    int loop = PROGRESS_FRAMES / (1000 / FRAME_RATE);
    double step = 0.0D;
    while (true) {
      if (step <= loop) {
        actions = movie.appendFrame().actions(getSwfVersion());

        double transparency = step / loop * 100.0D;

        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getVariable();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.getMember();
        actions.push(SwfMovieBuilder.decodeString(""));
        actions.push(transparency);
        actions.setMember();
        actions.end();
        actions.done();

        step += 1.0D;
        if (i != 0) {
          break;
        }
        if (i == 0) {
          continue;
        }
      }
      actions = movie.appendFrame().actions(getSwfVersion());
      actions.push(0);
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.getVariable();
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.callMethod();
      actions.pop();

      actions.gotoFrame(SwfMovieBuilder.decodeString(""));

      actions.end();
      break;
    }
    actions.done();
  }

  /**
   * Page 0 gives only the localized title. Higher pages append a separator, a localized word, a
   * space and the page number, as used by the progress text.
   */
  protected String getPageTitle(int page) {
    StringBuffer title = new StringBuffer(LanguageSettings.localizedTitle);
    if (page > 0) {
      title.append(SwfMovieBuilder.decodeString(""));
      title.append(Crypto.getInstance().getString(SwfMovieBuilder.decodeString("")));

      title.append(" ");
      title.append(page);
      title.append("");
    }
    return title.toString();
  }

  /**
   * Joins folder and file name, adding a separator when the folder lacks a trailing one, and
   * appends a fixed extension. An existing file at that path is overwritten.
   */
  protected File writeMovieFile(Movie movie, String folder, String fileName)
    throws IOException
  {
    long msStart = System.currentTimeMillis();

    StringBuffer pathname = new StringBuffer(folder);
    if (!folder.endsWith(File.separator)) {
      pathname.append(File.separator);
    }
    pathname.append(fileName);
    pathname.append(SwfMovieBuilder.decodeString(""));

    File file = new File(pathname.toString());
    FileOutputStream out = new FileOutputStream(file);

    BufferedOutputStream stream = new BufferedOutputStream(out, 8192);

    movie.write(stream, compressed);
    stream.flush();
    stream.close();

    long msEnd = System.currentTimeMillis();
    long elapsed = msEnd - msStart;
    // The elapsed time is logged in seconds. For example, 1530 ms logs 1.53.
    LOG.debug(SwfMovieBuilder.decodeString("") + (elapsed / 1000.0D) + SwfMovieBuilder.decodeString(""));

    return file;
  }

  /**
   * Parses the SWF stream and converts the timeline of the first exported symbol whose name
   * matches, ignoring case. The stream is closed on success and on error. No match throws
   * IOException.
   */
  protected MovieClip loadExportedClip(InputStream in, String exportName, boolean leadingFrame)
    throws IOException
  {
    int i = ThemeArchive.flag;
    MovieClip clip = null;
    boolean closeStream = true;
    try
    {
      Movie mv = MovieClipLoader.parseMovie(in, true);

      ExportedSymbol[] syms = mv.getExportedSymbols();

      for (int index = 0; index < syms.length; index++)
      {
        if (i != 0) {
          closeStream = false;
          break;
        }
        if (syms[index].getExportName().equalsIgnoreCase(exportName)) {
          clip = convertTimeLine((TimeLine)syms[index].getSymbol(), mv.getFrameRate(), leadingFrame, null);
          break;
        }
      }
    }
    catch (Throwable t)
    {
      in.close();
      throw t;
    }
    if (closeStream) {
      in.close();
    }
    if (clip == null) {
      throw new IOException(SwfMovieBuilder.decodeString(""));
    }
    return clip;
  }

  /**
   * Parses a SWF stream into a clip, optionally with an empty first frame. outSize receives the
   * source movie's width and height, which callers use for centering and scaling.
   */
  protected MovieClip loadMovieClip(InputStream in, boolean addBackground, boolean addEmptyFirstFrame, int[] outSize)
    throws IOException
  {
    Movie mv = MovieClipLoader.parseMovie(in, true);

    Shape bg = null;

    // The background is a rectangle filled with the source movie's background color that reaches
    // 1000 units past every edge. For example, a 400 by 300 movie gives corners at -1000, -1000
    // and 1400, 1300.
    if (addBackground) {
      bg = new Shape();
      bg.defineFillStyle(mv.getBackColor());
      bg.setLeftFillStyle(1);
      bg.move(width + 1000, -1000.0D);
      bg.line(width + 1000, height + 1000);
      bg.line(-1000.0D, height + 1000);
      bg.line(-1000.0D, -1000.0D);
      bg.line(width + 1000, -1000.0D);
    }

    MovieClip clip = convertTimeLine(mv, mv.getFrameRate(), addEmptyFirstFrame, bg);

    if (outSize != null) {
      outSize[0] = mv.getWidth();
      outSize[1] = mv.getHeight();
    }

    return clip;
  }

  /**
   * Copies each frame of the timeline into a new clip. When a background shape is given, every
   * instance is moved one depth deeper so that depth 1 is free for the shape, which is placed in
   * frame 1. With an empty first frame added, that frame is frame 1.
   */
  protected MovieClip convertTimeLine(TimeLine tm, int framesPerSecond, boolean addEmptyFirstFrame, Shape bg)
    throws IOException
  {
    int i = ThemeArchive.flag;
    MovieClip clip = new MovieClip();

    if (addEmptyFirstFrame) {
      clip.appendFrame();
    }
    int maxFrame = tm.getFrameCount();

    // Instances already moved one level down, so shared instances are shifted once.
    HashMap idMap = new HashMap();
    // Frames are numbered from 1. For example, instances at depths 1 and 2 end at depths 2 and 3.
    for (int frameIndex = 1; 
      frameIndex <= maxFrame; 
      frameIndex++)
    {
      Frame frame = tm.getFrame(frameIndex);
      if (i != 0)
      {
        break;
      }

      if (bg != null) {
        Placement[] places = frame.getPlacements();

        for (int placeIndex = 0; placeIndex < places.length; placeIndex++)
        {
          Placement place = places[placeIndex];
          Instance defn = place.getInstance();
          boolean alreadyShifted = idMap.containsKey(defn);

          if (!alreadyShifted) {
            Instances.setDepth(defn, defn.getDepth() + 1);
            idMap.put(defn, defn);
          }
        }
      }
      clip.appendFrame(frame);
    }

    if (bg != null) {
      clip.setAvailableDepth(1);
      clip.getFrame(1).placeSymbol(bg, 0, 0);
    }

    return clip;
  }

  /**
   * Writes into the clip's first frame. It sets one flag variable to false unless defaultFalse,
   * then each name/value pair, and adds a stop when isLongClip. Afterwards it can append a frame
   * that calls callFunction, and it then appends a final stop frame.
   */
  protected void addClipVariables(MovieClip clip, boolean isLongClip, boolean defaultFalse, Object[] nameValuePairs, String callFunction)
    throws IOException
  {
    int i = ThemeArchive.flag;
    Actions actions = clip.getFrame(1).actions(getSwfVersion());

    if (!defaultFalse) {
      ActionVariables.set(actions, SwfMovieBuilder.decodeString(""), false);
    }
    boolean pvalue;
    variables: {
      if (nameValuePairs != null) {
        // Pairs are read as name at an even index and value at the odd index after it. Boolean
        // values are set as booleans and any other value as its toString text. An empty array sets
        // nothing, and an odd-length array runs past its end.
        for (int index = 0; index < nameValuePairs.length; index += 2) {
          String name = nameValuePairs[index].toString();
          Object value = nameValuePairs[(index + 1)];

          pvalue = value instanceof Boolean;
          if (i != 0) {
            break variables;
          }
          if (pvalue) {
            ActionVariables.set(actions, name, ((Boolean)value).booleanValue());

            if (i != 0) {
              ActionVariables.set(actions, name, value.toString());
            }
          }
          else
          {
            ActionVariables.set(actions, name, value.toString());
          }

          LOG.debug(SwfMovieBuilder.decodeString("") + name);
        }
      }
      pvalue = isLongClip;
    }

    if (pvalue) {
      actions.stop();
    }
    actions.end();
    actions.done();

    // The appended frame calls the named method with zero arguments and discards the result.
    if (callFunction != null) {
      actions = clip.appendFrame().actions(getSwfVersion());
      actions.push(0);
      actions.push(SwfMovieBuilder.decodeString(""));
      actions.getVariable();
      actions.push(callFunction);
      actions.callMethod();
      actions.pop();
      actions.end();
      actions.done();
    }
    actions = clip.appendFrame().actions(actionVersion);
    actions.stop();
    actions.end();
    actions.done();
  }

  /**
   * Centers by integer division. For example, a movie 400 wide and a clip 300 wide give x 50, and
   * a clip larger than the movie gives a negative offset.
   */
  protected void placeCenteredClip(Frame frame, MovieClip clip, int[] bounds, String clipName)
  {
    int x = (width - bounds[0]) / 2;
    int y = (height - bounds[1]) / 2;

    frame.placeMovieClip(clip, new Transform(x, y), null, clipName, null);
  }

  // Reverses the XOR masking applied to stored strings, using a five-value rotating key.
  private static String decodeString(String x) {
    // Each character is XORed with the key chosen by its position modulo 5, so position 7 uses the
    // key for remainder 2. Applying the method twice returns the input.
    char[] chars = x.toCharArray();
    int l = chars.length;
    for (int i = 0; i < l; i++) {
      int k = 0;
      switch (i % 5)
      {
      case 0:
        k = 3;
        break;
      case 1:
        k = 78;
        break;
      case 2:
        k = 101;
        break;
      case 3:
        k = 61;
        break;
      case 4:
      default:
        k = 60;
      }

      chars[i] = ((char)(chars[i] ^ k));
    }
    return new String(chars);
  }
}
