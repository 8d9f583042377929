/*
 * Shows every area Type known to the NetShell as a sortable spreadsheet row and lets the user join
 * the highlighted one, either from the spreadsheet's execute callback or from the join button. The
 * constructor fills the rows once from getTypes. Later changes arrive through execute as old/new
 * Type pairs that add, remove or update a single row. Selecting a row enables the join button and
 * queues a highlight command; doJoin and cleanUp queue further commands under the same tag 609874.
 * The join button is exposed through CardInfo, and CardPanel places it in its bottom bar when this
 * screen's card is selected.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/*************************************************************************************************
  This screen lists the available areas and lets the user join one.
 *************************************************************************************************
 *************************************************************************************************
 */

public class AreasPanel extends Screen implements CardInfo
{
  final static char LIST = '\u9152';
  final static char JOINBUTTON = '\u5844';
  final static char INSTALLEDICON = '\ua2c7';
  final static char UPDATEICON = '\u143e';
  final static char POPUPDIALOG = '\ua0e4';
  
  NetShell m_netshell;
  
  public AreasPanel(Layout layout, final char ichName)
  {
    super(layout, ichName);
    // m_layout is already set here because Java runs the field initializer after super() returns
    // and before the rest of this body.
    m_netshell = m_layout.getNetShell();
    m_settings = m_layout.getSettings();
    
    m_ss = new Spreadsheet(m_layout, LIST);
    m_buttonJoin = new ImageButton(m_layout, JOINBUTTON);
    m_tileInstalled = m_layout.getNSLayout(INSTALLEDICON).getTileImage();
    m_tileUpdate = m_layout.getNSLayout(UPDATEICON).getTileImage();
    
    SpreadsheetListener ssl = new SpreadsheetListener()
    {
      @Override
      public void execute(Object obj) { doJoin(); }
      
      @Override
      public void select(Object obj, boolean fSelect)
      {
        // Join stays disabled when nothing is selected or when the selected row is the current
        // type from getType_2, which is the same row the constructor bolds.
        m_buttonJoin.setEnabled(fSelect && obj != m_netshell.getType_2());
        // Every selection change, on or off, is queued with the row's Type object, so the shell is
        // told about each change.
        m_netshell.queue(-1187011332, 609874, obj, null, fSelect);
      }
      
      @Override
      public void menu(Object obj, Point pt)
      {
        // The clicked row object is cast to Type, so every row key must be a Type, as the
        // constructor and execute ensure.
        new AreasPopup(m_layout, POPUPDIALOG, (Type)obj, pt);
      }
    };
    ActionListener listenerJoin = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event) { doJoin(); }
    };
    
    m_ss.addSpreadsheetListener(ssl);
    m_buttonJoin.addActionListener(listenerJoin);
    
    // Starts disabled because no row is selected yet; only the select callback turns it on.
    m_buttonJoin.setEnabled(false);
    
    add(m_ss, LIST);
    
    Type[] atype = m_netshell.getTypes();
    // A null array from getTypes is treated as no types, which leaves the list empty.
    int ctype = atype == null ? 0 : atype.length;
    
    for (int itype = 0; itype < ctype; itype++)
      m_ss.addLine(atype[itype], getData(atype[itype]), getSort(atype[itype]));
    
    // Bolding comes after all rows are added, so the current type's line already exists.
    m_ss.boldLine(m_netshell.getType_2());
  } // AreasPanel()
  
  //*************************************************************************************************
  Layout m_layout = getNSLayout();
  Settings m_settings;
  Spreadsheet m_ss;
  ImageButton m_buttonJoin;
  TileImage m_tileInstalled;
  TileImage m_tileUpdate;
  
  @Override
  public void cleanUp()
  {
    // Make sure &HIGHLIGHT is removed
    m_netshell.queue(-1187011332, 609874, "&HIGHLIGHT", null, false);
  }
  
  //*************************************************************************************************
  // Event Callbacks
  //*************************************************************************************************
  
  public void doJoin()
  {
    // Join the highlighted area
    m_netshell.queue(215055916, 609874, "&HIGHLIGHT", null, true);
  } // doJoin()
  
  @Override
  public synchronized void execute(Command command)
  {
    // Only the type-change command for this screen's tag is handled; every other command is
    // ignored.
    if (command.getCommand() != 221385637 || command.getTag() != 609874)
      return;
    
    // The command carries the previous Type as its object and the replacement as its value, so a
    // null on either side marks an addition or a deletion.
    Type typeOld = (Type)command.getObject();
    Type typeNew = (Type)command.getValue();
      
    if (typeNew == null)         // Type deleted
      m_ss.removeLine(typeOld);
    else if (typeOld == null)    // Type added
      m_ss.addLine(typeNew, getData(typeNew), getSort(typeNew));
    else                        // Type modified
      m_ss.updateLine(typeOld, typeNew, getData(typeNew), getSort(typeNew));
  } // execute()
  
  //*************************************************************************************************
  // Utility
  //*************************************************************************************************

  Object[] getData(Type type)
  {
    // Five display columns in the order icon, name, players, rooms, games; getSort builds its five
    // keys in the same order.
    Object[] aobj = new Object[5];
    
    aobj[0] = (type.isInstalled() ? m_tileInstalled : null);
    aobj[1] = type.getName();
    aobj[2] = new Integer(type.getPlayerCount());
    aobj[3] = new Integer(type.getRoomCount());
    aobj[4] = new Integer(type.getGameCount());
    
    return aobj;
  } // getData()
  
  Object[] getSort(Type type)
  {
    Object[] aobj = new Object[5];
    
    // Installed types get key 0 and the others get 1, so the installed group orders first.
    aobj[0] = new Integer(type.isInstalled() ? 0 : 1);  // Installed go first
    aobj[1] = type.getName();
    // Negating makes the bigger count the smaller key: 12 players gives -12, which sorts ahead of
    // 3 players at -3.
    aobj[2] = new Integer(-type.getPlayerCount());      // Most players go first 
    aobj[3] = new Integer(-type.getRoomCount());        // Most rooms go first
    aobj[4] = new Integer(-type.getGameCount());        // Most games go first
    
    return aobj;
  } // getSort()
  
  //*************************************************************************************************
  // CardInfo Interface
  //*************************************************************************************************

  public Vector getSubComponents()
  {
    Vector vector = new Vector();
    
    // The join button is the only sub-component; CardPanel.updateSlider passes this vector to its
    // bottom bar when this screen's card is selected.
    vector.addElement(m_buttonJoin);
    return vector;
  } // getSubComponents()
  
  public Vector getSubDimensions()
  {
    Vector vector = new Vector();
    
    // There is one size per entry of getSubComponents, in the same order, so this 60 by 22 size
    // belongs to the join button.
    vector.addElement(new Dimension(60, 22));
    return vector;
  } // getSubDimensions()
} // class AreasPanel
