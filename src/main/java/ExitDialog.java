/*
 * Asks the user to confirm exiting. Yes queues a close request on the shell and then hides and
 * disposes the dialog, while No only closes it. Components are created, added under their layout
 * keys and connected before doModal is called.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ExitDialog
public
class ExitDialog extends ImageDialog

  {
  static final char TITLE =		0xB2D4;
  static final char AREYOUSURE =0x9178;
  static final char OKBUTTON =	0x164E;
  static final char CANCELBUTTON = 0xF230;

	public ExitDialog(
			Layout layout,
			char ch) {
	super(layout,ch);

	// m_layout is set by its field initializer, which runs after super returns, so it can be used
	// here.
	m_netshell = m_layout.getNetShell();

	// Create components
	m_labelTitle = new ImageLabel(m_layout,TITLE);
	m_textMsg = new ImageText(m_layout,AREYOUSURE);
	m_buttonYes = new ImageButton(m_layout,OKBUTTON);
	m_buttonNo = new ImageButton(m_layout,CANCELBUTTON);

	// Add components
	add(m_labelTitle,TITLE);
	add(m_textMsg,AREYOUSURE);
	add(m_buttonYes,OKBUTTON);
	add(m_buttonNo,CANCELBUTTON);

	// Connect listeners
	ActionListener listenerYes = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		m_netshell.queue(215055916,214836460,"CLOSE",null,true);
		hide();
		dispose();
		}
	  };
	ActionListener listenerNo = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		hide();
		dispose();
		}
	  };
	m_buttonYes.addActionListener(listenerYes);
	m_buttonNo.addActionListener(listenerNo);

	// SHOW it all!!!
	doModal();
	}


	Layout			m_layout = getNSLayout();
	NetShell		m_netshell;
	ImageLabel		m_labelTitle;
	ImageText		m_textMsg;
	ImageButton		m_buttonYes;
	ImageButton		m_buttonNo;
  }
