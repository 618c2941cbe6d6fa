/*
 * Shows a keeper popup beside the wicket inside a bordered 120 × 120 inset over the pitch. Each
 * draw call shows one frame of a three-frame keeper animation. frameStep steps through the frames
 * and then holds the last one, while timer counts calls until finishRound closes the round. While
 * runMeter.done is false, the held frame shows the broken wicket and records a run out on the
 * umpire and the delivery.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeeperAnimation {
    public CricketMatch gameEngine;
    public byte frameStep = 0;
    /**
     * Each row is {x of the frame in the keeper sheet, screen y}. Drawing the sheet at -x + clipX
     * inside a 52-wide clip at clipX shows just that frame. The clip starts 15 px above y and is
     * 73 px tall.
     */
    public short keeperPos[][] = {{104, 75}, {52, 75}, {0, 75}};
    public static Image keeperSprite = null;
    public static Image wicketSprite = null;
    public static Image stumpedSprite = null;
    public boolean active = false;
    public boolean forward = true;
    public byte frameRow;
    public byte clipX;
    public boolean wicketDown = false;
    public byte timer = 0;

    /**
     * A failed wicket image load only prints a trace and leaves that static image null.
     */
    public KeeperAnimation(CricketMatch match) {
    	gameEngine = match;
		new ImageLoader("/d/keeper_popup.png", gameEngine.fieldingColors);
		keeperSprite = ImageLoader.createImage();

		try {
			stumpedSprite = Image.createImage("/d/wicket2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			wicketSprite = Image.createImage("/d/wicket.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public final void draw(Graphics g) {
		g.drawImage(gameEngine.pitchImage, 0, 0, 0);
		// The clip limits this second pitch draw to the inset box that is outlined at the end of
		// draw. The image is shifted so its top sits at screenHeight - 160.
		g.setClip((gameEngine.screenWidth / 2) - 60, gameEngine.screenHeight - 170, 120, 120);
		g.drawImage(gameEngine.pitchImage, 0, gameEngine.screenHeight - 160, 0);
		g.setClip(0, 0, gameEngine.screenWidth, gameEngine.screenHeight);
		// frameStep runs 0..3. At 3 the frame before frameRow is held, which is the last
		// frame in either direction.
		if (frameStep < keeperPos.length + 1) {
			if (forward) {
				frameRow = frameStep;
				clipX = 32;
			}
			else
			{
				// In reverse, |frameStep - 2| gives frameStep 0→2, 1→1, 2→0, so frames play right
				// to left.
				frameRow = (byte)Math.abs(frameStep - keeperPos.length + 1);
				clipX = 75;
			}
			// In this branch frameStep is never advanced, so only the timer increment at the end
			// of draw moves the round toward finishRound.
			if (gameEngine.runMeter.done) {
				if (frameStep < keeperPos.length) {
					g.setClip(clipX, keeperPos[frameRow][1] - 15, 52, 52 + 21);
					g.drawImage(keeperSprite, -keeperPos[frameRow][0] + clipX, keeperPos[frameRow][1] - 15, 0);
				}
				else
				{
					g.setClip(clipX, keeperPos[frameRow - 1][1] - 15, 52, 52 + 21);
					g.drawImage(keeperSprite, -keeperPos[frameRow - 1][0] + clipX, keeperPos[frameRow - 1][1] - 15, 0);
				}
				g.setClip(0, 0, gameEngine.screenWidth, gameEngine.screenHeight);
				g.drawImage(wicketSprite, (gameEngine.screenWidth / 2) - (wicketSprite.getWidth() / 2) - 4, 137 - wicketSprite.getHeight(), 0);
			}else{
				if (frameStep < keeperPos.length) {
					g.setClip(clipX, keeperPos[frameRow][1] - 15, 52, 52 + 21);
					g.drawImage(keeperSprite, -keeperPos[frameRow][0] + clipX, keeperPos[frameRow][1] - 15, 0);
					g.setClip(0, 0, gameEngine.screenWidth, gameEngine.screenHeight);
					g.drawImage(wicketSprite, (gameEngine.screenWidth / 2) - (wicketSprite.getWidth() / 2) - 4, 137 - wicketSprite.getHeight(), 0);
					if(frameStep!=keeperPos.length)frameStep++;else timer++;
    		} else {
					g.setClip(clipX, keeperPos[frameRow - 1][1] - 15, 52, 52 + 21);
					g.drawImage(keeperSprite, -keeperPos[frameRow - 1][0] + clipX, keeperPos[frameRow - 1][1] - 15, 0);
					g.setClip(0, 0, gameEngine.screenWidth, gameEngine.screenHeight);
					g.drawImage(stumpedSprite, (gameEngine.screenWidth / 2) - (stumpedSprite.getWidth() / 2) - 4, 137 - stumpedSprite.getHeight(), 0);
					// Once frameStep is 3 this adds to timer. With the increment at the end of
					// draw, timer then rises by two per call while the last frame is held.
					if(frameStep!=keeperPos.length)frameStep++;else timer++;
					// delivery.strikerSwapped makes the striker swap only once per wicket.
					if (gameEngine.runMeter.direction == 1 && !gameEngine.delivery.strikerSwapped) {
						gameEngine.batsman.strikerIndex = (gameEngine.batsman.strikerIndex == gameEngine.batsman.endIndex) ? gameEngine.batsman.otherIndex : gameEngine.batsman.endIndex;
						gameEngine.delivery.strikerSwapped = true;
					}
					// This runs on every call while the last frame is held, so the out signal and
					// runOut are set again each time until finishRound.
					if(!gameEngine.runMeter.done){
						gameEngine.umpire.setState(gameEngine.umpire.outSignal);
						gameEngine.umpire.active = true;
						gameEngine.delivery.runOut = true;
						gameEngine.delivery.animating = false;
						wicketDown = true;
					}
				}
			}
		}
		// For example, starting from timer 0, three calls step frames 0→3 and leave timer at 3.
		// Each later call adds two, so the fourth call after those exceeds 8 and closes the round.
		// The reset to 0 leaves timer at 1 after the increment below.
		if (timer > 8) {	
			frameStep = 0;
			gameEngine.shotAnimationPlaying = false;
			finishRound();
			timer=0;
			gameEngine.gameCanvas.frameDelay=100;
		}
		timer++;
		g.setColor(0x000000);
		g.drawRect((gameEngine.screenWidth / 2) - 60, gameEngine.screenHeight - 170, 120, 120);
		g.drawRect((gameEngine.screenWidth / 2) - 61, gameEngine.screenHeight - 171, 120, 120);
		g.setClip(0, 0, gameEngine.screenWidth, gameEngine.screenHeight);
    }
    /**
     * delivery.readyForNextBall is set last, after umpire and reward state are settled and a 200 ms
     * busy-wait.
     */
    private void finishRound() {
		if (gameEngine.umpire.idle) {
			gameEngine.batsman.resolveBall();
		}
		if (!gameEngine.homeBatting) {
    		gameEngine.pitchView.animating = true;
		}
		// With extraRun and a nonzero runsThisBall the umpire shows the extras signal. With zero
		// runs extraRun is cleared, so the two checks below leave umpire.active as it was.
		if (gameEngine.delivery.extraRun&&gameEngine.delivery.runsThisBall!=0) {
			gameEngine.umpire.setState(gameEngine.umpire.extrasSignal);
    		gameEngine.umpire.active = true;
		}
		if (gameEngine.delivery.runsThisBall==0) {
			gameEngine.delivery.extraRun=false;
		}
		if(gameEngine.delivery.extraRun&&gameEngine.delivery.runsThisBall>0) gameEngine.umpire.active = true;
		else if(gameEngine.delivery.extraRun) gameEngine.umpire.active  = false;
		active = false;
		gameEngine.runMeter.start();
		System.gc();
	   	long start=System.currentTimeMillis();
		while(System.currentTimeMillis()-start<200);
		gameEngine.delivery.readyForNextBall=true;
    }
}
