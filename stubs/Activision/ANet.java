// Stand-in for the network library the program imports as Activision.ANet. Every transport reaches
// the lobby server stand-in (LobbyServer) over TCP on this machine. It reads its transports, serial
// ports, lobby servers, phone numbers and installed applications from a plain settings file in the
// working folder (anet.ini, one "key=value" a line, '#' starts a comment):
//   transport=<name>,<host:port it reaches>,<needs>,<capabilities>   needs 0x04 serial, 0x80 modem;
//                                                                    caps 0x01 visible, 0x20 internet
//   ports=<count of serial ports>
//   server=<host:port>                  a lobby server for the Internet transport
//   phone=<number>,<host:port>          the lobby a modem reaches by dialling that number
//   app=<session type>,<language>,<platform>,<name>,<working folder>,<command>,<shell options>,<major>.<minor>
package Activision;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

public class ANet {
	// error codes
	public static final int OK = 0;
	public static final int EMPTY = 2;
	public static final int BAD = 5;
	public static final int MODEM_NOANSWER = 10;
	public static final int HOST_NOT_RESPONDING = 16;

	/** A game type the lobby server knows, with its latest version and its counts. */
	public static class TypeInfo {
		public int m_nType;
		public String m_strName;
		public int m_nMajor;
		public int m_nMinor;
		public int m_cplayers;
		public int m_crooms;
		public int m_cgames;
	}

	Vector m_vtrans = new Vector();
	Vector m_vservers = new Vector();
	Vector m_vapps = new Vector();
	Hashtable m_hphones = new Hashtable();
	int m_cports;

	Socket m_socket;
	PrintWriter m_out;
	String m_strName = "";
	int m_nId;
	ANet$Session m_session;
	boolean m_fNewPlayers = true;
	boolean m_fChanged;
	boolean m_fState;
	boolean m_fKicked;
	TypeInfo[] m_rgtypes = new TypeInfo[0];
	ANet$Session[] m_rgsessions = new ANet$Session[0];
	ANet$Player[] m_rgplayers = new ANet$Player[0];
	int m_nHostId;
	Vector m_vpackets = new Vector();
	Vector m_vreplies = new Vector();

	/** The network of this program, which the patch downloader uses. */
	static ANet ms_anet;

	public ANet(String strSettings) {
		if (ms_anet == null)
			ms_anet = this;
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
				else if (key.equals("phone"))
					m_hphones.put(f[0], f[1]);
				else if (key.equals("app")) {
					new java.io.File(f[4]).mkdirs();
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

	// The wire format: one line a message, its fields URL-encoded and separated by spaces.
	static String join(Object... rgobj) {
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < rgobj.length; i++)
				sb.append(i > 0 ? " " : "").append(URLEncoder.encode(String.valueOf(rgobj[i]), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}

	static String[] split(String line) {
		String[] f = line.split(" ", -1);
		try {
			for (int i = 0; i < f.length; i++)
				f[i] = URLDecoder.decode(f[i], "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return f;
	}

	// Settings ******************************************************************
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
	/** The lobby a modem reaches by dialling the number, or null when nobody answers it. */
	public String getPhoneAddress(String strNumber) {
		return (String)m_hphones.get(strNumber.trim());
	}

	/** Each Internet lobby server with its round trip and loss, measured now over four pings. */
	public ANet$ANetServer[] getServers() {
		ANet$ANetServer[] rg = new ANet$ANetServer[m_vservers.size()];
		for (int i = 0; i < rg.length; i++) {
			String strHost = (String)m_vservers.elementAt(i);
			int cAnswered = 0;
			long msTotal = 0;
			try (Socket socket = open(strHost, 1000)) {
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (int j = 0; j < 4; j++) {
					long msStart = System.currentTimeMillis();
					out.println(join("PING", j));
					if (in.readLine() != null) {
						cAnswered++;
						msTotal += System.currentTimeMillis() - msStart;
					}
				}
			} catch (IOException e) {
			}
			rg[i] = new ANet$ANetServer(strHost, cAnswered == 0 ? 0 : (int)(msTotal / cAnswered), (4 - cAnswered) * 25);
		}
		return rg;
	}

	static Socket open(String strAddress, int msTimeout) throws IOException {
		int ich = strAddress.lastIndexOf(':');
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(strAddress.substring(0, ich), Integer.parseInt(strAddress.substring(ich + 1))), msTimeout);
		socket.setSoTimeout(msTimeout);
		return socket;
	}

	// Connection ****************************************************************
	/** Connects to the lobby server at host:port as the named player. */
	public int connect(String strAddress, String strName) {
		disconnect();
		final Socket socket;
		try {
			socket = open(strAddress, 3000);
			socket.setSoTimeout(0);
			synchronized (this) {
				m_socket = socket;
				m_out = new PrintWriter(socket.getOutputStream(), true);
			}
		} catch (IOException | RuntimeException e) {
			return HOST_NOT_RESPONDING;
		}
		Thread reader = new Thread("ANet") {
			public void run() {
				read(socket);
			}
		};
		reader.setDaemon(true);
		reader.start();
		send("HELLO", strName);
		String[] reply = reply();
		if (reply == null)
			return HOST_NOT_RESPONDING;
		m_nId = Integer.parseInt(reply[1]);
		m_strName = strName;
		// the lists as they are now come right after the answer
		for (long msEnd = System.currentTimeMillis() + 5000; !m_fState && System.currentTimeMillis() < msEnd;) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		Thread pinger = new Thread("ANet ping") {
			public void run() {
				while (m_socket == socket && !socket.isClosed()) {
					send("PING", System.currentTimeMillis());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		pinger.setDaemon(true);
		pinger.start();
		return OK;
	}

	public synchronized boolean isConnected() {
		return m_socket != null;
	}

	public synchronized void disconnect() {
		if (m_socket == null)
			return;
		try {
			m_socket.close();
		} catch (IOException e) {
		}
		m_socket = null;
		m_session = null;
		m_rgsessions = new ANet$Session[0];
		m_rgplayers = new ANet$Player[0];
		m_rgtypes = new TypeInfo[0];
		m_fChanged = true;
		m_fState = false;
	}

	/** Renames this player. */
	public void setName(String strName) {
		m_strName = strName;
		if (send("HELLO", strName))
			reply();
	}

	synchronized boolean send(Object... rgobj) {
		if (m_out == null || m_socket == null)
			return false;
		m_out.println(join(rgobj));
		return true;
	}

	String[] reply() {
		synchronized (m_vreplies) {
			long msEnd = System.currentTimeMillis() + 5000;
			while (m_vreplies.isEmpty() && System.currentTimeMillis() < msEnd) {
				try {
					m_vreplies.wait(100);
				} catch (InterruptedException e) {
				}
			}
			if (m_vreplies.isEmpty())
				return null;
			String[] f = (String[])m_vreplies.elementAt(0);
			m_vreplies.removeElementAt(0);
			return f;
		}
	}

	void read(Socket socket) {
		Vector vtypes = new Vector(), vsessions = new Vector(), vplayers = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = split(line);
				String cmd = f[0];
				if (cmd.equals("PONG")) {
					send("LATENCY", System.currentTimeMillis() - Long.parseLong(f[1]));
				} else if (cmd.equals("PKT")) {
					m_vpackets.addElement(new ANet$Packet(Base64.getDecoder().decode(f[3]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), OK));
				} else if (cmd.equals("KICKED")) {
					m_fKicked = true;
				} else if (cmd.equals("STATE")) {
					vtypes.removeAllElements();
					vsessions.removeAllElements();
					vplayers.removeAllElements();
				} else if (cmd.equals("T")) {
					TypeInfo type = new TypeInfo();
					type.m_nType = Integer.parseInt(f[1]);
					type.m_strName = f[2];
					type.m_nMajor = Integer.parseInt(f[3]);
					type.m_nMinor = Integer.parseInt(f[4]);
					type.m_cplayers = Integer.parseInt(f[5]);
					type.m_crooms = Integer.parseInt(f[6]);
					type.m_cgames = Integer.parseInt(f[7]);
					vtypes.addElement(type);
					for (int i = 0; i < m_vapps.size(); i++) {
						ANet$InstalledApp app = (ANet$InstalledApp)m_vapps.elementAt(i);
						if (app.getSessionType() == type.m_nType)
							app.setLatestVersion(type.m_nMajor, type.m_nMinor);
					}
				} else if (cmd.equals("S")) {
					ANet$Session session = new ANet$Session(f[7], f[8], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[5]));
					session.m_nKarma = Integer.parseInt(f[1]);
					session.m_nCurPlayers = Integer.parseInt(f[4]);
					session.m_nFlags = Integer.parseInt(f[6]);
					vsessions.addElement(session);
				} else if (cmd.equals("P")) {
					int nId = Integer.parseInt(f[1]);
					vplayers.addElement(new ANet$Player(f[2], nId, Integer.parseInt(f[3]), nId == m_nId));
					if (f[4].equals("true"))
						m_nHostId = nId;
				} else if (cmd.equals("END")) {
					synchronized (this) {
						// the lists of a connection that was closed meanwhile are not this one's
						if (m_socket != socket)
							return;
						m_rgtypes = (TypeInfo[])vtypes.toArray(new TypeInfo[0]);
						m_rgsessions = (ANet$Session[])vsessions.toArray(new ANet$Session[0]);
						m_rgplayers = (ANet$Player[])vplayers.toArray(new ANet$Player[0]);
						m_fChanged = true;
						m_fState = true;
					}
				} else {
					synchronized (m_vreplies) {
						m_vreplies.addElement(f);
						m_vreplies.notifyAll();
					}
				}
			}
		} catch (IOException | RuntimeException e) {
		}
	}

	// State *********************************************************************
	/** True once after each change of the lists below. */
	public synchronized boolean hasChanged() {
		boolean f = m_fChanged;
		m_fChanged = false;
		return f;
	}
	public synchronized TypeInfo[] getTypeInfos() {
		return m_rgtypes;
	}
	public synchronized ANet$Session[] getSessions() {
		return m_rgsessions;
	}
	public synchronized ANet$Player[] getPlayers() {
		return m_rgplayers;
	}
	public synchronized int getHostId() {
		return m_nHostId;
	}
	/** True once after the host removed this player from the session. */
	public synchronized boolean wasKicked() {
		boolean f = m_fKicked;
		m_fKicked = false;
		return f;
	}

	// Sessions ******************************************************************
	/** Creates a session and joins it; the descriptor then carries the server's id. */
	public int createSession(ANet$Session session) {
		if (!send("CREATE", session.getName(), session.getPassword() == null ? "" : session.getPassword(), session.getType(),
				session.getMaxPlayers(), session.getDwUser1()))
			return HOST_NOT_RESPONDING;
		return joined(session, reply());
	}

	public int joinSession(ANet$Session session, String strPassword) {
		if (!send("JOIN", session.getKarma(), strPassword == null ? "" : strPassword))
			return HOST_NOT_RESPONDING;
		return joined(session, reply());
	}

	int joined(ANet$Session session, String[] reply) {
		if (reply == null)
			return HOST_NOT_RESPONDING;
		if (!reply[0].equals("JOINED"))
			return Integer.parseInt(reply[1]);
		session.m_nKarma = Integer.parseInt(reply[1]);
		m_session = session;
		m_fNewPlayers = true;
		return OK;
	}

	public void leaveSession() {
		send("LEAVE");
		m_session = null;
	}

	public ANet$Session getSessionDesc() {
		return m_session;
	}
	public int setSessionDesc(ANet$Session session) {
		m_session = session;
		return send("DESC", session.getMaxPlayers()) ? OK : HOST_NOT_RESPONDING;
	}
	public int enableNewPlayers(boolean fEnable) {
		m_fNewPlayers = fEnable;
		return send("OPEN", fEnable) ? OK : HOST_NOT_RESPONDING;
	}
	public int kickPlayer(int nId) {
		return send("KICK", nId) ? OK : HOST_NOT_RESPONDING;
	}

	// Packets *******************************************************************
	/** Sends a body to one player, or with 0 to every other player of the session. */
	public int sendPacket(int nDest, byte[] body) {
		return send("SEND", nDest, Base64.getEncoder().encodeToString(body)) ? OK : HOST_NOT_RESPONDING;
	}
	/** The next packet received, or null. */
	public ANet$Packet receivePacket() {
		synchronized (m_vpackets) {
			if (m_vpackets.isEmpty())
				return null;
			ANet$Packet packet = (ANet$Packet)m_vpackets.elementAt(0);
			m_vpackets.removeElementAt(0);
			return packet;
		}
	}

	/** Asks the lobby server for a patch of the product newer than the version and saves it in the
	 * working folder; returns its name, or null when there is none. */
	String downloadPatch(String strProduct, String strVersion) {
		if (!send("PATCH", strProduct, strVersion))
			return null;
		String[] reply = reply();
		if (reply == null || reply[1].length() == 0)
			return null;
		try {
			FileOutputStream out = new FileOutputStream(reply[1]);
			out.write(Base64.getDecoder().decode(reply[2]));
			out.close();
			return reply[1];
		} catch (IOException e) {
			return null;
		}
	}

	// The launched game *********************************************************
	/** Writes the state the launched game takes over: who this player is, the session and its players. */
	public int writeObject(String strPath) {
		try {
			PrintStream out = new PrintStream(new FileOutputStream(strPath));
			out.println("player=" + m_nId + "," + m_strName);
			if (m_session != null)
				out.println("session=" + m_session.getKarma() + "," + m_session.getName() + "," + m_session.getType() + ","
					+ m_session.getMaxPlayers() + ",newplayers=" + m_fNewPlayers);
			ANet$Player[] rgplayers = getPlayers();
			for (int i = 0; i < rgplayers.length; i++)
				out.println("member=" + rgplayers[i].getId() + "," + rgplayers[i].getName());
			out.close();
			return OK;
		} catch (IOException e) {
			return BAD;
		}
	}
	/** Closes the network layer; the launched game takes the session over. */
	public int destroy(int flags) {
		disconnect();
		return OK;
	}
}
