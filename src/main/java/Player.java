/*
 * Wraps a network-layer player object, reading name, id, latency and the local flag from it live,
 * while keeping its own session flags (private, away, host, muted, ready, friend), an away
 * message, a latency snapshot and opaque custom data. newPlayer builds instances by reflection. It
 * picks a class named from the current session type, falls back to Player, and calls that class's
 * public one-argument constructor taking the network player. equals compares loosely by id, name
 * and latency, matches compares by id and name only, and copyInto swaps the wrapped object into
 * another instance.
 */
import Activision.ANet$Player;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Player implements Named
{
    /**
     *  Creates the appropriate Player subclass
     *  for the current session type.
     *
     *  Note: always creates human players
     *
     */
    public static Player newPlayer(ANet$Player myself)
    {
        // If neither class lookup succeeds, myPlayerClass stays null and the method returns null.
        Class myPlayerClass=null;
        Player result=null;
        NetShell shell=NetShell.getShell();

        // A null argument is only logged. Creation still goes ahead and passes null to the
        // constructor.
        if (myself==null)
            Debug.println("Player.newPlayer: ERROR!  myself==null");

        // The class name is "Player_" followed by the session type's string form. A lookup failure
        // is swallowed so the fallback below can run.
        try 
            {myPlayerClass=Class.forName("Player_" + shell.getType_2().getSessionType());}
        catch (IllegalArgumentException ex)
            {}
        catch (ClassNotFoundException ex)
            {}

        if (myPlayerClass==null)
        {
            // if the specific one wasnt found, just use default:
            try 
                {myPlayerClass=Class.forName("Player");}
            catch (IllegalArgumentException ex)
                {}
            catch (ClassNotFoundException ex)
                {}
        }

        if (myPlayerClass!=null)
        {
            try
            {
                //find the constructor that matches this interface
                Constructor[] rgCtors = myPlayerClass.getConstructors();

                // Treats a null constructor array as empty, so the loop is skipped and result
                // stays null.
                int cCtors = (rgCtors==null)?0:rgCtors.length;

                for (int iCtor=0;iCtor<cCtors;iCtor++)
                {
                    Class[] rgParams = rgCtors[iCtor].getParameterTypes();
                    int cParams = (rgParams==null)?0:rgParams.length;

                    // Only public single-parameter constructors are candidates.
                    if (cParams!=1)
                        continue;

                    // The parameter type is matched by its binary name, so the nested-class '$'
                    // form is required. The first match wins.
                    if (rgParams[0].getName().equals("Activision.ANet$Player"))
                    {
                        Object[] args=new Object[1];
                        args[0]=myself;
                        result=(Player)rgCtors[iCtor].newInstance(args);

                        break;
                    }
                }
            }
            catch (InvocationTargetException ex)
            {
                    // The constructor itself threw. Its underlying cause is printed and null is
                    // returned.
                    ex.getTargetException().printStackTrace();
            }
            catch (Exception e )
            {
                    // Any other reflection or cast failure is printed, and null is returned.
                    e.printStackTrace();
            }
        }

        return result;
    }

    public Player(ANet$Player player)
    {
        m_player=player;
        m_fPrivate=false;
        // Takes the latency snapshot at construction, read from the wrapped object.
        m_nLatency=getLatency(); 
        m_fAway=false;
        m_fReady=false;
        m_fMuted=false;
        m_fFriend=false;
        m_fHost=false;
        m_strAway = "";
    }

    public Object getCustomData()
    {
        return m_custom;
    }

    public void setCustomData(Object data)
    {
        m_custom=data;
    }

    public String getName()
    {
        return m_player.getName();
    }

    public int getId()
    {
        return m_player.getId();
    }

    public int getLatency()
    {
        return m_player.getLatency();
    }

    public int getSavedLatency()
    {
        return m_nLatency;
    }

    public boolean isLocal()
    {
        return m_player.getLocal();
    }

    public boolean isPrivate()
    {
        return m_fPrivate;
    }

    public boolean isAway()
    {   
        return m_fAway;
    }
    
    public boolean isHost()
    {   
        return m_fHost;
    }

    public boolean isMuted() 
    {
        return m_fMuted;
    }

    public boolean isReady() 
    {
        return m_fReady;
    }

    public boolean isFriend() 
    {
        return m_fFriend;
    }

    /**
     * Always false for this class.
     */
    public boolean isOffLine()
    {
        return false;
    }
      
    public void setPrivate(boolean fPrivate)
    {
        m_fPrivate=fPrivate;
    }

    public void setAway(boolean fAway)
    {
        m_fAway=fAway;
    }

    public void setHost(boolean fHost)
    {
        m_fHost=fHost;
    }

    public void setMuted(boolean fMuted)
    {
        m_fMuted=fMuted;
    }

    public void setReady(boolean fReady)
    {
        m_fReady=fReady;
    }

    public void setFriend(boolean fFriend)
    {
        m_fFriend=fFriend;
    }

    /**
     * Refreshes the snapshot that getSavedLatency and equals compare against.
     */
    public void saveLatency()
    {
        m_nLatency=getLatency();
    }
    
    public String getAwayString()
    {
      return m_strAway;
    }
    
    public void setAwayString(String strAway)
    {
      m_strAway = strAway;
    }

    public ANet$Player getANetPlayer()
    {
        return m_player;
    }

    /**
     * Needs equal ids and names, and both saved and live latencies must differ by under 50. For
     * example, saved values 100 and 149 pass (difference 49), but 100 and 150 fail.
     */
    public boolean equals(Named o)
    {
        if (!(o instanceof Player))
            return false;

        Player other=(Player)o;

        if (this.getId()!=other.getId())
            return false;

        if (Math.abs(this.getSavedLatency()-other.getSavedLatency())>=50)
            return false;

        if (Math.abs(this.getLatency()-other.getLatency())>=50)
            return false;

        if (!this.getName().equals(other.getName()))
            return false;

        return true;
    }


    /**
     * Ignores latency, so two snapshots of the same player still match after their timings drift.
     */
    public boolean matches(Named o)
    {
        if (!(o instanceof Player))
            return false;

        Player other=(Player)o;

        if (this.getId()!=other.getId())
            return false;

        if (!this.getName().equals(other.getName()))
            return false;

        return true;
    }

    /**
     * A name mismatch is only logged and the copy still happens. The receiver keeps its own flags,
     * away text and custom data.
     */
    public void copyInto(Player receiver)
    {
        if (!getName().equals(receiver.getName()))
            Debug.println("Huh????? "+this.getName()+" != "+receiver.getName());
        receiver.m_player=m_player;
        receiver.saveLatency();
    }

    public String toString()
    {
        return m_player.toString();
    }



    // class data
    ANet$Player m_player;
    /**
     * Opaque data for callers; this class only stores and returns it.
     */
    Object m_custom;
    int m_nLatency;
    /**
     * Away message, starting as an empty string.
     */
    String m_strAway;
    boolean m_fPrivate;
    boolean m_fAway;
    boolean m_fMuted;
    boolean m_fReady;
    boolean m_fFriend;
    boolean m_fHost;
}
