/*
 * Builds one scene's SWF timeline from an SvgMovieBuilder. The constructor picks which bitmaps to
 * place: either the whole rendered image or a cropped delta over an earlier, similar scene. It
 * then sets up streamed or event sound and appends frames one at a time, while updateFrameObjects
 * places timed symbols and fades them in and out. Every frame appended through appendFrame
 * advances the elapsedMs clock by FRAME_MS, and all timing tests compare against that clock. An
 * optional hit shape is tweened toward its over position and swapped for the over shape, then
 * frames continue until sound blocks and fading objects run out, and emitEnd closes the timeline.
 */
package renvelia.swf;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Instance;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Sound;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.movie.Transform;
import com.anotherbigidea.flash.sound.MP3Helper;
import com.anotherbigidea.flash.sound.SoundStreamHead;
import com.anotherbigidea.flash.structs.AlphaTransform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import renvelia.diagram.node.MotionClip;
import qarbon.common.exception.QExceptionManager;

/**
 * 动画片段
 */
public class AnimationClip extends MovieClip{
	/**
	 * Tweened symbols with a non-negative depth are placed at BASE_DEPTH + STEP * depth; for
	 * example, depth 4 gives 5004.
	 */
	public static final int BASE_DEPTH = 5000;
	public static final int STEP = 1;
	public static final int TEMP_DEPTH = 10000;
	public static final int SCRATCH_DEPTH = 12000;

	public static final String EMPTY = ""; 
	//milliseconds per frame
	public static final int FRAME_MS = 1000 / SwfMovieBuilder.FRAME_RATE; 
	/**
	 * Divisor of the fade-out alpha ramp in updateFrameObjects.
	 */
	public static final double FADE_OUT_STEPS = 3;
	public static final double FADE_STEP = 1 / FADE_OUT_STEPS;
	public static final double FADE_IN_MS = FADE_OUT_STEPS * FRAME_MS; 
	public static final double FADE_IN_STEPS = 3; //number of steps to fade in
	public static final double FADE_STEP_RATIO = 1 / FADE_IN_STEPS; //ratio of fade for in 
	/**
	 * Three frames of time: because FRAME_MS is an integer, a rate of 12 frames per second would
	 * give 83 ms per frame and 249 ms here.
	 */
	public static final double FADE_OUT_MS = FADE_OUT_STEPS * FRAME_MS; 
	/**
	 * Advanced only by appendTimedFrame(true), so the first frame sits at time zero and each later
	 * frame adds FRAME_MS.
	 */
	protected double elapsedMs = 0;//the time that animation has played
	/**
	 * Passed to every Frame.actions call; the constructor overwrites this default before any frame
	 * is built.
	 */
	protected int swfVersion = 6;
	
	/**
	 * @param builder
	 * @param clip
	 * @param isLoop
	 * @param swfVersion swf版本号
	 * @throws java.io.IOException
	 */
	@SuppressWarnings("unchecked")
	public AnimationClip(SvgMovieBuilder builder, SwfMovieBuilder clip, boolean isLoop, int swfVersion) throws IOException{
		// Must be set before the first actions block below is generated.
		this.swfVersion = swfVersion;
		clip.addExtraFrames(builder.totalDelay);

		// Earlier builders whose rendered bitmaps serve as diff references for this scene.
		final ArrayList srcPoolList = clip.getPlacedElements();
		// Runs before this builder joins the pool, so it is never compared with itself.
		ArrayList subColumnList = planSpriteGroups(builder, srcPoolList, clip.getColumnCount(), clip.getRowCount());

        // Only builders that still hold a bitmap can serve as later references.
        if(builder.renderedImage != null){
        	srcPoolList.add(builder);
        }
		// Keeps at most getPageSpacing() references, dropping the oldest first and releasing its
		// bitmap memory.
		while(srcPoolList.size() > clip.getPageSpacing()) {
			SvgMovieBuilder old = (SvgMovieBuilder)srcPoolList.remove(0);
			if(old.renderedImage != null)
				old.renderedImage.flush();
			old.renderedImage = null;
		}

		SoundStreamHead soundStreamHead = null;
		ArrayList<byte[]> soundFrames = null;
		Sound sound = null;
		// Hidden clips get no sound. With autoplay the MP3 is split into one block per frame for
		// streaming; otherwise a single event sound is defined. A failure goes to the exception
		// manager and leaves the header and sound null, and the stream is closed either way.
		if(!clip.isHidden() && builder.soundStream != null){
			try{
				if(clip.isAutoPlay()){
					soundFrames = new ArrayList<byte[]>();
					soundStreamHead = MP3Helper.streamingBlocks(builder.soundStream, SwfMovieBuilder.FRAME_RATE, soundFrames);
				} else
					sound = MP3Helper.getSoundDefinition(builder.soundStream);
			} catch(Exception exception){
                QExceptionManager.getInstance().handle(exception);
			}
            builder.soundStream.close();
		}

		// The first frame does not advance elapsedMs and stops the playhead, so timed content
		// counts from the second frame.
		Frame f = appendTimedFrame(false);
		Actions actions = f.actions(this.swfVersion);
		ActionVariables.set(actions, xorDecode(EMPTY), xorDecode(EMPTY), false);
		actions.end();
		actions.done();
		f.stop();
		// The second frame is labelled with the base depth; elapsedMs now equals one FRAME_MS.
		f = appendFrame();
		f.setLabel(xorDecode(EMPTY) + builder.baseDepth);
		actions = f.actions(this.swfVersion);
		ActionVariables.set(actions, xorDecode(EMPTY), xorDecode(EMPTY), builder.baseDepth);
		actions.end();
		actions.done();
		ArrayList pendingObjects = new ArrayList(builder.symbolItems);
		ArrayList<Object[]> onStageObjects = new ArrayList<Object[]>();
		// Instances placed by a previous scene are removed in this frame, and the list is then
		// refilled with the builders placed for this scene.
		ArrayList subPlaceList = clip.getSubElements();		
		while(subPlaceList.size() > 0){
			SvgMovieBuilder hd = (SvgMovieBuilder)subPlaceList.remove(0);
			if(hd.placedInstance != null){
				f.remove(hd.placedInstance);
				hd.placedInstance = null;
			}
		}

		// planSpriteGroups returns groups root first, so each delta is placed after the image it
		// patches.
		Iterator spriteItl = subColumnList.iterator();
		while (spriteItl.hasNext()){
			SvgMovieBuilder bld = (SvgMovieBuilder)spriteItl.next();
			// A bitmap is turned into a shape only once and cached in rootShape; the source bitmap
			// is released afterwards.
			if(bld.rootShape == null && bld.scratchImage != null){
				bld.rootShape = SvgMovieBuilder.shapeForImage(bld.scratchImage, bld.imageSmoothing, true);
				bld.scratchImage.flush();
				bld.scratchImage = null;
			}
			if(bld.rootShape != null){
				// Shifted left and up by padding to match the transparent border that cropImage
				// adds when a delta is cropped.
				double cx = bld.imageBounds.x - bld.padding;
				double cy = bld.imageBounds.y - bld.padding;
				bld.placedInstance = f.placeSymbol(bld.rootShape, new Transform(cx, cy), null);
				subPlaceList.add(bld);
			}
		}

		Instance hitInstance = null;
		// The hit shape goes at the reserved depth used by placeAtDepth, at its hit offset minus
		// its size.
		boolean needsHitShape = builder.hitShape != null;
		if(needsHitShape)
			 hitInstance = placeAtDepth(f, builder.hitShape, builder.hitOffset.x - builder.hitSize.x, builder.hitOffset.y - builder.hitSize.y);
		// Places any timed objects that are already due at the current time.
		updateFrameObjects(f, pendingObjects, onStageObjects, builder, clip);

		// A stream header goes on its own new frame, which also takes the first sound block; an
		// event sound is started on a new frame instead.
		if(clip.isAutoPlay() && soundStreamHead != null){
			f = appendFrame();
			f.setSoundHeader(soundStreamHead);
			setSoundFrame(f, soundFrames);
		} else {
			if(sound != null) {
				f = appendFrame();
				f.startSound(sound, SwfMovieBuilder.FRAME_RATE);
			}
		}

		if(needsHitShape){
			// Frames are padded with timed content until the tween start time is reached.
			int startMs = builder.startTime;
			if(startMs > elapsedMs)
				f = appendFramesUntil(startMs, pendingObjects, onStageObjects, soundFrames, builder, clip);
			final Point startPt = new Point(builder.hitOffset.x - builder.hitSize.x,builder.hitOffset.y - builder.hitSize.y);
			Point stopPt = new Point(builder.overOffset.x - builder.overSize.x, builder.overOffset.y - builder.overSize.y);
			Point2D curPt = new Point2D.Double(startPt.x, startPt.y);
			int durationMs = builder.endTime - startMs;
			// Integer division drops any remainder: for example, 1000 ms at 83 ms per frame gives
			// 12 tween frames.
			int durationFrames = durationMs / FRAME_MS;
            boolean hasForward = builder.loopEnabled;
			boolean showedOver = false;
            for(int i=1; i<=durationFrames; i++){
                f = appendFrame();
            	if(i == 1)
                    f.setLabel(xorDecode(EMPTY)+builder.baseDepth+xorDecode(EMPTY));
                setSoundFrame(f, soundFrames);
            	// Time into the tween, clamped to its duration. The helper writes the interpolated
            	// point into curPt, eased by hermitePoint when loopEnabled and linear otherwise.
            	double clipMs = (elapsedMs - startMs);
            	clipMs = (clipMs > durationMs) ? durationMs : clipMs;
                if(hasForward)
	            	MotionClip.hermitePoint(curPt, startPt, stopPt, clipMs, durationMs);
            	else
	            	MotionClip.lerpPoint(curPt, startPt, stopPt, clipMs, durationMs);
            	
            	// When elapsedMs first reaches builder.duration, the hit shape is swapped once for
            	// the over shape at the current point; on every other frame the current instance
            	// is moved to that point.
            	if(elapsedMs >= builder.duration && !showedOver){
            		showedOver = true;
            		if(builder.overShape != null){
            			if(hitInstance != null)
            				f.remove(hitInstance);
            			hitInstance = placeAtDepth(f, builder.overShape, (int)(curPt.getX()), (int)(curPt.getY()));
            		}
            	} else
            		f.alter(hitInstance, (int)(curPt.getX()), (int)(curPt.getY()));

				updateFrameObjects(f, pendingObjects, onStageObjects, builder, clip);
            }
            // If the tween ended before duration was reached, one more frame shows the over shape
            // at the stop point.
            if(builder.duration != 0 && !showedOver){
                f = appendFrame();
                setSoundFrame(f, soundFrames);
	            if(builder.overShape != null){
        			if(hitInstance != null)
        				f.remove(hitInstance);
        			hitInstance = placeAtDepth(f, builder.overShape, stopPt.x, stopPt.y);
	            }
            }
            // AVM1 call with one argument: the argument is pushed, then the count 1, then the
            // target read through a variable and a member, then the method name; the return value
            // is popped.
            if(builder.hasHitArea){
	            actions = f.actions(swfVersion);
	            actions.push(xorDecode(EMPTY));
	            actions.push(1);
	            actions.push(xorDecode(EMPTY));
	            actions.getVariable();
	            actions.push(xorDecode(EMPTY));
	            actions.getMember();
	            actions.push(xorDecode(EMPTY));
	            actions.callMethod();
	            actions.pop();
	            actions.end();
	            actions.done();
            }
        }
        // Appends at least one more frame and continues until elapsedMs reaches frameDelay.
        appendFramesUntil(builder.frameDelay, pendingObjects, onStageObjects, soundFrames, builder, clip);
        
		//cleanup
		Iterator cleanupIter = onStageObjects.iterator();
		// Non-animated entries stop being tracked, but their instances stay on stage, so the tail
		// loop waits only for fading objects and sound.
		while(cleanupIter.hasNext()){
			Object[] cleanup = (Object[])cleanupIter.next();
			TweenState check = (TweenState)cleanup[0];
			if(!check.animated)
				cleanupIter.remove();
		}
		// Each pass adds one frame, consumes one sound block and advances fades; animated objects
		// leave the list when their fade-out finishes.
		while((soundFrames != null && !soundFrames.isEmpty()) || !onStageObjects.isEmpty()){
			f = appendFrame();
			/* extra sound frames */
			if(soundFrames != null)
				setSoundFrame(f, soundFrames);
			updateFrameObjects(f, pendingObjects, onStageObjects, builder, clip);
		}
		// The end frame works on the depth one above the base depth.
		emitEnd(isLoop, builder.baseDepth+1);
	}

	/**
	 * Returns the builders to place, root reference first and this builder last. A builder with no
	 * bitmap is returned alone. Otherwise each pool entry that has a bitmap is diffed against this
	 * one, and the entry with the smallest differing area becomes the parent, so only the cropped
	 * delta needs a new shape.
	 */
	protected ArrayList<SvgMovieBuilder> planSpriteGroups(SvgMovieBuilder builder, ArrayList list, int colStep, int rowStep){
		ArrayList<SvgMovieBuilder> rtn = new ArrayList<SvgMovieBuilder>();
		if(builder.renderedImage == null){ //nothing to do
			rtn.add(builder);
			return rtn;
		}

		int totalWidth = builder.renderedImage.getWidth();
		int totalHeight = builder.renderedImage.getHeight();
		// A best match covering 90% or more of the image counts as no match; for a 100 by 100
		// image the limit is 9000 pixels.
		int maxArea = (int)(totalWidth * totalHeight * .9);
		int compSize = list.size();

		/* find correlation with most similar image */
		int closeMatch = Integer.MAX_VALUE;
		SvgMovieBuilder similarBuilder = null;
		Rectangle similarBounds = null;
		Rectangle fullBounds = null;
		HashMap<SvgMovieBuilder, Rectangle> compAreas = new HashMap<SvgMovieBuilder, Rectangle>();
		for(int i=0; i<compSize; i++){
			SvgMovieBuilder next = (SvgMovieBuilder)list.get(i);
			if(next.renderedImage != null){
				fullBounds = new Rectangle(0,0,totalWidth, totalHeight);

				//quick test against the previous diff rect of the parent
				if(next.parentBuilder != null){
					// The part of the parent's diff rectangle not covered by this entry's bounds
					// is used as a lower bound. If it is at least the best area so far, the full
					// diff is skipped and the union is recorded for the entry's children;
					// otherwise the diff search is limited to that union.
					Rectangle prev = compAreas.get(next.parentBuilder);	
					if(prev != null){
						Rectangle next1 = next.imageBounds;
						fullBounds = prev.union(next1);
						Rectangle unknownAreas = subtractRect(prev, next1);
						if((unknownAreas.width * unknownAreas.height) >= closeMatch){
							compAreas.put(next, fullBounds);
							continue; //do an early skip if the area of unknown pixels is large
						}
					}
				}

				fullBounds = ImageDiff.findDiffBounds(next.renderedImage, builder.renderedImage, colStep, rowStep, fullBounds);
				// No difference means this scene repeats the entry: this builder's bitmaps are
				// dropped and the entry's own group is reused as it is.
				if(fullBounds == null){
					if(builder.scratchImage != null)
						builder.scratchImage.flush();
					builder.scratchImage = null;
					builder.parentBuilder = next;
					if(builder.renderedImage != null)
						builder.renderedImage.flush();
					builder.renderedImage = null;
					collectRegion(next, rtn, (Rectangle)null, true);
					collapseGroup(builder, rtn);
					return rtn;
				}
				compAreas.put(next, fullBounds);
				int testDiff = fullBounds.width * fullBounds.height;
				// Keeps the smallest differing area; on a tie the earlier entry stays.
				if(similarBuilder == null || testDiff < closeMatch) {
					closeMatch = testDiff;
					similarBuilder = next;
					similarBounds = fullBounds;
				}
			}
		}

		// If the delta is too large, the whole bitmap is placed.
		if(similarBuilder == null || closeMatch >= maxArea) {//didnt find a match
			builder.scratchImage = builder.renderedImage;
		} else { //find the delta region
			builder.parentBuilder = similarBuilder;
			builder.imageBounds = similarBounds;
			builder.padding = ImageDiff.edgePadding;
			// cropImage pads the crop by edgePadding and flushes the bitmap passed in.
			builder.scratchImage = ImageDiff.cropImage(builder.renderedImage, similarBounds);
		}
		// With similarBounds set, ancestors lying wholly inside the new delta are left out; with
		// null, every ancestor is kept.
		collectRegion(builder, rtn, similarBounds, true);
		collapseGroup(builder, rtn);
		return rtn;
	}

	/**
	 * Recurses to the parent first, so the list is ordered root first. Only the starting call
	 * forces its builder into the list. An ancestor whose imageBounds lie inside unionBounds is
	 * skipped, though its own ancestors are still visited.
	 */
	protected void collectRegion(SvgMovieBuilder builder, ArrayList<SvgMovieBuilder> list, Rectangle unionBounds, boolean force){
		if(builder.parentBuilder != null)
			collectRegion(builder.parentBuilder, list, unionBounds, false);
		if(!force && (unionBounds != null && unionBounds.contains(builder.imageBounds)))
			return;
		list.add(builder);
	}

	protected void collapseGroup(SvgMovieBuilder builder, ArrayList<SvgMovieBuilder> list){
		int totalComps = list.size();
		// With more than 10 layers the group becomes one full-canvas bitmap. A builder that
		// matched an entry exactly has no bitmap of its own, so it takes the parent's bitmap.
		if(totalComps > 10){
			builder.imageBounds = new Rectangle(0, 0, builder.canvasWidth, builder.canvasHeight);
			if(builder.renderedImage == null && builder.parentBuilder != null)
				builder.renderedImage = builder.scratchImage = builder.parentBuilder.renderedImage;
			else builder.scratchImage = builder.renderedImage;
			// Clearing rootShape makes the constructor build a new shape from scratchImage.
			builder.parentBuilder = null;
			builder.rootShape = null;
			builder.padding = 0;
			list.clear();
			list.add(builder);
		}
	}

	/**
	 * Returns what is left of curRect after removing removeRect, but only when removeRect spans
	 * curRect's full width or height; in any other case curRect comes back whole. The remaining
	 * strip keeps one overlapping row or column. For example, (0,0,10,10) minus (0,0,10,4) gives y
	 * 3 and height 7, and minus (0,6,10,4) gives height 7 from y 0.
	 */
	protected Rectangle subtractRect(Rectangle curRect, Rectangle removeRect){
		Rectangle intersectRect = curRect.intersection(removeRect);
		if(intersectRect.width == curRect.width || intersectRect.height == curRect.height){
			if(intersectRect.width == curRect.width && intersectRect.height == curRect.height)
				return new Rectangle(0,0,0,0);// Full subtraction
			else {
				Rectangle diffRect = new Rectangle(curRect);
				if(intersectRect.width == curRect.width){
					if(removeRect.y <= curRect.y){
						diffRect.y = removeRect.y + removeRect.height - 1;
						diffRect.height -= (diffRect.y - curRect.y);
					} else
						diffRect.height = removeRect.y - curRect.y + 1;
				} else{
					if(removeRect.x <= curRect.x){
						diffRect.x = removeRect.x + removeRect.width - 1;
						diffRect.width -= (diffRect.x - curRect.x);
					} else
						diffRect.width = removeRect.x - curRect.x + 1;
				}
				return diffRect;
			}
		} else
			return curRect;
	}

	/**
	 * Appends the closing frame with a stop. When looping, a method is called with no arguments;
	 * otherwise it is called with baseDepth as its one argument. The arguments come before their
	 * count, then the object and the method name, as AVM1 callMethod expects.
	 */
	protected void emitEnd(boolean isLoop, int baseDepth) throws IOException{
		Frame f = appendFrame();
        Actions actions = f.actions(this.swfVersion);
		if(isLoop){
            actions.push(0.0);
            actions.push(xorDecode(EMPTY));
            actions.getVariable();
            actions.push(xorDecode(EMPTY));
            actions.callMethod();
            actions.pop();
            actions.end();
            actions.done();
            f.stop();
			return;
		} else {
            actions.push(baseDepth);
            actions.push(1.0);
            actions.push(xorDecode(EMPTY));
            actions.getVariable();
            actions.push(xorDecode(EMPTY));
            actions.callMethod();
            actions.pop(); //discard returned movieclip
            actions.end();
            actions.done();
            f.stop();
        }
    }

    /**
     * Places the symbol at depth 10000, then restores the depth counter so later placements
     * continue where they were.
     */
    protected Instance placeAtDepth(Frame f, Symbol s, int x, int y){
		final int depth = getAvailableDepth();
		setAvailableDepth(10000);
        Instance inst = f.placeSymbol(s, x, y);
        setAvailableDepth(depth);
        return inst;
    }

	/**
	 * Advances the on-stage objects for frame f, then places the pending ones whose start time has
	 * come. Each on-stage entry is a pair of a TweenState and its Instance, and objects placed
	 * here are first altered on the next call.
	 */
	@SuppressWarnings("unchecked")
	protected void updateFrameObjects(Frame f, ArrayList pendingList, ArrayList<Object[]> onStageList, SvgMovieBuilder builder, SwfMovieBuilder clip) throws IOException{
		/* update current placed symbols */
		Iterator liveItl = onStageList.iterator();
		while(liveItl.hasNext()){
			Object[] next = (Object[])liveItl.next();
			TweenState state = (TweenState)next[0];

			if(state.animated){
				// Fade-out starts once elapsedMs is within FADE_OUT_MS plus one frame of either
				// the scene's frameDelay or the object's own endTime.
				if(elapsedMs > (builder.frameDelay - FADE_OUT_MS - FRAME_MS) || elapsedMs > (state.endTime  - FADE_OUT_MS - FRAME_MS)){
					state.fadingOut = true;
				}

				// A fade-in finishes before any fade-out begins. Alpha is step / 3 + 0.05, so
				// starting from step 0 the frames show 0.05, about 0.38, about 0.72 and 1.05, and
				// fading stops once the step passes 3.
				if(state.fadingIn){
                    AlphaTransform transform = new AlphaTransform();
                    transform.setMultAlpha(state.fadeInStep / FADE_IN_STEPS + 0.05);
                    f.alter((Instance)next[1], state.transform, transform);
                    state.fadeInStep++;
                    if(state.fadeInStep > 3)
                        state.fadingIn = false;
                } else if(state.fadingOut){
                    AlphaTransform transform = new AlphaTransform();
                    transform.setMultAlpha(state.fadeOutStep / FADE_OUT_STEPS + 0.05);
                    f.alter((Instance)next[1], state.transform, transform);
                    // Counting down, the instance is removed in the same frame that shows step 0
                    // at alpha 0.05.
                    state.fadeOutStep--;
                    if(state.fadeOutStep < 0){
                        state.fadingOut = false;
        	            f.remove((Instance)next[1]);
                        liveItl.remove();
                    }
               }
			} else if(state.endTime > 0 && builder.frameDelay > state.endTime && (elapsedMs > builder.frameDelay || elapsedMs > state.endTime)){
				// Reached for a static object only when it has a positive endTime earlier than
				// frameDelay and either time has passed; other static objects are never removed
				// here.
				f.remove((Instance)next[1]);
				liveItl.remove();
			}
		}

		liveItl = pendingList.iterator();
		while(liveItl.hasNext()){
			TweenState state = (TweenState)liveItl.next();
			// A due object leaves the pending list in every case. Its frame actions are attached
			// even without a symbol, but only objects with a symbol are tracked.
			if(state.startTime <= elapsedMs){
				liveItl.remove();

				if(state.actions != null)
					f.setActions(state.actions);

				Instance addInst = null;
				if(state.symbol != null){
					int depth = -1;
					final int prevDepth = getAvailableDepth();
					// A non-negative depth forces placement at BASE_DEPTH + STEP * depth (for
					// example, 3 gives 5003), and the depth counter is restored afterwards.
					if(state.depth >= 0){
						depth = BASE_DEPTH + (STEP * state.depth);
						setAvailableDepth(depth);
					}
					addInst = f.placeSymbol(state.symbol, state.transform, state.colorTransform);
					if(depth >= 0)
						setAvailableDepth(prevDepth);
					onStageList.add(new Object[]{state, addInst});
				}
            }
		}
	}

	/**
	 * Always appends one frame first, which gets a sound block but no object update. Each later
	 * frame advances elapsedMs, so the loop ends once it reaches endTime, and the last frame is
	 * returned.
	 */
	protected Frame appendFramesUntil(int endTime, ArrayList addList, ArrayList liveList, ArrayList soundStream, SvgMovieBuilder builder, SwfMovieBuilder clip) throws IOException {
		Frame curFrame = appendFrame();
        setSoundFrame(curFrame, soundStream);
		while(elapsedMs < endTime){
			curFrame = appendFrame();
            setSoundFrame(curFrame, soundStream);
			updateFrameObjects(curFrame, addList, liveList, builder, clip);
		}
		return curFrame;
	}

	/**
	 * Consumes one block from the front on each call; a null block is dropped without setting
	 * sound data.
	 */
	protected void setSoundFrame(Frame f, ArrayList <byte[]> frameList){
		if(frameList == null || frameList.isEmpty()) return;
		byte[] frameData = frameList.remove(0);
        if(frameData != null)
			f.setSoundData(frameData);
	}

	/**
	 * Every frame appended through this method advances elapsedMs by FRAME_MS.
	 */
	public Frame appendFrame(){
		return appendTimedFrame(true);
	}
	
	public Frame appendTimedFrame(boolean isFrame){
		if(isFrame)
			elapsedMs += FRAME_MS;
		return super.appendFrame();
	}

	/**
	 * XORs each character with a repeating five-character key; the result has the same length, and
	 * applying it twice gives the input back.
	 */
	private static String xorDecode(String s) {
		char[] result = s.toCharArray();
		char[] key = { 0x30, 0x57, 0x79, 0x08, 0x2c };
		int len = result.length;
		for (int i=0; i<len; i++) {
			result[i] ^= key[i % key.length];
		}
		return new String(result);
	}
}
