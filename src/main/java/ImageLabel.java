/*
 * Resolves a child layout by character, builds its display text from the layout label, and
 * measures that text once with the text style's font metrics. It paints the text directly into a
 * container's graphics context, centred vertically in its bounds and aligned left, right or
 * centre. Label changes are shown by asking the container set through setParent to repaint the
 * label's area.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

//////////////////////////////////////////////////////////////////////////
// ImageLabel
//
//	Component optimized for use within tile-aware dialogs
//
public class ImageLabel extends Component
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;

	///////////////////////////////////////////////////////
	// Chunk references
	//
	static final char JUSTIFY =		'\ua1d4';

	Layout m_layout;

	TextStyle m_style;
	int m_nJustify;
	String m_str;				// display string
	Dimension m_dim;
	FontMetrics m_fm;
	Container m_contParent;		// repainted when the label changes

	/////////////////////////////////////////////////
	// Character lookup construction
	//
	public ImageLabel(Layout layout, char chLabel)
	{
		m_layout = layout.getNSLayout(chLabel);
		init(m_layout.getLabel());
	}

	// "%1" in the layout label is replaced by strLabel, otherwise it is appended
	public ImageLabel(Layout layout, char chLabel, String strLabel)
	{
		m_layout = layout.getNSLayout(chLabel);
		m_str = m_layout.getLabel();
		// For example, the label "Score: %1 pts" with "7" gives "Score: 7 pts", and the label
		// "Score: " gives "Score: 7".
		int ichLabel = m_str.indexOf("%1");
		if (ichLabel < 0)		
			init(m_str + strLabel);
		else
			init(m_str.substring(0, ichLabel) + strLabel + m_str.substring(ichLabel + 2));
	}

	void init(String strLabel)
	{
		m_style = m_layout.getTextStyle();
		m_str = strLabel;
		// Trimming and upper-casing let values such as " right" match; any other value leaves
		// m_nJustify at 0, which is LEFT.
		String strJustify = m_layout.getChunk().getString(JUSTIFY, "L").trim().toUpperCase();
		if (strJustify.equals("L")) m_nJustify = LEFT;
		else if (strJustify.equals("R")) m_nJustify = RIGHT;
		else if (strJustify.equals("C")) m_nJustify = CENTER;
		else if (strJustify.equals("LEFT")) m_nJustify = LEFT;
		else if (strJustify.equals("RIGHT")) m_nJustify = RIGHT;
		else if (strJustify.equals("CENTER")) m_nJustify = CENTER;
		m_fm = m_style.getFontMetrics();
		// paint uses this cached size for alignment and baseline, so it must be set before any
		// paint.
		m_dim = new Dimension(m_fm.stringWidth(m_str), m_fm.getHeight());
		setBackground(Color.red);
	}

	public void setLabel(String strLabel)
	{
		m_str = strLabel;
		// Only the width is recomputed, because the font metrics and so the line height stay the
		// same.
		m_dim.width = m_fm.stringWidth(m_str);

		// repaint the label's area through the parent container
		if (m_contParent != null)
			{
			Rectangle rect = getBounds();
			m_contParent.repaint(rect.x, rect.y, rect.width, rect.height);
			}
	}

	public void setParent(Container contParent)
	{
		m_contParent = contParent;
	}

	public void paint(Graphics g)
	{
		Rectangle rect = getBounds();

		// position label
		int nLeft = 0;
		// The text block is centred and the baseline sits one descent above its bottom, so with
		// height 20, text height 14 and descent 3 this gives 3 + 14 - 3 = 14.
		int nBottom = (rect.height - m_dim.height) / 2 + m_dim.height - m_fm.getDescent();
		if (m_nJustify == RIGHT)
			nLeft = rect.width - m_dim.width;
		else if (m_nJustify == CENTER)
			nLeft = (rect.width - m_dim.width) / 2;

		// paint label
		g.setFont(m_style.font);
		g.setColor(m_style.colorNormalF);
		// The bounds offset is added because g belongs to the container, not to this label.
		g.drawString(m_str, rect.x + nLeft, rect.y + nBottom);
	}
}
