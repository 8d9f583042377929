/*
 * Tree of layout nodes, each read from one Chunk plus the shared Settings. The root has an empty
 * name, and a child is built on demand by getNSLayout from a sub-chunk. Each node gets its full
 * name from the dotted names of its ancestors. init fills in labels, bounds, tile size, color,
 * text style, sound and up to four tile images. The getters put in defaults where the chunk gives
 * none. Built values are cached and handed out by reference, so callers that change a returned
 * Rectangle change the node.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;

public class Layout
{
	static final char LABEL = '\u5114';
	static final char LABEL2 = '\u04ae';
	static final char HELP = '\uf059';
	static final char RECT = '\ufba0';
	static final char TILE = '\u3776';
	static final char SIZE = '\u1db5';
	static final char COLOR = '\uf173';
	static final char STYLE = '\u5a89';
	static final char IMAGE = '\u9a1b';
	static final char OVER = '\uc35c';
	static final char DISABLED = '\uc39c';
	static final char PRESSED = '\u931a';
	static final char SOUND = '\ucf13';
	Chunk m_chunk;
	/**
	 * Parent node; null only for the root, and it ends the recursion in getName.
	 */
	Layout m_layout;
	String m_strName;
	Settings m_settings;
	String m_strLabel;
	String m_strLabel2;
	String m_strHelp;
	Rectangle m_rect;
	Rectangle m_rectTile;
	Dimension m_dim;
	Color m_color;
	TextStyle m_style;
	/**
	 * Slots 0 to 3 hold the image, over, disabled and pressed tiles.
	 */
	TileImage[] m_rgtile;
	SoundClip m_clip;

	Layout(Chunk chunk, Settings settings)
	{
		m_chunk = chunk;
		m_layout = null;
		m_strName = "";
		m_settings = settings;

		init();
	}

	Layout(Layout layout, String strName, Chunk chunk, Settings settings) {
		m_chunk = chunk;
		m_layout = layout;
		m_strName = strName;
		m_settings = settings;

		init();
	}

	void init()
	{
		m_strLabel = m_chunk.getString(LABEL, "");
		m_strLabel2 = m_chunk.getString(LABEL2, "");
		m_strHelp = m_chunk.getString(HELP, null);
		m_rect = m_chunk.getRectangle(RECT, null);
		m_rectTile = m_chunk.getRectangle(TILE, null);
		m_dim = m_chunk.getDimension(SIZE, null);

		// Missing tile and size entries become zero-sized, so later code never sees null.
		if (m_rectTile == null) {
			m_rectTile = new Rectangle(0, 0, 0, 0);
		}
		if (m_dim == null) {
			m_dim = new Dimension(0, 0);
		}
		if (m_rect == null) {
			// With no rectangle given, the bounds default to the size placed at 0,0.
			m_rect = new Rectangle(m_dim);
		}
		if (m_chunk.exists(COLOR)) {
			m_color = m_settings.getColor(m_chunk.getChunk(COLOR));
		}

		if (m_chunk.exists(STYLE)) {
			m_style = m_settings.getTextStyle(m_chunk.getChunk(STYLE));
		}

		if (m_chunk.exists(SOUND)) {
			m_clip = m_settings.getSoundClip(m_chunk.getChunk(SOUND));
		}

		m_rgtile = new TileImage[4];
		for (int itile = 0; itile < 4; itile++) {
			Image img = null;
			switch (itile) {
			case 0:
				if (m_chunk.exists(IMAGE)) {
					img = m_settings.getImage(m_chunk.getChunk(IMAGE));
				}
				break;
			case 1:
				if (m_chunk.exists(OVER)) {
					img = m_settings.getImage(m_chunk.getChunk(OVER));
				}
				break;
			case 2:
				if (m_chunk.exists(DISABLED)) {
					img = m_settings.getImage(m_chunk.getChunk(DISABLED));
				}
				break;
			case 3:
				if (m_chunk.exists(PRESSED)) {
					img = m_settings.getImage(m_chunk.getChunk(PRESSED));
				}
				break;
			}

			// Loading stops at the first missing image, so for example a chunk with IMAGE and
			// PRESSED but no OVER fills only slot 0.
			if (img == null) {
				break;
			}
			// getColor is called here, so any node with an image fixes its color at load time, a
			// random one if the chunk has none.
			m_rgtile[itile] = new TileImage(m_dim, m_rectTile, img, getColor());
		}
	}

	public NetShell getNetShell()
	{
		return m_settings.getNetShell();
	}

	public Settings getSettings()
	{
		return m_settings;
	}

	public Chunk getChunk()
	{
		return m_chunk;
	}

	public String getLabel() {
		return m_strLabel;
	}

	public String getLabel2() {
		return m_strLabel2;
	}

	public String getHelp() {
		return m_strHelp;
	}

	public Rectangle getRectangle() {
		return m_rect;
	}

	public Rectangle getTile() {
		return m_rectTile;
	}

	public Dimension getSize() {
		return m_dim;
	}

	public TileImage getTileImage() {
		return getTileImage(0);
	}

	public Color getColor() {
		// The random color is made once and then kept, so repeated calls agree.
		if (m_color == null) {
			m_color = new Color((float)Math.random(), (float)Math.random(), (float)Math.random());
		}

		return m_color;
	}

	public TextStyle getTextStyle() {
		if (m_style == null) {
			// Default style when the chunk names none: plain 11-point sansserif with black and
			// white colors.
			m_style = new TextStyle(new Font("sansserif", Font.PLAIN, 11), false, Color.black, Color.white, Color.white, Color.black, false, false, false, null);
		}

		return m_style;
	}

	public SoundClip getSoundClip() {
		if (m_clip == null) {
			m_clip = new SoundClip();
		}

		return m_clip;
	}

	public String getName() {
		// The root's empty name makes child names start with a dot; for example a child "a" of the
		// root is ".a", and its child "b" is ".a.b".
		if (m_layout == null) {
			return m_strName;
		}
		return m_layout.getName() + "." + m_strName;
	}

	/**
	 * "%1" is replaced with str, or str is appended if "%1" is absent. For example, "Join %1
	 * now" with "X" becomes "Join X now".
	 */
	public String getLabel(String str) {
		int i = m_strLabel.indexOf("%1");
		if (i < 0) {
			return m_strLabel + str;
		}
		return m_strLabel.substring(0, i) + str + m_strLabel.substring(i + 2);
	}

	public TileImage getTileImage(int i) {
		// An out-of-range index or an empty slot falls back to slot 0, so getTileImage(7) returns
		// the main tile.
		if ((i >= 4) || (i < 0) || (m_rgtile[i] == null)) {
			i = 0;
		}
		if (m_rgtile[i] == null) {
			// Slot 0 is filled lazily with an imageless tile in the node's color, so this method
			// never returns null.
			m_rgtile[i] = new TileImage(m_dim, m_rectTile, null, getColor());
		}
		return m_rgtile[i];
	}

	public Layout getNSLayout(char ch) {
		if (!m_chunk.exists(ch)) {
			// A missing key is only logged; a child node is still built from whatever getChunk
			// returns.
			Debug.println("*** Layout " + getName() + "." + Integer.toHexString(ch) + " not found");
		}
		// The child is named by the hex digits of ch, which is how it appears in getName and the
		// log.
		return new Layout(this, Integer.toHexString(ch), m_chunk.getChunk(ch), m_settings);
	}

	public Layout getNSLayout(String str)
	{
		if (str == null) {
			// A null name returns this node itself instead of a child.
			return this;
		}
		if (!m_chunk.exists(str)) {
			Debug.println("*** Layout " + getName() + "." + str + " not found");
		}
		return new Layout(this, str, m_chunk.getChunk(str), m_settings);
	}
}
