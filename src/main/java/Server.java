import Activision.ANet$ANetServer;

/**
 * Server helper class
 * - wrap the ANet$ANetServer class so we can make it conform to the Named interface
 * 
 */
public class Server implements Named
{
   /**
    * $abstraction - Get the name from this class
    */
   public String getName()
   {
      // The name is the host name, so matches treats two entries with the same host as the same
      // server.
      return m_server.getHostname();
   }
   
   public int getPing()
   {
      return m_nPing;
   }
   
   public int getLoss()
   {
      return m_nLoss;
   }
   
   public ANet$ANetServer getANetServer()
   {
      return m_server;
   }
   
   /**
    * $abstraction - Equality test
    */
   public boolean equals(Named obj)
   {
      if (!(obj instanceof Server))
      {
         return false;
      }
      Server server = (Server)obj;
      // Full equality also compares ping and loss, so a fresh measurement of the same host counts
      // as changed data even though matches still succeeds.
      if (getName().equals(server.getName()) &&
          m_nPing == server.getPing() &&
          m_nLoss == server.getLoss())
      {
         return true;
      }
      return false;
   }

   /**
    * $abstraction - Match test
    */
   public boolean matches(Named obj)
   {
      if (!(obj instanceof Server))
      {
         return false;
      }
      Server server = (Server)obj;
      if (getName().equals(server.getName()))
      {
         return true;
      }
      return false;
   }

   /**
    * $abstraction - Copy this class
    */
   public void copyInto(Server obj)
   {
      obj.m_server = m_server;
      obj.m_nPing = m_nPing;
      obj.m_nLoss = m_nLoss;
   }
   
   ANet$ANetServer m_server;
   int m_nPing;
   int m_nLoss;
   
   /**
    * Create this
    */
   Server(ANet$ANetServer server)
   {
      m_server = server;
      // Ping and loss are read once at construction. Later updates arrive as new Server objects
      // rather than changes to this one.
      m_nPing = m_server.getRtt_ms_avg();
      m_nLoss = m_server.getLoss_percent();
   }
}
