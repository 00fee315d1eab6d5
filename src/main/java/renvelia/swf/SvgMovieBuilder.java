/*
 * Builds Flash movie content with the JavaSWF movie API from a JDOM scene element and its property
 * element. The constructor walks the property element's children in document order and sends each
 * one, by tag, to a reader. A reader either returns a TweenState item, which gets the next depth
 * in symbolItems, or sets builder state such as the background image, the hit and rollover shapes,
 * or the sound stream. Hotspots, key handlers, menus and input fields all collect in one shared
 * clip held by currentItem. finishMovie closes that clip and adds it as the last item, and
 * layoutItems then shifts the start times of interactive items. symbolCache, shapeCache and
 * clipCounter are static, so every builder shares them until clearCaches runs.
 */
package renvelia.swf;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.Button;
import com.anotherbigidea.flash.movie.EditField;
import com.anotherbigidea.flash.movie.Font;
import com.anotherbigidea.flash.movie.FontDefinition;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Image;
import com.anotherbigidea.flash.movie.ImageUtil;
import com.anotherbigidea.flash.movie.Instance;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Shape;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.movie.Transform;
import com.anotherbigidea.flash.structs.AlphaColor;
import com.anotherbigidea.flash.structs.AlphaTransform;
import com.anotherbigidea.flash.structs.Color;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.log4j.Logger;
import org.jdom.Element;

import renvelia.document.ProjectRenderer;
import renvelia.document.StringKeys;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.document.ResourceLoader;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlElements;
import qarbon.common.xml.XmlShapes;

/**
 * Builds Flash movie symbols and actions from an XML scene description.
 */
public final class SvgMovieBuilder
    implements StringKeys
{
    //------------------------------------------------------------------------------
    // Class Variables
    //------------------------------------------------------------------------------

    protected static Logger log = Logger.getLogger( decode("") );

    public static final String NAME_B = "";

    public static final String NAME_C = "";

    public static final String NAME_D = "";

    public static final String NAME_E = "";

    public static final String NAME_F = "";

    public static final String NAME_G = "";

    public static final String NAME_H = "";

    public static final String NAME_I = "";

    /**
     * JPEG quality factors between 0 and 1. defaultQuality returns WEIGHT_SMALL or WEIGHT_LARGE,
     * and its result is passed to jpegShape for cached image items.
     */
    public static final float WEIGHT_LARGE = 0.90f;

    public static final float WEIGHT_MEDIUM = 0.60f;

    public static final float WEIGHT_SMALL = 0.20f;

    //------------------------------------------------------------------------------
    // Instance Variables
    //------------------------------------------------------------------------------

    public int swfVersion;

    /**
     * Width of the blank root rectangle and of the canvas that readBackgroundImage redraws onto.
     * It is set from the constructor's swidth argument; canvasHeight is set from sheight in the
     * same way.
     */
    public int canvasWidth;

    public int canvasHeight;

    /**
     * Two-stop gradient colors. The constructor fills both slots with the same background color,
     * which makes the gradient a solid fill. readBackgroundImage also reads slot 0 as the colour
     * it paints under a redrawn image.
     */
    public Color[] fillColors;

    /**
     * Gradient ratios {0, 255}, paired with a two-element color array in every defineFillStyle
     * call made by this class. The color array must therefore also have exactly two entries.
     */
    public int[] fillRatios;

    /**
     * Root-level bitmap set only by readBackgroundImage. If it is still null after the
     * constructor's loop, a blank canvas-sized rectangle becomes rootShape instead.
     */
    public BufferedImage renderedImage;

    public Symbol rootShape;

    /**
     * Transform read from the background image element. Its translation and scale drive the redraw
     * in readBackgroundImage.
     */
    public Transform imageTransform;

    /**
     * Smoothing option read from the root element, with a default value used when the attribute is
     * missing. readBackgroundImage checks it to decide whether to redraw, and readSvg passes it to
     * shapeForImage.
     */
    public String imageSmoothing;

    /**
     * Bitmap shapes built by readBounds through loadShape, so repeated media ids reuse the cached
     * shape.
     */
    public Shape hitShape;

    public Shape overShape;

    public Instance placedInstance;

    /**
     * Every item in depth order, as raw TweenState objects. The constructor fills it, finishMovie
     * appends the shared clip last, and layoutItems compares each pair.
     */
    public ArrayList symbolItems;

    /**
     * Set by readSound. When it is non-null, layoutItems stops shifting items and instead cuts
     * short the end times of overlapping items.
     */
    public InputStream soundStream;

    /**
     * Total movie time in milliseconds. It starts at the property element's duration attribute
     * plus one AnimationClip.FRAME_MS. layoutItems raises it whenever an item starts after it or,
     * when there is a sound stream, ends after it.
     */
    public int frameDelay;

    /**
     * Overall timing read by readBounds. For example, a start of 1000, a count of 2000 and a scale
     * of 1.5 give duration 3000 and endTime 4000.
     */
    public int startTime;

    public int endTime;

    public int duration;

    public boolean hasHitArea;

    /**
     * Defaults to true here, but readBounds overwrites it with an attribute whose default is false
     * whenever that element is present.
     */
    public boolean loopEnabled;

    /**
     * True when any child of the property element has link children or text tokens. It is computed
     * before the loop because readButton pushes its negation into every button's actions.
     */
    public boolean hasFill;

    /**
     * Sum of the delay attributes of all interactive elements, added up in prepareActiveClip.
     */
    public int totalDelay;

    /**
     * Offsets and sizes of the hit and rollover shapes. readBounds moves the offsets left and up
     * by ImageDiff.edgePadding so that padded bitmaps line up.
     */
    public Point hitOffset;

    public Point overOffset;

    public Point hitSize;

    public Point overSize;

    /**
     * Depth offset passed in by the caller. addAction adds it to relative page numbers for two of
     * its jump kinds.
     */
    public int baseDepth;

    /**
     * Next free depth. It starts at zero, rises by one for each registered item, and the shared
     * clip takes the value after the last loop item.
     */
    public int nextDepth;

    public SvgMovieBuilder parentBuilder;

    public BufferedImage scratchImage;

    /**
     * Size of the final background bitmap. After a redraw in readBackgroundImage it equals the
     * canvas size.
     */
    public Rectangle imageBounds;

    /** Margin around the cropped image that {@link AnimationClip} places. */
    public int padding;

    public int maxFrame;

    /** Highest page number that may be jumped to. */
    protected int pageCount;

    /**
     * Root scene element. It supplies the smoothing option and the JPEG quality category.
     */
    protected Element rootElement;

    /**
     * Children of the root element under one tag name. countPageFrames counts pages among a prefix
     * of this list, so page numbers depend on its order.
     */
    protected List childElements;

    /** Cached image shapes and their dimensions, by asset id. */
    protected static HashMap symbolCache;

    /** Cached shapes and their images, by asset id. */
    protected static HashMap shapeCache;

    /** Counter for registered clips. */
    protected static int clipCounter = 0;

    /** The active clip that collects the interactive elements. */
    protected TweenState currentItem;

    /**
     * Number of interactive elements whose delay is positive; zero delays are not counted.
     */
    protected int visibleCount;

    //------------------------------------------------------------------------------
    // Class Initializer
    //------------------------------------------------------------------------------

    // Initializes the HashMaps for the symbol and shape cache
    static
    {
        // Both caches are static, so every builder in the JVM shares them. They are emptied only
        // by clearCaches.
        symbolCache = new HashMap();
        shapeCache  = new HashMap();
    }

    /**
     * Clears the internal caches and resets the clip counter.
     */
    public static void clearCaches()
    {
        // Clearing the caches forces images to be loaded and encoded again. Because registerClip
        // increments clipCounter before using it, the next registered clip is numbered 1 again.
        symbolCache.clear();
        shapeCache.clear();
        clipCounter = 0;
    }

    //------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------

    public SvgMovieBuilder( Element element, Element props, ResourceLoader resourceLoader, ProjectRenderer renderer, int currentDepth, int pageCount,
        int swidth, int sheight, int version )
        throws IOException
    {
        // Defaults are set first and some are then replaced below; for example, swfVersion goes
        // from 6 to the version argument. fillRatios and symbolItems must exist before any reader
        // runs.
        swfVersion = 6;
        fillRatios = new int[] { 0, 255 };
        symbolItems = new ArrayList();
        hasHitArea = false;
        loopEnabled = true;
        hasFill = false;
        totalDelay = 0;
        imageBounds = new Rectangle();

        // The renderer is reset and pointed at the property element before the loop. The readers
        // fetch images and their link elements from it by name.
        renderer.clearImages();
        renderer.setElement( props );

        // Assigns members
        swfVersion = version;
        // baseDepth and pageCount are stored before the loop because the action builders called
        // from the readers use them to compute page jumps.
        baseDepth = currentDepth;
        this.pageCount = pageCount;
        rootElement = element;
        childElements = element.getChildren( decode("") );
        canvasWidth = swidth;
        canvasHeight = sheight;
        // The duration attribute plus one frame. For example, an attribute of 5000 gives 5000 +
        // AnimationClip.FRAME_MS, and layoutItems may later raise this value.
        frameDelay = NumberParser.toInt( props.getAttributeValue( decode("") ) ) + AnimationClip.FRAME_MS;
        // Must run before the loop, since readButton writes !hasFill into each button's actions as
        // it builds them.
        hasFill = hasContent( props );
        imageSmoothing = rootElement.getAttributeValue( decode("") , decode("") );

        // Adds the movie background
        AlphaColor movieBg = readColor( props , decode("") );

        // The same background color is stored twice so that the two-stop gradient used by the root
        // shape is solid. readBackgroundImage later paints slot 0 under the image.
        fillColors = new Color[] { movieBg , movieBg };
        // Children are handled strictly in document order. Items get increasing depths in that
        // order, and the first interactive element decides the shared clip's timing.
        for( Iterator itr = props.getChildren().iterator(); itr.hasNext(); )
        {
            final Element child = (Element)itr.next();
            final String tag = child.getName();

            TweenState i = null;

            // Each tag is checked in turn and the first match wins. Tags that match none of the
            // branches are ignored, and a reader that returns null adds nothing.
            if ( tag.equals( decode("") ) )
            {
                readBounds( child , resourceLoader );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readRectangle( child );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readPolygon( child );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readOval( child );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readRenderedImage( child , renderer );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readButton( child , resourceLoader );
            }
            else if ( tag.equals( decode("") ) )
            {
                addHotspots( child , renderer );
            }
            else if ( tag.equals( decode("") ) )
            {
                addKeyHandler( child , renderer , resourceLoader );
            }
            else if ( tag.equals( decode("") ) )
            {
                addMenu( child , renderer );
            }
            else if ( tag.equals( decode("") ) )
            {
                addInputField( child , renderer );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readImage( child , resourceLoader );
            }
            else if ( tag.equals( decode("") ) )
            {
                i = readSvg( child , resourceLoader );
            }
            else if ( tag.equals( decode("") ) )
            {
                readSound( child );
            }

            // Registers the item
            if ( i != null )
            {
                // Only readers that return an item use up a depth, so skipped or zero-sized
                // elements leave no gaps. For example, three accepted items take depths 0, 1 and
                // 2.
                i.depth = nextDepth++;
                symbolItems.add( i );
            }
        }

        // If we don't have any image content, we need to add an
        // empty (blank) root-level shape
        if ( renderedImage == null )
        {
            // Blank root rectangle. It is drawn from the shape's origin around the canvas edges
            // and filled with the solid background gradient (fill style 1).
            final Shape rbs = new Shape();
            rbs.defineFillStyle( fillColors , fillRatios , new Transform() , false );
            rbs.setLeftFillStyle( 1 );
            rbs.line( canvasWidth , 0.0D );
            rbs.line( canvasWidth , canvasHeight );
            rbs.line( 0.0D , canvasHeight );
            rbs.line( 0.0D , 0.0D );
            // After the loop, finishMovie gives the shared clip the depth after every loop item.
            // layoutItems runs last so that it sees the full list, including that clip.
            rootShape = rbs;
        }

        // Adds the active clip to the items
        finishMovie( false );

        // Processes the buttons to establish their proper times
        layoutItems();
    }

    //------------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------------

    /**
     * Staggers the start times of interactive items that would otherwise
     * overlap, and extends the total time to cover all items.
     */
    protected void layoutItems()
    {
        // Cross-compares the items
        for( Iterator itr1 = symbolItems.iterator(); itr1.hasNext(); )
        {
            // Each item is compared against every other item. Only interactive items (buttons) can
            // be shifted; other items take part only as the second item of a pair.
            final TweenState e1 = (TweenState)itr1.next();
            // This for acts as an if. Its body runs only when e1 is interactive, and the break at
            // the end of the body leaves the loop after one pass, so the reassigned e1Start is
            // never tested again.
            for( TweenState e2 , e1Start = e1; e1Start.interactive; )
            {
                for( Iterator itr2 = symbolItems.iterator(); itr2.hasNext(); )
                {
                    // The assignment also moves e1Start and e2 to the current item. The identity
                    // test skips comparing an item with itself.
                    if ( (e1Start = e2 = (TweenState)itr2.next()) != e1 )
                    {
                        // vwait is the gap between the two start times. fdiff removes one frame
                        // from it, and snd is true when e2 is a rollover item whose start lies
                        // within the fade-in window of e1.
                        final double vwait = Math.abs( e2.startTime - e1.startTime );
                        final double fdiff = vwait - AnimationClip.FRAME_MS;
                        final boolean snd = e2.rollover && fdiff <= AnimationClip.FADE_IN_MS;
                        final int tdiff = e1.endTime - e1.startTime;
                        boolean modified = false;

                        // If the items come too close to each other, stagger them
                        if ( snd && soundStream == null )
                        {
                            // Pushes e1 past e2's fade-in plus one frame and one millisecond, and
                            // keeps e1's length tdiff by moving its end by the same amount.
                            e1.startTime = e2.startTime + (int)AnimationClip.FADE_IN_MS + AnimationClip.FRAME_MS + 1;
                            e1.endTime = e1.startTime + tdiff;
                            modified = true;
                        }
                        else
                        {
                            // If we exactly overlap, moves the item behind the other
                            if ( e2.startTime == e1.startTime && soundStream == null )
                            {
                                // Exact overlap. For example, two items at 2000 ms with no sound
                                // move e1 to 2001 + FRAME_MS, and its end moves by the same
                                // amount.
                                e1.startTime = e2.startTime + AnimationClip.FRAME_MS + 1;
                                e1.endTime = e1.startTime + tdiff;
                                modified = true;
                            }
                            else
                            {
                                // With a sound stream, ends the other item when this one starts
                                if ( soundStream != null && e1 != e2 )
                                {
                                    // With a sound stream, items are never moved. Instead the
                                    // other item ends one fade-out plus one frame and one
                                    // millisecond after e1 starts.
                                    e2.endTime = e1.startTime + (int)AnimationClip.FADE_OUT_MS + AnimationClip.FRAME_MS + 1;
                                }
                            }
                        }

                        // Adjusts the total time
                        if ( e1.startTime > frameDelay )
                        {
                            // The total time grows to cover a start that falls after it. With
                            // sound, a later end of the other item can extend it as well.
                            frameDelay = e1.startTime + AnimationClip.FRAME_MS;
                        }
                        else
                        {
                            if ( e2.endTime > frameDelay && soundStream != null )
                            {
                                frameDelay = e2.endTime + AnimationClip.FRAME_MS;
                            }
                        }

                        // After the first shift, e1 is not compared with any more items, so each
                        // button moves at most once.
                        if ( modified )
                        {
                            break;
                        }
                    }
                }

                // Each item is compared only once
                break;
            }
        }
    }

    //------------------------------------------------------------------------------
    // Protected/Private Utility Methods
    //------------------------------------------------------------------------------

    /**
     * @param element
     * @return true if any child element holds links or text tokens
     */
    protected boolean hasContent( Element element )
    {
        // Iterates the children
        for( Iterator itr = element.getChildren().iterator(); itr.hasNext(); )
        {
            final Element sibling = (Element)itr.next();

            // A child counts as content when it has at least one child under the link tag or its
            // normalized text parses into at least one element. The method returns at the first
            // such child, and an element without children gives false.
            List nodes = sibling.getChildren( decode("") );
            List tokens = readTextTokens( sibling );
            if ( nodes.size() > 0 || tokens.size() > 0 )
            {
                return true;
            }
        }

        // We have no nodes at all
        return false;
    }

    /**
     * Reads the position and size of an item from its offset child.
     */
    private void readOffset( Element element, TweenState item )
    {
        // Without the offsets child, the item gets an identity transform and zero size.
        Element offsets = element.getChild( decode("") );
        if ( offsets != null )
        {
            // If the offsets child exists but has no inner item, the item's transform, width and
            // height are left exactly as they were.
            Element offsetItem = offsets.getChild( decode("") );

            // Establishes a transform corresponding to the matrix
            if ( offsetItem != null )
            {
                item.transform = readTransform( offsetItem );
                // The size attributes are doubles truncated toward zero, so 120.7 becomes 120.
                item.width = (int) XmlAttributes.getDouble( offsetItem , decode("") , 0.0D );
                item.height = (int) XmlAttributes.getDouble( offsetItem , decode("") , 0.0D );
            }
        }
        else
        {
            // We don't yet have dimension data
            item.transform = new Transform();
            item.width = 0;
            item.height = 0;
        }
    }

    /**
     * Adds the repetition and transition frames for the given trigger and
     * returns the actions of the frame that follows them.
     */
    private Actions addClipActions( Element element , String trigger , MovieClip clip , Frame frame , ProjectRenderer renderer )
        throws IOException
    {
        // Grabs the element associated with the given trigger
        Element triggerImage = element.getChild( trigger );
        // When there is no trigger child, no frames are added and the actions of the frame passed
        // in are returned.
        if ( triggerImage == null )
        {
            return frame.actions( swfVersion );
        }
        // Two transition tag names are tried, and the first one found wins.
        Element triggerTransition = triggerImage.getChild( decode("") );
        if ( triggerTransition == null )
        {
            triggerTransition = triggerImage.getChild( decode("") );
        }

        // Handles nonzero movie repetitions/loops
        int iterations = XmlAttributes.getInt( element , decode("") , 0 );
        // With a positive repeat count, the current frame calls a method with four arguments. SWF
        // pops arguments from the top of the stack, so the method receives the trigger,
        // clipCounter, the count and the step, in that order.
        if ( iterations > 0 )
        {
            Actions actions = frame.actions( swfVersion );

            int step = XmlAttributes.getInt( element , decode("") , 1 );
            ActionVariables.set(actions, decode("") , false );
            actions.push( step );
            actions.push( iterations );
            actions.push( clipCounter );
            actions.push( trigger );
            actions.push( 4D );
            actions.push( decode("") );
            actions.getVariable();
            actions.push( decode("") );
            actions.getMember();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();

            // Ends and continues in a new frame
            actions.end();
            // The current action block is closed and a new frame is appended, so any transition
            // and the caller's actions go into the new frame.
            frame = clip.appendFrame();
        }

        // Handles transition actions
        if ( XmlAttributes.getBoolean( triggerImage , decode("") , true ) && triggerTransition != null )
        {
            // Runs only when the trigger's enabling attribute (default true) holds and a
            // transition child was found.
            final Transform tmp = readTransform( triggerTransition );
            final double to = XmlAttributes.getDouble( triggerTransition , decode("") , 0.0D );
            double fthru = XmlAttributes.getDouble( triggerTransition , decode("") , 0.0D );
            // A zero value in either attribute skips the transition and returns the current
            // frame's actions without adding frames.
            if ( fthru == 0.0D || to == 0.0D )
            {
                return frame.actions( swfVersion );
            }
            final int sdiff = NumberParser.toInt( triggerTransition.getAttributeValue( decode("") ) );
            int tdiff = NumberParser.toInt( triggerTransition.getAttributeValue( decode("") ) );
            // The transition lasts at least 1500 ms no matter what the attribute says.
            if ( tdiff < 1500 )
            {
                tdiff = 1500;
            }
            // Integer division runs twice. For example, with 1000 / FRAME_RATE equal to 50, a
            // tdiff of 1500 and an sdiff of 500 give 2000 / 50 = 40 frames.
            int frames = ( tdiff + sdiff ) / ( 1000 / SwfMovieBuilder.FRAME_RATE );

            final String bname = triggerTransition.getAttributeValue( decode("") );

            // Creates the shape
            final BufferedImage img = renderer.getImage( bname );
            if ( img == null )
            {
                log.error( decode("") + bname );
            }
            String rsmooth = decode("");
            final Shape shape = shapeForImage( img , rsmooth , true );
            // The shape is placed at the transition transform's translation. The helper gets
            // doPlace false because the shape is already on the stage and only its link buttons
            // are needed.
            final Instance inst = frame.placeSymbol( shape , (int)tmp.getTranslateX() , (int)tmp.getTranslateY() );
            addClipVariables_helper( renderer.getElement( bname ) , shape , tmp , frame , false );

            // Keeps the shape visible across the frames
            for( int i = 0 ; i < frames ; i++ )
            {
                // Empty frames keep the placed shape visible for the computed count, and the shape
                // is then removed in the last appended frame. The actions returned belong to that
                // last frame, so the caller's actions run after the transition.
                frame = clip.appendFrame();
            }

            // Removes the symbol
            frame.remove( inst );
        }

        return frame.actions( swfVersion );
    }

    /**
     * Counts the pages among the first given number of child elements.
     *
     * @param count Number of child elements to inspect
     * @return the page count, at least one
     */
    private int countPageFrames( int count )
    {
        // count must not exceed childElements.size(), since List.get would throw. For example,
        // with children [page, other, page], count 3 gives 2 and count 1 gives 1.
        int ftotal = 0;
        for( int i = 0; i < count; ++i )
        {
            if ( XmlElements.isPage( (Element)childElements.get( i ) ) )
            {
                ftotal++;
            }
        }

        // Always allocate at least one frame
        if ( ftotal == 0 )
        {
            // The result is never below 1, so a count of 0 or a prefix with no pages still maps to
            // the first frame.
            ftotal = 1;
        }
        return ftotal;
    }

    /**
     * Opens the sound stream referenced by the element.
     */
    protected void readSound( Element element )
        throws IOException
    {
        // Takes the asset id from a child element. A missing child or a blank id leaves
        // soundStream unchanged.
        final Element idElement = element.getChild( decode("") );
        if ( idElement != null )
        {
            String assetId = XmlAttributes.getText( idElement );
            if ( assetId == null || assetId.trim().length() == 0 )
            {
                return;
            }
            final DocumentStore store = ResourceRegistry.getInstance().getDocumentStore();
            // Only a resource the document store actually holds opens a stream. The lookup runs
            // twice, once to test and once to read.
            if ( store != null && store.getResource( assetId ) != null )
            {
                soundStream = store.getResource( assetId ).getInputStream();
            }
        }
    }

    /**
     * Adds an input text field to the active clip.
     */
    protected void addInputField( Element element , ProjectRenderer renderer )
        throws IOException
    {
        // prepareActiveClip must run first, because readOffset writes into currentItem and
        // registerClip places the new clip into frame 1 of the shared clip.
        prepareActiveClip( element );
        readOffset( element , currentItem );
        registerClip( ClipFactory.createInputClip() );
        // The shared MovieClip created by prepareActiveClip. The field goes into its first frame,
        // next to the clip just registered.
        MovieClip amc = (MovieClip)currentItem.symbol;

        // Adds an editable EditField
        Frame frame = amc.getFrame( 1 );
        FontDefinition fDef = new FontDefinition( decode("") , 0.0D , 0.0D , 0.0D , true , false , true , false , false , false );
        Font font = new Font( fDef );
        // The field's size comes from the offsets just read into currentItem, and is zero when the
        // element has none.
        EditField feField = new EditField( decode("") , "" , font , 12D , 0D , 0D , currentItem.width , currentItem.height );
        feField.setProperties( true , XmlAttributes.getBoolean( element , decode("") , true ) , false , true , false , false ,
            XmlAttributes.getBoolean( element , decode("") , false ) , true );
        feField.setAlignment( 0 );
        feField.setLeftMargin( 2.0D );
        feField.setRightMargin( 2.0D );
        // Placed with the offset transform while currentItem.transform still holds it.
        frame.placeSymbol( feField , currentItem.transform , null );

        // Sets the field variables
        Actions fActions = frame.getActions();
        // getAlignment maps the alignment attribute to 9, 0 or 13, and the result is stored as a
        // field variable.
        int alignment = getAlignment( element );
        ActionVariables.set(fActions, decode("") , decode("") , alignment );
        String defaultValue = element.getAttributeValue( decode("") , "" );
        ActionVariables.set(fActions, decode("") , decode("") , defaultValue );
        boolean isDropdown = XmlAttributes.getBoolean( element , decode("") , false );
        ActionVariables.set(fActions, decode("") , decode("") , isDropdown );

        ActionVariables.set(fActions, decode("") , false );
        // The cast applies before the multiplication, so a value of 2.5 becomes 2 and then 2000.
        ActionVariables.set(fActions, decode("") , (int) NumberParser.toDouble( element.getAttributeValue( decode("") , decode("") ) ) * 1000 );
        ActionVariables.set(fActions, decode("") , clipCounter );

        // Resets the transform and adds the response frames
        currentItem.transform = null;
        // Appends two labelled frames to the shared clip. Their labels and counters use the
        // clipCounter value set by the registerClip call above, so they must be added before any
        // other clip is registered.
        addResponseFrame( decode("") , element , amc , renderer );
        addResponseFrame( decode("") , element , amc , renderer );
    }

    /**
     * Returns a style value for the element's alignment attribute.
     */
    private int getAlignment( Element element )
    {
        // The attribute has a default value. One value gives 9, another gives 0, and every other
        // value gives 13.
        String align = element.getAttributeValue( decode("") , decode("") );
        if ( align.equals( decode("") ) )
        {
            return 9;
        }
        else
        {
            if ( align.equals( decode("") ) )
            {
                return 0;
            }
        }
        return 13;
    }

    /**
     * Adds a clip with rectangular hotspots to the active clip.
     */
    protected void addHotspots( Element element , ProjectRenderer renderer )
        throws IOException
    {
        // Same order as the other interactive adders: prepare the shared clip, register a new
        // numbered clip, then write into frame 1.
        prepareActiveClip( element );
        registerClip( ClipFactory.createHotspotClip() );
        MovieClip fmc = (MovieClip)currentItem.symbol;

        Actions actions = fmc.getFrame( 1 ).getActions();

        ArrayList errors = readHotspotBounds( element );

        // Creates an object with no constructor arguments and stores it in a variable. The order
        // is name, argument count 0, class name, newObject, setVariable.
        actions.push( decode("") );
        actions.push( 0 );
        actions.push( decode("") );
        actions.newObject();
        actions.setVariable();

        // Declares an object per hotspot
        for( Iterator itr = errors.iterator(); itr.hasNext(); )
        {
            // Each hotspot gets a fresh object with its four corner fields set. Its value is then
            // pushed and left on the stack as an argument for the call after the loop.
            actions.push( decode("") );
            actions.push( 0 );
            actions.push( decode("") );
            actions.newObject();
            actions.setVariable();

            // The rectangle's width and height hold the second pair of attributes. For example, a
            // translation of (10, 20) with values 30 and 40 gives corners (10, 20) and (40, 60).
            Rectangle hitPoly = (Rectangle)itr.next();
            final int x1 = hitPoly.x;
            final int y1 = hitPoly.y;
            final int x2 = hitPoly.x + hitPoly.width;
            final int y2 = hitPoly.y + hitPoly.height;

            // Sets the geometry
            ActionVariables.set(actions, decode("") , decode("") , x1 );
            ActionVariables.set(actions, decode("") , decode("") , y1 );
            ActionVariables.set(actions, decode("") , decode("") , x2 );
            ActionVariables.set(actions, decode("") , decode("") , y2 );

            actions.push( decode("") );
            actions.getVariable();
        }

        // The hotspot count is the argument count. The object pushed last sits on top of the
        // stack, so the last hotspot becomes the first argument.
        actions.push( errors.size() );
        actions.push( decode("") );
        actions.getVariable();
        actions.push( decode("") );
        actions.callMethod();
        actions.pop();

        // Three variables are set in turn: a flag set to false, the delay in whole seconds times
        // 1000, and this clip's number.
        ActionVariables.set(actions, decode("") , false );
        ActionVariables.set(actions, decode("") , (int) NumberParser.toDouble( element.getAttributeValue( decode("") , decode("") ) ) * 1000 );
        ActionVariables.set(actions, decode("") , clipCounter );

        addResponseFrame( decode("") , element , fmc , renderer );
        addResponseFrame( decode("") , element , fmc , renderer );
    }

    /**
     * @param element
     * @return ArrayList of rectangles
     */
    private ArrayList readHotspotBounds( Element element )
    {
        final ArrayList errors = new ArrayList();

        final Element hzElement = element.getChild( decode("") );
        // The container child must exist, since getChildren is called on it directly. Each entry
        // becomes a rectangle built from its translation and two integer attributes.
        for( Iterator itr = hzElement.getChildren( decode("") ).iterator(); itr.hasNext(); )
        {
            final Element hzError = (Element)itr.next();
            final Transform tmp = readTransform( hzError );
            final int x1 = (int)tmp.getTranslateX();
            final int y1 = (int)tmp.getTranslateY();
            final int x2 = XmlAttributes.getInt( hzError , decode("") , 0 );
            final int y2 = XmlAttributes.getInt( hzError , decode("") , 0 );

            errors.add( new Rectangle( x1 , y1 , x2 , y2 ) );
        }
        return errors;
    }

    /**
     * Adds a clip that reacts to the key codes listed in the element.
     */
    protected void addKeyHandler( Element element , ProjectRenderer renderer , ResourceLoader loader )
        throws IOException
    {
        prepareActiveClip( element );
        registerClip( ClipFactory.createKeyClip() );
        MovieClip fmc = (MovieClip)currentItem.symbol;

        Actions actions = fmc.getFrame( 1 ).getActions();

        // The key list attribute is split into tokens. Integer.parseInt throws
        // NumberFormatException on any token that is not a number.
        String keyStr = element.getAttributeValue( decode("") );
        StringTokenizer st = new StringTokenizer( keyStr , "" );
        int[] keys = new int[st.countTokens()];

        // Converts to, and sorts an array of, integers
        for( int i = 0; i < keys.length; i++ )
        {
            int nextKey = Integer.parseInt( st.nextToken() );
            // Three codes are replaced before sorting: 10 becomes 13, 127 becomes 46 and 155
            // becomes 45. All other values pass through unchanged.
            if ( nextKey == 10 )
            {
                nextKey = 13;
            }
            else
            {
                if ( nextKey == 127 )
                {
                    nextKey = 46;
                }
                else
                {
                    if ( nextKey == 155 )
                    {
                        nextKey = 45;
                    }
                }
            }
            keys[i] = nextKey;
        }
        // Sorted ascending. For example, parsed values 65, 10 and 32 become 65, 13 and 32, which
        // sort to 13, 32, 65.
        Arrays.sort( keys );

        actions.push( decode("") );
        actions.push( 0 );
        actions.push( decode("") );
        actions.newObject();
        actions.setVariable();

        // Pushed from largest to smallest, so the smallest code is on top and becomes the method's
        // first argument. The sorted order reaches the method unchanged.
        for( int i = keys.length - 1; i >= 0; i-- )
        {
            actions.push( keys[i] );
        }
        actions.push( keys.length );
        actions.push( decode("") );
        actions.getVariable();
        actions.push( decode("") );
        actions.callMethod();
        actions.pop();

        ActionVariables.set(actions, decode("") , false );
        ActionVariables.set(actions, decode("") , (int) NumberParser.toDouble( element.getAttributeValue( decode("") , decode("") ) ) * 1000 );
        ActionVariables.set(actions, decode("") , clipCounter );

        addResponseFrame( decode("") , element , fmc , renderer );
        addResponseFrame( decode("") , element , fmc , renderer );
    }

    /**
     * Adds a menu clip with its items and a closing button.
     */
    protected void addMenu( Element element , ProjectRenderer renderer )
        throws IOException
    {
        prepareActiveClip( element );
        registerClip( ClipFactory.createMenuClip() );
        MovieClip fmc = (MovieClip)currentItem.symbol;

        Frame frame = fmc.getFrame( 1 );
        Actions actions = frame.getActions();
        // Menu entries, taken in document order. Item clip names are numbered from 1.
        final List items = element.getChildren( decode("") );

        ActionVariables.set(actions, decode("") , false );
        ActionVariables.set(actions, decode("") , (int) NumberParser.toDouble( element.getAttributeValue( decode("") , decode("") ) ) * 1000 );
        ActionVariables.set(actions, decode("") , clipCounter );

        // Four objects are created with zero-argument constructors and stored in variables before
        // any entry is handled.
        actions.push( decode("") );
        actions.push( 0 );
        actions.push( decode("") );
        actions.newObject();
        actions.setVariable();
        actions.push( decode("") );
        actions.push( 0 );
        actions.push( decode("") );
        actions.newObject();
        actions.setVariable();
        actions.push( decode("") );
        actions.push( 0 );
        actions.push( decode("") );
        actions.newObject();
        actions.setVariable();
        actions.push( decode("") );
        actions.push( 0 );
        actions.push( decode("") );
        actions.newObject();
        actions.setVariable();

        // Assigns each item sequentially
        for( int i = 0; i < items.size(); i++ )
        {
            // Each entry first places its own image and link buttons via placeBackdrop, then
            // places a menu item clip under its numbered name.
            Element itemElement = (Element)items.get( i );

            // Adds the item's image
            placeBackdrop( frame , itemElement , renderer );

            // Adds the item clip
            String itemName = decode("") + ( i + 1 );
            // The cue child must exist, because readTransform reads an attribute from it directly.
            Element cueMap = itemElement.getChild( decode("") );
            frame.placeMovieClip( ClipFactory.createMenuItemClip() , readTransform( cueMap ) , null , itemName , null );

            // The active flag decides which of two variables gets the item's name and which gets
            // its number as a string.
            final boolean isActive = XmlAttributes.getBoolean( itemElement , decode("") , false );
            final String texName = ( isActive ? decode("") : decode("") );
            final String fdName = ( isActive ? decode("") : decode("") );
            // Each call pushes one argument, the count 1, the target and the method name, and pop
            // discards the result. The third call passes false to a method of the item clip
            // itself.
            actions.push( itemName );
            actions.push( 1D );
            actions.push( texName );
            actions.getVariable();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();
            actions.push( "" + ( i + 1 ) );
            actions.push( 1D );
            actions.push( fdName );
            actions.getVariable();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();

            actions.push( false );
            actions.push( 1D );
            actions.push( itemName );
            actions.getVariable();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();
        }

        // The menu's own backdrop is placed after all the entries.
        placeBackdrop( frame , element.getChild( decode("") ) , renderer );

        // Adds the background button
        Element backdropNode = element.getChild( decode("") ).getChild( decode("") );
        Shape backdropShape = shapeForImage( renderer.getImage( backdropNode.getAttributeValue( decode("") ) ) , decode("") , true );
        // The one image layer serves every button state, including the hit area. Its handler calls
        // a zero-argument method on the variable named with the current clipCounter.
        Button button = new Button( false );
        Actions bButton = button.addActions( 8 , swfVersion );
        bButton.push( 0D );
        bButton.push( decode("") + clipCounter );
        bButton.getVariable();
        bButton.push( decode("") );
        bButton.callMethod();
        bButton.pop();
        bButton.end();
        bButton.done();
        button.addLayer( backdropShape , null , null , 1 , true , true , true , true );
        frame.placeSymbol( button , readTransform( backdropNode ) , null );

        addResponseFrame( decode("") , element , fmc , renderer );
        addResponseFrame( decode("") , element , fmc , renderer );
    }

    /** Places the element's image into the frame. */
    private void placeBackdrop( Frame frame , Element element , ProjectRenderer renderer )
        throws IOException
    {
        // The image child must exist. Its name attribute selects both the renderer image and the
        // renderer element whose links are added.
        final Element imageMap = element.getChild( decode("") );
        String bdName = imageMap.getAttributeValue( decode("") );
        Shape bdShape = shapeForImage( renderer.getImage( bdName ) , decode("") , true );
        Transform bdTransform = readTransform( imageMap );
        // With doPlace true, the helper places the shape with its transform before adding that
        // element's link buttons.
        addClipVariables_helper( renderer.getElement( bdName ) , bdShape , bdTransform , frame , true );
    }

    /** Adds the element's delay and creates the active clip, if necessary. */
    private void prepareActiveClip( Element element )
    {
        // A missing delay counts as 0 and does not raise visibleCount.
        final int dMSec = XmlAttributes.getInt( element , decode("") , 0 );
        totalDelay += dMSec;
        if ( dMSec > 0 )
        {
            visibleCount++;
        }

        // Creates the active clip, if necessary
        if ( currentItem == null )
        {
            // Created once per builder, and only its creating element's timing is read. Later
            // interactive elements reuse the clip without changing its times.
            MovieClip nclip = new MovieClip();
            // Giving frame 1 an action block up front lets the adders append to it with
            // getActions.
            Frame f = nclip.appendFrame();
            f.actions( swfVersion );
            currentItem = new TweenState( this );
            currentItem.symbol = nclip;
            readTiming( element , currentItem );
        }
    }

    /**
     * Closes the active clip and adds it to the items.
     */
    private void finishMovie( boolean doRepeat )
        throws IOException
    {
        // No need to generate if we have no active clip
        if ( currentItem == null )
        {
            return;
        }
        // No interactive element was seen, so no shared clip is added.
        MovieClip amc = (MovieClip)currentItem.symbol;

        Frame af = amc.getFrame( 1 );
        Actions aa = af.getActions();

        // Frame 1 ends with stop, so the clip holds there. The block is then closed, so nothing
        // more can be appended to frame 1 after this.
        aa.stop();

        aa.end();
        aa.done();
        // The item-level actions are built separately from the frame actions, with doRepeat as the
        // repeat flag.
        currentItem.actions = buildFinalActions( doRepeat );
        // Takes the depth after every loop item, so the shared clip is added last.
        currentItem.depth = nextDepth++;
        symbolItems.add( currentItem );
    }

    /**
     * Places a clip into the active clip under a new numbered name.
     */
    private void registerClip( MovieClip amc )
        throws IOException
    {
        // Incremented before use, so numbers start at 1 after clearCaches. The caller's later
        // reads of clipCounter refer to this clip.
        clipCounter++;
        String key = decode("") + clipCounter;
        Frame frame = ((MovieClip)currentItem.symbol).getFrame( 1 );
        // Placed in the shared clip's first frame with no transform, under a name that ends in the
        // clip number.
        frame.placeMovieClip( amc , null , null , key , null );
        Actions actions = frame.getActions();
        // Two variables on the new instance receive strings that end in the same clip number.
        ActionVariables.set(actions, key , decode("") , decode("") + clipCounter );
        ActionVariables.set(actions, key , decode("") , decode("") + clipCounter );
    }

    /**
     * Appends a labelled frame to the clip that runs the element's action.
     */
    private void addResponseFrame( String clipName , Element element , MovieClip amc , ProjectRenderer renderer )
        throws IOException
    {
        // The repeat count is read once and used both to set the counter and in addAction.
        int iterations = XmlAttributes.getInt( element , decode("") , 0 );

        // A frame is always appended. If clipName matches neither branch, that frame stays empty.
        final Frame frame = amc.appendFrame();

        if ( clipName.equals( decode("") ) )
        {
            // The label ends in clipCounter, so each registered clip has its own labels inside the
            // shared clip.
            frame.setLabel( decode("") + clipCounter );
            // addClipActions may append repeat and transition frames. The actions it returns
            // belong to the last of those frames.
            Actions actions = addClipActions( element , decode("") , amc , frame , renderer );
            Element action = element.getChild( decode("") );

            // The counter starts at the repeat count and is then raised by one through the
            // constant pool. For example, 3 becomes 4.
            ActionVariables.set(actions, decode("") + clipCounter , iterations );
            // Pool entry 0 is the counter's name. Looking it up twice gives the name for
            // setVariable and the name for getVariable, and increment adds one.
            actions.lookupTable( new String[] { decode("") + clipCounter , decode("") } );
            actions.lookup( 0 );
            actions.lookup( 0 );
            actions.getVariable();
            actions.increment();
            actions.setVariable();
            actions.push( decode("") + clipCounter );
            actions.getVariable();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();

            addAction( decode("") , actions , action , iterations );

            // After the action, a flag is set, playback returns to frame index 0 (the clip's first
            // frame) and stops there.
            ActionVariables.set(actions, decode("") , true );
            actions.gotoFrame( 0 );
            actions.stop();

            actions.end();
        }
        else if ( clipName.equals( decode("") ) )
        {
            // Second response kind. It counts triggers and runs the action only on the target
            // count.
            frame.setLabel( decode("") + clipCounter );
            Actions actions = addClipActions( element , decode("") , amc , frame , renderer );
            Element action = element.getChild( decode("") );

            // Increments the counter
            actions.lookupTable( new String[] { decode("") + clipCounter , decode("") } );
            actions.lookup( 0 );
            actions.lookup( 0 );
            actions.getVariable();
            actions.increment();
            actions.setVariable();

            // Runs the action once the target count is reached
            int targetCount = XmlAttributes.getInt( element , decode("") , 1 );
            // A target of 0 is treated as 1, so the action can always be reached.
            if ( targetCount == 0 )
            {
                targetCount = 1;
            }
            // The test is: counter equals target, or the variable in pool entry 1 equals true.
            // When neither holds, ifJump skips to the label after the action.
            actions.lookup( 0 );
            actions.getVariable();
            actions.push( targetCount );
            actions.typedEquals();
            actions.lookup( 1 );
            actions.getVariable();
            actions.push( true );
            actions.typedEquals();
            actions.or();
            actions.not();
            actions.ifJump( decode("") );
            // The counter is reset to 0 before the action runs. For example, with a target of 3,
            // every third trigger runs the action.
            ActionVariables.set(actions, decode("") + clipCounter , 0 );
            actions.push( decode("") + clipCounter );
            actions.getVariable();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();

            addAction( decode("") , actions , action , iterations );
            // Both paths meet here, then set the flag, return to the first frame and stop.
            actions.jumpLabel( decode("") );

            ActionVariables.set(actions, decode("") , true );
            actions.gotoFrame( 0 );
            actions.stop();
            actions.end();
        }
    }

    /**
     * Builds the actions run when the active clip is shown.
     *
     * @param doRepeat
     * @throws IOException
     */
    protected Actions buildFinalActions( boolean doRepeat )
        throws IOException
    {
        // Item-level actions. They set two members on one variable, the first to doRepeat and the
        // second to true, then call a method.
        Actions aa = new Actions( 0 , swfVersion );

        aa.push( decode("") );
        aa.getVariable();
        aa.push( decode("") );
        aa.push( doRepeat );
        aa.setMember();

        aa.push( decode("") );
        aa.getVariable();
        aa.push( decode("") );
        aa.push( true );
        aa.setMember();

        // The 0 is the argument count, so the method is called with no arguments, and pop discards
        // its result.
        aa.push( 0D );
        aa.push( decode("") );
        aa.getVariable();
        aa.push( decode("") );
        aa.callMethod();
        aa.pop();

        aa.end();
        aa.done();
        return aa;
    }

    /**
     * Adds the actions described by the action element.
     *
     * @param trigger Trigger name
     * @param actions Actions to append to
     * @param action Action element
     * @param iterations Repetition count of the owning element
     */
    protected void addAction( String trigger , Actions actions , Element action , int iterations )
        throws IOException
    {
        if ( iterations > 0 )
        {
            // With a repeat count, a method on a member of a variable is called with clipCounter
            // as its one argument before the main action.
            actions.push( clipCounter );
            actions.push( 1D );
            actions.push( decode("") );
            actions.getVariable();
            actions.push( decode("") );
            actions.getMember();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();
        }

        // The action kind is a required attribute, since equals is called on it directly. The
        // location child supplies a page number or a link.
        Element location = action.getChild( decode("") );
        String kind = action.getAttributeValue( decode("") );
        if ( kind.equals( decode("") ) || kind.equals( decode("") ) || kind.equals( decode("") ) )
        {
            // Missing text means page 1. Text that is not a number throws NumberFormatException.
            String s = XmlAttributes.getText( location );
            int ldepth = ( s != null ? Integer.parseInt( s ) : 1 );

            // Two kinds add baseDepth, so 2 with a baseDepth of 5 gives 7. The third kind counts
            // pages among the first n + 1 children, with a minimum of 1.
            if ( kind.equals( decode("") ) )
            {
                ldepth += baseDepth;
            }
            else
            {
                if ( kind.equals( decode("") ) )
                {
                    ldepth += baseDepth;
                }
                else
                {
                    if ( kind.equals( decode("") ) )
                    {
                        ldepth = countPageFrames( ldepth + 1 );
                    }
                }
            }

            // Jumps to the page if it exists
            if ( ldepth <= pageCount )
            {
                // A page within pageCount is passed as the one argument of a method call. A larger
                // number leads to a zero-argument call instead.
                actions.push( ldepth );
                actions.push( 1D );
                actions.push( decode("") );
                actions.getVariable();
                actions.push( decode("") );
                actions.getMember();
                actions.push( decode("") );
                actions.callMethod();
                actions.pop();
            }
            else
            {
                actions.push( 0D );
                actions.push( decode("") );
                actions.getVariable();
                actions.push( decode("") );
                actions.getMember();
                actions.push( decode("") );
                actions.callMethod();
                actions.pop();
            }
            return;
        }

        // Opens the destination using the associated target
        if ( kind.equals( decode("") ) || kind.equals( decode("") ) || kind.equals( decode("") ) )
        {
            // Three kinds open the location text with the location's target attribute. A kind that
            // matches no branch adds no actions.
            actions.getURL( XmlAttributes.getText( location ) , location.getAttributeValue( decode("") ) );
            return;
        }

        // Last kind: a method is called with one fixed string argument.
        if ( kind.equals( decode("") ) )
        {
            actions.push( decode("") );
            actions.push( 1D );
            actions.push( decode("") );
            actions.getVariable();
            actions.push( decode("") );
            actions.getMember();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();
        }
    }

    /**
     * Builds a button item, using the referenced image or a transparent
     * rectangle.
     *
     * @param element
     * @param loader
     * @return the button item
     * @throws IOException
     */
    protected TweenState readButton( Element element , ResourceLoader loader )
        throws IOException
    {
        // The images child decides whether a button symbol is built. The element's own text is the
        // image resource id.
        final Element imagesElement = element.getChild( decode("") );
        final String ownerId = XmlAttributes.getText( element );

        TweenState item = new TweenState( this );
        // Marks the item as interactive, which makes layoutItems consider shifting its start time.
        item.interactive = true;

        // Timing must be read before the offsets. The padding step below relies on the transform
        // that readOffset sets.
        readTiming( element , item );
        readOffset( element , item );
        // Item actions: a zero-argument call, one member set to true, and one member set to
        // !hasFill, which is false when the page has links or text.
        item.actions = new Actions( 0 , swfVersion );
        item.actions.push( 0D );
        item.actions.push( decode("") );
        item.actions.getVariable();
        item.actions.push( decode("") );
        item.actions.callMethod();
        item.actions.pop();
        item.actions.push( decode("") );
        item.actions.getVariable();
        item.actions.push( decode("") );
        item.actions.push( true );
        item.actions.setMember();
        item.actions.push( decode("") );
        item.actions.getVariable();
        item.actions.push( decode("") );
        item.actions.push( !hasFill );
        item.actions.setMember();
        item.actions.end();
        item.actions.done();

        // Creates the button
        if ( imagesElement != null )
        {
            final Shape s;

            // A non-empty id loads the image and pads it. Width and height grow by twice
            // ImageDiff.edgePadding, and the translation moves back by one padding so the original
            // pixels stay in place.
            if ( ownerId != null && ownerId.length() > 0 )
            {
                BufferedImage img = ImageDiff.addPadding( ((ImageResource)loader.getResource( ownerId )).getImage() );
                item.width += 2*ImageDiff.edgePadding;
                item.height += 2*ImageDiff.edgePadding;
                item.transform.setTranslateX( item.transform.getTranslateX() - ImageDiff.edgePadding );
                item.transform.setTranslateY( item.transform.getTranslateY() - ImageDiff.edgePadding );
                String rsmooth = decode("");
                s = shapeForImage( img , rsmooth , true );
            }
            else
            {
                // With no id, an invisible rectangle of the item's size is used as the button
                // area.
                s = new Shape();
                s.defineFillStyle( new AlphaColor( 0 , 0 , 0 , 0 ) );
                s.setLeftFillStyle( 1 );
                s.move( 0D , 0D );
                s.line( item.width , 0D );
                s.line( item.width , item.height );
                s.line( 0D , item.height );
                s.line( 0D , 0D );
            }

            // The same shape serves every button state. Its handler calls a zero-argument method
            // and discards the result.
            Button button = new Button( false );
            button.addLayer( s , null , null , 1 , true , true , true , true );
            Actions bButton = button.addActions( 8 , swfVersion );
            bButton.push( 0D );
            bButton.push( decode("") );
            bButton.getVariable();
            bButton.push( decode("") );
            bButton.callMethod();
            bButton.pop();
            bButton.end();
            bButton.done();
            item.symbol = button;
        }
        return item;
    }

    /**
     * Returns an oval item with the boundaries and attributes defined by the
     * element.
     *
     * @throws IOException
     */
    protected TweenState readOval( Element element )
        throws IOException
    {
        final double aw = XmlAttributes.getDouble( element , decode("") , 0.0D );
        final double ah = XmlAttributes.getDouble( element , decode("") , 0.0D );
        // A zero width or height returns null, so no item or depth is created.
        if ( aw != 0 && ah != 0 )
        {
            final TweenState item = new TweenState( this );
            item.transform = readTransform( element );
            item.colorTransform = null;
            final AlphaColor fill = readColor( element , decode("") );
            // Opacity between 0 and 1 is scaled to 0–255 and truncated, so 0.5 gives 127.
            // readColor builds a new AlphaColor on each call, so the alpha applies only to this
            // shape.
            fill.setAlpha( (int)( 255.0D*XmlAttributes.getDouble( element , decode("") , 1.0D ) ) );
            final AlphaColor stroke = readColor( element , decode("") );
            final double swgt = XmlAttributes.getDouble( element , decode("") , 1.0D );
            stroke.setAlpha( (int)( 255.0D*XmlAttributes.getDouble( element , decode("") , 1.0D ) ) );
            int ox = XmlAttributes.getInt( element , decode("") , 0 );
            int oy = XmlAttributes.getInt( element , decode("") , 0 );

            // Draws the oval from eight quadratic curves
            Shape ls = new Shape();
            defineFill( ls , fill );
            // The outline is stroked only when the weight is positive. A weight of 0 gives a fill
            // with no outline.
            if ( swgt > 0 )
            {
                ls.defineLineStyle( swgt , stroke );
                ls.setLineStyle( 1 );
            }
            ls.setLeftFillStyle( 1 );
            // The attributes are used as radii, so the oval is 2·aw wide and 2·ah high.
            final double xr = aw;
            final double yr = ah;
            // 0.70711 is sin 45° = cos 45°, which marks the ellipse points at the 45° angles
            // between the axis points.
            final double horizIp = 0.70711D;
            final double vertIp = 0.70711D;
            // ctrlx works out to (0.70711 − 0.29289)·xr = 0.41421·xr, which is tan 22.5° times the
            // radius. For xr = 100 it is about 41.4. ctrly is the same for the y radius.
            final double ctrlx = horizIp*xr - (yr-vertIp*yr)*xr/yr;
            final double ctrly = vertIp*yr - (xr-horizIp*xr)*yr/xr;
            // The centre sits one unit past the radius, so the left and top edges fall at ox + 1
            // and oy + 1. For example, ox = 0 and xr = 50 give a centre at 51.
            final int ox2 = (int)( ox + (xr+1) );
            final int oy2 = (int)( oy + (yr+1) );
            // Starts at the right-hand point. Each curve's first pair is its end point and its
            // second pair the control point, and the eight curves go round counterclockwise.
            ls.move( ox2 + xr , oy2 );
            ls.curve( ox2 + horizIp*xr , oy2 - vertIp*yr , ox2 + xr , oy2 - ctrly );      // NE
            ls.curve( ox2 , oy2 - yr , ox2 + ctrlx , oy2 - yr );
            ls.curve( ox2 - horizIp*xr , oy2 - vertIp*yr , ox2 - ctrlx , oy2 - yr );         // NW
            ls.curve( ox2 - xr , oy2 , ox2 - xr , oy2 - ctrly );
            ls.curve( ox2 - horizIp*xr , oy2 + vertIp*yr , ox2 - xr , oy2 + ctrly );         // SW
            ls.curve( ox2 , oy2 + yr , ox2 - ctrlx , oy2 + yr );
            ls.curve( ox2 + horizIp*xr , oy2 + vertIp*yr , ox2 + ctrlx , oy2 + yr );         // SE
            ls.curve( ox2 + xr , oy2 , ox2 + xr , oy2 + ctrly );

            // Adds the optional links
            item.symbol = addLinks( element , ls );

            // Untimed items get −1 for both times, unlike items that go through readTiming.
            item.startTime = -1;
            item.endTime = -1;
            return item;
        }
        return null;
    }

    /**
     * Returns a rectangle item with the boundaries and attributes defined by
     * the element.
     *
     * @throws IOException
     */
    protected TweenState readRectangle( Element element )
        throws IOException
    {
        final double aw = XmlAttributes.getDouble( element , decode("") , 0.0D );
        final double ah = XmlAttributes.getDouble( element , decode("") , 0.0D );
        // Either size being zero returns null.
        if ( ah != 0 && aw != 0 )
        {
            final TweenState item = new TweenState( this );
            item.transform = readTransform( element );
            item.colorTransform = null;
            // Moves the rectangle by one unit on each axis, like the +1 offsets in readPoints and
            // readOval.
            item.transform.setTranslateX( item.transform.getTranslateX()+1 );
            item.transform.setTranslateY( item.transform.getTranslateY()+1 );

            // Draws the outline
            final AlphaColor fill = readColor( element , decode("") );
            fill.setAlpha( (int)( 255.0D*XmlAttributes.getDouble( element , decode("") , 1.0D ) ) );
            final AlphaColor stroke = readColor( element , decode("") );
            final double swgt = XmlAttributes.getDouble( element , decode("") , 1.0D );
            stroke.setAlpha( (int)( 255.0D*XmlAttributes.getDouble( element , decode("") , 1.0D ) ) );
            Shape ls = new Shape();
            defineFill( ls , fill );
            if ( swgt > 0.0D )
            {
                ls.defineLineStyle( swgt , stroke );
                ls.setLineStyle( 1 );
            }
            ls.setLeftFillStyle( 1 );
            // The outline is drawn in local coordinates from the origin; the item's transform
            // places it.
            ls.move( 0D , 0D );
            ls.line( 0D , ah );
            ls.line( aw , ah );
            ls.line( aw , 0D );
            ls.line( 0D , 0D );

            // Adds the optional links
            item.symbol = addLinks( element , ls );

            item.startTime = -1;
            item.endTime = -1;
            return item;
        }
        return null;
    }

    /**
     * Sets a solid fill style on the shape.
     */
    protected void defineFill( Shape shape , Color color )
    {
        // Two equal colors with the shared ratios give a solid fill, using an identity gradient
        // transform.
        Color[] fill = new Color[] { color , color };
        shape.defineFillStyle( fill , fillRatios , new Transform() , false );
    }

    /**
     * Adds link buttons for the element's links to the frame, optionally
     * placing the symbol first.
     *
     * @return a new MovieClip if no frame was given, otherwise the symbol
     * @throws IOException
     */
    protected Symbol addClipVariables_helper( Element element , Symbol symbol , Transform transform , Frame frame , boolean doPlace )
        throws IOException
    {
        // Returns the given symbol, or a new clip when no frame is supplied. In that case the
        // symbol and the buttons go into the clip's only frame.
        Symbol retval = symbol;
        if ( frame == null )
        {
            MovieClip clip = new MovieClip();
            frame = clip.appendFrame();
            retval = clip;
        }

        // Adds the background symbol
        if ( doPlace )
        {
            // The symbol is placed before any link buttons are added to the same frame.
            frame.placeSymbol( symbol , transform , null );
        }

        // A null element means there are no links, so only the placement above happens.
        if ( element == null )
        {
            return retval;
        }

        List links = element.getChildren( decode("") );
        for( Iterator itr = links.iterator(); itr.hasNext(); )
        {
            final Element motion = (Element)itr.next();

            // A link is skipped when disabled (default enabled), when its text is blank, or when
            // it has no link type attribute.
            if ( !XmlAttributes.getBoolean( motion , decode("") , true ) )
            {
                continue;
            }

            String name = XmlAttributes.getText( motion );
            if ( name == null || name.trim().length() == 0 )
            {
                continue;
            }

            String value = motion.getAttributeValue( decode("") );
            if ( value == null )
            {
                continue;
            }

            // Only rectangular link areas become buttons; any other shape is passed over.
            final java.awt.Shape cDimensions = XmlShapes.toShape( motion );
            if ( cDimensions instanceof Rectangle )
            {
                final Rectangle rs = (Rectangle)cDimensions;
                // The link rectangle is moved by the transform's translation and its size divided
                // by the scale. For example, (10, 10, 40, 20) with translation (100, 50) and scale
                // 2 becomes (110, 60, 20, 10).
                if ( transform != null )
                {
                    rs.x = (int) ( rs.x + transform.getTranslateX() );
                    rs.y = (int) ( rs.y + transform.getTranslateY() );
                    rs.width = (int) ( rs.width * ( 1.0D / transform.getScaleX() ) );
                    rs.height = (int) ( rs.height * ( 1.0D / transform.getScaleY() ) );
                }

                addLinkButton( name , motion.getAttributeValue( decode("") ) , value , rs , frame );
            }
        }

        return retval;
    }

    /**
     * Wraps the shape into a clip with link buttons over its bounds, if the
     * element has links.
     *
     * @throws IOException
     */
    protected Symbol addLinks( Element element , Shape spriteShape )
        throws IOException
    {
        Symbol retval = spriteShape;
        // Links come from both the link children and the tokens parsed from the element's text.
        final List links = element.getChildren( decode("") );
        final List tokens = readTextTokens( element );
        // With neither present, the plain shape is returned.
        if ( links.size() + tokens.size() == 0 )
        {
            return retval;
        }

        // Text tokens come first, then link children, and buttons are added in that order.
        final List sortedList = new ArrayList();
        sortedList.addAll( tokens );
        sortedList.addAll( links );
        Frame frame = null;
        for( int i = 0; i < sortedList.size(); ++i )
        {
            final Element motion = (Element)sortedList.get( i );
            if ( !XmlAttributes.getBoolean( motion , decode("") , true ) )
            {
                continue;
            }

            final String name = XmlAttributes.getText( motion );
            if ( name == null || name.trim().length() == 0 )
            {
                continue;
            }

            final String value = motion.getAttributeValue( decode("") );
            if ( value == null )
            {
                continue;
            }

            // Creates a movie
            if ( frame == null )
            {
                // The clip is created only for the first usable link. A shape whose links are all
                // skipped stays a plain shape.
                MovieClip mclip = new MovieClip();
                frame = mclip.appendFrame();
                frame.placeSymbol( spriteShape , 0 , 0 );
                retval = mclip;
            }

            // Every button covers the shape's full bounding rectangle. Its four values go to
            // setRect as x, y, width and height.
            final double[] cDimensions = spriteShape.getBoundingRectangle();
            final Rectangle rs = new Rectangle();
            rs.setRect( cDimensions[0] , cDimensions[1] , cDimensions[2] , cDimensions[3] );

            addLinkButton( name , motion.getAttributeValue( decode("") ) , value , rs , frame );
        }
        return retval;
    }

    /**
     * Places an invisible button over the bounds that opens the link or jumps
     * to the linked page.
     *
     * @param url Link destination or page number
     * @param target Link target
     * @param linkType Kind of link
     * @param bounds Button bounds
     * @param frame Frame to place the button into
     * @throws IOException
     */
    protected void addLinkButton( String url , String target , String linkType , Rectangle bounds , Frame frame )
        throws IOException
    {
        // A value of 0 means the button opens a URL. A positive value is a frame number to jump
        // to.
        int notchIndex = 0;

        // First link type: adds a fixed prefix when the lowercased URL lacks it, and replaces the
        // target.
        if ( linkType.equals( decode("") ) )
        {
            if ( !url.toLowerCase().startsWith( decode("") ) )
            {
                url = decode("") + url;
            }
            target = decode("");
        }
        else if ( !linkType.equals( decode("") ) )
        {
            // A second type passes its URL and target through unchanged. Only a third type is
            // parsed as a page number, and any other type adds no button.
            if ( !linkType.equals( decode("") ) )
            {
                return;
            }
            try
            {
                // A numeric value counts pages among that many children, with a minimum of 1, so
                // any number makes a jump. Text that is not a number leaves 0 and falls back to
                // getURL.
                notchIndex = countPageFrames( Integer.parseInt( url ) );
            }
            catch( NumberFormatException e )
            {
                // Not a page number
            }
        }

        // An invisible shape for the button
        final Shape s = new Shape();
        // A fully transparent rectangle of the bounds' size is drawn from the origin and later
        // placed at the bounds' corner.
        s.defineFillStyle( new AlphaColor( 0 , 0 , 0 , 0 ) );
        s.setLeftFillStyle( 1 );
        s.move( 0D , 0D );
        s.line( bounds.width , 0D );
        s.line( bounds.width , bounds.height );
        s.line( 0D , bounds.height );
        s.line( 0D , 0D );

        final Button button = new Button( false );
        button.addLayer( s , new Transform() , null , 1 , true , true , true , true );

        final Actions actions = button.addActions( 8 , swfVersion );
        // A page jump calls one method with the frame number and then a second method with no
        // arguments.
        if ( notchIndex > 0 )
        {
            actions.push( notchIndex );
            actions.push( 1D );
            actions.push( decode("") );
            actions.getVariable();
            actions.push( decode("") );
            actions.getMember();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();

            actions.push( 0D );
            actions.push( decode("") );
            actions.getVariable();
            actions.push( decode("") );
            actions.getMember();
            actions.push( decode("") );
            actions.callMethod();
            actions.pop();
        }
        else
        {
            actions.getURL( url , target );
        }
        actions.end();
        actions.done();

        // The button is placed at the link's top-left corner with no scaling.
        frame.placeSymbol( button , bounds.x , bounds.y );
    }

    /**
     * Builds an image item, or the root-level image if the element asks for it.
     *
     * @param element
     * @param loader
     * @return the image item
     * @throws IOException
     */
    protected TweenState readImage( Element element , ResourceLoader loader )
        throws IOException
    {
        // A specific attribute value, matched without regard to case, marks the root-level image.
        // That path returns null, so no item or depth is made.
        if ( decode("").equalsIgnoreCase( element.getAttributeValue( decode("") ) ) )
        {
            readBackgroundImage( element , loader );
            return null;
        }
        else
        {
            // The layout sizes include padding on both sides, to match ImageDiff.addPadding on the
            // bitmap.
            double iwLayout = XmlAttributes.getDouble( element , decode("") , 0.0D ) + 2*ImageDiff.edgePadding;
            double ilayout = XmlAttributes.getDouble( element , decode("") , 0.0D ) + 2*ImageDiff.edgePadding;
            if ( ilayout != 0 && iwLayout != 0 )
            {
                final String ownerId = XmlAttributes.getText( element );
                if ( ownerId == null )
                {
                    return null;
                }
                final TweenState item = new TweenState( this );
                item.transform = readTransform( element );
                item.transform.setTranslateX( item.transform.getTranslateX() - ImageDiff.edgePadding );
                item.transform.setTranslateY( item.transform.getTranslateY() - ImageDiff.edgePadding );

                // Shapes are cached rather than images
                BufferedImage image;
                int w;
                int h;

                // The cache is keyed by resource id and holds the JPEG shape with the padded
                // bitmap's size. A hit skips loading and encoding, and since the cache is static,
                // other builders share the result.
                final Object[] cached = (Object[]) symbolCache.get( ownerId );
                final Shape s;
                if ( cached != null )
                {
                    s = (Shape) cached[0];
                    final int[] cachedDim = (int[]) cached[1];
                    w = cachedDim[0];
                    h = cachedDim[1];
                }

                // If there is no cached shape, creates it and adds it to the
                // cache
                else
                {
                    // A resource with no image is logged and returns null without adding anything
                    // to the cache.
                    image = ImageDiff.addPadding( ((ImageResource)loader.getResource( ownerId )).getImage() );

                    if ( image == null )
                    {
                        log.warn( decode("") + ownerId );
                        return null;
                    }

                    w = image.getWidth();
                    h = image.getHeight();

                    // Encoded at this builder's quality. Later builders that hit the cache reuse
                    // that quality.
                    s = jpegShape( image , defaultQuality() , true );
                    symbolCache.put( ownerId , new Object[] { s , new int[] { w , h } } );
                }
                // The scale maps the padded bitmap onto the padded layout size. With zero padding,
                // a 200-wide layout over a 100-wide image gives 2.0.
                final double sw = iwLayout/(double)w;
                final double sh = ilayout/(double)h;
                item.transform.setScaleX( sw );
                item.transform.setScaleY( sh );

                // Configures alphas for nonzero
                final double alpha = XmlAttributes.getDouble( element , decode("") , 1.0D );
                // Opacity below 1 adds (int)(alpha·255) − 255 to alpha, so 0.5 gives −128. Opacity
                // of 1 or more gets no color transform.
                final AlphaTransform alphas = ( alpha < 1.0D ? new AlphaTransform( 0 , 0 , 0 , (int)( alpha*255D ) - 255 ) : null );
                item.colorTransform = alphas;

                // Adds the optional links
                item.symbol = addLinks( element , s );

                item.startTime = -1;
                item.endTime = -1;
                return( item );
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Prepares the root-level image, redrawing it onto the canvas if needed.
     *
     * @throws IOException
     */
    protected void readBackgroundImage( Element element , ResourceLoader loader )
        throws IOException
    {
        final String ownerId = XmlAttributes.getText( element );
        if ( ownerId != null )
        {
            // The image and its transform are stored before the null check. A null image leaves
            // renderedImage null, and the constructor then draws a blank root shape.
            renderedImage = ((ImageResource)loader.getResource( ownerId )).getImage();
            imageTransform = readTransform( element );

            if ( renderedImage == null )
            {
                return;
            }
            // The scaled size is compared with the canvas to decide whether a redraw is needed.
            double sx = imageTransform.getScaleX();
            double sy = imageTransform.getScaleY();
            double w = renderedImage.getWidth()*sx;
            double h = renderedImage.getHeight()*sy;

            // Redraws the image onto a canvas-sized image
            if ( w != canvasWidth || h != canvasHeight || sx != 1.0D || sy != 1.0D
                || imageSmoothing.equals( decode("") ) || imageSmoothing.equals( decode("") ) )
            {
                // Redraws when the scaled size differs from the canvas, when either scale is not
                // 1, or when smoothing is one of two values. For example, a 400×300 image at scale
                // 1 on a 400×300 canvas is kept as it is.
                BufferedImage nimage = new BufferedImage( canvasWidth , canvasHeight , BufferedImage.TYPE_INT_ARGB );
                Graphics2D ng = (Graphics2D) nimage.getGraphics();
                int dx = (int) imageTransform.getTranslateX();
                int dy = (int) imageTransform.getTranslateY();
                // The canvas is first filled with the opaque background color, so transparent
                // pixels in the image show the background.
                ng.setColor( new java.awt.Color( fillColors[0].getRed() , fillColors[0].getGreen() , fillColors[0].getBlue() ) );
                ng.fillRect( 0 , 0 , canvasWidth , canvasHeight );
                // Translation is applied before scaling, so the offset is in canvas pixels and is
                // not scaled.
                ng.translate( dx , dy );
                ng.scale( sx , sy );
                ng.drawImage( renderedImage , 0 , 0 , null );
                ng.dispose();
                // The original image is flushed before it is replaced by the canvas-sized copy.
                renderedImage.flush();
                renderedImage = nimage;
            }

            // Updates the image dimensions
            imageBounds.width = renderedImage.getWidth();
            imageBounds.height = renderedImage.getHeight();
        }
    }

    /**
     * Builds an image item from an SVG resource, rendered to PNG.
     *
     * @param element
     * @param loader
     * @throws IOException
     */
    protected TweenState readSvg( Element element , ResourceLoader loader )
        throws IOException
    {
        final double iw = XmlAttributes.getDouble( element , decode("") , 0.0D );
        final double ih = XmlAttributes.getDouble( element , decode("") , 0.0D );
        final double alpha = XmlAttributes.getDouble( element , decode("") , 1.0D );
        // A zero size or a missing id returns null without touching the loader.
        if ( ih == 0.0D || iw == 0.0D )
        {
            return null;
        }

        final String ownerId = XmlAttributes.getText( element );
        if ( ownerId == null )
        {
            return null;
        }

        // Renders the SVG at the item's size
        final PNGTranscoder t = new PNGTranscoder();
        // Batik renders the SVG at the requested width and height.
        t.addTranscodingHint( SVGAbstractTranscoder.KEY_WIDTH , new Float( iw ) );
        t.addTranscodingHint( SVGAbstractTranscoder.KEY_HEIGHT , new Float( ih ) );

        final FileReference imageFile = loader.getResource( ownerId );
        TranscoderInput input = new TranscoderInput( imageFile.getInputStream() );
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        TranscoderOutput output = new TranscoderOutput( ostream );
        try
        {
            t.transcode( input , output );
        }
        catch( Exception e )
        {
        }
        ostream.flush();

        BufferedImage rendered = ImageIO.read( new ByteArrayInputStream( ostream.toByteArray() ) );
        int w = rendered.getWidth();
        int h = rendered.getHeight();

        TweenState item = new TweenState( this );
        item.transform = readTransform( element );
        // Uses the builder's smoothing option, whereas the other image readers pass a fixed
        // option.
        String rsmooth = imageSmoothing;
        final Shape s = shapeForImage( rendered , rsmooth , true );

        // Configures alphas for nonzero
        final AlphaTransform alphas = ( alpha < 1.0D ? new AlphaTransform( 0 , 0 , 0 , (int)( alpha*255D ) - 255 ) : null );
        // The same opacity rule as readImage: 0.5 adds −128 to alpha, and full opacity gives none.
        item.colorTransform = alphas;

        // Adds the optional links
        item.symbol = addLinks( element , s );

        // Re-scales the image to the item's size
        item.transform.setScaleX( iw/(double)w );
        item.transform.setScaleY( ih/(double)h );

        item.startTime = -1;
        item.endTime = -1;
        return( item );
    }

    /**
     * Returns a polygon item with the points and attributes defined by the
     * element.
     */
    protected TweenState readPolygon( Element element )
        throws IOException
    {
        final TweenState item = new TweenState( this );
        item.transform = readTransform( element );
        item.colorTransform = null;

        // Fill and stroke are read before the points are checked, so they are built even when the
        // polygon is rejected.
        final AlphaColor fill = readColor( element , decode("") );
        fill.setAlpha( (int)( 255.0D*XmlAttributes.getDouble( element , decode("") , 1.0D ) ) );

        final AlphaColor stroke = readColor( element , decode("") );
        final double swgt = XmlAttributes.getDouble( element , decode("") , 1.0D );
        stroke.setAlpha( (int)( 255.0D*XmlAttributes.getDouble( element , decode("") , 1.0D ) ) );

        // Grabs points, bailing if there are not enough
        final Point[] points = readPoints( element , decode("") );
        // Fewer than two points returns null, and no depth is used.
        if ( points.length <= 1 )
        {
            return null;
        }

        final Shape ls = new Shape();
        defineFill( ls , fill );
        if ( swgt > 0.0D )
        {
            ls.defineLineStyle( swgt , stroke );
            ls.setLineStyle( 1 );
        }
        ls.setLeftFillStyle( 1 );
        ls.move( points[0].x , points[0].y );
        // Draws a line to each following point in order.
        for( int i = 1 , last = points.length - 1; i <= last; i++ )
        {
            ls.line( points[i].x , points[i].y );
        }

        // Closes the outline
        if ( points[points.length - 1].x != points[0].x || points[points.length - 1].y != points[0].y )
        {
            // Closes the outline only when the last point differs from the first, which avoids a
            // zero-length segment.
            ls.line( points[0].x , points[0].y );
        }

        // Adds the optional links
        item.symbol = addLinks( element , ls );

        item.startTime = -1;
        item.endTime = -1;
        return( item );
    }

    /**
     * Builds an item from an image provided by the renderer.
     *
     * @param element
     * @param renderer
     * @throws IOException
     */
    protected TweenState readRenderedImage( Element element , ProjectRenderer renderer )
        throws IOException
    {
        final double aw = XmlAttributes.getDouble( element , decode("") , 0.0D );
        final double ah = XmlAttributes.getDouble( element , decode("") , 0.0D );
        if ( ah == 0.0D || aw == 0.0D )
        {
            return null;
        }
        TweenState item = new TweenState( this );
        item.transform = readTransform( element );

        readTiming( element , item );

        // Items shown on rollover start invisible
        final boolean hasRolloverAttr = decode("").equalsIgnoreCase( element.getAttributeValue( decode("") ) );
        // The attribute value is matched without regard to case. Rollover items are marked
        // animated with type 1 and 3 steps, and start fully transparent.
        item.rollover = hasRolloverAttr;
        if ( hasRolloverAttr )
        {
            item.animated = true;
            item.animationType = 1;
            item.animationSteps = 3;
            item.colorTransform = new AlphaTransform();
            item.colorTransform.setMultAlpha( 0.0D );
        }
        else
        {
            item.colorTransform = null;
        }

        // The translation is read before the shape is built and then moved back by edgePadding on
        // both axes.
        int dx = (int) item.transform.getTranslateX();
        int dy = (int) item.transform.getTranslateY();
        final String imageName = element.getAttributeValue( decode("") );
        // A missing image is logged, and building continues with it.
        final BufferedImage img = renderer.getImage( imageName );
        if ( img == null )
        {
            log.error( decode("") );
        }
        String rsmooth = decode("");
        // The first shape uses a fixed smoothing option. The helper call below, given no frame,
        // always wraps it in a new clip together with the image's link buttons.
        item.symbol = shapeForImage( img , rsmooth , true );
        item.transform.setTranslateX( dx - ImageDiff.edgePadding );
        item.transform.setTranslateY( dy - ImageDiff.edgePadding );

        // Adds the image's links
        item.symbol = addClipVariables_helper( renderer.getElement( imageName ) , item.symbol , null , null , true );

        return( item );
    }

    /**
     * Strips out all occurrences of the marker from the string, together
     * with the three characters that follow each.
     */
    protected String stripMarkers( String s )
    {
        // Each pass searches from the start and removes four characters starting at the match. For
        // example, a match at index 2 of an 8-character string leaves 4 characters. A match in the
        // last four positions cuts the string there.
        int index = 0;
        while( true )
        {
            index = s.indexOf( decode("") );
            if ( index >= 0 )
            {
                s = s.substring( 0 , index ) + ( index < s.length() - 4 ? s.substring( index + 4 ) : "" );
            }
            else
            {
                break;
            }
        }
        return s;
    }

    /**
     * Reads the start and end times of the item.
     */
    protected void readTiming( Element element , TweenState item )
    {
        // The end time is start + duration + one frame. For example, a start of 2000 and a
        // duration of 1000 end at 3000 + FRAME_MS.
        final int msec = NumberParser.toInt( element.getAttributeValue( decode("") ) ) + AnimationClip.FRAME_MS;
        item.startTime = NumberParser.toInt( element.getAttributeValue( decode("") ) );
        item.endTime = item.startTime + msec;
    }

    /**
     * Reads the timing and the hit and rollover shapes shared by all items.
     */
    protected void readBounds( Element element , ResourceLoader loader )
    {
        if ( element != null )
        {
            // A null element changes nothing. ns is the base length, and ts stretches it only for
            // endTime.
            final int ns = NumberParser.toInt( element.getAttributeValue( decode("") ) );
            double ts = XmlAttributes.getDouble( element , decode("") , 1.0D );
            loopEnabled = XmlAttributes.getBoolean( element , decode("") , false );
            startTime = NumberParser.toInt( element.getAttributeValue( decode("") ) );
            duration = startTime + ns;
            endTime = (int)( startTime + ts*ns );

            // Builds the hit shape
            final Element hitMap = element.getChild( decode("") );
            // The hit child's text names the image. Its offset is moved left and up by the
            // padding, and its size is read unchanged.
            hitShape = loadShape( XmlAttributes.getText( hitMap ) , loader );
            int x1 = XmlAttributes.getInt( hitMap , "" , 0 ) - ImageDiff.edgePadding,  y1 = XmlAttributes.getInt( hitMap , "" , 0 ) - ImageDiff.edgePadding;
            hitOffset = new Point( x1 , y1 );
            x1 = XmlAttributes.getInt( hitMap , decode("") , 0 );
            y1 = XmlAttributes.getInt( hitMap , decode("") , 0 );
            hitSize = new Point( x1 , y1 );

            // Builds the rollover shape
            final Element imageElement = element.getChild( decode("") );
            overShape = loadShape( XmlAttributes.getText( imageElement ) , loader );
            x1 = XmlAttributes.getInt( imageElement , "" , 0 ) - ImageDiff.edgePadding;
            y1 = XmlAttributes.getInt( imageElement , "" , 0 ) - ImageDiff.edgePadding;
            overOffset = new Point( x1 , y1 );
            x1 = XmlAttributes.getInt( imageElement , decode("") , 0 );
            y1 = XmlAttributes.getInt( imageElement , decode("") , 0 );
            overSize = new Point( x1 , y1 );

            // A hit area counts as present only when that child exists, whatever the shapes loaded
            // above.
            hasHitArea = element.getChild( decode("") ) != null;
        }
    }

    //------------------------------------------------------------------------------
    // Protected/Private Utility Methods
    //------------------------------------------------------------------------------

    /**
     * Creates a Shape for a referenced image, using the shape cache.
     *
     * @param mediaId image identifier
     * @param loader
     */
    protected Shape loadShape( String mediaId , ResourceLoader loader )
    {
        Shape s = null;
        BufferedImage image = null;
        // A cache entry holds the shape and its padded image, and a hit returns the shape as it
        // is.
        final Object[] cached = ( shapeCache != null ? (Object[]) shapeCache.get( mediaId ) : null );
        if ( cached != null )
        {
            s = (Shape) cached[0];
            image = (BufferedImage) cached[1];
        }
        // On a miss, the image is loaded and padded before a shape is built.
        if ( image == null )
        {
            image = ImageDiff.addPadding( ((ImageResource)loader.getResource( mediaId )).getImage() );
        }

        // A shape is built and cached only when it was not cached and an image exists. A missing
        // image gives null, and nothing is cached.
        if ( s == null && image != null )
        {
            String rsmooth = decode("");
            s = shapeForImage( image , rsmooth , true );
            if ( shapeCache != null )
            {
                shapeCache.put( mediaId , new Object[] { s , image } );
            }
        }

        // Frees image resources
        if ( image != null )
        {
            image.flush();
        }
        return s;
    }

    /**
     * Builds a shape holding the image as a lossless bitmap.
     *
     * @return Shape
     */
    public static Shape shapeForImage( BufferedImage image , String imageSmoothing , boolean fillHoles )
    {
        Image.Lossless previewObj;
        // One smoothing value encodes the image directly with setting 5. Any other value first
        // reduces its colors with tintImage and uses setting 3.
        if ( imageSmoothing.equals( decode("") ) )
        {
            previewObj = ImageUtil.createLosslessImage( image , 5 , fillHoles , true );
        }
        else
        {
            previewObj = ImageUtil.createLosslessImage( tintImage( image , imageSmoothing , fillHoles ) , 3 , fillHoles , true );
        }
        // The shape is sized to the original image's pixel dimensions.
        return ImageUtil.shapeForImage( previewObj , image.getWidth() , image.getHeight() );
    }

    /**
     * Reduces the image to an indexed palette with dithering, optionally
     * keeping the original alpha channel.
     *
     * @param image source image
     * @param imageSmoothing smoothing option
     * @param keepAlpha whether the original alpha is copied back
     *
     * @return BufferedImage
     */
    protected static BufferedImage tintImage( BufferedImage image , String imageSmoothing ,
        boolean keepAlpha )
    {
        // TYPE_BYTE_INDEXED uses the default 256-color palette, and the dithering hint spreads the
        // color error across pixels.
        BufferedImage tint = new BufferedImage( image.getWidth() , image.getHeight() , BufferedImage.TYPE_BYTE_INDEXED );

        Graphics2D tg = (Graphics2D) tint.getGraphics();
        tg.setRenderingHint( RenderingHints.KEY_COLOR_RENDERING , RenderingHints.VALUE_COLOR_RENDER_QUALITY );
        tg.setRenderingHint( RenderingHints.KEY_DITHERING , RenderingHints.VALUE_DITHER_ENABLE );

        tg.drawImage( image , 0 , 0 , null );
        tg.dispose();

        final int image_width = image.getWidth();
        final int image_height = image.getHeight();
        BufferedImage nimage;

        if ( keepAlpha )
        {
            // Combines the reduced colors with the original alpha
            nimage = new BufferedImage( image.getWidth() , image.getHeight() , BufferedImage.TYPE_INT_ARGB );
            for( int x = 0; x < image_width; x++ )
            {
                for( int y = 0; y < image_height; y++ )
                {
                    // & binds tighter than |, so color comes from the reduced image and alpha from
                    // the original. For example, tint 0xFFCC0000 over original 0x80FF0000 gives
                    // 0x80CC0000.
                    nimage.setRGB( x , y , tint.getRGB( x , y ) & 0xffffff | image.getRGB( x , y ) & ~0xffffff );
                }
            }
        }
        else
        {
            nimage = tint;
        }
        return nimage;
    }

    /**
     * Returns a JPEG image, with an optional deflated alpha channel.
     */
    public static Image encodeJpeg( BufferedImage image , float qfactor , boolean details )
    {
        Image.JPEG previewObj = null;
        try
        {
            // Builds a jpeg
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // Drawing onto an RGB image drops alpha, since JPEG has no alpha channel.
            BufferedImage nimage = new BufferedImage( image.getWidth( null ) , image.getHeight( null ) , BufferedImage.TYPE_INT_RGB );
            nimage.getGraphics().drawImage( image , 0 , 0 , null );
            JPEGEncodeParam jpegParams = new JPEGEncodeParam();
            jpegParams.setQuality( qfactor );

            // The JAI codec writes the JPEG with the given quality into the byte stream.
            ImageCodec.createImageEncoder( decode("") , ostream , jpegParams ).encode( nimage );
            ostream.flush();

            // Constructs an alpha channel for the image
            byte[] adata = null;
            if ( details )
            {
                ByteArrayOutputStream rawStream = new ByteArrayOutputStream();
                DeflaterOutputStream aostream = new DeflaterOutputStream( rawStream );
                int w = image.getWidth();
                int h = image.getHeight();
                for( int y = 0; y < h; y++ )
                {
                    for( int x = 0; x < w; x++ )
                    {
                        // write keeps only the low eight bits, so the shift leaves each pixel's
                        // alpha byte. Alpha values are written row by row.
                        aostream.write( image.getRGB( x , y ) >> 24 );
                    }
                }
                aostream.finish();
                aostream.flush();
                adata = rawStream.toByteArray();
            }

            previewObj = new Image.JPEG( ostream.toByteArray() );
            image.flush();
        }
        catch( IOException e )
        {
            // On an IOException the error is logged and null is returned.
            log.error( decode("") , e );
        }
        return previewObj;
    }

    /**
     * Returns a Shape for a given JPEG-compressed image.
     */
    public static Shape jpegShape( BufferedImage image , float qfactor , boolean details )
    {
        // The shape is sized to the source image, not to the RGB copy.
        return ImageUtil.shapeForImage( encodeJpeg( image , qfactor , details ) , image.getWidth( null ) , image.getHeight( null ) );
    }

    /**
     * Returns the JPEG quality for the root element's quality setting.
     */
    protected float defaultQuality()
    {
        // The attribute has a default. One value gives 0.20, another 0.5, and every other value
        // gives 0.90.
        String ilayoutCategory = rootElement.getAttributeValue( decode("") , decode("") );
        if ( ilayoutCategory.equals( decode("") ) )
        {
            return WEIGHT_SMALL;
        }
        else if ( ilayoutCategory.equals( decode("") ) )
        {
            return 0.5f;
        }
        return WEIGHT_LARGE;
    }

    // XML Parsing Utilities
    //------------------------------------------------------------------------------

    /**
     * Builds a Transform from the element's transform expression, with the
     * translation rounded. Defaults to the identity.
     *
     * @param element Parent XML element instance
     * @return Transform
     */
    public static Transform readTransform( Element element )
    {
        final String expression = element.getAttributeValue( decode("") );
        // A missing or empty expression gives the identity transform.
        if ( expression == null || expression.equalsIgnoreCase( "" ) )
        {
            return new Transform();
        }

        final AffineTransform m = NumberParser.toTransform( expression );

        // Math.rint rounds halves to the even neighbour, so 10.5 becomes 10 and 11.5 becomes 12.
        final double tx = Math.rint( m.getTranslateX() );
        final double ty = Math.rint( m.getTranslateY() );
        final double b = m.getShearX();
        final double c = m.getShearY();
        final double a = m.getScaleX();
        final double d = m.getScaleY();
        // Scale values come first, then the two shear values, then the rounded translation.
        return new Transform( a , d , b , c , tx , ty );
    }

    /**
     * Reads an opaque color written as #RRGGBB from the given attribute,
     * using black as a default.
     *
     * @param element Parent XML element instance
     * @param attribute Attribute name
     *
     * @return AlphaColor
     */
    public static AlphaColor readColor( Element element , String attribute )
    {
        final String c = element.getAttributeValue( attribute );
        // A missing or empty value gives opaque black.
        if ( c == null || c.equalsIgnoreCase( "" ) )
        {
            return new AlphaColor( 0 , 0 , 0 , 255 );
        }

        // Expects one leading character and six hex digits. For example, #336699 gives 51, 102 and
        // 153; a shorter string throws StringIndexOutOfBoundsException.
        final int red = Integer.parseInt( c.substring( 1 , 3 ) , 16 );
        final int green = Integer.parseInt( c.substring( 3 , 5 ) , 16 );
        final int blue = Integer.parseInt( c.substring( 5 ) , 16 );
        return new AlphaColor( red , green , blue , 255 );
    }

    /**
     * Parses a whitespace-separated list of points, each offset by one.
     *
     * @param element Parent XML element instance
     * @param attribute Attribute name
     *
     * @return Point[]
     */
    public static Point[] readPoints( Element element , String attribute )
    {
        final String v = element.getAttributeValue( attribute );
        if ( v == null || v.equalsIgnoreCase( "" ) )
        {
            return new Point[0];
        }

        // Points are separated by whitespace, and each token is split at the first separator.
        StringTokenizer st = new StringTokenizer( v );
        Point[] points = new Point[st.countTokens()];
        for( int index = 0; st.hasMoreTokens(); )
        {
            final String nextPoint = st.nextToken();
            final int comma = nextPoint.indexOf( "" );
            final String x = nextPoint.substring( 0 , comma );
            final String y = nextPoint.substring( comma + 1 );
            final Point current = new Point();
            points[index++] = current;
            // A coordinate that fails to parse leaves that point at 0 from the failure on. Success
            // adds one, so values 10 and 20 become (11, 21).
            try
            {
                current.x = Integer.parseInt( x ) + 1;
                current.y = Integer.parseInt( y ) + 1;
            }
            catch( Exception e )
            {
            }
        }
        return points;
    }

    /**
     * Reads a point from the named child element.
     *
     * @param element Parent XML element instance
     * @param itemTag Name of the child element
     */
    protected static Point readOffset_point( Element element , String itemTag )
    {
        // A missing child gives the origin.
        Element tmp = element.getChild( itemTag );
        if ( tmp == null )
        {
            return new Point( 0 , 0 );
        }
        return new Point( XmlAttributes.getInt( tmp , "" , 0 ) , XmlAttributes.getInt( tmp , "" , 0 ) );
    }

    /**
     * Returns the text of the element's text child.
     *
     * @param element XML node
     * @return String text content, or null
     */
    protected static String readText( Element element )
    {
        return readChildText( element , decode("") );
    }

    /**
     * Returns the text of the named child element.
     *
     * @param element XML node
     * @param childName Child node name
     * @return String text content, or null if there is no such child
     */
    protected static String readChildText( Element element , String childName )
    {
        // Returns null when the named child is missing, otherwise its raw text.
        Element child = element.getChild( childName );
        if ( child == null )
        {
            return null;
        }
        return child.getText();
    }

    /**
     * Returns the elements parsed from the element's normalized text.
     *
     * @param element XML element
     * @return List of elements
     */
    protected List readTextTokens( Element element )
    {
        // JDOM's getTextNormalize trims the text and collapses inner whitespace before it is
        // parsed.
        return XmlShapes.toElements( element.getTextNormalize() );
    }

    /** Decodes an obfuscated string literal. */
    private static String decode( String s )
    {
        // Each character is XORed with one of five fixed keys, chosen by its position modulo 5.
        // XOR undoes itself, so applying this twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for( int i = 0; i < length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char)( chars[i] ^ key );
        }
        return new String( chars );
    }
}
