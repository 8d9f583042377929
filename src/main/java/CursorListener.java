/**
 * Receives each blink of the shared text cursor, as shown or hidden.
 */
interface
CursorListener

  {
	public void cursorVisible(boolean fVisible);
  }
