/*
 * Describes an application type known to the shell, either backed by an installed app or known
 * only by session type, with live counts of rooms, games and players. The newType factories pick a
 * class for a session type through FileManager and build it reflectively, so a session type can
 * map to a subclass that overrides hooks such as setActive, freeze and execute. Launching goes
 * through freeze, which writes network state to freeze.dat in the app's working directory and
 * marks the type frozen, then execute, which runs only after a freeze and ends the shell.
 */
import Activision.ANet$InstalledApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

////
// Type
//  This class represents an application type.
//

public class Type implements Named {

	// Data
	int m_nSessionType;
	String m_strName;
	ANet$InstalledApp m_app;
	boolean m_fInstalled;
	boolean m_fCustomized;
	boolean m_fPregameChat;
	boolean m_fSynchronized;
	boolean m_fLaunchable;
	boolean m_fActive;
	boolean m_fFrozen;
	int m_csessionRoom;
	int m_csessionGame;
	int m_cplayer;

	// Methods
	public static Type newType(String p_strName, ANet$InstalledApp p_app, boolean p_fCustomized) {
		// The official method for creating a Type
		String[] rgName = FileManager.getNames("Type", null, String.valueOf(p_app.getSessionType()), p_app.getLanguage());
		Class c = null;
		for (int i = 0; c == null && i < rgName.length; i++) {
			try {
				c = Class.forName(rgName[i]);
			} catch (IllegalArgumentException ex) {
			} catch (ClassNotFoundException ex) {
			}
		}
		if (c != null) {
			try {
				Constructor[] rgConstructor = c.getConstructors();
				int cconstructor = rgConstructor != null ? rgConstructor.length : 0;
				for (int i = 0; i < cconstructor; i++) {
					Class[] rgParmType = rgConstructor[i].getParameterTypes();
					if (rgParmType != null && rgParmType.length == 3
						&& rgParmType[0].getName().equals("java.lang.String")
						&& rgParmType[1].getName().equals("Activision.ANet$InstalledApp")
						&& rgParmType[2].getName().equals("boolean")) {
						Object[] rgParm = new Object[3];
						rgParm[0] = p_strName;
						rgParm[1] = p_app;
						rgParm[2] = new Boolean(p_fCustomized);
						return (Type)rgConstructor[i].newInstance(rgParm);
					}
				}
			} catch (InvocationTargetException e) {
				e.getTargetException().printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	public static Type newType(String p_strName, int p_nSessionType) {
		// The official method for creating an Unknown Type
		String[] rgName = FileManager.getNames("Type", null, String.valueOf(p_nSessionType), null);
		Class c = null;
		for (int i = 0; c == null && i < rgName.length; i++) {
			try {
				c = Class.forName(rgName[i]);
			} catch (IllegalArgumentException ex) {
			} catch (ClassNotFoundException ex) {
			}
		}
		if (c != null) {
			try {
				Constructor[] rgConstructor = c.getConstructors();
				int cconstructor = rgConstructor != null ? rgConstructor.length : 0;
				for (int i = 0; i < cconstructor; i++) {
					Class[] rgParmType = rgConstructor[i].getParameterTypes();
					if (rgParmType != null && rgParmType.length == 2
						&& rgParmType[0].getName().equals("java.lang.String")
						&& rgParmType[1].getName().equals("int")) {
						Object[] rgParm = new Object[2];
						rgParm[0] = p_strName;
						rgParm[1] = new Integer(p_nSessionType);
						return (Type)rgConstructor[i].newInstance(rgParm);
					}
				}
			} catch (InvocationTargetException e) {
				e.getTargetException().printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * The words /nopregame, /nosync and /nolaunch anywhere in the app's shell options, in any
	 * case, clear the matching flag. A null name falls back to the app's name; either is trimmed.
	 */
	public Type(String p_strName, ANet$InstalledApp p_app, boolean p_fCustomized) {
		m_app = p_app;
		m_nSessionType = m_app.getSessionType();
		m_strName = (p_strName == null) ? m_app.getName() : p_strName;
		m_strName = m_strName.trim();		
		m_fInstalled = true;
		m_fCustomized = p_fCustomized;
		m_fPregameChat = m_app.getShellOpts().toLowerCase().indexOf("/nopregame") < 0;
		m_fSynchronized = m_app.getShellOpts().toLowerCase().indexOf("/nosync") < 0;
		m_fLaunchable = m_app.getShellOpts().toLowerCase().indexOf("/nolaunch") < 0;
		m_fActive = false;
		m_csessionRoom = 0;
		m_csessionGame = 0;
		m_cplayer = 0;
	}
	/**
	 * m_app stays null here, so getProductCode and the version getters have no app to read; freeze
	 * and execute do nothing because m_fInstalled is false.
	 */
	public Type(String p_strName, int p_nSessionType) {
		m_app = null;
		m_nSessionType = p_nSessionType;
		m_strName = (p_strName == null) ? "Unknown" : p_strName;
		m_strName = m_strName.trim();		
		m_fInstalled = false;
		m_fCustomized = true;
		m_fPregameChat = false;
		m_fSynchronized = false;
		m_fLaunchable = true;
		m_fActive = false;
		m_csessionRoom = 0;
		m_csessionGame = 0;
		m_cplayer = 0;
	}
	public void setActive(boolean p_fActive) {
		m_fActive = p_fActive;
	}
	/**
	 * Built as session type, platform and language joined by dots.
	 */
	public String getProductCode() {
		return m_app.getSessionType() + "." + m_app.getPlatform() + "." + m_app.getLanguage();
	}
	/**
	 * Major plus minor hundredths, so major 2 and minor 5 give 2.05; major and minor both 255 give
	 * -1 instead.
	 */
	public float getCurrentVersion() {
		double qmMajor = m_app.getCurrentVersionMajor();
		double qmMinor = m_app.getCurrentVersionMinor();
		if (qmMajor == 255 && qmMinor == 255)
			return -1;
		return (float)qmMajor + (float)qmMinor / 100;
	}
	public float getLatestVersion() {
		double qmMajor = m_app.getLatestVersionMajor();
		double qmMinor = m_app.getLatestVersionMinor();
		if (qmMajor == 255 && qmMinor == 255)
			return -1;
		return (float)qmMajor + (float)qmMinor / 100;
	}
	public String getName() {
		return m_strName;
	}
	public int getSessionType() {
		return m_nSessionType;
	}
	public boolean isInstalled() {
		return m_fInstalled;
	}
	public boolean isLaunchable() {
		return m_fLaunchable;
	}
	public boolean isPregameChat() {
		return m_fPregameChat;
	}
	public boolean isSynchronized() {
		return m_fSynchronized;
	}
	public int getRoomCount() {
		return m_csessionRoom;
	}
	public int getGameCount() {
		return m_csessionGame;
	}
	public int getPlayerCount() {
		return m_cplayer;
	}
	public void setRoomCount(int p_cRoom) {
		m_csessionRoom = p_cRoom;
	}
	public void setGameCount(int p_cGame) {
		m_csessionGame = p_cGame;
	}
	public void setPlayerCount(int p_cPlayer) {
		m_cplayer = p_cPlayer;
	}
	public int minPlayersForLaunch() {
		return 2;
	}
	public ANet$InstalledApp getANetInstalledApp() {
		return m_app;		
	}
	/**
	 * Only installed types freeze; otherwise m_fFrozen stays false and a later execute does
	 * nothing.
	 */
	public void freeze(NetShell p_shell) {
		if (m_fInstalled) {
			Debug.println("ANet.writeObject(" + m_app.getCwd() + "/freeze.dat)"); 
			p_shell.getANet().writeObject(m_app.getCwd() + "/freeze.dat");
			m_fFrozen = true;
		}
	}
	/**
	 * Session arguments are appended to the app's arguments on each call. Over a modem the app is
	 * launched before the network object is destroyed, otherwise after; either way the shell then
	 * aborts with code 0.
	 */
	public void execute(NetShell p_shell) {
		if (m_fInstalled && m_fFrozen) {
			Session sess = p_shell.getSession();
			if (sess != null) {
				m_app.setArgs(m_app.getArgs() + " " + sess.getArguments());
			}
			if (p_shell.getTransport().isModem()) {
				Debug.println("Launching...");
				m_app.execWithConsole();
				Debug.println("ANet.destroy(1)");
				p_shell.getANet().destroy(1);
			} else {
				Debug.println("ANet.destroy(1)");
				p_shell.getANet().destroy(1);
				Debug.println("Launching...");
				m_app.execWithConsole();
			}
			NetShell.abortApplication(0);
		}
	}
	/**
	 * Equal only to another Type with the same session type, name and room, game and player
	 * counts; any other Named is never equal.
	 */
	public boolean equals(Named o) {
		if (!(o instanceof Type)) {
			return false;
		}
		Type t = (Type)o;
		if (getSessionType() != t.getSessionType() ||
			getRoomCount() != t.getRoomCount() ||
			getGameCount() != t.getGameCount() ||
			getPlayerCount() != t.getPlayerCount() ||
			!m_strName.equals(t.getName())) {
			return false;
		}
		return true;
	}
	/**
	 * Looser than equals: session type alone decides.
	 */
	public boolean matches(Named o) {
		if (!(o instanceof Type)) {
			return false;
		}
		Type t = (Type)o;
		if (getSessionType() != t.getSessionType()) {
			return false;
		}
		return true;
	}
};
