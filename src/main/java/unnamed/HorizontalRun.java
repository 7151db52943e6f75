/*
 * Computes horizontal position and width for one ConstraintWidget from its start, end and
 * dimension dependency nodes. apply first tries to give the dimension a value while
 * dimensionBehavior is 3. It uses either the parent's dimension, the vertical run and widget.W, or
 * the spans between target nodes. It then places start and end from their targets, using widget.d0
 * as the bias. computeDimensions writes a width and height pair into the shared tempDimensions
 * array, which callers read right after the call.
 */
package unnamed;

public final class HorizontalRun extends AxisRun {
    /**
     * This array is shared by every instance: computeDimensions fills both entries and the caller
     * reads them immediately.
     */
    public static final int[] tempDimensions = new int[2];

    @Override // unnamed.AxisRun
    public final void apply(Measurer measurer) {
        // When Enums.ordinal(runType) is 3, only resolveCenter on widget.I and widget.K runs, and
        // nothing below it.
        if (Enums.ordinal(this.runType) == 3) {
            ConstraintWidget widget = this.widget;
            resolveCenter(widget.I, widget.K, 0);
            return;
        }
        DimensionNode horizontalContainer = this.dimension;
        DependencyNode start = this.start;
        DependencyNode end = this.end;
        // Runs only while dimension.j is false and dimensionBehavior is 3, so the positions set
        // further down can use the value given through d(...).
        if (!horizontalContainer.j && dimensionBehavior == 3) {
            ConstraintWidget widget = this.widget;
            if (widget.r == 2) {
                ConstraintWidget parent = widget.T;
                if (parent != null) {
                    DependencyNode parentDimension = parent.d.dimension;
                    if (parentDimension.j) {
                        // For widget.r 2 the width is parent.d.dimension.g times widget.w, rounded
                        // half up. For example, 400 and 0.25 give 100.5, truncated to 100. Nothing
                        // happens until that parent dimension has j set.
                        horizontalContainer.d((int) ((parentDimension.g * widget.w) + 0.5f));
                    }
                }
            } else if (widget.r == 3) {
                int side = widget.s;
                if (side != 0 && side != 3) {
                    // widget.X picks the formula: -1 or 1 multiplies the vertical dimension's g by
                    // widget.W, 0 divides by it, and any other value gives 0. For example, g 100
                    // and W 1.5 with X 1 give 150.
                    int ratioSide = widget.X;
                    int size;
                    if (ratioSide == -1 || ratioSide == 1) {
                        size = (int) ((widget.e.dimension.g * widget.W) + 0.5f);
                    } else if (ratioSide == 0) {
                        size = (int) ((widget.e.dimension.g / widget.W) + 0.5f);
                    } else {
                        size = 0;
                    }
                    horizontalContainer.d(size);
                } else {
                    DependencyNode vStart = widget.e.start;
                    DependencyNode vEnd = widget.e.end;
                    boolean hasLeft = widget.I.f != null;
                    boolean hasTop = widget.J.f != null;
                    boolean hasRight = widget.K.f != null;
                    boolean hasBottom = widget.L.f != null;
                    int ratioSide = widget.X;
                    // When hasLeft, hasTop, hasRight and hasBottom all hold, computeDimensions
                    // fits the ratio into the box. An axis with j set on both of its nodes uses
                    // its own g values, and the other axis uses its first targets' g. Offsets f
                    // are added at starts and subtracted at ends.
                    if (hasLeft && hasTop && hasRight && hasBottom) {
                        float ratio = widget.W;
                        if (vStart.j && vEnd.j) {
                            if (start.c && end.c) {
                                computeDimensions(tempDimensions, start.l.get(0).g + start.f, end.l.get(0).g - end.f, vStart.g + vStart.f, vEnd.g - vEnd.f, ratio, ratioSide);
                                horizontalContainer.d(tempDimensions[0]);
                                this.widget.e.dimension.d(tempDimensions[1]);
                                return;
                            }
                            return;
                        }
                        if (start.j && end.j) {
                            if (!vStart.c || !vEnd.c) {
                                return;
                            }
                            computeDimensions(tempDimensions, start.g + start.f, end.g - end.f, vStart.l.get(0).g + vStart.f, vEnd.l.get(0).g - vEnd.f, ratio, ratioSide);
                            horizontalContainer.d(tempDimensions[0]);
                            this.widget.e.dimension.d(tempDimensions[1]);
                        }
                        // This step is reached whenever the vertical nodes lack j. It needs c on
                        // all four nodes and takes both axes from their first targets.
                        if (!start.c || !end.c || !vStart.c || !vEnd.c) {
                            return;
                        }
                        computeDimensions(tempDimensions, start.l.get(0).g + start.f, end.l.get(0).g - end.f, vStart.l.get(0).g + vStart.f, vEnd.l.get(0).g - vEnd.f, ratio, ratioSide);
                        horizontalContainer.d(tempDimensions[0]);
                        this.widget.e.dimension.d(tempDimensions[1]);
                    } else if (hasLeft && hasRight) {
                        if (!start.c || !end.c) {
                            return;
                        }
                        float ratio = widget.W;
                        int leftStartPadding = start.l.get(0).g + start.f;
                        int rightEndPadding = end.l.get(0).g - end.f;
                        // Width comes from the horizontal span through computeSize(..., 0), and
                        // height is width times ratio. If computeSize(height, 1) returns a
                        // different value, width is recomputed from it. For example, span 200 and
                        // ratio 0.5 give height 100; a limited height of 80 then gives width 160.
                        if (ratioSide == -1 || ratioSide == 0) {
                            int width = computeSize(rightEndPadding - leftStartPadding, 0);
                            int height = (int) ((width * ratio) + 0.5f);
                            int limitedHeight = computeSize(height, 1);
                            if (height != limitedHeight) {
                                width = (int) ((limitedHeight / ratio) + 0.5f);
                            }
                            horizontalContainer.d(width);
                            this.widget.e.dimension.d(limitedHeight);
                        } else if (ratioSide == 1) {
                            int width = computeSize(rightEndPadding - leftStartPadding, 0);
                            int height = (int) ((width / ratio) + 0.5f);
                            int limitedHeight = computeSize(height, 1);
                            if (height != limitedHeight) {
                                width = (int) ((limitedHeight * ratio) + 0.5f);
                            }
                            horizontalContainer.d(width);
                            this.widget.e.dimension.d(limitedHeight);
                        }
                    } else if (hasTop && hasBottom) {
                        if (!vStart.c || !vEnd.c) {
                            return;
                        }
                        float ratio = widget.W;
                        int topStartPadding = vStart.l.get(0).g + vStart.f;
                        int bottomEndPadding = vEnd.l.get(0).g - vEnd.f;
                        // This mirrors the branch above: height comes from the vertical span, and
                        // the derived width is the value passed through computeSize(..., 0).
                        if (ratioSide == 0) {
                            int height = computeSize(bottomEndPadding - topStartPadding, 1);
                            int width = (int) ((height * ratio) + 0.5f);
                            int limitedWidth = computeSize(width, 0);
                            if (width != limitedWidth) {
                                height = (int) ((limitedWidth / ratio) + 0.5f);
                            }
                            horizontalContainer.d(limitedWidth);
                            this.widget.e.dimension.d(height);
                        } else if (ratioSide == -1 || ratioSide == 1) {
                            int height = computeSize(bottomEndPadding - topStartPadding, 1);
                            int width = (int) ((height / ratio) + 0.5f);
                            int limitedWidth = computeSize(width, 0);
                            if (width != limitedWidth) {
                                height = (int) ((limitedWidth * ratio) + 0.5f);
                            }
                            horizontalContainer.d(limitedWidth);
                            this.widget.e.dimension.d(height);
                        }
                    }
                }
            }
        }
        // Positions are set only when c holds on both start and end. If start, end and dimension
        // all have j, nothing is left to do.
        if (start.c && end.c) {
            if (start.j && end.j && horizontalContainer.j) {
                return;
            }
            if (!horizontalContainer.j && dimensionBehavior == 3) {
                ConstraintWidget widget = this.widget;
                // With widget.r 0 and widget.x() false, start and end take their targets' g plus
                // f, and the dimension takes the difference. For example, targets at 0 and 300
                // with f 8 and -8 give 8, 292 and 284.
                if (widget.r == 0 && !widget.x()) {
                    DependencyNode startTarget = start.l.get(0);
                    DependencyNode endTarget = end.l.get(0);
                    int startPos = startTarget.g + start.f;
                    int endPos = endTarget.g + end.f;
                    start.d(startPos);
                    end.d(endPos);
                    horizontalContainer.d(endPos - startPos);
                    return;
                }
            }
            if (!horizontalContainer.j && dimensionBehavior == 3 && matchConstraintsType == 1
                    && start.l.size() > 0 && end.l.size() > 0) {
                DependencyNode startTarget = start.l.get(0);
                DependencyNode endTarget = end.l.get(0);
                int startPos = startTarget.g + start.f;
                // With matchConstraintsType 1, the span is capped by maxSize, raised to at least
                // widget.u, then capped by widget.v when that is positive. For example, span 300,
                // maxSize 250, u 0 and v 200 give 200.
                int wrapDimension = Math.min(endTarget.g + end.f - startPos, horizontalContainer.maxSize);
                ConstraintWidget widget = this.widget;
                int maxWidth = widget.v;
                int size = Math.max(widget.u, wrapDimension);
                horizontalContainer.d(maxWidth > 0 ? Math.min(maxWidth, size) : size);
            }
            if (horizontalContainer.j) {
                DependencyNode startTarget = start.l.get(0);
                DependencyNode endTarget = end.l.get(0);
                int startPos = startTarget.g + start.f;
                int endPos = endTarget.g + end.f;
                float bias = this.widget.d0;
                // When both nodes share one target, the offsets f are ignored and the bias is
                // forced to 0.5.
                if (startTarget == endTarget) {
                    startPos = startTarget.g;
                    endPos = endTarget.g;
                    bias = 0.5f;
                }
                // Start is startPos plus the free space times bias, rounded half up, and end is
                // start plus the dimension. For example, 0 to 300 with dimension 100 and bias 0.5
                // gives start 100 and end 200.
                start.d((int) ((startPos + 0.5f) + (((endPos - startPos) - horizontalContainer.g) * bias)));
                end.d(start.g + horizontalContainer.g);
            }
        }
    }

    /**
     * Clears j on all three nodes but calls c() only on start and end, and leaves group in place.
     */
    public final void invalidate() {
        this.resolved = false;
        this.start.c();
        this.start.j = false;
        this.end.c();
        this.end.j = false;
        this.dimension.j = false;
    }

    @Override // unnamed.AxisRun
    public final boolean canResolve() {
        return this.dimensionBehavior != 3 || this.widget.r == 0;
    }

    // Fits the ratio into the given box; ratioSide -1 takes whichever side fits
    public static void computeDimensions(int[] dimensions, int leftPx, int rightPx, int topPx, int bottomPx, float ratio, int ratioSide) {
        int widthPx = rightPx - leftPx;
        int heightPx = bottomPx - topPx;
        // With -1, a 200 by 100 box and ratio 2 give width 200, which fits, so the result is 200
        // by 100. Ratio 3 gives width 300, which is too wide, so the height becomes 200 / 3,
        // rounded to 67. If neither fits, dimensions keeps its previous values.
        if (ratioSide == -1) {
            int dimWidth = (int) ((heightPx * ratio) + 0.5f);
            int dimHeight = (int) ((widthPx / ratio) + 0.5f);
            if (dimWidth <= widthPx) {
                dimensions[0] = dimWidth;
                dimensions[1] = heightPx;
            } else if (dimHeight <= heightPx) {
                dimensions[0] = widthPx;
                dimensions[1] = dimHeight;
            }
        } else if (ratioSide == 0) {
            // Side 0 keeps the box height and derives width as height times ratio. Side 1 keeps
            // the width and derives height as width times ratio. Any other side writes nothing.
            int dimWidth2 = (int) ((heightPx * ratio) + 0.5f);
            dimensions[0] = dimWidth2;
            dimensions[1] = heightPx;
        } else if (ratioSide == 1) {
            dimensions[0] = widthPx;
            dimensions[1] = (int) ((widthPx * ratio) + 0.5f);
        }
    }

    @Override // unnamed.AxisRun
    public final void applyToWidget() {
        if (this.start.j) {
            this.widget.Y = this.start.g;
        }
    }

    @Override // unnamed.AxisRun
    public final void reset() {
        // Unlike invalidate, this calls c() on all three nodes and drops group, but it does not
        // clear the j flags itself.
        this.group = null;
        this.start.c();
        this.end.c();
        this.dimension.c();
        this.resolved = false;
    }

    @Override
    public final String toString() {
        return "HorizontalRun " + this.widget.h0;
    }

    public HorizontalRun(ConstraintWidget widget) {
        super(widget);
    }
}
