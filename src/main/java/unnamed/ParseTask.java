/*
 * Runs a search query as a Runnable: splits the query on spaces, keeps tokens of at least three
 * characters, and looks each one up in the shared WineIndex. The id results are intersected so
 * that only entries matching every word remain. The index's query, tokenizer and resultIds fields
 * are written along the way, and the results are left in resultIds before showResults is called.
 * Any exception prints a stack trace and shows the search-failed alert, which returns to the given
 * screen.
 */
package unnamed;

import java.util.Vector;

public final class ParseTask
        implements Runnable {

    private bradaRo.SearchMidlet search;
    private String text;
    private Showable returnTo;

    public ParseTask(bradaRo.SearchMidlet search, String text, Showable cb) {
        this.search = search;
        this.text = text;
        this.returnTo = cb;
    }

    public final void run() {
        try {
            WineIndex index = search.searcher;

            String[] words;
            index.query = text;
            index.tokenizer = new Tokenizer(index.query, " ");
            Vector vector = new Vector();
            int tokens = index.tokenizer.tokenCount();
            for (int i = 0; i < tokens; i++) {
                String token = index.tokenizer.nextToken();
                if (token.length() >= 3) {
                    vector.addElement(token);
                }
            }
            words = new String[vector.size()];
            for (int i = 0; i < words.length; i++) {
                words[i] = (String) vector.elementAt(i);
            }
            // The tokenizer and the list are released so that the gc call below can reclaim them
            // before the lookups.
            index.tokenizer = null;
            vector.removeAllElements();

            System.gc();

            // With no qualifying words, resultIds keeps its previous value.
            if (words.length > 0) {
                int wordIndex = 1;
                if (words[0].length() >= 3) {
                    index.resultIds = index.lookup(words[0]);
                }
                for (; wordIndex < words.length; wordIndex++) {
                    if (words[wordIndex].length() >= 3) {
                        // Example: "red dry wine" looks up "red", then intersects that result with
                        // the lookups for "dry" and "wine".
                        index.resultIds = WineIndex.intersect(index.resultIds, index.lookup(words[wordIndex]));
                    }
                }
                System.gc();
            }
            search.showResults(returnTo);
        } catch (Exception e) {
            e.printStackTrace();
            search.showAlert(bradaRo.SearchMidlet.SEARCH_FAILED, returnTo);
        }
    }
}
