package unnamed;

/**
 * Growable list; the array can be longer than the contents, and the slots past size are null.
 */
public final class ObjectList {
    Object[] items;
    int size;

    public ObjectList() {
        this(8);
    }

    public ObjectList(int capacity) {
        // The one extra slot keeps a null after the last item even at full capacity.
        items = new Object[capacity + 1];
    }

    public boolean contains(Object o) {
        return indexOf(o) != -1;
    }

    public int indexOf(Object o) {
        for (int i = 0; i < size; i++) {
            // This compares by identity, not equals.
            if (items[i] == o) return i;
        }
        return -1;
    }

    public void add(Object o) {
        insert(size, o);
    }

    /** Keeps at least one null slot at the end, so scans that stop at null always stop. */
    public void insert(int index, Object o) {
        // It grows before size reaches the last slot; for example, capacity 8 gives 9 slots and
        // doubles on the ninth insert.
        if (size + 1 >= items.length) {
            Object[] grown = new Object[items.length * 2];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
        // index must be between 0 and size.
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = o;
        size++;
    }

    public void remove(Object o) {
        int i = indexOf(o);
        if (i != -1) removeAt(i);
    }

    public Object removeAt(int index) {
        Object o = items[index];
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        // The freed slot is cleared, so the null after the last item remains.
        items[--size] = null;
        return o;
    }

    public void clear() {
        for (int i = 0; i < size; i++) items[i] = null;
        size = 0;
    }

    public Object[] toArray(Object[] target) {
        // target must hold at least size items; only those slots are written.
        System.arraycopy(items, 0, target, 0, size);
        return target;
    }
}
