/*
 * Parses SWF streams through the javaswf reader chain and keeps, in static fields, the parts of
 * one library movie: its frame action blocks, the controller and background exports, and every
 * other export as a name and symbol pair. load must run before the getters and preloadFonts; until
 * then the getters return null or empty lists. Loading another version replaces all of these
 * fields, and the getters hand out the live objects rather than copies.
 */
package renvelia.swf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.anotherbigidea.flash.movie.ExportedSymbol;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.readers.MovieBuilder;
import com.anotherbigidea.flash.readers.SWFReader;
import com.anotherbigidea.flash.readers.TagParser;

/**
 * Reads SWF files into javaswf movies, and holds the viewer library the movie builder places in
 * every movie: the controller clip, an optional background clip, the actions of the library's
 * frames and its other exported symbols (fonts and assets the clips use). The library of a Flash
 * version is the class-path resource {@code library<version>.swf} beside this class; without it
 * the controller clip is empty and the rest is absent.
 */
public class MovieClipLoader {

    static final String LIBRARY_PREFIX = "library";
    static final String LIBRARY_SUFFIX = ".swf";
    static final String CONTROLLER_EXPORT = "controller";
    static final String BACKGROUND_EXPORT = "background";

    /**
     * -1 means nothing is loaded yet; the first call with any other version reads a library.
     */
    private static int loadedVersion = -1;
    private static Symbol exportedClip;
    private static Symbol backgroundClip;
    /**
     * sharedNames and sharedSymbols run in parallel: entry i of one names entry i of the other,
     * which preloadFonts relies on.
     */
    private static List actionList = new ArrayList();
    private static List sharedSymbols = new ArrayList();
    private static List sharedNames = new ArrayList();

    private MovieClipLoader() {
    }

    /**
     * Parses an SWF stream.
     *
     * @param close whether the stream is closed once read
     */
    public static Movie parseMovie(InputStream in, boolean close) throws IOException {
        try {
            MovieBuilder builder = new MovieBuilder();
            // MovieBuilder receives the parsed tags through TagParser and assembles the Movie
            // returned below.
            new SWFReader(new TagParser(builder), in).readFile();
            return builder.getMovie();
        } finally {
            // Runs even when parsing throws, so a caller that passes true never has to close the
            // stream itself.
            if (close) {
                in.close();
            }
        }
    }

    /** Loads the library of the Flash version, once per version. */
    public static synchronized void load(int version) throws IOException {
        // A repeat call for the loaded version does nothing; synchronized so that two threads
        // don't rebuild the fields at the same time.
        if (version == loadedVersion) {
            return;
        }
        // Everything is reset before the resource is looked up, so a missing library leaves an
        // empty controller clip, no background and empty lists instead of the previous version's
        // parts.
        exportedClip = new MovieClip();
        backgroundClip = null;
        actionList = new ArrayList();
        sharedSymbols = new ArrayList();
        sharedNames = new ArrayList();
        loadedVersion = version;

        // Version 6, for example, reads the resource library6.swf from this class's package.
        InputStream in = MovieClipLoader.class.getResourceAsStream(LIBRARY_PREFIX + version + LIBRARY_SUFFIX);
        if (in == null) {
            return;
        }
        Movie library = parseMovie(in, true);
        // Frames are read from 1 to getFrameCount inclusive; frames without actions are skipped,
        // so the list holds only real action blocks in frame order.
        for (int index = 1; index <= library.getFrameCount(); index++) {
            Frame frame = library.getFrame(index);
            if (frame.getActions() != null) {
                actionList.add(frame.getActions());
            }
        }
        ExportedSymbol[] symbols = library.getExportedSymbols();
        for (int index = 0; index < symbols.length; index++) {
            String name = symbols[index].getExportName();
            // The constant comes first in equals, so an export with a null name falls through to
            // the shared lists instead of throwing.
            if (CONTROLLER_EXPORT.equals(name)) {
                exportedClip = symbols[index].getSymbol();
            } else if (BACKGROUND_EXPORT.equals(name)) {
                backgroundClip = symbols[index].getSymbol();
            } else {
                sharedNames.add(name);
                sharedSymbols.add(symbols[index].getSymbol());
            }
        }
    }

    public static Symbol getExportedClip() {
        return exportedClip;
    }

    /** The clip under the whole movie, or null when the library has none. */
    public static Symbol getBackgroundClip() {
        return backgroundClip;
    }

    public static List getActionList() {
        return actionList;
    }

    /** Exports the library's shared symbols from the movie, so that its clips find their fonts. */
    public static void preloadFonts(Movie movie) {
        if (sharedSymbols.isEmpty()) {
            return;
        }
        // Both lists become arrays in the same order, so each name exports the symbol at its own
        // index.
        movie.exportSymbols((String[]) sharedNames.toArray(new String[0]),
                (Symbol[]) sharedSymbols.toArray(new Symbol[0]));
    }
}
