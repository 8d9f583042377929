import java.util.Vector;

/* ************************************************************************************************
  This interface provides arrays of components and dimensions that are mapped into the bottom
  panel of the CardPanel when the Card is visible.
 *************************************************************************************************
 *************************************************************************************************
*/

public interface CardInfo
{
  public Vector getSubComponents();
  public Vector getSubDimensions();
} // interface CardInfo
