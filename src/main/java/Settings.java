/*
 * Reads a settings chunk tree from "netshell.ns" through the FileManager and turns its entries
 * into AWT colors, fonts, text styles, images and sound clips on demand, plus localized strings,
 * country names and dynamically loaded classes. The constructor splits the top-level chunk into
 * one sub-chunk per category, and the string-ID getters look an entry up in its category before
 * handing it to the chunk-based getter. Built objects are cached on their own chunk under OBJECT,
 * so later calls return the same instance. preload must run before idle has anything to do: it
 * blocks on the images marked PRELOAD, then lets idle prepare the rest one per call.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Settings {
	// top-level chunk IDs:
	static final char ICON = '\u0889';
	static final char LABEL = '\u5114';
	static final char COLOR = '\u7a73';
	static final char COUNTRY = '\u82ba';
	static final char FONT = '\uf8a7';
	static final char IMAGE = '\u231b';
	static final char SCREEN = '\u500c';
	static final char SOUND = '\u5813';
	static final char STRING = '\u2475';
	static final char STYLE = '\ue389';

	// subchars:
	static final char OBJECT = '\u3057';
	/**
	 * Key of a file name, resolved through the FileManager, in image and sound entries.
	 */
	static final char FILE = '\uc05c';
	/**
	 * Boolean in an image entry; preload waits for every such image before returning.
	 */
	static final char PRELOAD = '\ud19d';

	/**
	 * Packed 0xRRGGBB value; when it is absent, getColor picks a random color once and caches it.
	 */
	static final char COLOR_RGB = '\u7929';

	static final char FONT_SIZE = '\u1db5';
	static final char FONT_FONT = '\uc907';
	static final char FONT_BOLD = '\u5da5';
	static final char FONT_ITALIC = '\u6314';
	static final char FONT_UNDERLINE = '\ud858';

	/**
	 * Inside a style chunk this key holds a nested font chunk, while inside a font chunk the same
	 * char holds the family name; the two never meet because they are read from different chunks.
	 */
	static final char STYLE_FONT = '\uc907'; // look above
	static final char STYLE_NORMALF = '\ua09f';
	static final char STYLE_NORMALB = '\ua09b';
	static final char STYLE_HIGHLIGHTF = '\u3efa';
	static final char STYLE_HIGHLIGHTB = '\u3ef6';
	static final char STYLE_INPUT = '\ucb26';
	static final char STYLE_SELECT = '\u7e2c';
	static final char STYLE_CLICK = '\u9bec';
	static final char STYLE_SOUND = '\ucf13';

	NetShell m_netshell;
	FileManager m_fm;
	Hashtable m_hc; // cache of loaded classes by name

	Layout m_layout;

	Chunk m_chunk;
	Chunk m_chunkColor;
	Chunk m_chunkCountry;
	Chunk m_chunkFont;
	Chunk m_chunkImage;
	Chunk m_chunkScreen;
	Chunk m_chunkSound;
	Chunk m_chunkStyle;
	Chunk m_chunkString;

	/**
	 * Stays null until preload runs, so idle does nothing before then.
	 */
	Enumeration m_enumImage;
	/**
	 * Earliest time at which idle may start preparing images.
	 */
	long m_timePrepare;

	Settings(NetShell netshell, FileManager fm) {
		m_netshell = netshell;
		m_fm = fm;

		m_chunk = new Chunk();
		// Without a FileManager no settings file is read, and the category chunks below are taken
		// from the freshly constructed chunk.
		if (fm != null) {
			long timeBegin = System.currentTimeMillis();

			InputStream isSettings = m_fm.getInputStream("netshell.ns");

			m_chunk.read(isSettings);

			long timeEnd = System.currentTimeMillis();
			Debug.println("" + (timeEnd - timeBegin) + "ms");
		}

		// The category chunks can only be extracted after read has filled m_chunk.
		m_chunkColor = m_chunk.getChunk(COLOR);
		m_chunkCountry = m_chunk.getChunk(COUNTRY);
		m_chunkFont = m_chunk.getChunk(FONT);
		m_chunkImage = m_chunk.getChunk(IMAGE);
		m_chunkScreen = m_chunk.getChunk(SCREEN);
		m_chunkSound = m_chunk.getChunk(SOUND);
		m_chunkStyle = m_chunk.getChunk(STYLE);
		m_chunkString = m_chunk.getChunk(STRING);

		// m_hc is assigned only after this call, so it is still null while the Layout constructor
		// runs.
		m_layout = new Layout(m_chunkScreen, this);

		m_hc = new Hashtable();
	}

	/*
	 * build list of images to preload and set enum for preloading
	 */
	void preload() {
		Vector v = new Vector();
		// getImage already calls prepareImage, so every preload image starts loading in this pass,
		// before the wait loop below.
		for (Enumeration e = m_chunkImage.getIDs(); e.hasMoreElements();) {
			char id = ((java.lang.Character) e.nextElement()).charValue();
			Chunk chunk = m_chunkImage.getChunk(id);
			if (chunk.getBoolean(PRELOAD, false)) {
				Image image = getImage(chunk);
				if (image != null) {
					v.addElement(image);
				}
			}
		}
		// Each image is polled once a second until it is fully prepared or checkImage reports
		// ERROR or ABORT.
		for (int i = 0; i < v.size(); i++) {
			Image image = (Image) v.elementAt(i);
			// An image that fails to load never completes and is not waited for.
			while (!m_netshell.prepareImage(image, m_netshell)
					&& (m_netshell.checkImage(image, m_netshell) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		// idle holds off background preparation for five seconds after the preloads finish.
		m_timePrepare = System.currentTimeMillis() + 5000;
		// This enumerates all image IDs, including the preloaded ones, which getImage then returns
		// from the cache.
		m_enumImage = m_chunkImage.getIDs();
	}

	/*
	 * attempt to preload another image, one per call
	 */
	void idle() {
		if (m_enumImage != null && m_enumImage.hasMoreElements()) {
			// Returning here leaves the enumeration untouched, so the same image is tried on a
			// later call.
			if (System.currentTimeMillis() < m_timePrepare) {
				return;
			}
			char id = ((java.lang.Character) m_enumImage.nextElement())
					.charValue();
			Chunk chunk = m_chunkImage.getChunk(id);
			Image image = getImage(chunk);
			// The ID is already consumed, so an entry with no file or a failed load is skipped for
			// good.
			if (image == null) {
				return;
			}
			m_netshell.prepareImage(image, m_netshell);
		}
	}

	public NetShell getNetShell() {
		return m_netshell;
	}

	public FileManager getFileManager() {
		return m_fm;
	}

	public Layout getNSLayout() {
		return m_layout;
	}

	public Chunk getChunk() {
		return m_chunk;
	}

	public String getLabel() {
		return m_chunk.getString(LABEL, "");
	}

	public Color getColor(Chunk chunk) {
		Object obj = chunk.getObject(OBJECT, null);
		// Built only when no OBJECT entry exists yet; the setObject below makes later calls return
		// this same instance.
		if (obj == null && !chunk.exists(OBJECT)) {
			// The random fallback ranges from 0 to 16777215 and stays fixed after the first call
			// because it is cached.
			int rgb = chunk.getInt(COLOR_RGB, (int) (Math.random() * 16777216));
			obj = new Color(rgb);
			chunk.setObject(OBJECT, obj);
		}
		return (Color) obj;
	}

	public Font getFont(Chunk chunk) {
		Object obj = chunk.getObject(OBJECT, null);
		if (obj == null && !chunk.exists(OBJECT)) {
			int size = chunk.getInt(FONT_SIZE, 11);
			String font = chunk.getString(FONT_FONT, "sansserif");
			boolean bBold = chunk.getBoolean(FONT_BOLD, false);
			boolean bItalic = chunk.getBoolean(FONT_ITALIC, false);
			// Font.PLAIN is 0, so the flags simply OR together: bold and italic give BOLD|ITALIC,
			// which is 3.
			int style = Font.PLAIN | (bBold ? Font.BOLD : 0)
					| (bItalic ? Font.ITALIC : 0);
			obj = new Font(font, style, size);
			chunk.setObject(OBJECT, obj);
		}
		return (Font) obj;
	}

	public TextStyle getTextStyle(Chunk chunk) {
		Object obj = chunk.getObject(OBJECT, null);
		if (obj == null && !chunk.exists(OBJECT)) {
			Chunk chunkFont = chunk.getChunk(STYLE_FONT);
			Font font = getFont(chunkFont);
			Color colorNormalFore = getColor(chunk.getChunk(STYLE_NORMALF));
			Color colorNormalBack = getColor(chunk.getChunk(STYLE_NORMALB));
			Color colorHighlightFore = getColor(chunk
					.getChunk(STYLE_HIGHLIGHTF));
			Color colorHighlightBack = getColor(chunk
					.getChunk(STYLE_HIGHLIGHTB));
			boolean bInput = chunk.getBoolean(STYLE_INPUT, false);
			boolean bSelect = chunk.getBoolean(STYLE_SELECT, false);
			boolean bClick = chunk.getBoolean(STYLE_CLICK, false);
			// Underline is read from the font sub-chunk but passed separately, since an AWT Font
			// style has no underline bit.
			boolean bUnderline = chunkFont.getBoolean(FONT_UNDERLINE, false);
			SoundClip clip = getSoundClip(chunk.getChunk(STYLE_SOUND));
			obj = new TextStyle(font, bUnderline, colorNormalFore,
					colorNormalBack, colorHighlightFore, colorHighlightBack,
					bInput, bSelect, bClick, clip);
			chunk.setObject(OBJECT, obj);
		}
		return (TextStyle) obj;
	}

	public Image getImage(Chunk chunk) {
		Object obj = chunk.getObject(OBJECT, null);
		// Null results are not cached, so a missing file or a failed decode is retried on every
		// call.
		if (obj == null && !chunk.exists(OBJECT)) {
			String filename = chunk.getString(FILE, null);
			if (filename == null) {
				return null;
			}
			byte[] rgByte = m_fm.getBytes(filename);
			if (rgByte == null) {
				return null;
			}
			try {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				obj = toolkit.createImage(rgByte);
			} catch (Exception e) {
			}
			if (obj == null) {
				return null;
			}
			chunk.setObject(OBJECT, obj);
			// Starts loading the image right away instead of waiting for its first paint.
			m_netshell.prepareImage((Image) obj, m_netshell);
		}
		return (Image) obj;
	}

	public SoundClip getSoundClip(Chunk chunk) {
		Object obj = chunk.getObject(OBJECT, null);
		if (obj == null && !chunk.exists(OBJECT)) {
			String filename = chunk.getString(FILE, null);
			InputStream is = null;
			if (filename != null) {
				is = m_fm.getInputStream(filename);
			}
			// A missing file name or stream still yields an empty SoundClip, and it is cached, so
			// getSoundClip never returns null.
			if (is == null) {
				obj = new SoundClip();
			} else {
				obj = new SoundClip(is);
			}
			chunk.setObject(OBJECT, obj);
		}
		return (SoundClip) obj;
	}

	/**
	 * Replaces only the first occurrence of %1, %2 and %3, in that order, searching the already
	 * substituted text. A null substitute or a missing marker stops all later steps, e.g. "%1 of
	 * %2" with "3", "5" gives "3 of 5", while "%2" alone with "3", "5" is returned unchanged.
	 */
	protected String returnString(String strReturn, String strSubstitute0,
			String strSubstitute1, String strSubstitute2) {
		if (strSubstitute0 == null) {
			return strReturn;
		}
		int pos = strReturn.indexOf("%1");
		if (pos < 0) {
			return strReturn;
		}
		strReturn = strReturn.substring(0, pos) + strSubstitute0
				+ strReturn.substring(pos + 2);
		if (strSubstitute1 == null) {
			return strReturn;
		}
		pos = strReturn.indexOf("%2");
		if (pos < 0) {
			return strReturn;
		}
		strReturn = strReturn.substring(0, pos) + strSubstitute1
				+ strReturn.substring(pos + 2);
		if (strSubstitute2 == null) {
			return strReturn;
		}
		pos = strReturn.indexOf("%3");
		if (pos < 0) {
			return strReturn;
		}
		strReturn = strReturn.substring(0, pos) + strSubstitute2
				+ strReturn.substring(pos + 2);
		return strReturn;
	}

	public String getString(String strID, String strSubstitute0,
			String strSubstitute1, String strSubstitute2) {
		// A missing ID shows up visibly in the text, e.g. ID "Hello" yields "<UNDONEHello>".
		String strReturn = m_chunkString.getString(strID, "<UNDONE" + strID
				+ ">");
		return returnString(strReturn, strSubstitute0, strSubstitute1,
				strSubstitute2);
	}

	public String getString(char chID, String strSubstitute0,
			String strSubstitute1, String strSubstitute2) {
		String strReturn = m_chunkString.getString(chID, "<UNDONE>");
		return returnString(strReturn, strSubstitute0, strSubstitute1,
				strSubstitute2);
	}

	public String getString(char chID, String strSubstitute0,
			String strSubstitute1) {
		return getString(chID, strSubstitute0, strSubstitute1, null);
	}

	public String getString(String strID, String strSubstitute0,
			String strSubstitute1) {
		return getString(strID, strSubstitute0, strSubstitute1, null);
	}

	/**
	 * Error 5 looks up key "Error5"; a missing or empty entry gives "ANet err=5".
	 */
	public String getErrorString(int err) {
		String str = m_chunkString.getString("Error" + err, null);
		if (str == null || str.length() < 1) {
			str = "ANet err=" + err;
		}
		return str;
	}

	public Color getColor(String strID) {
		return getColor(m_chunkColor.getChunk(strID));
	}

	public Font getFont(String strID) {
		return getFont(m_chunkFont.getChunk(strID));
	}

	public TextStyle getTextStyle(String strID) {
		return getTextStyle(m_chunkStyle.getChunk(strID));
	}

	public Image getImage(String strID) {
		return getImage(m_chunkImage.getChunk(strID));
	}

	public SoundClip getSoundClip(String strID) {
		return getSoundClip(m_chunkSound.getChunk(strID));
	}

	/**
	 * Countries are grouped by first character: "FR" is looked up under key "FR" inside the
	 * sub-chunk "F".
	 */
	public String getCountry(String strID) {
		if (strID == null || strID.length() == 0) {
			return null;
		}
		String strCH = strID.substring(0, 1);
		Chunk chunk = m_chunkCountry.getChunk(strCH);
		return chunk.getString(strID, null);
	}

	public Class getClass(String strName) {
		// prefer a session-type specific variant named <name>_<type>; the cache is per type
		Type type = m_netshell.getType_2();
		String strKey = type == null ? strName : strName + "_" + type.getSessionType();
		Class c = (Class) m_hc.get(strKey);
		if (c != null) {
			return c;
		}

		if (type != null) {
			String strType = Integer.toString(type.getSessionType());
			if (strType != null) {
				try {
					// Loads the typed variant first, e.g. "Foo_2"; the plain-name fallback at 374
					// is still cached under the typed key.
					c = Class.forName(strName + "_" + strType);
					Debug.println("Loaded " + strName + "_" + strType + " !!!");
				} catch (ClassNotFoundException err) {
				}
			}
		}

		if (c == null) {
			try {
				c = Class.forName(strName);
			} catch (ClassNotFoundException err) {
			}
		}

		// Failures are not cached, so every later call retries Class.forName.
		if (c == null) {
			Debug.println("*** Class " + strName + " not found!");
			return null;
		}

		m_hc.put(strKey, c);
		return c;
	}
}
