import javax.microedition.lcdui.Graphics;

public final class AnimationThread extends Thread {
    public Graphics graphics;
    public CricketCanvas menuCanvas;
	public static byte barsDropped = 0;

	public AnimationThread(CricketCanvas gc, int delay, Graphics graphics) {
		CricketCanvas.animationStarted = true;
		menuCanvas = gc;
		this.graphics = graphics;
    }

    /**
     * Polls every 100 ms and repaints on each pass. It returns only in state 15 or 16, or when
     * interrupted.
     */
    public final void run() {
		try {
			while (true) {
				if (CricketCanvas.gameState == 1) {
					// The bar slides 10 px per tick to barX. It then drops 17 px and restarts at x
					// = -90 until barsDropped reaches barCount. barsDropped is static and carries
					// over between threads.
					if (CricketCanvas.barOffsetX < CricketCanvas.barX) {
						CricketCanvas.barOffsetX += 10;
					}else if (barsDropped < CricketCanvas.barCount) {
						barsDropped++;
						CricketCanvas.barY += 17;
						CricketCanvas.barOffsetX =-90;
					}else{ 
						CricketCanvas.keysEnabled=1;
					}
				}else if (CricketCanvas.gameState == 13&&!CricketCanvas.tossStarted) {
					// Setting tossStarted first makes the coin run once per toss: 12 steps up and
					// 12 down at 200 ms each, about 4.8 s.
					CricketCanvas.tossStarted=true;
					while (CricketCanvas.coinOffset <  12) {
						Thread.sleep(200);
						menuCanvas.repaint();
						CricketCanvas.coinOffset++;
						CricketCanvas.coinIndex++;
					}
					while (CricketCanvas.coinOffset>0) {
						if(CricketCanvas.coinOffset==1)CricketCanvas.midlet.soundManager.playSound("toss");
						Thread.sleep(200);
						menuCanvas.repaint();
						CricketCanvas.coinOffset--;
						CricketCanvas.coinIndex--;
					}

					// The down loop always leaves coinOffset at ≤ 0, so coinInAir is always reset
					// here.
					if (CricketCanvas.coinOffset <= 0) {
						CricketCanvas.coinInAir = 0;
					}
				}
				menuCanvas.repaint();
    		if (CricketCanvas.gameState == 15) {
					return;
				}
				if (CricketCanvas.gameState == 16) {
					return;
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			graphics.drawString(""+ie, 10, 10, 0);
    		}
    }
}
