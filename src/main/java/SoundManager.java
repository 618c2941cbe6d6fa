/*
 * Loads five AMR clips into MMAPI players once and plays one of them on request by key. playSound
 * does nothing while BitmapTextRenderer.soundEnabled is false. Otherwise it stops whichever clip
 * is playing through stopAll, then realizes, prefetches and starts the chosen player. Media errors
 * and other errors are printed, not thrown.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

	public Player splashPlayer = null;
	public Player outPlayer = null;
	public Player tossPlayer = null;
	public Player appealPlayer = null;
	public Player hitPlayer = null;

	/**
	 * All five players share one try, so if one creation throws, that player and every one after
	 * it stay null.
	 */
	public SoundManager() {
		try {
			String fmt = "audio/amr";
			splashPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/splash.amr"), fmt);
			hitPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/hit.amr"), fmt);
			outPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/out.amr"), fmt);
			tossPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/toss.amr"), fmt);
			appealPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/howzatt.amr"), fmt);
		} catch (Exception ex) {
			System.out.println("Sound load error  " + ex);
		}
	}

	/**
	 * The recognized keys are outS, hit, toss, splash and appeal; any other key plays nothing. A
	 * null player throws at getState, and the generic catch prints the error.
	 */
	public final void playSound(String type) {
		if(BitmapTextRenderer.soundEnabled){
			if (type == "outS") {
			stopAll();
			try {
				if (outPlayer.getState() != Player.STARTED) {
					outPlayer.stop();
					outPlayer.realize();
					outPlayer.prefetch();
					// A loop count of 1 plays the clip once.
					outPlayer.setLoopCount(1);
					outPlayer.start();
				}
			} catch (MediaException mexc) {
				System.out.println("Sound Media Excp " + mexc);
			} catch (Exception exc) {
				System.out.println("Sound Excp " + exc);
			}
		} else if (type == "hit") {
			stopAll();
			try {
				if (hitPlayer.getState() != Player.STARTED) {
					hitPlayer.stop();
					hitPlayer.realize();
					hitPlayer.prefetch();
					hitPlayer.setLoopCount(1);
					hitPlayer.start();
				}
			} catch (MediaException mexc) {
				System.out.println("Sound Media Excp " + mexc);
			} catch (Exception exc) {
				System.out.println("Sound Excp " + exc);
			}
		} else if (type == "toss") {
			stopAll();
			try {
				if (tossPlayer.getState() != Player.STARTED) {
					tossPlayer.realize();
					tossPlayer.prefetch();
					tossPlayer.setLoopCount(1);
					tossPlayer.start();
				}
			} catch (MediaException mexc) {
				System.out.println("Sound Media Excp " + mexc);
			} catch (Exception exc) {
				System.out.println("Sound Excp " + exc);
			}
		} else if (type == "splash") {
			stopAll();
			try {
				if (splashPlayer.getState() != Player.STARTED) {
					splashPlayer.realize();
					splashPlayer.prefetch();
					// A loop count of 2 plays the splash clip twice.
					splashPlayer.setLoopCount(2);
					splashPlayer.start();
				}
			} catch (MediaException mexc) {
				System.out.println("Sound Media Excp " + mexc);
			} catch (Exception exc) {
				System.out.println("Sound Excp " + exc);
			}
		} if (type == "appeal") {
			stopAll();
			try {
				if (appealPlayer.getState() != Player.STARTED) {
					appealPlayer.stop();
					appealPlayer.realize();
					appealPlayer.prefetch();
					appealPlayer.setLoopCount(1);
					appealPlayer.start();
				}
			} catch (MediaException mexc) {
				System.out.println("Sound Media Excp " + mexc);
			} catch (Exception exc) {
				System.out.println("Sound Excp " + exc);
			}
		}
		
	}
	}

	/**
	 * A player left null by a failed load is skipped.
	 */
	private void stopAll() {
		// A MediaException from any stop skips the checks for the players after it.
		try {
			if (outPlayer!=null&&outPlayer.getState() == Player.STARTED) {
				outPlayer.stop();
			}
			if (splashPlayer!=null&&splashPlayer.getState() == Player.STARTED) {
				splashPlayer.stop();
			}
			if (hitPlayer!=null&&hitPlayer.getState() == Player.STARTED) {
				hitPlayer.stop();
			}
			if (tossPlayer!=null&&tossPlayer.getState() == Player.STARTED) {
				tossPlayer.stop();
			}
			if (appealPlayer!=null&&appealPlayer.getState() == Player.STARTED) {
				appealPlayer.stop();
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
}
