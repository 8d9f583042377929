/**
 * Handler for a text message tied to a Player, called by CustomMessages.
 */
public
interface CustomMessageHandler

  {
public	void handleMessage(
			Player player,
			String strMsg);
  }
