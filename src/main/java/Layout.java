import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Node in a tree of named layout chunks, holding geometry, label, style, sound and up to four
 * state images.
 */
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
	TileImage[] m_rgtile;
	SoundClip m_clip;

	Layout(Chunk chunk, Settings settings)
	{
		this.m_chunk = chunk;
		this.m_layout = null;
		this.m_strName = "";
		this.m_settings = settings;

		init();
	}

	Layout(Layout layout, String strName, Chunk chunk, Settings settings) {
		this.m_chunk = chunk;
		this.m_layout = layout;
		this.m_strName = strName;
		this.m_settings = settings;

		init();
	}

	void init()
	{
		// Labels default to "" and help defaults to null, so getLabel(String) can rely on a
		// non-null label.
		this.m_strLabel = this.m_chunk.getString(LABEL, "");
		this.m_strLabel2 = this.m_chunk.getString(LABEL2, "");
		this.m_strHelp = this.m_chunk.getString(HELP, null);
		this.m_rect = this.m_chunk.getRectangle(RECT, null);
		this.m_rectTile = this.m_chunk.getRectangle(TILE, null);
		this.m_dim = this.m_chunk.getDimension(SIZE, null);

		if (this.m_rectTile == null) {
			this.m_rectTile = new Rectangle(0, 0, 0, 0);
		}
		if (this.m_dim == null) {
			this.m_dim = new Dimension(0, 0);
		}
		// With no rectangle given, a rectangle of the given size (or 0x0) is placed at the origin.
		if (this.m_rect == null) {
			this.m_rect = new Rectangle(this.m_dim);
		}
		if (this.m_chunk.exists(COLOR)) {
			this.m_color = this.m_settings.getColor(this.m_chunk.getChunk(COLOR));
		}

		if (this.m_chunk.exists(STYLE)) {
			this.m_style = this.m_settings.getTextStyle(this.m_chunk.getChunk(STYLE));
		}

		if (this.m_chunk.exists(SOUND)) {
			this.m_clip = this.m_settings.getSoundClip(this.m_chunk.getChunk(SOUND));
		}

		// The slots hold normal, over, disabled and pressed images in that order. Loading stops at
		// the first missing image, so later states are never loaded without the earlier ones.
		this.m_rgtile = new TileImage[4];
		for (int ct = 0; ct < 4; ct++) {
			Image img = null;
			switch (ct) {
			case 0:
				if (this.m_chunk.exists(IMAGE)) {
					img = this.m_settings.getImage(this.m_chunk.getChunk(IMAGE));
				}
				break;
			case 1:
				if (this.m_chunk.exists(OVER)) {
					img = this.m_settings.getImage(this.m_chunk.getChunk(OVER));
				}
				break;
			case 2:
				if (this.m_chunk.exists(DISABLED)) {
					img = this.m_settings.getImage(this.m_chunk.getChunk(DISABLED));
				}
				break;
			case 3:
				if (this.m_chunk.exists(PRESSED)) {
					img = this.m_settings.getImage(this.m_chunk.getChunk(PRESSED));
				}
				break;
			}

			if (img == null) {
				break;
			}
			this.m_rgtile[ct] = new TileImage(this.m_dim, this.m_rectTile, img, getColor());
		}
	}

	public NetShell getNetShell()
	{
		return this.m_settings.getNetShell();
	}

	public Settings getSettings()
	{
		return this.m_settings;
	}

	public Chunk getChunk()
	{
		return this.m_chunk;
	}

	public String getLabel() {
		return this.m_strLabel;
	}

	public String getLabel2() {
		return this.m_strLabel2;
	}

	public String getHelp() {
		return this.m_strHelp;
	}

	public Rectangle getRectangle() {
		return this.m_rect;
	}

	public Rectangle getTile() {
		return this.m_rectTile;
	}

	public Dimension getSize() {
		return this.m_dim;
	}

	public TileImage getTileImage() {
		return getTileImage(0);
	}

	/**
	 * An unset color is chosen at random once and then kept, so repeated calls return the same
	 * color.
	 */
	public Color getColor() {
		if (this.m_color == null) {
			this.m_color = new Color((float)Math.random(), (float)Math.random(), (float)Math.random());
		}

		return this.m_color;
	}

	public TextStyle getTextStyle() {
		if (this.m_style == null) {
			// Fallback style: 11-point plain sans-serif.
			this.m_style = new TextStyle(new Font("sansserif", Font.PLAIN, 11), false, Color.black, Color.white, Color.white, Color.black, false, false, false, null);
		}

		return this.m_style;
	}

	public SoundClip getSoundClip() {
		if (this.m_clip == null) {
			this.m_clip = new SoundClip();
		}

		return this.m_clip;
	}

	/**
	 * The dotted path from the root, e.g. "" + "." + "a" gives ".a" under a root layout.
	 */
	public String getName() {
		if (this.m_layout == null) {
			return this.m_strName;
		}
		return this.m_layout.getName() + "." + this.m_strName;
	}

	/**
	 * "%1" is replaced with str1, or str1 is appended if "%1" is absent. For example, "Join %1
	 * now" with "X" becomes "Join X now".
	 */
	public String getLabel(String str1) {
		int i = this.m_strLabel.indexOf("%1");
		if (i < 0) {
			return this.m_strLabel + str1;
		}
		return this.m_strLabel.substring(0, i) + str1 + this.m_strLabel.substring(i + 2);
	}

	/**
	 * An out-of-range index or an empty slot falls back to slot 0, which is created on demand if
	 * it is still empty.
	 */
	public TileImage getTileImage(int i) {
		if ((i >= 4) || (i < 0) || (this.m_rgtile[i] == null)) {
			i = 0;
		}
		if (this.m_rgtile[i] == null) {
			this.m_rgtile[i] = new TileImage(this.m_dim, this.m_rectTile, null, getColor());
		}
		return this.m_rgtile[i];
	}

	/**
	 * A missing child is only logged; a Layout is still built from whatever getChunk returns. The
	 * hex code serves as the child's name.
	 */
	public Layout getNSLayout(char ch) {
		if (!this.m_chunk.exists(ch)) {
			Debug.println("*** Layout " + getName() + "." + Integer.toHexString(ch) + " not found");
		}
		return new Layout(this, Integer.toHexString(ch), this.m_chunk.getChunk(ch), this.m_settings);
	}

	public Layout getNSLayout(String str1)
	{
		// A null name returns this layout itself rather than a child.
		if (str1 == null) {
			return this;
		}
		if (!this.m_chunk.exists(str1)) {
			Debug.println("*** Layout " + getName() + "." + str1 + " not found");
		}
		return new Layout(this, str1, this.m_chunk.getChunk(str1), this.m_settings);
	}
}
