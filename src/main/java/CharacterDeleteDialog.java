/*
 * A modal confirmation that names the first selected character and offers OK and Cancel. OK queues
 * a command to the NetShell with the "&HIGHLIGHT" string as object and a null value, then closes;
 * Cancel only closes. The constructor builds the controls and wires the listeners before calling
 * doModal, so any setup must come before that call.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CharacterDeleteDialog extends ImageDialog
{
	static final char TITLE = 0xb2d4;
	static final char AREYOUSURE = 0x9178;
	static final char OKBUTTON = 0x164e;
	static final char CANCELBUTTON = 0xf230;

	public CharacterDeleteDialog(Layout layout, char id)
	{
		super(layout, id);

		m_netshell = m_layout.getNetShell();
		Character[] rgcharacter = m_netshell.getSelectedCharacters();
		// Falls back to "<Unknown>" only when the selection array is null.
		String strChar = rgcharacter == null ? "<Unknown>" : rgcharacter[0].getName();

		m_labelTitle = new ImageLabel(m_layout, TITLE);
		m_textMsg = new ImageText(m_layout, AREYOUSURE, strChar);
		m_buttonDelete = new ImageButton(m_layout, OKBUTTON);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);
		add(m_labelTitle, TITLE);
		add(m_textMsg, AREYOUSURE);
		add(m_buttonDelete, OKBUTTON);
		add(m_buttonCancel, CANCELBUTTON);

		ActionListener alOK = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Uses the same command and tag as the create dialog, but with null as the value.
				m_netshell.queue(221385637, -1358336703, "&HIGHLIGHT", null, null);
				hide();
				dispose();
			}
		};

		ActionListener alCancel = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				hide();
				dispose();
			}
		};

		m_buttonDelete.addActionListener(alOK);
		m_buttonCancel.addActionListener(alCancel);

		doModal();
	}

	public void addNotify()
	{
		super.addNotify();
	}

	// Helper data

	Layout m_layout = getNSLayout();
	ImageLabel m_labelTitle;
	ImageText m_textMsg;
	ImageButton m_buttonDelete;
	ImageButton m_buttonCancel;
	NetShell m_netshell;
}
