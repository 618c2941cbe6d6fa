/*
 * Animates an umpire's signal in a 70 by 49 box at the screen's top-left corner, taking frames 69
 * pixels wide from one sprite sheet, and applies the signal's effect to the game when the
 * animation ends. setState starts an animation by choosing its first and last frame. draw then
 * advances frames at rates that depend on the state and the tick counter, and finishState updates
 * shared game fields and resets the sprite. The sprite reaches through its GameCanvas owner for
 * input, sound and game state, and the game's soundPlayed flag limits each signal's sound to one
 * play.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UmpireSprite {

    public GameCanvas owner;
    /**
     * Current signal; -1 means none is running.
     */
    public byte state = -1;
    /**
     * Signals passed to setState: 1 is the OUT signal, 4 the signal for runs taken as extras.
     */
    public static final byte outSignal = 1;
    public static final byte extrasSignal = 4;
    public boolean active = false;
    /**
     * Index of the sheet frame shown; -1 while no animation runs.
     */
    public byte frame = -1;
   /**
    * Number of step-backs taken in state 3, capped at 2 and reset by finishState.
    */
   public byte stepBacks = 0;
    public int tick = 0;
   /**
    * Last frame of the current animation; once frame passes it, the next draw finishes the state.
    */
   public byte maxFrame = -1;
   /**
    * setState has an effect only while this is true, and setState sets it to false.
    */
   public boolean idle = true;
   /**
    * Loaded on the first draw and shared by all instances.
    */
   public static Image sheet = null;
    /**
     * Created on the first OUT draw and reused by later ones.
     */
    public PitchView outCard = null;

    public UmpireSprite(GameCanvas gameCanvas) {
        this.owner = gameCanvas;
    }

    /**
     * Draws one animation step per call and advances tick. When frame is -1 or past maxFrame, it
     * calls finishState instead of drawing.
     */
    public final void draw(Graphics graphics) {
        if (sheet == null) {
            try {
                sheet = Image.createImage("/f/umpire-2.png");
            } catch (IOException iOException) {
                CricketMatch.errorMessage = "UM " + iOException;
                System.out.println("error");
            }
        }
        if (this.frame <= this.maxFrame && this.frame != -1) {
            graphics.setClip(0, 0, 70, 49);
            graphics.setColor(100, 100, 100);
            graphics.fillRect(0, 0, 70, 49);
            // Shifting the sheet left by frame times 69 puts that frame in the clip; frame 7
            // starts 483 pixels in.
            graphics.drawImage(sheet, -this.frame * 69, 0, 0);
            // The clip is restored to the full screen so later drawing is not confined to the box.
            graphics.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);
            // The sound plays once per animation because finishState clears soundPlayed.
            if (!this.owner.game.soundPlayed && this.frame == 4) {
                this.owner.soundManager.playSound("outS");
                this.owner.game.soundPlayed = true;
            }
            // At its last frame, state 3 steps back one frame on even ticks, at most twice.
            // Together with the ++frame below, it moves between frames 5 and 6. It ends early if
            // tick % 4 is 3 there. Once stepBacks reaches 2, the frame runs past maxFrame and the
            // next draw finishes the state.
            if (this.state == 3 && this.frame == this.maxFrame && this.stepBacks < 2) {
                if (this.tick % 4 == 3 && this.frame == this.maxFrame) {
                    this.active = false;
                    this.finishState();
                }
                if (this.tick % 2 == 0) {
                    --this.frame;
                    ++this.stepBacks;
                }
            } else {
                // The OUT signal holds frame 7 and draws the out card each time. It switches the
                // batsman to state 7 at tick 4 and ends on tick 14, its fifteenth draw.
                if (this.state == outSignal && this.tick % 15 == 14) {
                    ++this.frame;
                    this.active = false;
                    this.finishState();
                } else if (this.state == outSignal) {
                    if (this.outCard == null) {
                        this.outCard = new PitchView(this.owner.game, this.owner, false);
                    }
                    if (this.tick == 4) {
                        this.owner.game.batsman.setState((byte) 7);
                    }
                    this.outCard.drawSelector(graphics);
                }
                // States 2 and 0 advance on odd ticks and end by passing maxFrame. For state 2,
                // frame 0 becomes 1 at tick 1 and 2 at tick 3, and the draw at tick 4 calls
                // finishState.
                if (this.state == 2 || this.state == 0) {
                    if (!this.owner.game.soundPlayed && this.frame == 2 && this.state == 0) {
                        this.owner.soundManager.playSound("outS");
                        this.owner.game.soundPlayed = true;
                    }
                    if (this.frame == this.maxFrame && this.tick % 7 == 6) {
                        ++this.frame;
                        this.active = false;
                        this.finishState();
                    } else if (this.frame <= this.maxFrame && this.tick % 2 == 1) {
                        ++this.frame;
                    }
                }
                // State 4 advances every third tick: frame 8 becomes 9 at tick 2 and 10 at tick 5,
                // and the next draw finishes it.
                if(this.state == 4){
                    if(this.frame == this.maxFrame && this.tick % 7 == 6){
                        ++this.frame;
                        this.active = false;
                        this.finishState();
                    }
                    else if(this.frame <= this.maxFrame && this.tick % 3 == 2){
                        ++this.frame;
                    }
                }
                if (this.state == 3) {
                    ++this.frame;
                }
            }
            // Incremented even after finishState reset tick to 0 during this draw, so tick is 1
            // afterwards.
            ++this.tick;
            graphics.setColor(0, 0, 0);
            graphics.drawRect(0, 0, 70, 48);
            graphics.drawRect(1, 1, 68, 46);
        } else {
            this.finishState();
        }
    }

    /**
     * Starts a signal animation by setting its first and last frame, and ignores calls made while
     * the sprite is not idle. The OUT signal also blocks input until finishState re-enables it.
     */
    public final void setState(byte state) {
        if (this.idle) {
            this.state = state;
            this.tick = 0;
            switch (state) {
                case outSignal: {
                    this.owner.inputEnabled = false;
                    this.frame = 7;
                    this.maxFrame = 7;
                    this.active = true;
                    break;
                }
                case 2: {
                    this.frame = 0;
                    this.maxFrame = 1;
                    this.active = true;
                    break;
                }
                case 3: {
                    this.frame = 4;
                    this.maxFrame = 6;
                    this.active = true;
                    break;
                }
                case 0: {
                    this.frame = 2;
                    this.maxFrame = 3;
                    this.active = true;
                    break;
                }
                 // The extras signal sets frames 8 to 9 but leaves active unchanged.
                 case extrasSignal:{
                    this.frame = 8;
                    this.maxFrame = 9;

                }
            }
            this.idle = false;
        }
    }

    /**
     * Applies the finished signal to the game, then returns the sprite to its empty state. State 2
     * adds one to totalRuns and to the delivery's wides, and the OUT signal adds a wicket and
     * resolves the ball.
     */
    private void finishState() {
        this.owner.game.batsman.ballResolved = false;
        this.owner.game.soundPlayed = false;
        switch (this.state) {
            case outSignal: {
                // OUT clears the catch and no-ball flags before resolveBall runs, and clears the
                // extra-run flag after it.
                ++this.owner.game.wicketsDown;
                this.owner.game.ballInFlight = false;
                this.owner.game.animator.popUp.wicketDown = false;
                this.owner.game.delivery.caught = false;
                if (!this.owner.game.delivery.batterOut) {
                    this.owner.game.delivery.batterOut = true;
                }
                this.owner.game.delivery.noBall = false;
                this.owner.game.batsman.resolveBall();
                this.owner.game.delivery.extraRun = false;
                this.owner.game.pitchView.animating = true;
                break;
            }
            case 2: {
                ++this.owner.game.totalRuns;
                ++this.owner.game.delivery.wides;
                break;
            }
            // State 3 sets runsThisBall to 4, state 0 sets it to 6.
            case 3: {
                this.owner.game.delivery.runsThisBall = 4;
                this.owner.game.batsman.resolveBall();
                break;
            }
            case 0: {
                this.owner.game.delivery.runsThisBall = 6;
                this.owner.game.batsman.resolveBall();
                break;
            }
            case extrasSignal:{
                this.owner.game.delivery.extraRun = false;
            }
        }
        // With frame and maxFrame at -1, any further draw calls finishState again until a new
        // state is set.
        this.active = false;
        this.state = -1;
        this.frame = -1;
        this.maxFrame = -1;
        this.stepBacks = 0;
        this.owner.inputEnabled = true;
        this.tick = 0;
        System.gc();
        // Short busy pause before play resumes.
        long start = System.currentTimeMillis();
        // This loop blocks the calling thread for 100 ms, including the draw that called
        // finishState.
        while (System.currentTimeMillis() - start < 100L) {
        }
        if (!this.owner.game.homeBatting) {
            this.owner.game.pitchView.animating = true;
        }
        // Set last, after the pause, so the next ball can start once this signal is fully
        // resolved.
        this.owner.game.delivery.readyForNextBall = true;
    }
}
