/*
 * Holds the constant 0 and calls StateHolder.EMPTY.prepare() once, when the class is first
 * initialized.
 */
package unnamed;

public abstract class CommonConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        StateHolder.EMPTY.prepare();
    }
}
