/*
 * Modal dialog for joining a named room with a password. It uses the same layout keys and enabling
 * rule as the game dialog. It passes true as the last flag to testSession, queues a different join
 * command, and indents the name by three spaces. When the check returns false, a "&SELECT" command
 * and then the join request are queued, and the dialog closes either way.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class JoinRoomDialog extends ImageDialog
{
	static final char TITLE = '\ub2d4';
	static final char NAMELABEL = '\u0b31';
	static final char PASSWORDLABEL = '\u809d';
	static final char NAMEINPUT = '\u8543';
	static final char PASSWORDINPUT = '\ufaaf';
	static final char OKBUTTON = '\u164e';
	static final char CANCELBUTTON = '\uf230';
	Layout m_layout = getNSLayout();
	NetShell m_netshell;
	ImageLabel m_labelTitle;
	ImageLabel m_labelName;
	ImageLabel m_labelPassword;
	ImageLabel m_textName;
	ImageText m_textPassword;
	ImageButton m_buttonJoin;
	ImageButton m_buttonCancel;
	String m_strName;

	public JoinRoomDialog(Layout layout, char id, Session session)
	{
		super(layout, id);
		m_netshell = m_layout.getNetShell();
		m_labelTitle = new ImageLabel(m_layout, TITLE);

		m_strName = session.getName();
		// Three leading spaces precede the room name in the label text.
		m_labelName = new ImageLabel(m_layout, NAMELABEL, "   " + m_strName);
		m_labelPassword = new ImageLabel(m_layout, PASSWORDLABEL);
		m_textPassword = new ImageText(m_layout, PASSWORDINPUT);
		m_buttonJoin = new ImageButton(m_layout, OKBUTTON);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

		add(m_labelTitle, TITLE);
		add(m_labelName, NAMELABEL);
		add(m_labelPassword, PASSWORDLABEL);
		add(m_textPassword, PASSWORDINPUT);
		add(m_buttonJoin, OKBUTTON);
		add(m_buttonCancel, CANCELBUTTON);

		TextListener textListener = new TextListener() {
			public void textValueChanged(TextEvent e) {
				// The join button is enabled only while the trimmed password has at least one
				// character.
				m_buttonJoin.setEnabled(m_textPassword.getText().trim().length() > 0);
			}
		};
		ActionListener actJoin = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String strPassword = m_textPassword.getText().trim();
				// A true last flag is what sets this check apart from the game dialog's.
				if (!m_netshell.testSession(m_strName, strPassword, false, true))
				{
					m_netshell.queue(215055916, -207894470, "&SELECT", null, false);

					// The room name and trimmed password go to the shell as the two values of the
					// join command.
					m_netshell.queue(537550, 592535, m_strName, strPassword, null);
				}

				// Closing happens on every path, whether or not commands were queued.
				hide();
				dispose();
			}
		};
		ActionListener actCancel = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
				dispose();
			}
		};
		m_textPassword.addTextListener(textListener);
		m_textPassword.addActionListener(actJoin);
		m_textPassword.addCancelListener(actCancel);
		m_buttonJoin.addActionListener(actJoin);
		m_buttonCancel.addActionListener(actCancel);
		m_buttonJoin.setEnabled(false);

		doModal();
	}

	public void addNotify() {
		super.addNotify();
		// Requested after the peer is created so the password field gets keyboard focus.
		m_textPassword.requestFocus();
	}
}
