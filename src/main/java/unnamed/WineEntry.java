package unnamed;

/**
 * One line of the wine list: category|producer|name|vintage|country|region|shop|price|rating|score|
 * description, the description being optional. One entry is reused for many lines.
 */
public final class WineEntry {

    public String category, producer, name, vintage, country, region, shop, priceText, rating, score;
    private String description;

    public WineEntry() {
        // Parsing "" leaves no field null, with rating "0".
        parse("");
    }

    /**
     * Fills every field from the line; missing fields become "" and a missing rating "0".
     */
    public void parse(String line) {
        String[] f = new String[11];
        int start = 0;
        for (int i = 0; i < f.length; i++) {
            // The last field takes the rest of the line, including any further '|'.
            int end = i < f.length - 1 ? line.indexOf('|', start) : -1;
            // Once the line is used up, start is length + 1, so every remaining field becomes "".
            if (start > line.length()) {
                f[i] = "";
            } else if (end < 0) {
                f[i] = line.substring(start).trim();
                start = line.length() + 1;
            } else {
                f[i] = line.substring(start, end).trim();
                start = end + 1;
            }
        }
        category = f[0];
        producer = f[1];
        name = f[2];
        vintage = f[3];
        country = f[4];
        region = f[5];
        shop = f[6];
        priceText = f[7];
        // A rating is always present, so callers can parse it as a number.
        rating = f[8].length() > 0 ? f[8] : "0";
        score = f[9];
        description = f[10];
    }

    /**
     * Whole zloty of the price text, e.g. 29 for "29.90"; 0 when it has no digits.
     */
    public int getPrice() {
        int price = 0;
        for (int i = 0; i < priceText.length(); i++) {
            char c = priceText.charAt(i);
            // Parsing stops at the first non-digit: "129.90" gives 129, and "" or "abc" gives 0.
            if (c < '0' || c > '9') {
                break;
            }
            price = price * 10 + (c - '0');
        }
        return price;
    }

    public String getDescription() {
        return description;
    }
}
