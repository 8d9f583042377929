/*
 * Holds a font, normal and selected foreground and background colors, a sound clip, and flags for
 * input, selection, click and underline. It caches the font's metrics when constructed. It also
 * acts as a relay: any TextEvent or ActionEvent delivered to it is passed to each listener added
 * to it, in registration order, under its own lock.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class TextStyle implements TextListener, ActionListener
{
	public Font			font;
	public Color		colorNormalB;
	public Color		colorNormalF;
	public Color		colorSelectedB;
	public Color		colorSelectedF;
	public SoundClip		clip;

	boolean m_fInput;
	boolean m_fSelect;
	boolean m_fClick;
	boolean m_fUnderline;
	FontMetrics m_fm;
	Vector m_vtl;
	Vector m_val;
	
	public TextStyle(Font font, boolean fUnderline, Color colorNormalF, Color colorNormalB,
			Color colorSelectedF, Color colorSelectedB, boolean fInput, boolean fSelect, boolean fClick,
			SoundClip clip)
	{
		this.font = font;
		this.colorNormalB = colorNormalB;
		this.colorNormalF = colorNormalF;
		this.colorSelectedB = colorSelectedB;
		this.colorSelectedF = colorSelectedF;
		this.clip = clip;
		m_fInput = fInput;
		m_fSelect = fSelect;
		m_fClick = fClick;
		m_fUnderline = fUnderline;
		// Metrics are fetched once from the default toolkit, so later assigning the public font
		// field does not refresh them.
		m_fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		m_vtl = new Vector();
		m_val = new Vector();
	}
	
	public FontMetrics getFontMetrics() {
		return m_fm;
	}
	
	public boolean getAllowInput() {
		return m_fInput;
	}

	public boolean getAllowSelect() {
		return m_fSelect;
	}

	public boolean getAllowClick() {
		return m_fClick;
	}

	public boolean getUnderline() {
		return m_fUnderline;
	}

	public synchronized void addTextListener(TextListener listener) {
		m_vtl.addElement(listener);
	}

	public synchronized void removeTextListener(TextListener listener) {
		m_vtl.removeElement(listener);
	}

	public synchronized void addActionListener(ActionListener listener) {
		m_val.addElement(listener);
	}

	public synchronized void removeActionListener(ActionListener listener) {
		m_val.removeElement(listener);
	}

	public synchronized void textValueChanged(TextEvent te) {
		// The listener count is read once before the loop. The lock is held for the whole
		// dispatch, so add and remove calls from other threads wait until it ends.
		int cListen = m_vtl.size();
		for (int iListen = 0; iListen < cListen; iListen++) {
			TextListener listen = (TextListener) m_vtl.elementAt(iListen);
			listen.textValueChanged(te);
		}
	}

	public synchronized void actionPerformed(ActionEvent ae) {
		// Same relay pattern as for text events, over the action listener list.
		int cListen = m_val.size();
		for (int iListen = 0; iListen < cListen; iListen++) {
			ActionListener listen = (ActionListener) m_val.elementAt(iListen);
			listen.actionPerformed(ae);
		}
	}
}
