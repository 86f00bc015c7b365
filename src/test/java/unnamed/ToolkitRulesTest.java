/*
 * Checks the UI toolkit under a started emulator. It covers how style attributes come back, how an
 * item's focus changes its painted look, how a scroll list moves its selection and offset, how
 * styled spans wrap, how an input field holds empty text, and how the command bar and its menu
 * split commands and respond to keys. Tests reach private state of screens and menus through
 * Emulator helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the screens rest on: styles, focus and scrolling, text layout, the command bar. */
public class ToolkitRulesTest {
    /**
     * Runs once before all tests, since the styles and fonts used below need the device.
     */
    @BeforeClass
    public static void device() throws Exception {
        Emulator.start();
    }

    /**
     * The scroll test below uses this to make one item 100 tall between two 20 tall ones.
     */
    private static Attributes tall(int height) {
        Attributes a = new Attributes();
        a.set(144, new LayoutSpacing(height));
        return a;
    }

    @Test
    public void styleValuesComeBackAsTheirCallersExpect() {
        Attributes gauge = App.busyIndicatorStyle;
        assertEquals(new Integer(0xff0000), gauge.getInteger(18));
        assertEquals(new Integer(1), gauge.getInteger(21));
        assertSame(Boolean.FALSE, gauge.getBoolean(25));
        // Key 21 holds an integer, so asking for it as a boolean gives null rather than a
        // conversion.
        assertNull(gauge.getBoolean(21));
        assertSame(App.findStyle("textstd"), App.alertStyle.getObject(297));
        assertEquals(0xffffff, App.findStyle("WhiteStd").getColor());
        assertTrue(App.findStyle("whitebold").getFont().isBold());
        Attributes a = new Attributes();
        // The true flag makes the value a percentage: 66 of 176 is 116.16, kept as 116. Here -6 is
        // set twice. The right inset of 10 is 5% of 200, so the second value replaced the first,
        // which would give 20.
        a.set(-6, new LayoutSpacing(10, true));
        a.set(-7, new LayoutSpacing(3));
        a.set(-6, new LayoutSpacing(5, true));
        assertEquals(3, a.getLeftInset(200));
        assertEquals(10, a.getRightInset(200));
        assertEquals(116, new LayoutSpacing(66, true).measure(176));
    }

    @Test
    public void focusTakesTheStyleUnderKeyOneAndGivesItBack() {
        CommandItem item = new CommandItem(new LabeledCommand("x", 8, 1), null, App.menuItemStyle);
        int[] pixel = new int[1];
        int[] seen = new int[2];
        for (int i = 0; i < 2; i++) {
            // The first pass paints focused and the second unfocused. Reading pixel (39, 1) shows
            // grey while focused and black again once focus is lost.
            item.setFocused(i == 0);
            item.measure(40, 40, 40);
            Image image = Image.createImage(40, 40);
            item.paint(0, 0, 0, 40, image.getGraphics());
            image.getRGB(pixel, 0, 1, 39, 1, 1, 1);
            seen[i] = pixel[0] & 0xffffff;
        }
        assertEquals(0x808080, seen[0]);
        assertEquals(0, seen[1]);
    }

    @Test
    public void upAndDownSkipPlainItemsAndScrollTheNextOneIntoView() {
        // Items a and c pass 1 and the tall item b passes 0. Only a and c are selectable, and b
        // must be scrolled past.
        ScrollList list = new ScrollList(true);
        list.autoScroll = true;
        list.add(new TextItem(null, "a", 1, tall(20)));
        list.add(new TextItem(null, "b", 0, tall(100)));
        list.add(new TextItem(null, "c", 1, tall(20)));
        list.measure(100, 100, 300);
        list.setViewHeight(60);
        list.show();
        assertEquals(0, list.selectedIndex);
        // Each DOWN is handled and leaves a negative offset. The selection may stay on a for
        // several presses while the list scrolls through b, hence up to ten tries.
        for (int i = 0; i < 10 && list.selectedIndex == 0; i++) {
            assertTrue(list.keyPressed(-2, Canvas.DOWN));
            assertTrue(list.state < 0);
        }
        assertEquals(2, list.selectedIndex);
        Item c = list.getItem(2);
        // Item c, shifted by the scroll offset, must lie wholly inside the 60 high view. DOWN on
        // the last selectable item is then not handled.
        assertTrue(c.y + list.state >= 0 && c.y + c.height + list.state <= 60);
        assertFalse(list.keyPressed(-2, Canvas.DOWN));
        while (list.selectedIndex == 2) assertTrue(list.keyPressed(-1, Canvas.UP));
        assertEquals(0, list.selectedIndex);
        assertEquals(0, list.state);
    }

    @Test
    public void spansTakeTheirStyleShowNoMarkupAndWrap() {
        TextItem header = new TextItem(null, "<span class=\"whitebold\">SZUKAJ</span><span class=\"whitestd\">W SKLEP.EXAMPLE</span>");
        header.measure(500, 500, 100);
        Font bold = App.findStyle("whitebold").getFont(), plain = App.findStyle("whitestd").getFont();
        assertEquals(header.getLineHeight(), header.contentHeight);
        // The tags add no width. The gap between the spans is measured in the second span's plain
        // font.
        assertEquals(bold.stringWidth("SZUKAJ") + plain.stringWidth(" W SKLEP.EXAMPLE"), header.contentWidth);
        // With widths of only "SZUKAJ W" and "SKLEP.EXAMPLE" in the plain font, the text must
        // break into three lines.
        header.measure(plain.stringWidth("SZUKAJ W"), plain.stringWidth("SKLEP.EXAMPLE"), 100);
        assertEquals(3 * header.getLineHeight(), header.contentHeight);
    }

    @Test
    public void anEmptyFieldReadsEmptyAndKeepsItsHeight() {
        InputField field = new InputField("", null, 100, 0, App.textInputStyle);
        assertEquals("", field.getText());
        // An empty field still measures 25 high, and clearing it with null reads back as empty
        // text.
        assertEquals(25, field.measure(176, 176, 200));
        field.setText("abc");
        field.setText(null);
        assertEquals("", field.getText());
    }

    /**
     * Reads a named field of the screen's command bar, where the chosen and held-back commands are
     * kept.
     */
    private static Object bar(Screen s, String name) throws Exception {
        return Emulator.field(Emulator.field(s, "commandMenu"), name);
    }

    @Test
    public void theBarKeepsTheBestCommandOnTheLeftAndOneOtherOffTheMenu() throws Exception {
        ItemList s = new ItemList("");
        LabeledCommand back = new LabeledCommand("back", 2, 1), screen = new LabeledCommand("screen", 1, 5),
            item = new LabeledCommand("item", 8, 0), other = new LabeledCommand("other", 8, 7);
        s.addCommand(back);
        assertSame(back, bar(s, "pending"));
        // While the bar holds only back and screen, screen takes the left key, and the menu stays
        // empty because back is still held off it.
        s.addCommand(screen);
        assertSame(screen, bar(s, "selected"));
        assertEquals(0, Emulator.menu(s).getCount());
        // Adding item takes the left key, and screen and back both move into the menu, which then
        // has two entries.
        s.addCommand(item);
        assertSame(item, bar(s, "selected"));
        assertNull(bar(s, "pending"));
        assertEquals(2, Emulator.menu(s).getCount());
        // Removing commands restores the earlier layout step by step, down to no secondary command
        // at all.
        s.addCommand(other);
        s.removeCommand(item);
        assertSame(screen, bar(s, "selected"));
        s.removeCommand(other);
        assertSame(back, bar(s, "pending"));
        assertEquals(0, Emulator.menu(s).getCount());
        s.removeCommand(back);
        assertNull(Emulator.field(s, "secondaryCommand"));
        // An alert keeps its ok command after another command is added and removed.
        AlertScreen alert = new AlertScreen("");
        alert.addCommand(other);
        alert.removeCommand(other);
        assertTrue(((CommandBar) Emulator.field(alert, "commandMenu")).containsCommand(App.okCommand));
    }

    @Test
    public void aSubMenuOpensWithFireAndClosesFirstAndDigitsPickByPosition() throws Exception {
        ItemList s = new ItemList("");
        final LabeledCommand[] got = new LabeledCommand[1];
        s.setCommandListener(new CommandHandler() {
            public void commandAction(LabeledCommand cmd, Showable c) { got[0] = cmd; }
        });
        LabeledCommand sort = new LabeledCommand("sort", 8, 1);
        s.addCommand(new LabeledCommand("back", 1, 0));
        s.addCommand(sort);
        CommandBinder.addSubCommand(new LabeledCommand("a", 8, 1), sort, s);
        LabeledCommand b = new LabeledCommand("b", 8, 2);
        CommandBinder.addSubCommand(b, sort, s);
        LabeledCommand filter = new LabeledCommand("filter", 8, 2);
        s.addCommand(filter);
        s.addCommand(new LabeledCommand("other", 8, 3));
        CommandBar bar = (CommandBar) Emulator.field(s, "commandMenu");
        // When the bar opens, the selected entry is the sort command, which owns the two sub
        // commands.
        bar.setOpen(true);
        CommandItem entry = (CommandItem) Emulator.menu(s).getSelected();
        // KEY_NUM4 is handled here, though it picks nothing.
        assertTrue(bar.keyPressed(Canvas.KEY_NUM4, 0));
        bar.keyPressed(-5, Canvas.FIRE);
        bar.keyReleased(-5, Canvas.FIRE);
        assertTrue(((Boolean) Emulator.field(entry, "subOpen")).booleanValue());
        // While the sub menu is open, digit 3 exceeds its two entries, so nothing is picked and
        // the selection stays.
        bar.keyPressed(Canvas.KEY_NUM3, 0);
        bar.keyReleased(Canvas.KEY_NUM3, 0);
        assertSame(entry, Emulator.menu(s).getSelected());
        assertNull(got[0]);
        // The first -7 closes only the sub menu and the second closes the bar.
        bar.keyPressed(-7, 0);
        bar.keyReleased(-7, 0);
        assertFalse(((Boolean) Emulator.field(entry, "subOpen")).booleanValue());
        assertTrue(bar.open);
        bar.keyPressed(-7, 0);
        bar.keyReleased(-7, 0);
        assertFalse(bar.open);
        bar.setOpen(true);
        bar.keyPressed(-5, Canvas.FIRE);
        bar.keyReleased(-5, Canvas.FIRE);
        // With the sub menu open, digit 2 picks its second entry, b, and the bar closes.
        bar.keyPressed(Canvas.KEY_NUM2, 0);
        bar.keyReleased(Canvas.KEY_NUM2, 0);
        assertSame(b, got[0]);
        assertFalse(bar.open);
        bar.setOpen(true);
        // With no sub menu open, digit 2 picks the second menu entry, filter.
        bar.keyPressed(Canvas.KEY_NUM2, 0);
        bar.keyReleased(Canvas.KEY_NUM2, 0);
        assertSame(filter, got[0]);
        assertFalse(bar.open);
    }
}
