/*
 * Shows the room list as a spreadsheet and lets the user join or create rooms. A room is listed
 * only when its session type matches the shell's type, or that type is 0, and it has players or is
 * a server; the constructor fills the list from the shell and execute keeps it current. Joining a
 * locked room goes through a password dialog, and an unlocked one through two queued commands.
 * m_fSelect and m_fBusy together gate the join button, and setCursor disables both buttons while a
 * non-default cursor is shown.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class RoomsPanel extends Screen implements CardInfo
   {

   static final char LIST = 0x9152;
   static final char JOINBUTTON = 0x5844;
   static final char CREATEBUTTON = 0xed62;
   static final char LOCKEDICON = 0x5c53;
   static final char POPUPDIALOG = 0xa0e4;
   static final char ROOMDIALOG = 0xa91f;
   static final char JOINROOMDIALOG = 0xccfd;

   public RoomsPanel(Layout layout, char chID)
      {
      super(layout, chID);
      m_netshell = m_layout.getNetShell();
      m_ss = new Spreadsheet(m_layout, LIST);
      m_buttonJoin = new ImageButton(m_layout, JOINBUTTON);
      m_buttonCreate = new ImageButton(m_layout, CREATEBUTTON);
      m_tileLocked = m_layout.getNSLayout(LOCKEDICON).getTileImage();

      m_fBusy = false;
      m_fSelect = false;

      add(m_ss, LIST);

      SpreadsheetListener spreadsheetListener = new SpreadsheetListener()
         {
         // called when a room is activated
         public void execute(Object obj)
            {
            // Activating a locked room opens the password dialog; an unlocked room is joined
            // directly unless testSession returns true for its name.
            if (((Session)obj).isLocked())
               {
               new JoinRoomDialog(m_layout, JOINROOMDIALOG, (Session)obj);
               }
            else
               {
               if (!m_netshell.testSession(((Session)obj).getName(), "", false, true))
                  {
                  m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
                  m_netshell.queue(537550, 592535, obj, "", null);
                  }
               }
            }

         // called when a room is selected
         public void select(Object data, boolean fSelect)
            {
            // A selection counts only if it is not the session the shell is already in, so the
            // join button stays off for the current room.
            m_fSelect = fSelect && !(((Session)data).matches(m_netshell.getSession()));
            m_buttonJoin.setEnabled(m_fSelect && !m_fBusy);
            m_netshell.queue(-1187011332, 592535, data, null, fSelect);
            }

         // called when the context menu is activated
         public void menu(Object data, Point pt)
            {
            new RoomsPopup(m_layout, POPUPDIALOG, (Session)data, pt);
            }
         };

      ActionListener joinListener = new ActionListener()
         {
         public void actionPerformed(ActionEvent event)
            {
            // Reads the first selected room from the shell.
            Session session = m_netshell.getSelectedRooms()[0];
            if (session.isLocked())
               {
               new JoinRoomDialog(m_layout, JOINROOMDIALOG, session);
               }
            else if (!m_netshell.testSession(session.getName(), "", false, true))
               {
               m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
               m_netshell.queue(537550, 592535, "&HIGHLIGHT", "", null);
               }
            }
         };

      ActionListener createListener = new ActionListener()
         {
         public void actionPerformed(ActionEvent event)
            {
            new RoomDialog(m_layout, ROOMDIALOG);
            }
         };

      m_ss.addSpreadsheetListener(spreadsheetListener);

      m_buttonJoin.addActionListener(joinListener);
      m_buttonCreate.addActionListener(createListener);

      m_buttonJoin.setEnabled(false);

      Session[] rgsession = m_netshell.getRooms();
      // A null room array is treated as empty.
      m_csession = (rgsession == null ? 0 : rgsession.length);

      int sessionType = m_netshell.getType_2().getSessionType();
      for (int i = 0; i < m_csession; i++)
         {
         Session session = rgsession[i];
         // Session type 0 on the shell accepts every room; otherwise only rooms of the same type
         // are listed. Rooms with no players that are not servers are left out.
         if (sessionType == 0 || sessionType == session.getSessionType())
            {
            if (session.getPlayers() > 0 || session.isServer())
               {
               m_ss.addLine(session, getSessionData(session), getSessionSort(session));
               // When the user is in no session yet, finding the room named after the lobby queues
               // a join to it, so the panel enters the lobby automatically.
               if (m_netshell.getSession() == null &&
               session.getName().equals(m_netshell.getLobbyName()))
                  {
                  m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
                  m_netshell.queue(537550, 592535, m_netshell.getLobbyName(), "", null);
                  }
               }
            }
         }

      // Marks the current session's row in bold.
      m_ss.boldLine(m_netshell.getSession());
      }

   public void cleanUp()
      {
      // Queues the same command select sends, with false and the "&HIGHLIGHT" data.
      m_netshell.queue(-1187011332, 592535, "&HIGHLIGHT", null, false);
      }

   public void execute(Command command)
      {
      // This command/tag pair only refreshes which row is bold.
      if (command.getCommand() == 215055916 && command.getTag() == 592535)
         m_ss.boldLine(m_netshell.getSession());

      if (command.getCommand() == 221385637 && command.getTag() == 592535)
         {
         // The 221385637 command carries the old session as its object and the new one as its
         // value. A null new session removes the old row, a null old session adds a row, and when
         // both are present the row is updated in place.
         Session sessionOld = (Session)command.getObject();
         Session sessionNew = (Session)command.getValue();
         if (sessionNew == null)
            {
            m_ss.removeLine(sessionOld);
            }
         else if (m_netshell.getType_2().getSessionType() == sessionNew.getSessionType()
         || m_netshell.getType_2().getSessionType() == 0)
            {
            if (sessionNew.getPlayers() > 0 || sessionNew.isServer())
               {
               if (sessionOld == null)
                  {
                  m_ss.addLine(sessionNew, getSessionData(sessionNew), getSessionSort(sessionNew));
                  }
               else
                  {
                  m_ss.updateAddLine(sessionOld, sessionNew, getSessionData(sessionNew), getSessionSort(sessionNew));
                  }
               }
            // A room that drops to zero players loses its row.
            else if (sessionOld != null)
               {
               m_ss.removeLine(sessionOld);
               }
            }
         }
      }

   Object[] getSessionData(Session session)
      {
      Object[] data = new Object[3];
      // Example: a locked room "Main" with 3 of 8 players gives [lock tile, "Main", "3/8"] for
      // display and [1, "Main", 3] as sort keys.
      data[0] = (session.isLocked() ? m_tileLocked : null);
      data[1] = session.getName();
      data[2] = Integer.toString(session.getPlayers()) + "/" + Integer.toString(session.getMaxPlayers());
      return data;
      }

   Object[] getSessionSort(Session session)
      {
      Object[] data = new Object[3];
      // Sort keys follow the display columns but hold numbers, so the lock column and the player
      // count sort numerically rather than as text.
      data[0] = new Integer(session.isLocked() ? 1 : 0);
      data[1] = session.getName();
      data[2] = new Integer(session.getPlayers());
      return data;
      }

   public void setCursor(Cursor cursor)
      {
      // Only the exact default cursor counts as normal; any other cursor marks the panel busy and
      // disables both buttons.
      Session[] rgsession = m_netshell.getSelectedRooms();
      super.setCursor(cursor);
      boolean fNormal = cursor == Cursor.getDefaultCursor();
      m_fBusy = !fNormal;
      // Join also needs a recorded selection whose first room is not the current session.
      m_buttonJoin.setEnabled(fNormal && m_fSelect
      && rgsession != null && rgsession.length > 0
      && rgsession[0] != m_netshell.getSession());
      m_buttonCreate.setEnabled(fNormal);
      }

   public Vector getSubComponents()
      {
      Vector list = new Vector();
      list.addElement(m_buttonJoin);
      list.addElement(m_buttonCreate);
      return list;
      }

   /**
    * Sizes match getSubComponents by position, join first and then create, each 60 by 22.
    */
   public Vector getSubDimensions()
      {
      // Sizes of the sub-components
      Vector list = new Vector();
      list.addElement(new Dimension(60, 22));
      list.addElement(new Dimension(60, 22));
      return list;
      }

   NetShell m_netshell;

   Layout m_layout = getNSLayout();

   Spreadsheet m_ss;

   ImageButton m_buttonJoin;

   ImageButton m_buttonCreate;

   TileImage m_tileLocked;

   /**
    * Room count from the shell at construction, used only by the constructor's fill loop.
    */
   int m_csession;

   /**
    * Set by setCursor; true while a non-default cursor is shown.
    */
   boolean m_fBusy;
 
   /**
    * Set by select; true only while a room other than the current session is selected.
    */
   boolean m_fSelect;
   }
