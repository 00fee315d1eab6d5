/*
 * A mutable record with public fields for one page item: the symbol and actions to place, its
 * transform, alpha transform and size, its timing and flags, and the counters for fading. A new
 * item starts in its fade-in phase, with fadeOutStep preset from AnimationClip.FADE_OUT_STEPS.
 */
package renvelia.swf;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.movie.Transform;
import com.anotherbigidea.flash.structs.AlphaTransform;

/**
 * One item of a page movie: what {@link SvgMovieBuilder} reads from the page (symbol, place,
 * timing, actions) and the fade state {@link AnimationClip} keeps while it places the item frame by frame.
 */
public class TweenState {

    public Symbol symbol;
    public Actions actions;
    public Transform transform;
    public AlphaTransform colorTransform;
    public double width;
    public double height;
    /** Stacking order on the page; -1 until the builder registers the item. */
    public int depth = -1;

    /** When the item appears and goes, in milliseconds from the page start. */
    public int startTime;
    public int endTime;

    public boolean interactive;
    public boolean rollover;
    /** Whether the item fades in and out. */
    public boolean animated;
    public int animationType;
    public int animationSteps;

    /**
     * fadingOut stays false until a caller sets it; nothing here links either flag to animated.
     */
    public boolean fadingIn = true;
    public boolean fadingOut;
    public double fadeInStep;
    public double fadeOutStep = AnimationClip.FADE_OUT_STEPS;

    /**
     * @param builder the builder of the page that holds the item
     */
    public TweenState(SvgMovieBuilder builder) {
    }
}
