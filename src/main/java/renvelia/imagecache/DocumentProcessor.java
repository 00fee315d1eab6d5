/*
 * Copies pages from a source screenshot project into a result project, substituting text
 * placeholders along the way. Each page is exported to an XML element by ViewletWriter, then
 * reloaded into the result under a fresh id by ViewletLoader. The copy is scanned for placeholder
 * markup, which resolveVariable fills from the result's settings or from system properties, and
 * the page is inserted at a computed position. The processor registers itself as a ResourceHandler
 * on the source's resources; loadImage copies a source image into the result once per key and
 * caches the new path. A nonzero AbstractProjectCodec.stopFlag cuts the page loop and the
 * placeholder scans short.
 */
package renvelia.imagecache;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.edit.EditorContainer;
import renvelia.editor.widget.TextBlock;

import org.apache.log4j.Logger;
import org.jdom.Element;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.DocumentStoreFactory;
import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.document.ResourceHandler;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.io.FileUtils;
import qarbon.common.util.ProgressBar;

public class DocumentProcessor implements ResourceHandler
{
    protected static Logger logger = Logger.getLogger(decodeString(""));

    protected ScreenshotProject document; // input screenshot project
    protected ScreenshotProject renderContext; // output screenshot project
    /**
     * Settings of the source project; they supply the page iterator and page count. It stays null
     * when no source document was given, and the processing methods need it set.
     */
    protected Document3 options;
    /**
     * Maps a source resource key to the path of the resource imported into the result. This lets
     * loadImage import each key only once.
     */
    protected HashMap imageUrls = new HashMap();
    private static final String EMPTY_VALUE = "";
    
    public DocumentProcessor(File file, ResourceRegistry resources) throws IOException
    {
        this(DocumentStoreFactory.open(file, resources), resources.createDocument());
    }

    public DocumentProcessor(DocumentStore document, DocumentStore result) throws IOException
    {
        // Both stores are cast to ScreenshotProject, so any other store type throws
        // ClassCastException here.
        renderContext = (ScreenshotProject)result;
        this.document = (ScreenshotProject)document;
        if (this.document != null) {
            this.document.getResources().addResourceHandler(this);
            options = this.document.getSettings();
        }
    }
    
    public ScreenshotProject getDocument()
    {
        return document;
    }
    
    
    public void processDocument()
    {
        processAll(null);
    }
    
    public void processAll(ProgressBar progress)
    {
        // The insert position is the source's own page count. With a 5-page source, for instance,
        // the copies land at positions 5 through 9 of the result.
        int startPage = options.getPageCount();
        processPages(startPage);
    }
    
    public void processPages(int startPage)
    {
        processPages(startPage, null);
    }

    /**
     * Equivalent to processPages(startPage).
     */
    public void copyTo(int startPage) { processPages(startPage); }
    
    public void processPages(int startPage, ProgressBar progress)
    {
        Iterator pages = options.pageIterator();
        processIterator(pages, true, startPage, progress);
    }
    
    public void processCollection(Collection c)
    {
        processCollection(c, null);
    }
    
    /**
     * Uses the source page count as the start position, as processAll does.
     */
    public void processCollection(Collection c, ProgressBar progress)
    {
        processCollection(c, options.getPageCount());
    }
    
    public void processCollection(Collection c, int startPage)
    {
        processCollection(c, startPage, null);
    }
    
    public void processCollection(Collection c, int startPage, ProgressBar progress)
    {
        processIterator(c.iterator(), true, startPage, progress);
    }
    
    
    /**
     * Inserts each page at startPage + n, where n counts the pages already handled, so copies keep
     * their order: startPage 2 with three pages gives 2, 3 and 4. The stop flag is tested twice
     * per page. The first test returns without calling renderContext.update(); the second, after
     * the progress step, breaks and still updates.
     */
    public void processIterator(Iterator i, boolean reuseImage, int startPage, ProgressBar progress)
    {
        int n = 0;
        while (i.hasNext()) {
            Page ps = (Page)i.next();
            // Logs the 1-based number of the page being processed.
            logger.debug(decodeString("") + (n + 1));
            // process & insert viewlet
            processElement(ps, reuseImage, startPage + n);
            // progress update
            n++;
            if(AbstractProjectCodec.stopFlag != 0)
                return;
            if (progress != null)
                progress.step();
            if(AbstractProjectCodec.stopFlag != 0)
                break;
        }
        renderContext.update();
    }
    
    
    /**
     * Exporting to XML and reloading gives a copy bound to renderContext, under a new id from the
     * result's settings. Any exception is printed and only this page is skipped, so the caller's
     * loop continues.
     */
    protected void processElement(Page source, boolean reuseImage, int pageIndex)
    {
        ViewletWriter viewletWriter = new ViewletWriter();
        ViewletLoader viewletLoader = new ViewletLoader();
        
        Element pageElement = viewletWriter.exportElement(document, source);
        try {
            Document3 resultOptions = renderContext.getSettings();
            String key = resultOptions.nextId();
            Page result = viewletLoader.loadViewlet(pageElement, renderContext, key);
            // hasPlaceholders also performs the substitution, so it has to run before the image
            // decision. A page whose text changed does not get the source's image, while an
            // unchanged page reuses it when reuseImage is true.
            boolean hasPlaceholders = hasPlaceholders(result);
            if (reuseImage && !hasPlaceholders) {
                result.setImage(source.getImage());
            }
            renderContext.getSettings().insertPage(result, pageIndex);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Walks every part of the page as a TextBlock and rewrites those with a marker pair. It
     * returns true if any block actually changed. If the stop flag is set right after the marker
     * test, it returns that block's marker state instead.
     */
    private boolean hasPlaceholders(Page page)
    {
        boolean repl = false;
        
        for (TextBlock tb : (Vector<TextBlock>) page.getAllParts()) {
            boolean marked = tb.hasMarkerPair();
            if(AbstractProjectCodec.stopFlag != 0) {
                return marked;
            }
            if (marked) {
                if (replacePlaceholders(tb))
                    repl = true;
            }
            if(AbstractProjectCodec.stopFlag != 0) {
                break;
            }
        }
        
        return repl;

    }
    
    /**
     * Scans the markup with a pattern whose group 1 is the variable name and rebuilds the text,
     * with pos marking the end of the last match. For matches at [2,7) and [10,15) in 18
     * characters, it appends 0–2, a value, 7–10, a value, and finally the tail 15–18. A name that
     * does not resolve is written back between two copies of placeholder.
     */
    private boolean replacePlaceholders(TextBlock tb)
    {
        boolean repl = false;
        int pos = 0;
        String markup = tb.getMarkupText();
        String placeholder = "";
        StringBuffer sbMarkup = new StringBuffer();
        
        Pattern ptrn = Pattern.compile(decodeString(""));
        Matcher match = ptrn.matcher(markup);
        
        while (match.find()) {
            String varname = match.group(1);
            String varvalue = null;
            sbMarkup.append(markup.substring(pos, match.start()));
            pos = match.end();
            varvalue = resolveVariable(varname);
            if(AbstractProjectCodec.stopFlag != 0) {
                return repl;
            }

            if (varvalue == null) {
                varvalue = placeholder + varname + placeholder;
                if(AbstractProjectCodec.stopFlag != 0) {
                    repl = true;
                }
            }
            else {
                repl = true;
            }
            sbMarkup.append(varvalue);
            if(AbstractProjectCodec.stopFlag != 0) {
                break;
            }
        }
        
        // The block is only rewritten when at least one variable resolved. The tail after the last
        // match is added here, and the layout is recomputed after setStyledText so it matches the
        // new text.
        if (repl) {
            if (pos < markup.length())
                sbMarkup.append(markup.substring(pos, markup.length()));
            tb.setStyledText(sbMarkup.toString());
            EditorContainer.updateLayout(tb);
        }
        
        return repl;

    }

    /**
     * Maps fixed variable names to fields of the result project's settings; the local options
     * shadows the source settings field. Creation and modification dates are formatted with the
     * default-locale date format. A name with the given prefix is looked up as a system property.
     * Unknown names and null fields give null.
     */
    private String resolveVariable(String varname)
    {
        Document3 options = renderContext.getSettings();
        String toReturn = null;
        
        if (varname.equals(decodeString(""))) {
            toReturn = options.getTitle();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getSubject();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getAuthor();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getCompany();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getCopyright();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getKeywords();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getDescription();
        } else if (varname.equals(decodeString(""))) {
            toReturn = options.getVersion();
        } else if (varname.equals(decodeString(""))) {
            toReturn = DateFormat.getDateInstance().format(options.getCreationDate());
        } else if (varname.equals(decodeString(""))) {
            toReturn = DateFormat.getDateInstance().format(options.getModificationDate());
        } else if (varname.startsWith(decodeString(""))) {
            // The property name is what follows the prefix. With a 4-character prefix and a
            // 10-character name, characters 4 to 9 are used.
            toReturn = System.getProperty(varname.substring(decodeString("").length(), varname.length()));
        }
        
        if (toReturn != null)
            toReturn = toReturn.replaceAll("\n", decodeString(""));
        return toReturn;
    }

    
    /**
     * Imports a source resource into the result once per key, naming it by the file-name part of
     * the key. Later calls return the cached path. An open stream is imported directly; otherwise,
     * for an ImageResource, its BufferedImage is imported. If neither works, a warning is logged
     * and null is returned without caching, so a later call tries again.
     */
    public String loadImage(String key)
    {
        
        FileReference res = null;
        
        FileReference originalRes = document.getResources().getResource(key);
        String key2 = FileUtils.getFileName(key);
        
        String toReturn = (String)imageUrls.get(key);
        if (toReturn == null) {

            InputStream is = originalRes.openStream();
            if (is != null) {
                res = renderContext.importResource(is, originalRes.getFormat(), key2);
            } else if (originalRes instanceof ImageResource) {
                BufferedImage bi = ((ImageResource)originalRes).getImage();
                if (bi != null) {
                    res = renderContext.importImage(bi, key2);
                }
            }
            
            if (res == null) {
                logger.warn(decodeString("") + key);
                return null;
            }
            
            toReturn = res.getPath();
            imageUrls.put(key, toReturn);
            // The stream is closed only after the import, and a failure to close is ignored.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }                
        }
        // Logs the key together with the path it maps to in the result.
        logger.debug(decodeString("") + key + decodeString("") + toReturn);
        return toReturn;
    }

	// XOR decoder for obfuscated string constants
	private static String decodeString(String ps) {
		// Same position-keyed XOR as in the other classes, with its own five keys; index 7 uses
		// key 88.
		char[] chars=ps.toCharArray();
		int length=chars.length;
		for(int i=0;i<length;i++) {
			int key;
			switch(i%5) {
				case 0: key=111; break;
				case 1: key=4; break;
				case 2: key=88; break;
				case 3: key=7; break;
				default: key=94; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
