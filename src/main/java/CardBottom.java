/*
 * Places up to three components from a vector into named layout slots: three go into BUTTON1 to
 * BUTTON3, and one or two go into the two-button slots. fRemove records that components were
 * added, so the next call clears them before placing new ones.
 */
import java.awt.Component;
import java.util.Vector;

/*************************************************************************************************
  This is the bottom panel containing up to 3 buttons
 *************************************************************************************************
 *************************************************************************************************
 */

public class CardBottom extends ImagePanel
{
  final static char BUTTON1 = '\uf363';
  final static char BUTTON2 = '\uf364';
  final static char BUTTON3 = '\uf365';
  final static char BUTTON1OF2 = '\ub1cc';
  final static char BUTTON2OF2 = '\ucc97';

  public CardBottom(Layout layout, char ichSection)
  {
    super(layout, ichSection);
  } // CardBottom()
  
  //*************************************************************************************************

  public void setButtons(Vector vector)
  {
    // Clearing happens before the null check, so passing null empties the bar.
    if (fRemove)
      removeAll();

    if (vector == null)
      return;
    
    // Extra elements are dropped: a vector of 4 uses the first 3, a vector of 2 fills BUTTON1OF2
    // and BUTTON2OF2, and a vector of 1 fills only BUTTON1OF2.
    int cButton = Math.min(vector.size(), 3);

    if (cButton == 3)
    {
      fRemove = true;
      add((Component)vector.elementAt(0), BUTTON1);
      add((Component)vector.elementAt(1), BUTTON2);
      add((Component)vector.elementAt(2), BUTTON3);
    } // if ()
    else if (cButton > 0)
    {
      fRemove = true;
      add((Component)vector.elementAt(0), BUTTON1OF2);

      if (cButton > 1)
        add((Component)vector.elementAt(1), BUTTON2OF2);
    } // else if ()

    // Lays out again even when no buttons were added, so the cleared bar is redrawn.
    doLayout();
  } // setButtons()
  
  //*************************************************************************************************
  boolean fRemove;
} // class CardBottom
