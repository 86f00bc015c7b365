package unnamed;

import java.util.Vector;

public final class ParseTask
        implements Runnable {

    private bradaRo.SearchMidlet search;
    private String text;
    private Showable action;

    public ParseTask(bradaRo.SearchMidlet search, String text, Showable cb) {
        this.search = search;
        this.text = text;
        this.action = cb;
    }

    /**
     * Splits the query on spaces, keeps words of 3 or more characters, and intersects the index
     * results of every kept word.
     */
    public final void run() {
        try {
            WineIndex word = search.searcher;
            String query = text;

            String[] labels;
            word.errorMessage = query;
            word.context = new Tokenizer(word.errorMessage, " ");
            Vector vector = new Vector();
            int tokens = word.context.tokenCount();
            for (int i = 0; i < tokens; i++) {
                String token = word.context.nextToken();
                if (token.length() >= 3) {
                    vector.addElement(token);
                }
            }
            labels = new String[vector.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = (String) vector.elementAt(i);
            }
            word.context = null;
            vector.removeAllElements();

            // Frees the token list before lookups, since they may need much memory.
            System.gc();

            if (labels.length > 0) {
                String[] words = labels;
                int labelCount = 1;
                if (words[0].length() >= 3) {
                    word.resultIds = word.lookup(words[0]);
                }
                for (; labelCount < words.length; labelCount++) {
                    if (words[labelCount].length() >= 3) {
                        word.resultIds = WineIndex.intersect(word.resultIds, word.lookup(words[labelCount]));
                    }
                }
                System.gc();
            }
            // Results are shown even when no word was kept, leaving the earlier result ids in
            // place.
            search.showResults(action);
        } catch (Exception e) {
            e.printStackTrace();
            search.showAlert(bradaRo.SearchMidlet.SEARCH_FAILED, action);
        }
    }
}
