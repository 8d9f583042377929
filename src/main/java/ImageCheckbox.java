import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A two-state checkbox built from two ImageButtons that each fill the whole panel, with only the
 * one for the current state visible. Clicking the visible button toggles m_fState, swaps which
 * button shows, copies that button's background and sends an ItemEvent to every item listener. The
 * panel is its own LayoutManager, and it relays focus events from both buttons to focus listeners
 * kept in its own list.
 */
class ImageCheckbox extends Panel implements ItemSelectable, LayoutManager, FocusListener
{
	static final char ON = 0x064b;
	static final char OFF = 0x775f;

	public ImageCheckbox(Layout layout, char ch, boolean fState)
	{
		m_fState = fState;
		m_layout = layout.getNSLayout(ch);
		// The off button uses the ON layout and the on button the OFF layout.
		m_buttonOff = new ImageButton(m_layout, ON);
		m_buttonOn = new ImageButton(m_layout, OFF);
		m_vil = new Vector();
		m_vfl = new Vector();
		add(m_buttonOff);
		add(m_buttonOn);

		m_buttonOff.setVisible(!m_fState);
		m_buttonOn.setVisible(m_fState);

		// One listener is shared by both buttons, so a click on whichever is visible flips the
		// state.
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_fState = !m_fState;
				setBackground(m_fState ? m_buttonOn.getBackground() : m_buttonOff.getBackground());

				if (m_fState)
				{
					m_buttonOff.setVisible(false);
					m_buttonOn.setVisible(true);
				}
				else
				{
					m_buttonOff.setVisible(true);
					m_buttonOn.setVisible(false);
				}

				// Notify others.
				// A copy, so a listener that removes itself does not shift the others.
				Vector vil = (Vector) m_vil.clone();
				int nOf = vil.size();
				if (nOf > 0)
				{
					ItemEvent evtNew = new ItemEvent(ImageCheckbox.this, ItemEvent.ITEM_STATE_CHANGED, ImageCheckbox.this, m_fState ? ItemEvent.SELECTED : ItemEvent.DESELECTED);

					for (int i = 0; i < nOf; i++)
					{
						ItemListener il = (ItemListener) vil.elementAt(i);
						il.itemStateChanged(evtNew);
					}
				}
			}

		};
		m_buttonOff.addActionListener(actionListener);
		m_buttonOn.addActionListener(actionListener);
		m_buttonOn.addFocusListener(this);
		m_buttonOff.addFocusListener(this);
		setBackground(m_fState ? m_buttonOn.getBackground() : m_buttonOff.getBackground());
		setLayout(this);
	}

	/**
	 * Unlike a click, this neither notifies item listeners nor updates the panel background.
	 */
	public void setState(boolean fState)
	{
		m_fState = fState;

		if (m_fState)
		{
			m_buttonOff.setVisible(false);
			m_buttonOn.setVisible(true);
		}
		else
		{
			m_buttonOff.setVisible(true);
			m_buttonOn.setVisible(false);
		}
	}

	public boolean getState()
	{
		return m_fState;
	}

	/**
	 * Only the two buttons change; the panel's own enabled state is not passed to the superclass.
	 */
	public void setEnabled(boolean fEnabled)
	{
		m_buttonOff.setEnabled(fEnabled);
		m_buttonOn.setEnabled(fEnabled);
	}

	public void addItemListener(ItemListener il)
	{
		m_vil.addElement(il);
	}

	public void removeItemListener(ItemListener il)
	{
		m_vil.removeElement(il);
	}

	/**
	 * Returns this checkbox as the single selected object when on and null when off.
	 */
	public Object[] getSelectedObjects()
	{
		if (m_fState)
		{
			Object objs[] = new Object[1];
			objs[0] = this;

			return objs;
		}
		return null;
	}

	/**
	 * Replaces the component mechanism: listeners go into m_vfl and are called only when a child
	 * button gains or loses focus.
	 */
	public void addFocusListener(FocusListener fl)
	{
		m_vfl.addElement(fl);
	}

	public void removeFocusListener(FocusListener fl)
	{
		m_vfl.removeElement(fl);
	}

	public void focusGained(FocusEvent evt)
	{
		int nOf = m_vfl.size();
		// Walks the live list; the size is read once before the loop.
		for (int i = 0; i < nOf; i++)
		{
			FocusListener fl = (FocusListener) m_vfl.elementAt(i);
			fl.focusGained(evt);
		}
	}

	public void focusLost(FocusEvent evt)
	{
		int nOf = m_vfl.size();
		for (int i = 0; i < nOf; i++)
		{
			FocusListener fl = (FocusListener) m_vfl.elementAt(i);
			fl.focusLost(evt);
		}
	}

	// Layout methods
	public void addLayoutComponent(String str, Component component)
	{
	}

	public void removeLayoutComponent(Component component)
	{
	}

	/**
	 * Both sizes report zero, so the panel shows only as large as its parent lays it out.
	 */
	public Dimension minimumLayoutSize(Container container)
	{
		return new Dimension(0, 0);
	}

	public Dimension preferredLayoutSize(Container container)
	{
		return new Dimension(0, 0);
	}

	/**
	 * Stacks both buttons over the full panel and reapplies which one shows, matching m_fState.
	 */
	public void layoutContainer(Container container)
	{
		Dimension size = getSize();
		m_buttonOff.reshape(0, 0, size.width, size.height);
		m_buttonOn.reshape(0, 0, size.width, size.height);

		m_buttonOff.setVisible(!m_fState);
		m_buttonOn.setVisible(m_fState);
	}

	Layout m_layout;
	/**
	 * True means on, with m_buttonOn showing.
	 */
	boolean m_fState;
	ImageButton m_buttonOff;
	ImageButton m_buttonOn;
	Vector m_vil,
	m_vfl;
}
