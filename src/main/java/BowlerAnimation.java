/*
 * Plays a short bowler run-up from a recoloured sprite strip, one frame per draw call. frame
 * starts at 2 and steps once per call; at 5 the animation is done and game.runnerFrame is reset to
 * 0, so frames 2, 3 and 4 are shown.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BowlerAnimation {
    public byte frame = 2;
    public boolean done = false;

    public static Image bowler = null;

    public static short frameX[] = {
            15, 20, 20, 15, 20, 18, 15, 10
    };

    public static short frameY[] = {
            175, 165, 155, 145, 135, 125, 115, 110, 105, 110
    };

    public CricketMatch game;

    public BowlerAnimation(CricketMatch game) {
        this.game = game;
        // The loader fills the static buffer that createImage decodes, so these two calls must
        // stay in this order.
        new ImageLoader("/bowler.png", this.game.fieldingColors);
        this.bowler = ImageLoader.createImage();
    }

    public final void draw(final Graphics graphics) {
        if (!done) {
            graphics.setClip(frameX[frame], frameY[frame], 56, 90);
            // The strip holds 56-pixel frames. Shifting left by frame * 56 puts the current frame
            // under the 56x90 clip.
            graphics.drawImage(bowler, frameX[frame] - frame * 56, frameY[frame], Graphics.TOP | Graphics.LEFT);
            if (frame < frameX.length - 1)
                ++frame;
            if (frame == 5) { // bowler finish
                done = true;
                game.runnerFrame = 0;
            }
            graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
        }
    }
}
