/**
 * Callback given the old and new values each time a CustomListeners list broadcasts a change.
 */
public
interface CustomListener

  {
	public void update(
			Object objectOld,
			Object objectNew);
  }
