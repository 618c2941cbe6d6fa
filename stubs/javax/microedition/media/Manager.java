/*
 * Stand-in for the handset's AMR player. MicroEmulator 2.0.4 has none (its Manager returns null
 * for "audio/amr"), so this class is put ahead of it on the class path. It plays nothing: the
 * player only goes through the Player states and returns to PREFETCHED once the clip's length
 * (20 ms per AMR-NB frame, times the loop count) has passed. Not part of the MIDlet's classes.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public final class Manager {

	private static final Timer TIMER = new Timer("AMR stand-in", true);

	/** Payload bytes after the header byte, by frame type (AMR-NB modes 0..7, SID, 9..14, NO_DATA). */
	private static final int[] PAYLOAD = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	private Manager() {
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = stream.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		stream.close();
		byte[] data = out.toByteArray();
		if (!new String(data, 0, Math.min(6, data.length), "ISO-8859-1").equals("#!AMR\n")) {
			throw new MediaException("not an AMR-NB clip");
		}
		int frames = 0;
		for (int pos = 6; pos < data.length; pos += 1 + PAYLOAD[(data[pos] >> 3) & 0x0F]) {
			frames++;
		}
		return new AmrPlayer(frames * 20000L);
	}

	private static final class AmrPlayer implements Player {
		private final long clipMicros;
		private int state = UNREALIZED;
		private int loopCount = 1;
		private TimerTask end;

		AmrPlayer(long clipMicros) {
			this.clipMicros = clipMicros;
		}

		public synchronized void realize() {
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public synchronized void prefetch() {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		public synchronized void start() {
			prefetch();
			if (state == STARTED) {
				return;
			}
			state = STARTED;
			if (loopCount > 0) {
				end = new TimerTask() {
					public void run() {
						synchronized (AmrPlayer.this) {
							if (end == this) {
								end = null;
								state = PREFETCHED;
							}
						}
					}
				};
				TIMER.schedule(end, clipMicros * loopCount / 1000);
			}
		}

		public synchronized void stop() {
			if (state == STARTED) {
				if (end != null) {
					end.cancel();
					end = null;
				}
				state = PREFETCHED;
			}
		}

		public synchronized void deallocate() {
			stop();
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}

		public synchronized void close() {
			stop();
			state = CLOSED;
		}

		public synchronized void setLoopCount(int count) {
			if (state == STARTED) {
				throw new IllegalStateException("player is started");
			}
			loopCount = count;
		}

		public long setMediaTime(long now) {
			return 0;
		}

		public long getMediaTime() {
			return TIME_UNKNOWN;
		}

		public synchronized int getState() {
			return state;
		}

		public long getDuration() {
			return clipMicros;
		}

		public String getContentType() {
			return "audio/amr";
		}

		public void addPlayerListener(PlayerListener l) {
		}

		public void removePlayerListener(PlayerListener l) {
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public Control getControl(String controlType) {
			return null;
		}
	}
}
