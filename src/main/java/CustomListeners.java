/*
 * Keeps listeners in the order they were added and passes each update's old and new values to
 * every one of them. Adding a listener twice makes it receive each update twice.
 */
import java.util.Vector;

public
class CustomListeners

  {
	private Vector m_vListener = new Vector();


public
void addListener(CustomListener cl) {
	m_vListener.addElement(cl);
	}

public
void removeListener(CustomListener cl) {
	m_vListener.removeElement(cl);
	}

public
void update(Object objectOld,Object objectNew) {
	int cListener = m_vListener.size();
	for (int i = 0; i < cListener; ++i) {
		CustomListener cl = (CustomListener)m_vListener.elementAt(i);
		cl.update(objectOld, objectNew);
		}
	}
  }
