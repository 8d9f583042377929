/*
 * Wraps a network packet and caches a two-character type taken from the first two body bytes; the
 * other accessors read through to the wrapped packet.
 */
import Activision.ANet$Packet;

public class Packet 
{
    ANet$Packet m_packet;
    String m_strType;

    Packet(ANet$Packet packet)
    {
        m_packet=packet;
        
        byte[] rgbBody=m_packet.getBody();
        int cch = rgbBody.length;
        
        // A body of two bytes or fewer gets an empty type. The String constructor used turns each
        // byte into one char with a zero high byte.
        if (cch>2)
            m_strType = new String(rgbBody,0,0,2);
        else    // bummer, an invalid packet!
            m_strType = new String();
    }

    public byte[] getBody()
    {
        return m_packet.getBody();
    }

    public String getType()
    {
        return m_strType;
    }

    public int getSrc()
    {
        return m_packet.getSrc();
    }

    public int getDest()
    {
        return m_packet.getDest();
    }

    public int getErr()
    {
        return m_packet.getErr();
    }
}
