/*
 * Double-buffered canvas base: subclasses implement draw(Graphics), and paint copies an offscreen
 * image built by prepareImage onto the screen. draw() only marks the buffer stale and asks for a
 * repaint, while drawNow paints at once. The next paint then redraws the same-sized image, or
 * creates a new one when the size changed. Paints that arrive while one is running are queued in
 * m_vg and drained by the running paint loop.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public abstract class ImageCanvas extends Canvas
{
	public abstract void draw(Graphics g);

	public final void draw()
	{
		// Mark the buffer as stale.
		m_fValid = false;

		// Call the subclass draw later
		repaint();
	}

	public final void drawNow()
	{
		// Mark the buffer as stale.
		m_fValid = false;

		// Call the subclass draw now
		if (isVisible() && isShowing())
		{
			Graphics g = getGraphics();

			paint(g);
			g.dispose();
		}
	}

	/**
	 * Repaints without marking the buffer stale, so the existing image is copied again; moves,
	 * resizes and shows call it.
	 */
	public final void commit()
	{
		if (isVisible() && isShowing())
			repaint();
	}

	public Layout getNSLayout()
	{
		return m_layout;
	}

	public ImageCanvas(Layout layout, char ch)
	{
		m_layout = layout.getNSLayout(ch);
		m_fValid = false;
		m_image = null;
		m_dim = new Dimension(0, 0);
		m_vg = new Vector();
		m_strHelp = m_layout.getHelp();
		m_clipSound = m_layout.getSoundClip();
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		addComponentListener(new ComponentListener()
		{
			public void componentHidden(ComponentEvent componentEvent)
			{
			}

			public void componentMoved(ComponentEvent componentEvent)
			{
				commit();
			}

			public void componentResized(ComponentEvent componentEvent)
			{
				commit();
			}

			public void componentShown(ComponentEvent componentEvent)
			{
				commit();
			}

		});
		// The help and sound listener is registered only when the layout supplies one of them.
		if (m_strHelp != null || m_clipSound != null)
			addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent evt)
			{
			}

			public void mouseReleased(MouseEvent evt)
			{
			}

			public void mousePressed(MouseEvent evt)
			{
				if (m_clipSound != null)
					m_clipSound.play();
			}

			public void mouseEntered(MouseEvent evt)
			{
				if (m_strHelp != null)
				{
					if (m_fEntered)
						return;
					m_fEntered = true;
					BottomPanel.setQuickHelp(m_strHelp);
				}
			}

			public void mouseExited(MouseEvent evt)
			{
				if (m_strHelp != null)
				{
					if (!m_fEntered)
						return;
					m_fEntered = false;
					BottomPanel.setQuickHelp(null);
				}
			}

		});
	}

	public void paint(Graphics g)
	{
		if (g == null || !isShowing())
			return;

		Graphics gOrig = g;
		synchronized (this)
		{
			// A paint already running will take this queued copy from m_vg and paint it in its own
			// loop.
			if (m_vg.size() > 0)
			{
				m_vg.addElement(g.create());
				Debug.println("!!! Dual paints! (ImageCanvas)");
				return;
			}
			m_vg.addElement(g);
		}

		Image img;
		while (true)
		{
			if (!isValid())
				validate();
			prepareImage();
			if ((img = m_image) != null)
				g.drawImage(img, 0, 0, this);
			else
			{
				Dimension dim = getSize();
				g.setColor(getBackground());
				// Reached when the size is zero or less and no image exists; only an outline is
				// drawn.
				g.drawRect(0, 0, dim.width, dim.height);
			}

			synchronized (this)
			{
				m_vg.removeElement(g);
				// Queued copies are disposed here; the Graphics passed in by the caller is not.
				if (g != gOrig)
					g.dispose();
				if (m_vg.size() != 0)
					g = (Graphics) m_vg.elementAt(0);
				else
					return;
			}
		}
	}

	/**
	 * Calling paint directly skips the background clear that Component.update performs first.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paintAll(Graphics g)
	{
		paint(g);
	}

	void prepareImage()
	{
		Dimension dim = getSize();
		Dimension dimLast = m_dim;
		Image img = m_image;

		// A zero or negative size drops the image, so the next paint at a real size builds a new
		// one.
		if (dim.width <= 0 || dim.height <= 0)
		{
			if (img != null)
			{
				m_fValid = false;
				m_dim = dim;
				m_image = null;
			}
			return;
		}

		if (img != null && dim.width == dimLast.width && dim.height == dimLast.height)   // Need to draw on the current image.
		{
			if (!m_fValid)
			{
				// Marked valid before drawing, so a change made meanwhile marks it stale again.
				m_fValid = true;
				draw(img);
			}

			return;
		}
		
		m_image = img = createImage(dim.width, dim.height);
		m_dim = dim;
		m_fValid = true;
		// Polls every 50 ms until the new image is ready, ignoring interrupts, then draws into it.
		while (!prepareImage(img, this))
			try
			{
				Thread.sleep(50L);
			}
			catch (InterruptedException interruptedexception)
			{
			}

		draw(img);
	}

	void draw(Image img)
	{
		Graphics graphics = img.getGraphics();

		draw(graphics);
		graphics.dispose();
	}

	Layout m_layout;

	// Buffers.
	Image m_image;
	Dimension m_dim;
	boolean m_fValid;

	// Whether the mouse is over the canvas.
	boolean m_fEntered;

	// List of Graphics currently writing on this image.
	Vector m_vg;
	String m_strHelp;
	// Sound played on mouse press.
	SoundClip m_clipSound;
}
