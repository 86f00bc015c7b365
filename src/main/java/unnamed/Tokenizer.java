package unnamed;

/**
 * Splits a text into the non-empty tokens between delimiter characters.
 */
final class Tokenizer {

    private String text;
    private String delimiters;
    private int position;

    Tokenizer(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
        this.position = 0;
    }

    private boolean isDelimiter(int i) {
        return delimiters.indexOf(text.charAt(i)) >= 0;
    }

    /**
     * Counts every non-empty token of the text, whatever has been read already.
     */
    int tokenCount() {
        // Does not move position, so it can be called between nextToken calls.
        int count = 0;
        boolean inToken = false;
        for (int i = 0; i < text.length(); i++) {
            if (isDelimiter(i)) {
                inToken = false;
            } else if (!inToken) {
                inToken = true;
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the next token, or null when none is left.
     */
    String nextToken() {
        // Runs of delimiters are skipped, so no empty token is ever returned. For example, "  de
        // merlot  chile" on " " yields de, merlot, chile.
        while (position < text.length() && isDelimiter(position)) {
            position++;
        }
        if (position >= text.length()) {
            return null;
        }
        int start = position;
        while (position < text.length() && !isDelimiter(position)) {
            position++;
        }
        return text.substring(start, position);
    }
}
