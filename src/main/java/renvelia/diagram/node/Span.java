/*
 * Pairs a start and an end AnnotationPainter handle with an inverted flag, bound to the
 * ChoiceBlock that owns the span.
 */
package renvelia.diagram.node;

import renvelia.transform.AnnotationPainter;

public class Span {
    private AnnotationPainter start;
    private AnnotationPainter end;
    private boolean inverted;

    /**
     * The owner is final, so a span never changes owner and clone shares the same one.
     */
    private final ChoiceBlock owner;

    public Span(ChoiceBlock owner) {
        this.owner = owner;
        this.inverted = false;
    }

    /**
     * isRunOn is stored as the inverted flag.
     */
    public Span(ChoiceBlock owner, AnnotationPainter startShape, AnnotationPainter endShape,
                boolean isRunOn) {
        this.owner = owner;
        this.inverted = false;
        setStart(startShape);
        setEnd(endShape);
        setInverted(isRunOn);
    }

    /**
     * Copies both handles while sharing the owner. It throws NullPointerException when either
     * handle is unset, as after the one-argument constructor.
     */
    public Object clone()
            throws CloneNotSupportedException {
        return new Span(owner, (AnnotationPainter) start.clone(),
                (AnnotationPainter) end.clone(), inverted);
    }

    public void setStart(AnnotationPainter StartHandle) {
        this.start = StartHandle;
    }

    public void setEnd(AnnotationPainter EndHandle) {
        this.end = EndHandle;
    }

    public void setInverted(boolean newValue) {
        this.inverted = newValue;
    }

    public AnnotationPainter getStart() {
        return start;
    }

    public AnnotationPainter getEnd() {
        return end;
    }

    public boolean getInverted() {
        return inverted;
    }
}
