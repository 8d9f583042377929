// Stand-in for the removed JDK class sun.audio.AudioDataStream: a stream over decoded sound.
package sun.audio;

import java.io.ByteArrayInputStream;

public class AudioDataStream extends ByteArrayInputStream {
	AudioData m_ad;

	public AudioDataStream(AudioData ad) {
		super(ad.m_rgb);
		m_ad = ad;
	}
}
