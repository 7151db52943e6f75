package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Depth-first iterator over a {@code View} hierarchy. Children of a
 * {@code ViewGroup} are visited right after the group itself.
 */
public final class ViewTreeIterator implements Iterator, IteratorMarker {
    public Iterator currentIterator;

    public final ArrayList parentStack;

    public ViewTreeIterator(Iterator currentIterator) {
        
        // Calling getClass() throws NullPointerException on a null iterator, so a bad argument
        // fails here instead of on the first hasNext().
        currentIterator.getClass();
        this.parentStack = new ArrayList();
        this.currentIterator = currentIterator;
    }

    /**
     * Returns true if more elements exist.
     */
    @Override
  public final boolean hasNext()
  {
    // Only the current level is checked. This is enough because next() climbs out of finished
    // levels, so this level is empty only when every level is.
    return currentIterator.hasNext();
  }

    /**
     * Return next item.
     * 
     * @return next {@code View}
     */
    @Override
    public final Object next() {
        Object view = currentIterator.next();
        View child = (View) view;
        // A null element throws NullPointerException here, and a non-View element already fails
        // the cast above.
        child.getClass();
        ViewGroupIterator childIterator = null;
        ViewGroup childGroup = child instanceof ViewGroup ? (ViewGroup) view : null;
        if (childGroup != null) {
            childIterator = new ViewGroupIterator(childGroup, (byte) 2);
        }
        // Only a group with children is entered. The current level is saved so that iteration
        // continues with the group's next sibling afterwards.
        if (childIterator != null && childIterator.hasNext()) {
            this.parentStack.add(currentIterator);
            currentIterator = childIterator;
        } else {
            // Climb back up until an ancestor level still has siblings left
            while (!currentIterator.hasNext() && !parentStack.isEmpty()) {
                if (parentStack.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                // The nearest saved level becomes current again.
                currentIterator = (Iterator) parentStack.get(parentStack.size() - 1);
                if (parentStack.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                parentStack.remove(parentStack.size() - 1);
            }
        }
        return view;
    }

    @Override
  public final void remove()
  {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
