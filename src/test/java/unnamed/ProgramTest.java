/*
 * Tests the program end to end. Each test starts a fresh SearchMidlet and drives it with keys and
 * editor commands through Emulator. It then checks titles, item texts, soft-key labels, sampled
 * screen pixels and private fields. Result lists are checked by matching each shown text back to
 * its wine-list line with WineEntry and testing the order or the limits that a sort or filter
 * should give. Keys -6, -7, -2 and -5 are used here as left soft key, menu, Down and select.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;


import org.junit.Before;
import org.junit.Test;

/** Each job of the program, driven through its keys as a user does. */
public class ProgramTest {
    private Screen main;

    @Before
    public void startProgram() throws Exception {
        start();
        main = current();
    }

    private InputField input() {
        // On the main screen the list's focused item is the search field.
        return (InputField) main.scrollBar.selectedItem;
    }

    /** The wine lines behind the shown results, in the shown order. */
    private static WineEntry[] shownWines() throws Exception {
        String[] texts = texts(current().scrollBar);
        WineEntry[] wines = new WineEntry[texts.length];
        String list = wineList();
        for (int i = 0; i < texts.length; i++) {
            // Tries each newline-ended line until one matches; a last line with no newline after
            // it is never tried, and a text that matches no line leaves null.
            for (int start = 0, end; (end = list.indexOf('\n', start)) > 0 && wines[i] == null; start = end + 1) {
                WineEntry w = new WineEntry();
                w.parse(list.substring(start, end));
                // A result text starts with a bold span of producer, name and vintage, and the '<'
                // stops a shorter vintage from matching a longer one.
                if (texts[i].startsWith("<span class=\"textbold\">" + w.producer + " " + w.name + " " + w.vintage + "<")) wines[i] = w;
            }
        }
        return wines;
    }

    private static int qpr(WineEntry w) {
        // Worked example: rating "5" and price 29 give quality 210, so 44100 / 29 = 1520. The
        // division is by the whole-zloty price.
        int quality = Integer.parseInt(w.rating) * 100 - 290;
        return quality * quality / w.getPrice();
    }

    /** Picks an entry of the results menu, then one of its sub-menu, and waits for the new list. */
    private static void pick(int entry, int subEntry) throws Exception {
        // Opens the menu, moves Down to the entry and selects it, then does the same in its
        // sub-menu.
        key(-7);
        for (int i = 0; i < entry; i++) key(-2);
        key(-5);
        for (int i = 0; i < subEntry; i++) key(-2);
        key(-5);
        awaitWorker("sortingThread");
    }

    @Test
    public void startsOnTheMainScreenWithFieldHeaderAndBar() throws Exception {
        assertTrue(main instanceof ItemList);
        assertTrue(main.scrollBar.selectedItem instanceof InputField);
        assertEquals("SZUKAJ", label(main, "selectedLabel"));
        assertEquals("<span class=\"whitestd\">OPCJE</span>", label(main, "optionsLabel"));
        int dark = 0;
        // Counts matching pixels in column 88, the middle of the 176-pixel width.
        for (int y = 0; y < 220; y++) if ((screen().getRGB(88, y) & 0xffffff) == 0x353535) dark++;
        assertEquals(29, dark);
    }

    @Test
    public void editorOkPutsTheTextInAndAnulujKeepsIt() throws Exception {
        edit("merlot", App.okCommand);
        assertEquals("merlot", input().getText());
        // After OK the canvas is shown again instead of the editor.
        assertSame(ScreenCanvas.instance, shown());
        // Cancel leaves the earlier text in place.
        edit("cabernet", App.cancelCommand);
        assertEquals("merlot", input().getText());
    }

    @Test
    public void searchShowsTheBestMatchesByQprUnderTheGauge() throws Exception {
        search("merlot");
        // Titles read "query: shown z total".
        assertEquals("merlot: 6 z 6", current().getTitle());
        WineEntry[] wines = shownWines();
        for (int i = 1; i < wines.length; i++) assertTrue(qpr(wines[i - 1]) >= qpr(wines[i]));
        // The busy gauge's value must be past 50 once the search is done.
        assertTrue(((Integer) field(field(midlet, "busyIndicator"), "value")).intValue() > 50);
        // The left soft key returns from the results to the main screen before the next search.
        key(-6);
        search("vermentino");
        assertEquals("vermentino: 1 z 1", current().getTitle());
        assertTrue(texts(current().scrollBar)[0].indexOf("Korek</span>") > 0);
    }

    @Test
    public void shortWordsAreLeftOutAndWordsMustAllMatch() throws Exception {
        // "de" is too short to count, so the result equals the one for "merlot" alone.
        search("de merlot");
        assertEquals("de merlot: 6 z 6", current().getTitle());
        key(-6);
        search("chile merlot");
        WineEntry[] wines = shownWines();
        assertEquals(4, wines.length);
        // With two words, every result must match both: the country field and the text.
        for (int i = 0; i < wines.length; i++) assertTrue(wines[i].country.equals("Chile") && texts(current().scrollBar)[i].indexOf("Merlot") > 0);
    }

    @Test
    public void aCommonWordShowsTwentyOfAllMatches() throws Exception {
        search("beczka");
        // Only 20 of the 23 matches are shown.
        assertEquals("beczka: 20 z 23", current().getTitle());
    }

    @Test
    public void aWordNotInTheListShowsTheAlertWhoseOkGoesBack() throws Exception {
        search("xyzzy");
        assertTrue(current() instanceof AlertScreen);
        // The alert's OK brings back the same main screen object.
        key(-6);
        assertSame(main, current());
        search("czerwonewytrawnewino");
        assertEquals("Niestety nic nie znaleziono", texts(current().scrollBar)[0]);
    }

    @Test
    public void anEmptyFieldDoesNotSearch() throws Exception {
        key(-6);
        assertSame(main, current());
        // With nothing typed, the left soft key starts no search thread.
        assertNull(field(midlet, "searchingThread"));
    }

    @Test
    public void mainMenuHoldsKoniecAndWyczyscWhichEmptiesTheField() throws Exception {
        edit("merlot", App.okCommand);
        key(-7);
        String[] entries = texts(menu(main));
        // Tags are stripped so that only the visible entry text is compared.
        assertEquals("Koniec", entries[0].replaceAll("<[^>]*>", ""));
        assertEquals("Wyczy\u015b\u0107", entries[1].replaceAll("<[^>]*>", ""));
        // Down then select picks the second entry, which empties the field.
        key(-2);
        key(-5);
        assertEquals("", input().getText());
    }

    @Test
    public void koniecEndsTheMidlet() throws Exception {
        key(-7);
        // The key is sent without flush, and the test polls instead, up to 100 times 50 ms, for
        // mainScreen to be cleared.
        access().keyPressed(-5);
        access().keyReleased(-5);
        for (int i = 0; i < 100 && field(midlet, "mainScreen") != null; i++) Thread.sleep(50);
        assertNull(field(midlet, "mainScreen"));
    }

    @Test
    public void eachSortAndFilterReachesTheProgramAndChangesTheList() throws Exception {
        search("beczka");
        key(-7);
        // The results menu has two entries, one for sorting and one for filters.
        assertEquals(2, menu(current()).getCount());
        key(-6);
        pick(0, 0);
        WineEntry[] w = shownWines();
        for (int i = 1; i < w.length; i++) assertTrue(w[i - 1].getPrice() <= w[i].getPrice());
        pick(0, 1);
        w = shownWines();
        // Ratings are compared as strings, so order is checked only in that sense, descending.
        for (int i = 1; i < w.length; i++) assertTrue(w[i - 1].rating.compareTo(w[i].rating) >= 0);
        pick(0, 2);
        w = shownWines();
        for (int i = 1; i < w.length; i++) assertTrue(qpr(w[i - 1]) >= qpr(w[i]));
        int[] limits = {30, 100};
        for (int f = 0; f < 2; f++) {
            pick(1, f);
            w = shownWines();
            int top = 0;
            for (int i = 0; i < w.length; i++) top = Math.max(top, w[i].getPrice());
            assertTrue(top <= limits[f]);
            // The first price limit must also be reached exactly, so the filter keeps wines at the
            // limit.
            if (f == 0) assertEquals(30, top);
        }
        String before = current().getTitle();
        for (int f = 2; f < 4; f++) {
            pick(1, f);
            w = shownWines();
            // low starts at 8, so an empty list fails; filters 2 and 3 must keep a lowest rating
            // of 6 and 7.
            int low = 8;
            for (int i = 0; i < w.length; i++) low = Math.min(low, Integer.parseInt(w[i].rating));
            assertEquals(f + 4, low);
            // The old title is read before the assignment replaces it, so each filter must change
            // the title.
            assertNotEquals(before, before = current().getTitle());
        }
    }

    @Test
    public void wsteczGoesBackClearingFiltersButKeepingTheOrder() throws Exception {
        search("beczka");
        pick(0, 0);
        pick(1, 0);
        // Sorting by price and then applying the first filter leaves 7 of 7.
        assertEquals("beczka: 7 z 7", current().getTitle());
        key(-6);
        assertSame(main, current());
        // A second press on the main screen searches again with the same text.
        key(-6);
        awaitWorker("searchingThread");
        // The filter is gone, since all 20 of 23 are back, yet the price order kept below still
        // holds.
        assertEquals("beczka: 20 z 23", current().getTitle());
        WineEntry[] w = shownWines();
        for (int i = 1; i < w.length; i++) assertTrue(w[i - 1].getPrice() <= w[i].getPrice());
    }

    @Test
    public void aLongListScrollsWithDownAndShowsTheIndicator() throws Exception {
        search("beczka");
        ScrollList list = current().scrollBar;
        assertEquals(0, list.state);
        String[] columns = new String[2];
        for (int k = 0; k < 2; k++) {
            StringBuffer column = new StringBuffer();
            // Samples column 174 at the right edge every 4 pixels; '#' marks pure black, where the
            // indicator is expected.
            for (int y = 40; y < 180; y += 4) column.append((screen().getRGB(174, y) & 0xffffff) == 0 ? '#' : '.');
            columns[k] = column.toString();
            key(-2);
        }
        assertTrue(list.state < 0);
        assertTrue(columns[0].indexOf('#') >= 0);
        // The second column is taken after one Down press, so it shows the thumb moved with the
        // scroll.
        assertNotEquals(columns[0], columns[1]);
    }

    @Test
    public void theCaretBlinks() throws Exception {
        boolean first = ((Boolean) field(input(), "cursorVisible")).booleanValue();
        long end = System.currentTimeMillis() + 2000;
        while (((Boolean) field(input(), "cursorVisible")).booleanValue() == first && System.currentTimeMillis() < end) Thread.sleep(50);
        assertNotEquals(first, ((Boolean) field(input(), "cursorVisible")).booleanValue());
    }
}
