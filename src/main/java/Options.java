import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//******************************************************************
// class Options
//******************************************************************

public class Options extends Chunk
{
    //******************************************************************
    // constructor - called by NetShell
    //******************************************************************

    Options(NetShell netshell)
    {
        // Options are loaded as soon as the object exists.
        m_netshell = netshell;
        read();
    } // constructor

    //******************************************************************
    // read - read options from file
    //******************************************************************

    public void read()
    {
        // create file object
        File file = new File("netshell.opt");

        // open file for input
        if (!file.exists() || file.isDirectory()) return;
        // A missing file or a directory in its place leaves the options at their defaults.
        try
        {
            // open stream
            FileInputStream stream = new FileInputStream(file);
    
            // read options
            read(stream);
            
            // close stream
            stream.close();
        } // try

        // catch exceptions
        catch (FileNotFoundException ex){}
        catch (IOException ex){}

    } // read

    //******************************************************************
    // write - write options to file
    //******************************************************************

    public void write()
    {
        // create file object
        File file = new File("netshell.opt");

        // open file for output
        if (file.isDirectory()) return;
        // Write errors are ignored; a directory in the file's place skips the write.
        try
        {
            // open stream
            FileOutputStream stream = new FileOutputStream(file);
    
            // write options
            write(stream);
            
            // close stream
            stream.close();
        } // try

        // catch exceptions
        catch (IOException ex){}

    } // write

    //******************************************************************
    // getInfo - return location info from options
    //******************************************************************

    public synchronized String getInfo()
    {
        // read info lines
        String l1 = "";
        String l2 = "";
        String l3 = "";

        // get city and state
        l2 = getString("City", "").trim();
        l3 = getString("State", "").trim();
        // State fills in when city is empty; otherwise joined as "City, State".
        if (l2.length() == 0) l2 = l3;
        else if (l3.length() > 0) l2 += ", " + l3;

        // get country and full location
        l1 = getString("Country", "").trim();
        // Country joins the same way, giving for example "Paris, France" with no state.
        if (l2.length() == 0) l2 = l1;
        else if (l1.length() > 0) l2 += ", " + l1;
        l1 = l2;

        // get tag and add to full location
        l2 = getString("Tag", "").trim();
        // The tag goes on a second line in quotes after the location.
        if (l2.length() > 0) l1 += "\n\" " + l2 + "\"";

        // return location string
        return l1;
    } // getInfo
    
    //******************************************************************
    // getAddr - return location address without tag from options
    //******************************************************************

    public synchronized String getAddr()
    {
        // read info lines
        String l1 = "";
        String l2 = "";
        String l3 = "";

        // get city and state
        l2 = getString("City", "").trim();
        l3 = getString("State", "").trim();
        if (l2.length() == 0) l2 = l3;
        else if (l3.length() > 0) l2 += ", " + l3;

        // get country and full location
        l1 = getString("Country", "").trim();
        if (l2.length() == 0) l2 = l1;
        else if (l1.length() > 0) l2 += ", " + l1;
        // Same joining as getInfo, without the tag line.
        l1 = l2;

        // return location string
        return l1;
    } // getAddr

    //******************************************************************
    // getTag - get tag option
    //******************************************************************

    public synchronized String getTag()
    {return getString("Tag", "").trim();} // getTag

    //******************************************************************
    // getName - get user name
    //******************************************************************

    public synchronized String getName()
    {return getString("Name", "").trim();} // getName

    //******************************************************************
    // members
    //******************************************************************

    NetShell m_netshell;
    
} // class Options

//******************************************************************
// end of file
//******************************************************************
