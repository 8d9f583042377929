import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Panel to present the servers in a list: name and ping status
 * 
 */
public class ServersPanel extends Screen implements CardInfo {


   static final char LIST = 0x9152; /* dlgServersList */
   static final char GREENICON = 0xcf10; /* dlgServersGreen */
   static final char YELLOWICON = 0x0c0d; /* dlgServersYellow */
   static final char REDICON = 0xdcfe; /* dlgServersRed */
   static final char SERVERCONNECTTO = 0x0186; /* dlgServerConnectTo, not used */
   static final char JOINBUTTON = 0x5844; /* dlgServerJoinButton */
   static final char POPUPDIALOG = 0xa0e4; /* dlgServersPopUpDialog */

   NetShell m_netshell;
   
   /**
    * Create a servers panel in a NetShell
    * 
    * @param layout  nslayout
    * @param chID    the panel's entry in the layout
    */
   public ServersPanel(Layout layout, char chID)
   {
      super(layout, chID);
      
      // m_layout is already set from getNSLayout() because field initializers run right after the
      // super call.
      m_netshell = m_layout.getNetShell();
      m_settings = m_layout.getSettings();
      m_options = m_netshell.getOptions();
      
      // create the spreadsheet that lists all the servers
      m_ss = new Spreadsheet(m_layout, LIST);
      
      m_buttonJoin = new ImageButton(m_layout, JOINBUTTON);
      m_tileGreen = m_layout.getNSLayout(GREENICON).getTileImage();
      m_tileYellow = m_layout.getNSLayout(YELLOWICON).getTileImage();
      m_tileRed = m_layout.getNSLayout(REDICON).getTileImage();
      
      // set its properties: columns, commands, callbacks
      SpreadsheetListener ssl = new SpreadsheetListener() {
         /**
          * execute a selected item in the list for its specific default action
          * 
          * @param   obj  Server to execute
          */
         public void execute(Object obj)
         {
            // Executing the server you are already on does nothing; only a different server
            // triggers a join.
            if (obj != m_netshell.getServer())
            {
               doJoin();
            }
         }
         
         /**
          * select or deselect an item in the list
          * 
          * @param   obj  Server selected
          * @param   fValid whether it is valid to execute the selection
          */
         public void select(Object obj, boolean fValid)
         {
            // Join is enabled only for a valid selection that is not the current server, the same
            // rule execute applies.
            m_buttonJoin.setEnabled(fValid && (obj != m_netshell.getServer()));
            m_netshell.queue(-1187011332, 215103243, obj, null, fValid);
         }
         
         /**
          * menu - call up a menu on the selected item
          * 
          * @param  obj  object to right mouse click on
          * @param  pt   point on which the mouse was clicked
          */
         public void menu(Object obj, Point pt) {
            new ServersPopup(m_layout, POPUPDIALOG, (Server)obj, pt);
         }
         
      };
      
      ActionListener listenerJoin = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            doJoin();
         }
      } ;
      m_ss.addSpreadsheetListener(ssl);
      m_buttonJoin.addActionListener(listenerJoin);
      // Join starts disabled until a valid row is selected.
      m_buttonJoin.setEnabled(false);
      
      // add the ss to the ui
      add (m_ss, LIST);
      
      // read all servers into the ss
      Server[] servers = m_netshell.getServers();
      // A null server list is treated as empty.
      int cServers = servers == null ? 0 : servers.length;
      for (int i = 0; i < cServers; ++i)
      {
         Server server = servers[i];
         m_ss.addLine(server, getServerData(server), getServerSort(server));
      }
      // Bolds the current server, if any, so it stands out in the list.
      m_ss.boldLine(m_netshell.getServer());
   }
   

   Layout m_layout = getNSLayout();
   Options m_options;
   Settings m_settings;
   Spreadsheet m_ss;
   ImageButton m_buttonJoin;
   TileImage m_tileGreen;
   TileImage m_tileYellow;
   TileImage m_tileRed;
   
   public void cleanUp() {
      // de-highlight this server list
      m_netshell.queue(-1187011332, 215103243, "&HIGHLIGHT", null, false);
   }
   
   /**
    * Try to join the server attached to this list entry
    */
   void doJoin() {
      // lock while switching
      m_netshell.queue(215055916, 214836460, "LOCK", null, true);
      // clear the selections and highlight the server
      m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
      // Every queued step sits between the LOCK true and LOCK false commands, so the switch runs
      // as one locked sequence. Keep any new step inside that pair.
      m_netshell.queue(215055916, 215103243, "&SELECT", null, false);
      m_netshell.queue(215055916, 215103243, "&HIGHLIGHT", null, true);
      // go to the players chat
      m_netshell.queue(215055916, 214836460, "CHAT", "PLAYERS", true);
      m_netshell.queue(215055916, 214836460, "LOCK", null, false);

   }

   public void execute(Command cmd) {
      /**
       * Handle whichever commands are routed to this from the whole ui
       */
      if (cmd.getCommand() == 215055916 && cmd.getTag()== 215103243)
      {
         /**
          * the current server may have changed
          * - re-render bold the server we are on, if any
          * - disable the join button
          */
         m_ss.boldLine(m_netshell.getServer());
         m_buttonJoin.setEnabled(false);
      }
      else if (cmd.getCommand() == 221385637 && cmd.getTag() == 215103243)
      {
         /**
          * A server was added, removed or updated
          */
         Server serverOld = (Server)cmd.getObject(); // existing server, null when adding
         Server serverNew = (Server)cmd.getValue(); // new server data, null when removing
         // An empty object field means add, an empty value field means remove, and both filled
         // means replace the old row with the new data.
         if (serverOld == null)
         {
            m_ss.addLine(serverNew, getServerData(serverNew), getServerSort(serverNew));
         } 
         else if (serverNew == null)
         {
            m_ss.removeLine(serverOld);
         }
         else
         {
            m_ss.updateLine(serverOld, serverNew, 
                  getServerData(serverNew), getServerSort(serverNew));
         }
      }
   }
   
   /**
    * getServerData
    * 
    * @param  server  server to display
    * @return Object[] array for the data for a spreadsheet line for the server
    */
   Object[] getServerData(Server server)
   {
      Object[] rgObj = new Object[2];
      int nPing = server.getPing();
      rgObj[0] = server.getName();
      // Ping under 500 shows green, 500 to 999 yellow, and 1000 or more red; for example, 750
      // shows yellow.
      if (nPing < 500)
      {
         rgObj[1] = m_tileGreen;
      }
      else if (nPing < 1000)
      {
         rgObj[1] = m_tileYellow;
      }
      else
      {
         rgObj[1] = m_tileRed;
      }
      return rgObj;
   }
   

   /**
    * getServerSort
    * 
    * @param server Server to get
    * @return Object[] that has the data for the spreadsheet to sort on
    */
   Object[] getServerSort(Server server)
   {
      Object[] rgObj = new Object[2];
      rgObj[0] = server.getName();
      // Sorting uses the numeric ping rather than the icon, so servers within one colour band
      // still sort in order.
      rgObj[1] = new Integer(server.getPing());
      return rgObj;
   }


   /**
    * ServersPanel specific subComponents handling
    */
   public Vector getSubComponents() {
      Vector v = new Vector();
      v.addElement(m_buttonJoin);
      return v;
   }

   public Vector getSubDimensions() {
      Vector v = new Vector();
      // One size per entry of getSubComponents, in the same order; currently this is the Join
      // button.
      v.addElement(new Dimension(60, 22));
      return v;
   }

}
