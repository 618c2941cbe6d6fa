/*
 * Animates the fielding play that follows a shot, frame by frame, on a MIDP Graphics surface.
 * setShotType stores a shot type, and chooseSequence turns it at random into one of eighteen
 * sequence numbers, sometimes marking the batter out before anything is drawn. drawScene is then
 * called once per frame. It draws the ground, one cell of a sprite strip through a clip window,
 * and the ball from a per-sequence coordinate table, then advances frameIndex. Every sequence ends
 * by resetting frameIndex, sequenceId and shotType, and hands off either to the umpire or to the
 * keeper pop-up. The static images loaded by the constructor, and the lazily built mirroredImage,
 * are shared by every instance.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the animation after a shot. chooseSequence picks a sequence id from 1 to 18, and each
 * drawScene call draws one frame of it until sequenceId returns to -1. Sequences 9 to 13 draw the
 * mirrored ground, and several sequences draw mirrored sprite copies held in mirroredImage.
 */
public final class CricketAnimator {
    /**
     * The match whose ground, umpire, runMeter, delivery, pitchView and recordTracker the
     * sequences draw, advance and update.
     */
    public CricketMatch game;
    /**
     * Read for screenWidth and screenHeight when clips are reset and mirrored images are anchored
     * to the right edge. Its frameDelay is written on every drawScene call.
     */
    public GameCanvas screen;

    /**
     * These strips are static, so every instance shares them and each constructor call replaces
     * them. drawScene shows one cell at a time through a clip window: 52 pixels wide for most
     * strips, and 27 for catchStraightImage with fielderPoints[0].
     */
    public static Image pickBallImage = null;
    public static Image throwImage = null;
    public static Image throw2Image = null;
    public static Image frontFielderImage = null;
    public static Image catchStraightImage = null;
    public static Image topCatchImage = null;
    public static Image afterCatchImage = null;
    /**
     * Static like the strips, so all instances share one cached mirror. It is built inside
     * drawScene only when a phase needs it.
     */
    public static Image mirroredImage = null;
    /**
     * Taken from Delivery's statics when the match has a delivery and those statics are set;
     * otherwise loaded from the resources.
     */
    public static Image ballImage = null;
    public static Image shadowImage = null;

    /**
     * Top y of most fielder clips. Sequences 8 and 16 add 40, sequence 7 adds 25 or 30, and
     * sequences 9 and 13 subtract 40.
     */
    public byte baseY = 50;
    /**
     * In each pair, [0] is the horizontal offset of one cell inside a sprite strip and [1] is the
     * screen x of the clip window that shows it. Drawing the strip at [1] - [0] lines that cell up
     * with the clip, and every [1] is 50. Row 1 (11 pairs) paces the front fielder, row 2 (3) the
     * pick-up and first throw, and row 4 (4) the second throw. Rows 0 and 3 are read only for
     * their lengths, 9 and 6.
     */
    public short[][][] trackPoints = {
        //4 shot
        {{0,50},{52,50},{104,50},{156,50},{208,50},{52,50},{104,50},{156,50},{208,50}},

        //6  oneshot
        {{0,50},{52,50},{104,50},{156,50},{52,50},{104,50},{156,50},{208,50},{52,50},{104,50},{156,50}},

        //square cut fielder track
        {{0,50},{52,50},{104,50}},

        //pick the ball
        {{0,50},{52,50},{104,50},{156,50},{208,50},{260,50}},

        //first through on square cut 
        {{0,50},{52,50},{104,50},{156,50}}

    };

    /**
     * Same pair layout as trackPoints. The cells in row 0 step by 27, which matches the 27-pixel
     * clip used with catchStraightImage in sequences 7 and 15. Row 1 steps by 52 and paces the
     * topCatch and afterCatch cells.
     */
    public short[][][] fielderPoints = {
        //fielder frames for leg bye
        {{0,50},{27,50}},

        //fielder frames for front catch
        {{0,50},{52,50},{104,50}}
    };

    /**
     * Counts drawScene calls within the current sequence and indexes every table. It is reset to 0
     * at each sequence end and by chooseSequence. In sequences 4 and 12 it stands still while the
     * sky pop-up shows.
     */
    public byte frameIndex = 0;
    /**
     * -1 means idle. chooseSequence sets a value from 1 to 18, and each sequence's final frame
     * restores -1.
     */
    public byte sequenceId = -1;
    /**
     * Input to chooseSequence. Every sequence end sets it back to -1.
     */
    public byte shotType = -1;
    /**
     * Only sequences 1, 9 and 13 grow it, by 5 per frame, and each resets it at its end. Sequences
     * 3 and 11 add it to the fielder's y without changing it.
     */
    public short fielderDrift = 0;

    /**
     * Static, so it is shared across instances. It is true from chooseSequence until the final
     * frame of the chosen sequence.
     */
    public static boolean animating = false;
    /**
     * This class only clears it, each time at a fixed frame: frame 4 in sequences 1 and 9, and
     * frame 7 in sequences 2, 6 and 10.
     */
    public boolean resultPending = false;

    /**
     * groundImage is drawn at the top-left and ground2Image against the bottom edge. The mirrored
     * copies are anchored to the right edge instead, and iconImage supplies the art for
     * drawSkyPopUp.
     */
    public static Image groundImage = null, ground2Image = null, groundMirroredImage = null,
                      ground2MirroredImage = null, textRightImage = null, textLeftImage = null,iconImage = null;
    
    /**
     * Built with the match. It is marked active on every frame while a sequence runs, and its
     * forward flag is chosen by the sequences that hand off to it.
     */
    public KeeperAnimation popUp;
    /**
     * When true, idle drawScene calls draw popUp instead of the umpire. Sequences 3, 5, 8, 11, 14,
     * 16, 17 and 18 set it true at their end.
     */
    public boolean showingPopUp = false;
    /**
     * Counts the calls that drew the sky pop-up in sequences 2, 4, 10 and 12, and is reset when
     * those sequences end.
     */
    public byte popUpFrames = 0;
    /**
     * The only source of the draws made in chooseSequence.
     */
    public Random random = new Random();
    /**
     * Holds the last draw made by chooseSequence. After shot types 1 and 4 it ends in 0 to 4, and
     * only sequence 1 reads it while drawing.
     */
    public byte variant = -1;

    /**
     * Must run before drawScene, because every image drawScene uses is loaded here. Since the
     * image fields are static, each new instance overwrites the images of earlier ones.
     */
    public CricketAnimator(CricketMatch match, GameCanvas canvas) {
        game = match;
        screen = canvas;
        popUp = new KeeperAnimation(game);

        try {
            if (game.delivery != null) {
              // When Delivery's images exist, the same Image objects are reused, so both classes
              // draw from one instance.
              ballImage = (Delivery.ball1 != null) ? Delivery.ball1 : Image.createImage("/ball1.png");
              shadowImage = (Delivery.shadow != null) ? Delivery.shadow : Image.createImage("/shadow1.png");
            }
            else {
                ballImage = Image.createImage("/ball1.png");
                shadowImage = Image.createImage("/shadow1.png");

            }

           // Asks for a collection before the larger ground images are allocated.
           System.gc();
           groundImage = Image.createImage("/c/four_ground.png");
           ground2Image = Image.createImage("/c/four_ground2.png");
           textLeftImage = Image.createImage("/c/text_left.png");
           textRightImage = Image.createImage("/c/text_right.png");
           iconImage = Image.createImage("/c/g1.png");
           // Uses MIDP's createImage(image, x, y, w, h, transform) over the whole source with
           // TRANS_MIRROR, so both lines depend on the two ground loads just above having
           // succeeded.
           groundMirroredImage = Image.createImage(groundImage,0,0,groundImage.getWidth(),groundImage.getHeight(),Sprite.TRANS_MIRROR);
           ground2MirroredImage = Image.createImage(ground2Image,0,0,ground2Image.getWidth(),ground2Image.getHeight(),Sprite.TRANS_MIRROR);

        } catch (IOException ioe) {
            // The F1 prefix marks a resource read failure and F2 any other failure. Images after
            // the failing load keep whatever they held before, and a null one later makes
            // drawScene throw into its own catch.
            CricketMatch.errorMessage = "F1 " + ioe.toString();
            ioe.printStackTrace();
        }
        catch (Exception ex) {
            CricketMatch.errorMessage = "F2 " + ex.toString();
            ex.printStackTrace();
        }

        // The sprite strips load outside the try block. createImage() is static, so each
        // result is read right after its own loader is built, and each pair must stay together in
        // this order.
        System.gc();
        new ImageLoader("/c/pick_ball.png", game.fieldingColors);
        pickBallImage = ImageLoader.createImage();
 
        new ImageLoader("/c/throug.png", game.fieldingColors);
        throwImage = ImageLoader.createImage();

        new ImageLoader("/c/through_2.png", game.fieldingColors);
        throw2Image = ImageLoader.createImage();

        new ImageLoader("/c/catch_straight.png", game.fieldingColors);
        catchStraightImage = ImageLoader.createImage();

        new ImageLoader("/c/after_catch.png", game.fieldingColors);
        afterCatchImage = ImageLoader.createImage();

        new ImageLoader("/c/top_catch.png", game.fieldingColors);
        topCatchImage = ImageLoader.createImage();

        new ImageLoader("/c/front_fielder.png", game.fieldingColors);
        frontFielderImage = ImageLoader.createImage();
        
    }

    /**
     * Draws one frame of the current sequence and advances it. When sequenceId is -1 the call is
     * idle and draws the pop-up or the umpire instead. Every sequence ends by setting sequenceId to
     * -1. In the tables below, rows of {-10,-10} or {-5,-5} put the ball's top-left corner at
     * negative, off-screen coordinates.
     */
    public final void drawScene(Graphics g) {

        // Set to 300 on every call, whether or not a sequence is running.
        screen.frameDelay = 300;
        // The ball tables are rebuilt as locals on each call. Each row is the ball's top-left {x,
        // y} for one frame, indexed by frameIndex, or by frameIndex + popUpFrames in sequences 4
        // and 12. timingsOneWide serves sequence 3.
        final short[][] timingsOneWide = {
            {-10,-10},{-10,-10},{168,89},{133,94},{99,98}
        };
        // Sequence 7's ball path; rows 2 and 3 park the ball off-screen.
        final short[][] catchStraightTimings = {
                {139, 70}, {98, 97}, {-10, -10}, {-10, -10}, {102, 58}
                };
             // Sequence 2's ball path, one row per frame for all 10 frames; the first five rows
             // are drawn over the sky pop-up.
             final short[][] one = {
            {124, 157}, {109, 138}, {95, 114}, {70, 78}, {49, 68}, {153, 49}, {120, 68}, {70, 92}, {32, 131},
            {3, 164}
        };
        // Sequence 4's ball path. Row 0 is skipped because popUpFrames has already been
        // incremented when the first row is read (see below).
        final short[][] popUps4 = {
            {124, 157}, {109, 138}, {95, 114}, {70, 78}, {49, 68},
            {154, 30}, {111, 55}, {82, 70},{-5,-5},{-5,-5},{87,31}
        };
        // Sequence 10's ball path, drawn together with sixPopUpShadow row for row.
        final short[][] sixPopUps = {
            {48,154},{58,128},{82,97},{113,81},{137,76},{30,7},
            {61,46},{92,88},{123,130},{140,161},{160,181}
        };
        // The first five rows are off-screen, so the shadow only appears from frame 5, when the
        // sky pop-up gives way to the ground.
        final short[][] sixPopUpShadow = {
            {-5,-5},{-5,-5},{-5,-5},{-5,-5},{-5,-5},{31,36},
            {60,67},{91,102},{121,134},{139,160},{160,181}
        };
        // Sequence 12's ball path, read at popUpFrames + frameIndex.
        final short[][] pullShot = {
             {48,154},{58,128},{82,97},{113,81},{137,76},{30,7},
            {32,45},{54,67},{-5,-5},{65,31},{65,10}
        };
        // Sequence 17's ball path; its 7 rows match the sequence's 7 frames.
        final short[][] topCatch = {
            {158, 87},{110,96},{-10,-10},{-10,-10},{-10,-10},{116,45},{159,35}
        };
        // Sequence 9's ball path; its 5 rows also set the sequence length.
        final short[][] legHook = {
            {8,108},{50,120},{100,130},{137,139},{165,150}
        };
        // Sequence 13's ball path; its 8 rows set the sequence length.
        final short[][] legHookPopUp = {
              {8,108},{24,112},{60,123},{107,139},{160,162},{60,123},{107,139},{160,162}
        };
        // Sequence 18's ball path, 7 rows for its 7 frames.
        final short[][] choked = {
            {14,81},{46,95},{-10,-10},{-10,-10},{-10,-10},{50,52},{14,41}
        };

        // Sequences that end with the umpire (1, 2, 4, 6, 7, 9, 10, 12, 13 and 15) clear
        // popUp.active on their last frame. Those that end with showingPopUp true leave it set.
        if (sequenceId != -1)
         popUp.active = true;
        else {
            // When idle, a pop-up left by the last sequence takes priority over the umpire. With
            // neither showing, shotAnimationPlaying is cleared.
            if (showingPopUp)
            popUp.draw(g);
            else if (game.umpire.active) {
            // Drawing the umpire also clears popUp.active, so a pop-up left over from an earlier
            // sequence cannot resume.
            game.umpire.draw(g);
            popUp.active = false;
            }
            else {
                game.shotAnimationPlaying = false;
            }
            // Idle calls draw nothing else and leave frameIndex untouched.
            return;
        }

        // Any exception from a frame lands in the catch at the end. Sequence state is kept, so if
        // the throw came before frameIndex was incremented, the next call retries the same frame.
        try {
            switch(sequenceId) {

                //sequence of scratch shot
                case 1:
                    // game.drawGround paints first; the ground images, caption and arcs then go
                    // over it.
                    game.drawGround(g);
                    g.drawImage(groundImage,0, 0, 0);
                    g.drawImage(ground2Image, 0, screen.screenHeight - ground2Image.getHeight(), 0);

                    g.drawImage(textLeftImage, 5, 10, 0);

                    g.setColor(200,200,200);
                    // The second arc starts one pixel right and down and is one pixel smaller.
                    // Both share the same right and bottom edge, so the outline is doubled on its
                    // left and top.
                    g.drawArc(10,20,500,230, 0, 360);
                    g.drawArc(11,21,499,229, 0, 360);

                    // mirroredImage caches a mirrored copy of whichever strip the current phase
                    // draws. Every sequence that fills it sets it back to null on completion, so
                    // it is null when the next sequence starts. A phase that switches strips nulls
                    // it first so the following check rebuilds it from the new source.
                    if (mirroredImage == null)
                        mirroredImage = Image.createImage(frontFielderImage,0,0,frontFielderImage.getWidth(),frontFielderImage.getHeight(),Sprite.TRANS_MIRROR);

                    // The 52x58 clip shows one frame of the mirrored strip. The row is
                    // abs(frameIndex - 10), so frameIndex 0 reads row 10 and frameIndex 10 reads
                    // row 0. variant (0 to 4, from chooseSequence) lifts the fielder 8 pixels per
                    // step, and fielderDrift moves it 5 pixels per frame. For variant 2 at
                    // frameIndex 3, y = 50 + 15 - 16 = 49.
                    g.setClip(trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 1)][1] - fielderDrift, baseY + fielderDrift - (8 * variant), 52,  58);
                    // The image x is the clip x minus the cell offset. At frameIndex 0 the entry
                    // is 10 with offset 156 and fielderDrift is 0, so the clip sits at 50 and the
                    // strip at -106. At frameIndex 3 the entry is 7 with offset 208 and the drift
                    // is 15, giving a clip at 35 and the strip at -173.
                    g.drawImage(mirroredImage, trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 1)][1] - fielderDrift - trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 1)][0] , baseY + fielderDrift - (8 * variant), Graphics.TOP | Graphics.LEFT);
                    // Every strip draw is followed by a full-screen clip, so the ball and the next
                    // frame's drawing are not confined to the 52-pixel window.
                    g.setClip(0,0,screen.screenWidth,screen.screenHeight);

                    // The ball is drawn only in frames 0 to 4 and rises 12 pixels per variant
                    // step. For variant 3, frame 0 puts it at y 177 - 36 = 141.
                    final short[][] scratchTimings = {{160,177},{109,165},{73,152},{26,143},{1,136}};

                    // Frame 4 is the last row of scratchTimings. The result stops pending there
                    // and the umpire switches to state 3.
                    if (frameIndex == 4) {
                        resultPending = false;
                        game.umpire.setState((byte) 3);
                    }
                    if (frameIndex < scratchTimings.length)
                        g.drawImage(ballImage,scratchTimings[frameIndex][0],scratchTimings[frameIndex][1] - 12*variant,0);

                    ++frameIndex;
                    fielderDrift += 5;

                    // Ends after 11 frames, the row count of trackPoints[1]. All per-sequence
                    // state goes back to idle, including fielderDrift.
                    if (frameIndex == trackPoints[1].length) {
                        // Only sequences 1, 2, 6, 9, 10 and 13 start the run meter when they
                        // finish.
                        game.runMeter.start();
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = false;
                        popUp.active = false;
                        // The umpire is drawn on the final frame itself, so the last picture of
                        // the sequence already shows it.
                        game.umpire.draw(g);
                        sequenceId = -1;
                        fielderDrift = 0;
                        shotType = -1;
                    }
                   
                    break;

                case 2:
                    game.drawGround(g);

                    // For the first five calls, the sky pop-up replaces the ground overlay.
                    // frameIndex still advances on each of these calls, so rows 0 to 4 of one are
                    // drawn over the pop-up.
                    if (popUpFrames < 5) {
                        drawSkyPopUp(g);
                        popUpFrames++;
                    } else {
                        g.drawImage(groundImage,0, 0, 0);
                        g.drawImage(ground2Image, 0, screen.screenHeight - ground2Image.getHeight(), 0);

                        g.drawImage(textLeftImage, 5, 10, 0);

                        g.setColor(200,200,200);
                        g.drawArc(10,20,500,230, 0, 360);
                        g.drawArc(11,21,499,229, 0, 360);
                    }

                    // Sequence 2 moves the umpire to state 0 here, where sequences 1, 6 and 9 use
                    // state 3.
                    if (frameIndex == 7) {
                        resultPending = false;
                        game.umpire.setState((byte) 0);
                    }

                    if (frameIndex < one.length)
                        g.drawImage(ballImage, one[frameIndex][0], one[frameIndex][1], 0);

                    ++frameIndex;

                    // Ends after 10 calls, the row count of one, and resets popUpFrames for the
                    // next pop-up sequence.
                    if (frameIndex == one.length) {
                        popUpFrames = 0;
                        game.runMeter.start();
                        animating = false;
                        sequenceId = -1;
                        frameIndex = 0;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        shotType = -1;
                    }

                    break;

                //sequence of four shot on off front
                case 3:
                    game.drawGround(g);


                    g.drawImage(groundImage,0, 0, 0);
                    g.drawImage(ground2Image, 0, screen.screenHeight - ground2Image.getHeight(), 0);

                    g.drawImage(textLeftImage, 5, 10, 0);

                    g.setColor(200,200,200);
                    g.drawArc(10,20,500,230, 0, 360);
                    g.drawArc(11,21,499,229, 0, 360);


                    //track for the fielder
                    if (frameIndex + 7 < trackPoints[1].length) {
                     g.setClip(trackPoints[1][frameIndex + 7][1], baseY, 52,  58);
                     g.drawImage(frontFielderImage, trackPoints[1][frameIndex + 7][1] - trackPoints[1][frameIndex + 7][0] , baseY + fielderDrift, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }
                    else if ((frameIndex - trackPoints[1].length + 7) < trackPoints[2].length) {
                     g.setClip(trackPoints[2][frameIndex - trackPoints[1].length + 7][1], baseY, 52,  58);
                     g.drawImage(pickBallImage, trackPoints[2][frameIndex - trackPoints[1].length + 7][1] - trackPoints[2][frameIndex - trackPoints[1].length + 7][0] , baseY, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }
                    else if ((frameIndex - trackPoints[1].length - trackPoints[2].length + 7) < trackPoints[4].length) {

                        if (mirroredImage == null)
                       mirroredImage = Image.createImage(throw2Image,0,0,throw2Image.getWidth(),throw2Image.getHeight(),Sprite.TRANS_MIRROR);
                        // Every [1] is 50, so the abs index does not move the clip. The cell
                        // offset reads row abs(i - 3), so i = 0 uses offset 156 and i = 3 uses
                        // offset 0.
                        g.setClip(trackPoints[4][Math.abs(frameIndex - trackPoints[1].length - trackPoints[2].length + 7 - 3)][1], baseY, 52, 62);
                        g.drawImage(mirroredImage, trackPoints[4][frameIndex - trackPoints[1].length - trackPoints[2].length + 7][1] - trackPoints[4][Math.abs(frameIndex - trackPoints[1].length - trackPoints[2].length + 7 - 3)][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    // The ball appears only in frames 0 to 4, and its first two rows are
                    // off-screen.
                    if (frameIndex < timingsOneWide.length)
                        g.drawImage(ballImage, timingsOneWide[frameIndex][0], timingsOneWide[frameIndex][1], 0);

                    ++frameIndex;

                    // Ends when frameIndex reaches 11 (4 + 3 + 4 frames). The sequence hands off
                    // to the pop-up played forward, deactivates the umpire and does not start the
                    // run meter.
                    if ((frameIndex - trackPoints[1].length - trackPoints[2].length + 7) == trackPoints[4].length) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        sequenceId = -1;
                        showingPopUp = true;
                        popUp.forward = true;
                        popUp.draw(g);
                        game.umpire.active = false;
                        shotType = -1;
                    }
                    break;

                case 4:
                    game.drawGround(g);

                    // The first four calls draw only the sky pop-up. frameIndex is incremented
                    // only in the else branch, so it stays 0 during these calls.
                    if (popUpFrames < 4) {
                        drawSkyPopUp(g);
                        popUpFrames++;
                    }
                    else {
                        g.drawImage(groundImage,0, 0, 0);
                        g.drawImage(ground2Image, 0, screen.screenHeight - ground2Image.getHeight(), 0);

                        g.drawImage(textLeftImage, 5, 10, 0);

                        g.setColor(200,200,200);
                        g.drawArc(10,20,500,230, 0, 360);
                        g.drawArc(11,21,499,229, 0, 360);

                        //track for the fielder
                        if (frameIndex < fielderPoints[1].length) {
                            g.setClip(fielderPoints[1][frameIndex][1] - 2, baseY, 52, 62);
                            g.drawImage(topCatchImage, trackPoints[2][frameIndex][1] - fielderPoints[1][frameIndex][0], baseY, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                        }
                        else if ((frameIndex - fielderPoints[1].length) < fielderPoints[1].length) {
                            g.setClip(fielderPoints[1][frameIndex - fielderPoints[1].length][1], baseY, 52, 62);
                            g.drawImage(afterCatchImage, trackPoints[2][frameIndex - fielderPoints[1].length][1] - fielderPoints[1][frameIndex - fielderPoints[1].length][0], baseY, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                        }

                        ++frameIndex;
                    }

                    // During the pop-up, popUpFrames has just been incremented, so rows 1 to 4 are
                    // drawn. Afterwards the index is 4 plus a frameIndex that has already
                    // advanced, giving rows 5 to 10.
                    if (frameIndex + popUpFrames < popUps4.length)
                        g.drawImage(ballImage, popUps4[frameIndex + popUpFrames][0], popUps4[frameIndex + popUpFrames][1], 0);

                    // Ends at frameIndex 6, after 10 calls in all (4 pop-up calls and 6 fielder
                    // frames).
                    if (frameIndex - fielderPoints[1].length == fielderPoints[1].length) {
                        popUpFrames = 0;
                        animating = false;
                        frameIndex = 0;
                        sequenceId = -1;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        // Credits the wicket to the current bowler and updates the record. The
                        // streak test is == 3, so a hat-trick is added once when the streak
                        // reaches 3, and not again at 4 or more.
                        game.pitchView.bowlerWickets[game.pitchView.bowlerIndex]++;
                        game.recordTracker.updateHighestWickets();

                        game.delivery.wicketStreak[game.pitchView.bowlerIndex]++;
                        if (game.delivery.wicketStreak[game.pitchView.bowlerIndex] == 3)
                            game.recordTracker.addHatTrick();

                        shotType = -1;
                    }

                    break;

                //sequence of leg glance two fielders present
                case 5:
                    game.drawGround(g);

                    // Only drawGround is painted, with no ground overlay. frameIndex 0 to 2 shows
                    // pick-up cells, and 3 to 5 shows throwImage cells with the row shifted back
                    // by 3.
                    if (frameIndex < trackPoints[2].length) {
                        g.setClip(trackPoints[2][frameIndex][1], baseY, 52, 62);
                        g.drawImage(pickBallImage,trackPoints[2][frameIndex][1] - trackPoints[2][frameIndex][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - trackPoints[2].length < trackPoints[2].length) {
                        g.setClip(trackPoints[2][frameIndex - trackPoints[2].length][1], baseY, 52, 62);
                        g.drawImage(throwImage,trackPoints[2][frameIndex - trackPoints[2].length][1] - trackPoints[2][frameIndex - trackPoints[2].length][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    final short[][] legGlanceTiming2 = {
                        {148,72},{98,94},{-10,-10},{-10,-10},{-10,-10},{116,39}
                    };

                    if (frameIndex < legGlanceTiming2.length)
                        g.drawImage(ballImage,legGlanceTiming2[frameIndex][0],legGlanceTiming2[frameIndex][1],0);

                    ++frameIndex;

                    // trackPoints[3].length - 3 is 3, so the sequence ends when frameIndex reaches
                    // 6, and each of legGlanceTiming2's 6 rows is drawn once.
                    if ((frameIndex - trackPoints[2].length) == (trackPoints[3].length - 3)) {
                        animating = false;
                        frameIndex = 0;
                        sequenceId = -1;
                        showingPopUp = true;
                        popUp.forward = true;
                        game.umpire.active = false;
                        popUp.draw(g);
                        shotType = -1;
                    }

                    break;

                case 6:
                    // The mirror is built before any drawing, because frames 0 to 5 use it
                    // directly.
                    if (mirroredImage == null)
                        mirroredImage = Image.createImage(frontFielderImage,0,0,frontFielderImage.getWidth(),frontFielderImage.getHeight(),Sprite.TRANS_MIRROR);

                    game.drawGround(g);

                    final short[][] scratchedBall = {
                        {150,119},{118,121},{89,124},{56,127},{29,128},{2,132}
                    };

                    if (frameIndex == 7) {
                        resultPending = false;
                        game.umpire.setState((byte) 3);
                    }

                    // The clip moves 10 pixels left per frame, x = 50 - 10 * frameIndex. Its top
                    // stays at 40 while the strip's y is 40 - frameIndex. Frame 3, for example,
                    // has its clip at x 20 and the strip at 20 - 156 = -136, y 37.
                    if (frameIndex < scratchedBall.length) {
                        g.setClip(trackPoints[1][frameIndex][1] - 10 * frameIndex, 40, 52, 58);
                        g.drawImage(mirroredImage, trackPoints[1][frameIndex][1] - 10 * frameIndex - trackPoints[1][frameIndex][0], baseY - 10 - frameIndex, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else {
                        g.drawImage(groundImage,0, 0, 0);
                        g.drawImage(ground2Image, 0, screen.screenHeight - ground2Image.getHeight(), 0);

                        g.drawImage(textLeftImage, 5, 10, 0);

                        g.setColor(200,200,200);
                        g.drawArc(10,20,500,230, 0, 360);
                        g.drawArc(11,21,499,229, 0, 360);
                    }

                    // the ball path is replayed once the fielder frames are over
                    if (frameIndex < scratchedBall.length)
                        g.drawImage(ballImage, scratchedBall[frameIndex][0], scratchedBall[frameIndex][1], 0);
                    else if (frameIndex < scratchedBall.length + 6)
                        g.drawImage(ballImage, scratchedBall[frameIndex - 6][0], scratchedBall[frameIndex - 6][1], 0);

                    ++frameIndex;

                    // trackPoints[0].length + 5 is 14, so the sequence runs 14 calls; frames 12
                    // and 13 draw no ball.
                    if (frameIndex == trackPoints[0].length + 5) {
                        mirroredImage = null;
                        game.runMeter.start();
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        sequenceId = -1;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        shotType = -1;
                    }

                    break;

                case 7:
                    game.drawGround(g);

                        // The unmirrored front fielder's clip sits at x 30, with y = -10 + 5 *
                        // frameIndex. The sequence ends at frameIndex 5, so y runs from -10 to 10.
                        if (frameIndex < trackPoints[1].length) {
                            g.setClip(trackPoints[1][frameIndex][1] - 20 , -10 + (5 * frameIndex), 52,  58);
                            g.drawImage(frontFielderImage, trackPoints[1][frameIndex][1] - 20 - trackPoints[1][frameIndex][0] , -10 + (5 * frameIndex), Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                        }

                        // Frames 0 and 1 use a 27-wide clip at x 60, y 75 over catchStraightImage.
                        // Frames 2 to 4 use afterCatch cells at clip x 75, y 80.
                        if (frameIndex < fielderPoints[0].length) {
                            g.setClip(fielderPoints[0][frameIndex][1] + 10 , baseY + 25, 27, 62);
                            g.drawImage(catchStraightImage, (fielderPoints[0][frameIndex][1] + 10 - fielderPoints[0][frameIndex][0]), baseY + 25, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                        } else if (frameIndex - (fielderPoints[0].length) < fielderPoints[1].length) {
                            g.setClip(fielderPoints[1][frameIndex - fielderPoints[0].length][1] + 25 , baseY + 30, 52, 62);
                            g.drawImage(afterCatchImage, (fielderPoints[1][frameIndex - fielderPoints[0].length][1] + 25 - fielderPoints[1][Math.abs(frameIndex - fielderPoints[0].length)][0]), baseY + 30, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                        }

                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);

                        if (frameIndex < catchStraightTimings.length)
                            g.drawImage(ballImage,catchStraightTimings[frameIndex][0],catchStraightTimings[frameIndex][1],0);

                        ++frameIndex;

                        // Ends at frameIndex 5 (2 + 3 frames) and records the wicket as sequence 4
                        // does. The run meter is not started.
                        if ((frameIndex - fielderPoints[0].length) == fielderPoints[1].length) {
                            animating = false;
                            frameIndex = 0;
                            shotType = -1;
                            sequenceId = -1;
                            showingPopUp = false;
                            game.pitchView.bowlerWickets[game.pitchView.bowlerIndex]++;
                            game.recordTracker.updateHighestWickets();

                            game.delivery.wicketStreak[game.pitchView.bowlerIndex]++;
                            if (game.delivery.wicketStreak[game.pitchView.bowlerIndex] == 3)
                                game.recordTracker.addHatTrick();
                            
                            game.umpire.draw(g);
                            popUp.active = false;

                        }

                    break;

                case 8:
                    game.drawGround(g);

                    // Like sequence 5, but 40 pixels lower, at y 90.
                    if (frameIndex < trackPoints[2].length) {
                        g.setClip(trackPoints[2][frameIndex][1], (baseY + 40), 52,  62);
                        g.drawImage(pickBallImage, trackPoints[2][frameIndex][1] - trackPoints[2][frameIndex][0] , baseY + 40, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - trackPoints[2].length < trackPoints[2].length) {
                        g.setClip(trackPoints[2][frameIndex - trackPoints[2].length][1], (baseY + 40), 52,  62);
                        g.drawImage(throwImage,trackPoints[2][frameIndex - trackPoints[2].length][1] - trackPoints[2][frameIndex - trackPoints[2].length][0], baseY + 40, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    final short[][] legThroughTimings = {
                        {144,89},{95,127},{-10,-10},{-10,-10},{-10,-10},{115,63},{162,30}
                    };

                    if (frameIndex < legThroughTimings.length) {
                        // The ball sits 2 left and 2 down from its row. In frames 0 and 1 the
                        // shadow is drawn at the row itself, after the ball, so it overlaps it.
                        g.drawImage(ballImage,legThroughTimings[frameIndex][0] - 2,legThroughTimings[frameIndex][1] + 2,0);
                        if (frameIndex < 2)
                            g.drawImage(shadowImage,legThroughTimings[frameIndex][0],legThroughTimings[frameIndex][1],0);
                    }

                    ++frameIndex;

                    // Ends when frameIndex reaches 6, so rows 0 to 5 of legThroughTimings are
                    // drawn.
                    if ((frameIndex - trackPoints[2].length) == (trackPoints[2].length)) {
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = true;
                        popUp.forward = true;
                        popUp.draw(g);
                        game.umpire.active = false;
                        shotType = -1;
                        sequenceId = -1;
                    }
                    break;

                case 9:
                    // This is checked before drawing, so the umpire changes on the frame that draws
                    // legHook's last row.
                    if (frameIndex == 4) {
                        resultPending = false;
                        game.umpire.setState((byte) 3);
                    }

                    game.drawGround(g);

                    g.drawImage(groundMirroredImage,0, 0, 0);
                    // The mirrored lower ground is anchored to the right edge, where the
                    // unmirrored one sits at the left.
                    g.drawImage(ground2MirroredImage, screen.screenWidth - ground2MirroredImage.getWidth(), screen.screenHeight - ground2MirroredImage.getHeight(), 0);

                    g.drawImage(textRightImage, 0, 0, 0);

                    g.setColor(200,200,200);
                    // Both arcs start at x -200. The second is one pixel larger and shares the
                    // top-left, so the outline is doubled on its right and bottom.
                    g.drawArc(-200,30,360,230, 0, 360);
                    g.drawArc(-200,30,361,231, 0, 360);

                    //track for the fielder
                  if (frameIndex < trackPoints.length) {
                     g.setClip(trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 1)][1] + 10, baseY + fielderDrift - 40, 52,  58);
                     g.drawImage(frontFielderImage, trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 2)][1] + 10 - trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 2)][0] , baseY + fielderDrift - 40, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                }

                    if (frameIndex < legHook.length) {
                        // The shadow is drawn first, 2 pixels below the ball. Past the table, the
                        // last row is held.
                        g.drawImage(shadowImage,legHook[frameIndex][0],legHook[frameIndex][1] + 2,0);
                        g.drawImage(ballImage,legHook[frameIndex][0],legHook[frameIndex][1],0);
                    } else {
                        g.drawImage(shadowImage,legHook[legHook.length - 1][0],legHook[legHook.length - 1][1] + 2,0);
                        g.drawImage(ballImage,legHook[legHook.length - 1][0],legHook[legHook.length - 1][1],0);
                    }

                    ++frameIndex;
                    fielderDrift += 5;

                    // Ends after 5 calls, the row count of legHook.
                    if (frameIndex == legHook.length) {
                        
                        game.runMeter.start();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        shotType = -1;
                        sequenceId = -1;
                        fielderDrift = 0;
                    }
                   
                    break;

                case 10:
                    // Checked before drawing, so state 0 is set on the frame that draws row 7.
                    if (frameIndex == 7) {
                        resultPending = false;
                        game.umpire.setState((byte) 0);
                    }
                    game.drawGround(g);

                    // For the first five calls the sky pop-up replaces the mirrored ground.
                    // frameIndex advances on each of these calls.
                    if (popUpFrames < 5) {
                        drawSkyPopUp(g);
                        popUpFrames++;
                    } else {
                        g.drawImage(groundMirroredImage,0, 0, 0);
                        g.drawImage(ground2MirroredImage, screen.screenWidth - ground2MirroredImage.getWidth(), screen.screenHeight - ground2MirroredImage.getHeight(), 0);

                        g.drawImage(textRightImage, 0, 0, 0);

                        g.setColor(200,200,200);
                        g.drawArc(-200,30,360,230, 0, 360);
                        g.drawArc(-200,30,361,231, 0, 360);
                    }

                    if (frameIndex < sixPopUps.length) {
                        g.drawImage(shadowImage, sixPopUpShadow[frameIndex][0] ,sixPopUpShadow[frameIndex][1],0);
                        g.drawImage(ballImage, sixPopUps[frameIndex][0],sixPopUps[frameIndex][1],0);
                    }

                    ++frameIndex;

                    // Ends after 11 calls, the row count of sixPopUps.
                    if (frameIndex == sixPopUps.length) {
                        popUpFrames = 0;
                        
                        game.runMeter.start();
                        animating = false;
                        frameIndex = 0;
                        shotType = -1;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        sequenceId = -1;
                    }
                   
                    break;

                case 11:
                    game.drawGround(g);

                    g.drawImage(groundMirroredImage,0, 0, 0);
                    g.drawImage(ground2MirroredImage, screen.screenWidth - ground2MirroredImage.getWidth(), screen.screenHeight - ground2MirroredImage.getHeight(), 0);

                    g.drawImage(textRightImage, 0, 0, 0);

                    g.setColor(200,200,200);
                    g.drawArc(-200,30,360,230, 0, 360);
                    g.drawArc(-200,30,361,231, 0, 360);

                    //track for the fielder
                    if (frameIndex + 7 < trackPoints[1].length) {
                        if (mirroredImage == null)
                      mirroredImage = Image.createImage(frontFielderImage,0,0,frontFielderImage.getWidth(),frontFielderImage.getHeight(),Sprite.TRANS_MIRROR);
                     g.setClip(trackPoints[1][frameIndex + 7][1] + 20, baseY, 52,  58);
                     g.drawImage(mirroredImage, trackPoints[1][frameIndex + 7][1] + 20 - trackPoints[1][frameIndex + 7][0] , baseY + fielderDrift, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }
                    else if ((frameIndex - trackPoints[1].length + 7) < trackPoints[2].length) {
                        
                    // At frameIndex 4 the front-fielder mirror is dropped, so the next line
                    // rebuilds the cache from pickBallImage.
                    if (frameIndex + 7 == trackPoints[1].length)
                        mirroredImage = null;
                    if (mirroredImage == null)
                        mirroredImage = Image.createImage(pickBallImage,0,0,pickBallImage.getWidth(),pickBallImage.getHeight(),Sprite.TRANS_MIRROR);
                     g.setClip(trackPoints[2][frameIndex - trackPoints[1].length + 7][1], baseY, 52, 62);
                     g.drawImage(mirroredImage, trackPoints[2][frameIndex - trackPoints[1].length + 7][1] - trackPoints[2][frameIndex - trackPoints[1].length + 7][0] , baseY, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }
                    else if ((frameIndex - trackPoints[1].length - trackPoints[2].length + 7) < trackPoints[4].length) {
                        g.setClip(trackPoints[4][Math.abs(frameIndex - trackPoints[1].length - trackPoints[2].length + 7 - 3)][1], baseY, 52, 62);
                        g.drawImage(throw2Image, trackPoints[4][frameIndex - trackPoints[1].length - trackPoints[2].length + 7][1] - trackPoints[4][frameIndex - trackPoints[1].length - trackPoints[2].length + 7][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    // Sequence 11's ball path. Row 0 is off-screen, and in frames 0 to 3 a shadow
                    // is drawn 2 left and 1 up from the ball.
                    final short[][] onehand =
                        {{-10,-10},{1,52},{13,62},{32,75},{53,91},{-10,-10}
                        ,{-10,-10},{-10,-10},{50,43},{9,18}
                    };

                    if (frameIndex < onehand.length) {
                        if (frameIndex < 4)
                            g.drawImage(shadowImage,onehand[frameIndex][0] - 2,onehand[frameIndex][1] - 1,0);
                        g.drawImage(ballImage,onehand[frameIndex][0],onehand[frameIndex][1],0);
                    }

                    ++frameIndex;

                    // Ends at frameIndex 11. The pop-up is set to run backward, and umpire.active
                    // keeps its current value.
                    if ((frameIndex - trackPoints[1].length - trackPoints[2].length + 7) == (trackPoints[4].length)) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = true;
                        shotType = -1;
                        popUp.forward = false;
                        popUp.draw(g);
                        sequenceId = -1;
                    }
                   
                    break;

                case 12:

                    game.drawGround(g);

                    // As in sequence 4, the first four calls draw only the pop-up, and frameIndex
                    // advances only in the else branch.
                    if (popUpFrames < 4) {
                        drawSkyPopUp(g);
                        popUpFrames++;
                    }
                    else {
                        g.drawImage(groundMirroredImage,0, 0, 0);
                        g.drawImage(ground2MirroredImage, screen.screenWidth - ground2MirroredImage.getWidth(), screen.screenHeight - ground2MirroredImage.getHeight(), 0);

                        g.drawImage(textRightImage, 0, 0, 0);

                        g.setColor(200,200,200);
                        g.drawArc(-200,30,360,230, 0, 360);
                        g.drawArc(-200,30,361,231, 0, 360);


                        //track for the fielder
                    if (frameIndex < fielderPoints[1].length){
                        if (mirroredImage == null)
                      mirroredImage = Image.createImage(topCatchImage,0,0,topCatchImage.getWidth(),topCatchImage.getHeight(),Sprite.TRANS_MIRROR);
                     g.setClip(fielderPoints[1][Math.abs(frameIndex - 2)][1] - 2, baseY, 52,  62);
                     g.drawImage(mirroredImage, trackPoints[2][Math.abs(frameIndex - 2)][1] - fielderPoints[1][Math.abs(frameIndex - 2)][0] , baseY, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                        }
                    else if ((frameIndex - fielderPoints[1].length) < fielderPoints[1].length) {
                        // On reaching frameIndex 3 the topCatch mirror is dropped and rebuilt from
                        // afterCatchImage. Its rows again run 2, 1, 0 through abs(frameIndex - 5).
                        if (frameIndex == fielderPoints[1].length)
                            mirroredImage = null;
                    if (mirroredImage == null)
                        mirroredImage = Image.createImage(afterCatchImage,0,0,afterCatchImage.getWidth(),afterCatchImage.getHeight(),Sprite.TRANS_MIRROR);
                     g.setClip(fielderPoints[1][Math.abs(frameIndex - fielderPoints[1].length - 2)][1], baseY, 52, 62);
                     g.drawImage(mirroredImage, trackPoints[2][Math.abs(frameIndex - fielderPoints[1].length - 2)][1] - fielderPoints[1][Math.abs(frameIndex - fielderPoints[1].length - 2)][0], baseY, Graphics.TOP | Graphics.LEFT);
                     g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                     ++frameIndex;
                    }

                    // Pop-up calls read rows 1 to 4, because popUpFrames is already incremented.
                    // Later calls read 4 plus the advanced frameIndex.
                    if (popUpFrames + frameIndex < pullShot.length)
                         g.drawImage(ballImage, pullShot[popUpFrames + frameIndex][0],pullShot[popUpFrames + frameIndex][1],0);
                    
                    // The sequence ends when popUpFrames + frameIndex reaches 6. With popUpFrames
                    // at 4 that is frameIndex 2, after six calls in which pullShot rows 1 to 6 are
                    // drawn. It then records the wicket.
                    if (popUpFrames + frameIndex - fielderPoints[1].length == fielderPoints[1].length) {
                        popUpFrames = 0;
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = false;
                        game.pitchView.bowlerWickets[game.pitchView.bowlerIndex]++;
                        game.recordTracker.updateHighestWickets();

                        game.delivery.wicketStreak[game.pitchView.bowlerIndex]++;
                        if (game.delivery.wicketStreak[game.pitchView.bowlerIndex] == 3)
                            game.recordTracker.addHatTrick();
                        
                        game.umpire.draw(g);
                        popUp.active = false;
                        shotType = -1;
                        sequenceId = -1;
                    }
                   
                    break;

                case 13:
                    game.drawGround(g);

                    // Frames 0 to 4 draw the unmirrored front fielder with its clip at x 64,
                    // reading the cell from row abs(frameIndex - 9). The ground overlay is skipped
                    // in those frames. The clip stays narrowed until it is reset below.
                    if (frameIndex < trackPoints.length) {
                     g.setClip(trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 1)][1] + 14, baseY + fielderDrift - 40, 52, 58);
                     g.drawImage(frontFielderImage, trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 2)][1] + 10 - trackPoints[1][Math.abs(frameIndex - trackPoints[1].length + 2)][0] , baseY + fielderDrift - 40, Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        g.drawImage(groundMirroredImage,0, 0, 0);
                        g.drawImage(ground2MirroredImage, screen.screenWidth - ground2MirroredImage.getWidth(), screen.screenHeight - ground2MirroredImage.getHeight(), 0);

                        g.drawImage(textRightImage, 0, 0, 0);

                        g.setColor(200,200,200);
                        g.drawArc(-200,30,360,230, 0, 360);
                        g.drawArc(-200,30,361,231, 0, 360);
                    }

                    // Sequence 13 changes the umpire state at frame 7 but leaves resultPending as
                    // it is.
                    if(frameIndex == 7)
                    game.umpire.setState((byte) 3);

                    g.setClip(0,0,screen.screenWidth,screen.screenHeight);

                    if (frameIndex < legHookPopUp.length) {
                        g.drawImage(shadowImage,legHookPopUp[frameIndex][0],legHookPopUp[frameIndex][1] + 2,0);
                        g.drawImage(ballImage,legHookPopUp[frameIndex][0],legHookPopUp[frameIndex][1],0);
                    } else {
                        g.drawImage(shadowImage,legHookPopUp[legHookPopUp.length - 1][0], legHookPopUp[legHookPopUp.length - 1][1] + 2, 0);
                        g.drawImage(ballImage, legHookPopUp[legHookPopUp.length - 1][0], legHookPopUp[legHookPopUp.length - 1][1], 0);
                    }

                    ++frameIndex;
                    fielderDrift += 5;

                    // Ends after 8 calls, the row count of legHookPopUp.
                    if (frameIndex == legHookPopUp.length) {
                       
                        game.runMeter.start();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        shotType = -1;
                        sequenceId = -1;
                        fielderDrift = 0;
                    }
                   
                    break;

                case 14:

                    game.drawGround(g);

                    // Mirrored pick-up cells are read at row abs(frameIndex - 2), giving offsets
                    // 104, 52 and 0 for frames 0, 1 and 2.
                    if (frameIndex < trackPoints[2].length) {
                         if (mirroredImage == null)
                       mirroredImage = Image.createImage(pickBallImage,0,0,pickBallImage.getWidth(),pickBallImage.getHeight(),Sprite.TRANS_MIRROR);
                        g.setClip(trackPoints[2][frameIndex][1], baseY, 52,  62);
                        g.drawImage(mirroredImage, trackPoints[2][frameIndex][1] - trackPoints[2][Math.abs(frameIndex - trackPoints[2].length + 1)][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - trackPoints[2].length < trackPoints[2].length) {
                    // At frameIndex 3 the cached pick-up mirror is dropped so it is rebuilt from
                    // throwImage.
                    if (frameIndex == trackPoints[2].length)
                        mirroredImage = null;
                    if (mirroredImage == null)
                        mirroredImage = Image.createImage(throwImage,0,0,throwImage.getWidth(),throwImage.getHeight(),Sprite.TRANS_MIRROR);
                    // The row abs(frameIndex - 5) gives rows 2, 1 and 0 for frames 3, 4 and 5 of
                    // the mirrored throw.
                    g.setClip(trackPoints[2][frameIndex - trackPoints[2].length][1], baseY, 52, 62);
                    g.drawImage(mirroredImage, trackPoints[2][frameIndex - trackPoints[2].length][1] - trackPoints[2][Math.abs(frameIndex - trackPoints[2].length - trackPoints[2].length + 1)][0], baseY, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    final short[][] throughOver= {
                        {12,78},{48,91},{-10,-10},{-10,-10},{-10,-10},{28,35}
                    };

                    if (frameIndex == 6)
                        resultPending = false;

                    if (frameIndex < throughOver.length)
                        g.drawImage(ballImage,throughOver[frameIndex][0],throughOver[frameIndex][1],0);
                    ++frameIndex;

                    // Ends at frameIndex 6 and hands off to the pop-up run backward. umpire.active
                    // is not changed.
                    if ((frameIndex - trackPoints[2].length) == (trackPoints[3].length - 3)) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = true;
                        popUp.forward = false;
                        popUp.draw(g);
                        shotType = -1;
                        sequenceId = -1;
                    }
                   
                    break;

                case 15:


                    // Sequence 15's ball path; rows 2 and 3 are off-screen.
                    final short[][] legOne = {{16, 78}, {53, 91}, {-10, -10}, {-10, -10}, {82, 62}};

                    game.drawGround(g);

                    // Frames 0 and 1 draw the mirrored catch strip through a 27-wide clip at x 60,
                    // y 75. The row abs(frameIndex - 1) gives offsets 27, then 0.
                    if (frameIndex < fielderPoints[0].length) {

                        if (mirroredImage == null)
                                   mirroredImage = Image.createImage(catchStraightImage,0,0,catchStraightImage.getWidth(),catchStraightImage.getHeight(),Sprite.TRANS_MIRROR);
                        g.setClip(fielderPoints[0][frameIndex][1] + 10 , baseY + 25, 27, 62);
                        g.drawImage(mirroredImage, (fielderPoints[0][frameIndex][1] + 10 - fielderPoints[0][Math.abs(frameIndex - 1)][0]), baseY + 25, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - (fielderPoints[0].length) < fielderPoints[1].length) {
                        if (frameIndex == fielderPoints[0].length)
                            mirroredImage = null;
                        if (mirroredImage == null)
                        mirroredImage = Image.createImage(afterCatchImage,0,0,afterCatchImage.getWidth(),afterCatchImage.getHeight(),Sprite.TRANS_MIRROR);
                        g.setClip(fielderPoints[1][frameIndex - fielderPoints[0].length][1] + 10 , 75, 52, 62);
                        g.drawImage(mirroredImage, (fielderPoints[1][frameIndex - fielderPoints[0].length][1] + 25 - fielderPoints[1][Math.abs(frameIndex - fielderPoints[0].length - fielderPoints[0].length + 1)][0]), baseY + 30, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    g.setClip(0,0,screen.screenWidth,screen.screenHeight);

                    if (frameIndex < legOne.length)
                        g.drawImage(ballImage, legOne[frameIndex][0], legOne[frameIndex][1], 0);

                    ++frameIndex;

                    // Ends at frameIndex 5 and records the wicket as sequence 4 does.
                    if ((frameIndex - fielderPoints[0].length) == fielderPoints[1].length) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = false;
                        game.umpire.draw(g);
                        popUp.active = false;
                        game.pitchView.bowlerWickets[game.pitchView.bowlerIndex]++;
                        game.recordTracker.updateHighestWickets();

                        game.delivery.wicketStreak[game.pitchView.bowlerIndex]++;
                        if (game.delivery.wicketStreak[game.pitchView.bowlerIndex] == 3)
                            game.recordTracker.addHatTrick();
                        
                        shotType = -1;
                        sequenceId = -1;
                    }
                   
                    break;

                case 16:
                    game.drawGround(g);


                    // Mirrors sequence 8 at the same y 90. Pick-up rows run 2, 1, 0, and the throw
                    // rows follow on through the same abs arithmetic as sequence 14.
                    if (frameIndex < trackPoints[2].length) {
                     if (mirroredImage == null)
                       mirroredImage = Image.createImage(pickBallImage,0,0,pickBallImage.getWidth(),pickBallImage.getHeight(),Sprite.TRANS_MIRROR);
                        g.setClip(trackPoints[2][frameIndex][1], (baseY + 40), 52,  62);
                        g.drawImage(mirroredImage, trackPoints[2][frameIndex][1] - trackPoints[2][Math.abs(frameIndex - trackPoints[2].length + 1)][0] , baseY + 40, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - trackPoints[2].length < trackPoints[2].length) {
                        // At frameIndex 3 the cached pick-up mirror is dropped so it is rebuilt
                        // from throwImage.
                        if (frameIndex == trackPoints[2].length)
                            mirroredImage = null;

                    if (mirroredImage == null)
                        mirroredImage = Image.createImage(throwImage,0,0,throwImage.getWidth(),throwImage.getHeight(),Sprite.TRANS_MIRROR);
                        g.setClip(trackPoints[2][frameIndex - trackPoints[2].length][1], (baseY + 40), 52,  62);
                        g.drawImage(mirroredImage, trackPoints[2][frameIndex - trackPoints[2].length][1] - trackPoints[2][Math.abs(frameIndex - trackPoints[2].length - trackPoints[2].length + 1)][0] , baseY + 40, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    final short[][] legOneLeggy = {{13,115},{50,130},{-10,-10},{-10,-10},{-10,-10},{38,78},{13,58}};

                    // The ball is offset 2 left and 2 down from its row, and a shadow is drawn at
                    // the row itself in frames 0 and 1.
                    if (frameIndex < legOneLeggy.length) {
                        g.drawImage(ballImage,legOneLeggy[frameIndex][0] - 2,legOneLeggy[frameIndex][1] + 2,0);
                    if (frameIndex < 2)
                        g.drawImage(shadowImage, legOneLeggy[frameIndex][0], legOneLeggy[frameIndex][1], 0);
                    }

                    ++frameIndex;

                    // Ends when frameIndex reaches 6, with the pop-up run backward.
                    if ((frameIndex - trackPoints[2].length) == (trackPoints[2].length)) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = true;
                        popUp.forward = false;
                        game.umpire.active = false;
                        popUp.draw(g);
                        shotType = -1;
                        sequenceId = -1;
                    }
                   
                    break;

                case 17:

                    game.drawGround(g);


                    // frameIndex 0 to 2 shows the unmirrored pick-up. Frames 3 to 6 show the
                    // mirrored second throw.
                    if (frameIndex < trackPoints[2].length) {
                     g.setClip(trackPoints[2][frameIndex][1], baseY, 52,  62);
                     g.drawImage(pickBallImage, trackPoints[2][frameIndex][1] - trackPoints[2][frameIndex][0] , baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - trackPoints[2].length < trackPoints[4].length) {

                    if (mirroredImage == null)
                                   mirroredImage = Image.createImage(throw2Image,0,0,throw2Image.getWidth(),throw2Image.getHeight(),Sprite.TRANS_MIRROR);

                        g.setClip(trackPoints[4][Math.abs(frameIndex - trackPoints[2].length)][1], baseY, 52, 62);
                        // The cell row is abs(frameIndex - 6), giving rows 3, 2, 1 and 0 (offsets
                        // 156, 104, 52 and 0) for frames 3 to 6.
                        g.drawImage(mirroredImage, trackPoints[4][frameIndex - trackPoints[2].length][1] - trackPoints[4][Math.abs(frameIndex - trackPoints[2].length - trackPoints[4].length + 1)][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    if (frameIndex < topCatch.length)
                        g.drawImage(ballImage,topCatch[frameIndex][0],topCatch[frameIndex][1],0);

                    ++frameIndex;

                    // Ends at frameIndex 7 (3 + 4 frames) and hands off to the pop-up played
                    // forward.
                    if ((frameIndex - trackPoints[2].length) == (trackPoints[4].length)) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = true;
                        popUp.forward = true;
                        game.umpire.active = false;
                        popUp.draw(g);
                        shotType = -1;
                        sequenceId = -1;
                    }
                   
                    break;

                case 18:

                    game.drawGround(g);


                    // Like sequence 17, but only the pick-up strip is mirrored. throw2Image is
                    // drawn as it is, and choked supplies the ball path.
                    if (frameIndex < trackPoints[2].length) {
                    if (mirroredImage == null)
                       mirroredImage = Image.createImage(pickBallImage,0,0,pickBallImage.getWidth(),pickBallImage.getHeight(),Sprite.TRANS_MIRROR);
                        g.setClip(trackPoints[2][frameIndex][1], baseY, 52,  62);
                        g.drawImage(mirroredImage, trackPoints[2][frameIndex][1] - trackPoints[2][Math.abs(frameIndex - trackPoints[2].length + 1)][0] , baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    } else if (frameIndex - trackPoints[2].length < trackPoints[4].length) {
                        // The unmirrored throw2 strip is read in order, cells 0 to 3 for frames 3
                        // to 6. mirroredImage still holds the pick-up mirror here but is not
                        // drawn.
                        g.setClip(trackPoints[4][Math.abs(frameIndex - trackPoints[2].length)][1], baseY, 52, 62);
                        g.drawImage(throw2Image, trackPoints[4][frameIndex - trackPoints[2].length][1] - trackPoints[4][frameIndex - trackPoints[2].length][0], baseY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0,0,screen.screenWidth,screen.screenHeight);
                    }

                    if (frameIndex < choked.length)
                        g.drawImage(ballImage,choked[frameIndex][0],choked[frameIndex][1],0);

                    ++frameIndex;

                    // Ends at frameIndex 7, with the pop-up run backward.
                    if ((frameIndex - trackPoints[2].length) == (trackPoints[4].length)) {
                        mirroredImage = null;
                        System.gc();
                        animating = false;
                        frameIndex = 0;
                        showingPopUp = true;
                        popUp.forward = false;
                        game.umpire.active = false;
                        popUp.draw(g);
                        shotType = -1;
                        sequenceId = -1;
                    }
                   
                    break;

                // A sequenceId outside 1 to 18 draws nothing and is never set back to -1 here.
                default:
                    break;
            }

        } catch (Exception ex) {
            // Prints the exception and paints its text in black at (0, 10) over the partly drawn
            // frame.
            System.out.println("error "+ex);
            g.setColor(0,0,0);
            g.drawString(ex.toString(), 0, 10, 0);
        }
    }

    /**
     * The sequence is chosen at once. frameIndex restarts at 0, but popUpFrames, fielderDrift and
     * mirroredImage keep whatever values they hold.
     */
    public final void setShotType(byte type) {
        shotType = type;
        chooseSequence();
    }

    /**
     * Each of shot types 1 to 4 splits three ways at random, and one branch may become a wicket.
     * Shot 1 gives 1 or 2, or else 3 or wicket 4. Shot 2 gives 5 or 8, or else 6 or wicket 7. Shot
     * 3 gives 13 or 16, or else 14 or wicket 15. Shot 4 gives 9 or 10, or else 11 or wicket 12.
     * Shot types 5 to 9 map to a fixed sequence.
     */
    private void chooseSequence() {

        // These are set for every shotType. One outside 1 to 9 leaves sequenceId with its previous
        // value.
        animating = true;
        frameIndex = 0;

        switch(shotType) {

            case 1:
                game.runMeter.flipped = false;
                // nextInt() % 3 lies in -2 to 2, so abs gives 0, 1 or 2, each about a third of the
                // time.
                variant = (byte) Math.abs(random.nextInt() % 3); // variant takes random value from [0,2]
                switch (variant) {
                    case 0:
                        sequenceId = 1;
                        // Redrawn from 0 to 4 for drawing: sequence 1 lifts the fielder 8 and the
                        // ball 12 pixels per step. Sequence 2 does not read it.
                        variant = (byte) Math.abs(random.nextInt() % 5); // variant takes random value from [0,4]
                        break;

                    case 1:
                        sequenceId  = 2;
                        variant = (byte) Math.abs(random.nextInt() % 5); // variant takes random value from [0,4]
                        break;

                    case 2:
                        variant = (byte) Math.abs(random.nextInt() % 5); // variant takes random value from [0,4]
                        // One draw in five here, about one shot in fifteen overall, ends in wicket
                        // sequence 4. The delivery flags and umpire state are set now, before the
                        // animation runs.
                        if (variant == 0) {
                            sequenceId = 4;
                            game.delivery.batterOut = true;
                            game.delivery.caught = true;
                            System.out.println(" caught ");
                            game.umpire.setState(UmpireSprite.outSignal);
                        } else
                        sequenceId = 3;
                        break;
                }
                    break;

            case 2:

                    // runMeter.flipped is false for shot types 1 and 2 and true for 3 and 4, the
                    // types that lead to the mirrored sequences.
                    variant = (byte) Math.abs(random.nextInt() % 3);
                    game.runMeter.flipped = false;
                    switch (variant) {
                        case 0:
                            sequenceId = 5;
                            break;

                        case 1:
                            sequenceId  = 8;
                            break;

                        case 2:
                             // One draw in twenty here, about one shot in sixty overall, gives
                             // wicket sequence 7. Both batterOut and caught are set.
                             variant = (byte) Math.abs(random.nextInt() % 20);
                            if (variant == 0) {
                                game.delivery.batterOut = true;
                                game.delivery.caught = true;
                                game.umpire.setState(UmpireSprite.outSignal);
                                sequenceId = 7;
                            } else
                            sequenceId = 6;
                            break;
                    }

                break;

            case 3:
                variant = (byte) Math.abs(random.nextInt() % 3); // variant takes value from [0,2]
                game.runMeter.flipped = true;
                switch (variant) {
                    case 0:
                        sequenceId = 13;
                        break;

                    case 1:
                        sequenceId  = 16;
                        break;

                    case 2:
                        // About one shot in sixty gives wicket sequence 15. Only delivery.batterOut
                        // is set on this path, not delivery.caught.
                        variant = (byte) Math.abs(random.nextInt() % 20); // variant takes value from [0,19]
                        if (variant == 0) {
                            game.delivery.batterOut = true;
                            game.umpire.setState(UmpireSprite.outSignal);
                            sequenceId = 15;
                        } else
                        sequenceId = 14;
                        break;
                }
                break;

            case 4:
                variant = (byte) Math.abs(random.nextInt() % 3);
                game.runMeter.flipped = true;
                switch (variant) {
                    case 0:
                        sequenceId = 9;
                        variant = (byte) Math.abs(random.nextInt() % 5); // variant takes random value from [0,4]
                        break;
                    case 1:
                        sequenceId  = 10;
                        variant = (byte) Math.abs(random.nextInt() % 5); // variant takes random value from [0,4]
                        break;
                    case 2:
                        variant = (byte) Math.abs(random.nextInt() % 5); // variant takes random value from [0,4]
                        // For shot type 4, a 0 draw (about one shot in fifteen) sets batterOut and
                        // the out signal, but not delivery.caught.
                        if (variant == 0) {
                            game.delivery.batterOut = true;
                            game.umpire.setState(UmpireSprite.outSignal);
                        }
                        // A 0 draw picks wicket sequence 12, and any other draw picks 11.
                        sequenceId = (variant == 0) ? (byte) 12 : (byte) 11;
                        break;
                }

                break;

            // These are fixed mappings: 6 and 7 share sequence 17, and 8 and 9 reuse sequences 5
            // and 16. runMeter.flipped keeps its previous value.
            case 5:
                sequenceId = 18;
                break;

            case 6:
                sequenceId = 17;
                break;

            case 7 :
                sequenceId = 17;
                break;
            case 8 :
                sequenceId = 5;
                break;
            case 9 :
                sequenceId = 16;
                break;


        }
    }

    /**
     * Draws a 126x114 panel centred on the screen: a colour gradient, then pieces of iconImage cut
     * out through clip windows, then a two-pixel black border. Sequences 2, 4, 10 and 12 call it
     * once per pop-up frame, after drawGround.
     */
    private void drawSkyPopUp(Graphics g) {
        int r,gr = 50,b = 255;
        System.out.println("drawSixPopUP");
        // With the left edge L = screenWidth/2 - 63 and the top T = screenHeight/2 - 57, the clip
        // keeps the 130-wide rows below inside the panel's 126 columns.
        g.setClip(screen.screenWidth/2-63,screen.screenHeight/2-57,126,114);
        for (int i = 0;i<114;i++){
            // Row i gets colour (46 + i, 120 + i, 254), so the top row is (46, 120, 254) and the
            // last, i = 113, is (159, 233, 254).
            r = 46+i;
            gr = 120+i;
            b = 254;
            if (gr > 0xFF){
                break;
                }
            g.setColor(r,gr,b);
            g.fillRect(screen.screenWidth/2-63,screen.screenHeight/2-57+i, 130, 1);
        }
        // Each of these four windows shows iconImage from column 50 on, because the image is drawn
        // 50 pixels left of its clip. They sit at L, L+20, L+60 and L+120, the last only 6 wide,
        // and rise 12, 8, 10 and 12 pixels above the bottom band, which is drawn next over their
        // lower part.
        g.setClip(screen.screenWidth/2-63,screen.screenHeight/2+57-38-12,19,24);
        g.drawImage(iconImage,screen.screenWidth/2-63-50,screen.screenHeight/2+57-38-12,0);
        g.setClip(screen.screenWidth/2-63+20,screen.screenHeight/2+57-38-8,19,24);
        g.drawImage(iconImage,screen.screenWidth/2-63-50+20,screen.screenHeight/2+57-38-8,0);
        g.setClip(screen.screenWidth/2-63+60,screen.screenHeight/2+57-38-10,19,24);
        g.drawImage(iconImage,screen.screenWidth/2-63-50+60,screen.screenHeight/2+57-38-10,0);
        g.setClip(screen.screenWidth/2-63+120,screen.screenHeight/2+57-38-12,6,24);
        g.drawImage(iconImage,screen.screenWidth/2-63-50+120,screen.screenHeight/2+57-38-12,0);
        // A 38-pixel band along the bottom. The first 50 columns of iconImage are tiled at L, L+50
        // and L+100, where the last clip is only 26 wide, filling 126 columns.
        g.setClip(screen.screenWidth/2-63,screen.screenHeight/2+57-38,50,38);
        g.drawImage(iconImage,screen.screenWidth/2-63,screen.screenHeight/2+57-38,0);
        g.setClip(screen.screenWidth/2-63+50,screen.screenHeight/2+57-38,50,38);
        g.drawImage(iconImage,screen.screenWidth/2-63+50,screen.screenHeight/2+57-38,0);
        g.setClip(screen.screenWidth/2-63+100,screen.screenHeight/2+57-38,26,38);
        g.drawImage(iconImage,screen.screenWidth/2-63+100,screen.screenHeight/2+57-38,0);
        // The clip is reset first so that the border, which lies outside the panel, is not cut
        // off.
        g.setClip(0,0,screen.screenWidth, screen.screenHeight);
        g.setColor(0,0,0);
        // Two black outlines, one and two pixels outside the panel, form a 2-pixel frame.
        g.drawRect(screen.screenWidth/2-63-1,screen.screenHeight/2-57-1,127,115);
        g.drawRect(screen.screenWidth/2-63-2,screen.screenHeight/2-57-2,129,117);
    }
}
