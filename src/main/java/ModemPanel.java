/*
 * Builds a card that lists the known contacts and serial ports side by side and lets the user add,
 * edit or delete contacts, set up a port, and dial or answer through the first modem transport.
 * The constructor fills both spreadsheets from NetShell and preselects the rows whose ids match
 * the saved "Contact" and "Port" options, falling back to the first row. Selection listeners
 * forward each change to NetShell's queue and keep the buttons in step, so Dial is enabled only
 * when both lists report a selection. Dial and Answer store a ConnectDialog in NetShell, then
 * queue the list resets and the transport. execute() takes queued change commands and adds,
 * removes or updates the matching row.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

//**********************************************************************
// class ModemPanel
//**********************************************************************

public class ModemPanel extends Screen implements CardInfo
{
    //******************************************************************
    // constructor
    //******************************************************************
    
    public ModemPanel(Layout layout, char tag)
    {
        super(layout, tag);
        // m_layout is set by its field initializer, which Java runs right after super returns, so
        // it can be used from here on but not inside the Screen constructor.
        m_netshell = m_layout.getNetShell();
        m_options = m_netshell.getOptions();
        
        //**************************************************************
        // Components
        //**************************************************************

        // create components
        m_ssBook =      new Spreadsheet(m_layout, CONTACTLIST);
        m_ssPort =      new Spreadsheet(m_layout, PORTLIST);
        // The bottom bar gets only New, Edit and Delete; Init, Dial and Answer are handed out
        // through getSubComponents instead.
        m_bottom =      new CardBottom(m_layout, CARDBOTTOM);
        m_buttonNew =   new ImageButton(m_layout, NEWBUTTON);
        m_buttonEdit =  new ImageButton(m_layout, EDITBUTTON);
        m_buttonDelete= new ImageButton(m_layout, DELETEBUTTON);
        m_buttonInit =  new ImageButton(m_layout, INITBUTTON);
        m_buttonDial =  new ImageButton(m_layout, DIALBUTTON);
        m_buttonAnswer= new ImageButton(m_layout, ANSWERBUTTON);

        // find first modem transport
        m_modemtrans = null;
        // The loop stops at the first transport whose isModem() is true; if none matches,
        // m_modemtrans stays null.
        for (int i = 0; (i < m_netshell.m_vtrans.size()) && (m_modemtrans == null); i++)
            if (((Transport)m_netshell.m_vtrans.elementAt(i)).isModem())
                m_modemtrans = (Transport)m_netshell.m_vtrans.elementAt(i);

        // get default id
        int cid = m_options.getInt("Contact", -1);
        // Stays null unless a contact's id equals the saved "Contact" option, whose default is -1;
        // null sends the default selection to the first row further down.
        Contact selectedbook = null;
        
        // get contacts
        Contact[] contacts = m_netshell.getContacts();
        // A null array counts as empty, so nbook is 0 and the default-selection step further down
        // disables Edit and Delete.
        int nbook = (contacts == null) ? 0 : contacts.length;
        for (int b = 0; b < nbook; b++)
        {
            Contact contact = contacts[b];
            // The Contact object itself is the row key, which is how execute() later finds the row
            // to remove or update.
            m_ssBook.addLine(contact, getContactData(contact), getContactSort(contact));
            // If several contacts share the saved id, the last one in the array wins.
            if (cid == contact.getId()) selectedbook = contact;
        } // for

        // get default id
        int pid = m_options.getInt("Port", -1);
        Port selectedport = null;
        
        // get ports
        Port[] ports = m_netshell.getPorts();
        int nport = (ports == null) ? 0 : ports.length;
        for (int p = 0; p < nport; p++)
        {
            Port port = ports[p];
            m_ssPort.addLine(port, getPortData(port), getPortSort(port));
            // Ports are matched by getPort() number, not by list position: a saved "Port" of 2
            // selects the port whose getPort() is 2 even if it is listed third.
            if (pid == port.getPort()) selectedport = port;
        } // for

        //**************************************************************
        // Listeners - add listeners to components
        //**************************************************************
        
        // spreadsheet listeners
        SpreadsheetListener bookl = new SpreadsheetListener()
            {public void select(Object object, boolean flag)
             {
                 // The tag passed here, -936515432, is the same one execute() matches for contact
                 // changes, so both sides refer to the contact list.
                 m_netshell.queue(-1187011332, -936515432, object, null, flag);
                 m_buttonEdit.setEnabled(flag);
                 m_buttonDelete.setEnabled(flag);

                 // check for selected ports
                 Object[] ports = m_ssPort.getSelectedObjects();

                 // enable dial button
                 boolean enable = flag && (ports != null);
                 // Dial needs both lists: it is enabled only when this contact selection is on and
                 // the port list returns a non-null selection array.
                 m_buttonDial.setEnabled(enable);
             }
             public void execute(Object object) {}
             public void menu(Object object, Point p) {}};
        
        // Mirrors the contact listener with the port tag 578881; the contact list is checked here
        // so either list's change can turn Dial on or off.
        SpreadsheetListener portl = new SpreadsheetListener()
            {public void select(Object object, boolean flag)
             {
                 m_netshell.queue(-1187011332, 578881, object, null, flag);
                 // Init and Answer need only a port, so they simply follow this selection flag.
                 m_buttonInit.setEnabled(flag);
                 m_buttonAnswer.setEnabled(flag);

                 // check for selected books
                 Object[] contacts = m_ssBook.getSelectedObjects();

                 // enable dial button
                 boolean enable = flag && (contacts != null);
                 m_buttonDial.setEnabled(enable);
             }
             public void execute(Object object) {}
             public void menu(Object object, Point p) {}};

        // button listeners
        ActionListener newbookl = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {new ContactDialog(m_layout, CONTACTDIALOG, new Contact(-1, "", ""));}};
        
        // Edit reads the selection from NetShell rather than from the spreadsheet, and opens the
        // dialog only for the first selected contact.
        ActionListener editbookl = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {
                 Contact[] selected = m_netshell.getSelectedContacts();
                 if ((selected != null) && (selected.length > 0))
                     new ContactDialog(m_layout, CONTACTDIALOG, selected[0]);
             }};
        
        ActionListener deletebookl = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {new ContactDeleteDialog(m_layout, CONTACTDELETEDIALOG);}};
        
        ActionListener initl = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {
                 // Only the first selected port is passed to the modem dialog; nothing happens
                 // when NetShell reports no selection.
                 Port[] selected = m_netshell.getSelectedPorts();
                 if ((selected != null) && (selected.length > 0))
                     {new ModemDialog(m_layout, MODEMDIALOG, selected[0]);}
             }};
        
        ActionListener dial = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {
                 // Dial does nothing unless NetShell reports at least one selected port; the
                 // contact selection is not checked here.
                 Port[] ports = m_netshell.getSelectedPorts();
                 if ((ports != null) && (ports.length > 0))
                 {
                     // spawn dialog
                     m_netshell.m_dialog =
                            new ConnectDialog(m_layout, CONNECTDIALOG, DIALTEXT);
                     
                     // deselect all ports and highlight first
                     m_netshell.queue(215055916, 578881, "&SELECT", null, false);
                     m_netshell.queue(215055916, 578881, "&HIGHLIGHT", null, true);
                     
                     // deselect all contacts and highlight first
                     m_netshell.queue(215055916, -936515432, "&SELECT", null, false);
                     // The contact list gets the same &SELECT false then &HIGHLIGHT true pair as
                     // the port list, and the transport is queued only after both lists.
                     m_netshell.queue(215055916, -936515432, "&HIGHLIGHT", null, true);

                     // set transport
                     m_netshell.queue(215055916, -59262047, m_modemtrans, null, true);
                 } // if
             }};
        
        // Answer runs the same sequence as Dial with ANSWERTEXT in the dialog.
        ActionListener answer = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {
                 Port[] ports = m_netshell.getSelectedPorts();
                 if ((ports != null) && (ports.length > 0))
                 {
                     // spawn dialog
                     m_netshell.m_dialog =
                            new ConnectDialog(m_layout, CONNECTDIALOG, ANSWERTEXT);
                     
                     // deselect all ports
                     m_netshell.queue(215055916, 578881, "&SELECT", null, false);
                     m_netshell.queue(215055916, 578881, "&HIGHLIGHT", null, true);
                     
                     // deselect all contacts
                     m_netshell.queue(215055916, -936515432, "&SELECT", null, false);
                     // Here the contact &HIGHLIGHT is queued with false, where Dial queues true.
                     m_netshell.queue(215055916, -936515432, "&HIGHLIGHT", null, false);

                     // set transport
                     m_netshell.queue(215055916, -59262047, m_modemtrans, null, true);
                 } // if
             }};

        // add listeners
        m_ssBook.addSpreadsheetListener(bookl);
        m_ssPort.addSpreadsheetListener(portl);
        m_buttonNew.addActionListener(newbookl);
        m_buttonEdit.addActionListener(editbookl);
        m_buttonDelete.addActionListener(deletebookl);
        m_buttonInit.addActionListener(initl);
        m_buttonDial.addActionListener(dial);
        m_buttonAnswer.addActionListener(answer);

        // create vector of buttons
        Vector vbuttons = new Vector();
        vbuttons.addElement(m_buttonNew);
        vbuttons.addElement(m_buttonEdit);
        vbuttons.addElement(m_buttonDelete);
        // Only these three buttons go to the bottom bar.
        m_bottom.setButtons(vbuttons);
        
        // add components to card
        add(m_ssBook, CONTACTLIST);
        // Each component is added under the same tag it was constructed with.
        add(m_ssPort, PORTLIST);
        add(m_bottom, CARDBOTTOM);

        // select default lines
        if (selectedbook != null) m_ssBook.selectLine(selectedbook, 0);
        else if (nbook > 0)
            m_ssBook.selectLine(contacts[0], 0);
        else
        {
            // With no contacts there is nothing to edit or delete, so both buttons start disabled.
            m_buttonEdit.setEnabled(false);
            m_buttonDelete.setEnabled(false);
        }

        // Same fallback as for contacts: saved port first, then the first row, else Init is
        // disabled.
        if (selectedport != null)
            m_ssPort.selectLine(selectedport, 0);
        else if (nport > 0)
            m_ssPort.selectLine(ports[0], 0);
        else
            m_buttonInit.setEnabled(false);
        
    } // constructor

    //******************************************************************
    // getContactData
    // get contact data
    //******************************************************************

    Object[] getContactData(Contact contact)
    {
        // Name and address fill the two display columns, in the same order as the sort keys.
        Object[] data = new Object[2];
        data[0] = contact.getName();
        data[1] = contact.getAddress();
        return data;
    } // getContactData

    //******************************************************************
    // getContactSort
    // get contact sort info
    //******************************************************************

    Object[] getContactSort(Contact contact)
    {
        Object[] sort = new Object[2];
        sort[0] = contact.getName();
        sort[1] = contact.getAddress();
        return sort;
    } // getContactSort

    //******************************************************************
    // getPortData
    // get port data
    //******************************************************************

    Object[] getPortData(Port port)
    {
        // The baud rate is shown as a String, while getPortSort keeps it as an Integer.
        Object[] data = new Object[3];
        data[0] = port.getName();
        data[1] = Integer.toString(port.getBaud());
        data[2] = port.getInit();
        return data;
    } // getPortData

    //******************************************************************
    // getPortSort
    // get port sort info
    //******************************************************************

    Object[] getPortSort(Port port)
    {
        Object[] sort = new Object[3];
        // Sorting uses the port number and numeric baud, although the name is displayed: as
        // Integers 9600 sorts before 19200, whereas as Strings "19200" would come first.
        sort[0] = new Integer(port.getPort());
        sort[1] = new Integer(port.getBaud());
        sort[2] = port.getInit();
        return sort;
    } // getPortSort

    //******************************************************************
    // execute - handle queued commands
    //******************************************************************

    public void execute(Command command)
    {
        // change contact
        if ((command.getCommand() == 221385637) &&
            (command.getTag() == -936515432))
                {
                    // The old contact comes from the command object and the new one from its
                    // value: old null means add, new null means delete, both set means update.
                    Contact oldcontact = (Contact)command.getObject();
                    // A new contact with an empty name is dropped before any branch, so a blank
                    // Contact(-1, "", "") from the New dialog adds nothing; a null for delete
                    // still passes.
                    Contact newcontact = (Contact)command.getValue();

                    // make sure new object isn't blank
                    if ((newcontact != null) && (newcontact.getName().length() == 0))
                        return;
                    
                    // add
                    else if (oldcontact == null)
                    {
                        // A newly added contact is selected at once, which runs the same selection
                        // handling as a click.
                        m_ssBook.addLine(newcontact, getContactData(newcontact), getContactSort(newcontact));
                        m_ssBook.selectLine(newcontact, 0);
                    } // if
                    
                    // delete
                    else if (newcontact == null)
                        m_ssBook.removeLine(oldcontact);
                    
                    // update
                    else
                        m_ssBook.updateLine(oldcontact, newcontact,
                                            getContactData(newcontact), getContactSort(newcontact));
                } // if

        // change port
        if ((command.getCommand() == 221385637) &&
            (command.getTag() == 578881))
                {
                    // Ports use the same three-way dispatch, without the blank-name check.
                    Port oldport = (Port)command.getObject();
                    Port newport = (Port)command.getValue();

                    // add
                    if (oldport == null)
                        m_ssPort.addLine(newport, getPortData(newport), getPortSort(newport));
                    
                    // delete
                    else if (newport == null)
                        m_ssPort.removeLine(oldport);
                    
                    // update
                    else
                        m_ssPort.updateLine(oldport, newport,
                                            getPortData(newport), getPortSort(newport));
                } // if
    } // execute

    //******************************************************************
    // getSubComponents - implements CardInfo.getSubComponents
    //******************************************************************

    public Vector getSubComponents()
    {
        // The card's layout gets Init, Dial and Answer in this fixed order.
        Vector components = new Vector();
        components.addElement(m_buttonInit);
        components.addElement(m_buttonDial);
        components.addElement(m_buttonAnswer);
        return components;
    } // getSubComponents

    //******************************************************************
    // getSubDimensions - implements CardInfo.getSubDimensions
    //******************************************************************

    public Vector getSubDimensions()
    {
        // This panel supplies no sub-dimensions and returns null rather than an empty Vector.
        return null;
    } // getSubDimensions

    //******************************************************************
    // members
    //******************************************************************

    Layout m_layout = getNSLayout();
    NetShell m_netshell;
    Options m_options;
    Spreadsheet m_ssBook;
    Spreadsheet m_ssPort;
    CardBottom m_bottom;
    ImageButton m_buttonNew;
    ImageButton m_buttonEdit;
    ImageButton m_buttonDelete;
    ImageButton m_buttonInit;
    ImageButton m_buttonDial;
    ImageButton m_buttonAnswer;
    /**
     * The first modem transport found by the constructor, queued as the transport by both Dial and
     * Answer.
     */
    Transport m_modemtrans;
    
    /**
     * Char tags passed to constructors and add() as layout keys; CARDBOTTOM has the same value in
     * NullModemPanel.
     */
    static final char CONTACTLIST       = '\u26eA';
    static final char PORTLIST          = '\u4143';
    static final char CARDBOTTOM        = '\u4E83';
    static final char NEWBUTTON         = '\u849a';
    static final char EDITBUTTON        = '\u4a70';
    static final char DELETEBUTTON      = '\u7b41';
    static final char INITBUTTON        = '\u6786';
    static final char DIALBUTTON        = '\uB302';
    static final char ANSWERBUTTON      = '\uE978';
    static final char CONTACTDIALOG     = '\uB8f8';
    static final char CONTACTDELETEDIALOG   = '\u7733';
    static final char MODEMDIALOG       = '\u1822';
    static final char CONNECTDIALOG     = '\u10ca';
    static final char DIALTEXT          = '\uE1c1';
    static final char ANSWERTEXT        = '\uDFc7';
    
    static final char NOMODEMDIALOG     = '\uD8b5';
    
} // ModemPanel

//**********************************************************************
// end of file
//**********************************************************************
