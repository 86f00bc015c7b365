package unnamed;

public class SortTask
        implements Runnable {

    private bradaRo.SearchMidlet search;
    private Showable action;

    public SortTask(bradaRo.SearchMidlet search, Showable handler) {
        this.search = search;
        this.action = handler;
    }

    /**
     * Shows the last search's results again, in the current sort order and filters.
     */
    public void run() {
        try {
            search.showResults(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
