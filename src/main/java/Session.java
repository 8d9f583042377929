import Activision.ANet$InstalledApp;
import Activision.ANet$Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Helper class
 * - NetShell has a base class that can be derived from which overloads some of the functionality
 * - In this file, the base Session class wraps Activision's ANet$Session
 * 
 */
public class Session implements Named
{
   /**
    * Create a generic Session from an underlying Activision ANet Session
    * @param   session    ANet session found in a list
    * @return  Session    wrapped ANet session
    */
   public static Session newSession(ANet$Session session)
   {
      Class cls = null;
      Session mysession = null;
      // The session class is picked by installed app type and language; with no app, the generic
      // name list is used.
      ANet$InstalledApp app = NetShell.getShell().getType_2().getANetInstalledApp();

      String[] rgstr;
      
      if (app != null)
      {
         rgstr = FileManager.getNames("Session", null, String.valueOf(app.getSessionType()), 
                  app.getLanguage());
      }
      else
      {
         rgstr = FileManager.getNames("Session", null, null, null);
      }
      
      // Names are tried in order. The first one that loads wins, and names that fail to load are
      // skipped silently.
      for (int i = 0; cls == null && i < rgstr.length; ++i)
      {
         try {
            // If no name loads, cls stays null and the method returns null.
            cls = Class.forName(rgstr[i]);
         } catch (IllegalArgumentException e) {
         } catch (ClassNotFoundException e) {
         } // loop till we find a class to match
      }
      
      // create the session dynamically based on the above init
      if (cls != null)
      {
         try {
            Constructor[] rgcon = cls.getConstructors();
            int ccon = (rgcon == null) ? 0 : rgcon.length;
            for (int i = 0; i < ccon; ++i)
            {
               Class[] rgclsArgs = rgcon[i].getParameterTypes();
               // Only a public constructor taking exactly one ANet$Session is used. Without one,
               // the result is null.
               if (rgclsArgs != null && rgclsArgs.length == 1 &&
                     rgclsArgs[0].getName().equals("Activision.ANet$Session"))
               {
                  Object[] rgobjArgs = new Object[1];
                  rgobjArgs[0] = session;
                  mysession = (Session)rgcon[i].newInstance(rgobjArgs);
                  break;
               }
            }
         } catch (InvocationTargetException e) {
            // Errors thrown inside the constructor are printed from their real cause; any failure
            // still leaves the result null.
            e.getTargetException().printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      return mysession;
   }
   
   /**
    * Create a new Session from its essential properties
    * @param szName     name of this session
    * @param szPassword password required to join
    * @param gametype   type of session
    * @param maxplayers maximum number of players for this session
    * @param fRoom      games or a room
    * @param fLobby     lobby or no lobby
    */
   public static Session newSession(String szName, String szPassword, int gametype, int maxplayers, boolean fRoom, boolean fLobby) 
   {
      Class cls = null;
      Session mysession = null;
      ANet$InstalledApp app = NetShell.getShell().getType_2().getANetInstalledApp();

      String[] rgstr;
      
      if (app != null)
      {
         // Unlike the overload above, the type comes from gametype and not from the app, even when
         // an app exists.
         rgstr = FileManager.getNames("Session", null, String.valueOf(gametype), 
                  app.getLanguage());
      }
      else
      {
         rgstr = FileManager.getNames("Session", null, String.valueOf(gametype), null);
      }
      
      for (int i = 0; cls == null && i < rgstr.length; ++i)
      {
         try {
            cls = Class.forName(rgstr[i]);
         } catch (IllegalArgumentException e) {
         } catch (ClassNotFoundException e) {
         } // loop till we find a class to match
      }
      
      // create the session dynamically based on the above init
      if (cls != null)
      {
         try {
            Constructor[] rgcon = cls.getConstructors();
            int ccon = (rgcon == null) ? 0 : rgcon.length;
            for (int i = 0; i < ccon; ++i)
            {
               Class[] rgclsArgs = rgcon[i].getParameterTypes();
               // Needs the exact (String, String, int, int, boolean, boolean) signature. Matching
               // by type name lets primitives pair with the boxed arguments below.
               if (rgclsArgs != null && rgclsArgs.length == 6 &&
                     rgclsArgs[0].getName().equals("java.lang.String") &&
                     rgclsArgs[1].getName().equals("java.lang.String") &&
                     rgclsArgs[2].getName().equals("int") &&
                     rgclsArgs[3].getName().equals("int") &&
                     rgclsArgs[4].getName().equals("boolean") &&
                     rgclsArgs[5].getName().equals("boolean"))
               {
                  Object[] rgobjArgs = new Object[6];
                  rgobjArgs[0] = szName;
                  rgobjArgs[1] = szPassword;
                  rgobjArgs[2] = new Integer(gametype);
                  rgobjArgs[3] = new Integer(maxplayers);
                  rgobjArgs[4] = new Boolean(fRoom);
                  rgobjArgs[5] = new Boolean(fLobby);
                  mysession = (Session)rgcon[i].newInstance(rgobjArgs);
                  break;
               }
            }
         } catch (InvocationTargetException e) {
            e.getTargetException().printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      return mysession;

   }
   
   /**
    * This is the driving component of the class, the underlying session it envelopes
    */
   private ANet$Session m_session;
   
   /**
    * Arguments to use to launch this thing later on
    */
   private String m_strArgs;
   
   /**
    * hostile session?
    * - starts out false, the UI can set it
    */
   private boolean m_fHostile;
   
   /**
    * This session has been created
    */
   private boolean m_fCreated;

   /**
    * Construct.
    * @param session    ANet session
    */
   public Session(ANet$Session session)
   {
      m_session = session;
      m_fHostile = false;
      // Sessions wrapped from the server list already exist, so they count as created.
      m_fCreated = true; // always true from the server
      m_strArgs = "";
   }

   /**
    * Construct.
    * @param szName     name of this
    * @param szPassword session password
    * @param gametype   type of session
    * @param maxplayers max number of players for the session
    * @param fRoom      this session is a room
    * @param fLobby     this room _is_ a lobby
    */
   public Session(String szName, String szPassword, int gametype, int maxplayers, boolean fRoom, boolean fLobby)
   {
      // Room and lobby are packed as bit 1 and bit 2; for example, a lobby room stores 3. isRoom
      // and isLobbyRoom read them back from dwUser1.
      m_session = new ANet$Session(szName, szPassword, gametype, maxplayers,
            ((fRoom) ? 1 : 0) |
            ((fLobby) ? 2 : 0));
      m_strArgs = "";
      m_fHostile = false;
      // A session built locally is not created until setANetSession stores the real server copy.
      m_fCreated = false;
   }
   
   /**
    * $abstraction - Get the name of this class
    * @return String name of this
    */
   public String getName()
   {
      return m_session.getName();
   }
   
   /**
    * Return the password of this session
    */
   public String getPassword()
   {
      return m_session.getPassword();
   }

   /**
    * Return the arguments of this session
    */
   public String getArguments()
   {
      return m_strArgs;
   }

   /**
    * Return the type of this session
    */
   public int getSessionType()
   {
      return m_session.getType();
   }
   
   /**
    * Get the number of players on this session
    * @return int number of players
    */
   public int getPlayers()
   {
      return m_session.getCurPlayers();
   }

   /**
    * Get the max number of players on this session
    * @return int number of players
    */
   public int getMaxPlayers()
   {
      return m_session.getMaxPlayers();
   }

   /**
    * Is this session a room or a game?
    * @return boolean   room or game?
    */
   public boolean isRoom()
   {
      if ((m_session.getDwUser1() & 1) == 0)
      {
         return false;
      }
      return true;
   }

   /**
    * Is this session locked or open?
    * @return boolean   locked or open?
    */
   public boolean isLocked()
   {
      // Both null and empty passwords count as unlocked.
      if (m_session.getPassword() == null || m_session.getPassword().length() <= 0)
      {
         return false;
      }
      return true;
   }


   /**
    * Is this session closed to a match?
    * @return boolean   closed or open?
    */
   public boolean isClosed()
   {
      return false;
   }

   /**
    * Is this session launched to play a match (or is it back to the room screen)?
    * @return boolean   launched or not
    */
   public boolean isLaunched()
   {
      return true;
   }

   /**
    * Is this session hostile?
    * @return boolean   host hates us
    */
   public boolean isHostile()
   {
      return m_fHostile;
   }
   
   /**
    * Is this session (already) created (or are we trying to create it?) (or never)?
    * @return boolean created or not
    */
   public boolean isCreated()
   {
      return m_fCreated;
   }
   
   /**
    * Do we have to host?
    * @return boolean   host or client
    */
   public boolean isServer()
   {
      // Bit 8 of the session flags means this side hosts.
      if ((m_session.getFlags() & 8) == 0)
      {
         return false;
      }
      return true;
   }

   /**
    * Are we in the lobby (room)?
    * @return boolean   in a lobby room?
    */
   public boolean isLobbyRoom()
   {
      // A lobby room needs both the room bit and the lobby bit, so the value must be exactly 3
      // after the mask.
      if ((m_session.getDwUser1() & 3) != 3)
      {
         return false;
      }
      return true;
   }


   /**
    * Mark this session as hostile.
    * @param fHostile   hostile session
    */
   public void setHostile(boolean fHostile)
   {
      m_fHostile = fHostile;
   }

   /**
    * Set the password for this session, during creation
    */
   public void setPassword(String szPassword)
   {
      m_session.setPassword(szPassword);
   }
   
   /**
    * Set the max number of players of this session, during creation
    */
   public void setMaxPlayers(int nMaxPlayers)
   {
      m_session.setMaxPlayers(nMaxPlayers);
   }
    
   /**
    * Set the arguments for this session, during launch
    */
   public void setArguments(String szArguments)
   {
      m_strArgs = szArguments;
   }
  
   /**
    * Get the underlying session
    * @return ANet$Session  ANet wrapped session Java object
    */
   public ANet$Session getANetSession()
   {
      return m_session;
   }
   
   /**
    * Replace the underlying ANet session
    */
   public void setANetSession(ANet$Session session)
   {
      m_session = session; // copy over the actual data
      // Storing a server-returned session marks this wrapper as created.
      m_fCreated = true; // we clearly made it
   }

    
  /**
    * $abstraction - Equality
    * @param  obj   Other session
    * @return boolean true if this is equals
    */
   public boolean equals(Named obj)
   {
      if (!(obj instanceof Session))
      {
         return false;
      }
      
      Session session = (Session)obj;
      // Compares karma, type, player counts, dwUser1, name and password; the name and password
      // calls are made on this object's values.
      if (m_session.getKarma() == session.getANetSession().getKarma() && 
            m_session.getType() == session.getANetSession().getType() &&
            m_session.getCurPlayers() == session.getANetSession().getCurPlayers() &&
            m_session.getMaxPlayers() == session.getANetSession().getMaxPlayers() &&
            m_session.getDwUser1() == session.getANetSession().getDwUser1() &&
            m_session.getName().equals(session.getANetSession().getName()) && 
            java.util.Objects.equals(m_session.getPassword(), session.getANetSession().getPassword()))
      {
         return true;
      }
      return false;
   }
   
   /**
    * $abstraction - match this thing
    * @param  obj   Other session
    * @return boolean true if this is equal enough
    */
   public boolean matches(Named obj)
   {
      if (!(obj instanceof Session))
      {
         return false;
      }
      
      Session session = (Session)obj;
      
      // same karma and type is a match
      if (m_session.getKarma() == session.getANetSession().getKarma() && 
          m_session.getType() == session.getANetSession().getType())
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * $abstraction - Copy this class
    */
   public void copyInto(Session obj)
   {
      // Both objects then share the same ANet session reference, and the target is marked created.
      // Args and hostility are not copied.
      obj.m_session = m_session;
      obj.m_fCreated = true;
   }

}
