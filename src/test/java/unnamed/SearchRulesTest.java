/*
 * Checks the search building blocks on the emulator's wine list: the word index and its
 * intersection, the ordered result heap fed the way the search screen feeds it, and the parsing of
 * one pipe-separated wine line. The index test walks the raw list itself to get the expected
 * offsets, so the list text is the only fixture.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules the search rests on: the index, the bounded ordered heap, a line's fields. */
public class SearchRulesTest {
    @Test
    public void theIndexFindsEveryLineOfAWordAndIntersects() throws Exception {
        String list = Emulator.wineList();
        WineIndex index = new WineIndex();
        // The lookup returns the start offsets of matching lines in list order, so each line found
        // by the scan below must match the next entry.
        int[] lines = index.lookup("merlot");
        int count = 0;
        // Each pass takes one line ending in a newline; end + 1 skips past that newline.
        for (int start = 0, end; (end = list.indexOf('\n', start)) > 0; start = end + 1) {
            if (list.substring(start, end).toLowerCase().indexOf("merlot") >= 0) assertEquals(start, lines[count++]);
        }
        assertEquals(count, lines.length);
        assertNull(index.lookup("zzz"));
        // A longer word that merely begins with an indexed word finds nothing, so matching is by
        // whole word.
        assertNull(index.lookup("merlotx"));
        // The result follows the order of the first array, so {3, 9} comes out even though the
        // second array is unsorted.
        assertArrayEquals(new int[] {3, 9}, WineIndex.intersect(new int[] {1, 3, 5, 9}, new int[] {9, 3, 4}));
        assertNull(WineIndex.intersect(null, new int[] {1}));
    }

    /** As SearchMidlet offers a line: while there is room, or when it beats the last key. */
    private static void offer(ResultHeap heap, String line, int key) {
        // The direction flips the comparison, so one test keeps the lowest keys for 1 and the
        // highest for -1.
        if (heap.count < heap.keys.length || heap.direction * key < heap.direction * heap.keys[heap.count - 1]) {
            heap.insert(line, key, 0, heap.count);
        }
    }

    @Test
    public void theHeapKeepsTheBestKeysInItsDirection() {
        ResultHeap up = new ResultHeap(3, 1), down = new ResultHeap(3, -1);
        int[] keys = {5, 1, 4, 1, 2};
        for (int i = 0; i < keys.length; i++) {
            offer(up, "u" + i, keys[i]);
            offer(down, "d" + i, keys[i]);
        }
        // Tracing 5, 1, 4, 1, 2 upward gives [5], [1,5], [1,4,5], [1,1,4], then [1,1,2]. The
        // second 1 lands after the first, so ties keep arrival order.
        assertEquals(3, up.count);
        assertArrayEquals(new int[] {1, 1, 2}, up.keys);
        assertArrayEquals(new String[] {"u1", "u3", "u4"}, up.entries);
        assertArrayEquals(new int[] {5, 4, 2}, down.keys);
        // Inserting into a full heap with a key worse than all kept keys leaves the entries
        // unchanged.
        up.insert("last", 9, 0, up.count);
        assertArrayEquals(new String[] {"u1", "u3", "u4"}, up.entries);
    }

    @Test
    public void aLineGivesItsFieldsAndAShortLineClearsTheRest() {
        WineEntry w = new WineEntry();
        w.parse("cz|Vina X|Reserva Merlot|2019|Chile|Colchagua|Beczka|129.90|5|86|Miekkie.");
        assertEquals("cz Vina X Reserva Merlot 2019 Chile Colchagua Beczka 129.90 5 86 Miekkie.",
            w.category + " " + w.producer + " " + w.name + " " + w.vintage + " " + w.country + " " + w.region + " "
            + w.shop + " " + w.priceText + " " + w.rating + " " + w.score + " " + w.getDescription());
        // The price "129.90" yields only its whole part, 129.
        assertEquals(129, w.getPrice());
        // This line has nine fields, so the rating is the last one set; score and description from
        // the previous parse must read empty.
        w.parse("b|Y|Z|NV|Chile||Korek|18.50|3");
        assertEquals("|3||", w.region + "|" + w.rating + "|" + w.score + "|" + w.getDescription());
        // Leading and repeated separators yield no empty tokens, so three words are counted.
        Tokenizer words = new Tokenizer("  de merlot  chile", " ");
        assertEquals(3, words.tokenCount());
        assertEquals("de", words.nextToken());
        assertEquals("merlot", words.nextToken());
    }
}
