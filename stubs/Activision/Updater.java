// Stand-in for the network library's patch downloader: it asks the lobby server stand-in that
// the network stand-in is connected to for a patch of the product newer than the version.
package Activision;

public class Updater {
	/** True when a patch came and was saved in the working folder. */
	public static boolean downloadPatch(String strProduct, String strVersion) {
		return ANet.ms_anet != null && ANet.ms_anet.downloadPatch(strProduct, strVersion) != null;
	}
}
