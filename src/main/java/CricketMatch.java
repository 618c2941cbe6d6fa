import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Holds one cricket match. It owns the sprites and helpers, draws each frame in paint, routes keys
 * in handleKey, and at the end stores the tournament result and hands the display to a new
 * CricketCanvas.
 */
public final class CricketMatch {

    /**
     * Shared by every instance. Loaded by the constructors, nulled by releaseResources and partly
     * by the level-scores branch of paint.
     */
    public static Image pitchImage = null;
    public static Image wicketsImage = null;
    public static Image fallingWicketImage = null;
    public static Image standingImage = null;
    public static Image resultImage = null;
    public static Image runnerImage = null;
    public static Image appealImage = null;

    public GameCanvas match;
    public BatsmanController bowler;
    public Delivery batter;
    public AimMeter celebration;
    public RecordStorage clock;
    public RecordTracker menu;
    public CricketAnimator bowling;
    public BowlerAnimation runner;
    public int screenWidth;
    public int screenHeight;
    public PitchView shotSelector;
    public ScoreScreen overlay;
    public MatchCanvas keeper;
    public GoalkeeperView ball;
    public UmpireSprite crowd;
    /**
     * Start of the replayed ball path. It is reset to these values before each replay in paint.
     */
    public int ballX = 55;
    public int ballY = 140;

    public short[] homeRatings;
    public short[] awayRatings;
    public String homeTeamName;
    public String awayTeamName;
    public Vector homePlayers;
    public Vector awayPlayers;
    public boolean homeBatting;
    public byte totalOvers = 0;
    public byte homeTeamIndex = 0;
    public byte awayTeamIndex = 0;

    public boolean introShowing = true;
    public boolean matchStarted = false;
    public boolean gameOver = false;
    public boolean celebrating = false;
    public boolean bowledOut = false;
    public boolean menuOpen = false;
    public boolean menuSubmenu = false;
    public boolean menuPaused = false;
    public boolean strokeQueued = false;
    public boolean defensiveShot = false;
    public boolean ballInFlight = false;
    public boolean splashPlayed = false;
    public boolean ballReady = true;
    public boolean chasing = false;
    public boolean secondInningsStarted = false;
    /**
     * Frames of appeal shown so far. The appeal branch runs while it is below 3.
     */
    public byte appealCount = 0;
    /**
     * Column of the 41-pixel-wide runnerImage strip to show.
     */
    public byte batSide = 1;
    public int overNumber;
    public byte wicketsDown;

    public long lastPauseTime = 0L;

    public static String errorMessage = null;

    /**
     * Builds a full match that starts on the intro screen. loadTeams runs first because the runner
     * image below is loaded with homeRatings. batter must exist before bowler, since
     * BatsmanController receives it. Each System.gc() only asks the VM to reclaim memory before
     * the next large allocation.
     */
    public CricketMatch(GameCanvas canvas, String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean homeBatsFirst, byte overs, byte homeIndex, byte awayIndex) {
        match = canvas;
        screenWidth = match.screenWidth;
        screenHeight = match.screenHeight;
        loadTeams(homeTeam, awayTeam, homeLineup, awayLineup, homeBatsFirst, overs, homeIndex, awayIndex);
        clock = new RecordStorage();
        menu = new RecordTracker(this);
        keeper = new MatchCanvas(match);
        System.gc();
        batter = new Delivery(this, match);
        bowler = new BatsmanController(this, match, batter);
        System.gc();
        bowling = new CricketAnimator(this, match);
        System.gc();
        shotSelector = new PitchView(this, match, true);
        System.gc();
        ball = new GoalkeeperView(this);
        System.gc();
        runner = new BowlerAnimation(this);
        System.gc();
        celebration = new AimMeter(this, match);
        crowd = new UmpireSprite(match);
        try {
            pitchImage = Image.createImage("/pitch.png");
            System.gc();
            wicketsImage = Image.createImage("/wickets.png");
            fallingWicketImage = Image.createImage("/falling_wickt.png");
            standingImage = Image.createImage("/f/standing.png");
            // homeRatings is passed to ImageLoader, so it must already be filled by loadTeams.
            new ImageLoader("/b/runner.png", homeRatings);
            runnerImage = ImageLoader.createImage();
        } catch (IOException exception) {
            errorMessage = "PITCH " + exception;
            System.out.println("e " + exception.toString());
        }
    }

    /**
     * Resumes straight into a chase. It skips the intro, marks the match started, and loads teams
     * with homeBatting true and totalOvers 0. Only keeper, batter, runner and shotSelector are
     * built. clock, menu, bowler, bowling, ball, celebration and crowd stay null, so paths reached
     * from this constructor must not dereference them.
     */
    public CricketMatch(GameCanvas canvas, String homeTeam,
                        String awayTeam, Vector homeLineup, Vector awayLineup,
                        boolean isChasing, byte homeIndex, byte awayIndex) {
        match = canvas;
        screenWidth = match.screenWidth;
        screenHeight = match.screenHeight;
        introShowing = false;
        chasing = isChasing;
        this.loadTeams(homeTeam, awayTeam, homeLineup, awayLineup,
                true, (byte) 0, homeIndex, awayIndex);
        keeper = new MatchCanvas(match);
        matchStarted = true;
        batter = new Delivery(this, match);
        runner = new BowlerAnimation(this);
        shotSelector = new PitchView(this, match, true);
        try {
            pitchImage = Image.createImage("/pitch.png");
            wicketsImage = Image.createImage("/wickets.png");
            fallingWicketImage = Image.createImage("/falling_wickt.png");
            standingImage = Image.createImage("/f/standing.png");
        } catch (IOException exception) {
            System.out.println("e " + exception.toString());
        }
    }

    /**
     * Ends the match. It shows a wait screen, frees images and makes a fresh CricketCanvas with
     * its Progress. It stores the result, advances the stage, persists records, hands the display
     * over and tears down this instance. releaseResources must run here while shotSelector is
     * still set, because clearMatchData later nulls it.
     */
    private void saveAndAdvance(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, match.screenWidth, match.screenHeight);
        graphics.setColor(255, 255, 255);
        match.titleMenu.drawText(graphics, "WAIT....", 10, match.screenHeight / 2, 0, 0, 1);
        // The thread reference is dropped before the slow save work. stopThread is still called at
        // the very end.
        match.t = null;
        releaseResources();

        Runtime.getRuntime().gc();
        System.gc();
        long waitStart = System.currentTimeMillis();
        // Busy-waits 200 ms after the collection request, blocking the calling thread.
        while (System.currentTimeMillis() - waitStart < 200L) {
        }

        CricketCanvas cricketCanvas = new CricketCanvas(match.m, match.display);
        Progress progress = new Progress(cricketCanvas);

        // The third argument of storeResult is 0 or 1. It is chosen by the same conditions paint
        // uses for its result screens. When chasing, or when scores are level (overNumber ==
        // idleTimeout - 1), keeper.matchWon decides. When the target is reached in the second
        // innings, the side batting then decides. Otherwise, when overs or all 10 wickets are used
        // up, the reverse applies.
        if (chasing) {
            if (!keeper.matchWon) {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
            } else {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
            }
        } else if (overNumber >= match.idleTimeout && !GameCanvas.soundOn) {
            if (!homeBatting) {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
            } else {
                progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
            }
        } else if (batter.overCount >= totalOvers || wicketsDown >= 10) {
            if (overNumber == match.idleTimeout - 1) {
                if (!keeper.matchWon) {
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

        // One buffer serves every record. It is reset after each write, so each record holds a
        // single UTF string.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);
        // match.offsetX is the stage and match.offsetY the match within it. Stage 0 closes only
        // when offsetY is 1, and stage 1 only when it is 2. Earlier matches just bump offsetY and
        // stop progress. Values above 2 do nothing here.
        switch (match.offsetX) {
            case 0:
                if (match.offsetY == 1) {
                    String[] countries = progress.loadCountryNames();
                    int savedTeam = CricketCanvas.selectedTeam;
                    CricketCanvas.selectedTeam = progress.pickTeam(CricketCanvas.selectedTeam, match.offsetX, homeTeamName);
                    // A pickTeam result above 7 restores the previous selectedTeam. The 12 country
                    // records are then rewritten instead of advancing the stage.
                    if (CricketCanvas.selectedTeam > 7) {
                        CricketCanvas.selectedTeam = savedTeam;
                        try {
                            CricketCanvas.countryStore = RecordStore.openRecordStore("country", true);
                            output = new DataOutputStream(buffer);
                            // setRecord replaces record IDs 1 to 12 in place, so those records
                            // must already exist in "country". RecordStore throws for a missing
                            // ID, and that ends the loop through the catch-all. Each pass writes
                            // one UTF string, then resets the buffer, so every record holds
                            // exactly one name.
                            for (int group = 1; group <= 12; group++) {
                                output.writeUTF(countries[group - 1]);
                                byte[] tempRecord = buffer.toByteArray();
                                CricketCanvas.countryStore.setRecord(group, tempRecord, 0, tempRecord.length);
                                buffer.reset();
                            }
                            progress.loadCountryNames();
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
                        try {
                            System.out.println("going to write records");
                            // Opened with create true, so stage 0 makes "precords" if needed. The
                            // stage 1 branch opens it with create false and relies on it existing
                            // by then.
                            CricketCanvas.precordsStore = RecordStore.openRecordStore("precords", true);
                            output = new DataOutputStream(buffer);
                            System.out.println("fc.won_1 " + CricketCanvas.firstLosses);
                            System.out.println("fc.won_2 " + CricketCanvas.secondLosses);
                            System.out.println("fc.won_3 " + CricketCanvas.thirdLosses);
                            // addRecord appends, so the order here is the record layout a reader
                            // sees. Four UTF strings are appended in this order: groupIndex,
                            // firstLosses, secondLosses, thirdLosses.
                            output.writeUTF(CricketCanvas.groupIndex + "");
                            byte[] record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                            output.writeUTF(CricketCanvas.firstLosses + "");
                            record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                            output.writeUTF(CricketCanvas.secondLosses + "");
                            record = buffer.toByteArray();
                            CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                            output.flush();
                            buffer.reset();
                            output.writeUTF(CricketCanvas.thirdLosses + "");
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

                        ++match.offsetX;
                        match.offsetY = 0;

                        // Dropping "result" lets the next stage start with no stored results. If
                        // the store is absent, the exception is only printed.
                        try {
                            RecordStore.deleteRecordStore("result");
                        } catch (RecordStoreException exception) {
                            exception.printStackTrace();
                        }

                        CricketCanvas.stageIndex = match.offsetX;
                        progress.clearProgress();
                        progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                    }
                    break;
                }
                ++match.offsetY;
                progress.running = false;
                break;
            case 1:
                if (match.offsetY == 2) {
                    String[] countries = progress.loadCountryNames();
                    int savedTeam = CricketCanvas.selectedTeam;
                    CricketCanvas.selectedTeam = progress.pickTeam(CricketCanvas.selectedTeam, match.offsetX, homeTeamName);
                    if (CricketCanvas.selectedTeam > 3) {
                        CricketCanvas.selectedTeam = savedTeam;

                        try {
                            CricketCanvas.countryStore = RecordStore.openRecordStore("country", true);
                            output = new DataOutputStream(buffer);
                            for (int group = 1; group <= 12; group++) {
                                output.writeUTF(countries[group - 1]);
                                byte[] tempRecord = buffer.toByteArray();
                                CricketCanvas.countryStore.setRecord(group, tempRecord, 0, tempRecord.length);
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
                            CricketCanvas.precordsStore = RecordStore.openRecordStore("precords", false);
                            output = new DataOutputStream(buffer);
                            // Appends 16 records as eight pairs: a country name, then its
                            // superLosses count as text. position runs 0 to 7 as slot runs 7 to 0.
                            // For example, slot 7 writes countries[0] and superLosses[0].
                            for (int slot = 7; slot >= 0; --slot) {
                                int position = 7 - slot;
                                System.out.println("tempcountry " + countries[position]);
                                output.writeUTF(countries[position]);
                                byte[] record = buffer.toByteArray();
                                CricketCanvas.precordsStore.addRecord(record, 0, record.length);
                                output.flush();
                                buffer.reset();
                                System.out.println("fc.wpl " + CricketCanvas.superLosses[position]);
                                output.writeUTF("" + CricketCanvas.superLosses[position]);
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

                        ++match.offsetX;
                        match.offsetY = 0;

                        try {
                            RecordStore.deleteRecordStore("result");
                        } catch (RecordStoreException exception) {
                            exception.printStackTrace();
                        }

                        CricketCanvas.stageIndex = match.offsetX;
                        progress.clearProgress();
                        progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                    }
                    break;
                }
                ++match.offsetY;
                progress.running = false;
                break;
            // Stage 2 stores the result again through its own branches. A loss stops progress and
            // leaves offsetX unchanged. An innings still in progress stores nothing. Only a win
            // moves offsetX to 3, and paint shows the cup screen instead of the win card when
            // offsetX is 3.
            case 2:
                if (chasing) {
                    if (!keeper.matchWon) {
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                        progress.running = false;
                        break;
                    }
                    progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                    CricketCanvas.selectedTeam = progress.pickTeam(CricketCanvas.selectedTeam, match.offsetX, homeTeamName);
                } else if (overNumber >= match.idleTimeout && !GameCanvas.soundOn) {
                    if (!homeBatting) {
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                        progress.running = false;
                        break;
                    }
                    progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                    CricketCanvas.selectedTeam = progress.pickTeam(CricketCanvas.selectedTeam, match.offsetX, homeTeamName);
                } else {
                    if (batter.overCount < totalOvers && wicketsDown < 10) {
                        break;
                    }
                    if (overNumber == match.idleTimeout - 1) {
                        if (!keeper.matchWon) {
                            progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                            progress.running = false;
                            break;
                        }
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                        CricketCanvas.selectedTeam = progress.pickTeam(CricketCanvas.selectedTeam, match.offsetX, homeTeamName);
                    } else {
                        if (homeBatting) {
                            progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 0);
                            progress.running = false;
                            break;
                        }
                        progress.storeResult(CricketCanvas.selectedTeam, CricketCanvas.opponentIndex, 1);
                        CricketCanvas.selectedTeam = progress.pickTeam(CricketCanvas.selectedTeam, match.offsetX, homeTeamName);
                    }
                }
                ++match.offsetX;
                match.offsetY = 0;
                progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                break;
            default:
                break;
        }

        // Every branch below makes the same showStage call. The net effect is one call whenever
        // offsetY is non-zero after the switch and one of the result conditions holds.
        if (match.offsetY != 0) {
            if (chasing) {
                if (!keeper.matchWon) {
                    progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                } else {
                    progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                }
            } else if (overNumber >= match.idleTimeout && !GameCanvas.soundOn) {
                if (!homeBatting) {
                    progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                } else {
                    progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                }
            } else if (batter.overCount >= totalOvers || wicketsDown >= 10) {
                if (overNumber == match.idleTimeout - 1) {
                    if (!keeper.matchWon) {
                        progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                    } else {
                        progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                    }
                } else if (homeBatting) {
                    progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                } else {
                    progress.showStage(CricketCanvas.selectedTeam, match.offsetX, match.offsetY);
                }
            }
        }

        // The new canvas is made current before this match's data is cleared. The thread is
        // stopped last, after match.game is dropped.
        match.m.mode = 1;
        match.display.setCurrent(cricketCanvas);
        clearMatchData();
        match.game = null;
        System.gc();
        match.stop();
    }


    /**
     * Draws one frame. It dispatches on match state: the keeper phase, the record-detail banner,
     * the end of match, then normal play with its intro, result and changeover screens. The error
     * strip is drawn last, over everything.
     */
    public final void paint(Graphics graphics) {
        if (matchStarted && !gameOver) {
            // When a ball is waiting in keeper, even turns after selection get a random delivery,
            // once per delivery. All other turns update aim and power every frame.
            if (keeper.ballWaiting) {
                if (keeper.selectionDone && keeper.turnCount % 2 == 0) {
                    if (!keeper.deliveryStarted) {
                        System.out.println("  selectRandomBallPosition ");
                        keeper.randomizeDelivery();
                    }
                } else {
                    keeper.updateAimAndPower();
                    System.out.println(" setBallPosition  ");
                }
            }
            keeper.paint(graphics);
        } else if (!chasing && menu.recordChanged && menu.recordSubtype < 18) {
            if (overlay == null) {
                overlay = new ScoreScreen(match, graphics);
            }
            overlay.drawRecordDetail((byte) (menu.recordType - 1));
            ++menu.recordSubtype;
            if (menu.recordSubtype == 18) {
                menu.recordChanged = false;
                menu.recordType = 0;
            }
        } else if (gameOver) {
            if (!chasing) {
                // When not chasing, saveAndAdvance runs only after saveRecords leaves
                // recordChanged false. Otherwise the record-detail branch above takes the
                // following frames.
                menu.saveRecords();
            }
            if (!chasing && !menu.recordChanged) {
                saveAndAdvance(graphics);
            } else if (chasing) {
                System.out.println("   ISWon  " + keeper.matchWon);
                saveAndAdvance(graphics);
            }
        } else {
            // End of the first innings takes two passes. The first frame marks
            // secondInningsStarted and saves records. The following pass takes the else-if below
            // and swaps sides. If saveRecords sets menu.recordChanged, the record-detail branch
            // earlier in paint runs for its 18 frames first.
            if ((batter.overCount >= totalOvers || wicketsDown >= 10) && GameCanvas.soundOn && batter.active && !secondInningsStarted) {
                secondInningsStarted = true;
                menu.saveRecords();
            } else if ((batter.overCount >= totalOvers || wicketsDown >= 10) && GameCanvas.soundOn && batter.active) {
                // Picks the top wicket-taker and top scorer of the finished innings for the later
                // summary screens. The strict comparison keeps the earliest of equal values. Names
                // sit at even positions of each Vector, so index x * 2 needs at least 21 entries
                // for 11 players.
                for (byte x = 0; x < 11; x++) {
                    if (match.currentState < shotSelector.batterWickets[x]) {
                        match.currentState = shotSelector.batterWickets[x];
                        match.messageText = (String) shotSelector.options.elementAt(x * 2);
                    }

                    if (match.nextState < batter.batterRuns[x]) {
                        // Only the low byte of the run count survives the cast, so counts above
                        // 127 do not come through as they were.
                        match.nextState = (byte) batter.batterRuns[x];
                        match.titleText = (String) (homeBatting ? homePlayers : awayPlayers).elementAt(x * 2);
                    }
                    match.previousState = wicketsDown;
                }
                // GameCanvas.soundOn is cleared here at the changeover. Throughout this class,
                // !soundOn therefore marks the second innings.
                homeBatting = homeBatting ? false : true;
                GameCanvas.soundOn = false;
                System.out.println(" %%%%%%% CHANGE 2 ");
                introShowing = true;
                batter.overCount = 0;
                // The new target is one more than the first-innings total. Example: 145 scored
                // gives 146. The intro then prints "TARGET IS 146", and idleTimeout - 1 = 145 as
                // the first-innings score.
                match.startMatch3(overNumber + 1, homeTeamName, awayTeamName, homePlayers, awayPlayers, homeBatting, totalOvers, homeTeamIndex, awayTeamIndex);
                shotSelector.buildOptions();
            }

            if (!GameCanvas.soundOn && introShowing && batter.active) {
                graphics.drawImage(pitchImage, 0, 0, 0);
                graphics.drawImage(wicketsImage, (screenWidth - wicketsImage.getWidth()) / 2, 50, 0);
                graphics.setColor(255, 180, 0);

                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                match.titleMenu.drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);
                if (homeBatting) {
                    match.titleMenu.drawText(graphics, awayTeamName + " " + (match.idleTimeout - 1) + "/" + match.previousState, 10, 40, 0, 0, 1);
                    match.titleMenu.drawText(graphics, match.titleText + " " + match.nextState + "(R)", -5, 40, 2, 0, 1);
                    match.titleMenu.drawText(graphics, match.messageText + " " + match.currentState + "(W)", -5, 60, 2, 0, 1);
                    match.titleMenu.drawText(graphics, "YOUR TARGET IS " + match.idleTimeout, 0, match.screenHeight / 2 + 10, 1, 0, 1);
                    match.titleMenu.drawText(graphics, "TOTAL OVERS " + totalOvers, 0, match.screenHeight / 2 + 30, 1, 0, 1);
                } else {
                    match.titleMenu.drawText(graphics, homeTeamName + " " + (match.idleTimeout - 1) + "/" + match.previousState, 10, 40, 0, 0, 1);
                    match.titleMenu.drawText(graphics, match.messageText + " " + match.currentState + "(W)", -5, 40, 2, 0, 1);
                    match.titleMenu.drawText(graphics, match.titleText + " " + match.nextState + "(R)", -5, 60, 2, 0, 1);
                    match.titleMenu.drawText(graphics, "OPP TARGET IS " + match.idleTimeout, 0, match.screenHeight / 2 + 10, 1, 0, 1);
                    match.titleMenu.drawText(graphics, "TOTAL OVERS " + totalOvers, 0, match.screenHeight / 2 + 30, 1, 0, 1);
                }

                graphics.setColor(225, 225, 225);
            } else if (overNumber >= match.idleTimeout && !GameCanvas.soundOn && batter.active) {

                if (!homeBatting) {
                    new SplashCanvas().drawBackground(graphics);
                    new BitmapTextRenderer().drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);
                    new ImageLoader("/result/lose_match.png", awayRatings);
                    resultImage = ImageLoader.createImage();
                    graphics.drawImage(resultImage, match.screenWidth - resultImage.getWidth(), match.screenHeight - 15 - resultImage.getHeight(), 0);
                    match.titleMenu.drawText(graphics, homeTeamName + " LOST BY " + (10 - wicketsDown) + " WICKETS", 0, match.screenHeight - 15 - resultImage.getHeight() - 90, 1, 0, 1);

                    byte maxRuns = 0;
                    byte maxWickets = 0;
                    String bestWicketName = null;
                    String bestRunsName = null;
                    for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                        if (maxWickets < shotSelector.batterWickets[b]) {
                            maxWickets = shotSelector.batterWickets[b];
                            bestWicketName = (String) shotSelector.options.elementAt(b * 2);
                        }
                        if (maxRuns < batter.batterRuns[b]) {
                            maxRuns = (byte) batter.batterRuns[b];
                            bestRunsName = (String) awayPlayers.elementAt(b * 2);
                        }
                    }

                    match.titleMenu.drawText(graphics, awayTeamName + " " + overNumber + "/" + wicketsDown, 2, match.screenHeight - 15 - resultImage.getHeight() - 75, 0, 0, 1);
                    match.titleMenu.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, match.screenHeight - 15 - resultImage.getHeight() - 75, 2, 0, 1);
                    if (match.currentState > 0) {
                        match.titleMenu.drawText(graphics, match.messageText + " " + match.currentState + "(W)", -2, match.screenHeight - 15 - resultImage.getHeight() - 60, 2, 0, 1);
                    }

                    match.titleMenu.drawText(graphics, homeTeamName + " " + (match.idleTimeout - 1) + "/" + match.previousState, 2, match.screenHeight - 15 - resultImage.getHeight() - 45, 0, 0, 1);
                    match.titleMenu.drawText(graphics, match.titleText + " " + match.nextState + "(R)", -2, match.screenHeight - 15 - resultImage.getHeight() - 45, 2, 0, 1);
                    if (maxWickets > 0) {
                        match.titleMenu.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, match.screenHeight - 15 - resultImage.getHeight() - 30, 2, 0, 1);
                    }
                    // splashPlayed is never set in these result branches, so the sound plays on
                    // every pass through them while it stays false.
                    if (!splashPlayed) {
                        match.loader.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                } else {
                    new SplashCanvas().drawBackground(graphics);
                    new BitmapTextRenderer().drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);

                    // offsetX 3 is only reached after the final stage is won in saveAndAdvance, so
                    // this shows the cup screen instead of the scorecard.
                    if (match.offsetX != 3) {
                        new ImageLoader("/result/win_d_match.png", homeRatings);
                        resultImage = ImageLoader.createImage();
                        graphics.drawImage(resultImage, (match.screenWidth >> 1) - (resultImage.getWidth() >> 1), match.screenHeight - 15 - resultImage.getHeight(), 0);
                        match.titleMenu.drawText(graphics, homeTeamName + " WON BY " + (10 - wicketsDown) + " WICKETS", 0, match.screenHeight - 25 - resultImage.getHeight() - 50, 1, 0, 1);
                        byte maxRuns = 0;
                        byte maxWickets = 0;
                        String bestWicketName = null;
                        String bestRunsName = null;
                        for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                            if (maxWickets < shotSelector.batterWickets[b]) {
                                maxWickets = shotSelector.batterWickets[b];
                                bestWicketName = (String) shotSelector.options.elementAt(b * 2);
                            }
                            if (maxRuns < batter.batterRuns[b]) {
                                maxRuns = (byte) batter.batterRuns[b];
                                bestRunsName = (String) homePlayers.elementAt(b * 2);
                            }
                        }

                        match.titleMenu.drawText(graphics, awayTeamName + " " + (match.idleTimeout - 1) + "/" + match.previousState, 2, match.screenHeight - 25 - resultImage.getHeight() - 38, 0, 0, 1);
                        match.titleMenu.drawText(graphics, match.titleText + " " + match.nextState + "(R)", -2, match.screenHeight - 25 - resultImage.getHeight() - 38, 2, 0, 1);

                        if (maxWickets > 0) {
                            match.titleMenu.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, match.screenHeight - 25 - resultImage.getHeight() - 26, 2, 0, 1);
                        }
                        match.titleMenu.drawText(graphics, homeTeamName + " " + overNumber + "/" + wicketsDown, 2, match.screenHeight - 25 - resultImage.getHeight() - 14, 0, 0, 1);
                        match.titleMenu.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, match.screenHeight - 25 - resultImage.getHeight() - 14, 2, 0, 1);
                        if (match.currentState > 0) {
                            match.titleMenu.drawText(graphics, match.messageText + " " + match.currentState + "(W)", -2, match.screenHeight - 25 - resultImage.getHeight() - 2, 2, 0, 1);
                        }

                    } else {
                        try {
                            resultImage = Image.createImage("/result/winnig_cup.png");
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        graphics.drawImage(resultImage, (match.screenWidth >> 1) - (resultImage.getWidth() >> 1), match.screenHeight - 15 - resultImage.getHeight(), 0);
                        match.titleMenu.drawText(graphics, "CONGRATULATION", 0, match.screenHeight - 15 - resultImage.getHeight() - 40, 1, 0, 1);
                        match.titleMenu.drawText(graphics, homeTeamName + " WON THE WORLDCUP", 0, match.screenHeight - 15 - resultImage.getHeight() - 20, 1, 0, 1);
                    }
                    if (!splashPlayed) {
                        match.loader.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                }
            } else if ((batter.overCount < totalOvers && wicketsDown < 10) || CricketAnimator.animating || GameCanvas.soundOn || !batter.active || crowd.active) {
                // This banner appears on the frame where records were just saved at the end of the
                // first innings. The changeover itself happens on the next pass.
                if (GameCanvas.soundOn && secondInningsStarted) {
                    graphics.setColor(10, 80, 250);
                    graphics.fillRect(0, (screenHeight / 2) - 10, screenWidth, 30);
                    match.titleMenu.drawText(graphics, "SECOND INNING", 0, (screenHeight / 2) - 7, Graphics.HCENTER, 0, 0);
                    match.titleMenu.drawText(graphics, "PLEASE WAIT...", 0, (screenHeight / 2) + 7, Graphics.HCENTER, 0, 0);
                } else {
                    // the over has ended and the batting card has to be shown
                    boolean strokePending = batter.overEnded && !runner.done && batter.active && !celebrating
                            && batter.overCount != 0 && !crowd.active
                            && bowler.state == 6 && !bowling.popUp.active;
                    // strokePending or bowledOut switches the frame from the field view to the
                    // ScoreScreen overlay.
                    if (!strokePending && !bowledOut) {
                        if (shotSelector.shotDone && !homeBatting && batter.active && shotSelector.shotDone && !crowd.active && shotSelector.confirmed && batter.ballsInOver == 0) {
                            shotSelector.drawPrompt(graphics);
                        } else if (celebrating) {
                            try {
                                bowling.drawScene(graphics);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            if (bowler.state != 7) {
                                celebration.draw(graphics);
                            }
                        } else {
                            graphics.drawImage(pitchImage, 0, 0, 0);

                            // Clips to a 41 by 90 window and shifts runnerImage left by batSide *
                            // 41, so only one 41-pixel column of the strip shows. Example: batSide
                            // 1 draws the image at x = 85, exposing its columns 41 to 81. The clip
                            // is restored before anything else is drawn.
                            graphics.setClip(126, 120, 41, 90);
                            graphics.drawImage(runnerImage, (126 - batSide * 41), 120, 0);
                            graphics.setClip(0, 0, match.screenWidth, match.screenHeight);
                            if (!crowd.active) {
                                graphics.drawImage(standingImage, 75, match.screenHeight - standingImage.getHeight(), 0);
                            } else {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 188, 0);
                            }
                            batter.drawScoreboard(graphics);
                            if (bowling.popUp.wicketDown) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                if (!splashPlayed) {
                                    match.loader.playSound("outS");
                                    splashPlayed = true;
                                }
                                crowd.draw(graphics);
                            }

                            if (batter.stumpsHit && !batter.hit && batter.ballY < 47 && !batter.followStarted && !batter.edged) {
                                graphics.drawImage(fallingWicketImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2) - 8, 44, 0);
                            }

                            if (batter.bowledOut && !batter.hit && crowd.active && !batter.followStarted && !batter.edged) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                if (!splashPlayed) {
                                    match.loader.playSound("outS");
                                    splashPlayed = true;
                                }
                                crowd.draw(graphics);
                            } else if (batter.edged && crowd.active && !batter.followStarted) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                if (!splashPlayed) {
                                    match.loader.playSound("outS");
                                    splashPlayed = true;
                                }
                                crowd.draw(graphics);

                            } else if (crowd.active && batter.extraRun && batter.sequenceIndex > 0) {
                                crowd.draw(graphics);
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                            } else if (!batter.followStarted && (!batter.stumpsHit || batter.hit || batter.ballY >= 47 || batter.followStarted || batter.edged)) {
                                graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                            }

                            if ((batter.wide || batter.caught) && crowd.active) {
                                crowd.draw(graphics);
                            }

                            bowler.advanceFrame();
                            // batter.ballY counts down from 140 as the ball travels (see the
                            // replay loop). Above 30 means the delivery has not yet passed the 30
                            // line.
                            if (batter.ballY > 30) {
                                if (!batter.followStarted || !batter.extraRun) {
                                    if (ballInFlight) {
                                        if (shotSelector.shotDone) {
                                            ballReady = true;
                                            if (shotSelector.confirmed && batter.ballsInOver == 0) {
                                                shotSelector.drawPrompt(graphics);
                                            } else if (!crowd.active) {
                                                if (homeBatting || !shotSelector.animating) {
                                                    batter.drawAimIndicator(graphics);
                                                    shotSelector.drawSelector(graphics);
                                                } else {
                                                    shotSelector.advanceMeters();
                                                    shotSelector.drawSelector(graphics);
                                                }
                                            }
                                        } else if (ballReady && !crowd.active && !shotSelector.shotDone && !defensiveShot && !strokeQueued) {
                                            runner.draw(graphics);
                                            batter.drawScoreboard(graphics);
                                        }
                                    }
                                    ball.paint(graphics);
                                    bowler.paint(graphics);

                                    if (runner.done) {
                                        batter.processShot();

                                        batter.drawBall(graphics);
                                    }
                                } else if (appealCount < 3) {

                                    if (appealCount == 0) {
                                        match.loader.playSound("appeal");
                                    }

                                    ball.paint(graphics);
                                    graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                    graphics.drawImage(standingImage, 75, match.screenHeight - standingImage.getHeight(), 0);
                                    bowler.paint(graphics);
                                    new ImageLoader("/a/appeal.png", awayRatings);
                                    appealImage = ImageLoader.createImage();
                                    graphics.drawImage(appealImage, 15, 110, 0);
                                    ++appealCount;

                                    batter.drawScoreboard(graphics);
                                } else {
                                    // Resets ball's frame and offset before the replay so the next
                                    // delivery starts clean.
                                    ball.frame = 0;
                                    ball.offsetX = 0;
                                    batter.finishDelivery();
                                    if (batter.bowledOut) {
                                        graphics.drawImage(fallingWicketImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2) - 8, 44, 0);
                                        if (!splashPlayed) {
                                            match.loader.playSound("outS");
                                            splashPlayed = true;
                                        }
                                        crowd.draw(graphics);
                                    } else {
                                        graphics.drawImage(wicketsImage, (screenWidth / 2) - (wicketsImage.getWidth() / 2), 50, 0);
                                    }
                                    ballX = 55;
                                    ballY = 140;
                                    // Replays the ball's path from (55,140) up to batter.ballY,
                                    // one image per step of yStep + 1. Example: yStep 4 draws at
                                    // 135, 130, 125 and so on. yStep must be at least 0 or the
                                    // loop never ends. If batter.ballY is 140 or more, nothing is
                                    // drawn.
                                    while (ballY > batter.ballY) {
                                        if (ballY >= 30) {
                                            // Sideways drift applies only while ballY is at least
                                            // 30, and only for pitchLine in 96 to 110 or 111 to
                                            // 125. It uses xStep down to 105 (or 115), then swing
                                            // for the rest. Other lines travel straight.
                                            if (batter.pitchLine >= 96 && batter.pitchLine <= 110) {
                                                if (ballY >= 105) {
                                                    ballX += batter.initialHorizontalSpeed;
                                                } else {
                                                    ballX += batter.swing;
                                                }
                                            } else if (batter.pitchLine >= 111 && batter.pitchLine <= 125) {
                                                if (ballY >= 115) {
                                                    ballX += batter.initialHorizontalSpeed;
                                                } else {
                                                    ballX += batter.swing;
                                                }
                                            }
                                        }
                                        ballY -= batter.initialVerticalSpeed + 1;

                                        graphics.drawImage(Delivery.ball1, ballX, ballY, 0);
                                    }
                                }
                            } else if (batter.edged) {
                                ball.paint(graphics);
                                bowler.paint(graphics);

                                batter.finishDelivery();
                                if (appealCount > 5) {
                                    batter.drawBall(graphics);
                                }

                            } else {
                                if (runner.done) {
                                    batter.processShot();

                                    batter.drawBall(graphics);
                                }
                                if (!batter.edged) {
                                    ball.paint(graphics);
                                    bowler.paint(graphics);
                                }

                                if (ballInFlight && !crowd.active) {
                                    runner.draw(graphics);
                                    batter.drawScoreboard(graphics);
                                }
                            }

                            drawOverBar(graphics);
                        }
                    } else {
                        ballReady = false;
                        if (overlay == null) {
                            overlay = new ScoreScreen(match, graphics);
                        }
                        // Showing the batting card at an over's end re-enables input so the player
                        // can dismiss it.
                        if (strokePending) {
                            strokeQueued = true;
                            match.inputEnabled = true;
                        }

                        // The overlay picks one view in this priority: main menu, bowling card,
                        // batting card, records list, then record detail. menuSubmenu and
                        // menuPaused suppress the first three.
                        if (menuOpen && !menuSubmenu && !menuPaused) {
                            overlay.drawMainMenu(graphics);
                        } else if (defensiveShot && !menuSubmenu && !menuPaused) {
                            overlay.drawBowling();
                        } else if (strokeQueued && !menuSubmenu && !menuPaused) {
                            if (homeBatting) {
                                overlay.drawBatting(homePlayers, batter.batterRuns, batter.selectionStates, wicketsDown, batter.overCount);
                            } else {
                                overlay.drawBatting(awayPlayers, batter.batterRuns, batter.selectionStates, wicketsDown, batter.overCount);
                            }
                        } else if (menuSubmenu) {
                            overlay.drawRecordsMenu(graphics);
                        } else if (bowledOut) {
                            overlay.drawRecordDetail(ScoreScreen.recordIndex);
                        }
                    }
                }
            } else if (overNumber == match.idleTimeout - 1 && !GameCanvas.soundOn && !crowd.active) {
                System.out.println("free Bowling");
                matchStarted = true;
                match.inputEnabled = true;
                runner.frame = 0;
                CricketAnimator.afterCatchImage = null;
                CricketAnimator.ballImage = null;
                CricketAnimator.catchStraightImage = null;
                CricketAnimator.frontFielderImage = null;
                CricketAnimator.pickBallImage = null;
                CricketAnimator.shadowImage = null;
                CricketAnimator.throughImage = null;
                CricketAnimator.through2Image = null;
                CricketAnimator.groundImage = null;
                CricketAnimator.ground2Image = null;
                CricketAnimator.groundScaledImage = null;
                CricketAnimator.ground2ScaledImage = null;
                CricketAnimator.iconImage = null;
                CricketAnimator.textLeftImage = null;
                CricketAnimator.textRightImage = null;
                CricketAnimator.topCatchImage = null;
                CricketAnimator.scratchImage = null;
                CricketAnimator.shadowImage = null;
                if (bowling != null) {
                    KeeperAnimation.stumpedSprite = null;
                    KeeperAnimation.keeperSprite = null;
                    KeeperAnimation.wicketSprite = null;
                }

                UmpireSprite.sheet = null;
                GoalkeeperView.keeperImage = null;
                GoalkeeperView.flippedKeeperImage = null;
                BatsmanController.frames = null;
                BatsmanController.walkImage = null;

                appealImage = null;
                BatsmanController.frames = null;
                KeeperAnimation.stumpedSprite = null;
                KeeperAnimation.keeperSprite = null;
                KeeperAnimation.wicketSprite = null;
                GoalkeeperView.flippedKeeperImage = null;
                GoalkeeperView.keeperImage = null;
                bowling.popUp = null;
                bowling = null;
                ball = null;

                shotSelector.clearSelection();
                System.gc();
                long waitStart = System.currentTimeMillis();
                while (System.currentTimeMillis() - waitStart < 1000L) {
                }
            } else if (!crowd.active && overNumber < match.idleTimeout && !GameCanvas.soundOn) {
                if (homeBatting) {
                    new SplashCanvas().drawBackground(graphics);
                    new BitmapTextRenderer().drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);
                    new ImageLoader("/result/lose_match.png", awayRatings);
                    resultImage = ImageLoader.createImage();
                    graphics.drawImage(resultImage, match.screenWidth - resultImage.getWidth(), match.screenHeight - 15 - resultImage.getHeight(), 0);
                    match.titleMenu.drawText(graphics, homeTeamName + " LOST BY " + (match.idleTimeout - 1 - overNumber) + " RUNS", 0, match.screenHeight - 15 - resultImage.getHeight() - 90, 1, 0, 1);

                    byte maxRuns = 0;
                    byte maxWickets = 0;
                    String bestWicketName = null;
                    String bestRunsName = null;
                    for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                        if (maxWickets < shotSelector.batterWickets[b]) {
                            maxWickets = shotSelector.batterWickets[b];
                            bestWicketName = (String) shotSelector.options.elementAt(b * 2);
                        }
                        if (maxRuns < batter.batterRuns[b]) {
                            maxRuns = (byte) batter.batterRuns[b];
                            bestRunsName = (String) homePlayers.elementAt(b * 2);
                        }
                    }

                    match.titleMenu.drawText(graphics, awayTeamName + " " + (match.idleTimeout - 1) + "/" + match.previousState, 2, match.screenHeight - 15 - resultImage.getHeight() - 75, 0, 0, 1);
                    match.titleMenu.drawText(graphics, match.titleText + " " + match.nextState + "(R)", -2, match.screenHeight - 15 - resultImage.getHeight() - 75, 2, 0, 1);
                    if (maxWickets > 0) {
                        match.titleMenu.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, match.screenHeight - 15 - resultImage.getHeight() - 60, 2, 0, 1);
                    }

                    match.titleMenu.drawText(graphics, homeTeamName + " " + overNumber + "/" + wicketsDown, 2, match.screenHeight - 15 - resultImage.getHeight() - 45, 0, 0, 1);
                    match.titleMenu.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, match.screenHeight - 15 - resultImage.getHeight() - 45, 2, 0, 1);
                    if (match.currentState > 0) {
                        match.titleMenu.drawText(graphics, match.messageText + " " + match.currentState + "(W)", -2, match.screenHeight - 15 - resultImage.getHeight() - 30, 2, 0, 1);
                    }
                    if (!splashPlayed) {
                        match.loader.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                } else {
                    new SplashCanvas().drawBackground(graphics);
                    match.titleMenu.drawText(graphics, homeTeamName + " V/S " + awayTeamName, 0, 10, 1, 1, 1);

                    if (match.offsetX != 3) {
                        new ImageLoader("/result/win_d_match.png", homeRatings);
                        resultImage = ImageLoader.createImage();
                        graphics.drawImage(resultImage, (match.screenWidth >> 1) - (resultImage.getWidth() >> 1), match.screenHeight - 15 - resultImage.getHeight(), 0);
                        match.titleMenu.drawText(graphics, homeTeamName + " WON BY " + (match.idleTimeout - 1 - overNumber) + " RUNS", 0, match.screenHeight - 25 - resultImage.getHeight() - 50, 1, 0, 1);
                        byte maxRuns = 0;
                        byte maxWickets = 0;
                        String bestWicketName = null;
                        String bestRunsName = null;
                        for (byte b = 0; b < 11; b = (byte) (b + 1)) {
                            if (maxWickets < shotSelector.batterWickets[b]) {
                                maxWickets = shotSelector.batterWickets[b];
                                bestWicketName = (String) shotSelector.options.elementAt(b * 2);
                            }
                            if (maxRuns < batter.batterRuns[b]) {
                                maxRuns = (byte) batter.batterRuns[b];
                                bestRunsName = (String) awayPlayers.elementAt(b * 2);
                            }
                        }

                        match.titleMenu.drawText(graphics, awayTeamName + " " + overNumber + "/" + wicketsDown, 2, match.screenHeight - 25 - resultImage.getHeight() - 38, 0, 0, 1);
                        match.titleMenu.drawText(graphics, bestRunsName + " " + maxRuns + "(R)", -2, match.screenHeight - 25 - resultImage.getHeight() - 38, 2, 0, 1);

                        if (match.currentState > 0) {
                            match.titleMenu.drawText(graphics, match.messageText + " " + match.currentState + "(W)", -2, match.screenHeight - 25 - resultImage.getHeight() - 26, 2, 0, 1);
                        }
                        match.titleMenu.drawText(graphics, homeTeamName + " " + (match.idleTimeout - 1) + "/" + match.previousState, 2, match.screenHeight - 25 - resultImage.getHeight() - 14, 0, 0, 1);
                        match.titleMenu.drawText(graphics, match.titleText + " " + match.nextState + "(R)", -2, match.screenHeight - 25 - resultImage.getHeight() - 14, 2, 0, 1);
                        if (maxWickets > 0) {
                            match.titleMenu.drawText(graphics, bestWicketName + " " + maxWickets + "(W)", -2, match.screenHeight - 25 - resultImage.getHeight() - 2, 2, 0, 1);
                        }

                    } else {
                        try {
                            resultImage = Image.createImage("/result/winnig_cup.png");
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                        graphics.drawImage(resultImage, (match.screenWidth >> 1) - (resultImage.getWidth() >> 1), match.screenHeight - 15 - resultImage.getHeight(), 0);
                        match.titleMenu.drawText(graphics, "CONGRATULATION", 0, match.screenHeight - 15 - resultImage.getHeight() - 40, 1, 0, 1);
                        match.titleMenu.drawText(graphics, homeTeamName + " WON THE WORLDCUP", 0, match.screenHeight - 15 - resultImage.getHeight() - 20, 1, 0, 1);
                    }
                    if (!splashPlayed) {
                        match.loader.playSound("splash");
                    }
                    lastPauseTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - lastPauseTime < 5000L) {
                    }
                    gameOver = true;
                }
            }
        }

        if (errorMessage != null) {
            graphics.setColor(10, 10, 60);
            graphics.fillRect(0, match.screenHeight - 15, match.screenWidth, 15);
            graphics.drawString(errorMessage, 5, screenHeight - 11, 0);
        }
    }

    /**
     * Draws the status bar only while no shot is being chosen, the ball is not hit, and ballY lies
     * strictly between 30 and 140.
     */
    private void drawOverBar(Graphics graphics) {
        if (!shotSelector.shotDone && !batter.hit && batter.ballY > 30 && batter.ballY != 140) {
            if (!GameCanvas.soundOn) {
                graphics.setColor(150, 10, 10);
                // The box starts 80 px from the right edge but is 120 wide, so its right end falls
                // off screen and only the left rounded corners show.
                graphics.fillRoundRect(match.screenWidth - 80, match.screenHeight - 30, 120, 25, 20, 40);
                // Runs still required. Example: target 146 with 130 scored shows "REQ 16".
                match.titleMenu.drawText(graphics, "REQ " + (match.idleTimeout - overNumber), -12,
                        match.screenHeight - 26, 2, 0, 0);
            }
            graphics.setColor(10, 10, 60);
            graphics.fillRect(0, match.screenHeight - 15, match.screenWidth, 15);
            if (!GameCanvas.soundOn && batter.ballsInOver != 0) {
                // Remaining overs as overs.balls, shown only mid-over. Example: totalOvers 5,
                // overCount 2 and ballsInOver 4 show "2.2".
                match.titleMenu.drawText(graphics, "REM OV " + ((totalOvers - batter.overCount) - 1) + "." + (6 - batter.ballsInOver), -3,
                        match.screenHeight - 11, 2, 0, 0);
            }
            if (homeBatting) {
                // At the start of an over (ballsInOver 0), the bar names the bowler from
                // shotSelector facing the striker. Otherwise it shows only the striker's runs.
                // Player names sit at even Vector positions.
                if (batter.ballsInOver == 0) {
                    match.titleMenu.drawText(graphics, ((String) shotSelector.options.elementAt(shotSelector.bowlerIndex * 2)) + " TO " + ((String) homePlayers.elementAt(bowler.strikerIndex * 2)) + " " + batter.batterRuns[bowler.strikerIndex], 5,
                            match.screenHeight - 11, 0, 0, 0);
                } else {
                    match.titleMenu.drawText(graphics, ((String) homePlayers.elementAt(bowler.strikerIndex * 2)) + " " + batter.batterRuns[bowler.strikerIndex], 5,
                            match.screenHeight - 11, 0, 0, 0);
                }
            } else if (batter.ballsInOver == 0) {
                match.titleMenu.drawText(graphics,
                        ((String) shotSelector.options.elementAt(shotSelector.bowlerIndex * 2)) + " TO "
                                + ((String) awayPlayers.elementAt(bowler.strikerIndex * 2)) + " "
                                + batter.batterRuns[bowler.strikerIndex], 5, match.screenHeight - 11, 0, 0, 0);
            } else {
                match.titleMenu.drawText(graphics,
                        ((String) awayPlayers.elementAt(bowler.strikerIndex * 2)) + " "
                                + batter.batterRuns[bowler.strikerIndex], 5, match.screenHeight - 11, 0, 0, 0);
            }
        }

        // Drawn after the bar so an error message covers it.
        if (errorMessage != null) {
            graphics.setColor(10, 10, 60);
            graphics.fillRect(0, match.screenHeight - 15, match.screenWidth, 15);
            match.titleMenu.drawText(graphics, errorMessage, 5,
                    match.screenHeight - 11, 0, 0, 0);
        }
    }

    /**
     * Routes a key press by state. In the MIDP key constants, 50, 56, 53 and 35 are the keypad 2,
     * 8, 5 and #. -1 and -2 are paired with 2 and 8 for up and down, and -5 acts as select.
     */
    public final void handleKey(int keyCode) {
        if (batter.ballY == 140 && matchStarted) {
            // While the ball waits at 140, keys reach keeper only before selection or on odd
            // picks. Even turns are randomized in paint.
            if (!keeper.selectionDone || keeper.pickedCount % 2 != 0) {
                keeper.keyPressed(keyCode);
            }
        } else if (menuOpen) {
            // menuOpen stays true while the submenu is open, so up and down move menuIndex (0 to
            // 2) and recordIndex (0 to 7) together.
            if (keyCode == -1 || keyCode == 50) {
                if (menuOpen && ScoreScreen.menuIndex > 0) {
                    --ScoreScreen.menuIndex;
                }

                if (menuSubmenu && ScoreScreen.recordIndex > 0) {
                    --ScoreScreen.recordIndex;
                }
            } else if (keyCode == -2 || keyCode == 56) {
                if (menuOpen && ScoreScreen.menuIndex < 2) {
                    ++ScoreScreen.menuIndex;
                }

                if (menuSubmenu && ScoreScreen.recordIndex < 7) {
                    ++ScoreScreen.recordIndex;
                }
            } else if (keyCode == -5) {
                // Select on the main menu: 0 shows the batting card, 1 the bowling card, 2 the
                // records list. From the list, select pauses on the chosen record's detail.
                if (menuOpen && !menuSubmenu && !menuPaused) {
                    switch (ScoreScreen.menuIndex) {
                        case 0:
                            menuOpen = false;
                            strokeQueued = true;
                            defensiveShot = false;
                            menuSubmenu = false;
                            break;
                        case 1:
                            menuOpen = false;
                            strokeQueued = false;
                            defensiveShot = true;
                            menuSubmenu = false;
                            break;
                        case 2:
                            strokeQueued = false;
                            defensiveShot = false;
                            menuSubmenu = true;
                            break;
                        default:
                            return;
                    }
                } else {
                    menuSubmenu = false;
                    menuPaused = true;
                }
                return;
            } else if (keyCode == 35 && menuOpen && !menuSubmenu && !menuPaused) {
                menuOpen = false;
                bowledOut = false;
                menuPaused = false;
                menuSubmenu = false;
                defensiveShot = false;
                strokeQueued = false;
                ScoreScreen.menuIndex = 0;
                ScoreScreen.recordIndex = 0;
                return;
            } else if (keyCode == 35 && menuOpen && menuSubmenu && !menuPaused) {
                menuOpen = true;
                menuSubmenu = false;
                return;
            } else if (keyCode == 35 && menuOpen && menuPaused) {
                menuSubmenu = true;
                menuPaused = false;
                return;
            }
        } else if (introShowing) {
            if (batter.active) {
                introShowing = false;
            }

        } else {
            // Keys go to the celebration alone while it runs, but the over-end handling below
            // still runs for them.
            if (celebrating) {
                celebration.onKey(keyCode);
            } else if (keyCode == 35) {
                if (!bowling.popUp.active && !CricketAnimator.animating && !batter.extraRun && batter.active) {
                    bowledOut = true;
                    menuOpen = true;
                }
            } else if (keyCode == 53 && !defensiveShot && !strokeQueued
                    && !bowling.popUp.active && !CricketAnimator.animating
                    && !batter.extraRun && batter.active) {
                shotSelector.shotDone = true;
                ballReady = false;
            }

            if (!homeBatting && shotSelector.animating && !shotSelector.confirmed) {
                shotSelector.handleKey(keyCode);
            }

            // When home bats at an over's end, confirmed is cleared, so the ballsInOver == 0 block
            // below is skipped. A visible batting card in a later over becomes the bowling card.
            // Any other state ends the selection.
            if (homeBatting && batter.overEnded) {
                shotSelector.confirmed = false;
                if (batter.overCount == 0 || !strokeQueued || defensiveShot) {
                    shotSelector.chooseRandomOption();
                    batter.overEnded = false;
                    defensiveShot = false;
                    strokeQueued = false;
                } else {
                    strokeQueued = false;
                    defensiveShot = true;
                    shotSelector.shotDone = false;
                }
            }

            if (batter.ballsInOver == 0 && shotSelector.confirmed) {
                if (batter.overEnded) {
                    // At an over's start, the first press turns a visible batting card into the
                    // bowling card and returns. The next press clears the flags and starts the
                    // over.
                    if (strokeQueued && !defensiveShot) {
                        defensiveShot = true;
                        return;
                    }
                    batter.overEnded = false;
                    shotSelector.shotDone = true;
                    defensiveShot = false;
                    strokeQueued = false;
                    ballInFlight = true;
                    runner.frame = 0;
                    return;
                }
                if (!homeBatting) {
                    shotSelector.shotDone = true;
                    batter.overEnded = false;
                    ballInFlight = true;
                    runner.frame = 0;
                    if (shotSelector.optionsDrawn && !homeBatting) {
                        shotSelector.handleKey(keyCode);
                    }
                }
            } else if (!runner.done && keyCode == 53 && !defensiveShot && !strokeQueued) {
                if (!defensiveShot && !strokeQueued && !bowling.popUp.active
                        && !CricketAnimator.animating && !batter.extraRun && shotSelector.shotDone) {
                    batter.startDelivery();
                    batter.active = false;
                    ballInFlight = true;
                    runner.frame = 0;
                }

            } else if (homeBatting) {
                bowler.keyPressed(keyCode);
            }
        }
    }

    /**
     * Fills homeRatings and awayRatings from the "color_final" list, 18 values per team. The
     * blocks follow the batting side, not the home/away names. With homeBatting true, the
     * homeIndex block goes to homeRatings and the awayIndex block to awayRatings. Otherwise the
     * two are swapped. So in this method homeRatings always ends up with the batting side's 18
     * values.
     */
    private void loadTeams(String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean isHome, byte overs, byte homeIndex, byte awayIndex) {
        homeTeamName = homeTeam;
        awayTeamName = awayTeam;
        homePlayers = homeLineup;
        awayPlayers = awayLineup;
        homeBatting = isHome;
        totalOvers = overs;
        homeTeamIndex = homeIndex;
        awayTeamIndex = awayIndex;

        homeRatings = new short[18];
        awayRatings = new short[18];

        Vector list = new ResourceList("color_final").load();

        int i = 0;
        // Only the upper bound is clamped, and only on the local parameters. homeTeamIndex and
        // awayTeamIndex above keep the value passed in. An index of 11 reads entries 198 to 215,
        // so the list needs at least 216 entries. A negative index gives a negative k, and
        // elementAt throws.
        if (homeIndex > 11)
            homeIndex = 11;
        if (awayIndex > 11)
            awayIndex = 11;
        // Example: homeIndex 3 reads list entries 54 to 71 into slots 0 to 17. Every entry must
        // parse as a short, or NumberFormatException ends construction.
        for (int k = (18 * homeIndex); k < (18 * homeIndex + 18); k++) {

            if (homeBatting)
                homeRatings[i] = Short.parseShort(String.valueOf(list.elementAt(k)));
            else
                awayRatings[i] = Short.parseShort(String.valueOf(list.elementAt(k)));
            i++;

        }

        int team = 0;
        for (int k = (18 * awayIndex); k < (18 * awayIndex + 18); k++) {

            if (homeBatting)
                awayRatings[team] = Short.parseShort(String.valueOf(list.elementAt(k)));
            else
                homeRatings[team] = Short.parseShort(String.valueOf(list.elementAt(k)));
            team++;
        }

    }

    /**
     * Fills the screen with a base green, then draws patches in a green that differs by 2. Patch
     * sizes come from the loop position: 7 to 27 by 10 to 37. Example: row 30 and column 40 give a
     * 16 by 22 patch.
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
        // one-second busy wait below run either way. homePlayers, awayPlayers and
        // shotSelector.batterNames must be non-null at this point.
        if (gameOver) {
            batter.ballsFaced = null;
            batter.batterRuns = null;
            shotSelector.runsByShot = null;
            shotSelector.overBalls = null;
            shotSelector.batterWickets = null;
            batter.selectionStates = null;
            bowler = null;
            runner = null;
            batter = null;
            // bowling is already null whenever matchStarted was set by the level-scores branch of
            // paint or by the second constructor, so popUp is only touched when matchStarted is
            // false.
            if (!matchStarted) {
                bowling.popUp = null;
            }
            bowling = null;
            celebration = null;
            shotSelector.options.removeAllElements();
            shotSelector.options = null;
            shotSelector = null;
            crowd = null;
            ball = null;
            homePlayers.removeAllElements();
            homePlayers = null;
            awayPlayers.removeAllElements();
            awayPlayers = null;

        }
        System.gc();
        long waitStart = System.currentTimeMillis();
        while (System.currentTimeMillis() - waitStart < 1000L) {
        }
    }

    /**
     * These are static fields, so they outlive this instance and are nulled here to let the images
     * be reclaimed. The constructors reload the pitch, wickets, falling-wicket and standing
     * images. Must run while shotSelector is still non-null.
     */
    public final void releaseResources() {
        shotSelector.clearSelection();
        CricketAnimator.afterCatchImage = null;
        CricketAnimator.ballImage = null;
        CricketAnimator.catchStraightImage = null;
        CricketAnimator.frontFielderImage = null;
        CricketAnimator.pickBallImage = null;
        CricketAnimator.shadowImage = null;
        CricketAnimator.throughImage = null;
        CricketAnimator.through2Image = null;
        CricketAnimator.groundImage = null;
        CricketAnimator.ground2Image = null;
        CricketAnimator.groundScaledImage = null;
        CricketAnimator.ground2ScaledImage = null;
        CricketAnimator.iconImage = null;
        CricketAnimator.textLeftImage = null;
        CricketAnimator.textRightImage = null;
        CricketAnimator.topCatchImage = null;
        CricketAnimator.scratchImage = null;
        CricketAnimator.shadowImage = null;
        if (bowling != null) {
            KeeperAnimation.stumpedSprite = null;
            KeeperAnimation.keeperSprite = null;
            KeeperAnimation.wicketSprite = null;
        }
        GoalkeeperView.keeperImage = null;
        GoalkeeperView.flippedKeeperImage = null;
        BatsmanController.frames = null;
        BatsmanController.walkImage = null;

        BowlerAnimation.bowler = null;

        UmpireSprite.sheet = null;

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
        PitchView.batterImage = null;
        PitchView.ballImage = null;
        PitchView.duckImage = null;
        PitchView.restModeImage = null;

        MatchCanvas.batterImage = null;
        MatchCanvas.bowlerImage = null;
        MatchCanvas.currentBowlerImage = null;
        MatchCanvas.runnerImage = null;
    }
}
