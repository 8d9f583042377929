// Stand-in for the network library the program imports as Activision.ANet. It reads its
// transports, serial ports, lobby servers and installed applications from a plain settings file
// in the working folder (anet.ini, one "key=value" a line, '#' starts a comment):
//   transport=<name>,<path>,<needs>,<capabilities>   needs 0x04 serial, 0x80 modem; caps 0x01 visible, 0x20 internet
//   ports=<count of serial ports>
//   server=<host>:<port>                             a lobby server stand-in (stubs/LobbyServer)
//   app=<session type>,<language>,<platform>,<name>,<working folder>,<command>,<shell options>,<major>.<minor>
package Activision;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

public class ANet {
	Vector m_vtrans = new Vector();
	Vector m_vservers = new Vector();
	Vector m_vapps = new Vector();
	int m_cports;
	ANet$Session m_session;
	boolean m_fNewPlayers = true;

	public ANet(String strSettings) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(strSettings));
			for (String line; (line = in.readLine()) != null;) {
				int ich = line.indexOf('#');
				if (ich >= 0)
					line = line.substring(0, ich);
				ich = line.indexOf('=');
				if (ich < 0)
					continue;
				String key = line.substring(0, ich).trim();
				String[] f = line.substring(ich + 1).split(",", -1);
				for (int i = 0; i < f.length; i++)
					f[i] = f[i].trim();
				if (key.equals("transport"))
					m_vtrans.addElement(new ANet$ANetTransport(f[0], f[1], Integer.decode(f[2]), Integer.decode(f[3])));
				else if (key.equals("ports"))
					m_cports = Integer.parseInt(f[0]);
				else if (key.equals("server"))
					m_vservers.addElement(f[0]);
				else if (key.equals("app")) {
					String[] ver = f[7].split("\\.");
					m_vapps.addElement(new ANet$InstalledApp(f[3], Integer.parseInt(f[0]), f[1], Integer.parseInt(f[2]),
						f[6], f[4], f[5], "", Integer.parseInt(ver[0]), Integer.parseInt(ver[1])));
				}
			}
			in.close();
		} catch (IOException e) {
			dprint("ANet: no settings in " + strSettings + "\n");
		}
	}

	public static void dprint(String s) {
		System.err.print(s);
	}

	public ANet$ANetTransport[] getTransports() {
		ANet$ANetTransport[] rg = new ANet$ANetTransport[m_vtrans.size()];
		m_vtrans.copyInto(rg);
		return rg;
	}
	public int getPortCount() {
		return m_cports;
	}
	public ANet$InstalledApp[] getInstalledApps() {
		ANet$InstalledApp[] rg = new ANet$InstalledApp[m_vapps.size()];
		m_vapps.copyInto(rg);
		return rg;
	}

	/** Writes the state the launched game takes over: the session and whether it is closed. */
	public int writeObject(String strPath) {
		try {
			PrintStream out = new PrintStream(new FileOutputStream(strPath));
			if (m_session != null)
				out.println("session=" + m_session.getName() + "," + m_session.getType() + ","
					+ m_session.getMaxPlayers() + "," + m_session.getKarma());
			out.println("newplayers=" + m_fNewPlayers);
			out.close();
			return 0;
		} catch (IOException e) {
			return 5;
		}
	}
	public int destroy(int flags) {
		return 0;
	}
	public ANet$Session getSessionDesc() {
		return m_session;
	}
	public int setSessionDesc(ANet$Session session) {
		m_session = session;
		return 0;
	}
	public int enableNewPlayers(boolean fEnable) {
		m_fNewPlayers = fEnable;
		return 0;
	}
}
