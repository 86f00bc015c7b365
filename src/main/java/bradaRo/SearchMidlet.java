/*
 * Runs a wine search application with three screens: a main screen with a text field, a gauge
 * screen holding a progress bar, and a results list. A search or a sort shows the gauge and starts
 * a worker thread. That thread is given this MIDlet and the screen that was current before the
 * gauge. showResults reads the list lines whose offsets sit in searcher.resultIds, filters them by
 * the price and rating bounds, and keeps the best MAX_RESULTS in a ResultHeap ordered by
 * currentSortOrder. Commands on the results screen change that order or the bounds and sort again.
 * The back command resets the bounds.
 */
package bradaRo;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Attributes;
import unnamed.Showable;
import unnamed.ScreenCanvas;
import unnamed.CommandHandler;
import unnamed.CommandBinder;
import unnamed.ItemCommandListener;
import unnamed.InputField;
import unnamed.Item;
import unnamed.LabeledCommand;
import unnamed.ItemList;
import unnamed.LayoutSpacing;
import unnamed.AlertScreen;
import unnamed.ParseTask;
import unnamed.ProgressBar;
import unnamed.ResultHeap;
import unnamed.SortTask;
import unnamed.TextItem;
import unnamed.WineEntry;
import unnamed.WineIndex;
import unnamed.AlertType;
import unnamed.App;

public class SearchMidlet extends MIDlet implements CommandHandler, ItemCommandListener {
   //screens
    private ItemList mainScreen;
    /**
     * Holds only busyIndicator and is shown while a search or sort thread runs.
     */
    private ItemList gaugeForm;
    private ItemList resultsFrm;
    //objects
    private InputField textInput;
    private ScreenCanvas display;
    /**
     * showResults reads resultIds from it as stream offsets into /winelist.txt, and reads query
     * for the results title.
     */
    public WineIndex searcher;
    // threads
    private Thread searchingThread;
    private Thread sortingThread;
    // commands
    private LabeledCommand
        searchCmd, exitCmd, backCmd, sortCmd, sortByPriceCmd, sortByRatingCmd,
        sortByQPRCmd, filterCmd, filterPrice30Cmd, filterPrice100Cmd,
        filterStars3Cmd, filterStars4Cmd;

    // progress gauge
    private ProgressBar busyIndicator;

    /**
     * The magnitude picks the heap key: 1 is price, 2 is rating, and any other value is QPR. The
     * whole value, sign included, is passed to ResultHeap.
     */
    private int currentSortOrder;
    /**
     * Inclusive bounds checked against each parsed entry in showResults; resetCriteria widens them
     * again.
     */
    private int priceMin, priceMax, ratingMin, ratingMax;

    /**
     * Capacity of the ResultHeap, so at most 20 rows are listed, while resultHeap.total still
     * counts every entry that passes the filters.
     */
    private final int MAX_RESULTS = 20;

    /** Alert text when a search or sort fails. */
    public static final String SEARCH_FAILED = "Niestety wyszukiwanie nie powiod\u0142o si\u0119";

    /**
     * Only commands and the index are built here; the screens need the display and are created in
     * startApp.
     */
    public SearchMidlet() {
        exitCmd = new LabeledCommand("<span class=\"whitestd\">Koniec</span>", 2, 1);
        searchCmd= new LabeledCommand("SZUKAJ", 1, 0);
        backCmd = new LabeledCommand("WSTECZ", 1, 0);
        sortCmd = new LabeledCommand("<span class=\"whitestd\">Sortuj</span>", 8, 1);
        sortByRatingCmd = new LabeledCommand("<span class=\"whitestd\">wg oceny</span>", 8, 1);
        sortByPriceCmd = new LabeledCommand("<span class=\"whitestd\">wg ceny</span>", 8, 2);
        sortByQPRCmd = new LabeledCommand("<span class=\"whitestd\">wg QPR</span>", 8, 3);
        filterCmd = new LabeledCommand("<span class=\"whitestd\">Filtruj</span>", 8, 2);
        filterPrice30Cmd = new LabeledCommand("<span class=\"whitestd\">do 30 z\u0142</span>", 8, 4);
        filterPrice100Cmd = new LabeledCommand("<span class=\"whitestd\">do 100 z\u0142</span>", 8, 4);
        filterStars3Cmd = new LabeledCommand("<span class=\"whitestd\">min.</span><span class=\"star\">***</span>", 8, 4);
        filterStars4Cmd = new LabeledCommand("<span class=\"whitestd\">min.</span><span class=\"star\">****</span>", 8, 4);

        searcher = new WineIndex();
    }

    public void startApp() {
        mainScreen = new ItemList("", App.mainScreenStyle);
        gaugeForm = new ItemList("", App.gaugeFormStyle);
        busyIndicator = new ProgressBar(null, false, 100, 0, App.busyIndicatorStyle);
        gaugeForm.append(busyIndicator);

        // logo
        try {
            // A missing or unreadable logo is only printed, and the main screen is built without
            // it.
            mainScreen.addImage(Image.createImage("/logosm.png"), App.logoStyle);
        } catch (IOException e)  {
            e.printStackTrace();
        }

        // spacer
        try {
            TextItem spacer = new TextItem("", "");
            Attributes css;

            css = new Attributes();
            // Centres the following items using the height still free on the main screen, for
            // example (300 - 39 - 29 - 25) / 2 = 103 when 300 pixels remain.
            css.set(144, new LayoutSpacing((mainScreen.getRemainingHeight() - 39 - 29 - 25) / 2));
            spacer.setStyle(css);

            mainScreen.append(spacer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mainscreen header
        mainScreen.addText("<span class=\"whitebold\">SZUKAJ</span><span class=\"whitestd\">W SKLEP.EXAMPLE</span>",App.mainScreenTitleStyle);

        // search box
        textInput = new InputField("", "",100,0, App.textInputStyle);
        mainScreen.append(textInput);
        // InputField passes commands it does not handle itself to this listener, and those arrive
        // at commandAction(LabeledCommand, Item).
        textInput.setListener(this);

        display = ScreenCanvas.of(this);
        mainScreen.addCommand(exitCmd);
        mainScreen.addCommand(searchCmd);
        mainScreen.setCommandListener(this);

        resultsFrm = new ItemList("");
        resultsFrm.setCommandListener(this);
        resultsFrm.addCommand(backCmd);

        // results screen commands
        resultsFrm.addCommand(sortCmd);
        CommandBinder.addSubCommand(sortByPriceCmd,sortCmd,resultsFrm);
        CommandBinder.addSubCommand(sortByRatingCmd,sortCmd,resultsFrm);
        CommandBinder.addSubCommand(sortByQPRCmd,sortCmd,resultsFrm);

        resultsFrm.addCommand(filterCmd);
        CommandBinder.addSubCommand(filterPrice30Cmd,filterCmd,resultsFrm);
        CommandBinder.addSubCommand(filterPrice100Cmd,filterCmd,resultsFrm);
        CommandBinder.addSubCommand(filterStars3Cmd,filterCmd,resultsFrm);
        CommandBinder.addSubCommand(filterStars4Cmd,filterCmd,resultsFrm);
        
        // sort by QPR
        currentSortOrder = -3;
        resetCriteria();
        display.setCurrent(mainScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        try {
            mainScreen = null;
            resultsFrm = null;

            // Waits for a running search so it does not touch the screens after they are dropped.
            if (searchingThread != null)
                searchingThread.join();
        }  catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.gc();
        notifyDestroyed();
    }

    /**
         * Interface for the playable sounds.
         */
        public void playSound(AlertType type) {
            // The alert is never shown; it is built only to reach the sound of the given type.
            AlertScreen alert;

            alert = new AlertScreen("");
            alert.setType(type);
            alert.getType().playSound(ScreenCanvas.of(this));
        }

        private void resetCriteria() {
            priceMin = 0;
            // Bounds wide enough to pass every price from 0 to 999999 and every rating from 0 to
            // 8.
            priceMax = 999999;
            ratingMin = 0;
            ratingMax = 8;
        }

        private void search(String pattern) {
            // The screen is taken before showGauge replaces it, so alerts raised by the task
            // return to this screen and not to the gauge.
            Showable handler= display.getCurrent();

            showGauge();
            searchingThread = new Thread(new ParseTask(this, pattern, handler));
            searchingThread.start();
        }

        private void sort() {
            Showable handler= display.getCurrent();
            showGauge();
            sortingThread = new Thread(new SortTask(this, handler));
            sortingThread.start();
        }

        /**
         * Two passes: first scan the list lines at searcher.resultIds into a bounded heap, which
         * fills the gauge to 0-50, then build the result items, which take it to 50-100.
         */
        public void showResults(Showable handler) {
            // Any exception in either pass, including a rating that fails to parse, ends in the
            // failure alert on handler.
            try {
                resultsFrm.updateHeight();
                ResultHeap resultHeap = new ResultHeap(MAX_RESULTS, currentSortOrder);

                if (searcher.resultIds != null) {
                    // The stream only moves forward, so resultIds must be ascending; each skip is
                    // the gap from the current position to the next offset.
                    InputStream in = searcher.getClass().getResourceAsStream("/winelist.txt");
                    int position = 0;
                    WineEntry entry = new WineEntry();

                    for (int index = 0; index < searcher.resultIds.length; index++) {
                        // For example, with position 0 and offset 120 the stream skips 120 bytes;
                        // a 40-character line then sets position to 161.
                        in.skip(searcher.resultIds[index] - position);

                        // read one line of the list
                        String line;
                        int read = in.read();
                        if (read != -1) {
                            String chars = "";
                            // Collects bytes up to LF (10), CR (13) or end of stream; the
                            // terminator is consumed but not kept.
                            for (; read != -1 && read != 10 && read != 13; read = in.read()) {
                                chars = chars + (char) read;
                            }
                            if (chars.length() > 0) {
                                line = chars;
                            } else {
                                line = null;
                            }
                        } else {
                            line = null;
                        }

                        // The +1 accounts for the single terminator byte the read loop consumed.
                        position = searcher.resultIds[index] + line.length() + 1;
                        entry.parse(line);
                        int price = entry.getPrice();
                        int rating = Integer.parseInt(entry.rating);

                        // Entries outside the bounds are neither kept nor counted in total.
                        if (price >= priceMin && price <= priceMax && rating >= ratingMin && rating <= ratingMax) {
                            int key;
                            switch (currentSortOrder) {
                                case -2:
                                case 2:
                                    key = rating;
                                    break;
                                case -1:
                                case 1:
                                    key = price;
                                    break;
                                default: {
                                    // Rating is scaled by 100 and shifted down by 290, then
                                    // squared and divided by the price; for example rating 6 at
                                    // price 31 gives 310*310/31 = 3100. A wine with no price has
                                    // no QPR and gets key 0.
                                    int quality = rating * 100 - 290;
                                    key = price > 0 ? quality * quality / price : 0;
                                    break;
                                }
                            }
                            // The heap takes the entry while it has free slots, or when the key
                            // beats the last kept key. Multiplying both sides by direction lets a
                            // negative direction turn the test into a larger-key-wins check.
                            if (resultHeap.count < resultHeap.keys.length
                                    || resultHeap.direction * key < resultHeap.direction * resultHeap.keys[resultHeap.count - 1]) {
                                resultHeap.insert(line, key, 0, resultHeap.count);
                            }
                            resultHeap.total++;
                        }
                        // Updates the gauge every 16 entries within 0 to 50, for example index 32
                        // of 128 gives 32 * 50 / 128 = 12.
                        if ((index & 0xf) == 0) {
                            showProgress(index * 50 / searcher.resultIds.length);
                        }
                    }
                    in.close();
                    System.gc();
                }

                if (resultHeap.count > 0) {
                    // The title shows the kept count against all matches, for example "merlot: 20
                    // z 57".
                    resultsFrm.setTitle(searcher.query + ": " + resultHeap.count + " z " + resultHeap.total);

                    WineEntry wine = new WineEntry();

                    for (int i = 0; i < resultHeap.count; i++) {
                        wine.parse(resultHeap.entries[i]);
                        Attributes wineCss = App.findStyle(wine.category);

                        // Producer, name and vintage are joined with single spaces, and a space is
                        // added only after a non-empty part.
                        String title = wine.producer;
                        if (title.length() > 0) {
                            title = title + " ";
                        }
                        title = title + wine.name;
                        if (title.length() > 0) {
                            title = title + " ";
                        }
                        title = title + wine.vintage;

                        String details = wine.country;
                        if (details.length() > 0) {
                            details = details + " ";
                        }
                        details = details + wine.region;
                        if (details.length() > 0) {
                            details = details + " ";
                        }
                        details = details + (!wine.shop.equals("") ? "@" + wine.shop : "");
                        // A price text of "0" means no price, and then neither the price nor its
                        // leading space is shown.
                        String priceText = !wine.priceText.equals("0") ? "(" + wine.priceText + "z\u0142" + ")" : "";
                        if (priceText.length() > 0) {
                            details = details + " ";
                        }
                        details = details + priceText;

                        resultsFrm.addItem(
                            new TextItem("",
                                "<span class=\"textbold\">" + title +
                                "</span><span class=\"textstd\">" + details +
                                "</span>" + (!wine.score.equals("") ? "<span class=\"star\">u</span><span class=\"textbold\">" + wine.score + "</span>" : "") +
                                wine.getDescription()), wineCss);
                        
                        // The second pass moves the gauge from 50 towards 100, for example item 10
                        // of 20 gives 75.
                        showProgress(50 + (i * 50) / resultHeap.count);
                        System.gc();
                    }

                    display.setCurrent(resultsFrm);
                } else {
                    // Reached when no line passed the filters or resultIds was null; the alert
                    // returns to the screen that started the task.
                    showAlert("Niestety nic nie znaleziono", handler);
                }
            }  catch (Exception e) {
                e.printStackTrace();
                showAlert(SEARCH_FAILED, handler);
            }
        }

        public void showAlert(String msg, Showable c) {
            // Shows the message as an info alert and then returns to c.
            display.alert(new AlertScreen("", msg, null, AlertType.INFO), c);
        }

        public void showProgress(int progress) {
            busyIndicator.setValue(progress);
        }

        public void showGauge() {
            display.setCurrent(gaugeForm);
            // Resets the bar so each task starts from 0 even though the same gauge is reused.
            showProgress(0);
        }

        public void showFM() {
        }

        /**
         * Handle menu screen events.
         */
        public void commandAction(LabeledCommand cmd, Showable disp) {
            // Commands are told apart by the screen they came from, then by identity.
            if (disp == mainScreen) {
                if (cmd == exitCmd) {
                    destroyApp(false);
                } else if (cmd == searchCmd) {
                    String patt = textInput.getText();
                    // An empty field does nothing, and the pattern is lowercased before the
                    // search.
                    if (patt.length() > 0) {
                        if (searchingThread != null) {
                            try {
                                searchingThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        search(patt.toLowerCase());
                    }
                }
            } else if (disp == resultsFrm) {
                if (cmd == backCmd) {
                    // Clears the filters but keeps currentSortOrder for the next search.
                    resetCriteria();
                    display.setCurrent(mainScreen);
                } else if (cmd == sortByPriceCmd) {
                    currentSortOrder = 1;
                    sort();
                } else if (cmd == sortByRatingCmd) {
                    currentSortOrder = -2;
                    sort();
                } else if (cmd == sortByQPRCmd) {
                    currentSortOrder = -3;
                    sort();
                } else if (cmd == filterPrice30Cmd) {
                    // Each filter sets only its own bounds, so a price filter and a star filter
                    // add up until the back command resets them.
                    priceMin = 0;
                    priceMax = 30;
                    sort();
                } else if (cmd == filterPrice100Cmd) {
                    priceMin = 0;
                    priceMax = 100;
                    sort();
                } else if (cmd == filterStars3Cmd) {
                    ratingMin = 6;
                    ratingMax = 8;
                    sort();
                } else if (cmd == filterStars4Cmd) {
                    ratingMin = 7;
                    ratingMax = 8;
                    sort();
                }
            }
        }

        /**
         * Commands forwarded from the text field are ignored.
         */
        public void commandAction(LabeledCommand cmd, Item item) {
        }


    }
