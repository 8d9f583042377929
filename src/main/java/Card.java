/*
 * Holds one entry of a CardPanel: a label (given, or else taken from the layout), quick-help text,
 * the owning panel, a component and a selected flag. select goes through the panel, which updates
 * its index and events and then calls setSelected to show or hide the component. A card with a
 * null component counts as disabled and setSelected leaves it untouched.
 */
import java.awt.Component;

/* ************************************************************************************************
  This class implements an element of CardPanel. It can be selected and provides a Component and a
  String representing the component.
 *************************************************************************************************
 *************************************************************************************************
 */

class Card
{
  public Card(Layout layout, char ichName, CardPanel cp, Component comp, String str)
  {
    // Keeps the sub-layout for ichName rather than the layout passed in; its label is used when
    // str is null.
    m_layout = layout.getNSLayout(ichName);
    m_str = (str == null ? m_layout.getLabel() : str);
    m_strHelp = m_layout.getHelp();
    m_cp = cp;
    m_comp = comp;
    // A card counts as enabled exactly when it has a component.
    m_fEnabled = (m_comp != null);
    m_fSelected = false;
  } // Card()
  
  //*************************************************************************************************
  Layout m_layout;
  String m_str;
  String m_strHelp;
  CardPanel m_cp;
  Component m_comp;
  boolean m_fSelected;
  boolean m_fEnabled;
  
  //**************************************************************************************************

  public void select()
  {
    // Goes through the panel so its selected index, item events and slider update; the panel then
    // calls setSelected back.
    m_cp.setVisibleCard(this);
  } // select()
  
  public boolean isSelected()
  {
    return m_fSelected;
  } // isSelected()
  
  public boolean isEnabled()
  {
    return m_fEnabled;
  } // isEnabled()
  
  public String getLabel()
  {
    return m_str;
  } // getLabel()

  public Component getComponent()
  {
    return m_comp;
  } // getComponent()
  
  public String getQuickHelp()
  {
    return m_strHelp;
  } // getQuickHelp()
  
  public void setLabel(String str)
  {
    m_str = str;
  } // setLabel()
  
  /**
   * CardPanel lets several cards share one component, so when the card being selected uses the
   * same component, deselecting this card must not hide it.
   */
  public void setSelected(boolean fSelected, Card cardSelect)
  {
    // Cannot unselect the same component
    if (m_comp == null || (cardSelect != null && cardSelect.m_comp == m_comp && !fSelected))
      return;

    m_fSelected = fSelected;
    m_comp.setVisible(fSelected);
    
    // Only a newly shown component is laid out again.
    if (fSelected)
      m_comp.doLayout();
  } // setSelected()
} // class Card
