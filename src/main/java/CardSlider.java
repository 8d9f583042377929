/*
 * Draws a vertical list of card labels over the panel background and lets the mouse hover, press
 * or drag to pick a card. setCards copies the cards into an array and redraws. Drawing centres the
 * rows vertically and stores the top offset in m_pt.y, which getICardFromPoint later uses to turn
 * a mouse y back into a row index. The mouse handlers lock the CardPanel, update the hover index
 * through setHighlightedCard and, on press or drag, ask the panel to show the chosen card. Row
 * height comes from the item tile image.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class CardSlider extends ImageCanvas implements MouseListener, MouseMotionListener
{
	static final char ITEM = 0x4f63;

	public CardSlider(Layout layout, char id, CardPanel panel)
	{
		super(layout, id);
		m_panel = panel;

		m_layoutItem = m_layout.getNSLayout(ITEM);
		m_rgcard = null;
		m_icardHighlight = -1;
	
		m_tile = m_layoutItem.getTileImage();
		m_style = m_layoutItem.getTextStyle();
		m_clip = m_layoutItem.getSoundClip();
		m_font = m_style.font;
		m_fm = m_style.getFontMetrics();
		// The style's four colours are reused as text colours: normal foreground for enabled
		// cards, normal background for disabled ones, selected foreground for the hovered card and
		// selected background for the panel's selected card.
		m_colorActive = m_style.colorNormalF;
		m_colorDisabled = m_style.colorNormalB;
		m_colorEntered = m_style.colorSelectedF;
		m_colorSelected = m_style.colorSelectedB;
		// The tile's size sets the height of each row, both for drawing and for hit testing.
		m_dimCard = m_tile.getSize();
		m_pt = new Point(0, 0);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setCards(Vector vec)
	{
		Card[] rgcard;	// our copy of these cards

		rgcard = new Card[vec.size()];
		// Copying into an array means later changes to the caller's Vector do not change what is
		// drawn or hit-tested.
		vec.copyInto(rgcard);
		m_rgcard = rgcard;
		draw();
	}

	/**
	 * Updates quick help and redraws only when the index changes; any index outside the current
	 * cards, including -1, clears the highlight and the quick help.
	 */
	void setHighlightedCard(int icard)
	{
		if (icard != m_icardHighlight)
		{
			int ccard;

			ccard = m_rgcard == null ? 0 : m_rgcard.length;
			if (icard >= 0 && icard < ccard)
			{
				m_icardHighlight = icard;
				BottomPanel.setQuickHelp(m_rgcard[m_icardHighlight].getQuickHelp());
			}
			else
			{
				m_icardHighlight = -1;
				BottomPanel.setQuickHelp(null);
			}
			draw();
		}
	}

	public void draw(Graphics g)
	{
		Card[] rgcard;	// our copy of these cards
		Card card;
		int ccard;		// number of cards in list
		int icard;		// index of card
		int icardVis;	// index of visible card
		int icardSel;	// index of selected card
		Dimension dim;	// area to draw in
		Point pt;		// position to draw card at
		String str;		// name to draw with card
		int x;
		int y;

		rgcard = m_rgcard;
		ccard = rgcard == null ? 0 : rgcard.length;
		icardVis = m_panel.getICardSelect();
		icardSel = m_panel.getICardSelect();

		// center cards in canvas
		dim = getSize();
		// Space for one extra row is reserved before centring, e.g. 3 cards of height 20 in a
		// 100-pixel canvas give (100 - 4*20)/2 = 10; a list taller than the canvas gives a
		// negative offset.
		m_pt.y = (dim.height - ((ccard + 1) * m_dimCard.height)) / 2;

		// draw background
		m_panel.drawBackground(g, this);

		// draw select highlight
		if (icardSel >= 0)
		{
			// The offset is the negated top of the selected row, e.g. row 2 with m_pt.y 10 and row
			// height 20 gives (0, -50).
			pt = new Point(-m_pt.x, -(m_pt.y + (icardSel * m_dimCard.height)));
			m_tile.draw(g, this, dim, pt);
		}

		// draw text
		g.setFont(m_font);
		for (icard = 0; icard < ccard; icard++)
		{
			card = rgcard[icard];
			// Colour priority is disabled, then hovered, then selected, so a disabled card never
			// shows the hover colour.
			if (!card.isEnabled())
				g.setColor(m_colorDisabled);
			else if (icard == m_icardHighlight)
				g.setColor(m_colorEntered);
			else if (icard == icardSel)
				g.setColor(m_colorSelected);
			else
				g.setColor(m_colorActive);

			// center text
			str = card.getLabel().trim();
			// Text wider than the canvas gets a negative x and is clipped equally on both sides.
			x = (dim.width - m_fm.stringWidth(str)) / 2;
			// Baseline is the row top plus half the font height minus the descent, plus half a
			// row, e.g. row 1, height 20, font height 14, descent 3: 20 + 7 - 3 + 10 = 34.
			y = (icard * m_dimCard.height) + (m_fm.getHeight() / 2) - m_fm.getDescent();
			y += m_dimCard.height / 2; // center all line entries

			g.drawString(str, m_pt.x + x, m_pt.y + y);
		}	
	}

	// MouseListener

	public void mousePressed(MouseEvent e)
	{
		synchronized (m_panel)
		{
			// bring up card that was clicked on
			int icard;

			// A press plays the sound and shows the card only on a valid row; the hover highlight
			// is left to the motion handlers.
			icard = getICardFromPoint(e.getPoint());
			if (icard >= 0)
			{
				if (m_clip != null)
					m_clip.play();
				m_panel.setVisibleCard(icard);
			}
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}
	
	// MouseMotionListener

	public void mouseDragged(MouseEvent e)
	{
		synchronized (m_panel)
		{
			// highlight the card under the mouse and bring it up
			int icard;

			icard = getICardFromPoint(e.getPoint());
			setHighlightedCard(icard);
			// The index goes to the panel unchecked, so -1 is passed when the pointer is dragged
			// off the rows.
			m_panel.setVisibleCard(icard);
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		synchronized (m_panel)
		{
			setHighlightedCard(getICardFromPoint(e.getPoint()));
		}
	}

	public void mouseEntered(MouseEvent e)
	{
		synchronized (m_panel)
		{
			setHighlightedCard(getICardFromPoint(e.getPoint()));
		}
	}

	public void mouseExited(MouseEvent e)
	{
		synchronized (m_panel)
		{
			// Leaving the canvas clears both the highlight and the quick help.
			setHighlightedCard(-1);
		}
	}

	/**
	 * Uses only the y coordinate, measured from the top offset set by the last draw, e.g. m_pt.y
	 * 10, row height 20 and pt.y 55 give 45/20 = 2; points above the first row or past the last
	 * card give -1.
	 */
	int getICardFromPoint(Point pt)
	{
		int y;
		int icard;

		y = pt.y - m_pt.y;
		if (y < 0)
			return -1;

		icard = y / m_dimCard.height;
		return icard < (m_rgcard == null ? 0 : m_rgcard.length) ? icard : -1;
	}

	// Helper data

	Layout m_layout = getNSLayout();
	Layout m_layoutItem;
	Settings m_settings = m_layout.getSettings();
	CardPanel m_panel;
	Card[] m_rgcard;
	/**
	 * -1 means no card is under the mouse.
	 */
	int m_icardHighlight;
	Font m_font;
	FontMetrics m_fm;
	TileImage m_tile;
	Dimension m_dimCard;
	/**
	 * Only y is ever assigned, so x stays 0.
	 */
	Point m_pt;
	Color m_colorDisabled;
	Color m_colorEntered;
	Color m_colorSelected;
	Color m_colorActive;
	SoundClip m_clip;
	TextStyle m_style;
}
