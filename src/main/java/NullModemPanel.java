/*
 * Builds a card with a single port list and a Connect button that links over a serial transport
 * without a modem. The constructor fills the list from NetShell's ports and preselects the one
 * whose port number matches the saved "Port" option, or else the first. It picks the first
 * transport that is serial and not a modem. Selection changes are forwarded to NetShell's queue,
 * and Connect queues a reset of the port list followed by that transport.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

//**********************************************************************
// class NullModemPanel
//**********************************************************************

public class NullModemPanel extends Screen implements CardInfo
{
    //******************************************************************
    // constructor
    //******************************************************************
    
    public NullModemPanel(Layout layout, char tag)
    {
        super(layout, tag);
        // m_layout is set by its field initializer right after super returns, so it can be used
        // here.
        m_netshell = m_layout.getNetShell();
        m_options = m_netshell.getOptions();
        
        //**************************************************************
        // Components
        //**************************************************************

        // create components
        m_ss =      new Spreadsheet(m_layout, LIST);
        m_buttonConnect = new ImageButton(m_layout, CONNECTBUTTON);

        // get default id
        int pid = m_options.getInt("Port", -1);
        // Stays null unless some port's getPort() equals the saved "Port" option, whose default is
        // -1.
        Port selectedport = null;
        
        // get ports
        Port[] ports = m_netshell.getPorts();
        // A null array counts as empty; then no row is selected and nothing is disabled.
        int nport = (ports == null) ? 0 : ports.length;
        for (int p = 0; p < nport; p++)
        {
            Port port = ports[p];
            m_ss.addLine(port, getPortData(port), getPortSort(port));
            if (pid == port.getPort()) selectedport = port;
        } // for
        
        // find first serial transport
        m_transport = null;
        // The loop stops at the first transport that is serial but not a modem; if none qualifies,
        // m_transport stays null.
        for (int i = 0; (i < m_netshell.m_vtrans.size()) && (m_transport == null); i++)
            
            // get next transport
            {
                Transport t = (Transport)m_netshell.m_vtrans.elementAt(i);
                
            // if not a modem transport and it is a serial transport then use it
                if (!t.isModem() && t.isSerial())
                    m_transport = t;
            } // for
        
        //**************************************************************
        // Listeners - add listeners to components
        //**************************************************************
        
        // spreadsheet listeners
        SpreadsheetListener spl = new SpreadsheetListener()
            {public void select(Object object, boolean flag)
             {m_netshell.queue(-1187011332, 578881, object, null, flag);}
             // Only selection is forwarded, with the port tag 578881; row execute and menu events
             // are ignored.
             public void execute(Object object) {}
             public void menu(Object object, Point p) {}};
        
        ActionListener cl = new ActionListener()
            {public void actionPerformed(ActionEvent e)
             {
                 // Connect does nothing unless NetShell reports at least one selected port, and
                 // unlike ModemPanel's Dial it opens no dialog.
                 Port[] ports = m_netshell.getSelectedPorts();
                 if ((ports != null) && (ports.length > 0))
                 {
                     // deselect all ports and highlight first
                     m_netshell.queue(215055916, 578881, "&SELECT", null, false);
                     // As in ModemPanel's Dial, the list is cleared and highlighted before the
                     // transport is queued.
                     m_netshell.queue(215055916, 578881, "&HIGHLIGHT", null, true);
                     
                     // set transport
                     m_netshell.queue(215055916, -59262047, m_transport, null, true);
                 } // if
             }};

        // add listeners
        m_ss.addSpreadsheetListener(spl);
        m_buttonConnect.addActionListener(cl);

        // add components to card
        add(m_ss, LIST);
        
        // select default port
        if (selectedport != null)
            m_ss.selectLine(selectedport, 0);
        else if (nport > 0)
            m_ss.selectLine(ports[0], 0);
        
    } // constructor

    //******************************************************************
    // getPortData
    // get port data
    //******************************************************************

    Object[] getPortData(Port port)
    {
        // A single display column holds the port name, while rows sort by port number.
        Object[] data = new Object[1];
        data[0] = port.getName();
        return data;
    } // getPortData

    //******************************************************************
    // getPortSort
    // get port sort info
    //******************************************************************

    Object[] getPortSort(Port port)
    {
        Object[] sort = new Object[1];
        // The Integer keeps the ordering numeric, so port 10 sorts after port 9.
        sort[0] = new Integer(port.getPort());
        return sort;
    } // getPortSort

    //******************************************************************
    // getSubComponents - implements CardInfo.getSubComponents
    //******************************************************************

    public Vector getSubComponents()
    {
        // Connect is the only sub-component handed to the card's layout.
        Vector components = new Vector();
        components.addElement(m_buttonConnect);
        return components;
    } // getSubComponents

    //******************************************************************
    // getSubDimensions - implements CardInfo.getSubDimensions
    //******************************************************************

    public Vector getSubDimensions()
    {
        // Returns null rather than an empty Vector, as ModemPanel does.
        return null;
    } // getSubDimensions

    //******************************************************************
    // members
    //******************************************************************

    Layout m_layout = getNSLayout();
    NetShell m_netshell;
    Options m_options;
    Spreadsheet m_ss;
    /**
     * The first serial, non-modem transport found by the constructor, queued when Connect is
     * pressed.
     */
    Transport m_transport;
    ImageText m_text;
    CardBottom m_bottom;
    ImageButton m_buttonConnect;
    
    /**
     * Char tags used as layout keys for the list and the Connect button.
     */
    static final char LIST          = '\u9152';
    static final char CARDBOTTOM    = '\u4E83';
    static final char CONNECTBUTTON = '\u6570';
    
} // NullModemPanel

//**********************************************************************
// end of file
//**********************************************************************
