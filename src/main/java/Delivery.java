/*
 * Simulates one ball of a cricket match, from the bowler's release to the moment the ball leaves
 * play, and draws the ball, its shadow, the aim marker and the bottom score ticker. startDelivery
 * resets the per-ball flags and picks a random delivery when the computer bowls. It then calls
 * computeTrajectory to turn speed, pitchLine and pitchLength into per-frame speeds, and
 * computeAimPoint to pre-run the path to the bounce spot. Each frame, updateBall (or
 * finishDelivery on its own path) moves the ball, tests it against the batsman's swing windows,
 * stumps and wide zones, and closes the ball by tallying balls, overs and wickets. The state lives
 * in public fields that the match objects read and write directly.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Delivery
{

    /**
     * These images are static, so every new Delivery reloads them for all instances. If a load
     * throws, the images after it keep their earlier value, which is null on first construction.
     */
    public static Image ball1;
    public static Image ball2;
    public static Image bowlingPoint;
    public static Image ballArrow1;
    public static Image ballArrow2;
    public static Image ballArrow3;
    public static Image shadow = null;
    // Delivery variables
    public int ballX = 55;
    /**
     * 55,140 is the rest spot of the ball. drawBall and drawShadow draw nothing while ballX is 55
     * or ballY is 140.
     */
    public int ballY = 140;
    /**
     * computeTrajectory has table entries only for 1..7. The random computer delivery gives 1..3
     * before the skill offset in startDelivery is added.
     */
    public byte speed;
    /**
     * Before a hit, ballY drops by verticalSpeed + 1 each frame, so a positive value moves the
     * ball up the screen toward the batsman. After a hit it is added to ballY instead.
     */
    public byte verticalSpeed = 0;
    public byte horizontalSpeed = 0;
    /**
     * Added to ballX each frame once the ball has passed its bounce row. Its sign also picks the
     * arrow image in drawAimIndicator, and it is folded into edge deflections.
     */
    public byte swing;
    /**
     * computeTrajectory reads this in bands 58..77, 78..90 and 91..117. Outside those bands the
     * horizontal speed is left unchanged.
     */
    public int pitchLength;
    /**
     * computeTrajectory reads this in bands 95..105 and 106..115, while updateBall, finishDelivery
     * and computeAimPoint use 96..110 and 111..125.
     */
    public int pitchLine;
    /**
     * Set when the ball meets a swing window or an edge box. From then on updateBall moves the
     * ball with the post-hit rules instead of the bowling rules.
     */
    public boolean hit = false;
    /**
     * Marks a deflection off the bat. While it is set, a ball leaving the field does not end the
     * delivery in updateBall.
     */
    public boolean edged = false;
    public boolean wide = false;
    public boolean followStarted = false;
    public boolean deliveryActive = false;
    public boolean lofted = false;
    public boolean caught = false;
    public boolean stumpsHit = false;
    public boolean readyForNextBall = true;
    /**
     * Counts the first frames of a lofted shot that get extra lift: three frames when moving left
     * (negative horizontal speed), two when moving right.
     */
    public byte liftStep = 0;
    public byte initialHorizontalSpeed;
    public byte initialVerticalSpeed;
    /**
     * -1 means no shot. updateBall handles the codes 0, 1, 2, 3, 4 and 8, and any other value
     * tests no hit window.
     */
    public byte shotType = -1;
    /**
     * Starts true so no bounce is recorded before startDelivery clears it. The first bowled frame
     * above the bounce row then stores bounceY and sets it again.
     */
    public boolean bounceRecorded = true;
    public int bounceY;
    /**
     * Horizontal lead of the pre-hit shadow. drawShadow shrinks it each frame, and startDelivery
     * and finishDelivery set its starting value.
     */
    public int shadowOffset = 10;
    /**
     * Stays at -20,-20 until computeAimPoint runs. It marks where the ball first passes its bounce
     * row.
     */
    public int aimX = -20;
    public int aimY = -20;
    /**
     * Legal balls in the current over, 0..5. Each place that increments it wraps it to 0 on
     * reaching a multiple of 6 and bumps overCount.
     */
    public byte ballsInOver = 0;
    public byte overCount = 0;
    public byte runsThisBall = 0;

    /**
     * Per-batter tallies, indexed by batting-order slot 0..10, which is also the index of a player
     * name at twice that position in homePlayers or awayPlayers.
     */
    public int[] batterRuns = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] batterStatus = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    public byte[] ballsFaced = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public boolean strikerSwapped = false;

    // Consecutive wickets per bowler, used for the hattrick banner
    public byte[] wicketStreak = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Set by startDelivery once a batter has passed 50 (or, for hundredShown, 100). drawScoreboard
     * shows the milestone banner only while the flag is still false.
     */
    public boolean[] fiftyShown = {false, false, false, false, false, false, false, false, false, false, false, false};
    public boolean[] hundredShown = {false, false, false, false, false, false, false, false, false, false, false, false};

    /**
     * Frame count of the current ticker banner. Most banners in drawScoreboard stop at 25, and
     * startDelivery sets it back to 0.
     */
    public byte tickerFrames = 0;

    public boolean runOut = false;

    public boolean milestoneSoundPlayed = false;

    public byte[] fours = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] sixes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public byte legByes = 0;
    public byte wides = 0;

    /**
     * Batting slot of the last dismissed batter, with -1 for none. drawScoreboard shows it while
     * ballsInOver equals lastWicket % 6.
     */
    public byte lastWicket = -1;

    /**
     * While true, drawScoreboard draws nothing. It is set when an over closes and cleared by
     * startDelivery.
     */
    public boolean overEnded = true;

    public boolean batterOut = false;
    private Random random = null;
    public boolean extraRun = false;
    public boolean animating = false;
    public boolean noBall = false;
    /**
     * Scales the bowled speed in startDelivery by 2 * (skillLevel - 1).
     */
    public byte skillLevel = 1;
    /**
     * A one-shot addition to horizontal speed. computeTrajectory applies it and then resets it to
     * 0.
     */
    public byte spinBoost = 0;
    public CricketMatch match;
    public GameCanvas canvas;
    /**
     * Holds the animator shot code chosen at contact. It is handed to the animator only when the
     * ball leaves the field, then reset to -1.
     */
    public byte pendingShotType = -1;

    /**
     * Keeps the match and canvas links used on every frame, loads the shared ball images, and
     * creates the random source for computer deliveries and catches. An image failure is only
     * printed, so the object is built regardless.
     */
    public Delivery(CricketMatch matchObj, GameCanvas canvasObj)
    {
        // Store references
        this.match = matchObj;
        this.canvas = canvasObj;

        try
        {
            ball1 = Image.createImage("/ball1.png");
            ball2 = Image.createImage("/ball2.png");
            bowlingPoint = Image.createImage("/bowling_point.png");
            ballArrow1 = Image.createImage("/ball_arrow1.png");
            ballArrow2 = Image.createImage("/ball_arrow2.png");
            ballArrow3 = Image.createImage("/ball_arrow3.png");
            shadow = Image.createImage("/shadow1.png");
        }
        catch (Exception e)
        {
            System.out.println("Image Excp" + e);
        }

        this.random = new Random();
    }

    /**
     * Fills horizontalSpeed and verticalSpeed from speed, pitchLine and pitchLength, then copies
     * them into the initial fields. startDelivery calls it before computeAimPoint, which reads the
     * speeds it sets.
     */
    public final void computeTrajectory()
    {
        readyForNextBall = false;
        ballX = 55;
        ballY = 140;
        hit = false;
        // Speeds 1 and 2 both give 5, and speed 7 gives 10. A larger value covers more rows per
        // frame.
        verticalSpeed = (byte) (speed + 3);
        if (speed == 1)
        {
            verticalSpeed++;
        }
        // For a pitchLine, pitchLength or speed outside these tables, horizontalSpeed keeps
        // whatever the previous delivery or hit left in it. Example: pitchLine 100, pitchLength
        // 85, speed 4 gives 6.
        if (pitchLine >= 95 && pitchLine <= 105)
        {
            if (pitchLength >= 58 && pitchLength <= 77)
            {
                if (speed == 5 || speed == 6 || speed == 7)
                {
                    horizontalSpeed = 2;
                }
                else if (speed == 3 || speed == 4)
                {
                    horizontalSpeed = 2;
                }
                else if (speed == 1 || speed == 2)
                {
                    horizontalSpeed = 1;
                }
            }
            else if (pitchLength >= 78 && pitchLength <= 90)
            {
                if (speed == 5 || speed == 6 || speed == 7)
                {
                    horizontalSpeed = 8;
                }
                else if (speed == 3 || speed == 4)
                {
                    horizontalSpeed = 6;
                }
                else if (speed == 1 || speed == 2)
                {
                    horizontalSpeed = 4;
                }
            }
            else if (pitchLength >= 91 && pitchLength <= 117)
            {
                // The speed groups differ between length bands: here 6–7, 4–5 and 1–3, against
                // 5–7, 3–4 and 1–2 above.
                if (speed == 6 || speed == 7)
                {
                    horizontalSpeed = 12;
                }
                else if (speed == 4 || speed == 5)
                {
                    horizontalSpeed = 10;
                }
                else if (speed == 1 || speed == 2 || speed == 3)
                {
                    horizontalSpeed = 8;
                }
            }
        }
        else if (pitchLine >= 106 && pitchLine <= 115)
        {
            // The wider line band gives more drift for the same length. Example: pitchLength 100
            // at speed 6 gives 15 here, against 12 in the band above.
            if (pitchLength >= 58 && pitchLength <= 77)
            {
                if (speed == 6 || speed == 7)
                {
                    horizontalSpeed = 2;
                }
                else if (speed == 4 || speed == 5)
                {
                    horizontalSpeed = 2;
                }
                else if (speed == 1 || speed == 2 || speed == 3)
                {
                    horizontalSpeed = 2;
                }
            }
            else if (pitchLength >= 78 && pitchLength <= 90)
            {
                if (speed == 6 || speed == 7)
                {
                    horizontalSpeed = 9;
                }
                else if (speed == 4 || speed == 5)
                {
                    horizontalSpeed = 8;
                }
                else if (speed == 1 || speed == 2 || speed == 3)
                {
                    horizontalSpeed = 7;
                }
            }
            else if (pitchLength >= 91 && pitchLength <= 117)
            {
                if (speed == 6 || speed == 7)
                {
                    horizontalSpeed = 15;
                }
                else if (speed == 3 || speed == 4 || speed == 5)
                {
                    horizontalSpeed = 11;
                }
                else if (speed == 1 || speed == 2)
                {
                    horizontalSpeed = 9;
                }
            }
        }
        // Below speed 5 the boost multiplier grows with speed, and from speed 5 it starts again at
        // 1. A boost of 2 adds 8 at speed 3 but only 4 at speed 6. The byte sum wraps past 127.
        if (speed < 5)
        {
            horizontalSpeed += spinBoost * (speed + 1);
        }
        else
        {
            horizontalSpeed += spinBoost * (speed - 4);
        }
        spinBoost = 0;
        // These copies are kept for the no-shot path, because edges in updateBall overwrite the
        // live speeds.
        initialHorizontalSpeed = horizontalSpeed;
        initialVerticalSpeed = verticalSpeed;
    }

    /**
     * Advances the ball by one frame. It first tests the chosen shot's contact boxes against ball
     * position and batsman frame. A ball that is hit then flies until it leaves the field bounds.
     * An unhit ball travels up the pitch and, once above row 30, closes the delivery with its
     * tallies. Callers run it once per frame while a delivery is active.
     */
    public final void updateBall()
    {
        // Player input is turned back on every frame unless the umpire animation is running.
        if (!canvas.game.umpire.active)
        {
            canvas.inputEnabled = true;
        }
        // Contact is tested only after the batsman has picked a shot. Each case pairs a ball box
        // with a range of batsman frames. A match sets hit, new speeds and, if the animator is
        // idle (shotType -1), a pending animation code.
        if (match.batsman.shotChosen)
        {
            switch (shotType)
            {
                case 0:
                    // Three rows sit inside this column. The first, narrower test wins where they
                    // overlap, for example ballX 70, ballY 55 at frame 4.
                    if (ballX >= 56 && ballX <= 77)
                    {
                        if (ballY >= 51 && ballY <= 60 && ballX > 66 && ballX < 76 && match.batsman.frame >= 4 && match.batsman.frame <= 5)
                        {
                            hit = true;
                            edged = false;
                            extraRun = false;
                            verticalSpeed = -10;
                            // nextLong() % 4 lies in -3..3, so the absolute value is 3 for about
                            // one ball in four. Such a ball pops up slowly and is marked caught.
                            if (Math.abs(random.nextLong() % 4L) == 3L)
                            {
                                horizontalSpeed = -1;
                                caught = true;
                            }
                            else
                            {
                                horizontalSpeed = -5;
                                caught = false;
                                if (match.animator.shotType == -1)
                                {
                                    pendingShotType = 1;
                                }
                            }
                        }
                        else if (ballY >= 53 && ballY <= 59 && ballX < 72 && match.batsman.frame >= 4 && match.batsman.frame <= 5)
                        {
                            horizontalSpeed = -13;
                            verticalSpeed = -7;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            lofted = true;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 1;
                            }
                        }
                        else if (ballY > 59 && ballY < 67 && match.batsman.frame >= 4 && match.batsman.frame <= 5)
                        {
                            horizontalSpeed = -12;
                            verticalSpeed = 20;
                            lofted = true;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 2;
                            }
                        }
                    }
                    else if (ballX >= 78 && ballX < 90)
                    {
                        if (ballY >= 54 && ballY < 64 && match.batsman.frame >= 4 && match.batsman.frame <= 5)
                        {
                            horizontalSpeed = -5;
                            verticalSpeed = 7;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 2;
                            }
                        }
                    }
                    else if (ballX >= 91 && ballX < 99 && ballY > 59 && ballY < 80 && match.batsman.frame > 2 && match.batsman.frame <= 6)
                    {
                        // Edge: deflect the ball back along the swing direction
                        if (!hit)
                        {
                            // Example: horizontalSpeed 6, verticalSpeed 6, swing -1 gives
                            // horizontal -6 + -1 = -7 and vertical -6 + -1 = -7. With swing 1 the
                            // results are 7 and -5.
                            horizontalSpeed = (byte) ((swing < 0 ? -horizontalSpeed : horizontalSpeed) + swing);
                            verticalSpeed = (byte) (-verticalSpeed + swing);
                            edged = true;
                            match.bowlerRunUp.done = true;
                        }
                        hit = true;
                    }
                    break;

                case 1:
                    if (ballY >= 54 && ballY <= 70 && ballX >= 75 && ballX <= 88)
                    {
                        if (match.batsman.frame > 2 && match.batsman.frame <= 4)
                        {
                            verticalSpeed = 30;
                            horizontalSpeed = 50;
                            lofted = true;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 4;
                            }
                        }
                    }
                    else if (ballY >= 50 && ballY <= 63 && ballX >= 85 && ballX <= 103)
                    {
                        if (match.batsman.frame >= 4 && match.batsman.frame <= 5)
                        {
                            verticalSpeed = 50;
                            horizontalSpeed = 65;
                            lofted = true;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 4;
                            }
                        }
                    }
                    else if (ballY >= 55 && ballY < 83 && ballX >= 88 && ballX < 102 && match.batsman.frame > 1 && match.batsman.frame <= 6)
                    {
                        if (!hit)
                        {
                            horizontalSpeed = (byte) ((swing < 0 ? -horizontalSpeed : horizontalSpeed) + swing);
                            verticalSpeed = (byte) (-verticalSpeed + swing);
                            edged = true;
                            match.bowlerRunUp.done = true;
                        }
                        hit = true;
                    }
                    break;

                case 2:
                    if (ballX >= 77 && ballX <= 87)
                    {
                        if (ballY > 63 && ballY <= 70 && match.batsman.frame >= 1 && match.batsman.frame <= 4)
                        {
                            verticalSpeed = 20;
                            horizontalSpeed = -20;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 2;
                            }
                        }
                        else if (ballY >= 71 && ballY < 80 && match.batsman.frame >= 2 && match.batsman.frame < 5)
                        {
                            verticalSpeed = 15;
                            horizontalSpeed = -20;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 2;
                            }
                        }
                    }
                    else if (ballX >= 62 && ballX <= 76)
                    {
                        if (ballY > 47 && ballY < 62 && match.batsman.frame >= 2 && match.batsman.frame <= 5)
                        {
                            verticalSpeed = -5;
                            horizontalSpeed = -12;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 1;
                            }
                        }
                    }
                    else if (ballX >= 87 && ballX <= 95 && ballY >= 70 && ballY <= 88 && match.batsman.frame >= 2 && match.batsman.frame < 7)
                    {
                        if (!hit)
                        {
                            horizontalSpeed = (byte) ((swing < 0 ? -horizontalSpeed : horizontalSpeed) + swing);
                            verticalSpeed = (byte) (-verticalSpeed + swing);
                            edged = true;
                            match.bowlerRunUp.done = true;
                        }
                        hit = true;
                    }
                    break;

                case 3:
                    if (ballY >= 75 & ballY <= 85 && ballX >= 84 && ballX <= 100 && match.batsman.frame > 3 && match.batsman.frame < 6)
                    {
                        verticalSpeed = -10;
                        horizontalSpeed = -40;
                        hit = true;
                        edged = false;
                        extraRun = false;
                        if (match.animator.shotType == -1)
                        {
                            pendingShotType = 1;
                        }
                    }
                    else if (ballY >= 68 & ballY <= 75 && ballX >= 101 && ballX <= 110 && match.batsman.frame > 3 && match.batsman.frame < 6)
                    {
                        verticalSpeed = 15;
                        horizontalSpeed = -25;
                        hit = true;
                        edged = false;
                        extraRun = false;
                        if (match.animator.shotType == -1)
                        {
                            pendingShotType = 2;
                        }
                    }
                    else if (ballX >= 84 && ballX <= 98 && ballY > 68 && ballY < 86)
                    {
                        if (!hit)
                        {
                            // Unlike the other edge boxes, this one does not mirror the horizontal
                            // speed. With 6 and swing -1 it becomes 6 - (-1) = 7.
                            horizontalSpeed = (byte) (swing < 0 ? (horizontalSpeed - swing) : (horizontalSpeed + swing));
                            verticalSpeed = (byte) (-verticalSpeed + swing);
                            edged = true;
                            match.bowlerRunUp.done = true;
                        }
                        hit = true;
                    }
                    break;

                case 4:
                    if (ballY >= 67 && ballY < 76)
                    {
                        if (ballX >= 80 && ballX < 95 && match.batsman.frame >= 2 && match.batsman.frame < 4)
                        {
                            verticalSpeed = 20;
                            horizontalSpeed = -40;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            lofted = true;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 8;
                            }
                        }
                    }
                    else if (ballY >= 77 && ballY < 94 && ballX >= 80 && ballX < 94 && match.batsman.frame >= 2 && match.batsman.frame < 4)
                    {
                        verticalSpeed = 20;
                        horizontalSpeed = -25;
                        hit = true;
                        edged = false;
                        extraRun = false;
                        lofted = true;
                        if (match.animator.shotType == -1)
                        {
                            pendingShotType = 2;
                        }
                    }
                    // This is a separate test, not an else branch, so it is checked even after a
                    // contact earlier in the same frame. The !hit guard then leaves only hit set.
                    if (ballX >= 93 && ballX <= 103 && ballY > 67 && ballY < 90 && match.batsman.frame >= 2 && match.batsman.frame < 6)
                    {
                        if (!hit)
                        {
                            horizontalSpeed = (byte) ((swing < 0 ? -horizontalSpeed : horizontalSpeed) + swing);
                            verticalSpeed = (byte) (-verticalSpeed + swing);
                            edged = true;
                            match.bowlerRunUp.done = true;
                        }
                        hit = true;
                    }
                    break;

                case 8:
                    if (ballX >= 78 && ballX <= 92 && match.batsman.frame >= 1 && match.batsman.frame < 4)
                    {
                        if (ballY > 62 && ballY < 74)
                        {
                            verticalSpeed = 5;
                            horizontalSpeed = 25;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 3;
                            }
                        }
                        else if (ballY > 73 && ballY < 87)
                        {
                            verticalSpeed = 8;
                            horizontalSpeed = 30;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 3;
                            }
                        }
                    }
                    // Its frame range 4..6 does not overlap the 1..3 of the block above. Of its
                    // two boxes, the second wins when both match, because it runs later in the
                    // same frame.
                    if (match.batsman.frame > 3 && match.batsman.frame < 7)
                    {
                        if (ballX >= 81 && ballX <= 94 && ballY > 58 && ballY < 69)
                        {
                            verticalSpeed = 15;
                            horizontalSpeed = 25;
                            lofted = true;
                            hit = true;
                            edged = false;
                            extraRun = false;
                            if (match.animator.shotType == -1)
                            {
                                pendingShotType = 3;
                            }
                        }
                        if (ballX >= 70 && ballX <= 90 && ballY > 68 && ballY < 79)
                        {
                            // Which way the ball goes off this box depends on the bowler's swing:
                            // leg-side swing sends it left, otherwise it goes slightly right.
                            if (swing < 0)
                            {
                                verticalSpeed = 10;
                                horizontalSpeed = -15;
                                if (match.animator.shotType == -1)
                                {
                                    pendingShotType = 8;
                                }
                            }
                            else
                            {
                                verticalSpeed = 15;
                                horizontalSpeed = 5;
                                if (match.animator.shotType == -1)
                                {
                                    pendingShotType = 3;
                                }
                            }
                            hit = true;
                            edged = false;
                            extraRun = false;
                        }
                    }
                    if (ballX >= 82 && ballX <= 96 && ballY > 52 && ballY < 79)
                    {
                        if (!hit)
                        {
                            horizontalSpeed = (byte) ((swing < 0 ? -horizontalSpeed : horizontalSpeed) + swing);
                            verticalSpeed = (byte) (-verticalSpeed + swing);
                            edged = true;
                            match.bowlerRunUp.done = true;
                        }
                        hit = true;
                    }
                    break;

                default:
                    break;
            }
            // An edge always earns an extra run. The animation code is 6 only for leg-side swing
            // while the batsman is not in state 3, and 5 otherwise.
            if (edged)
            {
                extraRun = true;
                if (swing < 0)
                {
                    if (match.batsman.state != 3)
                    {
                        if (match.animator.shotType == -1)
                        {
                            pendingShotType = 6;
                        }
                    }
                    else if (match.animator.shotType == -1)
                    {
                        pendingShotType = 5;
                    }
                }
                else if (match.animator.shotType == -1)
                {
                    pendingShotType = 5;
                }
            }
            // An edge is cancelled when the aim point lies outside x 79..96. This runs after
            // extraRun is set, so the extra stays. The animator flag is also cleared.
            if (edged && (aimX <= 78 || aimX >= 97))
            {
                edged = false;
                CricketAnimator.animating = false;
            }
        }
        // From here the ball is in flight off the bat. It moves by its hit speeds until it crosses
        // the field bounds of 0..176 horizontally or 0..208 vertically.
        if (hit)
        {
            // match.soundPlayed limits the hit sound to once per delivery. The reset paths clear
            // it again.
            if (!match.soundPlayed)
            {
                canvas.soundManager.playSound("hit");
                match.soundPlayed = true;
            }
            if (wide)
            {
                wide = false;
            }
            // A caught ball clears hit between y 31 and 44. On the next frame the in-flight test
            // fails because caught is set, and the delivery ends through the caught branch, which
            // tallies the wicket if umpire.frame is -1.
            if (caught && ballY < 45 && ballY > 30)
            {
                hit = false;
            }
            // A lofted shot gets extra rise on its first frames. Example: horizontal -13, vertical
            // -7 at liftStep 0 moves the ball by -13 - 12 = -25 and -7 - 15 = -22. At liftStep 2
            // the extra is 4 and 5.
            if (lofted && liftStep < 3 && horizontalSpeed < 0)
            {
                ballX += horizontalSpeed - 4 * (3 - liftStep);
                ballY += verticalSpeed - 5 * (3 - liftStep);
                liftStep++;
            }
            else if (lofted && liftStep < 2 && horizontalSpeed >= 0)
            {
                ballX += horizontalSpeed + 10 * (3 - liftStep);
                ballY += verticalSpeed - 12 * (3 - liftStep);
                liftStep++;
            }
            else
            {
                // Outside the lift frames, bowled speed is added away from zero on both axes.
                // Example: horizontal -5, vertical 7, speed 4 moves by -9 and 11.
                ballX += horizontalSpeed < 0 ? horizontalSpeed - speed : horizontalSpeed + speed;
                ballY += verticalSpeed + speed;
            }
            // Any ball past the bounds switches the batsman to state 6, including edged balls,
            // which skip the tally below.
            if (ballX <= 0 || ballX >= 176 || ballY >= 208 || ballY <= 0)
            {
                match.batsman.setState((byte) 6);
            }
            // Ball has left the field
            if ((ballX <= 0 || ballX >= 176 || ballY >= 208 || ballY <= 0) && !edged)
            {
                match.shotAnimationPlaying = true;
                match.runnerFrame = 1;
                ballsInOver++;
                ballsFaced[match.batsman.strikerIndex]++;
                match.keeper.offsetX = 0;
                // Wicket codes from the hit windows are recorded only here, when the ball leaves
                // the field. pendingShotType is then cleared for the next delivery.
                if (pendingShotType != -1)
                {
                    match.animator.setShotType(pendingShotType);
                }
                // edged is already false inside this branch, so only a catch, a bowled ball or a
                // run-out counts here, and any of them keeps the bowler's streak.
                if (!edged && !caught && !batterOut && !runOut)
                {
                    wicketStreak[match.pitchView.bowlerIndex] = 0;
                }
                else
                {
                    System.out.println("<<<<<<<<<<<      OUT     >>>>>>>>>>");
                }
                pendingShotType = -1;
                // The sixth ball closes the over, credits the bowler and opens the bowler choice
                // menu.
                if (ballsInOver % 6 == 0)
                {
                    overCount++;
                    ballsInOver = 0;
                    overEnded = true;
                    match.pitchView.bowlerOvers[match.pitchView.bowlerIndex]++;
                    match.pitchView.choosingBowler = true;
                    match.pitchView.optionsDrawn = false;
                }
                ballY = 140;
                ballX = 55;
                match.soundPlayed = false;
                match.ballInFlight = false;
                match.soundPlayed = false;
                match.bowlerRunUp.done = false;
                deliveryActive = false;
                batterOut = false;
                return;
            }
        }
        else if (!match.batsman.shotChosen || !hit)
        {
            if (ballY >= 30 && !caught && !hit)
            {
                // A ball passing the batting rows 68..78 outside x 57..103 is flagged wide. The
                // wide is acted on only when the delivery closes.
                if (ballY >= 68 && ballY <= 78 && (ballX < 57 || ballX > 103))
                {
                    wide = true;
                }
                // Any unhit frame inside this box sets batterOut. The wicket is tallied when the
                // delivery ends.
                if (ballY > 49 && ballY < 75 && ballX > 79 && ballX < 96 && !hit)
                {
                    stumpsHit = true;
                    batterOut = true;
                    if (!canvas.game.soundPlayed)
                    {
                        canvas.soundManager.playSound("hit");
                        canvas.game.soundPlayed = true;
                    }
                }
                // For this line band, the computer batsman acts only when the away side bats and
                // the batsman is in state 6. One of three tests either forces shot 3 directly or
                // calls playShot when the ball enters a row window tied to aimY.
                if (pitchLine >= 96 && pitchLine <= 110)
                {
                    // Forces shot 3 when the aim x is 89..99 with swing 0 or more, or above 99 at
                    // speed 6 or 7, while the ball is on rows 121..135.
                    if ((aimX > 88 && aimX <= 99 && swing >= 0 || aimX > 99 && speed > 5) && ballY <= 135 && ballY > 120 && !match.homeBatting)
                    {
                        if (match.batsman.state == 6)
                        {
                            System.out.println(" ########   by " + " 1 " + "  ball " + ballsInOver + "  runs " + match.totalRuns);
                            match.batsman.setState((byte) 3);
                            match.batsman.frame = -1;
                            shotType = 3;
                            match.batsman.shotChosen = true;
                        }
                    }
                    else
                    {
                        // Example: aimX 100, speed 5, aimY 80 fires while 80 + 9 + 5 = 94 < ballY
                        // <= 106.
                        if (aimX > 99 && (aimX <= 94 || aimX > 99 || swing >= 0) && ballY <= aimY + 3 * (speed - 2) + 17 && ballY > aimY + 3 * (speed - 2) + 5 && !match.homeBatting)
                        {
                            if (match.batsman.state == 6)
                            {
                                System.out.println(" *******  by " + " 1" + " ball " + ballsInOver + "  runs " + match.totalRuns);
                                match.batsman.setState((byte) 3);
                                match.batsman.frame = -1;
                                shotType = 3;
                                match.batsman.shotChosen = true;
                                System.out.println("by " + " 1");
                            }
                        }
                        else if (match.batsman.state == 6)
                        {
                            if (!match.homeBatting)
                            {
                                if (speed == 7 && pitchLength <= 78)
                                {
                                    if (ballY <= aimY + 2 * (speed - 3) + 12 && ballY > aimY + 2 * (speed - 3) && !match.homeBatting)
                                    {
                                        match.batsman.playShot();
                                    }
                                }
                                else
                                {
                                    // The ternary binds looser than ||, so both windows after the
                                    // colon apply only to speeds 1 and 2. Example: speed 4, aimY
                                    // 80 swings on rows 78..88. Speed 2, aimY 80 swings on rows
                                    // 67..74 if aimX < 86, or on rows 54..65.
                                    if (speed > 2 ? ballY <= aimY + 2 * (speed - 3) + 6 && ballY > aimY + 2 * (speed - 3) - 5 && !match.homeBatting : ballY <= aimY + 2 * (speed - 4) - 2 && ballY >= aimY + 2 * (speed - 4) - 9 && aimX < 86 && !match.homeBatting || ballY <= aimY - 15 && ballY >= aimY - 26 && !match.homeBatting)
                                    {
                                        match.batsman.playShot();
                                    }
                                }
                            }
                        }
                    }
                    // Below the bounce row the ball drifts by horizontalSpeed; above it, by swing.
                    // The first frame above records bounceY, which matches aimY because
                    // computeAimPoint steps in the same way.
                    if (ballY >= 105)
                    {
                        ballX += horizontalSpeed;
                    }
                    else
                    {
                        if (!bounceRecorded)
                        {
                            bounceY = ballY;
                            bounceRecorded = true;
                        }
                        ballX += swing;
                    }
                }
                else if (pitchLine >= 111 && pitchLine <= 125)
                {
                    // Same scheme as the nearer band with its own row windows. Example: speed 4,
                    // aimY 80 calls playShot on rows 65..76, since 3 * (4 - 7) = -9.
                    if ((aimX > 86 && aimX <= 95 && swing >= 0 || aimX > 99 && speed > 5) && ballY <= 120 && ballY > 116 && !match.homeBatting)
                    {
                        if (match.batsman.state == 6)
                        {
                            System.out.println(" ##########   by  2  " + " ball " + ballsInOver + "  runs " + match.totalRuns);
                            match.batsman.setState((byte) 3);
                            match.batsman.frame = -1;
                            shotType = 3;
                            match.batsman.shotChosen = true;
                        }
                    }
                    else
                    {
                        if (aimX > 95 && (aimX <= 95 || aimX > 99 || swing >= 0) && ballY <= aimY + 3 * (speed - 2) + 12 && ballY > aimY + 3 * (speed - 2) && !match.homeBatting)
                        {
                            if (match.batsman.state == 6)
                            {
                                System.out.println(" ********   by " + " 2" + "   ball " + ballsInOver + "  runs " + match.totalRuns);
                                match.batsman.setState((byte) 3);
                                match.batsman.frame = -1;
                                shotType = 3;
                                match.batsman.shotChosen = true;
                            }
                        }
                        else if (match.batsman.state == 6)
                        {
                            if (!match.homeBatting)
                            {
                                if (speed == 7)
                                {
                                    if (ballY <= aimY + 15 && ballY >= aimY + 4 && !match.homeBatting)
                                    {
                                        match.batsman.playShot();
                                    }
                                }
                                else
                                {
                                    if (ballY <= aimY + 3 * (speed - 7) + 5 && ballY >= aimY - 6 + 3 * (speed - 7) && !match.homeBatting)
                                    {
                                        match.batsman.playShot();
                                    }
                                }
                            }
                        }
                    }
                    if (ballY >= 115)
                    {
                        ballX += horizontalSpeed;
                    }
                    else
                    {
                        if (!bounceRecorded)
                        {
                            bounceY = ballY;
                            bounceRecorded = true;
                        }
                        ballX += swing;
                    }
                }
                ballY -= verticalSpeed + 1;
                return;
            }
            // The ball is above row 30, or was caught, so the delivery is closed. The ball goes
            // back to rest and the runner animation restarts.
            ballX = 55;
            ballY = 140;
            match.runnerFrame = 1;
            // A wide adds to bowlerRuns for the bowler instead of the striker's balls faced, and
            // below it does not count toward the over.
            if (wide)
            {
                match.umpire.setState((byte) 2);
                match.pitchView.bowlerRuns[match.pitchView.bowlerIndex]++;
            }
            else
            {
                ballsFaced[match.batsman.strikerIndex]++;
            }
            // The wicket is tallied only while umpire.frame is -1. The third wicket in a row for
            // the bowler records a hattrick.
            if (!batterOut && !caught)
            {
                wicketStreak[match.pitchView.bowlerIndex] = 0;
            }
            else if (match.umpire.frame == -1)
            {
                match.umpire.setState(UmpireSprite.outSignal);
                match.pitchView.bowlerWickets[match.pitchView.bowlerIndex]++;
                match.recordTracker.updateHighestWickets();
                wicketStreak[match.pitchView.bowlerIndex]++;
                if (wicketStreak[match.pitchView.bowlerIndex] == 3)
                {
                    match.recordTracker.addHatTrick();
                }
            }
            // Skipped while choosingBowler is set.
            if (!wide && !match.pitchView.choosingBowler)
            {
                ballsInOver++;
                if (ballsInOver % 6 == 0)
                {
                    overCount++;
                    ballsInOver = 0;
                    overEnded = true;
                    match.pitchView.bowlerOvers[match.pitchView.bowlerIndex]++;
                    // resolveBall is left out when the sixth ball bowled or caught the batsman.
                    if (!batterOut && !caught)
                    {
                        match.batsman.resolveBall();
                    }
                    match.pitchView.choosingBowler = true;
                    match.pitchView.optionsDrawn = false;
                    wide = false;
                }
            }
            // Clears the in-flight flags so the next delivery can start. When the computer is
            // batting, the pitch view's animation is switched on.
            match.bowlerRunUp.done = false;
            if (!match.homeBatting)
            {
                match.pitchView.animating = true;
            }
            match.ballInFlight = false;
            deliveryActive = false;
            match.soundPlayed = false;
            readyForNextBall = true;
        }
    }

    /**
     * Replays an unhit delivery from rest using the initial speeds, one frame per call. The first
     * call, guarded by followStarted, resets the ball and flags. The ball climbs until above row
     * 30, checking the stumps box on the way. Then it tallies the ball and any wicket, closes the
     * over if due, and clears state for the next delivery.
     */
    public final void finishDelivery()
    {
        if (!followStarted)
        {
            ballX = 55;
            ballY = 140;
            followStarted = true;
            batterOut = false;
            stumpsHit = false;
            match.umpire.active = false;
            CricketAnimator.animating = false;
        }
        // Bowled needs both the aim x in 80..96 and the ball inside the stumps box. The umpire's
        // out signal is raised on every frame the test holds.
        if (aimX >= 80 && aimX <= 96 && ballY >= 55 && ballY < 73 && ballX > 79 && ballX < 93)
        {
            batterOut = true;
            if (!canvas.game.soundPlayed)
            {
                canvas.soundManager.playSound("hit");
                canvas.game.soundPlayed = true;
            }
            match.umpire.setState(UmpireSprite.outSignal);
        }
        if (ballY >= 30)
        {
            if (pitchLine >= 96 && pitchLine <= 110)
            {
                if (ballY >= 105)
                {
                    ballX += initialHorizontalSpeed;
                }
                else
                {
                    ballX += swing;
                }
            }
            if (pitchLine >= 111 && pitchLine <= 125)
            {
                if (ballY >= 115)
                {
                    ballX += initialHorizontalSpeed;
                }
                else
                {
                    ballX += swing;
                }
            }
            // The initial copies are used because an edge in updateBall may have changed the live
            // speeds. shadowOffset is held at 15 on every frame of this path.
            ballY -= initialVerticalSpeed + 1;
            shadowOffset = 15;
            return;
        }
        ballsFaced[match.batsman.strikerIndex]++;
        match.runnerFrame = 1;
        // A bowled ball is credited to the bowler here and the batter's record is marked unsaved.
        // The third wicket in a row records a hat-trick.
        if (batterOut)
        {
            match.pitchView.bowlerWickets[match.pitchView.bowlerIndex]++;
            match.recordTracker.updateHighestWickets();
            wicketStreak[match.pitchView.bowlerIndex]++;
            if (wicketStreak[match.pitchView.bowlerIndex] == 3)
            {
                match.recordTracker.addHatTrick();
            }
            match.batsman.batsmanRecordSaved = false;
        }
        else
        {
            wicketStreak[match.pitchView.bowlerIndex] = 0;
        }
        ballsInOver++;
        if (ballsInOver % 6 == 0)
        {
            overCount++;
            ballsInOver = 0;
            overEnded = true;
            match.pitchView.bowlerOvers[match.pitchView.bowlerIndex]++;
            // At the over's end, the ball is resolved only if the umpire animation is not running.
            if (!match.umpire.active)
            {
                match.batsman.resolveBall();
            }
            match.pitchView.choosingBowler = true;
            match.pitchView.optionsDrawn = false;
        }
        if (ballsInOver == 0 && overCount != 0 && !match.umpire.active)
        {
            match.batsman.resolveBall();
        }
        edged = false;
        extraRun = false;
        followStarted = false;
        stumpsHit = false;
        hit = false;
        match.soundPlayed = false;
        if (!match.homeBatting)
        {
            match.pitchView.animating = true;
        }
        match.bowlerRunUp.done = false;
        match.ballInFlight = false;
        deliveryActive = false;
        readyForNextBall = true;
    }

    /**
     * Draws the shadow (above row 30 only) and then the ball. A ball that has not been hit uses
     * ball2 on rows 25..54 and below 131, and ball1 in between. After a hit, ball1 is drawn with a
     * shadow offset by direction and height.
     */
    public final void drawBall(Graphics g)
    {
        if (ballY <= 30);
        else
        {
            drawShadow(g);
        }
        if ((ballY < 55 && ballY > 24 && !hit) || (ballY > 130 && !hit))
        {
            if (ballX != 55 && ballY != 140)
            {
                g.drawImage(ball2, ballX, ballY, 0);
            }
        }
        else if (ballX != 55 && ballY != 140 && ballY > 24 && !hit)
        {
            g.drawImage(ball1, ballX, ballY, 0);
        }
        if (hit && ballX != 55 && ballY != 140 && ballY >= 30)
        {
            // No shadow is drawn for a hit ball still around the batsman, in the box x 61..119, y
            // 41..84.
            if (ballX > 60 && ballX < 120 && ballY < 85 && ballY > 40);
            else
            {
                if (horizontalSpeed <= 0 && ballY > 60)
                {
                    g.drawImage(shadow, ballX - horizontalSpeed + 2, ballY + verticalSpeed + 5, 0);
                }
                else if (horizontalSpeed <= 0 && ballY <= 60)
                {
                    g.drawImage(shadow, ballX + 3, ballY - verticalSpeed + 10, 0);
                }
                else if (horizontalSpeed < 0 && ballY > 60)
                {
                    g.drawImage(shadow, ballX, ballY - verticalSpeed + 5, 0);
                }
                else if (horizontalSpeed > 0 && ballY <= 60)
                {
                    g.drawImage(shadow, ballX - 3, ballY + 10, 0);
                }
                else if (horizontalSpeed > 0 && ballY > 60)
                {
                    g.drawImage(shadow, ballX - 5, ballY + verticalSpeed, 0);
                }
            }
            if (ballX != 55 && ballY != 140)
            {
                g.drawImage(ball1, ballX, ballY, 0);
            }
        }
    }

    /**
     * Pre-runs the bowled path from the rest spot with the same per-frame steps as updateBall. It
     * stops when the ball first passes its bounce row or climbs above row 30. Example: horizontal
     * 6, vertical 7 on the near line gives y 140, 132, 124, 116, 108, 100, ending at aimX 85, aimY
     * 100.
     */
    public final void computeAimPoint()
    {
        aimX = 55;
        aimY = 140;
        while (true)
        {
            // For a pitchLine outside both bands, only aimY moves, and the loop ends at row 30 or
            // above with aimX still 55.
            if (aimY <= 30)
            {
                break;
            }
            if (pitchLine >= 96 && pitchLine <= 110)
            {
                if (aimY >= 105)
                {
                    aimX += horizontalSpeed;
                }
                else
                {
                    break;
                }
            }
            else if (pitchLine >= 111 && pitchLine <= 125)
            {
                if (aimY >= 115)
                {
                    aimX += horizontalSpeed;
                }
                else
                {
                    break;
                }
            }
            aimY -= verticalSpeed + 1;
        }
    }

    /**
     * Resets every per-ball flag and counter, marks pending milestones as shown, chooses the
     * delivery, and then derives the speeds and aim point. It must run before the first updateBall
     * or finishDelivery of each ball.
     */
    public final void startDelivery()
    {
        match.runMeter.direction = 0;
        ballX = 55;
        ballY = 140;
        shotType = -1;
        match.soundPlayed = false;
        match.bowlerRunUp.done = false;
        match.ballInFlight = false;
        match.batsman.ballResolved = false;
        lofted = false;
        liftStep = 0;
        overEnded = false;
        edged = false;
        extraRun = false;
        batterOut = false;
        stumpsHit = false;
        wide = false;
        deliveryActive = true;
        bounceRecorded = false;
        runOut = false;
        match.appealCount = 0;
        match.umpire.active = false;
        tickerFrames = 0;
        runsThisBall = 0;
        match.batsman.batsmanRecordSaved = false;
        strikerSwapped = false;
        match.batsman.decided = false;
        // A batter past 50 or 100 has their flag set here, ending the milestone banner
        // drawScoreboard shows until the next ball. Clearing milestoneSoundPlayed lets the next
        // banner sound again.
        if (batterRuns[match.batsman.endIndex] >= 50 && !fiftyShown[match.batsman.endIndex])
        {
            fiftyShown[match.batsman.endIndex] = true;
            milestoneSoundPlayed = false;
        }
        if (batterRuns[match.batsman.otherIndex] >= 50 && !fiftyShown[match.batsman.otherIndex])
        {
            fiftyShown[match.batsman.otherIndex] = true;
            milestoneSoundPlayed = false;
        }
        if (batterRuns[match.batsman.endIndex] >= 100 && !hundredShown[match.batsman.endIndex])
        {
            hundredShown[match.batsman.endIndex] = true;
            milestoneSoundPlayed = false;
        }
        if (batterRuns[match.batsman.otherIndex] >= 100 && !hundredShown[match.batsman.otherIndex])
        {
            hundredShown[match.batsman.otherIndex] = true;
            milestoneSoundPlayed = false;
        }
        // Random delivery when the computer bowls
        if (match.homeBatting)
        {
            // abs(nextInt() % n) yields 0..n-1. The result is speed 1..3, swing 0, 1 or -1 (2 is
            // mapped to -1), pitchLength 60..104 and pitchLine 96..115.
            speed = (byte) (Math.abs(random.nextInt() % 3) + 1);
            swing = (byte) Math.abs(random.nextInt() % 3);
            pitchLength = Math.abs(random.nextInt() % 45);
            pitchLine = Math.abs(random.nextInt() % 20);
            pitchLength += 60;
            pitchLine += 96;
            if (swing == 2)
            {
                swing = -1;
            }
            if (wicketStreak[match.pitchView.bowlerIndex] == 2)
            {
                // On a hat-trick ball, the length becomes half of match.screenWidth instead of the
                // random one.
                pitchLength = match.screenWidth / 2;
            }
        }
        // The offset is added to whatever speed holds on entry. Level 1 leaves it unchanged, level
        // 2 adds 2 (so random 1..3 becomes 3..5), and level 3 adds 4. A bowler whose code gives no
        // level keeps the last one, 1 before any is set.
        speed += 2 * (skillLevel - 1);
        shadowOffset = 10;
        // The order matters: computeAimPoint reads the speeds that computeTrajectory has just set.
        computeTrajectory();
        computeAimPoint();
    }

    /**
     * Draws the bottom bar unless an over has just ended. In the second innings it adds an
     * overs/target box and flags new high and low records. It then shows the first banner that
     * applies, in this priority: lowest-score warning, extras, last wicket, striker near a
     * milestone or boundary, fifty, hundred, hat-trick chance, hat-trick, else the team score.
     */
    public final void drawScoreboard(Graphics g)
    {
        if (overEnded);
        else
        {
            if (GameCanvas.firstInnings)
            {
            }
            else
            {
                g.setColor(150, 10, 10);
                g.fillRoundRect(canvas.screenWidth - 80, canvas.screenHeight - 30, 120, 25, 20, 40);
                // The box swaps text with the ball count: an even ballsInOver shows the over
                // limit, an odd one shows the target.
                if ((ballsInOver % 2) == 0)
                {
                    canvas.textRenderer.drawText(g, "OVERS " + match.totalOvers, -8, canvas.screenHeight - 26, 2, 0, 0);
                }
                else
                {
                    canvas.textRenderer.drawText(g, "TARGET " + canvas.target, -3, canvas.screenHeight - 26, 2, 0, 0);
                }
            }
            g.setColor(10, 60, 250);
            // The record score is read from element 1 and parsed with Integer.parseInt, which
            // throws NumberFormatException on a non-numeric element. A stored high of 0 is never
            // beaten, and highestUpdated makes this fire once.
            if (!match.recordTracker.highestUpdated && Integer.parseInt(match.recordTracker.highestScore.elementAt(1).toString()) != 0 && match.totalRuns > Integer.parseInt(match.recordTracker.highestScore.elementAt(1).toString()))
            {
                System.out.println("XXXXXXXXXXXXX   " + Integer.parseInt(match.recordTracker.highestScore.elementAt(1).toString()));
                match.recordTracker.recordChanged = true;
                match.recordTracker.bannerFrames = 0;
                match.recordTracker.recordType = 3;
                match.recordTracker.highestUpdated = true;
            }
            if (!match.recordTracker.lowestUpdated)
            {
                if (match.totalRuns < Integer.parseInt(match.recordTracker.lowestScore.elementAt(1).toString()))
                {
                    // Fires at eight wickets down, or at two balls when totalOvers equals
                    // overCount, with the bowler in state 6. lowestUpdated makes it fire once.
                    if (match.wicketsDown == 8 || (match.totalOvers - overCount == 0 && ballsInOver == 2))
                    {
                        if (match.batsman.state == 6)
                        {
                            match.recordTracker.recordChanged = true;
                            match.recordTracker.bannerFrames = 0;
                            match.recordTracker.recordType = 4;
                            match.recordTracker.lowestUpdated = true;
                        }
                    }
                }
            }
            // The old lowest score is shown at nine down, or at the fourth ball when overCount has
            // reached totalOvers, for at most 25 frames.
            if ((match.totalRuns < Integer.parseInt(match.recordTracker.lowestScore.elementAt(1).toString())) && (match.wicketsDown == 9 || (match.totalOvers - overCount == 0 && ballsInOver == 4)) && tickerFrames < 25 && !match.pitchView.shotDone)
            {

                tickerFrames++;
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                canvas.textRenderer.drawText(g, "LAST LOWEST " + match.recordTracker.lowestScore.elementAt(0) + " " + match.recordTracker.lowestScore.elementAt(1) + "/" + match.recordTracker.lowestScore.elementAt(2), 2, canvas.screenHeight - 11, 0, 0, 1);
            }
            else if ((extraRun && !followStarted) || (wide && tickerFrames < 25 && !match.pitchView.shotDone))
            {
                tickerFrames++;
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                canvas.textRenderer.drawText(g, "EXTRA " + (legByes + wides) + " L(" + legByes + ") W(" + wides + ")", 2, canvas.screenHeight - 11, 0, 0, 0);
            }
            else if (ballsInOver == lastWicket % 6 && lastWicket >= 0 && tickerFrames < 25 && !match.pitchView.shotDone)
            {

                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                tickerFrames++;
                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, "LAST WKT " + (String) match.homePlayers.elementAt(2 * lastWicket) + " " + batterRuns[lastWicket] + "(" + ballsFaced[lastWicket] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
                else
                {
                    canvas.textRenderer.drawText(g, "LAST WKT " + (String) match.awayPlayers.elementAt(2 * lastWicket) + " " + batterRuns[lastWicket] + "(" + ballsFaced[lastWicket] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
            }
            else if (((batterRuns[match.batsman.strikerIndex] >= 45 && batterRuns[match.batsman.strikerIndex] <= 49) || (batterRuns[match.batsman.strikerIndex] >= 90 && batterRuns[match.batsman.strikerIndex] <= 99) || runsThisBall == 4 || runsThisBall == 6) && ballY == 140 && tickerFrames < 25 && !match.pitchView.shotDone && readyForNextBall)
            {
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                tickerFrames++;
                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, (String) match.homePlayers.elementAt(2 * match.batsman.strikerIndex) + " " + batterRuns[match.batsman.strikerIndex] + "(" + ballsFaced[match.batsman.strikerIndex] + ") " + "4(" + fours[match.batsman.strikerIndex] + ") 6(" + sixes[match.batsman.strikerIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
                else
                {
                    canvas.textRenderer.drawText(g, (String) match.awayPlayers.elementAt(2 * match.batsman.strikerIndex) + " " + batterRuns[match.batsman.strikerIndex] + "(" + ballsFaced[match.batsman.strikerIndex] + ") " + "4(" + fours[match.batsman.strikerIndex] + ") 6(" + sixes[match.batsman.strikerIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
            }
            else if (batterRuns[match.batsman.endIndex] >= 50 && !fiftyShown[match.batsman.endIndex])
            {
                if (!milestoneSoundPlayed)
                {
                    canvas.midlet.soundManager.playSound("outS");
                    milestoneSoundPlayed = true;
                }
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, "FIFTY " + (String) match.homePlayers.elementAt(2 * match.batsman.endIndex) + " " + batterRuns[match.batsman.endIndex] + "(" + ballsFaced[match.batsman.endIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
                else
                {
                    canvas.textRenderer.drawText(g, "FIFTY " + (String) match.awayPlayers.elementAt(2 * match.batsman.endIndex) + " " + batterRuns[match.batsman.endIndex] + "(" + ballsFaced[match.batsman.endIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
            }
            else if (batterRuns[match.batsman.otherIndex] >= 50 && !fiftyShown[match.batsman.otherIndex])
            {
                if (!milestoneSoundPlayed)
                {
                    canvas.midlet.soundManager.playSound("outS");
                    milestoneSoundPlayed = true;
                }
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, "FIFTY " + (String) match.homePlayers.elementAt(2 * match.batsman.otherIndex) + " " + batterRuns[match.batsman.otherIndex] + "(" + ballsFaced[match.batsman.otherIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
                else
                {
                    canvas.textRenderer.drawText(g, "FIFTY " + (String) match.awayPlayers.elementAt(2 * match.batsman.otherIndex) + " " + batterRuns[match.batsman.otherIndex] + "(" + ballsFaced[match.batsman.otherIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
            }
            else if (batterRuns[match.batsman.endIndex] >= 100 && !hundredShown[match.batsman.endIndex])
            {
                if (!milestoneSoundPlayed)
                {
                    canvas.midlet.soundManager.playSound("outS");
                    milestoneSoundPlayed = true;
                }
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, "HUNDRED " + (String) match.homePlayers.elementAt(2 * match.batsman.endIndex) + " " + batterRuns[match.batsman.endIndex] + "(" + ballsFaced[match.batsman.endIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
                else
                {
                    canvas.textRenderer.drawText(g, "HUNDRED " + (String) match.awayPlayers.elementAt(2 * match.batsman.endIndex) + " " + batterRuns[match.batsman.endIndex] + "(" + ballsFaced[match.batsman.endIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
            }
            else if (batterRuns[match.batsman.otherIndex] >= 100 && !hundredShown[match.batsman.otherIndex])
            {
                if (!milestoneSoundPlayed)
                {
                    canvas.midlet.soundManager.playSound("outS");
                    milestoneSoundPlayed = true;
                }
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, "HUNDRED " + (String) match.homePlayers.elementAt(2 * match.batsman.otherIndex) + " " + batterRuns[match.batsman.otherIndex] + "(" + ballsFaced[match.batsman.otherIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
                else
                {
                    canvas.textRenderer.drawText(g, "HUNDRED " + (String) match.awayPlayers.elementAt(2 * match.batsman.otherIndex) + " " + batterRuns[match.batsman.otherIndex] + "(" + ballsFaced[match.batsman.otherIndex] + ")", 2, canvas.screenHeight - 11, 0, 0, 1);
                }
            }
            else if (wicketStreak[match.pitchView.bowlerIndex] == 2 && ballY == 140)
            {
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                canvas.textRenderer.drawText(g, (String) match.pitchView.options.elementAt(2 * match.pitchView.bowlerIndex) + " ON HATTRICK", 5, match.screenHeight - 11, 0, 0, 1);
            }
            else if (wicketStreak[match.pitchView.bowlerIndex] == 3 && ballY == 140)
            {
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                if (!milestoneSoundPlayed)
                {
                    canvas.midlet.soundManager.playSound("outS");
                    milestoneSoundPlayed = true;
                }
                canvas.textRenderer.drawText(g, "HATTRICK BY " + (String) match.pitchView.options.elementAt(2 * match.pitchView.bowlerIndex), 5, match.screenHeight - 11, 0, 0, 1);
            }
            else
            {
                g.setColor(20, 20, 90);
                g.fillRect(0, canvas.screenHeight - 15, canvas.screenWidth, 15);
                g.setColor(10, 60, 250);
                g.fillRoundRect(-10, canvas.screenHeight - 15, 85, 25, 20, 40);

                if (match.homeBatting)
                {
                    canvas.textRenderer.drawText(g, match.homeTeamName + " " + match.totalRuns + "/" + match.wicketsDown, 5, canvas.screenHeight - 11, 0, 0, 0);
                }
                else
                {
                    canvas.textRenderer.drawText(g, match.awayTeamName + " " + match.totalRuns + "/" + match.wicketsDown, 5, canvas.screenHeight - 11, 0, 0, 0);
                }
                canvas.textRenderer.drawText(g, "OVERS " + overCount + "." + ballsInOver, -3, canvas.screenHeight - 11, 2, 0, 0);
            }

        }
    }

    /**
     * The arrow image shows the swing direction: ballArrow1 for leg swing, ballArrow2 for none,
     * ballArrow3 otherwise. The pitch marker goes at the aim point, shifted 4 pixels left.
     */
    public final void drawAimIndicator(Graphics g)
    {
        if (swing < 0)
        {
            g.drawImage(ballArrow1, 14, 17, 0);
        }
        else if (swing == 0)
        {
            g.drawImage(ballArrow2, 14, 17, 0);
        }
        else
        {
            g.drawImage(ballArrow3, 14, 17, 0);
        }
        g.drawImage(bowlingPoint, aimX - 4, aimY, 0);
    }

    /**
     * Draws the shadow of an unhit ball in three phases against bounceY. Before the bounce (the
     * ball is still below it) the shadow trails right by shadowOffset, which shrinks by 2 per
     * frame: 10, 8, 6 from a fresh delivery. At the bounce it sits under the ball. After the
     * bounce it shows only while ballY is above 45, drifting by swing.
     */
    private void drawShadow(Graphics g)
    {
        if (!hit && ballX != 55 && ballY != 140 && ballY >= 30)
        {
            if (ballY > bounceY)
            {
                g.drawImage(shadow, ballX + shadowOffset, ballY + 2, 0);
                shadowOffset -= 2;
            }
            else if (ballY == bounceY)
            {
                // ball1's height places the shadow at the foot of the ball on the bounce frame.
                g.drawImage(shadow, ballX + 1, ballY + ball1.getHeight() - 1, 0);
                shadowOffset -= 2;
            }
            else if (!hit && ballX != 55 && ballY != 140 && ballY > 45)
            {
                g.drawImage(shadow, ballX + shadowOffset, ballY + 5, 0);
                shadowOffset -= swing;
            }
        }
    }
}
