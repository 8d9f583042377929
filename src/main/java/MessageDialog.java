/*
 * Modal dialog that shows a title, one message and a cancel button. The message text is looked up
 * in the shell's settings by the character key passed in. Cancel hides and disposes the dialog,
 * and the dialog goes modal only after it is fully built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialog extends ImageDialog
{
	static final char TITLE = '\ub2d4';
	static final char CANCELBUTTON = '\uf230';
	static final char TEXT = '\u6265';
	Layout m_layout = getNSLayout();
	NetShell m_netshell;
	ImageLabel m_labelTitle;
	ImageText m_textMsg;
	ImageButton m_buttonCancel;

	public MessageDialog(Layout layout, char id, char ch)
	{
		super(layout, id);
		m_netshell = m_layout.getNetShell();
		m_labelTitle = new ImageLabel(m_layout, TITLE);
		m_textMsg = new ImageText(m_layout, TEXT);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

		// The message key ch is separate from the dialog's own layout id, so one dialog layout can
		// show many messages.
		m_textMsg.setText(m_netshell.getSettings().getString(ch, null, null));
		add(m_labelTitle, TITLE);
		add(m_textMsg, TEXT);
		add(m_buttonCancel, CANCELBUTTON);

		ActionListener actCancel = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
				dispose();
			}
		};
		m_buttonCancel.addActionListener(actCancel);

		doModal();
	}
}
