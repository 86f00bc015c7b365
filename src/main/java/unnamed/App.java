/*
 * Holds the application's shared look and shared state in static fields: image-backed skins, a
 * table of named styles, the current screen, canvas and repaint thread, and two shared commands.
 * Class loading builds everything in one pass. Field initializers create the skins, then the
 * static block creates the lookup table, calls initStyles to build and register the named styles,
 * and sets the active and focused styles. Later code reads the public style fields directly or
 * looks styles up by name through findStyle. loadImage serves images from an optional cache before
 * falling back to the application resources.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class App
{
	/**
	 * Optional path-to-Image map read by loadImage; while it is null, or lacks a path, each call
	 * loads the image afresh from resources.
	 */
	private static Hashtable imageCache;
	/**
	 * Skin fields are initialized in declaration order before the static block runs, so
	 * inputBgSkin and solidBackground already exist when initStyles reads them; declaring them
	 * below the block would leave those references null at that point.
	 */
	private static Element searchLeftSkin = new ImageSkin(-1, "/searchleft.png", 4, 0, 0);
	private static Element searchBgSkin = new TiledSkin(16777215, "/searchbg.png", 2, 3, 0, 0, false, 0, 0);
	private static Element inputLeftSkin = new ImageSkin(16777215, "/inputleft.png", 4, 0, 0);
	private static Element inputBgSkin = new TiledSkin(16777215, "/inputbg.png", 2, 3, 0, 0, false, 0, 0);
	private static Element searchRightSkin = new ImageSkin(-1, "/searchright.png", 8, 0, 0);
	private static Element inputRightSkin = new ImageSkin(16777215, "/inputright.png", 8, 0, 0);
	private static Element solidBackground = new SolidFill(new ColorSpec(8421504, false));
	/**
	 * Both frames pair a left and a right end piece, but in opposite argument order: searchFrame
	 * passes left then right, inputFrame right then left.
	 */
	private static Element searchFrame = new CompositeSkin(searchLeftSkin, searchRightSkin);
	private static Element inputFrame = new CompositeSkin(inputRightSkin, inputLeftSkin);
	private static Element emptySkin;
	private static Border cachedFont;
	/**
	 * Style with no key/value pairs; the static block also makes it the initial activeStyle.
	 */
	public static Attributes defaultStyle;
	public static Attributes busyIndicatorStyle;
	private static Attributes browserTextBoldItalicStyle;
	private static Attributes browserTextBoldStyle;
	private static Attributes browserTextItalicStyle;
	public static Attributes titleStyle;
	private static Attributes browserOptionStyle;
	public static Attributes leftCommandStyle;
	public static Attributes scrollbarStyle;
	private static Attributes browserOptionItemStyle;
	private static Attributes browserStyle;
	private static Attributes rssDescriptionAlertStyle;
	public static Attributes logoStyle;
	private static Attributes browserTextStyle;
	public static Attributes menuStyle;
	private static Attributes browserChoiceGroupExclusiveStyle;
	public static Attributes mainScreenTitleStyle;
	private static Attributes browserRadioStyle;
	public static Attributes rightCommandStyle;
	private static Attributes browserTextCodeStyle;
	private static Attributes browserChoiceGroupMultipleStyle;
	private static Attributes browserCheckboxStyle;
	private static Attributes czIconStyle;
	private static Attributes bIconStyle;
	private static Attributes rIconStyle;
	private static Attributes mIconStyle;
	private static Attributes sIconStyle;
	private static Attributes textBoldStyle;
	private static Attributes whiteStdStyle;
	private static Attributes whiteBoldStyle;
	private static Attributes starStyle;
	public static Attributes menuBarStyle;
	private static Attributes textInputFocusedStyle;
	private static Attributes textStdStyle;
	private static Attributes menuItemFocusedStyle;
	private static Attributes invisibleStyle;
	private static Attributes browserLinkFocusedStyle;
	private static Attributes browserInputFocusedStyle;
	private static Attributes browserChoiceGroupPopupFocusedStyle;
	private static Attributes browserChoiceGroupPopupStyle;
	public static Attributes mainScreenStyle;
	public static Attributes alertStyle;
	public static Attributes gaugeFormStyle;
	private static Attributes browserInputStyle;
	public static Attributes menuItemStyle;
	public static Attributes textInputStyle;
	private static Attributes browserLinkStyle;
	/**
	 * Maps each lower-case style name to its Attributes; initStyles fills it and findStyle reads
	 * it.
	 */
	private static Hashtable stylesByName;
	/**
	 * Starts as defaultStyle once initStyles has run; it is public and mutable, so other code may
	 * replace it.
	 */
	public static Attributes activeStyle;
	/**
	 * Built in the static block rather than in initStyles and not put in stylesByName, so
	 * findStyle cannot return it.
	 */
	public static Attributes focusedStyle;
	/**
	 * Static initialization leaves these three slots null; they must be set elsewhere before any
	 * code reads them.
	 */
	public static Screen currentScreen;
	public static ScreenCanvas canvas;
	public static RepaintThread repaintThread;
	/**
	 * Blank finals, so Java requires the static block to assign each exactly once.
	 */
	public static final LabeledCommand okCommand;
	public static final LabeledCommand cancelCommand;

	/**
	 * Order matters here: the table must exist before initStyles puts into it, and defaultStyle
	 * exists only after initStyles returns, so activeStyle can be set only after that call.
	 */
	static
	{
		new CompositeSkin(inputFrame, inputBgSkin);
		new CompositeSkin(searchFrame, searchBgSkin);
		emptySkin = null;
		cachedFont = null;
		stylesByName = new Hashtable(47);
		initStyles();
		activeStyle = defaultStyle;
		focusedStyle = new Attributes("focused", 0, new SolidFill(0), null, new short[] {
			-17
		}, new Object[] {
			new ColorSpec(16777215, false)
		});
		// Shared commands whose first argument is their label text; the numeric arguments go to
		// LabeledCommand as given.
		okCommand = new LabeledCommand("Ok", 4, 2);
		cancelCommand = new LabeledCommand("Anuluj", 3, 3);
	}

	/**
	 * Private constructor: App carries only static members and cannot be instantiated from
	 * outside.
	 */
	private App()
	{
	}

	/**
	 * Each Attributes call takes a name, an int, a background element, a border, and a short[] of
	 * keys with an Object[] of values that pair up by index, so a key and its value must be added
	 * or removed together at matching positions. A style that stores another style as a value is
	 * built after that style; reading the field earlier would store null.
	 */
	private static final void initStyles()
	{
		defaultStyle = new Attributes("default", 0, null, null, new short[0], new Object[0]);
		// Values of mixed types share one Object[]; only the index ties each to its key, for
		// example 39 to the Spinner and 21 to the Integer.
		busyIndicatorStyle = new Attributes("busyindicator", 51, null, null, new short[] {
			39,	25,	252, 18, 353, 21
		}, new Object[] {
			new Spinner(),
			Attributes.browserBase,
			Attributes.plainBase,
			new ColorSpec(16711680, false),
			new ColorSpec(8421504, false),
			new Integer(1)
		});
		// The three browser text variants share key 209 with browserBase and differ by the Integer
		// under key -14 (3, 1 and 2); only the bold one also sets a ColorSpec under -17.
		browserTextBoldItalicStyle = new Attributes("browsertextbolditalic", 0, null, null, new short[] {
			209, -14
		}, new Object[] {
			Attributes.browserBase,
			new Integer(3)
		});
		browserTextBoldStyle = new Attributes("browsertextbold", 0, null, null, new short[] {
			209, -14, -17
		}, new Object[] {
			Attributes.browserBase,
			new Integer(1),
			new ColorSpec(0, false)
		});
		browserTextItalicStyle = new Attributes("browsertextitalic", 0, null, null, new short[] {
			209, -14
		}, new Object[] {
			Attributes.browserBase,
			new Integer(2)
		});
		// Key 38 takes a plain string in url(...) form naming a resource file, not an object; the
		// same form recurs in later styles.
		titleStyle = new Attributes("title", 2048, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			38, -17, 88
		}, new Object[] {
			"url(ritts.bmf)",
			new ColorSpec(16777215, false),
			new FontSpec()
		});
		browserOptionStyle = new Attributes("browseroption", 2049, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		// leftCommand and rightCommand share their keys in different orders, which is harmless
		// since pairing is by index, but they differ in the int argument (0 versus 2) and in the
		// value under key 88 (FontSpec versus Layout).
		leftCommandStyle = new Attributes("leftcommand", 0, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			38,	-17, 32712, -10, -9, 88
		}, new Object[] {
			"url(ritts.bmf)",
			new ColorSpec(16777215, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(3, false),
			new FontSpec()
		});
		scrollbarStyle = new Attributes("scrollbar", 0, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			120
		}, new Object[] {
			new ColorSpec(16777215, false)
		});
		browserOptionItemStyle = new Attributes("browseroptionitem", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		// These browser styles and rssDescriptionAlert carry only key 209 with the shared
		// Attributes.browserBase, so they differ only by name and, for browseroption, by the int
		// 2049.
		browserStyle = new Attributes("browser", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		rssDescriptionAlertStyle = new Attributes("rssdescriptionalert", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		logoStyle = new Attributes("logo", 3, null, null, null, null);
		browserTextStyle = new Attributes("browsertext", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		menuStyle = new Attributes("menu", 0, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			-2, -3, -6,	39,	-17, 88
		}, new Object[] {
			new LayoutSpacing(4, false),
			new LayoutSpacing(4, false),
			new LayoutSpacing(2, false),
			new Separator(),
			new ColorSpec(16777215, false),
			new Layout()
		});
		browserChoiceGroupExclusiveStyle = new Attributes("browserchoicegroupexclusive", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		mainScreenTitleStyle = new Attributes("mainscreentitle", 0, new SolidFill(new ColorSpec(3487029, false)), null, new short[] {
			88,	388, -9, 144, 58, 145, 16
		}, new Object[] {
			new Layout(),
			new Integer(51),
			new LayoutSpacing(6, false),
			new LayoutSpacing(29, false),
			new LayoutSpacing(100, true),
			new LayoutSpacing(29, false),
			new ColorSpec(0, false)
		});
		browserRadioStyle = new Attributes("browserradio", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		rightCommandStyle = new Attributes("rightcommand", 2, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			88,	38, -17, 32712, -10, -9
		}, new Object[] {
			new Layout(),
			"url(ritts.bmf)",
			new ColorSpec(16777215, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(3, false)
		});
		browserTextCodeStyle = new Attributes("browsertextcode", 0, null, null, new short[] {
			209, -16
		}, new Object[] {
			Attributes.browserBase,
			new Integer(32)
		});
		browserChoiceGroupMultipleStyle = new Attributes("browserchoicegroupmultiple", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		browserCheckboxStyle = new Attributes("browsercheckbox", 0, null, null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		// The five icon styles cz, b, r, m and s are identical apart from name and icon image,
		// each with its own skin, border and value objects; keep them in step when editing one.
		czIconStyle = new Attributes("cz", 2048, new ImageSkin(16777215, "/ico-cz.png", 10, 0, 0), new BottomBorder(0, 1), new short[] {
			261, 38, -17, 32712, -8, 7, 88, 144, 341
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(35, false),
			new Integer(1),
			new Layout(),
			new LayoutSpacing(52, false),
			new Integer(10)
		});
		bIconStyle = new Attributes("b", 2048, new ImageSkin(16777215, "/ico-b.png", 10, 0, 0), new BottomBorder(0, 1), new short[] {
			261, 38, -17, 32712, -8, 7, 88, 144, 341
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(35, false),
			new Integer(1),
			new Layout(),
			new LayoutSpacing(52, false),
			new Integer(10)
		});
		rIconStyle = new Attributes("r", 2048, new ImageSkin(16777215, "/ico-r.png", 10, 0, 0), new BottomBorder(0, 1), new short[] {
			261, 38, -17, 32712, -8, 7, 88, 144, 341
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(35, false),
			new Integer(1),
			new Layout(),
			new LayoutSpacing(52, false),
			new Integer(10)
		});
		mIconStyle = new Attributes("m", 2048, new ImageSkin(16777215, "/ico-m.png", 10, 0, 0), new BottomBorder(0, 1), new short[] {
			261, 38, -17, 32712, -8, 7, 88, 144, 341
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(35, false),
			new Integer(1),
			new Layout(),
			new LayoutSpacing(52, false),
			new Integer(10)
		});
		sIconStyle = new Attributes("s", 2048, new ImageSkin(16777215, "/ico-s.png", 10, 0, 0), new BottomBorder(0, 1), new short[] {
			261, 38, -17, 32712, -8, 7, 88, 144, 341
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(0, false),
			new LayoutSpacing(35, false),
			new Integer(1),
			new Layout(),
			new LayoutSpacing(52, false),
			new Integer(10)
		});
		// The four plain text styles combine one of two font resources with one of two ColorSpec
		// values: the bold variants use rittsb.bmf, the others ritts.bmf.
		textBoldStyle = new Attributes("textbold", 0, null, null, new short[] {
			261, 38, -17, 88
		}, new Object[] {
			Attributes.plainBase,
			"url(rittsb.bmf)",
			new ColorSpec(0, false),
			new FontSpec()
		});
		whiteStdStyle = new Attributes("whitestd", 0, null, null, new short[] {
			261, 38, -17, 88
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(16777215, false),
			new FontSpec()
		});
		whiteBoldStyle = new Attributes("whitebold", 0, null, null, new short[] {
			261, 38, -17, 88
		}, new Object[] {
			Attributes.plainBase,
			"url(rittsb.bmf)",
			new ColorSpec(16777215, false),
			new FontSpec()
		});
		starStyle = new Attributes("star", 0, null, null, new short[] {
			261, 38, 88
		}, new Object[] {
			Attributes.plainBase,
			"url(star.bmf)",
			new FontSpec()
		});
		menuBarStyle = new Attributes("menubar", 0, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			32712, -6
		}, new Object[] {
			new LayoutSpacing(0, false),
			new LayoutSpacing(2, false)
		});
		// Built before textInputStyle, which stores it under key 1; it repeats that style's first
		// 14 pairs, and both use the one inputBgSkin instance as background.
		textInputFocusedStyle = new Attributes("textinputfocused", 0, inputBgSkin, new LineBorder(0, 1), new short[] {
			261, 38, -17, 336, -7, -8, -9, 145,	369, 150, 88, 388, 144, 58
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(-1, false),
			new LayoutSpacing(7, false),
			new LayoutSpacing(7, false),
			new LayoutSpacing(3, false),
			new LayoutSpacing(25, false),
			new Integer(1),
			Attributes.browserBase,
			new FontSpec(),
			new Integer(49),
			new LayoutSpacing(25, false),
			new LayoutSpacing(100, true)
		});
		textStdStyle = new Attributes("textstd", 0, null, null, new short[] {
			261, 38, -17, 88
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new FontSpec()
		});
		menuItemFocusedStyle = new Attributes("menuitemfocused", 0, new SolidFill(new ColorSpec(8421504, false)), null, new short[] {
			88
		}, new Object[] {
			new Layout()
		});
		// Must come before mainScreen, alert and gaugeForm, which store it under key 2.
		invisibleStyle = new Attributes("invisible", 0, null, null, new short[] {
			311
		}, new Object[] {
			Attributes.browserBase
		});
		// Differs from browserLinkStyle only in the ColorSpec under -17 and in having no key 1
		// pointing to a further style.
		browserLinkFocusedStyle = new Attributes("browserlinkfoc", 0, null, null, new short[] {
			209, -10, -8, -14, -17
		}, new Object[] {
			Attributes.browserBase,
			new LayoutSpacing(1, false),
			new LayoutSpacing(1, false),
			new Integer(1),
			new ColorSpec(16711680, false)
		});
		browserInputFocusedStyle = new Attributes("browserinputfoc", 2049, null, new Shadow(1321040, 2, 10, 10), new short[] {
			-6, 209
		}, new Object[] {
			new LayoutSpacing(1, false),
			Attributes.browserBase
		});
		browserChoiceGroupPopupFocusedStyle = new Attributes("browserchoicegrouppopupfocused", 0, new SolidFill(new ColorSpec(12632256, false)), null, new short[] {
			209
		}, new Object[] {
			Attributes.browserBase
		});
		// Here, as in browserInput, menuItem, textInput and browserLink, key 1 holds a second
		// style built earlier in this method, so each such pair must keep that order.
		browserChoiceGroupPopupStyle = new Attributes("browserchoicegrouppopup", 0, new SolidFill(new ColorSpec(16777215, false)), null, new short[] {
			209, 1
		}, new Object[] {
			Attributes.browserBase,
			browserChoiceGroupPopupFocusedStyle
		});
		// Stores menuBarStyle under 117 and invisibleStyle under 2, both created above.
		mainScreenStyle = new Attributes("mainscreen", 3, new SolidFill(new ColorSpec(16777215, false)), null, new short[] {
			117, 2
		}, new Object[] {
			menuBarStyle,
			invisibleStyle
		});
		// Reuses textStdStyle under key 297, which is why textStd is built first.
		alertStyle = new Attributes("alert", 5171, new SolidFill(new ColorSpec(16777215, false)), new LineBorder(8421504, 3), new short[] {
			-6,	116, 2,	297
		}, new Object[] {
			new LayoutSpacing(10, false),
			Attributes.plainBase,
			invisibleStyle,
			textStdStyle
		});
		// Puts the static solidBackground element under key 393.
		gaugeFormStyle = new Attributes("gaugeform", 5171, new SolidFill(new ColorSpec(16777215, false)), new LineBorder(8421504, 3), new short[] {
			38,	59,	116, 393, 2, 88
		}, new Object[] {
			"url(ritts.bmf)",
			new LayoutSpacing(66, true),
			Attributes.plainBase,
			solidBackground,
			invisibleStyle,
			new FontSpec()
		});
		browserInputStyle = new Attributes("browserinput", 2049, null, new Shadow(1987926, 1, 10, 10), new short[] {
			209, -6, 1
		}, new Object[] {
			Attributes.browserBase,
			new LayoutSpacing(2, false),
			browserInputFocusedStyle
		});
		menuItemStyle = new Attributes("menuitem", 0, new SolidFill(new ColorSpec(0, false)), null, new short[] {
			88,	1
		}, new Object[] {
			new Layout(),
			menuItemFocusedStyle
		});
		textInputStyle = new Attributes("textinput", 0, inputBgSkin, new LineBorder(0, 1), new short[] {
			261, 38, -17, 336, -7, -8, -9, 145,	369, 150, 88, 388, 144, 58, 1
		}, new Object[] {
			Attributes.plainBase,
			"url(ritts.bmf)",
			new ColorSpec(0, false),
			new LayoutSpacing(-1, false),
			new LayoutSpacing(7, false),
			new LayoutSpacing(7, false),
			new LayoutSpacing(3, false),
			new LayoutSpacing(25, false),
			new Integer(1),
			Attributes.browserBase,
			new FontSpec(),
			new Integer(49),
			new LayoutSpacing(25, false),
			new LayoutSpacing(100, true),
			textInputFocusedStyle
		});
		browserLinkStyle = new Attributes("browserlink", 0, null, null, new short[] {
			209, -10, -8, -14, -17, 1
		}, new Object[] {
			Attributes.browserBase,
			new LayoutSpacing(1, false),
			new LayoutSpacing(1, false),
			new Integer(1),
			new ColorSpec(255, false),
			browserLinkFocusedStyle
		});
		// Each registered name matches the name given to its Attributes constructor and is
		// lower-case, which the lower-case retry in findStyle relies on. A style built above but
		// not put here cannot be found by name, and putting a name twice replaces the earlier
		// entry.
		stylesByName.put("busyindicator", busyIndicatorStyle);
		stylesByName.put("browsertextbolditalic", browserTextBoldItalicStyle);
		stylesByName.put("browsertextbold", browserTextBoldStyle);
		stylesByName.put("browsertextitalic", browserTextItalicStyle);
		stylesByName.put("title", titleStyle);
		stylesByName.put("browseroption", browserOptionStyle);
		stylesByName.put("leftcommand", leftCommandStyle);
		stylesByName.put("scrollbar", scrollbarStyle);
		stylesByName.put("browseroptionitem", browserOptionItemStyle);
		stylesByName.put("browser", browserStyle);
		stylesByName.put("rssdescriptionalert", rssDescriptionAlertStyle);
		stylesByName.put("logo", logoStyle);
		stylesByName.put("browsertext", browserTextStyle);
		stylesByName.put("menu", menuStyle);
		stylesByName.put("browserchoicegroupexclusive", browserChoiceGroupExclusiveStyle);
		stylesByName.put("mainscreentitle", mainScreenTitleStyle);
		stylesByName.put("browserradio", browserRadioStyle);
		stylesByName.put("default", defaultStyle);
		stylesByName.put("rightcommand", rightCommandStyle);
		stylesByName.put("browsertextcode", browserTextCodeStyle);
		stylesByName.put("browserchoicegroupmultiple", browserChoiceGroupMultipleStyle);
		stylesByName.put("browsercheckbox", browserCheckboxStyle);
		stylesByName.put("cz", czIconStyle);
		stylesByName.put("b", bIconStyle);
		stylesByName.put("r", rIconStyle);
		stylesByName.put("m", mIconStyle);
		stylesByName.put("s", sIconStyle);
		stylesByName.put("textbold", textBoldStyle);
		stylesByName.put("whitestd", whiteStdStyle);
		stylesByName.put("whitebold", whiteBoldStyle);
		stylesByName.put("star", starStyle);
		stylesByName.put("menubar", menuBarStyle);
		stylesByName.put("textinputfocused", textInputFocusedStyle);
		stylesByName.put("textstd", textStdStyle);
		stylesByName.put("menuitemfocused", menuItemFocusedStyle);
		stylesByName.put("invisible", invisibleStyle);
		stylesByName.put("browserlinkfoc", browserLinkFocusedStyle);
		stylesByName.put("browserinputfoc", browserInputFocusedStyle);
		stylesByName.put("browserchoicegrouppopupfocused", browserChoiceGroupPopupFocusedStyle);
		stylesByName.put("browserchoicegrouppopup", browserChoiceGroupPopupStyle);
		stylesByName.put("mainscreen", mainScreenStyle);
		stylesByName.put("alert", alertStyle);
		stylesByName.put("gaugeform", gaugeFormStyle);
		stylesByName.put("browserinput", browserInputStyle);
		stylesByName.put("menuitem", menuItemStyle);
		stylesByName.put("textinput", textInputStyle);
		stylesByName.put("browserlink", browserLinkStyle);
	}

	/**
	 * Returns the cached image when the cache holds the path, otherwise loads the resource at
	 * path; a freshly loaded image is not added to the cache, and Image.createImage throws
	 * IOException when the resource cannot be read.
	 */
	public static Image loadImage(String path, boolean flag) throws IOException
	{
		Image cached;
		// Short-circuit order matters: get runs only when the cache exists, and the assignment
		// inside the test keeps the found image for the return.
		if(App.imageCache != null && (cached = (Image)App.imageCache.get(path)) != null)
		{
			return cached;
		}
		else
		{
			return Image.createImage(path);
		}
	}

	// Exact name first, then the lower-case form.
	public static Attributes findStyle(String name)
	{
		Attributes style;
		// A null name throws NullPointerException here, since Hashtable rejects null keys.
		if((style = (Attributes)App.stylesByName.get(name)) == null)
		{
			// Example: "TextInput" misses the exact lookup and matches "textinput" on this retry.
			style = (Attributes)App.stylesByName.get(name.toLowerCase());
		}

		// Null when neither form is registered; callers must handle that.
		return style;
	}
}
