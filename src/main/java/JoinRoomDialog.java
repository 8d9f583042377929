import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Modal password prompt for joining a named room. It differs from the game dialog in the
 * testSession flag and the queued command.
 */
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

	public JoinRoomDialog(Layout layout, char member, Session session)
	{
		super(layout, member);
		this.m_netshell = this.m_layout.getNetShell();
		this.m_labelTitle = new ImageLabel(this.m_layout, TITLE);

		this.m_strName = session.getName();
		this.m_labelName = new ImageLabel(this.m_layout, NAMELABEL, "   " + this.m_strName);
		this.m_labelPassword = new ImageLabel(this.m_layout, PASSWORDLABEL);
		this.m_textPassword = new ImageText(this.m_layout, PASSWORDINPUT);
		this.m_buttonJoin = new ImageButton(this.m_layout, OKBUTTON);
		this.m_buttonCancel = new ImageButton(this.m_layout, CANCELBUTTON);

		add(this.m_labelTitle, TITLE);
		add(this.m_labelName, NAMELABEL);
		add(this.m_labelPassword, PASSWORDLABEL);
		add(this.m_textPassword, PASSWORDINPUT);
		add(this.m_buttonJoin, OKBUTTON);
		add(this.m_buttonCancel, CANCELBUTTON);

		TextListener textListener = new TextListener() {
			public void textValueChanged(TextEvent txtevent) {
				JoinRoomDialog.this.m_buttonJoin.setEnabled(JoinRoomDialog.this.m_textPassword.getText().trim().length() > 0);
			}
		};
		ActionListener actJoin = new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				String strPassword = JoinRoomDialog.this.m_textPassword.getText().trim();
				// The fourth argument true marks this as a room check. The join is queued only
				// when testSession returns false.
				if (!JoinRoomDialog.this.m_netshell.testSession(JoinRoomDialog.this.m_strName, strPassword, false, true))
				{
					JoinRoomDialog.this.m_netshell.queue(215055916, -207894470, "&SELECT", null, false);

					JoinRoomDialog.this.m_netshell.queue(537550, 592535, JoinRoomDialog.this.m_strName, strPassword, null);
				}

				JoinRoomDialog.this.hide();
				JoinRoomDialog.this.dispose();
			}
		};
		ActionListener actCancel = new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				JoinRoomDialog.this.hide();
				JoinRoomDialog.this.dispose();
			}
		};
		this.m_textPassword.addTextListener(textListener);
		this.m_textPassword.addActionListener(actJoin);
		this.m_textPassword.addCancelListener(actCancel);
		this.m_buttonJoin.addActionListener(actJoin);
		this.m_buttonCancel.addActionListener(actCancel);
		this.m_buttonJoin.setEnabled(false);

		doModal();
	}

	/**
	 * Focus the password field once the peer exists.
	 */
	public void addNotify() {
		super.addNotify();
		this.m_textPassword.requestFocus();
	}
}
