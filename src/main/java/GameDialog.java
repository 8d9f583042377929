/*
 * Shows a modal dialog for naming a new game with an optional password. The create button stays
 * disabled until the name field holds non-blank text. Creating closes the dialog after queuing two
 * net shell commands when testSession on the trimmed name returns false; it can be triggered by
 * the button or by an action event from either text field. Cancelling, by the button or by either
 * field's cancel listener, only closes it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
	Dialog for creating a game
 */
class GameDialog extends ImageDialog {
	static final char TITLE = 0xb2d4;
	static final char NAMELABEL = 0x0b31;
	static final char PASSWORDLABEL = 0x809d;
	static final char NAMEINPUT = 0x8543;
	static final char PASSWORDINPUT = 0xfaaf;
	static final char TEXT = 0x6265;
	static final char OKBUTTON = 0x164e;
	static final char CANCELBUTTON = 0xf230;

	private NetShell m_netshell;
	public GameDialog(Layout layout, char id) {

		super(layout, id);

		m_netshell = m_layout.getNetShell();

		m_labelTitle = new ImageLabel(m_layout, TITLE);
		m_labelName = new ImageLabel(m_layout, NAMELABEL);
		m_labelPassword = new ImageLabel(m_layout, PASSWORDLABEL);

		m_textName = new ImageText(m_layout, NAMEINPUT);
		m_textPassword = new ImageText(m_layout, PASSWORDINPUT);
		m_textMsg = new ImageText(m_layout, TEXT);

		m_buttonCreate = new ImageButton(m_layout, OKBUTTON);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

		add(m_labelTitle, TITLE);
		add(m_labelName, NAMELABEL);
		add(m_labelPassword, PASSWORDLABEL);

		add(m_textName, NAMEINPUT);
		add(m_textPassword, PASSWORDINPUT);
		add(m_textMsg, TEXT);

		add(m_buttonCreate, OKBUTTON);
		add(m_buttonCancel, CANCELBUTTON);

		TextListener listenerText =
			new TextListener() {
				public void textValueChanged(TextEvent e) {
					// Runs on every edit, so a name of only spaces, such as "   ", trims to length
					// 0 and keeps the button disabled.
					m_buttonCreate.setEnabled(m_textName.getText().trim().length() > 0);
				}
			};

		ActionListener listenerCreate =
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String txt = m_textName.getText();
					String pwd = m_textPassword.getText();
					// The trimmed name is what gets tested, but the untrimmed text and the
					// password are what get queued.
					if (txt.trim().length() > 0 && !m_netshell.testSession(txt.trim(), "", true, false)) {
						m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
						m_netshell.queue(177083356, 511986, txt, pwd, null);
					}

					// Reached whether or not anything was queued, so a blank or already-known name
					// simply closes the dialog.
					hide();
					dispose();
				}
			};

		ActionListener listenerCancel =
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					hide();
					dispose();
				}
			};

		m_textName.addTextListener(listenerText);
		m_textName.addActionListener(listenerCreate);
		m_textPassword.addActionListener(listenerCreate);

		m_textName.addCancelListener(listenerCancel);
		m_textPassword.addCancelListener(listenerCancel);

		m_buttonCreate.addActionListener(listenerCreate);
		m_buttonCancel.addActionListener(listenerCancel);

		// Starts disabled because the name field begins empty and the text listener only runs on a
		// change.
		m_buttonCreate.setEnabled(false);

		doModal();
	}

	/**
	 * Field initializers run after super(layout, id) returns, so this is already set when the
	 * constructor body reads m_layout.
	 */
	private Layout m_layout = getNSLayout();
	private ImageLabel m_labelTitle;
	private ImageLabel m_labelName;
	private ImageLabel m_labelPassword;
	private ImageText m_textName;
	private ImageText m_textPassword;
	private ImageText m_textMsg;
	private ImageButton m_buttonCreate;
	private ImageButton m_buttonCancel;

	/**
	 * Focus is requested only after the superclass has created the native peer, so the name field
	 * gets the initial keyboard focus.
	 */
	public void addNotify() {
		super.addNotify();
		m_textName.requestFocus();
	}
}
