import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////
// Dialog group
//
//	Allows you to group a set of layoutable buttons and labels into
//	a dialog window that closes itself once it loses focus.
//
public class ImageDialog extends Window implements LayoutManager, WindowListener, FocusListener, KeyListener
{
	static final Point ms_ptZero = new Point(0, 0);

	Layout m_layout;
	TileImage m_tile;

	Hashtable m_hrect;			// compile-time layout rectangles
	Vector m_vg;				// pending graphics contexts

	Vector m_vcomp;				// stable item references
	Vector m_vbutton;			// stable button references

	int m_nFocus;				// focus monitor
	int m_nFocusId;
	long m_timeCreate;

	Thread m_focusThread;

	/////////////////////////////////////////////////
	// Character lookup construction
	//
	public ImageDialog(Layout layout, char chGroup)
	{
		// create the dialog using the shell window as owner
		super(layout.getSettings().getNetShell());

		m_layout = layout.getNSLayout(chGroup);

		m_hrect = new Hashtable();

		m_vg = new Vector();

		m_vcomp = new Vector();
		m_vbutton = new Vector();

		m_tile = m_layout.getTileImage();
		setBackground(m_tile.getBackground());

		// enable key, focus, mouse and component events
		setLayout(this);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

		Rectangle rect = m_layout.getRectangle();
		Rectangle rectClient = m_layout.getNetShell().getClientRect();
		// A layout rectangle at (0,0) means the dialog is centered over the shell's client area.
		// Any other position is treated as an offset from the client origin.
		if (rect.x == 0 && rect.y == 0)
			// center the dialog over the client area
			setBounds(rectClient.x + (rectClient.width - rect.width) / 2, rectClient.y + (rectClient.height - rect.height) / 2,
				rect.width, rect.height);
		else
			setBounds(rectClient.x + rect.x, rectClient.y + rect.y, rect.width, rect.height);

		addFocusListener(this);
		addKeyListener(this);
		addWindowListener(this);
	}

	public void addNotify()
	{
		super.addNotify();

		// This records when the native peer was created.
		m_timeCreate = System.currentTimeMillis();

		// Focus is requested once the peer exists. Without initial focus, the focus counter never
		// rises, and the dialog would not close on losing focus.
		requestFocus();
	}

	public void doModal()
	{
		show();
	}

	public Layout getNSLayout()
		{ return m_layout; }

	public void draw(Graphics g)
	{
	}

	public final void draw()
	{
		repaint();
	}

	/////////////////////////////////////////////////
	// Group managment
	//
	// labels are painted by the dialog itself and are not added as children
	public void add(Component comp, char chChild)
	{
		// The rectangle is stored per component and is applied later by layoutContainer. Adding
		// the same component again replaces its rectangle.
		m_hrect.put(comp, m_layout.getNSLayout(chChild).getRectangle());
		comp.addFocusListener(this);		// always monitor component focus
		// Labels are painted by drawSimple and are not added as AWT children, so they must not
		// reach super.add.
		if (comp instanceof ImageLabel)
			{
			m_vcomp.addElement(comp);
			((ImageLabel) comp).setParent(this);
			return;
			}
		else if (comp instanceof ImageButton)
			m_vbutton.addElement(comp);
		super.add(comp);
	}

	public void add(Component comp, String strChild)
	{
		m_hrect.put(comp, m_layout.getNSLayout(strChild).getRectangle());
		comp.addFocusListener(this);		// always monitor component focus
		if (comp instanceof ImageLabel)
			{
			m_vcomp.addElement(comp);
			((ImageLabel) comp).setParent(this);
			return;
			}
		else if (comp instanceof ImageButton)
			m_vbutton.addElement(comp);
		super.add(comp);
	}

	public void remove(Component comp)
	{
		m_hrect.remove(comp);
		comp.removeFocusListener(this);		// stop monitoring component focus
		// Labels were never added to the container, so super.remove is skipped for them.
		if (comp instanceof ImageLabel)
			{
			m_vcomp.removeElement(comp);
			return;
			}
		else if (comp instanceof ImageButton)
			m_vbutton.removeElement(comp);
		super.remove(comp);
	}

	public void removeAll()
	{
		Component[] arc = getComponents();
		int cc = arc == null ? 0 : arc.length;
		for (int index = 0; index < cc; index++)
			{
			Component comp = arc[index];
			comp.removeFocusListener(this);		// stop monitoring component focus
			}
		// the labels are not children, but they are monitored too
		for (int nvc = 0; nvc < m_vcomp.size(); nvc++)
			((Component) m_vcomp.elementAt(nvc)).removeFocusListener(this);
		m_hrect.clear();

		// Only real children are returned by getComponents. The label references are kept in
		// m_vcomp and are cleared separately below.
		super.removeAll();

		// drop the label and button references as well
		m_vcomp.removeAllElements();
		m_vbutton.removeAllElements();
	}

	public void reshape(Component comp, char chChild)
	{
		// Removing first keeps the component as the key, and the rectangle is then replaced with
		// the new layout entry.
		m_hrect.remove(comp);
		m_hrect.put(comp, m_layout.getNSLayout(chChild).getRectangle());
	}

	public void reshape(Component comp, String strChild)
	{
		m_hrect.remove(comp);
		m_hrect.put(comp, m_layout.getNSLayout(strChild).getRectangle());
	}

	// draws the background behind the whole component; nothing is drawn
	// without a graphics context or unless everything is visible
	public void drawBackground(Graphics g, Component comp)
	{
		if (g != null && isShowing() && isVisible() && comp.isShowing() && comp.isVisible())
			{
			Dimension dim = comp.getSize();
			drawBackground(g, comp, new Rectangle(0, 0, dim.width, dim.height));
			}
	}

	// version that clips the tile image to rect
	public void drawBackground(Graphics g, Component comp, Rectangle rectClip)
	{
		if (g != null && isShowing() && isVisible() && comp.isShowing() && comp.isVisible())
			{
			Point pt = comp.getLocation();
			// The child's location is accumulated up to this dialog so the tile image lines up
			// with the dialog's origin.
			for (Component c = comp.getParent(); c != null && c != this; c = c.getParent())
				{
				Point ptTemp = c.getLocation();
				pt.x += ptTemp.x;
				pt.y += ptTemp.y;
				}
			if (m_tile != null)
				{
				// The clipped context is created here, so it is disposed here. The caller's g is
				// left open.
				Graphics gClip = g.create(rectClip.x, rectClip.y, rectClip.width, rectClip.height);
				m_tile.draw(gClip, this, getSize(), pt);
				gClip.dispose();
				}
			}
		// (else don't draw anything if we aren't completely visible)
	}

	public final void paint(Graphics gRefresh)
	{
		if (gRefresh == null || !isShowing())
			return;

		// the caller's context; only contexts created here get disposed
		Graphics g = gRefresh;

		// add graphics context to pending list
		synchronized (this)
		{
		// A non-empty pending list means another paint is in progress. A copy of the context is
		// queued because the caller may dispose its own context once this call returns.
		if (m_vg.size() > 0)
			// a paint is already running: queue a copy for it to handle
			{
			m_vg.addElement(gRefresh.create());
			Debug.println("!!! Dual paints! (ImagePanel)");
			return;
			}
		else
			m_vg.addElement(gRefresh);
		}

		// Loops until the pending list is empty: contexts queued by overlapping calls are painted
		// here one after another, so only the first caller does the drawing.
		for ( ; ; )
		{
		// must be valid to paint
		if (!isValid())
			validate();

		// start with assumption that the background needs erasing
		boolean fErase = true;

		// convenience for all deferred branches
		Rectangle rectClip = g.getClipRect();
		Component[] arc = getComponents();
		int cc = arc == null ? 0 : arc.length;

		if (rectClip != null)
			// see if clip is totally contained by a child
			for (int nComp = 0; nComp < cc; nComp++)
				{
				Component compTest = arc[nComp];
				if (compTest != null && compTest.isVisible())
					{
					Rectangle rectTest = compTest.getBounds();
					// The background erase is skipped only when one visible child's bounds fully
					// contain the clip. The intersects test comes first so intersection is not
					// computed for disjoint rectangles.
					if (rectTest.intersects(rectClip) && rectTest.intersection(rectClip).equals(rectClip))
						{
						// clip is already smaller than the bounds of current child
						fErase = false;
						break;
						}
					// (not currently clipped by a child - next...)
					}
				}

		// unless the clip lies within a child, erase the section
		if (fErase)
			{
			// section (or maybe just background)
			if (m_tile != null)
				m_tile.draw(g, this, getSize(), ms_ptZero);
			draw(g);

			drawSimple(g);
			}

		//
		// do not change child painting or clipping order
		// or the transparency of child components will break

		// perform subordinate drawing for all the rest
		for (int nComp = 0; nComp < cc; nComp++)
			{
			Component comp = arc[nComp];
			if (comp != null)
				{
				Graphics gChild = comp.getGraphics();
				if (gChild != null)
					{
					// clip subordinates if necessary
					if (rectClip != null)
						{
						Rectangle rect = comp.getBounds();
						if (rect.intersects(rectClip))
							{
							// adjust clipped REGION to compensate for new origin
							Rectangle rectC = rect.intersection(rectClip);
							// The child context starts at the child's origin, so the overlap is
							// shifted back. Example: child at (40,10) and clip at (50,20,30,30)
							// give a clip of (10,10) in child coordinates.
							gChild.clipRect(rectC.x - rect.x, rectC.y - rect.y, rectC.width, rectC.height);
						
							// complete direct painting of all children
							comp.paintAll(gChild);
							}
						}
					else
						// no clip: paint the whole child
						{
						comp.paintAll(gChild);
						}
	
					// However you did the painting, dispose the clipped context
					gChild.dispose();
					}
				}
			}

		// unlock and start looking for any waiting requests
		synchronized (this)
		{
		// remove graphics context from pending list
		m_vg.removeElement(g);

		// we can and must dispose of any context we created NOT the outer graphics context
		if (g != gRefresh)
			g.dispose();

		// don't leave this method until the pending list is empty
		if (m_vg.size() == 0)
			return;

		// get the next context to paint
		g = (Graphics) m_vg.elementAt(0);
		}
		}
	}

	public void update(Graphics g)
		{ paint(g); }

	public void paintAll(Graphics gRefresh)
	{
		paint(gRefresh);
	}

	// paints the label components directly into the dialog's context
	public void drawSimple(Graphics g)
	{
		int cvc = m_vcomp.size();
		for (int nvc = 0; nvc < cvc; nvc++)
			{
			Component comp = (Component) m_vcomp.elementAt(nvc);
			if (comp.isVisible())
				{
				Rectangle rectLabel = comp.getBounds();
				// Labels paint at their own bounds offset within the dialog, so they get the
				// dialog's context, clipped to their bounds.
				Graphics gSection = g.create();
				gSection.clipRect(rectLabel.x, rectLabel.y, rectLabel.width, rectLabel.height);
				comp.paint(gSection);
				gSection.dispose();
				}
			}
	}

	public void dispose()
	{
		// The focus thread's own check disposes too; it must not stop itself before that.
		if (m_focusThread != null && m_focusThread != Thread.currentThread())
			m_focusThread.stop();

		super.dispose();
	}

	/////////////////////////////////////////////////
	// LayoutManager implementation
	//
	// children are placed at their layout rectangles
	//
	public void addLayoutComponent(String strName, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return new Dimension(0, 0);
	}

	public Dimension preferredLayoutSize(Container target)
	{
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container parent)
	{
		Dimension dim = getSize();
		Insets insets = getInsets();
		Dimension dimUsable = new Dimension(dim.width - insets.left - insets.right,
			dim.height - insets.top - insets.bottom);
		Point ptOrigin = new Point(insets.left, insets.top);
		Point ptOffset = new Point(0, 0);

		// child components
		Component[] arc = getComponents();
		int cc = arc == null ? 0 : arc.length;
		for (int index = 0; index < cc; index++)
			{
			Component comp = arc[index];
			if (m_hrect.containsKey(comp))
				{
				// Each rectangle is copied so the stored layout rectangles are never modified.
				Rectangle rect = new Rectangle((Rectangle) m_hrect.get(comp));
				comp.reshape(ptOrigin.x + rect.x, ptOrigin.y + rect.y, rect.width, rect.height);
				}
			}

		// labels, scaled by the tile image
		int cvc = m_vcomp.size();
		for (int nvc = 0; nvc < cvc; nvc++)
			{
			Component comp = (Component) m_vcomp.elementAt(nvc);
			if (m_hrect.containsKey(comp))
				{
				Rectangle rect = new Rectangle((Rectangle) m_hrect.get(comp));
				if (m_tile != null)
					rect = m_tile.scaleRectangle(rect, dimUsable, ptOffset);
				comp.reshape(ptOrigin.x + rect.x, ptOrigin.y + rect.y, rect.width, rect.height);
				}
			}
	}

	//////////////////////////////////////////////////////////////////////
	// Window events
	//

	public void windowOpened(WindowEvent evt)
	{
		toFront();
	}

	public void windowActivated(WindowEvent evt)
	{
		toFront();
	}
		
	public void windowDeiconified(WindowEvent evt)
	{
		toFront();
	}
		
	public void windowDeactivated(WindowEvent evt)
	{
		// Deactivation, iconifying and closing all discard the dialog; it is not just hidden.
		hide();
		dispose();
	}
		
	public void windowIconified(WindowEvent evt)
	{
		hide();
		dispose();
	}

	public void windowClosing(WindowEvent evt)
	{
		hide();
		dispose();
	}

	public void windowClosed(WindowEvent evt)
	{
	}

	//////////////////////////////////////////////////////////////////////
	// Focus events
	//

	public void focusGained(FocusEvent evt)
	{
		m_nFocus++;
	}
		
	public void focusLost(FocusEvent evt)
	{
		// A component losing focus is counted down before the next one gains it. When the count
		// reaches zero, a deferred check is started instead of closing at once, so that focus
		// moving between children does not close the dialog.
		m_nFocus--;
		if (m_nFocus == 0)
			// no focus within a small delay, goodby
			m_focusThread = new FocusThread(this, ++m_nFocusId);
	}

	public void focusCheck(int id)
	{
		// A newer focusLost increments m_nFocusId, so an older thread's check does nothing. Any
		// focus regained during the delay keeps m_nFocus above zero.
		if (m_nFocus == 0 && id == m_nFocusId)
			{
			hide();
			dispose();
			}
	}

	//////////////////////////////////////////////////////////////////////
	// Key events
	//

	public synchronized void keyPressed(KeyEvent evt)
	{
		// pass the key to the first button bound to its key code
		int cvb = m_vbutton.size();
		// Only the first button that matches the key code receives the key. It gets focus first,
		// so focus stays inside the dialog.
		for (int nvb = 0; nvb < cvb; nvb++)
			if (((ImageButton) m_vbutton.elementAt(nvb)).isKeyCode(evt.getKeyCode()))
				{
				((ImageButton) m_vbutton.elementAt(nvb)).requestFocus();
				((ImageButton) m_vbutton.elementAt(nvb)).keyPressed(evt);
				break;
				}
	}

	public synchronized void keyReleased(KeyEvent evt)
	{
		// pass the key to the first button bound to its key code
		int cvb = m_vbutton.size();
		for (int nvb = 0; nvb < cvb; nvb++)
			if (((ImageButton) m_vbutton.elementAt(nvb)).isKeyCode(evt.getKeyCode()))
				{
				((ImageButton) m_vbutton.elementAt(nvb)).requestFocus();
				((ImageButton) m_vbutton.elementAt(nvb)).keyReleased(evt);
				break;
				}
	}

	public void keyTyped(KeyEvent evt)
	{
	}

	/////////////////////////////////////////////////
	// Deferred focus check thread
	//
	static class FocusThread extends Thread
	{
		ImageDialog m_dlg;
		int m_nId;

		public FocusThread(ImageDialog dlg, int nId)
		{
			// create the thread and start it
			super("Focus");
			m_dlg = dlg;
			m_nId = nId;
			// The thread starts itself in the constructor, so creating it is enough to schedule
			// the check.
			start();
		}

		public void run()
		{
			try
				{
				// This short delay gives a pending focusGained time to arrive before the dialog is
				// checked. An interrupt only ends the wait early.
				Thread.sleep(50);
				}
			catch (Exception exc) {}
			m_dlg.focusCheck(m_nId);
		}
	}
}
