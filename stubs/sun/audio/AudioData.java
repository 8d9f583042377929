// Stand-in for the removed JDK class sun.audio.AudioData: decoded sound, a format and its bytes.
package sun.audio;

import javax.sound.sampled.AudioFormat;

public class AudioData {
	AudioFormat m_format;
	byte[] m_rgb;

	AudioData(AudioFormat format, byte[] rgb) {
		m_format = format;
		m_rgb = rgb;
	}
}
