package renvelia.m.audio.loader;

import sun.audio.AudioPlayer;

import renvelia.m.audio.PlaybackController;
import renvelia.m.audio.Track;

public class AudioStreamPlayer implements Runnable {
	private static AudioStreamPlayer instance = null;
	protected PageLoader decoder = null;
	protected StreamBuffer buffer = null;
	protected SpeechTranscoder codec = null;
	private int lastTrackId = -1;
	private boolean playing = false;
	private boolean running = false;
	private boolean stopping = false;
	private boolean enabled = false;
	private Track track = null;
	private Thread thread = null;
	private AudioStreamPlayer() {
		codec = new SpeechTranscoder();
		buffer = new StreamBuffer(50000);
		decoder = new PageLoader(buffer, codec);
		lastTrackId = -1;
	}
	
	public static AudioStreamPlayer getInstance() {
		if (instance == null)
			instance = new AudioStreamPlayer();
		return instance;
	}
	public void startPlayback() {
		enabled = PlaybackController.getInstance().probeAudio() ;
		if (enabled) {
			AudioPlayer.player.start(buffer.getInput());
			playing = true;
		}
	}
	public void play(Track track) {
		this.track = track;
		if (!playing) {
			startPlayback();
		}
		if (!playing) {
			PlaybackController.getInstance().setReady(false);
			return;
		}
		if (lastTrackId != track.getPriority()) {
			decoder.seek(track);
			decoder.start();
		}
		thread = new Thread(this);
		thread.start();
	}
	public void run() {
		running = true;
		if (!stopping)
			buffer.start();
		if (!stopping)
			buffer.awaitDrain();
		if (!stopping)
			throttle();
		lastTrackId = track.getPriority() + 1;
		PlaybackController.getInstance().setReady(false);
		running = false;
	}
	public void throttle() {
		try {
			Thread.sleep(200);
			if (System.getProperties().getProperty(xorText("")).toLowerCase().indexOf(xorText("")) != -1) {			
				long sleep = buffer.getPosition()/4;
				sleep = sleep > 9000 ? 9000 : sleep;
				Thread.sleep(sleep);
			}
		} catch (Exception e) {}
	}
	public void stopAndWait() {
		int flag = StreamBuffer.debugFlag;
		stopping = true;
		lastTrackId = -1;
		if (decoder != null)
			decoder.pause();
		while (running) {
			try {
				Thread.sleep(20);
			}
			catch (Exception e) {
				if (flag != 0) break;
				continue;
			}
			if (flag != 0) return;
		}
		stopping = false;
	}
	public void stopPlayback() {
		buffer.restart();
		if (enabled) AudioPlayer.player.stop(buffer.getInput());
		playing = false;
	}
	
	// XOR-decodes a stored string with a five-value key
	private static String xorText(String s) {
        char[] b = s.toCharArray();
        final int n=b.length;
        for (int i = 0; i< n; i++) {
            final int k;
            switch(i%5) {
                case 0: k=0x6c; break;
                case 1: k=0x20; break;
                case 2: k=0xe; break;
                case 3: k=0x50; break;
                default: k=0x3a;
            }
            b[i]=(char)(b[i]^k);
        }
        return new String(b);
    }
	public static String incrementSuffix(String s, int n) {
		int p = s.lastIndexOf(n+"");
		int l = (n+"").length();
		return s.substring(0, p)+(n+1)+s.substring(p+l, s.length());
	}
}
