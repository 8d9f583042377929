/*
 * Wraps audio read from a stream as an AudioClip that plays once or loops through the shared
 * sun.audio player. The constructor decodes the whole stream into memory up front. Play and loop
 * each call stop first, build a fresh stream over that data and keep it in a static field. So stop
 * on any instance halts the last one-shot and the last looping stream started by any instance.
 */
import java.applet.AudioClip;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import sun.audio.AudioData;
import sun.audio.AudioDataStream;
import sun.audio.AudioPlayer;
import sun.audio.AudioStream;
import sun.audio.ContinuousAudioDataStream;

public class SoundClip implements AudioClip {
    public SoundClip() { ; }

// ------------------------------ Member Variables: ---------------------------

    AudioData m_ad = null;
    static AudioDataStream ms_ads;
    static ContinuousAudioDataStream ms_cads;


// ------------------------------ Member Functions: ---------------------------

    public SoundClip(InputStream is) {
	if (is != null) {
	    try {
		// getData reads the entire stream; on IOException m_ad stays null, and then play and loop
		// return at once.
		m_ad = (new AudioStream(new BufferedInputStream(is))).getData();
	    } catch (IOException e) {
		// load error
		Debug.println("Cound not read SoundClip!");
	    }
	}
    }

    public void play() {
	if (m_ad == null) {
	    return;
	}
	stop();
	ms_ads = new AudioDataStream(m_ad);
	AudioPlayer.player.start(ms_ads);
    }

    public void loop() {
	if (m_ad == null) {
	    return;
	}
	stop();
	ms_cads = new ContinuousAudioDataStream(m_ad);
	AudioPlayer.player.start(ms_cads);
    }

    public void stop() {
	if (ms_ads != null) {
	    AudioPlayer.player.stop(ms_ads);
	}
	if (ms_cads != null) {
	    AudioPlayer.player.stop(ms_cads);
	}
    }
}
