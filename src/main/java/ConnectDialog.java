/*
 * Shows a modal dialog with a title, a message picked by the caller's msg id and a Cancel button;
 * Cancel calls the NetShell's cancelDialAnswer, then hides and disposes the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectDialog extends ImageDialog
{
    static final char TITLE        = 0xb2d4;
    static final char CANCELBUTTON = 0xf230;

    public ConnectDialog(Layout layout, char id, char msg)
    {
        super(layout, id);
        // m_layout has a field initializer, so it is already set when this line runs right after
        // super.
        m_netshell = m_layout.getNetShell();

        // Widgets
        m_labelTitle = new ImageLabel(m_layout, TITLE);
        m_textMsg = new ImageText(m_layout, msg);
        m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

        // Add widgets to Layout
        add(m_labelTitle, TITLE);
        add(m_textMsg, msg);
        add(m_buttonCancel, CANCELBUTTON);

        // Event handlers

        ActionListener listenerCancel = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_netshell.cancelDialAnswer();
                hide();
                dispose();
            }
        };

        // Add event handlers
        m_buttonCancel.addActionListener(listenerCancel);

        // Called last, once the Cancel listener is attached.
        doModal();
    }

    NetShell m_netshell;
    Layout m_layout = getNSLayout();
    ImageLabel m_labelTitle;
    ImageText m_textMsg;
    ImageButton m_buttonCancel;
}
