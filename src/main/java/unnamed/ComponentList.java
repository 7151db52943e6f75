/*
 * Combines Component children into one TimeFilter: matches is true as soon as any child matches
 * the time, and false when none does or the list is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ComponentList implements TimeFilter, Iterable<Component> {

    public final ArrayList<Component> children = new ArrayList<>();

    @Override
    public final boolean matches(long time) {
        for (Component childComponent : children) {
            if (childComponent.matches(time)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator<Component> iterator() {
        return new ComponentIterator(this);
    }

}
