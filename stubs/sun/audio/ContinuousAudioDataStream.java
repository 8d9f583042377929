// Stand-in for the removed JDK class sun.audio.ContinuousAudioDataStream: decoded sound played in a
// loop until stopped.
package sun.audio;

public class ContinuousAudioDataStream extends AudioDataStream {
	public ContinuousAudioDataStream(AudioData ad) {
		super(ad);
	}
}
