/**
 * Interface a screen in a netshell
 * <p>
 * The default implementation does nothing but handle the layout
 * <br />
 * Derived classes will execute commands and draw from the inside out
 * 
 * $note: However, it is a painful to handle this from within a container
 * and writing container code for each component is ugly. 
 * Additionally, no containers have background management.
 * Having Screens is, then, also beneficial...
 * <p />
 * Transitions happen between components
 * They will need to override these functions.
 * <p />
 * Transitions:
 * - go down tree to instantiate a component
 * - from bottom to top layout
 * - from top to bottom draw everything
 * 
 */
public abstract class Screen extends ImagePanel
{
   /**
    * Create an empty screen with a layout
    * <p>
    * You should instantiate the UI for this screen after constructing
    * this
    * 
    * @param layout
    * @param ch
    */
   public Screen(Layout layout, char ch)
   {
      // The base class only keeps the layout. Subclasses build their own widgets after
      // this call returns.
      super(layout, ch);
   }

   /**
    * Clean it up
    * <p>
    * Something like disconnecting from the shell
    */
   public void cleanUp()
   {
   }

   /**
    * Execute a command
    *
    * @param cmd     Command to execute
    */
   public void execute(Command cmd)
   {
   }
}
