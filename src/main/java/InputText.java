import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class InputText extends TextField
	implements KeyListener
{
	Layout m_layout;
	TextStyle m_tag;
	/**
	 * Action listeners, called in the order they were added; adding one twice makes it run twice.
	 */
	Vector m_val;
	/**
	 * Cancel listeners, kept apart from m_val so Escape reaches only these.
	 */
	Vector m_vcl;

	public InputText(Layout layout, char ch, String strPreset)
	{
		this(layout, ch);
		setText(strPreset);
	}

	public InputText(Layout layout, char ch)
	{
		m_layout = layout.getNSLayout(ch);
		m_tag = m_layout.getTextStyle();
		m_val = new Vector();
		m_vcl = new Vector();

		setBackground(m_tag.colorNormalB);
		setForeground(m_tag.colorNormalF);
		setFont(m_tag.font);

		FontMetrics fm = m_tag.getFontMetrics();
		int nLineHeight = fm.getMaxAscent() + fm.getMaxDescent();

		Rectangle rect = m_layout.getRectangle();
		Dimension dim = rect.getSize();
		// The four pixels leave room around the text; for example an ascent of 11 and a descent of
		// 3 give 14, so a rectangle 12 high is raised to 18.
		if (nLineHeight + 4 > dim.height) {
			// getRectangle returns the layout's own Rectangle, so this resize changes the stored
			// layout bounds rather than a copy.
			rect.setSize(dim.width, nLineHeight + 4);
		}
		addKeyListener(this);
	}

	public Layout getNSLayout() {
		return m_layout;
	}

	public TextStyle getTag() {
		return m_tag;
	}

	public synchronized void insertText(String strInsertionPoint)
	{
	}

	public synchronized void addActionListener(ActionListener val)
	{
		m_val.addElement(val);
	}

	public synchronized void removeActionListener(ActionListener val) {
		// Vector.removeElement removes only the first match, so a listener added twice must be
		// removed twice.
		m_val.removeElement(val);
	}

	public synchronized void addCancelListener(ActionListener vcl) {
		m_vcl.addElement(vcl);
	}

	public synchronized void removeCancelListener(ActionListener vcl) {
		m_vcl.removeElement(vcl);
	}

	/**
	 * The style receives the event first, then each listener in the order it was added.
	 */
	void actionPerformed() {
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		m_tag.actionPerformed(ae);

		int nListeners = m_val.size();
		for (int i = 0; i < nListeners; i++)
			((ActionListener)m_val.elementAt(i)).actionPerformed(ae);
	}

	void actionCanceled()
	{
		// Cancel listeners receive the same ACTION_PERFORMED event id as Enter does; only the list
		// that is called tells them apart, and the style is not told.
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

		int nListeners = m_vcl.size();
		for (int i = 0; i < nListeners; i++)
			((ActionListener)m_vcl.elementAt(i)).actionPerformed(ae);
	}

	/**
	 * Unused KeyListener method; all handling happens on key press.
	 */
	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Enter and Escape are taken; all other keys pass through to the field.
	 */
	public synchronized void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			actionPerformed();
			break;
		case KeyEvent.VK_ESCAPE:
			actionCanceled();
			break;
		}
	}

	public void keyReleased(KeyEvent e)
	{
	}
}
