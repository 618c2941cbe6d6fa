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
import java.util.Vector;

public final class Manager {

	private static final Timer TIMER = new Timer("AMR stand-in", true);

	/** Payload bytes after the header byte, by frame type (AMR-NB modes 0..7, SID, 9..14, NO_DATA). */
	private static final int[] PAYLOAD = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	private Manager() {
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		if (type != null && !type.equalsIgnoreCase("audio/amr")) {
			throw new MediaException("stand-in plays audio/amr only: " + type);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = stream.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		stream.close();
		return new AmrPlayer(countFrames(out.toByteArray()));
	}

	private static int countFrames(byte[] data) throws IOException, MediaException {
		if (!new String(data, 0, Math.min(6, data.length), "ISO-8859-1").equals("#!AMR\n")) {
			throw new MediaException("not an AMR-NB clip");
		}
		int pos = 6;
		int frames = 0;
		while (pos < data.length) {
			pos += 1 + PAYLOAD[(data[pos] >> 3) & 0x0F];
			frames++;
		}
		return frames;
	}

	private static final class AmrPlayer implements Player {
		private final long clipMicros;
		private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
		private int state = UNREALIZED;
		private int loopCount = 1;
		private TimerTask end;

		AmrPlayer(int frames) {
			clipMicros = frames * 20000L;
		}

		public synchronized void realize() throws MediaException {
			open();
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public synchronized void prefetch() throws MediaException {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		public void start() throws MediaException {
			synchronized (this) {
				prefetch();
				if (state == STARTED) {
					return;
				}
				state = STARTED;
				if (loopCount > 0) {
					end = new TimerTask() {
						public void run() {
							ended(this);
						}
					};
					TIMER.schedule(end, clipMicros * loopCount / 1000);
				}
			}
			send(PlayerListener.STARTED, new Long(0));
		}

		private void ended(TimerTask task) {
			synchronized (this) {
				if (end != task) {
					return; // stopped or restarted meanwhile
				}
				end = null;
				state = PREFETCHED;
			}
			send(PlayerListener.END_OF_MEDIA, new Long(clipMicros));
		}

		public void stop() throws MediaException {
			synchronized (this) {
				open();
				if (state != STARTED) {
					return;
				}
				halt();
			}
			send(PlayerListener.STOPPED, new Long(0));
		}

		private void halt() {
			if (end != null) {
				end.cancel();
				end = null;
			}
			state = PREFETCHED;
		}

		public synchronized void deallocate() {
			open();
			if (state == STARTED) {
				halt();
			}
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}

		public void close() {
			synchronized (this) {
				if (state == CLOSED) {
					return;
				}
				if (state == STARTED) {
					halt();
				}
				state = CLOSED;
			}
			send(PlayerListener.CLOSED, null);
		}

		public synchronized void setLoopCount(int count) {
			open();
			if (state == STARTED) {
				throw new IllegalStateException("player is started");
			}
			if (count == 0) {
				throw new IllegalArgumentException("loop count 0");
			}
			loopCount = count;
		}

		public synchronized long setMediaTime(long now) throws MediaException {
			open();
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
			if (l != null) {
				listeners.addElement(l);
			}
		}

		public void removePlayerListener(PlayerListener l) {
			listeners.removeElement(l);
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public Control getControl(String controlType) {
			if (controlType == null) {
				throw new IllegalArgumentException("control type is null");
			}
			return null;
		}

		private void open() {
			if (state == CLOSED) {
				throw new IllegalStateException("player is closed");
			}
		}

		private void send(String event, Object data) {
			for (PlayerListener l : listeners.toArray(new PlayerListener[0])) {
				l.playerUpdate(this, event, data);
			}
		}
	}
}
