/*
 * Runs and draws a shot-power meter whose value climbs or falls by 25 per frame between 0 and 100.
 * draw drives it: each call may start the meter itself, places it on the left or right from
 * flipped, calls updatePower, then paints the bar and two markers that move with power. onKey
 * starts or reverses the meter when the home side bats, and waitAndToggle does the same for the
 * other side after a short random wait. Stopping at an end sets done and may count a run in
 * delivery.runsThisBall.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AimMeter {
    public boolean moving = false;
    public byte direction = 0;

    public CricketMatch game;
    public GameCanvas canvas;
    public boolean done = true;
    public boolean flipped = true;
    public short meterX = 0;

    /**
     * Static, so every AimMeter shares one power value; start() puts it back to 0.
     */
    public static byte power = 0;

    public Random rnd;

    public AimMeter(CricketMatch game, GameCanvas canvas) {
        this.game = game;
        this.canvas = canvas;
        rnd = new Random();
    }

    public final void draw(Graphics graphics) {
        if(!this.canvas.game.homeBatting && !moving && CricketAnimator.animating && !canvas.game.keeper.hit)
            waitAndToggle();

        // meterX is the meter's x offset: 0 places the meter at the left edge and 135 at the right.
        if (flipped)
            meterX = 0;
        else
            meterX = 135;

        // Power moves once per draw call, so the meter's speed follows the paint rate.
        updatePower();

        graphics.setColor(171, 161, 113);
        graphics.fillRect(0 + meterX, 52, 40, game.screenHeight - 90);

        graphics.setColor(50, 50, 50);
        graphics.drawRect(0 + meterX, 52, 40, game.screenHeight - 90);

        graphics.setColor(225, 225, 225);
        graphics.fillRect(0 + meterX, 64, 40, 1);
        graphics.fillRect(0 + meterX, game.screenHeight - 62 + 12, 40, 1);

        graphics.fillArc(13 + meterX, 52, 2, 2, 0, 360);
        graphics.fillArc(18 + meterX, 52, 2, 2, 0, 360);
        graphics.fillArc(23 + meterX, 52, 2, 2, 0, 360);

        graphics.fillArc(13 + meterX, game.screenWidth - 20 + 12, 2, 2, 0, 360);
        graphics.fillArc(18 + meterX, game.screenWidth - 20 + 12, 2, 2, 0, 360);
        graphics.fillArc(23 + meterX, game.screenWidth - 20 + 12, 2, 2, 0, 360);

        // The left marker rises as power grows and the right one falls; a moving meter shifts both
        // by a few pixels. With power 100 and moving, the left marker sits at y = screenWidth -
        // 120 and the right at y = 164.
        if (this.moving)
            graphics.fillArc(2 + meterX, game.screenWidth - 42 - power + 22, 4, 4, 0, 360);
        else
            graphics.fillArc(2 + meterX, game.screenWidth - 29 - power + 12, 4, 4, 0, 360);

        if (this.moving)
            graphics.fillArc(32 + meterX, 44 + power + 20, 4, 4, 0, 360);
        else
            graphics.fillArc(32 + meterX, 47 + power + 12, 4, 4, 0, 360);
    }

    public final void onKey(int keyCode) {
        // Each press of 5 reverses direction and starts the meter, but only when batting first.
        if (keyCode == Canvas.KEY_NUM5)
            if (canvas.game.homeBatting && power >= 0 && power <= 100) {
                moving = true;
                direction = (byte) (direction == 0 ? 1 : 0);
            }
    }

    private void updatePower() {
        if (moving) {
            // Power is frozen while the umpire's state is 1.
            if(canvas.game.umpire.state != UmpireSprite.outSignal) {
                // From 0 it takes four steps to reach 100: 25, 50, 75, 100.
                power += (direction == 0 ? -25 : 25);
            }

            // Clamping lets the exact checks for 0 and 100 below match even if a step overshoots.
            if (power <= 0)
                power = 0;
            else if (power >= 100)
                power = 100;

            if (power <= 0 || power >= 100) {
                // Reaching 100 with an even delivery.runsThisBall, or 0 with an odd one, advances
                // the state, so the two ends alternate.
                if (direction == 1 && power == 100 && canvas.game.delivery.runsThisBall % 2 == 0) {
                    moving = false;
                    done = true;
                    // Example: with runsThisBall 0 and the meter rising, it stops at 100 and the
                    // count becomes 1; the next reverse runs it down to 0, where the odd count
                    // stops it again and makes it 2.
                    canvas.game.delivery.runsThisBall++;
                    return;
                }

                if (direction == 0 && power == 0 && canvas.game.delivery.runsThisBall % 2 == 1) {
                    if(canvas.game.umpire.state != UmpireSprite.outSignal) {
                        moving = false;
                        done = true;
                        canvas.game.delivery.runsThisBall++;
                        return;
                    }
                }

                // A meter reaching the end it was heading for stops here whether or not a run was
                // counted above.
                if (direction == 1 && power == 100) {
                    moving = false;
                    done = true;
                }
                else if (direction == 0 && power == 0) {
                    moving = false;
                    done = true;
                }
            }
            else {
                // Between the ends the meter keeps running and done stays false.
                moving = true;
                done = false;
            }
        }
    }

    /**
     * Leaves the meter idle at 0; updatePower moves it again only after onKey or waitAndToggle
     * sets moving.
     */
    public final void start() {
        moving = false;
        power = 0;
        done = true;
    }

    private void waitAndToggle() {
        // Only the side the player does not control is driven from here.
        if (canvas.game.homeBatting || power < 0 || power > 100)
            return;

        // Each wait bound is 0, 5, 10 or 15 ms.
        long st = System.currentTimeMillis();
        // the wait limit is drawn anew on every check; the wait is left as soon as the trigger still holds
        while(System.currentTimeMillis() - st < (Math.abs(rnd.nextLong()) % 4) * 5) {
            if(!canvas.game.homeBatting && !moving && CricketAnimator.animating && !canvas.game.keeper.hit)
                return;
        }
        // Starts the meter and reverses direction, as a press of 5 does in onKey.
        moving = true;
        direction = (byte) (direction == 0 ? 1 : 0);
    }
}
