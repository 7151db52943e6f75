/*
 * Contract for a value holder that can be reset, fed scroll deltas and read as a float.
 */
package unnamed;

public interface ProgressTracker {
    void reset();
    boolean consumeScroll(float scrollDelta);
    float getValue();
}
