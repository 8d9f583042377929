import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog showing the settings string chosen by ch, with a close button.
 */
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
		this.m_netshell = this.m_layout.getNetShell();
		this.m_labelTitle = new ImageLabel(this.m_layout, TITLE);
		this.m_textMsg = new ImageText(this.m_layout, TEXT);
		this.m_buttonCancel = new ImageButton(this.m_layout, CANCELBUTTON);

		this.m_textMsg.setText(this.m_netshell.getSettings().getString(ch, null, null));
		add(this.m_labelTitle, TITLE);
		add(this.m_textMsg, TEXT);
		add(this.m_buttonCancel, CANCELBUTTON);

		ActionListener actCancel = new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				MessageDialog.this.hide();
				MessageDialog.this.dispose();
			}
		};
		this.m_buttonCancel.addActionListener(actCancel);

		// Blocks until the dialog is dismissed.
		doModal();
	}
}
