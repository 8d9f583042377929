/*
 * Draws a labelled button from four tile images and four colors, picking one pair by the enabled,
 * entered, key and pressed flags in the table below. Mouse and key handlers update those flags and
 * call draw() to schedule a repaint. A left-button press followed by a release while still over
 * the button fires every registered ActionListener, and so does a key press followed by its
 * release. A static field shared by all buttons records the last one pressed, so a press dragged
 * in from another button does not show this one as down.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/*
+-------------+--------------------------------------------------+
|             |                                                  |
| Normal      |  Enabled, Not entered, No key                    |
|             |                                                  |
+-------------+--------------------------------------------------+
|             |                                                  |
| Highlighted |  Enabled, (Entered or Key), Not pressed          |
|             |                                                  |
+-------------+--------------------------------------------------+
|             |                                                  |
| Down        |  Enabled, (Entered or Key), Pressed              |
|             |                                                  |
+-------------+--------------------------------------------------+
|             |                                                  |
| Disabled    |  Disabled                                        |
|             |                                                  |
+-------------+--------------------------------------------------+
*/

class ImageButton extends ImageCanvas implements CursorListener, FocusListener, MouseListener, KeyListener
{
	/**
	 * Values for m_nJustify; these set the label's x position in draw.
	 */
	public static final int LEFT = 0, RIGHT = 1, CENTER = 2;
	static final char JUSTIFY = 0xa1d4;
	static final char OKBUTTON = 0x164e;
	static final char CANCELBUTTON = 0xf230;

	public ImageButton(Layout layout, char ch)
	{
		super(layout, ch);

		m_settings = m_layout.getSettings();
		m_val = new Vector();
		m_strHelp = m_layout.getHelp();
		// Default key code, kept unless the char is OKBUTTON or CANCELBUTTON or the three-argument
		// constructor sets another.
		m_keyCode = 399;
		m_fPressed = false;
		m_fEntered = false;
		m_fKey = false;
		m_fEnabled = true;
		m_fFocus = false;
		m_fCursor = true;
		m_compParent = null;

		TextStyle textstyle = m_layout.getTextStyle();
		// Case and surrounding spaces are ignored, so " left " matches LEFT; any other value
		// leaves m_nJustify at its int default 0, which is LEFT.
		String strJustify = m_layout.getChunk().getString(JUSTIFY, "C").trim().toUpperCase();

		if (strJustify.equals("L"))
			m_nJustify = LEFT;
		else
			if (strJustify.equals("R"))
				m_nJustify = RIGHT;
			else
				if (strJustify.equals("C"))
					m_nJustify = CENTER;
				else
					if (strJustify.equals("LEFT"))
						m_nJustify = LEFT;
					else
						if (strJustify.equals("RIGHT"))
							m_nJustify = RIGHT;
						else
							if (strJustify.equals("CENTER"))
								m_nJustify = CENTER;
		m_font = textstyle.font;
		m_colorActive = textstyle.colorNormalF;
		m_colorEntered = textstyle.colorSelectedF;
		m_colorDisabled = textstyle.colorNormalB;
		m_colorPressed = textstyle.colorSelectedB;
		// Tile indexes 0 to 3 map to the active, entered, disabled and pressed looks.
		m_imageActive = m_layout.getTileImage(0);
		m_imageEntered = m_layout.getTileImage(1);
		m_imageDisabled = m_layout.getTileImage(2);
		m_imagePressed = m_layout.getTileImage(3);
		setBackground(m_imageActive.getBackground());
		// m_font must already be set, because setLabel measures the label with it.
		setLabel(m_layout.getLabel());
		addFocusListener(this);
		addMouseListener(this);
		addKeyListener(this);
		if (ch == OKBUTTON)
			m_keyCode = KeyEvent.VK_ENTER;
		if (ch == CANCELBUTTON)
			m_keyCode = KeyEvent.VK_ESCAPE;
	}

	public ImageButton(Layout layout, char ch, int keyCode)
	{
		// Runs the full setup first, then replaces whatever key code it chose, including Enter or
		// Escape.
		this(layout, ch);
		m_keyCode = keyCode;
	}

	public boolean isKeyCode(int keyCode)
	{
		if (keyCode != m_keyCode)
			return false;
		return true;
	}

	public boolean isDisabled()
	{
		if (m_fEnabled)
			return false;
		return true;
	}

	/**
	 * Stores the label's pixel width, line height and descent, which draw and getPreferredSize
	 * read, then schedules a repaint.
	 */
	public synchronized void setLabel(String str)
	{
		m_str = str;
		FontMetrics fontmetrics = Toolkit.getDefaultToolkit().getFontMetrics(m_font);

		m_dimFont = new Dimension(fontmetrics.stringWidth(m_str), fontmetrics.getHeight());
		m_nFontDescent = fontmetrics.getDescent();
		draw();
	}

	public synchronized void setEnabled(boolean flag)
	{
		m_fEnabled = flag;
		draw();
	}

	public synchronized void addActionListener(ActionListener actionlistener)
	{
		m_val.addElement(actionlistener);
	}

	public synchronized void removeActionListener(ActionListener actionlistener)
	{
		m_val.removeElement(actionlistener);
	}

	/**
	 * The chosen image and text color follow the table above; m_fFocus and m_fCursor play no part
	 * here.
	 */
	public void draw(Graphics g)
	{
		Color color;
		TileImage tileImage2Draw;
		Dimension dim = getSize();

		// Decide which image and color to draw.
		if (m_fEnabled)
		{
			if (m_fEntered || m_fKey)
				if (m_fPressed)
				{
					tileImage2Draw = m_imagePressed;
					color = m_colorPressed;
				}
				else
				{
					tileImage2Draw = m_imageEntered;
					color = m_colorEntered;
				}
			else
			{
				tileImage2Draw = m_imageActive;
				color = m_colorActive;
			}
		}
		else
		{
			tileImage2Draw = m_imageDisabled;
			color = m_colorDisabled;
		}

		// Background

		// When the tile image's bottom-right lies before its top-left
		// on an axis, the image is centered along that axis.
		Point pointTL = tileImage2Draw.getTL();
		Point pointBR = tileImage2Draw.getBR();
		Point pointPos = new Point(0, 0);
		// Example: width 100, TL.x 40, BR.x 10 gives a tile span of 30 and an x offset of (100 -
		// 30) / 2 = 35.
		if (pointBR.x < pointTL.x)
			pointPos.translate((dim.width - (pointTL.x - pointBR.x)) / 2, 0);
		if (pointBR.y < pointTL.y)
			pointPos.translate(0, (dim.height - (pointTL.y - pointBR.y)) / 2);

		tileImage2Draw.draw(g, this, dim, new Point(0, 0), pointPos);

		// Words.
		if (m_str.length() > 0)
		{
			g.setFont(m_font);
			g.setColor(color);
			int xText = 0;

			// Example: width 100 and text width 60 give x = 20 when centered, 40 when
			// right-aligned and 0 when left-aligned.
			if (m_nJustify == CENTER)
				xText = (dim.width - m_dimFont.width) / 2;
			else if (m_nJustify == RIGHT)
				xText = dim.width - m_dimFont.width;

			// Example: height 30 and font height 14 give yText 8; with descent 3 the baseline is 8
			// + 14 - 3 = 19.
			int yText = (dim.height - m_dimFont.height) / 2;
			g.drawString(m_str, xText, yText + m_dimFont.height - m_nFontDescent);
		}
	}

	public Dimension getPreferredSize()
	{
		// Adds 16 pixels of width and 8 of height around the measured label.
		return new Dimension(m_dimFont.width + 16, m_dimFont.height + 8);
	}

	/**
	 * Because this returns false, keyPressed and mousePressed skip their requestFocus branch and
	 * go straight to draw.
	 */
	public boolean isFocusTraversable()
	{
		return false;
	}

	// Events.
	///////////

	// CURSOR

	public synchronized void cursorVisible(boolean visible)
	{
		// A repeated value does nothing; a change repaints only while focused and enabled.
		if (visible == m_fCursor)
			return;

		m_fCursor = visible;
		if (m_fFocus && m_fEnabled)
			draw();
	}

	// FOCUS

	public synchronized void focusGained(FocusEvent focusevent)
	{
		if (m_fFocus)
			return;
		m_fFocus = true;
		draw();
	}

	public synchronized void focusLost(FocusEvent focusevent)
	{
		if (!m_fFocus)
			return;
		m_fFocus = false;
		// Clears the pressed flag so the button does not stay drawn down after losing focus.
		m_fPressed = false;
		draw();
	}

	// KEYBOARD

	public synchronized void keyPressed(KeyEvent keyevent)
	{
		// Any key sets both flags, even while disabled; no key code is checked here, and
		// keyReleased clears the flags without firing while disabled.
		m_fPressed = true;
		m_fKey = true;
		if (!m_fEnabled)
			return;

		if (!m_fFocus && isFocusTraversable())
		{
			requestFocus();
			return;
		}

		draw();
	}

	public synchronized void keyReleased(KeyEvent keyevent)
	{
		if (!m_fPressed)
			return;
		m_fPressed = false;
		m_fKey = false;
		if (!m_fEnabled)
			return;

		draw();

		// Unlike mouseReleased, this walks the live list, so the count is taken once before the
		// loop.
		int clistener = m_val.size();
		if (clistener == 0)
			return;

		// The label is used as the action command.
		ActionEvent actionevent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_str, keyevent.getModifiers());
		for (int i = 0; i < clistener; i++)
			((ActionListener) m_val.elementAt(i)).actionPerformed(actionevent);
	}

	public void keyTyped(KeyEvent keyevent)
	{
	}

	// MOUSE

	public void mouseClicked(MouseEvent mouseevent)
	{
	}

	public synchronized void mouseEntered(MouseEvent mouseevent)
	{
		if (m_fEntered)
			return;
		m_fEntered = true;
		// Re-entering the button that was last pressed keeps its down state, while entering any
		// other button clears it.
		if (ms_objPressed != this)
			m_fPressed = false;
		if (m_fEnabled)
			draw();

		// The quick help text is shown only while the pointer is over the button and is cleared on
		// exit.
		if (m_strHelp != null)
			BottomPanel.setQuickHelp(m_strHelp);
	}

	public synchronized void mouseExited(MouseEvent mouseevent)
	{
		if (!m_fEntered)
			return;
		m_fEntered = false;
		if (m_fEnabled)
			draw();

		if (m_strHelp != null)
			BottomPanel.setQuickHelp(null);
	}

	public synchronized void mousePressed(MouseEvent mouseevent)
	{
		// Double clicks, a press already in progress and presses with no left button are all
		// ignored.
		if (mouseevent.getClickCount() > 1)
			return;
		if (m_fPressed)
			return;
		// Only the left button counts.
		if ((mouseevent.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
			return;
		// Recorded even while disabled, so the matching release is consumed without firing.
		m_fPressed = true;
		ms_objPressed = this;
		if (!m_fEnabled)
			return;
		if (!m_fFocus && isFocusTraversable())
		{
			requestFocus();
			return;
		}
		draw();
	}

	public synchronized void mouseReleased(MouseEvent mouseevent)
	{
		if (!m_fPressed)
			return;
		if ((mouseevent.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
			return;
		m_fPressed = false;
		// A release outside the button cancels the action: the flag is cleared but no listener is
		// called.
		if (!m_fEnabled || !m_fEntered)
			return;

		draw();
		// A copy, so a listener that removes itself does not shift the others.
		Vector val = (Vector) m_val.clone();
		int i = val.size();
		if (i == 0)
			return;

		ActionEvent actionevent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_str, mouseevent.getModifiers());
		for (int j = 0; j < i; j++)
		{
			ActionListener al = (ActionListener) val.elementAt(j);
			al.actionPerformed(actionevent);
		}
	}

	Settings m_settings;
	/**
	 * Shadows ImageCanvas's field; because the initializer runs after the superclass constructor,
	 * it holds the layout that constructor resolved for this button's char.
	 */
	Layout m_layout = getNSLayout();
	int m_nJustify;
	String m_str;
	Font m_font;
	Dimension m_dimFont;
	int m_nFontDescent;
	String m_strHelp;
	boolean m_fPressed;
	boolean m_fEntered;
	boolean m_fKey;
	boolean m_fEnabled;
	boolean m_fFocus;
	boolean m_fCursor;
	Component m_compParent;

	// Images and colors.
	TileImage m_imageDisabled,
	m_imageActive,
	m_imageEntered,
	m_imagePressed;
	Color m_colorDisabled,
	m_colorActive,
	m_colorEntered,
	m_colorPressed;

	// List of listeners and static pointers for mouse.
	Vector m_val;
	int m_keyCode;
	/**
	 * Shared by every ImageButton and never cleared, so it names the last button pressed anywhere.
	 */
	static Object ms_objPressed = null;
}
