/*
 * A modal dialog that asks for a new character name. The Create button is enabled only while the
 * trimmed text is not empty. Pressing Enter in the field or clicking Create builds a Character
 * from the trimmed name and queues it as the value with a null object, the shape
 * CharacterPanel.execute treats as an add. Cancel from the field or the button just closes the
 * dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class CharacterDialog extends ImageDialog
{
	static final char TITLE = 0xb2d4;
	static final char NAMELABEL = 0x0b31;
	static final char NAMEINPUT = 0x8543;
	static final char OKBUTTON = 0x164e;
	static final char CANCELBUTTON = 0xf230;

	public CharacterDialog(Layout layout, char id)
	{
		super(layout, id);

		m_netshell = m_layout.getNetShell();

		m_labelTitle = new ImageLabel(m_layout, TITLE);
		m_labelName = new ImageLabel(m_layout, NAMELABEL);
		m_textName = new ImageText(m_layout, NAMEINPUT);
		m_buttonCreate = new ImageButton(m_layout, OKBUTTON);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);
		add(m_labelTitle, TITLE);
		add(m_labelName, NAMELABEL);
		add(m_textName, NAMEINPUT);
		add(m_buttonCreate, OKBUTTON);
		add(m_buttonCancel, CANCELBUTTON);

		TextListener tlName = new TextListener()
		{
			public void textValueChanged(TextEvent e)
			{
				m_buttonCreate.setEnabled(m_textName.getText().trim().length() > 0);
			}
		};
	
		ActionListener alOK = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String strName = m_textName.getText();
				// Checked again because the text field's own action listener can fire while the
				// Create button is disabled.
				if (strName.trim().length() > 0)
				{
					Character character = new Character(strName.trim());
					m_netshell.queue(221385637, -1358336703, null, character, null);
					hide();
					dispose();
				}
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

		m_textName.addTextListener(tlName);
		m_textName.addActionListener(alOK);
		m_textName.addCancelListener(alCancel);
		m_buttonCreate.addActionListener(alOK);
		m_buttonCancel.addActionListener(alCancel);

		// Starts disabled because the field starts empty and the text listener runs only on
		// changes.
		m_buttonCreate.setEnabled(false);
		doModal();
	}

	public void addNotify()
	{
		super.addNotify();
		// Focus is requested after super.addNotify so the field already has its peer.
		m_textName.requestFocus();
	}

	// Helper data

	Layout m_layout = getNSLayout();
	ImageLabel m_labelTitle;
	ImageLabel m_labelName;
	ImageText m_textName;
	ImageButton m_buttonCreate;
	ImageButton m_buttonCancel;
	NetShell m_netshell;
}
