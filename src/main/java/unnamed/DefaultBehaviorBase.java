/*
 * Base class that fixes every BehaviorBase constructor argument to null or 0.
 */
package unnamed;

public abstract class DefaultBehaviorBase extends BehaviorBase {
    protected DefaultBehaviorBase() {
        super(null, 0, 0, 0, null, null, null);
    }
}
