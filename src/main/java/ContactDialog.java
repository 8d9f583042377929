/*
 * Edits a contact's name and address in a modal dialog, for both new and existing contacts. One
 * action listener is shared by the accept button and both text fields. It writes the trimmed
 * values back into the passed Contact and queues it on the shell. A text listener keeps the accept
 * button enabled only while both fields hold non-blank text. Cancel from the button or from either
 * field closes the dialog without touching the contact.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class ContactDialog extends ImageDialog

  {
  static final char TITLE =		0xB2D4;
  static final char NAMELABEL =	0x0B31;
  static final char ADDRLABEL =	0xC49B;
  static final char NAMEINPUT =	0x8543;
  static final char ADDRINPUT = 0x3EAD;
  static final char OKBUTTON =	0x164E;
  static final char CANCELBUTTON = 0xF230;

  public ContactDialog(
		  Layout layout,
		  char	ch,
		  Contact contact) {
	super(layout,ch);

	m_netshell = m_layout.getNetShell();

	m_contact = contact;
	// A contact with an empty name counts as new; this flag later decides whether the contact is
	// also passed as the first object to queue or null is passed instead.
	m_fExists = (contact.getName().length() > 0);

	// Create components
	m_labelTitle = new ImageLabel(m_layout,TITLE);
	m_labelName = new ImageLabel(m_layout,NAMELABEL);
	m_labelAddr = new ImageLabel(m_layout,ADDRLABEL);
	m_textName = new ImageText(m_layout,NAMEINPUT,contact.getName());
	m_textAddr = new ImageText(m_layout,ADDRINPUT,contact.getAddress());
	m_buttonAccept = new ImageButton(m_layout,OKBUTTON);
	m_buttonCancel = new ImageButton(m_layout,CANCELBUTTON);

	// Add components
	add(m_labelTitle,TITLE);
	add(m_labelName,NAMELABEL);
	add(m_labelAddr,ADDRLABEL);
	add(m_textName,NAMEINPUT);
	add(m_textAddr,ADDRINPUT);
	add(m_buttonAccept,OKBUTTON);
	add(m_buttonCancel,CANCELBUTTON);

	// Connect listeners
	TextListener listenerText = new TextListener() {
		public void textValueChanged(TextEvent evt) {
		m_buttonAccept.setEnabled((m_textName.getText().trim().length() > 0) &&
								  (m_textAddr.getText().trim().length() > 0) );
		}
	  };
	ActionListener listenerInput = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		String  strName = (m_textName.getText()).trim();
		String  strAddr = (m_textAddr.getText()).trim();
		// This is checked again because the text fields' own action events reach this listener
		// whatever the accept button's state; for example, a name of "  " trims to "" and the
		// dialog stays open.
		if ((strName.length() > 0) && (strAddr.length() > 0)) {
			// The caller's Contact object is changed in place, so it holds the new values even for
			// a new contact.
			m_contact.setName(strName);
			m_contact.setAddress(strAddr);
			m_netshell.queue(
					221385637,
					-936515432,
					m_fExists ? m_contact : null,
					m_contact,
					null);
			hide();
			dispose();
			}
		  }
		};
	ActionListener listenerCancel = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		hide();
		dispose();
		  }
		};
	m_textName.addTextListener(listenerText);
	m_textName.addActionListener(listenerInput);
	m_textName.addCancelListener(listenerCancel);
	m_textAddr.addTextListener(listenerText);
	m_textAddr.addActionListener(listenerInput);
	m_textAddr.addCancelListener(listenerCancel);
	m_buttonAccept.addActionListener(listenerInput);
	m_buttonCancel.addActionListener(listenerCancel);

	// Update enabling
	m_buttonAccept.setEnabled((m_textName.getText().trim().length() > 0) &&
							  (m_textAddr.getText().trim().length() > 0) );

	// SHOW it all!!!
	doModal();
	}

public
void addNotify() {
	// super.addNotify runs first so the dialog is displayable before focus is requested for the
	// name field.
	super.addNotify();
	m_textName.requestFocus();
	}

	NetShell		m_netshell;
	Layout			m_layout = getNSLayout();
	Contact			m_contact;
	boolean			m_fExists;
	ImageLabel		m_labelTitle;
	ImageLabel		m_labelName;
	ImageLabel		m_labelAddr;
	ImageText		m_textName;
	ImageText		m_textAddr;
	ImageButton		m_buttonAccept;
	ImageButton		m_buttonCancel;
  }
