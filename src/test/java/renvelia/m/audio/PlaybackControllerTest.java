package renvelia.m.audio;

import static org.junit.Assert.assertSame;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class PlaybackControllerTest {

	@Test
	public void aSecondPlayWhileTheFirstStartsIsIgnored() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		Track first = new Track() {
			public int getCount() {
				started.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 0;
			}
		};
		PlaybackController controller = PlaybackController.getInstance();
		controller.play(first);
		started.await();
		controller.play(new Track());
		release.countDown();
		assertSame(first, controller.getTrack());
	}
}
