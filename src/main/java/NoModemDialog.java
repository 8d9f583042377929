/*
 * Shows a modal notice made of a title label, a message text field and one cancel button, each
 * placed by its layout tag. The cancel button only hides and disposes the dialog, and nothing is
 * read from or written to NetShell. doModal is called last, after the listener is attached.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//**********************************************************************
// class NoModemDialog
//**********************************************************************

class NoModemDialog extends ImageDialog
{
    //******************************************************************
    // constructor
    //******************************************************************
    
    public NoModemDialog(Layout layout, char tag)
    {
        super(layout, tag);
        m_netshell = m_layout.getNetShell();
        
        // create components
        m_labelTitle =  new ImageLabel(m_layout, TITLE);
        // The message field is created without initial text, unlike ModemDialog's fields, which
        // are seeded from a port.
        m_textMsg =     new ImageText(m_layout, TEXT);
        m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);
        
        // add components to card
        add(m_labelTitle, TITLE);
        add(m_textMsg, TEXT);
        add(m_buttonCancel, CANCELBUTTON);
        
        //**************************************************************
        // Listeners - add listeners to components
        //**************************************************************
        
        // button listeners
        
        ActionListener cl = new ActionListener()
            {public void actionPerformed(ActionEvent evt)
             {hide(); dispose();}};
        // Cancel is the only control with a listener, so it is the only way the dialog closes
        // itself.
        m_buttonCancel.addActionListener(cl);
        
        // display on screen
        doModal();
    } // constructor
    
    //******************************************************************
    // members
    //******************************************************************
    
    Layout m_layout = getNSLayout();
    NetShell m_netshell;
    ImageLabel m_labelTitle;
    ImageText m_textMsg;
    ImageButton m_buttonCancel;
    /**
     * TITLE and CANCELBUTTON reuse the same tag values as in ModemDialog.
     */
    static final char TITLE         = '\uB2d4';
    static final char CANCELBUTTON  = '\uF230';
    static final char TEXT          = '\u6265';
    
} // class NoModemDialog

//**********************************************************************
// end of file
//**********************************************************************
