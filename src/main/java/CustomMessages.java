/*
 * Forwards each player message to every registered handler in the order they were added. A handler
 * added twice runs twice.
 */
import java.util.Vector;

public
class CustomMessages

  {
	Vector m_vHandler = new Vector();

public void addMessageHandler(CustomMessageHandler cmh) {
	m_vHandler.addElement(cmh);
	}

public void removeMessageHandler(CustomMessageHandler cmh) {
	m_vHandler.removeElement(cmh);
	}

public void handleMessage(Player player,String strMsg) {
	int cHandler = m_vHandler.size();
	for (int i = 0; i < cHandler; ++i)
		((CustomMessageHandler)m_vHandler.elementAt(i)).handleMessage(
				player, strMsg);
	}
  }
