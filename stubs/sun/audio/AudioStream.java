// Stand-in for the removed JDK class sun.audio.AudioStream: reads a WAV, AU or AIFF stream through
// javax.sound.sampled and decodes it to PCM.
package sun.audio;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Opens the stream through javax.sound.sampled, converting other encodings to signed PCM; getData
 * then reads it whole into one AudioData.
 */
public class AudioStream extends FilterInputStream {
	AudioInputStream m_ais;

	public AudioStream(InputStream in) throws IOException {
		super(in);
		try {
			AudioInputStream ais = AudioSystem.getAudioInputStream(in);
			if (ais.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
				ais = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, ais);
			m_ais = ais;
		} catch (UnsupportedAudioFileException | IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

	public AudioData getData() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] rgb = new byte[8192];
		for (int cb; (cb = m_ais.read(rgb)) > 0;)
			out.write(rgb, 0, cb);
		return new AudioData(m_ais.getFormat(), out.toByteArray());
	}
}
