package unnamed;

public class SortTask
        implements Runnable {

    private bradaRo.SearchMidlet search;
    private Showable returnTo;

    public SortTask(bradaRo.SearchMidlet search, Showable handler) {
        this.search = search;
        this.returnTo = handler;
    }

    /**
     * Shows the last search's results again, in the current sort order and filters.
     */
    public void run() {
        try {
            search.showResults(returnTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
