/*
 * Asks the user to confirm deleting the contact currently selected in the shell, and shows that
 * contact's name in the message. Confirming queues a request on the shell and closes the dialog,
 * while cancelling only closes it. All components and listeners are created, added under their
 * layout keys and connected before doModal is called at the end of the constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ContactDeleteDialog
public
class ContactDeleteDialog extends ImageDialog

  {
  static final char TITLE =		0xB2D4;
  static final char AREYOUSURE =0x9178;
  static final char OKBUTTON =	0x164E;
  static final char CANCELBUTTON = 0xF230;

	public ContactDeleteDialog(
			Layout layout,
			char ch) {
	super(layout,ch);

	// m_layout is already set here because field initializers run after super returns and before
	// the rest of this constructor body.
	m_netshell = m_layout.getNetShell();

	Contact[] rgcontact = m_netshell.getSelectedContacts();
	// Only the first selected contact's name is shown; a null selection falls back to a
	// placeholder string.
	String  strName = (rgcontact == null) ? "<Unknown>" : rgcontact[0].getName();

	// Create components
	m_labelTitle = new ImageLabel(m_layout,TITLE);
	m_textMsg = new ImageText(m_layout,AREYOUSURE,strName);
	m_buttonDelete = new ImageButton(m_layout,OKBUTTON);
	m_buttonCancel = new ImageButton(m_layout,CANCELBUTTON);

	// Add components
	add(m_labelTitle,TITLE);
	add(m_textMsg,AREYOUSURE);
	add(m_buttonDelete,OKBUTTON);
	add(m_buttonCancel,CANCELBUTTON);

	// Connect listeners
	ActionListener listenerDelete = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		m_netshell.queue(221385637,-936515432,"&HIGHLIGHT",null,null);
		hide();
		dispose();
		  }
		};
	ActionListener listenerCancel = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		hide();
		dispose();
		  }
		};
	m_buttonDelete.addActionListener(listenerDelete);
	m_buttonCancel.addActionListener(listenerCancel);

	// SHOW it all!!!
	doModal();
	}


	NetShell		m_netshell;
	Layout			m_layout = getNSLayout();
	ImageLabel		m_labelTitle;
	ImageText		m_textMsg;
	ImageButton		m_buttonDelete;
	ImageButton		m_buttonCancel;
  }
