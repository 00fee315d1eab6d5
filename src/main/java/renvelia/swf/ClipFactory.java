/*
 * Builds single-frame movie clips whose only action is stop, so a placed clip halts on its first
 * frame and waits for the actions added to it later. Every factory method returns a new clip made
 * by the same controller recipe, so the kinds differ only in how callers use them.
 */
package renvelia.swf;

import java.io.IOException;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Symbol;

/**
 * Makes the empty controller clips that {@link SvgMovieBuilder} fills with a page's hotspots,
 * input fields, key handlers and menus: one frame that stops, with room for the actions.
 */
public class ClipFactory {

    private ClipFactory() {
    }

    public static MovieClip createControllerClip() throws IOException {
        MovieClip clip = new MovieClip();
        Actions actions = clip.appendFrame().actions(SwfMovieBuilder.SWF_VERSION_DEFAULT);
        actions.stop();
        actions.end();
        actions.done();
        return clip;
    }

    public static MovieClip createHotspotClip() throws IOException {
        return createControllerClip();
    }

    public static MovieClip createInputClip() throws IOException {
        return createControllerClip();
    }

    public static MovieClip createKeyClip() throws IOException {
        return createControllerClip();
    }

    public static MovieClip createMenuClip() throws IOException {
        return createControllerClip();
    }

    /**
     * Declared as Symbol, but the object returned is the same kind of MovieClip as the others.
     */
    public static Symbol createMenuItemClip() throws IOException {
        return createControllerClip();
    }
}
