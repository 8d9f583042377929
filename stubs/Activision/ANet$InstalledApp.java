// Stand-in for the network library's installed-application record: one game on this machine, read
// from the stand-in's settings file, with its session type, language, working folder, command and
// versions. execWithConsole runs the command in the working folder.
package Activision;

import java.io.File;
import java.io.IOException;

public class ANet$InstalledApp {
	String m_strName;
	int m_nSessionType;
	String m_strLanguage;
	int m_nPlatform;
	String m_strShellOpts;
	String m_strCwd;
	String m_strPath;
	String m_strArgs;
	int m_nCurMajor;
	int m_nCurMinor;
	int m_nLatestMajor = 255;
	int m_nLatestMinor = 255;

	public ANet$InstalledApp(String strName, int nSessionType, String strLanguage, int nPlatform,
			String strShellOpts, String strCwd, String strPath, String strArgs, int nMajor, int nMinor) {
		m_strName = strName;
		m_nSessionType = nSessionType;
		m_strLanguage = strLanguage;
		m_nPlatform = nPlatform;
		m_strShellOpts = strShellOpts;
		m_strCwd = strCwd;
		m_strPath = strPath;
		m_strArgs = strArgs;
		m_nCurMajor = nMajor;
		m_nCurMinor = nMinor;
	}
	public String getName() {
		return m_strName;
	}
	public int getSessionType() {
		return m_nSessionType;
	}
	public String getLanguage() {
		return m_strLanguage;
	}
	public int getPlatform() {
		return m_nPlatform;
	}
	public String getShellOpts() {
		return m_strShellOpts;
	}
	public String getCwd() {
		return m_strCwd;
	}
	public String getArgs() {
		return m_strArgs;
	}
	public void setArgs(String strArgs) {
		m_strArgs = strArgs;
	}
	public int getCurrentVersionMajor() {
		return m_nCurMajor;
	}
	public int getCurrentVersionMinor() {
		return m_nCurMinor;
	}
	public int getLatestVersionMajor() {
		return m_nLatestMajor;
	}
	public int getLatestVersionMinor() {
		return m_nLatestMinor;
	}
	void setLatestVersion(int nMajor, int nMinor) {
		m_nLatestMajor = nMajor;
		m_nLatestMinor = nMinor;
	}
	/** Starts the command with the arguments in the app's working folder and waits for it. */
	public int execWithConsole() {
		try {
			Process p = new ProcessBuilder("/bin/sh", "-c", m_strPath + " " + m_strArgs)
				.directory(new File(m_strCwd)).inheritIO().start();
			return p.waitFor();
		} catch (IOException e) {
			return 5;
		} catch (InterruptedException e) {
			return 5;
		}
	}
}
