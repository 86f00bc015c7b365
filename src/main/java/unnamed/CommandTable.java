package unnamed;

/**
 * Maps a LabeledCommand to its CommandItem in chained buckets of TableNode; CommandBar unlinks
 * nodes itself with the same bucket rule.
 */
final class CommandTable {
    TableNode[] buckets = new TableNode[16];
    int size;
    boolean powerOfTwoSize = true;

    private int bucket(Object key) {
        // Clearing the sign bit keeps the slot non-negative; with 16 buckets, h & 15 equals h %
        // 16, so both rules agree while the length is a power of two.
        int h = key.hashCode() & 0x7fffffff;
        return powerOfTwoSize ? h & buckets.length - 1 : h % buckets.length;
    }

    void put(Object key, Object value) {
        int slot = bucket(key);
        for (TableNode n = buckets[slot]; n != null; n = n.next) {
            if (n.key.equals(key)) {
                n.value = value;
                return;
            }
        }
        TableNode node = new TableNode(slot, key, value);
        // New nodes go to the head of the chain; size counts distinct keys only, as an equal key
        // only replaces its value.
        node.next = buckets[slot];
        buckets[slot] = node;
        size++;
    }

    Object get(Object key) {
        for (TableNode n = buckets[bucket(key)]; n != null; n = n.next) {
            if (n.key.equals(key)) return n.value;
        }
        return null;
    }
}
