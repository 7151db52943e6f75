/*
 * Holds a size and three flags as plain mutable fields.
 */
package unnamed;

public final class MeasureResult {
    public int size;
    public boolean fixed;
    public boolean wrapContent;
    public boolean matchConstraint;
}
