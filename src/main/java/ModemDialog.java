/*
 * Edits one port's baud rate and init string in a modal dialog built from layout-tagged labels,
 * text fields and buttons. The fields start from the port's current values. Pressing Enter in
 * either field, or the OK button, writes the values back to the port, queues a NetShell command
 * carrying that port, and closes the dialog. Cancel, from either field or its button, closes
 * without touching the port. The constructor attaches every listener before it calls doModal.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

//**********************************************************************
// class ModemDialog
//**********************************************************************

class ModemDialog extends ImageDialog
{
    //******************************************************************
    // constructor
    //******************************************************************
    
    public ModemDialog(Layout layout, char tag, Port port)
    {
        super(layout, tag);
        m_netshell = m_layout.getNetShell();
        m_port = port;
        
        // create components
        m_labelTitle =  new ImageLabel(m_layout, TITLE, m_port.getName());
        m_labelBaud =   new ImageLabel(m_layout, BAUDLABEL);
        m_labelInit =   new ImageLabel(m_layout, INITLABEL);
        // The integer baud is shown as decimal text, so 9600 becomes "9600", and it is parsed back
        // on accept.
        m_textBaud =    new ImageText(m_layout, BAUDINPUT, Integer.toString(m_port.getBaud()));
        m_textInit =    new ImageText(m_layout, INITINPUT, m_port.getInit());
        m_buttonAccept = new ImageButton(m_layout, OKBUTTON);
        m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);
        
        // add components to card
        add(m_labelTitle, TITLE);
        add(m_labelBaud, BAUDLABEL);
        add(m_labelInit, INITLABEL);
        add(m_textBaud, BAUDINPUT);
        add(m_textInit, INITINPUT);
        add(m_buttonAccept, OKBUTTON);
        add(m_buttonCancel, CANCELBUTTON);
        
        //**************************************************************
        // Listeners - add listeners to components
        //**************************************************************
        
        // text box listeners
        
        TextListener tl = new TextListener()
            {public void textValueChanged(TextEvent evt) {}};

        ActionListener al = new ActionListener()
            {public void actionPerformed(ActionEvent evt)
             {
                 // Text that is not a whole number, such as "96k", throws and the exception is
                 // ignored, so the port keeps its old baud while the init string below is still
                 // saved.
                 try
                     {m_port.setBaud(Integer.parseInt(m_textBaud.getText().trim()));}
                 catch (NumberFormatException ex) {}
                 m_port.setInit(m_textInit.getText().trim());
                 // The port is passed as both old and new value. ModemPanel.execute finds neither
                 // null for this command and tag, so it takes its update branch and refreshes the
                 // port's row.
                 m_netshell.queue(221385637, 578881, m_port, m_port, null);

                 hide();
                 dispose();
             }};
        
        ActionListener cl = new ActionListener()
            {public void actionPerformed(ActionEvent evt)
             {hide(); dispose();}};
        
        // The text listener does nothing; both fields share the same accept and cancel listeners.
        m_textBaud.addTextListener(tl);
        m_textBaud.addActionListener(al);
        m_textBaud.addCancelListener(cl);
        m_textInit.addTextListener(tl);
        m_textInit.addActionListener(al);
        m_textInit.addCancelListener(cl);
        
        // button listeners
        m_buttonAccept.addActionListener(al);
        m_buttonCancel.addActionListener(cl);
        
        // display on screen
        doModal();
    } // constructor

    //******************************************************************
    // addNotify - called when the window becomes visible
    //******************************************************************

    public void addNotify()
    {
        // The superclass call runs first so the window's native peer exists before focus is
        // requested on the baud field.
        super.addNotify();

        // get focus when window is active
        m_textBaud.requestFocus();
    } // addNotify
    
    //******************************************************************
    // members
    //******************************************************************

    Layout m_layout = getNSLayout();
    NetShell m_netshell;
    Port m_port;
    ImageLabel m_labelTitle;
    ImageLabel m_labelBaud;
    ImageLabel m_labelInit;
    ImageText m_textBaud;
    ImageText m_textInit;
    ImageButton m_buttonAccept;
    ImageButton m_buttonCancel;
    /**
     * Tag characters that key each component in the layout; TITLE and CANCELBUTTON have the same
     * values in NoModemDialog.
     */
    static final char TITLE         = '\uB2d4';
    static final char BAUDLABEL     = '\uE52A';
    static final char INITLABEL     = '\u7fd4';
    static final char BAUDINPUT     = '\u5F3C';
    static final char INITINPUT     = '\uf9e6';
    static final char OKBUTTON      = '\u164e';
    static final char CANCELBUTTON  = '\uF230';
    
} // class ModemDialog

//**********************************************************************
// end of file
//**********************************************************************
