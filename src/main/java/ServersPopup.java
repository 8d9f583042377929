import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Servers List popup dialog class
 *
 * $note
 * - this really should have a state transition that causes a different button to be used
 */
class ServersPopup extends ImageDialog {
   

   static final char JOINBUTTON = 0x5844; /* dlgServersPopUpJoinButton */

   /**
    * Create this
    * @param layout
    * @param chID
    * @param server
    * @param pt
    */
   public ServersPopup(Layout layout, char chID, Server server, Point pt) {
      // m_layout is already set from getNSLayout() when the body runs, because field initializers
      // run right after the super call.
      super(layout, chID);
      m_netshell = m_layout.getNetShell();
      m_server = server;
      ImageButton buttonJoin = new ImageButton(m_layout, JOINBUTTON);
      ActionListener listenerJoin = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // clear the selections and select this server
            m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
            m_netshell.queue(215055916, 215103243, "&SELECT", null, false);
            // Selects this popup's server itself, instead of a highlight marker like doJoin uses,
            // and queues no LOCK pair.
            m_netshell.queue(215055916, 215103243, m_server, null, true);
            // go to the players chat
            m_netshell.queue(215055916, 214836460, "CHAT", "PLAYERS", true);
            // The dialog closes itself after queuing the commands, so each popup serves one join.
            hide();
            dispose();
         }
      };
      buttonJoin.addActionListener(listenerJoin);
      // Comparing by reference means only the very object the shell holds as current is disabled.
      buttonJoin.setEnabled(m_server != m_netshell.getServer()); // disable connect to my own server
      setLocation(pt);
      add(buttonJoin, JOINBUTTON);
      // Showing happens inside the constructor, so callers only need to create the popup.
      show(); // show this thing or it isn't on the screen
   }

   Layout m_layout = getNSLayout();
   Server m_server;
   NetShell m_netshell;
}
