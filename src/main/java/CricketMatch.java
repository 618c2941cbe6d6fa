/*
 * Runs one cricket match on a MIDP canvas and keeps its whole state in public fields that the
 * collaborator objects, each built with this instance, read and write. Each frame, paint picks one
 * phase in a fixed priority: the bowl-out, the record banner, the save at game over, then normal
 * play with its intro, changeover, result and overlay screens. handleKey sends each key press to
 * the bowl-out screen, the score menus, the intro, the run meter, the pitch view, the delivery or
 * the batsman, depending on those same flags. A result screen holds for five seconds and then sets
 * gameOver. On the next frame, saveAndAdvance stores the result in the record store, moves the
 * tournament stage on, shows a new CricketCanvas and tears this match down. Images live in static
 * fields shared with other classes, and releaseResources nulls them at the end.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * One instance serves one match, or one bowl-out only. Most state is public and is changed
 * directly by Delivery, PitchView, BatsmanController and the other collaborators. Changing a
 * field's meaning here therefore means checking those classes as well.
 */
public final class CricketMatch {

    /**
     * Images shared with other code through static fields. The constructors load them and
     * releaseResources nulls them. Because they are static, a value left by an earlier match stays
     * in place until it is replaced or released.
     */
    public static Image pitchImage = null;
    public static Image wicketsImage = null;
    public static Image fallingWicketImage = null;
    public static Image standingImage = null;
    public static Image resultImage = null;
    /**
     * A horizontal strip of frames 41 pixels wide, tinted with battingColors. Only the full-match
     * constructor loads it, and paint shows one frame at a time through a clip window.
     */
    public static Image runnerImage = null;
    /**
     * Reloaded through ImageLoader on each appeal frame in paint, and dropped by the level-scores
     * branch and by releaseResources.
     */
    public static Image appealImage = null;

    /**
     * Host canvas. It supplies the screen size, text renderer, sound manager, target, stage and
     * match indices, and the first-innings leaders. It also receives the display switch at the end
     * of the match.
     */
    public GameCanvas gameCanvas;
    public BatsmanController batsman;
    public Delivery delivery;
    public AimMeter runMeter;
    public RecordStorage recordStorage;
    public RecordTracker recordTracker;
    public CricketAnimator animator;
    public BowlerAnimation bowlerRunUp;
    public int screenWidth;
    public int screenHeight;
    public PitchView pitchView;
    public ScoreScreen scoreScreen;
    /**
     * Runs the bowl-out phase. Its matchWon flag decides the stored result whenever the scores
     * finish level or the match is a bowl-out only.
     */
    public MatchCanvas bowlOutScreen;
    public GoalkeeperView keeper;
    public UmpireSprite umpire;
    /**
     * Scratch coordinates for the ball-path replay in paint. They are reset to 55 and 140 before
     * each replay, so values left from earlier frames are never used.
     */
    public int ballX = 55;
    public int ballY = 140;

    /**
     * Eighteen colour values per side, filled by loadTeams and passed to ImageLoader to tint
     * sprites. battingColors tints the runner and win images, and fieldingColors tints the appeal
     * and lose images.
     */
    public short[] battingColors;
    public short[] fieldingColors;
    public String homeTeamName;
    public String awayTeamName;
    /**
     * Lineups with player names at the even positions (index * 2) for players 0 to 10.
     * clearMatchData empties these same Vector objects, so the callers' Vectors become empty too.
     */
    public Vector homePlayers;
    public Vector awayPlayers;
    /**
     * True while the home side bats. paint flips it at the changeover, and the result screens use
     * it to decide which side won or lost.
     */
    public boolean homeBatting;
    /**
     * Number of overs per innings, compared against delivery.overCount. The bowl-out constructor
     * sets it to 0.
     */
    public byte totalOvers = 0;
    public byte homeTeamIndex = 0;
    public byte awayTeamIndex = 0;

    /**
     * Holds back normal key handling until a key is pressed while delivery.readyForNextBall is
     * true. paint sets it again at the changeover, so the second-innings intro appears.
     */
    public boolean introShowing = true;
    /**
     * When true, paint gives every frame to bowlOutScreen until gameOver is set. handleKey also
     * sends keys there while the ball sits at y 140. Either the bowl-out constructor or the
     * level-scores branch of paint sets it.
     */
    public boolean bowlOutStarted = false;
    /**
     * Set by each result screen after its five-second hold. The next paint call reaches the save
     * branch.
     */
    public boolean gameOver = false;
    /**
     * While true, paint draws the animator scene with the run meter, and handleKey sends keys to
     * runMeter.
     */
    public boolean shotAnimationPlaying = false;
    /**
     * Flags for the score overlay. menuOpen and scoreScreenOpen open it, and the others pick which
     * view it draws. handleKey's pound and select keys move between them.
     */
    public boolean scoreScreenOpen = false;
    public boolean menuOpen = false;
    public boolean recordsMenuOpen = false;
    public boolean recordDetailOpen = false;
    public boolean battingCardShown = false;
    public boolean bowlingCardShown = false;
    public boolean ballInFlight = false;
    /**
     * Stops the out sound from playing more than once. Only the out branches set it to true.
     */
    public boolean soundPlayed = false;
    public boolean ballReady = true;
    /**
     * True when the whole match is a bowl-out. The result then comes only from
     * bowlOutScreen.matchWon, and the record tracker, which this mode never builds, is skipped.
     */
    public boolean bowlOutOnly = false;
    /**
     * Set on the first changeover pass, so the second pass can swap sides. The first-innings
     * banner branch also tests it.
     */
    public boolean secondInningsStarted = false;
    /**
     * Counts appeal frames. At 0 the appeal sound plays. Frames 0 to 2 draw the appeal image, and
     * after that the replay runs. The edged branch draws the ball only when the count is above 5.
     */
    public byte appealCount = 0;
    /**
     * Picks which 41-pixel column of runnerImage shows. It starts at 1, the second frame.
     */
    public byte runnerFrame = 1;
    /**
     * The batting side's score and wickets. They are compared against gameCanvas.target and
     * against 10 to end the innings and choose a result.
     */
    public int totalRuns;
    public byte wicketsDown;

    /**
     * Start time of the five-second busy wait that holds each result screen.
     */
    public long lastPauseTime = 0L;

    /**
     * When not null, a dark strip along the bottom shows this text. The full-match constructor
     * sets it if an image fails to load.
     */
    public static String errorMessage = null;

    /**
     * Builds a full match that starts on the intro screen. loadTeams runs first because the runner
     * image below is loaded with battingColors. delivery must exist before batsman, since
     * BatsmanController receives it. Each System.gc() only asks the VM to reclaim memory before
     * the next large allocation.
     */
    public CricketMatch(GameCanvas canvas, String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean homeBatsFirst, byte overs, byte homeIndex, byte awayIndex) {
        gameCanvas = canvas;
        // Screen size is copied once, so later changes on the canvas are not seen by this match.
        screenWidth = gameCanvas.screenWidth;
        screenHeight = gameCanvas.screenHeight;
        // Sets the names, lineups, batting side, overs and team indices, then the colour arrays
        // that ImageLoader needs below.
        loadTeams(homeTeam, awayTeam, homeLineup, awayLineup, homeBatsFirst, overs, homeIndex, awayIndex);
        recordStorage = new RecordStorage();
        recordTracker = new RecordTracker(this);
        bowlOutScreen = new MatchCanvas(gameCanvas);
        System.gc();
        delivery = new Delivery(this, gameCanvas);
        batsman = new BatsmanController(this, gameCanvas, delivery);
        System.gc();
        animator = new CricketAnimator(this, gameCanvas);
        System.gc();
        pitchView = new PitchView(this, gameCanvas, true);
        System.gc();
        keeper = new GoalkeeperView(this);
        System.gc();
        bowlerRunUp = new BowlerAnimation(this);
        System.gc();
        runMeter = new AimMeter(this, gameCanvas);
        umpire = new UmpireSprite(gameCanvas);
        try {
            // Images are read from JAR resources. If one fails, createImage throws IOException,
            // the later images in this block are not loaded, and the catch records the message for
            // the error strip.
            pitchImage = Image.createImage("/pitch.png");
            System.gc();
            wicketsImage = Image.createImage("/wickets.png");
            fallingWicketImage = Image.createImage("/falling_wickt.png");
            standingImage = Image.createImage("/f/standing.png");
            // battingColors is passed to ImageLoader, so it must already be filled by loadTeams.
            new ImageLoader("/b/runner.png", battingColors);
            // The ImageLoader instance is not kept. The static createImage call right after it
            // returns the image, and this class always uses the pair together and in this order.
            runnerImage = ImageLoader.createImage();
        } catch (IOException exception) {
            // The "PITCH " prefix marks the source of the failure in the on-screen error strip
            // that paint draws.
            errorMessage = "PITCH " + exception;
            System.out.println("e " + exception.toString());
        }
    }

    /**
     * Starts straight into a bowl-out. It skips the intro, sets bowlOutStarted, and loads teams
     * with homeBatting true and totalOvers 0. Only bowlOutScreen, delivery, bowlerRunUp and
     * pitchView are built. recordStorage, recordTracker, batsman, animator, keeper, runMeter and
     * umpire stay null, so paths reached from this constructor must not dereference them.
     */
    public CricketMatch(GameCanvas canvas, String homeTeam,
                        String awayTeam, Vector homeLineup, Vector awayLineup,
                        boolean bowlOut, byte homeIndex, byte awayIndex) {
        gameCanvas = canvas;
        screenWidth = gameCanvas.screenWidth;
        screenHeight = gameCanvas.screenHeight;
        // No intro in a bowl-out, so handleKey does not need a first key press to dismiss it.
        introShowing = false;
        bowlOutOnly = bowlOut;
        // Passes true for homeBatting, so battingColors takes the home block, and passes 0 overs.
        this.loadTeams(homeTeam, awayTeam, homeLineup, awayLineup,
                true, (byte) 0, homeIndex, awayIndex);
        bowlOutScreen = new MatchCanvas(gameCanvas);
        bowlOutStarted = true;
        delivery = new Delivery(this, gameCanvas);
        bowlerRunUp = new BowlerAnimation(this);
        pitchView = new PitchView(this, gameCanvas, true);
        // The runner image is not loaded here. runnerImage keeps whatever value the static field
        // already holds.
        try {
            pitchImage = Image.createImage("/pitch.png");
            wicketsImage = Image.createImage("/wickets.png");
            fallingWicketImage = Image.createImage("/falling_wickt.png");
            standingImage = Image.createImage("/f/standing.png");
        } catch (IOException exception) {
            // Unlike the full-match constructor, a failure here only prints and leaves
            // errorMessage unchanged.
            System.out.println("e " + exception.toString());
        }
    }

    /**
     * Ends the match. It shows a wait screen, frees images and makes a fresh CricketCanvas with
     * its Progress. It stores the result, advances the stage, persists records, hands the display
     * over and tears down this instance. releaseResources must run here while pitchView is
     * still set, because clearMatchData later nulls it.
     */
    private void saveAndAdvance(Graphics graphics) {
        // Paints a black wait screen with the current Graphics before the slow record-store work
        // starts.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        graphics.setColor(255, 255, 255);
        gameCanvas.textRenderer.drawText(graphics, "WAIT....", 10, gameCanvas.screenHeight / 2, 0, 0, 1);
        // The thread reference is dropped before the slow save work. gameCanvas.stop() is still
        // called at the very end.
        gameCanvas.thread = null;
        releaseResources();

        // Requests collection and then busy-waits about 200 ms before the new canvas is allocated.
        Runtime.getRuntime().gc();
        System.gc();
        long waitStart = System.currentTimeMillis();
        while (System.currentTimeMillis() - waitStart < 200L) {
        }

        // The new menu canvas shares the midlet and display. Progress wraps it for result and
        // stage storage.
        CricketCanvas cricketCanvas = new CricketCanvas(gameCanvas.midlet, gameCanvas.display);
        Progress progress = new Progress(cricketCanvas);

        // The third argument of storeResult is 0 or 1. It is chosen by the same conditions paint
        // uses for its result screens. In a bowl-out, or when scores are level (totalRuns ==
        // target - 1), bowlOutScreen.matchWon decides. When the target is reached in the second
        // innings, the side batting then decides. Otherwise, when overs or all 10 wickets are used
        // up, the reverse applies.
        if (bowlOutOnly) {
            if (!bowlOutScreen.matchWon) {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
            } else {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
            }
        } else if (totalRuns >= gameCanvas.target && !GameCanvas.firstInnings) {
            if (!homeBatting) {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
            } else {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
            }
        } else if (delivery.overCount >= totalOvers || wicketsDown >= 10) {
            if (totalRuns == gameCanvas.target - 1) {
                if (!bowlOutScreen.matchWon) {
                    progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                } else {
                    progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                }
            } else if (homeBatting) {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
            } else {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
            }
        }

        // A single buffer and stream are reused. buffer.reset after each write makes every record
        // hold exactly one writeUTF string, a two-byte length followed by the characters.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);
        // gameCanvas.stageIndex is the stage and gameCanvas.matchIndex the match within it. Stage 0
        // closes only when matchIndex is 1, and stage 1 only when it is 2. Earlier matches just
        // bump matchIndex and stop progress. Values above 2 do nothing here.
        switch (gameCanvas.stageIndex) {
            case 0:
                if (gameCanvas.matchIndex == 1) {
                    // The country names are read before endStage runs, so the rewrite below uses
                    // the names as they were before the stage ended.
                    String[] countries = progress.getTeamNames();
                    int savedTeam = CricketCanvas.selectedTeam;
                    // endStage returns the new selectedTeam value, which is then tested against
                    // the stage's limit.
                    CricketCanvas.selectedTeam = progress.endStage(CricketCanvas.selectedTeam, gameCanvas.stageIndex, homeTeamName);
                    // A endStage result above 7 restores the previous selectedTeam. The 12 country
                    // records are then rewritten instead of advancing the stage.
                    if (CricketCanvas.selectedTeam > 7) {
                        CricketCanvas.selectedTeam = savedTeam;
                        try {
                            CricketCanvas.countryStore = RecordStore.openRecordStore("country", true);
                            // Record ids 1 to 12 receive countries[0] to countries[11]. setRecord
                            // replaces existing records, so records 1 to 12 must already exist in
                            // "country". A missing id, or fewer than 12 names, throws and is
                            // caught by the catch below.
                            for (int recordId = 1; recordId <= 12; recordId++) {
                                output.writeUTF(countries[recordId - 1]);
                                byte[] tempRecord = buffer.toByteArray();
                                CricketCanvas.countryStore.setRecord(recordId, tempRecord, 0, tempRecord.length);
                                buffer.reset();
                            }
                            progress.getTeamNames();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            // The store is closed whether the rewrite succeeded or failed, and
                            // close failures are only printed.
                            try {
                                CricketCanvas.countryStore.closeRecordStore();
                            } catch (RecordStoreNotOpenException exception) {
                                exception.printStackTrace();
                            } catch (RecordStoreException exception) {
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            System.out.println("going to write records");
                            // The store is opened with create set to true, so the first stage end
                            // makes it if it is missing.
                            CricketCanvas.precordsStore = RecordStore.openRecordStore("precords", true);
                            System.out.println("fc.won_1 " + CricketCanvas.firstWon);
                            System.out.println("fc.won_2 " + CricketCanvas.secondWon);
                            System.out.println("fc.won_3 " + CricketCanvas.thirdWon);
                            // addRecord appends, so the order here is the record layout a reader
                            // sees. Four UTF strings are appended in this order: groupIndex,
                            // firstWon, secondWon, thirdWon.
                            output.writeUTF(CricketCanvas.groupIndex + "");
                            byte[] record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                            output.writeUTF(CricketCanvas.firstWon + "");
                            record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                            output.writeUTF(CricketCanvas.secondWon + "");
                            record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                            output.writeUTF(CricketCanvas.thirdWon + "");
                            record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                        } catch (RecordStoreException exception) {
                            exception.printStackTrace();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        } finally {
                            try {
                                CricketCanvas.precordsStore.closeRecordStore();
                            } catch (RecordStoreNotOpenException exception) {
                                exception.printStackTrace();
                            } catch (RecordStoreException exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Stage closed: move to the next stage and restart match numbering at 0.
                        ++gameCanvas.stageIndex;
                        gameCanvas.matchIndex = 0;

                        try {
                            // The per-stage "result" store is removed so the next stage starts
                            // empty. If it does not exist, the exception is only printed.
                            RecordStore.deleteRecordStore("result");
                        } catch (RecordStoreException exception) {
                            exception.printStackTrace();
                        }

                        // Keeps the menu canvas's static copy of the stage in step with the match
                        // canvas.
                        CricketCanvas.stageIndex = gameCanvas.stageIndex;
                        // Results are cleared first, then the new stage and match 0 are saved, so
                        // Progress does not keep the old stage's results.
                        progress.clearResults();
                        progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                    }
                    break;
                }
                ++gameCanvas.matchIndex;
                progress.running = false;
                break;
            case 1:
                if (gameCanvas.matchIndex == 2) {
                    String[] countries = progress.getTeamNames();
                    int savedTeam = CricketCanvas.selectedTeam;
                    CricketCanvas.selectedTeam = progress.endStage(CricketCanvas.selectedTeam, gameCanvas.stageIndex, homeTeamName);
                    // Stage 1 uses a lower limit than stage 0. An endStage result above 3 means
                    // the team did not go through, so the country records are rewritten and the
                    // stage stays the same.
                    if (CricketCanvas.selectedTeam > 3) {
                        CricketCanvas.selectedTeam = savedTeam;

                        try {
                            CricketCanvas.countryStore = RecordStore.openRecordStore("country", true);
                            for (int recordId = 1; recordId <= 12; recordId++) {
                                output.writeUTF(countries[recordId - 1]);
                                byte[] tempRecord = buffer.toByteArray();
                                CricketCanvas.countryStore.setRecord(recordId, tempRecord, 0, tempRecord.length);
                                buffer.reset();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            try {
                                CricketCanvas.countryStore.closeRecordStore();
                            } catch (RecordStoreNotOpenException exception) {
                                exception.printStackTrace();
                            } catch (RecordStoreException exception) {
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        System.out.println("going to write records of super 8");

                        try {
                            // Here create is false. If "precords" is missing, openRecordStore
                            // throws, the exception is caught, and no records are appended.
                            CricketCanvas.precordsStore = RecordStore.openRecordStore("precords", false);
                            // Appends 16 records as eight pairs: a country name, then its
                            // superWon count as text, for positions 0 to 7.
                            for (int position = 0; position <= 7; position++) {
                                System.out.println("tempcountry " + countries[position]);
                                output.writeUTF(countries[position]);
                                byte[] record = buffer.toByteArray();
                                CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                                output.flush();
                                buffer.reset();
                                System.out.println("fc.wpl " + CricketCanvas.superWon[position]);
                                output.writeUTF("" + CricketCanvas.superWon[position]);
                                record = buffer.toByteArray();
                                CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                                output.flush();
                                buffer.reset();
                            }
                        } catch (RecordStoreException exception) {
                            exception.printStackTrace();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        } finally {
                            try {
                                CricketCanvas.precordsStore.closeRecordStore();
                            } catch (RecordStoreNotOpenException exception) {
                                exception.printStackTrace();
                            } catch (RecordStoreException exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Same stage advance as in stage 0: increment the stage, reset matchIndex,
                        // delete "result", then clear and save.
                        ++gameCanvas.stageIndex;
                        gameCanvas.matchIndex = 0;

                        try {
                            RecordStore.deleteRecordStore("result");
                        } catch (RecordStoreException exception) {
                            exception.printStackTrace();
                        }

                        CricketCanvas.stageIndex = gameCanvas.stageIndex;
                        progress.clearResults();
                        progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                    }
                    break;
                }
                ++gameCanvas.matchIndex;
                progress.running = false;
                break;
            // Stage 2 stores the result again through its own branches. A loss stops progress and
            // leaves stageIndex unchanged. An innings still in progress stores nothing. Only a win
            // moves stageIndex to 3, and paint shows the cup screen instead of the win card when
            // stageIndex is 3.
            case 2:
                if (bowlOutOnly) {
                    if (!bowlOutScreen.matchWon) {
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                        progress.running = false;
                        break;
                    }
                    progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                    // A stage-2 win calls endStage, and its return again replaces selectedTeam
                    // before stageIndex moves to 3 below.
                    CricketCanvas.selectedTeam = progress.endStage(CricketCanvas.selectedTeam, gameCanvas.stageIndex, homeTeamName);
                } else if (totalRuns >= gameCanvas.target && !GameCanvas.firstInnings) {
                    if (!homeBatting) {
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                        progress.running = false;
                        break;
                    }
                    progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                    CricketCanvas.selectedTeam = progress.endStage(CricketCanvas.selectedTeam, gameCanvas.stageIndex, homeTeamName);
                } else {
                    if (delivery.overCount < totalOvers && wicketsDown < 10) {
                        break;
                    }
                    if (totalRuns == gameCanvas.target - 1) {
                        if (!bowlOutScreen.matchWon) {
                            progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                            progress.running = false;
                            break;
                        }
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                        CricketCanvas.selectedTeam = progress.endStage(CricketCanvas.selectedTeam, gameCanvas.stageIndex, homeTeamName);
                    } else {
                        if (homeBatting) {
                            progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                            progress.running = false;
                            break;
                        }
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                        CricketCanvas.selectedTeam = progress.endStage(CricketCanvas.selectedTeam, gameCanvas.stageIndex, homeTeamName);
                    }
                }
                // Reached only after a win in stage 2. stageIndex 3 makes the result screens in
                // paint show the cup. matchIndex 0 means the follow-up save block below is
                // skipped.
                ++gameCanvas.stageIndex;
                gameCanvas.matchIndex = 0;
                progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                break;
            default:
                break;
        }

        // Every branch below makes the same saveMatchInfo call. The net effect is one call whenever
        // matchIndex is non-zero after the switch and one of the result conditions holds.
        if (gameCanvas.matchIndex != 0) {
            // Example: in stage 0 the first match finishes with matchIndex 0. The switch bumps it
            // to 1, so this block saves stage 0, match 1. After a stage ends, matchIndex is 0 and
            // this block does nothing.
            if (bowlOutOnly) {
                if (!bowlOutScreen.matchWon) {
                    progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                } else {
                    progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                }
            } else if (totalRuns >= gameCanvas.target && !GameCanvas.firstInnings) {
                if (!homeBatting) {
                    progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                } else {
                    progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                }
            } else if (delivery.overCount >= totalOvers || wicketsDown >= 10) {
                if (totalRuns == gameCanvas.target - 1) {
                    if (!bowlOutScreen.matchWon) {
                        progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                    } else {
                        progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                    }
                } else if (homeBatting) {
                    progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                } else {
                    progress.saveMatchInfo(CricketCanvas.selectedTeam, gameCanvas.stageIndex, gameCanvas.matchIndex);
                }
            }
        }

        // The new canvas is made current before this match's data is cleared. The thread is
        // stopped last, after gameCanvas.game is dropped.
        gameCanvas.midlet.savedGameState = 1;
        gameCanvas.display.setCurrent(cricketCanvas);
        // paint calls saveAndAdvance only from its gameOver branch, so clearMatchData sees
        // gameOver set and drops the match references.
        clearMatchData();
        gameCanvas.game = null;
        System.gc();
        // The old canvas's loop is stopped last, after its game reference is cleared, so it does
        // not paint this torn-down match again.
        gameCanvas.stop();
    }


    /**
     * Draws one frame. It dispatches on match state: the bowl-out phase, the record-detail banner,
     * the end of match, then normal play with its intro, result and changeover screens. The error
     * strip is drawn last, over everything.
     */
    public final void paint(Graphics graphics) {
        if (bowlOutStarted && !gameOver) {
            // When a ball is waiting in bowlOutScreen, even turns after selection get a random
            // delivery, once per delivery. All other turns update aim and power every frame.
            if (bowlOutScreen.ballWaiting) {
                if (bowlOutScreen.selectionDone && bowlOutScreen.turnCount % 2 == 0) {
                    if (!bowlOutScreen.deliveryStarted) {
                        System.out.println("  selectRandomBallPosition ");
                        bowlOutScreen.randomizeDelivery();
                    }
                } else {
                    bowlOutScreen.updateAimAndPower();
                    System.out.println(" setBallPosition  ");
                }
            }
            // bowlOutScreen draws the whole frame in this phase. Only the error strip at the end
            // of paint is added over it.
            bowlOutScreen.paint(graphics);
        } else if (!bowlOutOnly && recordTracker.recordChanged && recordTracker.bannerFrames < 18) {
            // ScoreScreen is created lazily with the first Graphics that reaches it and is reused
            // after that.
            if (scoreScreen == null) {
                scoreScreen = new ScoreScreen(gameCanvas, graphics);
            }
            scoreScreen.drawRecordDetail((byte) (recordTracker.recordType - 1));
            ++recordTracker.bannerFrames;
            if (recordTracker.bannerFrames == 18) {
                recordTracker.recordChanged = false;
                recordTracker.recordType = 0;
            }
        } else if (gameOver) {
            if (!bowlOutOnly) {
                // Outside a bowl-out, saveAndAdvance runs only after saveRecords leaves
                // recordChanged false. Otherwise the record-detail branch above takes the
                // following frames.
                recordTracker.saveRecords();
            }
            if (!bowlOutOnly && !recordTracker.recordChanged) {
                saveAndAdvance(graphics);
            } else if (bowlOutOnly) {
                System.out.println("   ISWon  " + bowlOutScreen.matchWon);
                saveAndAdvance(graphics);
            }
        } else {
            // End of the first innings takes two passes. The first frame marks secondInningsStarted
            // and saves records. The following pass takes the else-if below and swaps sides. If
            // saveRecords sets recordTracker.recordChanged, the record-detail branch earlier in
            // paint runs for its 18 frames first.
            if ((delivery.overCount >= totalOvers || wicketsDown >= 10) && GameCanvas.firstInnings && delivery.readyForNextBall && !secondInningsStarted) {
                secondInningsStarted = true;
                recordTracker.saveRecords();
            } else if ((delivery.overCount >= totalOvers || wicketsDown >= 10) && GameCanvas.firstInnings && delivery.readyForNextBall) {
                // A strict less-than keeps the first player with the highest value, so ties go to
                // the lower index. These leaders are stored on gameCanvas so the second-innings
                // screens can still show them.
                for (byte x = 0; x < 11; x++) {
                    if (gameCanvas.topBowlerWickets < pitchView.bowlerWickets[x]) {
                        gameCanvas.topBowlerWickets = pitchView.bowlerWickets[x];
                        gameCanvas.topBowlerName = (String) pitchView.options.elementAt(x * 2);
                    }

                    if (gameCanvas.topScorerRuns < delivery.batterRuns[x]) {
                        gameCanvas.topScorerRuns = (byte) delivery.batterRuns[x];
                        // The name comes from whichever side batted in the first innings, which is
                        // still the side given by homeBatting before the flip below.
                        gameCanvas.topScorerName = (String) (homeBatting ? homePlayers : awayPlayers).elementAt(x * 2);
                    }
                    gameCanvas.firstInningsWickets = wicketsDown;
                }
                // GameCanvas.firstInnings is cleared here at the changeover. Throughout this class,
                // !firstInnings therefore marks the second innings.
                homeBatting = !homeBatting;
                GameCanvas.firstInnings = false;
                System.out.println(" %%%%%%% CHANGE 2 ");
                // Setting introShowing again puts the second-innings intro on screen, and the next
                // key press clears it.
                introShowing = true;
                // The over count is reset for the chase.
                delivery.overCount = 0;
                // The new target is one more than the first-innings total. Example: 145 scored
                // gives 146. The intro then prints "TARGET IS 146", and target - 1 = 145 as
                // the first-innings score.
                gameCanvas.startChase(totalRuns + 1, homeTeamName, awayTeamName, homePlayers, awayPlayers, homeBatting, totalOvers, homeTeamIndex, awayTeamIndex);
                pitchView.buildOptions();
            }

            // The second-innings intro. The first line shows the side that set the target, with
            // target - 1 as its score. Example: target 146 shows 145 and the first-innings
            // wickets, then the chase target 146.
            if (!GameCanvas.firstInnings && introShowing && delivery.readyForNextBall) {
                graphics.drawImage(pitchImage, 0, 0, 0);
                graphics.drawImage(wicketsImage, (screenWidth - wicketsImage.getWidth()) / 2, 50, 0);
                graphics.setColor(255, 180, 0);

                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                gameCanvas.textRenderer.drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);
                if (homeBatting) {
                    gameCanvas.textRenderer.drawText(graphics, awayTeamName + " " + (gameCanvas.target - 1) + "/" + gameCanvas.firstInningsWickets, 10, 40, 0, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, gameCanvas.topScorerName + " " + gameCanvas.topScorerRuns + "(R)", -5, 40, 2, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, gameCanvas.topBowlerName + " " + gameCanvas.topBowlerWickets + "(W)", -5, 60, 2, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, "YOUR TARGET IS " + gameCanvas.target, 0, gameCanvas.screenHeight / 2 + 10, 1, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, "TOTAL OVERS " + totalOvers, 0, gameCanvas.screenHeight / 2 + 30, 1, 0, 1);
                } else {
                    gameCanvas.textRenderer.drawText(graphics, homeTeamName + " " + (gameCanvas.target - 1) + "/" + gameCanvas.firstInningsWickets, 10, 40, 0, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, gameCanvas.topBowlerName + " " + gameCanvas.topBowlerWickets + "(W)", -5, 40, 2, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, gameCanvas.topScorerName + " " + gameCanvas.topScorerRuns + "(R)", -5, 60, 2, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, "OPP TARGET IS " + gameCanvas.target, 0, gameCanvas.screenHeight / 2 + 10, 1, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, "TOTAL OVERS " + totalOvers, 0, gameCanvas.screenHeight / 2 + 30, 1, 0, 1);
                }

                graphics.setColor(225, 225, 225);
            } else if (totalRuns >= gameCanvas.target && !GameCanvas.firstInnings && delivery.readyForNextBall) {

                // Away chased successfully. Example: wicketsDown 3 prints "LOST BY 7 WICKETS".
                if (!homeBatting) {
                    new SplashCanvas().drawBackground(graphics);
                    new BitmapTextRenderer().drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);
                    new ImageLoader("/result/lose_match.png", fieldingColors);
                    resultImage = ImageLoader.createImage();
                    graphics.drawImage(resultImage, gameCanvas.screenWidth - resultImage.getWidth(), gameCanvas.screenHeight - 15 - resultImage.getHeight(), 0);
                    gameCanvas.textRenderer.drawText(graphics, homeTeamName + " LOST BY " + (10 - wicketsDown) + " WICKETS", 0, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 90, 1, 0, 1);

                    // Finds the second innings' leaders from this match's per-player arrays. The
                    // first-innings leaders come from the values gameCanvas stored at the
                    // changeover.
                    byte maxRuns = 0;
                    byte maxWickets = 0;
                    String bestWicketName = null;
                    String bestRunsName = null;
                    for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                        if (maxWickets < pitchView.bowlerWickets[b]) {
                            maxWickets = pitchView.bowlerWickets[b];
                            bestWicketName = (String) pitchView.options.elementAt(b * 2);
                        }
                        if (maxRuns < delivery.batterRuns[b]) {
                            maxRuns = (byte) delivery.batterRuns[b];
                            // Away is batting in this branch, so the top scorer's name is read
                            // from awayPlayers.
                            bestRunsName = (String) awayPlayers.elementAt(b * 2);
                        }
                    }

                    gameCanvas.textRenderer.drawText(graphics, awayTeamName + " " + totalRuns + "/" + wicketsDown, 2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 75, 0, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 75, 2, 0, 1);
                    if (gameCanvas.topBowlerWickets > 0) {
                        gameCanvas.textRenderer.drawText(graphics, gameCanvas.topBowlerName + " " + gameCanvas.topBowlerWickets + "(W)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 60, 2, 0, 1);
                    }

                    gameCanvas.textRenderer.drawText(graphics, homeTeamName + " " + (gameCanvas.target - 1) + "/" + gameCanvas.firstInningsWickets, 2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 45, 0, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, gameCanvas.topScorerName + " " + gameCanvas.topScorerRuns + "(R)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 45, 2, 0, 1);
                    if (maxWickets > 0) {
                        gameCanvas.textRenderer.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 30, 2, 0, 1);
                    }
                    // soundPlayed is never set in these result branches, so the sound plays on
                    // every pass through them while it stays false.
                    if (!soundPlayed) {
                        gameCanvas.soundManager.playSound("splash");
                    }
                    // Busy-waits five seconds on the paint thread with the result drawn, then sets
                    // gameOver so the next frame saves and moves on.
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                } else {
                    new SplashCanvas().drawBackground(graphics);
                    new BitmapTextRenderer().drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);

                    // stageIndex 3 is only reached after the final stage is won in saveAndAdvance,
                    // so this shows the cup screen instead of the scorecard.
                    if (gameCanvas.stageIndex != 3) {
                        new ImageLoader("/result/win_d_match.png", battingColors);
                        resultImage = ImageLoader.createImage();
                        graphics.drawImage(resultImage, (gameCanvas.screenWidth >> 1) - (resultImage.getWidth() >> 1), gameCanvas.screenHeight - 15 - resultImage.getHeight(), 0);
                        // Home chased successfully. Example: 2 wickets down prints "WON BY 8
                        // WICKETS".
                        gameCanvas.textRenderer.drawText(graphics, homeTeamName + " WON BY " + (10 - wicketsDown) + " WICKETS", 0, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 50, 1, 0, 1);
                        byte maxRuns = 0;
                        byte maxWickets = 0;
                        String bestWicketName = null;
                        String bestRunsName = null;
                        for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                            if (maxWickets < pitchView.bowlerWickets[b]) {
                                maxWickets = pitchView.bowlerWickets[b];
                                bestWicketName = (String) pitchView.options.elementAt(b * 2);
                            }
                            if (maxRuns < delivery.batterRuns[b]) {
                                maxRuns = (byte) delivery.batterRuns[b];
                                // Home is batting in this branch, so the top scorer comes from
                                // homePlayers.
                                bestRunsName = (String) homePlayers.elementAt(b * 2);
                            }
                        }

                        gameCanvas.textRenderer.drawText(graphics, awayTeamName + " " + (gameCanvas.target - 1) + "/" + gameCanvas.firstInningsWickets, 2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 38, 0, 0, 1);
                        gameCanvas.textRenderer.drawText(graphics, gameCanvas.topScorerName + " " + gameCanvas.topScorerRuns + "(R)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 38, 2, 0, 1);

                        if (maxWickets > 0) {
                            gameCanvas.textRenderer.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 26, 2, 0, 1);
                        }
                        gameCanvas.textRenderer.drawText(graphics, homeTeamName + " " + totalRuns + "/" + wicketsDown, 2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 14, 0, 0, 1);
                        gameCanvas.textRenderer.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 14, 2, 0, 1);
                        if (gameCanvas.topBowlerWickets > 0) {
                            gameCanvas.textRenderer.drawText(graphics, gameCanvas.topBowlerName + " " + gameCanvas.topBowlerWickets + "(W)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 2, 2, 0, 1);
                        }

                    } else {
                        try {
                            resultImage = Image.createImage("/result/winnig_cup.png");
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        graphics.drawImage(resultImage, (gameCanvas.screenWidth >> 1) - (resultImage.getWidth() >> 1), gameCanvas.screenHeight - 15 - resultImage.getHeight(), 0);
                        gameCanvas.textRenderer.drawText(graphics, "CONGRATULATION", 0, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 40, 1, 0, 1);
                        gameCanvas.textRenderer.drawText(graphics, homeTeamName + " WON THE WORLDCUP", 0, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 20, 1, 0, 1);
                    }
                    if (!soundPlayed) {
                        gameCanvas.soundManager.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                }
            } else if ((delivery.overCount < totalOvers && wicketsDown < 10) || CricketAnimator.animating || GameCanvas.firstInnings || !delivery.readyForNextBall || umpire.active) {
                // Between the two changeover passes, firstInnings is still true and
                // secondInningsStarted is set, so a wait banner replaces the field.
                if (GameCanvas.firstInnings && secondInningsStarted) {
                    graphics.setColor(10, 80, 250);
                    graphics.fillRect(0, (screenHeight / 2) - 10, screenWidth, 30);
                    gameCanvas.textRenderer.drawText(graphics, "SECOND INNING", 0, (screenHeight / 2) - 7, Graphics.HCENTER, 0, 0);
                    gameCanvas.textRenderer.drawText(graphics, "PLEASE WAIT...", 0, (screenHeight / 2) + 7, Graphics.HCENTER, 0, 0);
                } else {
                    // the over has ended and the batting card has to be shown
                    boolean battingCardDue = delivery.overEnded && !bowlerRunUp.done && delivery.readyForNextBall && !shotAnimationPlaying
                            && delivery.overCount != 0 && !umpire.active
                            && batsman.state == 6 && !animator.popUp.active;
                    // battingCardDue or scoreScreenOpen switches the frame from the field view to
                    // the ScoreScreen overlay.
                    if (!battingCardDue && !scoreScreenOpen) {
                        // At the start of an over, while the away side bats, the bowler-choice
                        // prompt from pitchView replaces the field view.
                        if (pitchView.shotDone && !homeBatting && delivery.readyForNextBall && pitchView.shotDone && !umpire.active && pitchView.choosingBowler && delivery.ballsInOver == 0) {
                            pitchView.drawPrompt(graphics);
                        } else if (shotAnimationPlaying) {
                            try {
                                animator.drawScene(graphics);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            if (batsman.state != 7) {
                                runMeter.draw(graphics);
                            }
                        } else {
                            // Field view. The background, runner frame, standing figure or
                            // wickets, and scoreboard come first. The ball, batsman and keeper are
                            // drawn over them.
                            graphics.drawImage(pitchImage, 0, 0, 0);

                            // Clips to a 41 by 90 window and shifts runnerImage left by
                            // runnerFrame * 41, so only one 41-pixel column of the strip shows.
                            // Example: runnerFrame 1 draws the image at x = 85, exposing its
                            // columns 41 to 81. The clip is restored before anything else is drawn.
                            graphics.setClip(126, 120, 41, 90);
                            graphics.drawImage(runnerImage, (126 - runnerFrame * 41), 120, 0);
                            graphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
                            // While the umpire is signalling, the standing figure is left out and
                            // a wickets image is drawn lower down at y 188.
                            if (!umpire.active) {
                                graphics.drawImage(standingImage, 75, gameCanvas.screenHeight - standingImage.getHeight(), 0);
                            } else {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 188, 0);
                            }
                            delivery.drawScoreboard(graphics);
                            // When the popup reports a wicket, the stumps and umpire are drawn,
                            // and the out sound plays once through the soundPlayed guard.
                            if (animator.popUp.wicketDown) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                if (!soundPlayed) {
                                    gameCanvas.soundManager.playSound("outS");
                                    soundPlayed = true;
                                }
                                umpire.draw(graphics);
                            }

                            // Falling stumps are shown when the stumps were hit with no hit or
                            // edge, the ball is above y 47 and no follow has started.
                            if (delivery.stumpsHit && !delivery.hit && delivery.ballY < 47 && !delivery.followStarted && !delivery.edged) {
                                graphics.drawImage(fallingWicketImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2) - 8, 44, 0);
                            }

                            if (delivery.batterOut && !delivery.hit && umpire.active && !delivery.followStarted && !delivery.edged) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                if (!soundPlayed) {
                                    gameCanvas.soundManager.playSound("outS");
                                    soundPlayed = true;
                                }
                                umpire.draw(graphics);
                            } else if (delivery.edged && umpire.active && !delivery.followStarted) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                if (!soundPlayed) {
                                    gameCanvas.soundManager.playSound("outS");
                                    soundPlayed = true;
                                }
                                umpire.draw(graphics);

                            } else if (umpire.active && delivery.extraRun && delivery.runsThisBall > 0) {
                                umpire.draw(graphics);
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                            } else if (!delivery.followStarted && (!delivery.stumpsHit || delivery.hit || delivery.ballY >= 47 || delivery.followStarted || delivery.edged)) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                            }

                            if ((delivery.wide || delivery.caught) && umpire.active) {
                                umpire.draw(graphics);
                            }

                            // The batsman animation advances one step on every field-view frame,
                            // whichever ball state follows.
                            batsman.advanceFrame();
                            // delivery.ballY counts down from 140 as the ball travels (see the
                            // replay loop). Above 30 means the delivery has not yet passed the 30
                            // line.
                            if (delivery.ballY > 30) {
                                // Normal delivery frames, taken unless a follow and an extra run
                                // are both active. That combination starts the appeal sequence
                                // below.
                                if (!delivery.followStarted || !delivery.extraRun) {
                                    if (ballInFlight) {
                                        // After the shot or selection is done, a new ball is
                                        // marked ready. At over start the bowler prompt shows.
                                        // Otherwise the aim indicator and selector show, or the
                                        // pitch meters advance while the away side bats and
                                        // pitchView is animating.
                                        if (pitchView.shotDone) {
                                            ballReady = true;
                                            if (pitchView.choosingBowler && delivery.ballsInOver == 0) {
                                                pitchView.drawPrompt(graphics);
                                            } else if (!umpire.active) {
                                                if (homeBatting || !pitchView.animating) {
                                                    delivery.drawAimIndicator(graphics);
                                                    pitchView.drawSelector(graphics);
                                                } else {
                                                    pitchView.advanceMeters();
                                                    pitchView.drawSelector(graphics);
                                                }
                                            }
                                        } else if (ballReady && !umpire.active && !pitchView.shotDone && !bowlingCardShown && !battingCardShown) {
                                            bowlerRunUp.draw(graphics);
                                            delivery.drawScoreboard(graphics);
                                        }
                                    }
                                    // The keeper and batsman are painted before the ball, so the
                                    // ball is drawn over them.
                                    keeper.paint(graphics);
                                    batsman.paint(graphics);

                                    // The ball moves and is drawn only after the bowler's run-up
                                    // reports done.
                                    if (bowlerRunUp.done) {
                                        delivery.updateBall();

                                        delivery.drawBall(graphics);
                                    }
                                } else if (appealCount < 3) {

                                    if (appealCount == 0) {
                                        gameCanvas.soundManager.playSound("appeal");
                                    }

                                    keeper.paint(graphics);
                                    graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                    graphics.drawImage(standingImage, 75, gameCanvas.screenHeight - standingImage.getHeight(), 0);
                                    batsman.paint(graphics);
                                    // The appeal image is built again on each of these frames from
                                    // fieldingColors.
                                    new ImageLoader("/a/appeal.png", fieldingColors);
                                    appealImage = ImageLoader.createImage();
                                    graphics.drawImage(appealImage, 15, 110, 0);
                                    ++appealCount;

                                    delivery.drawScoreboard(graphics);
                                } else {
                                    // Resets keeper's frame and offset before the replay so the
                                    // next delivery starts clean.
                                    keeper.frame = 0;
                                    keeper.offsetX = 0;
                                    // finishDelivery runs before the out check, so
                                    // delivery.batterOut reflects the finished ball.
                                    delivery.finishDelivery();
                                    if (delivery.batterOut) {
                                        graphics.drawImage(fallingWicketImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2) - 8, 44, 0);
                                        if (!soundPlayed) {
                                            gameCanvas.soundManager.playSound("outS");
                                            soundPlayed = true;
                                        }
                                        umpire.draw(graphics);
                                    } else {
                                        graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                    }
                                    ballX = 55;
                                    ballY = 140;
                                    // Replays the ball's path from (55,140) up to delivery.ballY,
                                    // one image per step of initialVerticalSpeed + 1. Example:
                                    // initialVerticalSpeed 4 draws at 135, 130, 125 and so on.
                                    // initialVerticalSpeed must be at least 0 or the loop never
                                    // ends. If delivery.ballY is 140 or more, nothing is drawn.
                                    while (ballY > delivery.ballY) {
                                        // Example: pitchLine 100, initialHorizontalSpeed 2 and
                                        // initialVerticalSpeed 4. From y 140 the ball gains 2 in x
                                        // on each step while y is at least 105. Below that it
                                        // gains swing per step. The loop stops once ballY is no
                                        // longer above delivery.ballY.
                                        if (ballY >= 30) {
                                            // Sideways drift applies only while ballY is at least
                                            // 30, and only for pitchLine in 96 to 110 or 111 to
                                            // 125. It uses initialHorizontalSpeed down to 105 (or
                                            // 115), then swing for the rest. Other lines travel
                                            // straight.
                                            if (delivery.pitchLine >= 96 && delivery.pitchLine <= 110) {
                                                if (ballY >= 105) {
                                                    ballX += delivery.initialHorizontalSpeed;
                                                } else {
                                                    ballX += delivery.swing;
                                                }
                                            } else if (delivery.pitchLine >= 111 && delivery.pitchLine <= 125) {
                                                if (ballY >= 115) {
                                                    ballX += delivery.initialHorizontalSpeed;
                                                } else {
                                                    ballX += delivery.swing;
                                                }
                                            }
                                        }
                                        ballY -= delivery.initialVerticalSpeed + 1;

                                        // Every step draws another ball image on the same frame,
                                        // so the whole path shows as a trail.
                                        graphics.drawImage(Delivery.ball1, ballX, ballY, 0);
                                    }
                                }
                            } else if (delivery.edged) {
                                keeper.paint(graphics);
                                batsman.paint(graphics);

                                delivery.finishDelivery();
                                if (appealCount > 5) {
                                    delivery.drawBall(graphics);
                                }

                            } else {
                                // The ball is past y 30 with no edge, so it keeps moving and is
                                // drawn. The run-up shows again while ballInFlight is set and the
                                // umpire is idle.
                                if (bowlerRunUp.done) {
                                    delivery.updateBall();

                                    delivery.drawBall(graphics);
                                }
                                if (!delivery.edged) {
                                    keeper.paint(graphics);
                                    batsman.paint(graphics);
                                }

                                if (ballInFlight && !umpire.active) {
                                    bowlerRunUp.draw(graphics);
                                    delivery.drawScoreboard(graphics);
                                }
                            }

                            drawOverBar(graphics);
                        }
                    } else {
                        // Opening the overlay clears ballReady, so the bowler's run-up is not
                        // drawn until play resumes.
                        ballReady = false;
                        if (scoreScreen == null) {
                            scoreScreen = new ScoreScreen(gameCanvas, graphics);
                        }
                        // When the over ends, the batting card is forced on and input is enabled,
                        // so a key press can move on to the bowling card.
                        if (battingCardDue) {
                            battingCardShown = true;
                            gameCanvas.inputEnabled = true;
                        }

                        // The overlay picks one view in this priority: main menu, bowling card,
                        // batting card, records list, then record detail. recordsMenuOpen and
                        // recordDetailOpen suppress the first three.
                        if (menuOpen && !recordsMenuOpen && !recordDetailOpen) {
                            scoreScreen.drawMainMenu(graphics);
                        } else if (bowlingCardShown && !recordsMenuOpen && !recordDetailOpen) {
                            scoreScreen.drawBowling();
                        } else if (battingCardShown && !recordsMenuOpen && !recordDetailOpen) {
                            if (homeBatting) {
                                scoreScreen.drawBatting(homePlayers, delivery.batterRuns, delivery.batterStatus, wicketsDown, delivery.overCount);
                            } else {
                                scoreScreen.drawBatting(awayPlayers, delivery.batterRuns, delivery.batterStatus, wicketsDown, delivery.overCount);
                            }
                        } else if (recordsMenuOpen) {
                            scoreScreen.drawRecordsMenu(graphics);
                        } else if (scoreScreenOpen) {
                            scoreScreen.drawRecordDetail(ScoreScreen.recordIndex);
                        }
                    }
                }
            } else if (totalRuns == gameCanvas.target - 1 && !GameCanvas.firstInnings && !umpire.active) {
                System.out.println("free Bowling");
                bowlOutStarted = true;
                gameCanvas.inputEnabled = true;
                bowlerRunUp.frame = 0;
                CricketAnimator.afterCatchImage = null;
                CricketAnimator.ballImage = null;
                CricketAnimator.catchStraightImage = null;
                CricketAnimator.frontFielderImage = null;
                CricketAnimator.pickBallImage = null;
                CricketAnimator.shadowImage = null;
                CricketAnimator.throwImage = null;
                CricketAnimator.throw2Image = null;
                CricketAnimator.groundImage = null;
                CricketAnimator.ground2Image = null;
                CricketAnimator.groundMirroredImage = null;
                CricketAnimator.ground2MirroredImage = null;
                CricketAnimator.iconImage = null;
                CricketAnimator.textLeftImage = null;
                CricketAnimator.textRightImage = null;
                CricketAnimator.topCatchImage = null;
                CricketAnimator.mirroredImage = null;
                CricketAnimator.shadowImage = null;
                // This check runs while animator is still set, so the keeper animation sprites are
                // released before animator is nulled below.
                if (animator != null) {
                    KeeperAnimation.stumpedSprite = null;
                    KeeperAnimation.keeperSprite = null;
                    KeeperAnimation.wicketSprite = null;
                }

                UmpireSprite.sheet = null;
                GoalkeeperView.keeperImage = null;
                GoalkeeperView.flippedKeeperImage = null;
                BatsmanController.stateSheets = null;
                BatsmanController.walkImage = null;

                appealImage = null;
                BatsmanController.stateSheets = null;
                KeeperAnimation.stumpedSprite = null;
                KeeperAnimation.keeperSprite = null;
                KeeperAnimation.wicketSprite = null;
                GoalkeeperView.flippedKeeperImage = null;
                GoalkeeperView.keeperImage = null;
                // animator and keeper become null here. Code that runs after this branch, such as
                // clearMatchData and releaseResources, checks bowlOutStarted or animator before
                // using them.
                animator.popUp = null;
                animator = null;
                keeper = null;

                // The pitch view's images are released, followed by a one-second wait, before the
                // bowl-out starts drawing.
                pitchView.releaseImages();
                System.gc();
                long waitStart = System.currentTimeMillis();
                while (System.currentTimeMillis() - waitStart < 1000L) {
                }
            } else if (!umpire.active && totalRuns < gameCanvas.target && !GameCanvas.firstInnings) {
                // Home was chasing. Example: target 146 and 130 scored prints "LOST BY 15 RUNS",
                // which is 146 - 1 - 130.
                if (homeBatting) {
                    new SplashCanvas().drawBackground(graphics);
                    new BitmapTextRenderer().drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);
                    new ImageLoader("/result/lose_match.png", fieldingColors);
                    resultImage = ImageLoader.createImage();
                    graphics.drawImage(resultImage, gameCanvas.screenWidth - resultImage.getWidth(), gameCanvas.screenHeight - 15 - resultImage.getHeight(), 0);
                    gameCanvas.textRenderer.drawText(graphics, homeTeamName + " LOST BY " + (gameCanvas.target - 1 - totalRuns) + " RUNS", 0, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 90, 1, 0, 1);

                    byte maxRuns = 0;
                    byte maxWickets = 0;
                    String bestWicketName = null;
                    String bestRunsName = null;
                    for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                        if (maxWickets < pitchView.bowlerWickets[b]) {
                            maxWickets = pitchView.bowlerWickets[b];
                            bestWicketName = (String) pitchView.options.elementAt(b * 2);
                        }
                        if (maxRuns < delivery.batterRuns[b]) {
                            maxRuns = (byte) delivery.batterRuns[b];
                            bestRunsName = (String) homePlayers.elementAt(b * 2);
                        }
                    }

                    gameCanvas.textRenderer.drawText(graphics, awayTeamName + " " + (gameCanvas.target - 1) + "/" + gameCanvas.firstInningsWickets, 2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 75, 0, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, gameCanvas.topScorerName + " " + gameCanvas.topScorerRuns + "(R)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 75, 2, 0, 1);
                    if (maxWickets > 0) {
                        gameCanvas.textRenderer.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 60, 2, 0, 1);
                    }

                    gameCanvas.textRenderer.drawText(graphics, homeTeamName + " " + totalRuns + "/" + wicketsDown, 2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 45, 0, 0, 1);
                    gameCanvas.textRenderer.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 45, 2, 0, 1);
                    if (gameCanvas.topBowlerWickets > 0) {
                        gameCanvas.textRenderer.drawText(graphics, gameCanvas.topBowlerName + " " + gameCanvas.topBowlerWickets + "(W)", -2, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 30, 2, 0, 1);
                    }
                    if (!soundPlayed) {
                        gameCanvas.soundManager.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                } else {
                    // Away was chasing and fell short, so home won by target - 1 - totalRuns runs.
                    // At stageIndex 3 the cup is shown instead.
                    new SplashCanvas().drawBackground(graphics);
                    gameCanvas.textRenderer.drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);

                    if (gameCanvas.stageIndex != 3) {
                        new ImageLoader("/result/win_d_match.png", battingColors);
                        resultImage = ImageLoader.createImage();
                        graphics.drawImage(resultImage, (gameCanvas.screenWidth >> 1) - (resultImage.getWidth() >> 1), gameCanvas.screenHeight - 15 - resultImage.getHeight(), 0);
                        gameCanvas.textRenderer.drawText(graphics, homeTeamName + " WON BY " + (gameCanvas.target - 1 - totalRuns) + " RUNS", 0, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 50, 1, 0, 1);
                        byte maxRuns = 0;
                        byte maxWickets = 0;
                        String bestWicketName = null;
                        String bestRunsName = null;
                        for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                            if (maxWickets < pitchView.bowlerWickets[b]) {
                                maxWickets = pitchView.bowlerWickets[b];
                                bestWicketName = (String) pitchView.options.elementAt(b * 2);
                            }
                            if (maxRuns < delivery.batterRuns[b]) {
                                maxRuns = (byte) delivery.batterRuns[b];
                                bestRunsName = (String) awayPlayers.elementAt(b * 2);
                            }
                        }

                        gameCanvas.textRenderer.drawText(graphics, awayTeamName + " " + totalRuns + "/" + wicketsDown, 2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 38, 0, 0, 1);
                        gameCanvas.textRenderer.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 38, 2, 0, 1);

                        if (gameCanvas.topBowlerWickets > 0) {
                            gameCanvas.textRenderer.drawText(graphics, gameCanvas.topBowlerName + " " + gameCanvas.topBowlerWickets + "(W)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 26, 2, 0, 1);
                        }
                        gameCanvas.textRenderer.drawText(graphics, homeTeamName + " " + (gameCanvas.target - 1) + "/" + gameCanvas.firstInningsWickets, 2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 14, 0, 0, 1);
                        gameCanvas.textRenderer.drawText(graphics, gameCanvas.topScorerName + " " + gameCanvas.topScorerRuns + "(R)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 14, 2, 0, 1);
                        if (maxWickets > 0) {
                            gameCanvas.textRenderer.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, gameCanvas.screenHeight - 25 - resultImage.getHeight() - 2, 2, 0, 1);
                        }

                    } else {
                        try {
                            resultImage = Image.createImage("/result/winnig_cup.png");
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        graphics.drawImage(resultImage, (gameCanvas.screenWidth >> 1) - (resultImage.getWidth() >> 1), gameCanvas.screenHeight - 15 - resultImage.getHeight(), 0);
                        gameCanvas.textRenderer.drawText(graphics, "CONGRATULATION", 0, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 40, 1, 0, 1);
                        gameCanvas.textRenderer.drawText(graphics, homeTeamName + " WON THE WORLDCUP", 0, gameCanvas.screenHeight - 15 - resultImage.getHeight() - 20, 1, 0, 1);
                    }
                    if (!soundPlayed) {
                        gameCanvas.soundManager.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                }
            }
        }

        // The error strip is drawn last, so it sits over whatever screen this frame chose.
        if (errorMessage != null) {
            graphics.setColor(10, 10, 60);
            graphics.fillRect(0, gameCanvas.screenHeight - 15, gameCanvas.screenWidth, 15);
            graphics.drawString(errorMessage, 5, screenHeight - 11, 0);
        }
    }

    /**
     * Draws the bottom status bar only while a ball is in delivery: no shot done, no hit, and
     * ballY between 30 and 140, both excluded.
     */
    private void drawOverBar(Graphics graphics) {
        if (!pitchView.shotDone && !delivery.hit && delivery.ballY > 30 && delivery.ballY != 140) {
            if (!GameCanvas.firstInnings) {
                graphics.setColor(150, 10, 10);
                graphics.fillRoundRect(gameCanvas.screenWidth - 80, gameCanvas.screenHeight - 30, 120, 25, 20, 40);
                // Runs still required are target - totalRuns. Example: 146 - 120 shows "REQ 26".
                // It appears only in the second innings.
                gameCanvas.textRenderer.drawText(graphics, "REQ " + (gameCanvas.target - totalRuns), -12,
                        gameCanvas.screenHeight - 26, 2, 0, 0);
            }
            graphics.setColor(10, 10, 60);
            graphics.fillRect(0, gameCanvas.screenHeight - 15, gameCanvas.screenWidth, 15);
            if (!GameCanvas.firstInnings && delivery.ballsInOver != 0) {
                // Example: 5 overs, overCount 2 and ballsInOver 4 give "REM OV 2.2", which is 5 -
                // 2 - 1 overs and 6 - 4 balls. It is hidden when ballsInOver is 0.
                gameCanvas.textRenderer.drawText(graphics, "REM OV " + ((totalOvers - delivery.overCount) - 1) + "." + (6 - delivery.ballsInOver), -3,
                        gameCanvas.screenHeight - 11, 2, 0, 0);
            }
            if (homeBatting) {
                // At the start of an over (ballsInOver 0), the bar names the bowler from
                // pitchView facing the striker. Otherwise it shows only the striker's runs.
                // Player names sit at even Vector positions.
                if (delivery.ballsInOver == 0) {
                    gameCanvas.textRenderer.drawText(graphics, ((String) pitchView.options.elementAt(pitchView.bowlerIndex * 2)) + " TO " + ((String) homePlayers.elementAt(batsman.strikerIndex * 2)) + " " + delivery.batterRuns[batsman.strikerIndex], 5,
                            gameCanvas.screenHeight - 11, 0, 0, 0);
                } else {
                    gameCanvas.textRenderer.drawText(graphics, ((String) homePlayers.elementAt(batsman.strikerIndex * 2)) + " " + delivery.batterRuns[batsman.strikerIndex], 5,
                            gameCanvas.screenHeight - 11, 0, 0, 0);
                }
            } else if (delivery.ballsInOver == 0) {
                gameCanvas.textRenderer.drawText(graphics,
                        ((String) pitchView.options.elementAt(pitchView.bowlerIndex * 2)) + " TO "
                                + ((String) awayPlayers.elementAt(batsman.strikerIndex * 2)) + " "
                                + delivery.batterRuns[batsman.strikerIndex], 5, gameCanvas.screenHeight - 11, 0, 0, 0);
            } else {
                gameCanvas.textRenderer.drawText(graphics,
                        ((String) awayPlayers.elementAt(batsman.strikerIndex * 2)) + " "
                                + delivery.batterRuns[batsman.strikerIndex], 5, gameCanvas.screenHeight - 11, 0, 0, 0);
            }
        }

        // The error text is drawn with the bitmap renderer over the same strip the bar uses, and
        // replaces its contents.
        if (errorMessage != null) {
            graphics.setColor(10, 10, 60);
            graphics.fillRect(0, gameCanvas.screenHeight - 15, gameCanvas.screenWidth, 15);
            gameCanvas.textRenderer.drawText(graphics, errorMessage, 5,
                    gameCanvas.screenHeight - 11, 0, 0, 0);
        }
    }

    /**
     * Routes a key press by state. -1 and -2 are paired with the keypad 2 and 8 for up and down,
     * and -5 acts as select.
     */
    public final void handleKey(int keyCode) {
        // Bowl-out keys are taken only while the ball waits at its start y of 140. At other times
        // they fall through to the branches below.
        if (delivery.ballY == 140 && bowlOutStarted) {
            // While the ball waits at 140, keys reach bowlOutScreen only before selection or on odd
            // picks. Even turns are randomized in paint.
            if (!bowlOutScreen.selectionDone || bowlOutScreen.pickedCount % 2 != 0) {
                bowlOutScreen.keyPressed(keyCode);
            }
        } else if (menuOpen) {
            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                if (menuOpen && ScoreScreen.menuIndex > 0) {
                    --ScoreScreen.menuIndex;
                }

                if (recordsMenuOpen && ScoreScreen.recordIndex > 0) {
                    --ScoreScreen.recordIndex;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                if (menuOpen && ScoreScreen.menuIndex < 2) {
                    ++ScoreScreen.menuIndex;
                }

                if (recordsMenuOpen && ScoreScreen.recordIndex < 7) {
                    ++ScoreScreen.recordIndex;
                }
            } else if (keyCode == -5) {
                // Selecting item 0 or 1 closes the menu and shows the batting or bowling card.
                // Item 2 keeps menuOpen set and opens the records list.
                if (menuOpen && !recordsMenuOpen && !recordDetailOpen) {
                    switch (ScoreScreen.menuIndex) {
                        case 0:
                            menuOpen = false;
                            battingCardShown = true;
                            bowlingCardShown = false;
                            recordsMenuOpen = false;
                            break;
                        case 1:
                            menuOpen = false;
                            battingCardShown = false;
                            bowlingCardShown = true;
                            recordsMenuOpen = false;
                            break;
                        case 2:
                            battingCardShown = false;
                            bowlingCardShown = false;
                            recordsMenuOpen = true;
                            break;
                        default:
                            return;
                    }
                } else {
                    // Select from the records list, or from the detail, opens the record detail
                    // for ScoreScreen.recordIndex.
                    recordsMenuOpen = false;
                    recordDetailOpen = true;
                }
                return;
            } else if (keyCode == Canvas.KEY_POUND && menuOpen && !recordsMenuOpen && !recordDetailOpen) {
                menuOpen = false;
                scoreScreenOpen = false;
                recordDetailOpen = false;
                recordsMenuOpen = false;
                bowlingCardShown = false;
                battingCardShown = false;
                ScoreScreen.menuIndex = 0;
                ScoreScreen.recordIndex = 0;
                return;
            } else if (keyCode == Canvas.KEY_POUND && menuOpen && recordsMenuOpen && !recordDetailOpen) {
                menuOpen = true;
                recordsMenuOpen = false;
                return;
            } else if (keyCode == Canvas.KEY_POUND && menuOpen && recordDetailOpen) {
                recordsMenuOpen = true;
                recordDetailOpen = false;
                return;
            }
        } else if (introShowing) {
            // The intro is dismissed only once the delivery is ready, and other keys are ignored
            // until then.
            if (delivery.readyForNextBall) {
                introShowing = false;
            }

        } else {
            // Keys go to the run meter alone while it runs, but the over-end handling below
            // still runs for them.
            if (shotAnimationPlaying) {
                runMeter.onKey(keyCode);
            } else if (keyCode == Canvas.KEY_POUND) {
                if (!animator.popUp.active && !CricketAnimator.animating && !delivery.extraRun && delivery.readyForNextBall) {
                    scoreScreenOpen = true;
                    menuOpen = true;
                }
            } else if (keyCode == Canvas.KEY_NUM5 && !bowlingCardShown && !battingCardShown
                    && !animator.popUp.active && !CricketAnimator.animating
                    && !delivery.extraRun && delivery.readyForNextBall) {
                pitchView.shotDone = true;
                ballReady = false;
            }

            if (!homeBatting && pitchView.animating && !pitchView.choosingBowler) {
                pitchView.handleKey(keyCode);
            }

            // Home batting at an over's end. The first key after the batting card, beyond the
            // first over, switches to the bowling card. The next key picks a random option from
            // pitchView and clears both cards.
            if (homeBatting && delivery.overEnded) {
                pitchView.choosingBowler = false;
                if (delivery.overCount == 0 || !battingCardShown || bowlingCardShown) {
                    pitchView.chooseRandomOption();
                    delivery.overEnded = false;
                    bowlingCardShown = false;
                    battingCardShown = false;
                } else {
                    battingCardShown = false;
                    bowlingCardShown = true;
                    pitchView.shotDone = false;
                }
            }

            // Over start while choosing a bowler. The first key after the batting card switches to
            // the bowling card and returns. The next clears the cards and starts the run-up by
            // resetting bowlerRunUp.frame.
            if (delivery.ballsInOver == 0 && pitchView.choosingBowler) {
                if (delivery.overEnded) {
                    if (battingCardShown && !bowlingCardShown) {
                        bowlingCardShown = true;
                        return;
                    }
                    delivery.overEnded = false;
                    pitchView.shotDone = true;
                    bowlingCardShown = false;
                    battingCardShown = false;
                    ballInFlight = true;
                    bowlerRunUp.frame = 0;
                    return;
                }
                // Away batting at over start. The key starts the run-up and is also passed to
                // pitchView once its options are drawn.
                if (!homeBatting) {
                    pitchView.shotDone = true;
                    delivery.overEnded = false;
                    ballInFlight = true;
                    bowlerRunUp.frame = 0;
                    if (pitchView.optionsDrawn && !homeBatting) {
                        pitchView.handleKey(keyCode);
                    }
                }
            } else if (!bowlerRunUp.done && keyCode == Canvas.KEY_NUM5 && !bowlingCardShown && !battingCardShown) {
                if (!bowlingCardShown && !battingCardShown && !animator.popUp.active
                        && !CricketAnimator.animating && !delivery.extraRun && pitchView.shotDone) {
                    delivery.startDelivery();
                    delivery.readyForNextBall = false;
                    ballInFlight = true;
                    bowlerRunUp.frame = 0;
                }

            } else if (homeBatting) {
                batsman.keyPressed(keyCode);
            }
        }
    }

    /**
     * Fills battingColors and fieldingColors from the "color_final" list, 18 values per team. The
     * blocks follow the batting side, not the home/away names. With homeBatting true, the homeIndex
     * block goes to battingColors and the awayIndex block to fieldingColors. Otherwise the two are
     * swapped. So in this method battingColors always ends up with the batting side's 18 values.
     */
    private void loadTeams(String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean homeBatsFirst, byte overs, byte homeIndex, byte awayIndex) {
        homeTeamName = homeTeam;
        awayTeamName = awayTeam;
        homePlayers = homeLineup;
        awayPlayers = awayLineup;
        homeBatting = homeBatsFirst;
        totalOvers = overs;
        homeTeamIndex = homeIndex;
        awayTeamIndex = awayIndex;

        battingColors = new short[18];
        fieldingColors = new short[18];

        // Each list entry is parsed as a short. The list needs at least 18 entries for each team
        // index used, that is 216 for index 11. A shorter list or a non-numeric entry throws.
        Vector list = new ResourceList("color_final").load();

        int i = 0;
        // Indices above 11 are clamped to 11. Example: homeIndex 2 reads entries 36 to 53, and
        // homeIndex 14 reads entries 198 to 215.
        if (homeIndex > 11)
            homeIndex = 11;
        if (awayIndex > 11)
            awayIndex = 11;
        for (int k = (18 * homeIndex); k < (18 * homeIndex + 18); k++) {

            if (homeBatting)
                battingColors[i] = Short.parseShort(String.valueOf(list.elementAt(k)));
            else
                fieldingColors[i] = Short.parseShort(String.valueOf(list.elementAt(k)));
            i++;

        }

        int colorIndex = 0;
        for (int k = (18 * awayIndex); k < (18 * awayIndex + 18); k++) {

            if (homeBatting)
                fieldingColors[colorIndex] = Short.parseShort(String.valueOf(list.elementAt(k)));
            else
                battingColors[colorIndex] = Short.parseShort(String.valueOf(list.elementAt(k)));
            colorIndex++;
        }

    }

    /**
     * Fills the screen with grass green, then draws slightly lighter patches on a 40 by 30 grid.
     * Example: the patch at column 40, row 30 is 30 % 21 + 7 = 16 wide and 40 % 28 + 10 = 22 high.
     */
    public final void drawGround(Graphics graphics) {
        graphics.setColor(75, 115, 65);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(75, 117, 65);
        for (int row = 0; row < screenHeight; row += 30) {
            for (int column = 0; column < screenWidth; column += 40) {
                graphics.fillRect(column, row, row % 21 + 7, column % 28 + 10);
            }
        }
    }

    public final void clearMatchData() {
        // References are dropped only once gameOver is set. The collection request and the
        // one-second busy wait below run either way. homePlayers, awayPlayers, delivery and
        // pitchView.options must be non-null at this point.
        if (gameOver) {
            delivery.ballsFaced = null;
            delivery.batterRuns = null;
            pitchView.bowlerRuns = null;
            pitchView.bowlerOvers = null;
            pitchView.bowlerWickets = null;
            delivery.batterStatus = null;
            batsman = null;
            bowlerRunUp = null;
            delivery = null;
            // animator is already null whenever bowlOutStarted was set by the level-scores branch
            // of paint or by the second constructor, so popUp is only touched when bowlOutStarted
            // is false.
            if (!bowlOutStarted) {
                animator.popUp = null;
            }
            animator = null;
            runMeter = null;
            // removeAllElements empties the Vector objects themselves, so any other holder of
            // pitchView.options or the lineups sees them empty.
            pitchView.options.removeAllElements();
            pitchView.options = null;
            pitchView = null;
            umpire = null;
            keeper = null;
            homePlayers.removeAllElements();
            homePlayers = null;
            awayPlayers.removeAllElements();
            awayPlayers = null;

        }
        // The collection request and one-second wait run even when gameOver is false and nothing
        // was dropped.
        System.gc();
        long waitStart = System.currentTimeMillis();
        while (System.currentTimeMillis() - waitStart < 1000L) {
        }
    }

    /**
     * These are static fields, so they outlive this instance and are nulled here to let the images
     * be reclaimed. The constructors reload the pitch, wickets, falling-wicket and standing
     * images. Must run while pitchView is still non-null.
     */
    public final void releaseResources() {
        // pitchView.releaseImages is called first, while pitchView is still set.
        pitchView.releaseImages();
        CricketAnimator.afterCatchImage = null;
        CricketAnimator.ballImage = null;
        CricketAnimator.catchStraightImage = null;
        CricketAnimator.frontFielderImage = null;
        CricketAnimator.pickBallImage = null;
        CricketAnimator.shadowImage = null;
        CricketAnimator.throwImage = null;
        CricketAnimator.throw2Image = null;
        CricketAnimator.groundImage = null;
        CricketAnimator.ground2Image = null;
        CricketAnimator.groundMirroredImage = null;
        CricketAnimator.ground2MirroredImage = null;
        CricketAnimator.iconImage = null;
        CricketAnimator.textLeftImage = null;
        CricketAnimator.textRightImage = null;
        CricketAnimator.topCatchImage = null;
        CricketAnimator.mirroredImage = null;
        CricketAnimator.shadowImage = null;
        // The keeper animation sprites are nulled only while animator exists. In the bowl-out
        // paths the level-scores branch has already nulled them.
        if (animator != null) {
            KeeperAnimation.stumpedSprite = null;
            KeeperAnimation.keeperSprite = null;
            KeeperAnimation.wicketSprite = null;
        }
        GoalkeeperView.keeperImage = null;
        GoalkeeperView.flippedKeeperImage = null;
        BatsmanController.stateSheets = null;
        BatsmanController.walkImage = null;

        BowlerAnimation.bowler = null;

        UmpireSprite.sheet = null;

        // The ball and delivery marker images are static on Delivery, so they are nulled here for
        // the next match to reload.
        Delivery.ballArrow1 = null;
        Delivery.ballArrow2 = null;
        Delivery.ballArrow3 = null;
        Delivery.bowlingPoint = null;
        Delivery.shadow = null;
        Delivery.ball1 = null;
        Delivery.ball2 = null;
        appealImage = null;
        pitchImage = null;
        runnerImage = null;
        standingImage = null;
        wicketsImage = null;
        fallingWicketImage = null;
        GoalkeeperView.keeperImage = null;
        GoalkeeperView.flippedKeeperImage = null;
        UmpireSprite.sheet = null;
        PitchView.stadiumImage = null;
        PitchView.runUpImage = null;
        PitchView.duckImage = null;
        PitchView.restModeImage = null;

        // The bowl-out screen's static images are released as well, so a later bowl-out has to
        // load them again.
        MatchCanvas.awayBowlerImage = null;
        MatchCanvas.bowlerImage = null;
        MatchCanvas.currentBowlerImage = null;
        MatchCanvas.runnerImage = null;
    }
}
