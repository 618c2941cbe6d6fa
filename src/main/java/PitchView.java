/*
 * Runs the bowling side of a ball: choosing a bowler from a list, a staged set of bowling meters,
 * and the run-up and dismissal-card animations. buildOptions filters the fielding side's name and
 * type-code pairs into options. drawPrompt draws the same rows, and handleKey or
 * chooseRandomOption picks one, which sets the delivery's skill level from the type code. After
 * the pick, each KEY_NUM5 press unlocks the next stage, and advanceMeters, called each tick, moves
 * only that stage's meter and copies every meter into the shared delivery. drawSelector draws the
 * speed bar, then steps frame through the run-up or the scorecard, and at the end of the run-up
 * resetState restores the meters for the next ball.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PitchView {
    /**
     * Shared by every instance. The constructor fills these and releaseImages clears them, so a
     * later construction can reload them.
     */
    public static Image stadiumImage = null;
    public static Image runUpImage = null;
    public static Image duckImage = null;
    public static Image restModeImage = null;
    /**
     * Fourteen rows indexed by frame during the run-up. Skill level 1 starts at row 6 and plays 8
     * rows; other levels play all 14.
     */
    public short[][] runUpFrames = {{0, 0}, {50, 10}, {100, 20}, {150, 40}, {200, 40}, {250, 45}, {0, 55}, {50, 65}, {100, 75}, {150, 80}, {200, 85}, {250, 90}, {0, 105}, {100, 110}};
    /**
     * Highlighted row of the selection list, kept in 0 to optionCount-1 by wraparound; row k is
     * the pair at options elements 2k and 2k+1.
     */
    public byte cursor;
    /**
     * Animation step shared by the run-up and the scorecard. It is set to 0 on a pick and after
     * each sequence, and -1 also ends either sequence.
     */
    public byte frame = 0;
    /**
     * True while the bowler list takes the keys; a confirmed pick turns it off.
     */
    public boolean choosingBowler;
    public CricketMatch game;
    /**
     * When false, drawSelector shows the dismissal scorecard instead of the run-up.
     */
    public boolean batting;
    /**
     * Direction of meterLevel; it flips at 25 and at 5.
     */
    public boolean increasing;
    public boolean animating;
    /**
     * The four stage flags become true in the order aim, direction, power, locked, one per
     * KEY_NUM5 press, and resetState clears them together.
     */
    public boolean aimStarted = false;
    public boolean directionStarted = false;
    public boolean shotLocked = false;
    public boolean powerStarted = false;
    /**
     * Stays in 60 to 100 in steps of 10 and feeds pitchLength each tick.
     */
    public byte lengthMeter;
    public byte lineMeter;
    /**
     * Speed bar level, 5 to 25 in steps of 5 under advanceMeters. It is the bar's fill height in
     * pixels and gives speed as meterLevel / 10 + 1.
     */
    public int meterLevel;
    public boolean lengthReversed;
    /**
     * True at the start of a ball. It makes the first KEY_NUM5 press a plain acknowledgement and
     * lets resetState act.
     */
    public boolean firstPress;
    /**
     * Says whether the swing cycle next goes from 0 to 1 (true) or from 0 to -1 (false).
     */
    public boolean swingUp;
    /**
     * Set true when a bowler is picked and false when the run-up or scorecard finishes.
     */
    public boolean shotDone = true;
    /**
     * Count of qualifying bowlers. buildOptions and drawPrompt each recount it from zero.
     */
    public byte optionCount = 0;
    /**
     * Flat list of pairs: element 2k is a bowler's name and 2k+1 is that bowler's type code.
     */
    public Vector options;
    public String selectedTypeCode;
    /**
     * Row of the current bowler. A manual pick may not repeat it after the first over unless it is
     * the only option.
     */
    public byte bowlerIndex;
    public byte[] bowlerRuns = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] bowlerOvers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] bowlerWickets = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public boolean optionsDrawn;
    public GameCanvas canvas;

    /**
     * The game's player vectors must already hold 11 name and code pairs, because buildOptions
     * reads them here.
     */
    public PitchView(CricketMatch game, GameCanvas canvas, boolean batting) {
        this.choosingBowler = true;
        this.optionCount = 0;
        this.cursor = 0;
        this.animating = false;
        this.optionsDrawn = false;
        this.lengthMeter = 80;
        this.lineMeter = 100;
        this.lengthReversed = false;
        this.firstPress = true;
        this.swingUp = true;
        // The speed bar starts at 5 here, while resetState later restores it to 10.
        this.meterLevel = 5;
        this.selectedTypeCode = null;
        this.options = null;
        this.bowlerIndex = 0;
        this.game = game;
        this.canvas = canvas;
        this.batting = batting;
        // The vector has to exist before buildOptions, which clears it and refills it.
        this.options = new Vector();
        buildOptions();
        // Images are static and shared by all instances. They load only while stadiumImage is still
        // null, so a failed load is retried on the next construction.
        if (stadiumImage == null) {
            try {
                stadiumImage = Image.createImage("/e/running_stadium.png");
            } catch (IOException e) {
                // The message is tagged "RU" with the exception text, and the stack trace is
                // printed.
                CricketMatch.errorMessage = "RU " + e;
                e.printStackTrace();
            }

            // createImage is called right after an ImageLoader is built for the path and the
            // fielding side's colours, and its result goes into the static field.
            new ImageLoader("/e/running.png", this.game.fieldingColors);
            runUpImage = ImageLoader.createImage();
            // The rest-mode image is loaded only outside a bowl-out.
            if (!this.game.bowlOutOnly) {
                // Uses the batting side's colours, unlike the run-up sheet.
                new ImageLoader("/b/rest_mode.png", this.game.battingColors);
                restModeImage = ImageLoader.createImage();
            }

        }
    }

    /**
     * Called to paint the bowling overlay. When the shot is locked, the home side bats, or the
     * view is a scorecard, it also moves frame one step per call.
     */
    public final void drawSelector(Graphics graphics) {
        if (!this.game.homeBatting) {
            graphics.setColor(255, 50, 50);
            // Outline of the speed bar, 10 wide and 30 tall, from screenHeight-50 down to
            // screenHeight-20.
            graphics.drawRect(5, this.canvas.screenHeight - 50, 10, 30);

            graphics.setColor(50, 50, 255);
            // The fill grows up from the outline's bottom edge. For example, a meterLevel of 25
            // fills from screenHeight-45 down to screenHeight-20.
            graphics.fillRect(6, this.canvas.screenHeight - 20 - this.meterLevel, 9, this.meterLevel);
            if (this.aimStarted) {
                // Once aiming has begun the delivery draws its own aim marker; otherwise the
                // bowling-point image is drawn centred on aimX.
                this.canvas.game.delivery.drawAimIndicator(graphics);
            } else if (this.directionStarted) {
                graphics.drawImage(Delivery.bowlingPoint, this.canvas.game.delivery.aimX - 4, this.canvas.game.delivery.aimY, 0);
            }
        }

        // While the shot plays, whenever the home side bats, or on the OUT card, input is
        // disabled and the umpire is set idle.
        if (this.shotLocked || this.game.homeBatting || !this.batting) {
            this.canvas.inputEnabled = false;
            this.game.umpire.idle = true;
            // Frame presets happen only at the start of a sequence. Level 1 jumps to row 6 for the
            // shorter run-up, and levels 2 and 3 leave frame at 0.
            if (this.frame == 0) {
                switch(this.game.delivery.skillLevel) {
                case 1:
                    this.frame = 6;
                    break;
                case 2:
                    // There is no break here, so level 2 falls into case 3, which gives the same
                    // result.
                    this.frame = 0;
                case 3:
                    this.frame = 0;
                }
            }

            // The run-up plays only while the batsman's state is 6.
            if (this.batting && this.game.batsman.state == 6) {
                // frame doubles as the scroll offset and the row of runUpFrames; -1 or running past
                // the last row ends the sequence.
                if (this.frame != -1 && this.frame < this.runUpFrames.length) {
                    // The delay sets the pace of the run-up at one row per 100 ms frame.
                    this.canvas.frameDelay = 100;
                    graphics.setClip(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), stadiumImage.getWidth(), stadiumImage.getHeight());
                    // Two copies sit side by side so that moving left by frame pixels leaves no
                    // gap inside the clip. At frame 3, both copies are 3 pixels left of their rest
                    // positions.
                    graphics.drawImage(stadiumImage, this.canvas.screenWidth / 2 + stadiumImage.getWidth() / 2 - this.frame, this.canvas.screenHeight - stadiumImage.getHeight(), 0);
                    graphics.drawImage(stadiumImage, this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 - this.frame, this.canvas.screenHeight - stadiumImage.getHeight(), 0);
                    graphics.setColor(0, 0, 0);
                    // The two one-pixel rectangles make a two-pixel black frame just inside the
                    // stadium box.
                    graphics.drawRect(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), stadiumImage.getWidth() - 1, stadiumImage.getHeight() - 1);
                    graphics.drawRect(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 1, this.canvas.screenHeight - stadiumImage.getHeight() + 1, stadiumImage.getWidth() - 2, stadiumImage.getHeight() - 2);
                    // Each row of runUpFrames gives the clip x, and the image is drawn that far
                    // minus the first value, so the 50 by 90 window shows the image from column
                    // runUpFrames[frame][0]. For example, row {50, 10} clips at x 10, draws at -40
                    // and shows columns 50 onward.
                    graphics.setClip(this.runUpFrames[this.frame][1], this.canvas.screenHeight - stadiumImage.getHeight() + runUpImage.getHeight() / 2, 50, 90);
                    graphics.drawImage(runUpImage, this.runUpFrames[this.frame][1] - this.runUpFrames[this.frame][0], this.canvas.screenHeight - stadiumImage.getHeight() + runUpImage.getHeight() / 2, 0);
                    // The clip is left on the lower half of the screen for the drawing that
                    // follows.
                    graphics.setClip(0, this.canvas.screenHeight / 2, this.canvas.screenWidth, this.canvas.screenHeight / 2);
                    // The next call draws the next row. The branch below runs once frame reaches
                    // 14.
                    ++this.frame;
                    return;
                }

                // This resets only when firstPress is true, and handleKey sets it true when the
                // shot locks, so after a normal ball the meters and stage flags start over.
                this.resetState();
                // The ball is put back at its start point, 55 by 140, for the next delivery.
                this.game.delivery.ballX = 55;
                this.game.delivery.ballY = 140;
                // Clearing shotDone together with frame 0 marks the run-up as finished.
                this.shotDone = false;
                this.frame = 0;
                this.canvas.frameDelay = 100;
                return;
            }

            // Scorecard path. The frame preset above applies here too, so at skill level 1 frame
            // starts at 6.
            if (!this.batting) {
                // The scorecard is drawn while frame is 0 to 7; -1 or 8 and above closes it and
                // stops the umpire.
                if (this.frame == -1 || this.frame >= 8) {
                    // Closing the card stops the umpire and resets frame for the next sequence.
                    this.canvas.game.umpire.active = false;
                    this.shotDone = false;
                    this.frame = 0;
                    return;
                }

                graphics.setClip(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), stadiumImage.getWidth(), stadiumImage.getHeight());
                graphics.drawImage(stadiumImage, this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), 0);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), stadiumImage.getWidth() - 1, stadiumImage.getHeight() - 1);
                graphics.drawRect(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 1, this.canvas.screenHeight - stadiumImage.getHeight() + 1, stadiumImage.getWidth() - 2, stadiumImage.getHeight() - 2);
                // The clip is narrowed to the top 50 rows of the box, so only that band of the
                // rest-mode image shows.
                graphics.setClip(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), stadiumImage.getWidth(), 50);
                graphics.drawImage(restModeImage, this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 10, this.canvas.screenHeight - stadiumImage.getHeight() + 10, 0);
                graphics.setClip(this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2, this.canvas.screenHeight - stadiumImage.getHeight(), stadiumImage.getWidth(), stadiumImage.getHeight());
                graphics.setColor(255, 255, 255);
                // The striker's line is always the batting side's player at strikerIndex, with
                // runs and balls faced in brackets.
                if (this.canvas.game.homeBatting) {
                    // With the home side batting there are three cases. A non-zero run direction
                    // shows recorded runs 10 pixels higher, an extra run shows recorded runs, and
                    // otherwise runsThisBall is added.
                    if (this.game.runMeter.direction != 0) {
                        // Player vectors hold the name at even index 2 * strikerIndex and the type
                        // code after it.
                        this.canvas.textRenderer.drawText(graphics, (String)this.canvas.game.homePlayers.elementAt(2 * this.canvas.game.batsman.strikerIndex) + " " + this.canvas.game.delivery.batterRuns[this.canvas.game.batsman.strikerIndex] + "(" + this.canvas.game.delivery.ballsFaced[this.canvas.game.batsman.strikerIndex] + ")", this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 40, this.canvas.screenHeight - 40, 0, 0, 0);
                    } else if (this.game.delivery.extraRun) {
                        this.canvas.textRenderer.drawText(graphics, (String)this.canvas.game.homePlayers.elementAt(2 * this.canvas.game.batsman.strikerIndex) + " " + this.canvas.game.delivery.batterRuns[this.canvas.game.batsman.strikerIndex] + "(" + this.canvas.game.delivery.ballsFaced[this.canvas.game.batsman.strikerIndex] + ")", this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 40, this.canvas.screenHeight - 30, 0, 0, 0);
                    } else {
                        // While the ball is at rest and there is no celebration, the shown score
                        // adds runsThisBall to the batter's recorded runs.
                        this.canvas.textRenderer.drawText(graphics, (String)this.canvas.game.homePlayers.elementAt(2 * this.canvas.game.batsman.strikerIndex) + " " + (this.canvas.game.delivery.batterRuns[this.canvas.game.batsman.strikerIndex] + this.game.delivery.runsThisBall) + "(" + this.canvas.game.delivery.ballsFaced[this.canvas.game.batsman.strikerIndex] + ")", this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 40, this.canvas.screenHeight - 30, 0, 0, 0);
                    }

                    // Three or more wickets in the bowler's streak replaces the credit line with a
                    // hat-trick line.
                    if (this.game.delivery.wicketStreak[this.game.pitchView.bowlerIndex] >= 3) {
                        this.canvas.textRenderer.drawText(graphics, "HATTRICK BY " + (String)this.canvas.game.pitchView.options.elementAt(2 * this.canvas.game.pitchView.bowlerIndex), 0, this.canvas.screenHeight - 20, 1, 0, 0);
                    } else if (!this.game.animator.popUp.wicketDown) {
                        // The bowler's name comes from options at 2 * bowlerIndex, the same pair
                        // that was picked.
                        this.canvas.textRenderer.drawText(graphics, "BOWLED BY " + (String)this.canvas.game.pitchView.options.elementAt(2 * this.canvas.game.pitchView.bowlerIndex), 0, this.canvas.screenHeight - 20, 1, 0, 0);
                    } else {
                        this.canvas.textRenderer.drawText(graphics, "RUN OUT", 0, this.canvas.screenHeight - 20, 1, 0, 0);
                    }
                } else {
                    // With the away side batting, the test is the reverse of the home case:
                    // runsThisBall is added only when the run direction is 0.
                    if (this.game.runMeter.direction == 0) {
                        this.canvas.textRenderer.drawText(graphics, (String)this.canvas.game.awayPlayers.elementAt(2 * this.canvas.game.batsman.strikerIndex) + "  " + (this.canvas.game.delivery.batterRuns[this.canvas.game.batsman.strikerIndex] + this.game.delivery.runsThisBall) + "(" + this.canvas.game.delivery.ballsFaced[this.canvas.game.batsman.strikerIndex] + ")", this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 40, this.canvas.screenHeight - 30, 0, 0, 0);
                    } else {
                        this.canvas.textRenderer.drawText(graphics, (String)this.canvas.game.awayPlayers.elementAt(2 * this.canvas.game.batsman.strikerIndex) + "  " + this.canvas.game.delivery.batterRuns[this.canvas.game.batsman.strikerIndex] + "(" + this.canvas.game.delivery.ballsFaced[this.canvas.game.batsman.strikerIndex] + ")", this.canvas.screenWidth / 2 - stadiumImage.getWidth() / 2 + 40, this.canvas.screenHeight - 30, 0, 0, 0);
                    }

                    if (this.game.delivery.wicketStreak[this.game.pitchView.bowlerIndex] >= 3) {
                        this.canvas.textRenderer.drawText(graphics, "HATTRICK BY " + (String)this.canvas.game.pitchView.options.elementAt(2 * this.canvas.game.pitchView.bowlerIndex), 0, this.canvas.screenHeight - 30, 1, 0, 0);
                    } else if (!this.game.animator.popUp.wicketDown) {
                        this.canvas.textRenderer.drawText(graphics, "BOWLED BY " + (String)this.canvas.game.pitchView.options.elementAt(2 * this.canvas.game.pitchView.bowlerIndex), 0, this.canvas.screenHeight - 30, 1, 0, 0);
                    } else {
                        this.canvas.textRenderer.drawText(graphics, "RUN OUT", 0, this.canvas.screenHeight - 30, 1, 0, 0);
                    }
                }

                // The full-width clip lets the duck strip be placed anywhere along the bottom.
                graphics.setClip(0, 0, this.canvas.screenWidth, this.canvas.getHeight());
                // out for a duck: play the duck animation
                if (this.game.delivery.batterRuns[this.game.batsman.strikerIndex] == 0) {
                    // The image loads on first use. A failed load is ignored and leaves the field
                    // null.
                    if (duckImage == null) {
                        try {
                            duckImage = Image.createImage("/duck2.png");
                        } catch (IOException e) {
                        }
                    }

                    // Each row is a step and a base x. Only rows 0 and 1 are ever read, because
                    // the index is frame >> 1 and frame stays below 4.
                    short[][] duckFrames = new short[][]{{0, 40}, {23, 40}, {46, 40}, {69, 40}};
                    if (this.frame < duckFrames.length) {
                        // The x position is step + base + 2 * frame. For example, frame 0 gives
                        // 40, frame 1 gives 42, frame 2 gives 23 + 40 + 4 = 67, and frame 3 gives
                        // 69. The 23 by 19 clip moves with the image.
                        graphics.setClip(duckFrames[this.frame >> 1][1] + duckFrames[this.frame >> 1][0] + 2 * this.frame, this.canvas.screenHeight - 25, 23, 19);
                        graphics.drawImage(duckImage, duckFrames[this.frame >> 1][1] + duckFrames[this.frame >> 1][0] + 2 * this.frame, this.canvas.screenHeight - 25, 0);
                        // The sound plays once, on the second step.
                        if (this.frame == 1) {
                            this.canvas.soundManager.playSound("duck");
                        }

                        graphics.setClip(0, 0, this.canvas.screenWidth, this.canvas.screenHeight);
                        // In this branch frame advances only here, and only up to 4.
                        ++this.frame;
                    }
                }

                graphics.setClip(0, 0, this.canvas.screenWidth, this.canvas.screenHeight);
            }
        }

    }

    /**
     * Paints the bowler list. It recounts optionCount using the same filter and order as
     * buildOptions, so row k matches options pair k.
     */
    public final void drawPrompt(Graphics graphics) {
        this.optionCount = 0;
        graphics.drawImage(CricketMatch.pitchImage, 0, 0, 0);
        // The wickets image is centred horizontally at y 50.
        graphics.drawImage(CricketMatch.wicketsImage, (this.canvas.screenWidth - CricketMatch.wicketsImage.getWidth()) / 2, 50, 0);
        // The header names the fielding side. When the home side fields, its name is drawn with
        // different style arguments.
        if (this.canvas.game.homeBatting) {
            this.canvas.textRenderer.drawText(graphics, this.canvas.game.awayTeamName, 0, 3, 1, 0, 0);
        } else {
            this.canvas.textRenderer.drawText(graphics, this.canvas.game.homeTeamName, 0, 3, 1, 1, 1);
        }

        graphics.setColor(60, 50, 250);
        // This separator is 176 pixels wide whatever the screen width.
        graphics.drawLine(0, 19, 176, 19);
        graphics.setColor(120, 120, 120);
        // The highlight bar sits 3 pixels above its row's text. For example, cursor 2 fills from y
        // 67 and the text is at y 70.
        graphics.fillRect(3, 27 + this.cursor * 20, this.canvas.screenWidth, 14);
        // Steps over 11 pairs: the even index is the name and the odd index is the type code.
        for(int index = 0; index < 22; index += 2) {
            if (!this.game.homeBatting) {
                // A player is listed only when the trimmed code is one of eight accepted values.
                // The others are skipped and take no row.
                if (String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("2") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("22") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("222") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("02") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("03") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("12") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("122") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("1222")) {
                    this.canvas.textRenderer.drawText(graphics, (String)this.game.homePlayers.elementAt(index), 5, 30 + this.optionCount * 20, 0, 0, 0);
                    // Label rules: "2" and "12" are FASTER, "22" and "122" are MEDIUM, and "222"
                    // and "1222" are SPINNER. "02" and "03" are listed with no label.
                    if (!((String)this.game.homePlayers.elementAt(index + 1)).trim().equals("2") && !((String)this.game.homePlayers.elementAt(index + 1)).trim().equals("12")) {
                        if (!((String)this.game.homePlayers.elementAt(index + 1)).trim().equals("22") && !((String)this.game.homePlayers.elementAt(index + 1)).trim().equals("122")) {
                            if (((String)this.game.homePlayers.elementAt(index + 1)).trim().equals("222") || ((String)this.game.homePlayers.elementAt(index + 1)).trim().equals("1222")) {
                                this.canvas.textRenderer.drawText(graphics, "SPINNER", -2, 30 + this.optionCount * 20, 2, 0, 0);
                            }
                        } else {
                            this.canvas.textRenderer.drawText(graphics, "MEDIUM", -2, 30 + this.optionCount * 20, 2, 0, 0);
                        }
                    } else {
                        this.canvas.textRenderer.drawText(graphics, "FASTER", -2, 30 + this.optionCount * 20, 2, 0, 0);
                    }

                    // Counting while drawing sets each row's y to 30 + optionCount * 20.
                    ++this.optionCount;
                }
            } else if (String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("2") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("22") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("222") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("02") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("03") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("12") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("122") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("1222")) {
                // Only the away list sets a colour before its rows.
                graphics.setColor(240, 240, 240);
                this.canvas.textRenderer.drawText(graphics, (String)this.game.awayPlayers.elementAt(index), 5, 30 + this.optionCount * 20, 0, 0, 0);
                if (!((String)this.game.awayPlayers.elementAt(index + 1)).trim().equals("2") && !((String)this.game.awayPlayers.elementAt(index + 1)).trim().equals("12")) {
                    if (!((String)this.game.awayPlayers.elementAt(index + 1)).trim().equals("22") && !((String)this.game.awayPlayers.elementAt(index + 1)).trim().equals("122")) {
                        if (((String)this.game.awayPlayers.elementAt(index + 1)).trim().equals("222") || ((String)this.game.awayPlayers.elementAt(index + 1)).trim().equals("1222")) {
                            this.canvas.textRenderer.drawText(graphics, "SPINNER", -2, 30 + this.optionCount * 20, 2, 0, 0);
                        }
                    } else {
                        this.canvas.textRenderer.drawText(graphics, "MEDIUM", -2, 30 + this.optionCount * 20, 2, 0, 0);
                    }
                } else {
                    this.canvas.textRenderer.drawText(graphics, "FASTER", -2, 30 + this.optionCount * 20, 2, 0, 0);
                }

                ++this.optionCount;
            }
        }

        // Marks that the list has been painted. A confirmed pick clears this flag.
        this.optionsDrawn = true;
    }

    /**
     * In selection mode, -1 and -2 move the cursor with wraparound and the confirm keys pick a
     * bowler. Outside it, key 5 advances one bowling stage per press.
     */
    public final void handleKey(int keyCode) {
        if (this.choosingBowler) {
            if (keyCode == -1) {
                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = (byte)(this.optionCount - 1);
                }
            } else if (keyCode == -2) {
                ++this.cursor;
                if (this.cursor > this.optionCount - 1) {
                    this.cursor = 0;
                }
            } else if ((keyCode == -5 || keyCode == Canvas.KEY_NUM5 || keyCode == 5) && (this.cursor != this.bowlerIndex || this.game.delivery.overCount == 0 || this.optionCount == 1)) {
                // The code sets the skill level: "2" or "12" gives 3, "22" or "122" gives 2, and
                // "222" or "1222" gives 1. "02" or "03" leaves it unchanged.
                this.selectedTypeCode = (String)this.options.elementAt(this.cursor * 2 + 1);
                if (!this.selectedTypeCode.trim().equals("2") && !this.selectedTypeCode.trim().equals("12")) {
                    if (this.selectedTypeCode.trim().equals("22") || this.selectedTypeCode.trim().equals("122")) {
                        this.game.delivery.skillLevel = 2;
                    } else if (this.selectedTypeCode.trim().equals("222") || this.selectedTypeCode.trim().equals("1222")) {
                        this.game.delivery.skillLevel = 1;
                    }
                } else {
                    this.game.delivery.skillLevel = 3;
                }

                // The pick ends selection and starts the bowling animation from frame 0.
                this.bowlerIndex = this.cursor;
                this.shotDone = true;
                this.game.ballInFlight = true;
                this.choosingBowler = false;
                this.animating = true;
                this.optionsDrawn = false;
                this.frame = 0;
                return;
            }
        } else if (keyCode == Canvas.KEY_NUM5) {
            // From a fresh ball with no active delivery, five presses give acknowledge, aim,
            // direction, power, then lock. If a delivery is already active, the first press starts
            // aiming at once.
            if (this.firstPress && !this.game.delivery.deliveryActive) {
                this.firstPress = false;
            } else if (!this.aimStarted) {
                this.aimStarted = true;
            } else if (!this.directionStarted) {
                this.directionStarted = true;
            } else if (!this.powerStarted) {
                this.powerStarted = true;
            } else if (!this.shotLocked) {
                // Locking sets firstPress again, so the end of the run-up resets the meters and
                // the next ball begins with an acknowledgement press.
                this.shotLocked = true;
                this.firstPress = true;
                this.animating = false;
            }
        }

    }

    /**
     * Must run before handleKey or chooseRandomOption, which index options by row.
     */
    public final void buildOptions() {
        this.optionCount = 0;
        this.options.removeAllElements();
        // The same 11 pairs and the same eight codes as drawPrompt. For example, if only pairs 0
        // and 3 qualify, options becomes name0, code0, name3, code3 and optionCount is 2.
        for(int index = 0; index < 22; index += 2) {
            if (!this.game.homeBatting) {
                if (String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("2") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("22") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("222") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("02") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("03") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("12") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("122") || String.valueOf(this.game.homePlayers.elementAt(index + 1)).trim().equals("1222")) {
                    this.options.addElement(this.game.homePlayers.elementAt(index));
                    this.options.addElement(this.game.homePlayers.elementAt(index + 1));
                    ++this.optionCount;
                }
            } else if (String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("2") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("22") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("222") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("02") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("03") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("12") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("122") || String.valueOf(this.game.awayPlayers.elementAt(index + 1)).trim().equals("1222")) {
                this.options.addElement(this.game.awayPlayers.elementAt(index));
                this.options.addElement(this.game.awayPlayers.elementAt(index + 1));
                ++this.optionCount;
            }
        }

    }

    /**
     * Called each tick. Only the first stage whose flag is still false moves, so the meter, swing,
     * line and length meters oscillate one at a time, in the order handleKey unlocks them.
     */
    public final void advanceMeters() {
        // The speed bar moves 5, 10, 15, 20, 25, 20, 15 and so on, flipping direction at the ends.
        if (!this.aimStarted) {
            if (this.meterLevel == 25) {
                this.increasing = false;
            } else if (this.meterLevel == 5) {
                this.increasing = true;
            }

            if (this.meterLevel < 30 && this.increasing) {
                this.meterLevel += 5;
            } else if (this.meterLevel > 5 && !this.increasing) {
                this.meterLevel -= 5;
            }
        } else if (!this.directionStarted) {
            // Slows the tick to 400 ms during the swing stage while the batsman is in state 6.
            if (this.canvas.game.batsman.state == 6) {
                this.canvas.frameDelay = 400;
            }

            // Swing cycles 0, 1, 0, -1, 0, 1, with swingUp remembering which side comes next. A
            // value other than -1, 0 or 1 is never changed.
            if (this.canvas.game.delivery.swing == 1) {
                this.canvas.game.delivery.swing = 0;
                this.swingUp = false;
            } else if (this.canvas.game.delivery.swing == 0 && this.swingUp) {
                this.canvas.game.delivery.swing = 1;
            } else if (this.canvas.game.delivery.swing == 0 && !this.swingUp) {
                this.canvas.game.delivery.swing = -1;
            } else if (this.canvas.game.delivery.swing == -1) {
                this.canvas.game.delivery.swing = 0;
                this.swingUp = true;
            }
        } else if (!this.powerStarted) {
            if (this.canvas.game.batsman.state == 6) {
                // The line stage ticks at 250 ms while the batsman is in state 6.
                this.canvas.frameDelay = 250;
            }

            // lineMeter toggles between 100 and 115 each tick and is passed on as pitchLine.
            if (this.lineMeter == 100) {
                this.lineMeter = 115;
            } else if (this.lineMeter == 115) {
                this.lineMeter = 100;
            }
        } else if (!this.shotLocked) {
            // lengthMeter starts at 80, steps down to 60, then goes up to 100 and down again,
            // always in steps of 10.
            if (this.lengthMeter == 60) {
                this.lengthReversed = true;
            } else if (this.lengthMeter == 100) {
                this.lengthReversed = false;
            }

            if (this.lengthMeter > 60 && this.lengthMeter <= 100 && !this.lengthReversed) {
                this.lengthMeter -= 10;
            } else if (this.lengthMeter >= 60 && this.lengthMeter < 100 && this.lengthReversed) {
                this.lengthMeter += 10;
            }
        }

        // lengthMeter values 70 and 90 both give a pitch length of 80 and differ only in spin. Any
        // other value becomes the length directly and leaves spinBoost as it was.
        if (this.lengthMeter == 70) {
            this.canvas.game.delivery.spinBoost = -1;
            this.canvas.game.delivery.pitchLength = 80;
        } else if (this.lengthMeter == 90) {
            this.canvas.game.delivery.spinBoost = 1;
            this.canvas.game.delivery.pitchLength = 80;
        } else {
            // For example, a lengthMeter of 60 gives a pitchLength of 60 and 100 gives 100.
            this.canvas.game.delivery.pitchLength = this.lengthMeter;
        }

        // These copies run every tick whatever the stage, so the delivery always holds the current
        // meter values.
        this.canvas.game.delivery.pitchLine = this.lineMeter;
        // For example, a meterLevel of 5 gives speed 1, 10 or 15 give 2, and 20 or 25 give 3.
        this.canvas.game.delivery.speed = (byte)(this.meterLevel / 10 + 1);
        // The aim point is recomputed every tick. The trajectory is computed only once aiming has
        // begun, and from then on the skill level is set to 1 each tick.
        this.canvas.game.delivery.computeAimPoint();
        if (this.aimStarted) {
            this.canvas.game.delivery.computeTrajectory();
            this.canvas.game.delivery.skillLevel = 1;
        }

    }

    /**
     * Sets the meters to 80, 100 and 10 and clears all four stage flags, but only when firstPress
     * is true; otherwise nothing changes.
     */
    private void resetState() {
        System.out.println("reset Call");
        if (this.firstPress) {
            System.out.println("================yes");
            this.lengthMeter = 80;
            this.lineMeter = 100;
            this.meterLevel = 10;
            this.aimStarted = false;
            this.directionStarted = false;
            this.shotLocked = false;
            this.powerStarted = false;
        }

    }

    /**
     * Picks the bowler for the computer side and sets the skill level with the same code rules as
     * handleKey.
     */
    public final void chooseRandomOption() {
        // Clears the delivery's over-ended flag before the new bowler is chosen.
        this.game.delivery.overEnded = false;
        Random random = new Random();
        byte pick;

        // avoid the previous choice once an over has been bowled, unless it is the only one
        do {
            // The remainder of nextInt lies between -(n-1) and n-1, and abs folds it into 0 to
            // n-1. For example, with n 4 and nextInt -7, -7 % 4 is -3 and the pick is 3. With
            // optionCount 0 the remainder throws ArithmeticException.
            pick = (byte)Math.abs(random.nextInt() % this.optionCount);
        } while(this.bowlerIndex == pick && this.game.delivery.overCount != 0 && this.optionCount > 1);

        this.bowlerIndex = pick;
        this.selectedTypeCode = (String)this.options.elementAt(this.bowlerIndex * 2 + 1);
        if (!this.selectedTypeCode.trim().equals("2") && !this.selectedTypeCode.trim().equals("12")) {
            if (this.selectedTypeCode.trim().equals("22") || this.selectedTypeCode.trim().equals("122")) {
                this.game.delivery.skillLevel = 2;
            } else if (this.selectedTypeCode.trim().equals("222") || this.selectedTypeCode.trim().equals("1222")) {
                this.game.delivery.skillLevel = 1;
            }
        } else {
            this.game.delivery.skillLevel = 3;
        }

    }

    /**
     * Drops the image references. The run-up and stadium images are kept while a bowl-out has
     * started.
     */
    public final void releaseImages() {
        if (!this.game.bowlOutStarted) {
            runUpImage = null;
            stadiumImage = null;
        }

        restModeImage = null;
        duckImage = null;
        // Asks for garbage collection, then spins on the clock, which blocks the caller for about
        // 100 ms.
        System.gc();
        long start = System.currentTimeMillis();

        while(System.currentTimeMillis() - start < 100L) {
        }

    }
}
