/*
 * Context popup placed at the clicked point, with a single Join button for a room. Join is
 * disabled when the room is the current session. Clicking it joins NetShell's first selected room
 * the same way the rooms list does, then closes the popup.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RoomsPopup extends ImageDialog
   {
   static final char JOINBUTTON = 0x5844;
   static final char JOINROOMDIALOG = 0xccfd;

   public RoomsPopup(Layout layout, char chID, Session session, Point pt)
      {
      super(layout, chID);
      m_netshell = m_layout.getNetShell();
      m_session = session;
      m_buttonJoin = new ImageButton(m_layout, JOINBUTTON);

      ActionListener actionListener = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            Session session = (m_netshell.getSelectedRooms())[0];
            if (session.isLocked())
               {
               new JoinRoomDialog(m_layout, JOINROOMDIALOG, session);
               }
            else if (!m_netshell.testSession(session.getName(), "", false, true))
               {
               m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
               m_netshell.queue(537550, 592535, "&HIGHLIGHT", "", null);
               }
            // Closes after every outcome, including when testSession returns true and nothing is
            // queued.
            hide();
            dispose();
            }
         };

      m_buttonJoin.addActionListener(actionListener);

      // Reference comparison: enabled unless this exact Session object is the current one.
      m_buttonJoin.setEnabled(m_session != m_netshell.getSession());

      add(m_buttonJoin, JOINBUTTON);

      setLocation(pt);

      doModal();
      }

   Layout m_layout = getNSLayout();
   NetShell m_netshell;

   Session m_session;
   ImageButton m_buttonJoin;
   }
