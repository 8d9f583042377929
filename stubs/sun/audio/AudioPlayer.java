// Stand-in for the removed JDK class sun.audio.AudioPlayer: plays decoded sound on a Clip of
// javax.sound.sampled; silent where the machine has no audio device.
package sun.audio;

import java.io.InputStream;
import java.util.Hashtable;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;

public class AudioPlayer {
	public static final AudioPlayer player = new AudioPlayer();

	Hashtable m_hclips = new Hashtable();

	public synchronized void start(InputStream in) {
		if (!(in instanceof AudioDataStream))
			return;
		AudioData ad = ((AudioDataStream) in).m_ad;
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(ad.m_format, ad.m_rgb, 0, ad.m_rgb.length);
			if (in instanceof ContinuousAudioDataStream)
				clip.loop(Clip.LOOP_CONTINUOUSLY);
			else
				clip.start();
			m_hclips.put(in, clip);
		} catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
		}
	}

	public synchronized void stop(InputStream in) {
		Clip clip = (Clip) m_hclips.remove(in);
		if (clip != null)
			clip.close();
	}
}
