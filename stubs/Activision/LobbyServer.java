// Stand-in for the lobby server that the network library connects to: it holds the sessions (rooms
// and games) and the players, relays packets between players, keeps per-type counts and each
// type's latest version, answers pings and hands out patches. One TCP line a message, each field
// URL-encoded; after every change each client gets the whole state it may see.
//
// java -cp target/classes Activision.LobbyServer [settings file, default lobby.ini] [port]
// Settings, one "key=value" a line:
//   port=<TCP port>
//   lobby=<name of the lobby room the server keeps for each type>
//   type=<session type>,<name>,<latest major>.<latest minor>
//   patch=<product code>,<file sent to a client whose version is older than the type's latest>
package Activision;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

public class LobbyServer {
	static class Type {
		int m_nType;
		String m_strName;
		int m_nMajor;
		int m_nMinor;
	}

	static class Session {
		int m_nKarma;
		String m_strName;
		String m_strPassword;
		int m_nType;
		int m_nMax;
		int m_dwUser1;
		int m_nFlags;
		boolean m_fOpen = true;
		Vector m_vclients = new Vector();	// in order of joining: the first is the host
	}

	class Client extends Thread {
		Socket m_socket;
		PrintWriter m_out;
		int m_nId;
		String m_strName = "";
		int m_nLatency;
		Session m_session;

		Client(Socket socket) throws IOException {
			m_socket = socket;
			m_out = new PrintWriter(socket.getOutputStream(), true);
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;)
					handle(this, ANet.split(line));
			} catch (IOException e) {
			}
			synchronized (LobbyServer.this) {
				leave(this);
				m_vclients.removeElement(this);
				broadcast();
			}
		}

		void send(Object... rgobj) {
			m_out.println(ANet.join(rgobj));
		}
	}

	int m_nPort = 5151;
	String m_strLobby = "Lobby";
	Vector m_vtypes = new Vector();
	Hashtable m_hpatches = new Hashtable();
	Vector m_vsessions = new Vector();
	Vector m_vclients = new Vector();
	int m_nNextId = 1;

	public static void main(String[] args) throws IOException {
		LobbyServer server = new LobbyServer(args.length > 0 ? args[0] : "lobby.ini");
		if (args.length > 1)
			server.m_nPort = Integer.parseInt(args[1]);
		ServerSocket socket = new ServerSocket(server.m_nPort);
		System.out.println("Lobby server on port " + server.m_nPort);
		for (;;)
			server.accept(socket.accept());
	}

	LobbyServer(String strSettings) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(strSettings));
		for (String line; (line = in.readLine()) != null;) {
			int ich = line.indexOf('=');
			if (line.startsWith("#") || ich < 0)
				continue;
			String key = line.substring(0, ich).trim();
			String[] f = line.substring(ich + 1).split(",");
			if (key.equals("port"))
				m_nPort = Integer.parseInt(f[0].trim());
			else if (key.equals("lobby"))
				m_strLobby = f[0].trim();
			else if (key.equals("patch"))
				m_hpatches.put(f[0].trim(), new File(f[1].trim()));
			else if (key.equals("type")) {
				Type type = new Type();
				type.m_nType = Integer.parseInt(f[0].trim());
				type.m_strName = f[1].trim();
				String[] ver = f[2].trim().split("\\.");
				type.m_nMajor = Integer.parseInt(ver[0]);
				type.m_nMinor = Integer.parseInt(ver[1]);
				m_vtypes.addElement(type);
				// each type has a lobby room the server keeps (room and lobby bits, server flag)
				Session lobby = new Session();
				lobby.m_nKarma = m_nNextId++;
				lobby.m_strName = m_strLobby;
				lobby.m_strPassword = "";
				lobby.m_nType = type.m_nType;
				lobby.m_nMax = 100;
				lobby.m_dwUser1 = 3;
				lobby.m_nFlags = 8;
				m_vsessions.addElement(lobby);
			}
		}
		in.close();
	}

	synchronized void accept(Socket socket) throws IOException {
		Client client = new Client(socket);
		client.m_nId = m_nNextId++;
		m_vclients.addElement(client);
		client.start();
	}

	Session findSession(int nKarma) {
		for (int i = 0; i < m_vsessions.size(); i++)
			if (((Session)m_vsessions.elementAt(i)).m_nKarma == nKarma)
				return (Session)m_vsessions.elementAt(i);
		return null;
	}

	Client findClient(int nId) {
		for (int i = 0; i < m_vclients.size(); i++)
			if (((Client)m_vclients.elementAt(i)).m_nId == nId)
				return (Client)m_vclients.elementAt(i);
		return null;
	}

	synchronized void handle(Client client, String[] f) {
		String cmd = f[0];
		Session session = client.m_session;
		boolean fHost = session != null && session.m_vclients.indexOf(client) == 0;
		if (cmd.equals("HELLO")) {
			client.m_strName = f[1];
			client.send("ID", client.m_nId);
		} else if (cmd.equals("PING"))
			client.send("PONG", f[1]);
		else if (cmd.equals("LATENCY"))
			client.m_nLatency = Integer.parseInt(f[1]);
		else if (cmd.equals("CREATE")) {
			for (int i = 0; i < m_vsessions.size(); i++)
				if (((Session)m_vsessions.elementAt(i)).m_strName.equals(f[1])) {
					client.send("ERR", 7);		// ALREADY
					return;
				}
			Session created = new Session();
			created.m_nKarma = m_nNextId++;
			created.m_strName = f[1];
			created.m_strPassword = f[2];
			created.m_nType = Integer.parseInt(f[3]);
			created.m_nMax = Integer.parseInt(f[4]);
			created.m_dwUser1 = Integer.parseInt(f[5]);
			m_vsessions.addElement(created);
			join(client, created);
		} else if (cmd.equals("JOIN")) {
			Session joined = findSession(Integer.parseInt(f[1]));
			if (joined == null)
				client.send("ERR", 2);		// EMPTY
			else if (joined.m_strPassword.length() > 0 && !joined.m_strPassword.equals(f[2]))
				client.send("ERR", 5);		// BAD
			else if (!joined.m_fOpen || joined.m_vclients.size() >= joined.m_nMax)
				client.send("ERR", 3);		// FULL
			else
				join(client, joined);
		} else if (cmd.equals("LEAVE"))
			leave(client);
		else if (cmd.equals("DESC") && fHost)
			session.m_nMax = Integer.parseInt(f[1]);
		else if (cmd.equals("OPEN") && session != null)
			session.m_fOpen = f[1].equals("true");
		else if (cmd.equals("KICK") && fHost) {
			Client kicked = findClient(Integer.parseInt(f[1]));
			if (kicked != null && kicked != client && kicked.m_session == session) {
				leave(kicked);
				kicked.send("KICKED");
			}
		} else if (cmd.equals("SEND") && session != null) {
			// to one player of the session, or with 0 to all the others
			int nDest = Integer.parseInt(f[1]);
			for (int i = 0; i < session.m_vclients.size(); i++) {
				Client dest = (Client)session.m_vclients.elementAt(i);
				if (dest != client && (nDest == 0 || dest.m_nId == nDest))
					dest.send("PKT", client.m_nId, nDest, f[2]);
			}
			return;
		} else if (cmd.equals("PATCH")) {
			File file = (File)m_hpatches.get(f[1]);
			Type type = null;
			for (int i = 0; i < m_vtypes.size(); i++)
				if (f[1].startsWith(((Type)m_vtypes.elementAt(i)).m_nType + "."))
					type = (Type)m_vtypes.elementAt(i);
			String strFile = null;
			try {
				if (file != null && type != null && Float.parseFloat(f[2]) < type.m_nMajor + type.m_nMinor / 100f)
					strFile = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
			} catch (IOException | NumberFormatException e) {
			}
			client.send("PATCHFILE", strFile == null ? "" : file.getName(), strFile == null ? "" : strFile);
			return;
		}
		broadcast();
	}

	void join(Client client, Session session) {
		leave(client);
		session.m_vclients.addElement(client);
		client.m_session = session;
		client.send("JOINED", session.m_nKarma);
	}

	void leave(Client client) {
		Session session = client.m_session;
		if (session == null)
			return;
		session.m_vclients.removeElement(client);
		client.m_session = null;
		if (session.m_vclients.isEmpty() && (session.m_nFlags & 8) == 0)
			m_vsessions.removeElement(session);
	}

	/** Sends every client the types with their counts, the sessions and the players of its own session. */
	void broadcast() {
		for (int i = 0; i < m_vclients.size(); i++) {
			Client client = (Client)m_vclients.elementAt(i);
			client.send("STATE");
			for (int j = 0; j < m_vtypes.size(); j++) {
				Type type = (Type)m_vtypes.elementAt(j);
				int cplayers = 0, crooms = 0, cgames = 0;
				for (int k = 0; k < m_vsessions.size(); k++) {
					Session session = (Session)m_vsessions.elementAt(k);
					if (session.m_nType == type.m_nType) {
						cplayers += session.m_vclients.size();
						if ((session.m_dwUser1 & 1) != 0)
							crooms++;
						else
							cgames++;
					}
				}
				client.send("T", type.m_nType, type.m_strName, type.m_nMajor, type.m_nMinor, cplayers, crooms, cgames);
			}
			for (int j = 0; j < m_vsessions.size(); j++) {
				Session s = (Session)m_vsessions.elementAt(j);
				client.send("S", s.m_nKarma, s.m_nType, s.m_nMax, s.m_vclients.size(), s.m_dwUser1, s.m_nFlags,
					s.m_strName, s.m_strPassword.length() > 0 ? "*" : "");
			}
			if (client.m_session != null)
				for (int j = 0; j < client.m_session.m_vclients.size(); j++) {
					Client player = (Client)client.m_session.m_vclients.elementAt(j);
					client.send("P", player.m_nId, player.m_strName, player.m_nLatency, j == 0);
				}
			client.send("END");
		}
	}
}
