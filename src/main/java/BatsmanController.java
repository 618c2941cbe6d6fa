/*
 * Runs the player's batsman both on screen and in the scoring. The constructor loads one sprite
 * sheet per state into the static stateSheets. paint shows a 90x90 cell of the current sheet at
 * the screen x that shotTable gives for the state and frame, or shows the batsman list while the
 * home side is choosing. keyPressed and playShot start a shot the same way, by setting the state,
 * frame -1 and ball.shotType. advanceFrame then steps the frame each tick and, unless
 * game.bowlerRunUp.done is set, returns to the standing loop when the shot ends. resolveBall reads
 * the shared Delivery after each ball to add runs, dismiss the striker, rotate strike and update
 * records.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Controls the human batsman character: animation, shot selection, strike rotation.
 *
 * State IDs (animation frame sequences):
 *   0 = Cover drive       1 = On drive        2 = Off square
 *   3 = Reverse sweep     4 = Straight drive  5 = Walk
 *   6 = Standing          7 = Walk (mirrored) 8 = Gully
 */
public final class BatsmanController
{
    // ── Batsman selection ─────────────────────────────────────────────────
    public boolean selectingBatsmen = true;
    /**
     * Counts confirm presses while choosing batsmen: the first fixes anchorIndex and the second
     * builds the new order. State 7 in advanceFrame decrements it, so after a committed selection
     * a single press commits the next pair.
     */
    public byte pressCount = 0;
    /**
     * Holds a slot number, not a homePlayers index: slot k covers entries 2k and 2k+1. paint
     * highlights this slot beside the cursor, and a commit may reassign it from batterStatus.
     */
    public byte anchorIndex = -1;          // set during batsman selection
    /**
     * Holds the slot picked by the second press. advanceFrame copies it into anchorIndex when the
     * anchor's batterStatus has become 0.
     */
    public byte selectedIndex = -1;
    /**
     * Holds the highlighted slot during selection; the up and down keys keep it between 0 and 10.
     */
    public byte cursor = 0;
    /**
     * Scratch list that receives the new player order, two entries per slot. It is emptied once
     * the order is copied into homePlayers.
     */
    public Vector selectedBatsmen = new Vector();

    // ── Animation state ───────────────────────────────────────────────────
    public byte state = 5;
    /**
     * A value of -1 means there is no frame to draw yet, so paint returns early. The next
     * advanceFrame call moves it to 0, or to 1 in a skipping shot when ball.hit is set.
     */
    public byte frame = -1;
    
    /** Sprite sheets for each shot state. */
    public static Image[] stateSheets = null;
    /**
     * Holds the walk sheet only while the constructor builds the mirrored copy; the constructor
     * sets it to null when it ends.
     */
    public static Image walkImage = null;
    /**
     * Once this is true, playShot returns at once; nothing in this class sets it back to false.
     */
    public boolean decided = false;
    /**
     * Every branch in keyPressed and playShot that starts a shot sets this; nothing in this class
     * clears it.
     */
    public boolean shotChosen = false;
    /**
     * The striker is one of the two crease slots endIndex and otherIndex. resolveBall changes
     * strike by picking whichever of them strikerIndex is not.
     */
    public byte strikerIndex = 0;
    public byte endIndex = 0;
    public byte otherIndex = 1;
    public byte recordBatsmanIndex = -1;
    public boolean batsmanRecordSaved = false;

    // Milestone tracking
    public byte halfCenturyIndex = -1;
    /**
     * centuryIndex and halfCenturyIndex hold -1 or the slot that passed the mark on this call. The
     * end of resolveBall reports each one to recordTracker and resets it to -1.
     */
    public byte centuryIndex = -1;
    
    public CricketMatch game;
    public GameCanvas screen;
    public Delivery ball;
    /**
     * Only the cover drive in advanceFrame reads this, and its frame stays put on any tick where
     * the value is not 0. Nothing in this class changes it.
     */
    public int waitTicks = 0;
    /**
     * The first branch of resolveBall that settles a ball sets this, so later calls for the same
     * ball skip the scoring branches. Nothing in this class clears it.
     */
    public boolean ballResolved = false;
    /**
     * Top y of the sprite cell: 4 while walking and 10 once standing.
     */
    public byte drawY = 10;
    /**
     * Holds the last automatic shot code. playShot leaves it unchanged when aimX falls outside
     * every band, then maps 5 to 4 and maps 6 to the gully state 8.
     */
    public byte shotChoice = 0;
    /**
     * Created on the first playShot call only.
     */
    public Random random = null;

    /**
     * Frame data for all animations: [state][frameIndex][{sheet x offset, screen x}]
     */
    public short shotTable[][][] = {
        // Cover drive (0)
        {{0, 50}, {0, 50}, {90, 45}, {90, 45}, {180, 42}, {180, 42}, {270, 50}},
        // On drive (1)
        {{0, 51}, {0, 52}, {90, 52}, {90, 52}, {180, 52}, {180, 52}, {270, 48}},
        // Off square (2)
        {{270, 52}, {270, 52}, {180, 53}, {180, 53}, {90, 53}, {90, 53}, {0, 52}},
        // Reverse sweep (3)
        {{0, 54}, {0, 54}, {90, 50}, {90, 50}, {180, 50}, {180, 50}, {270, 50}, {270, 50}},
        // Straight drive (4)
        {{0, 52}, {0, 54}, {90, 52}, {90, 52}, {180, 54}, {180, 54}, {180, 53}},
        // Walk (5)
        {{450, 133}, {360, 123}, {270, 113}, {180, 103}, {450, 93}, {360, 83}, {270, 70}, {180, 63}, {90, 53}, {0, 53}},
        // Standing (6)
        {{0, 53}, {90, 48}, {180, 46}, {0, 53}, {0, 53}, {0, 53}, {0, 53}, {0, 53}, {0, 53}, {0, 53}},
        // Walk, mirrored (7)
        {{0, 53}, {90, 53}, {180, 63}, {270, 70}, {0, 83}, {90, 93}, {180, 103}, {270, 113}},
        // Gully (8)
        {{360, 45}, {270, 45}, {270, 45}, {180, 45}, {180, 45}, {90, 42}, {90, 42}, {0, 42}, {0, 42}}
    };

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────

    public BatsmanController(CricketMatch game, GameCanvas screen, Delivery ball) {
        this.game = game;
        this.screen = screen;
        this.ball = ball;
        // Loading failures are caught below, so construction always finishes and only errorMessage
        // records the problem.
        try
        {
            // Each loader is created with a sheet path and game.battingColors and then dropped.
            // The image comes from the static createImage call after it, so each construction must
            // stay directly before its call.
            new ImageLoader("/b/walk.png", game.battingColors);
            walkImage = ImageLoader.createImage();
            // The array is indexed by state id, so its order must match shotTable and the state
            // ids used by setState.
            Image[] sheets = new Image[9];
            new ImageLoader("/b/cover_drive.png", game.battingColors);
            sheets[0] = ImageLoader.createImage();
            new ImageLoader("/b/on_drive.png", game.battingColors);
            sheets[1] = ImageLoader.createImage();
            new ImageLoader("/b/off_square.png", game.battingColors);
            sheets[2] = ImageLoader.createImage();
            new ImageLoader("/b/reverse_sweep.png", game.battingColors);
            sheets[3] = ImageLoader.createImage();
            new ImageLoader("/b/straight_drive.png", game.battingColors);
            sheets[4] = ImageLoader.createImage();
            // States 5 and 7 reuse the walk sheet, plain and mirrored, instead of loading their
            // own files.
            sheets[5] = walkImage;
            new ImageLoader("/b/standing.png", game.battingColors);
            sheets[6] = ImageLoader.createImage();
            
            // State 7 plays the walk sheet mirrored. This must run before walkImage is cleared
            // below.
            sheets[7] = Image.createImage(walkImage, 0, 0, walkImage.getWidth(), walkImage.getHeight(), Sprite.TRANS_MIRROR);
            new ImageLoader("/b/gully.png", game.battingColors);
            sheets[8] = ImageLoader.createImage();
            // stateSheets is static and is replaced only once all nine sheets have loaded. If any
            // load throws, it keeps its earlier value.
            stateSheets = sheets;
        }
        catch(Exception e)
        {
            CricketMatch.errorMessage = "BAT " + e;
            e.printStackTrace();
        }
        // Cleared whether or not loading succeeded; sheets 5 and 7 already hold what they need.
        walkImage = null;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Paint
    // ─────────────────────────────────────────────────────────────────────

    public final void paint(Graphics g)
    {
        // Sprite mode covers every case except the home side still choosing batsmen, which draws
        // the selection screen below.
        if(!selectingBatsmen || !screen.game.homeBatting)
        {
            // Nothing is drawn for frame -1 or for a frame past the table end. State 7 counts up
            // to length + 2, so for its 8-frame table frames 8 to 10 draw nothing and leave a
            // pause. The walk is also hidden once 10 wickets are down.
            if((state == 5 && game.wicketsDown >= 10) || state == -1 || frame == -1 || frame >= shotTable[state].length)
                return;
            // Each sheet is a strip of 90-pixel cells, and the 90x90 clip at the table's screen x
            // shows one cell. For cover drive frame 2 {90, 45}, the clip starts at x 45 and the
            // sheet is drawn at 45 - 90 = -45, so sheet columns 90 to 179 appear.
            g.setClip(shotTable[state][frame][1], drawY, 90, 90);
            g.drawImage(stateSheets[state], shotTable[state][frame][1] - shotTable[state][frame][0], drawY, Graphics.TOP | Graphics.LEFT);
            // Restores a full-screen clip so that whatever is painted next is not cut to the 90x90
            // cell.
            g.setClip(0, 0, screen.screenWidth, screen.screenHeight);
            return;
        }
        // Keys must stay enabled while the list is up, since only keyPressed closes the list.
        screen.inputEnabled = true;
        g.drawImage(CricketMatch.pitchImage, 0, 0, 0);
        // The wickets image is centred horizontally at y 50, under the title bar drawn next.
        g.drawImage(CricketMatch.wicketsImage, (screen.screenWidth - CricketMatch.wicketsImage.getWidth()) / 2, 50, 0);
        g.setColor(0x4b, 0x73, 0x41);
        g.fillRect(0, 0, screen.screenWidth, 18);
        screen.textRenderer.drawText(g, "SELECT BATSMAN", 0, 5, 1, 1, 0);
        if(screen.game.homeBatting)
        {
            // homePlayers holds two entries per slot, and only the even one is shown. Its y is 25
            // + 7 * idx, so slot 3 (idx 6) is drawn at y 67. The cursor and anchor slots pass 1 as
            // the last drawText argument instead of 0.
            for(int idx = 0; idx < screen.game.homePlayers.size(); idx += 2)
                if(idx >> 1 == cursor || idx >> 1 == anchorIndex)
                    screen.textRenderer.drawText(g, "" + screen.game.homePlayers.elementAt(idx), 0, 25 + 7 * idx, 0, 0, 1);
                else
                    screen.textRenderer.drawText(g, "" + screen.game.homePlayers.elementAt(idx), 0, 25 + 7 * idx, 0, 0, 0);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Input
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Handles key presses.
     * While batting: selects shot type.
     * During batsman selection: moves the cursor and confirms the chosen batsmen.
     */
    public final void keyPressed(int key)
    {
        
            // During play the keys pick a shot; while the home side chooses batsmen they move the
            // cursor and confirm.
            if(!selectingBatsmen || !screen.game.homeBatting)
            {
                // Shots are accepted only from the standing state 6.
                if(state == 6)
                {
                    // Keys 4, 6, 7, 2, 9 and 8 start the cover drive, on drive, reverse sweep, off
                    // square, gully and straight drive. Each sets ball.shotType to the state id
                    // and moves frame back to -1 after setState, so the sheet first appears on the
                    // next advanceFrame tick.
                    if(key == Canvas.KEY_NUM4)
                    {
                        setState((byte)0);
                        frame = -1;
                        ball.shotType = 0;
                        shotChosen = true;
                    } else
                    if(key == Canvas.KEY_NUM6)
                    {
                        setState((byte)1);
                        frame = -1;
                        ball.shotType = 1;
                        shotChosen = true;
                    } else
                    if(key == Canvas.KEY_NUM7)
                    {
                        setState((byte)3);
                        frame = -1;
                        ball.shotType = 3;
                        shotChosen = true;
                    } else
                    if(key == Canvas.KEY_NUM2)
                    {
                        setState((byte)2);
                        frame = -1;
                        ball.shotType = 2;
                        shotChosen = true;
                    } else
                    if(key == Canvas.KEY_NUM9)
                    {
                        setState((byte)8);
                        frame = -1;
                        ball.shotType = 8;
                        shotChosen = true;
                    } else
                    if(key == Canvas.KEY_NUM8)
                    {
                        setState((byte)4);
                        frame = -1;
                        ball.shotType = 4;
                        shotChosen = true;
                    }
                }
            } else
            {
                // Confirm is KEY_NUM5 or the raw code -5. A third or later press only raises
                // pressCount and does nothing else.
                if(key == Canvas.KEY_NUM5 || key == -5)
                {
                    pressCount++;
                    if(pressCount == 1)
                    {
                        // On the first press the cursor slot becomes the anchor, and the cursor
                        // steps away from it: down when a next slot exists, up from the last slot.
                        // From slot 0 the cursor goes to 1, and from slot 10 it goes to 9.
                        anchorIndex = cursor;
                        if(cursor + 1 < 11)
                        {
                            cursor++;
                            return;
                        }
                        if(cursor - 1 > 0)
                        {
                            cursor--;
                            return;
                        }
                    } else
                    if(pressCount == 2)
                    {
                        // The second press rebuilds the order. It first adds every slot whose
                        // batterStatus is 0 or 1, in slot order, with both entries for each.
                        for(int i = 0; i < screen.game.delivery.batterStatus.length; i++)
                            if(screen.game.delivery.batterStatus[i] == 0 || screen.game.delivery.batterStatus[i] == 1)
                            {
                                selectedBatsmen.addElement(screen.game.homePlayers.elementAt(i * 2));
                                selectedBatsmen.addElement(screen.game.homePlayers.elementAt(i * 2 + 1));
                            }

                        // When no slot has status 0 or 1, the anchor's pair leads the list
                        // instead.
                        if(selectedBatsmen.size() == 0)
                        {
                            selectedBatsmen.addElement(screen.game.homePlayers.elementAt(anchorIndex * 2));
                            selectedBatsmen.addElement(screen.game.homePlayers.elementAt(anchorIndex * 2 + 1));
                        }
                        // The cursor's pair always comes next, whatever its status.
                        selectedBatsmen.addElement(screen.game.homePlayers.elementAt(cursor * 2));
                        selectedBatsmen.addElement(screen.game.homePlayers.elementAt(cursor * 2 + 1));
                        selectedIndex = cursor;
                        // Fills the rest in slot order. Slots with status 0 or 1 were added by the
                        // first loop, and the empty branch skips them here, along with the anchor
                        // and the selection.
                        for(int idx = 0; idx < screen.game.homePlayers.size(); idx += 2)
                            if(screen.game.delivery.batterStatus[idx / 2] == 0 || screen.game.delivery.batterStatus[idx / 2] == 1) { 
                        }else
                            if(idx / 2 != anchorIndex && idx / 2 != selectedIndex)
                            {
                                selectedBatsmen.addElement(screen.game.homePlayers.elementAt(idx));
                                selectedBatsmen.addElement(screen.game.homePlayers.elementAt(idx + 1));
                            }

                        // Replaces homePlayers entry by entry with the new order. Removing and
                        // inserting at the same index keeps the size, and selectedBatsmen must
                        // hold at least that many entries or elementAt throws.
                        for(int idx = 0; idx < screen.game.homePlayers.size(); idx++)
                        {
                            screen.game.homePlayers.removeElementAt(idx);
                            screen.game.homePlayers.insertElementAt(selectedBatsmen.elementAt(idx), idx);
                        }

                        for(int idx = 0; idx < screen.game.homePlayers.size(); idx++)
                            System.out.println("i " + idx + "   " + screen.game.homePlayers.elementAt(idx));

                        // Picks the new pair from batterStatus. A slot at 1 becomes the anchor,
                        // and slots at 2 are switched to 1 and become the selection until two
                        // batsmen are counted. If every status were 2, slot 0 would become anchor
                        // and selection with cursor 1, then slot 1 the selection with cursor 2,
                        // and the loop would stop.
                        int idx = 0;
                        for(int j = 0; j < screen.game.delivery.batterStatus.length; j++)
                        {
                            if(screen.game.delivery.batterStatus[j] == 1)
                            {
                                anchorIndex = (byte)j;
                                idx++;
                            }
                            if(screen.game.delivery.batterStatus[j] == 2)
                            {
                                screen.game.delivery.batterStatus[j] = 1;
                                if(screen.game.delivery.batterStatus[1] == 2)
                                    anchorIndex = (byte)j;
                                selectedIndex = (byte)j;
                                cursor = (byte)(j + 1);
                                idx++;
                                if(idx == 2)
                                    break;
                            }
                        }

                        // Ends selection, so paint and keyPressed switch to play and the paused
                        // walk in advanceFrame can continue.
                        selectingBatsmen = false;
                        selectedBatsmen.removeAllElements();
                        return;
                    }
                } else
                if(key == Canvas.KEY_NUM2 || key == -1)
                {
                    if(cursor > 0)
                    {
                        if(cursor - 1 < 0)
                        {
                            System.out.println("=====================================1");
                            cursor--;
                            return;
                        }
                        // When batterStatus[1] is 2 and the slot above is the anchor, the cursor
                        // jumps over it: cursor 3 with anchor 2 goes to 1. The landing slot's
                        // status is not checked.
                        if(screen.game.delivery.batterStatus[1] == 2 && cursor - 1 > 0 && cursor - 1 == anchorIndex)
                        {
                            System.out.println("=====================================2");
                            cursor -= 2;
                            return;
                        }
                        // Otherwise the cursor moves up one slot only onto a status-2 slot other
                        // than the anchor; in every other case the key does nothing.
                        if(anchorIndex != cursor - 1 && screen.game.delivery.batterStatus[cursor - 1] == 2)
                        {
                            System.out.println("=====================================3");
                            cursor--;
                            return;
                        }
                    }
                } else
                if((key == Canvas.KEY_NUM8 || key == -2) && cursor < 10)
                {
                    if(cursor + 1 > 10)
                    {
                        System.out.println("=====================================4");
                        cursor++;
                        return;
                    }
                    // With batterStatus[1] at 2, cursor 1 and anchor 2, the cursor goes to 3, but
                    // only while the anchor slot is below 10.
                    if(screen.game.delivery.batterStatus[1] == 2 && cursor + 1 < 10 && cursor + 1 == anchorIndex)
                    {
                        System.out.println("=====================================5");
                        cursor += 2;
                        return;
                    }
                    // Reads batterStatus[cursor + 1] up to index 10, so the array needs at least
                    // 11 entries.
                    if(anchorIndex != cursor + 1 && screen.game.delivery.batterStatus[cursor + 1] == 2)
                    {
                        System.out.println("=====================================6");
                        cursor++;
                        return;
                    }
                }
            }
        
    }

    // ─────────────────────────────────────────────────────────────────────
    // State / animation control
    // ─────────────────────────────────────────────────────────────────────

    /** Changes the current animation state and resets the frame counter. */
    public final void setState(byte newState)
    {
        // frame is reset before the state changes; callers that want the first frame delayed set
        // it back to -1 afterwards.
        frame = 0;
        state = newState;
    }

    /**
     * Advances the shot animation one frame per tick.
     * When the animation ends, transitions to the appropriate next state.
     */
    public final void advanceFrame()
    {
        // Called once per tick. The shot states step their frame, and at the last frame they
        // return to standing only while game.bowlerRunUp.done is false. If it is true they break
        // out and hold the last frame.
        switch(state)
        {
       
        case 0:
            // With ball.hit set, frames skip by two until the second-to-last. For the 7-frame
            // cover drive that gives -1, 1, 3, 5, 6 instead of -1, 0, 1 and on to 6.
            if(frame < shotTable[state].length - 1)
            {
                // Only the cover drive waits here: no frame moves while waitTicks is not 0, and
                // the end-of-shot check is not reached.
                if(waitTicks == 0)
                    if(frame < shotTable[state].length - 2 && ball.hit)
                        frame += 2;
                    else
                        frame++;
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                setState((byte)6);
                frame = 0;
                return;
            }
            break;

        case 1:
            // Steps like the cover drive, but without the waitTicks gate.
            if(frame < shotTable[state].length - 1)
            {
                if(frame < shotTable[state].length - 2 && ball.hit)
                    frame += 2;
                else
                    frame++;
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                setState((byte)6);
                frame = 0;
                return;
            }
            break;

        case 2:
            if(frame < shotTable[state].length - 1)
            {
                if(frame < shotTable[state].length - 2 && ball.hit)
                    frame += 2;
                else
                    frame++;
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                setState((byte)6);
                frame = 0;
                return;
            }
            break;

        case 3:
            // The reverse sweep ignores ball.hit and shows each of its 8 frames in turn. When it
            // returns to standing it also restarts the pitch view animation if the away side bats.
            if(frame < shotTable[state].length - 1)
            {
                frame++;
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                setState((byte)6);
                frame = 0;
                if(!game.homeBatting)
                    game.pitchView.animating = true;
                return;
            }
            break;

        case 4:
            if(frame < shotTable[state].length - 1)
            {
                if(frame < shotTable[state].length - 2 && ball.hit)
                    frame += 2;
                else
                    frame++;
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                setState((byte)6);
                frame = 0;
                return;
            }
            break;

        case 5:
            if(frame < shotTable[state].length - 1)
            {
                // The walk advances only once selection is over (selectingBatsmen false), and
                // otherwise stays on its current frame.
                if(!screen.game.homeBatting)
                    selectingBatsmen = false;
                if(!selectingBatsmen)
                {
                    frame++;
                    // Walking frames use drawY 4, and standing puts it back to 10 below.
                    drawY = 4;
                }
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                frame = 0;
                setState((byte)6);
                drawY = 10;
                return;
            }
            break;

        case 6:
            // Keys stay enabled through every standing tick, which is when keyPressed accepts
            // shots.
            screen.inputEnabled = true;
            // The standing loop restarts from frame 0, except when umpire.state is 1, which holds
            // the last standing frame.
            if(frame < shotTable[state].length - 1)
                frame++;
            else
            if(game.umpire.state != UmpireSprite.outSignal)
                frame = 0;
            return;

        case 7:
            // The mirrored walk slows the tick to 500 and locks input while frame runs past the
            // 8-frame table to 10; frames beyond 7 are not drawn.
            screen.frameDelay = 500;
            screen.inputEnabled = false;
            if(frame < shotTable[state].length + 2)
            {
                frame++;
                return;
            }

            screen.frameDelay = 100;
            frame = 0;
            // Back at the normal delay, the walk starts again. For the home side with fewer than 9
            // wickets down, selection reopens first.
            if(screen.game.homeBatting && game.wicketsDown < 9)
            {
                selectingBatsmen = true;
                screen.inputEnabled = true;
                // If the anchor's status is 0, the last selection becomes the anchor. pressCount
                // drops by one, so after a committed selection (2) a single confirm press commits
                // the next pair.
                if(screen.game.delivery.batterStatus[anchorIndex] == 0)
                    anchorIndex = selectedIndex;
                pressCount--;
            } else
            if(screen.game.homeBatting && game.wicketsDown == 9)
                screen.game.delivery.batterStatus[10] = 1;
            // With exactly 9 wickets down, slot 10 is set to 1 without any selection. In either
            // case state 5 follows, and its walk holds its frame while selectingBatsmen is true.
            setState((byte)5);
            return;

        // Any other state, including -1, leaves frame and state as they are.
        default:
            return;
        case 8:
            // The gully has 9 frames; with ball.hit it shows -1, 1, 3, 5, 7, 8.
            if(frame < shotTable[state].length - 1)
            {
                if(frame < shotTable[state].length - 2 && ball.hit)
                    frame += 2;
                else
                    frame++;
                return;
            }
            if(!game.bowlerRunUp.done)
            {
                setState((byte)6);
                frame = 0;
                return;
            }
            break;
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // AI shot selection
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Chooses which shot is played automatically for the current delivery.
     *
     * Selection logic:
     *   ball.aimX 50–64  → cover drive
     *   ball.aimX 65–74  → off square or cover drive, depending on swing
     *   ball.aimX 75–83  → depends on swing and a random roll
     *   ball.aimX 84+    → depends on position, swing and a random roll
     */
    public final void playShot()
    {
    	System.out.println("Ball X "+ball.ballX+"  BAll Y  "+ball.ballY);
        System.out.println("********      bpx " + ball.aimX + " bpy " + ball.aimY + "    Speed  " + ball.speed + "   swing  " + ball.swing);
        // Only the first call while decided is false does anything; the prints above run on every
        // call.
        if(decided)
            return;
        decided = true;
        
        {
            // The frame 0 set here is overwritten with -1 when a shot case below runs.
            if(random == null)
            {
                random = new Random();
                frame = 0;
            }
            // The bands are tested in order and overlap, so the first match wins. For example,
            // aimX 92 with swing 0 plays reverse sweep, although 92 also lies in the 84–94
            // band. A aimX outside every band leaves shotChoice as it was on the previous
            // delivery.
            if(ball.aimX >= 50 && ball.aimX < 65)
            {
                shotChoice = 0;
            } else
            if(ball.aimX >= 65 && ball.aimX < 75)
            {
                // In the 65–74 band a roll of 0 to 5 is drawn. Below 3 with positive swing it
                // plays off square (2); anything else plays the cover drive, so a roll of 4 always
                // gives the cover drive.
                shotChoice = (byte)Math.abs(random.nextInt() % 6);
                if(shotChoice < 3 && ball.swing > 0)
                    shotChoice = 2;
                else
                    shotChoice = 0;
                System.out.println("********  %%%%rmval " + shotChoice + "    bpx " + ball.aimX + "   swing  " + ball.swing);
            } else
            if(ball.aimX >= 75 && ball.aimX < 84 && ball.swing != 1)
            {
                // This band is reached with any swing other than 1. aimX 79–83 with swing 0 plays
                // the on drive; otherwise a roll of 0 to 2 gives the cover drive for 0 and off
                // square for 1 or 2.
                if(ball.aimX >= 79 && ball.aimX < 84 && ball.swing == 0)
                    shotChoice = 1;
                else
                {
                    shotChoice = (byte)(Math.abs(random.nextInt() % 20) % 3);
                    if(shotChoice > 0)
                        shotChoice = 2;
                }
                System.out.println("#####  %%%%rmval " + shotChoice + "    bpx " + ball.aimX + "   swing  " + ball.swing);
            } else
            if(ball.aimX >= 75 && ball.aimX < 84 && ball.swing == 1)
            {
                // For swing 1 in 75–83, a roll of 0 to 3 plus 1 gives 1 to 4. Then 1 becomes 6
                // (gully), 2 stays off square, and 3 and 4 both play the straight drive.
                shotChoice = (byte)(Math.abs(random.nextInt() % 20) % 4);
                shotChoice++;
                if(shotChoice == 1)
                    shotChoice = 6;
                else
                if(shotChoice == 3)
                    shotChoice = 4;
                System.out.println("%%%%%%%%%%%%%%%%%%%%%rmval " + shotChoice + "    bpx " + ball.aimX + "   swing  " + ball.swing);
            } else
            if(ball.aimX >= 84 && ball.aimX <= 102 && ball.swing < 0)
            {
                // Negative swing in 84–102 draws a roll of 0 to 5. Below 2 with aimX 84–90 or
                // above 97 gives the on drive; below 4 with aimX up to 97 the straight drive;
                // anything else the gully. aimX 95 with roll 1 plays the straight drive, and aimX
                // 99 with roll 3 the gully.
                shotChoice = (byte)(Math.abs(random.nextInt() % 20) % 6);
                System.out.println("YY YY YY YY YY   " + shotChoice);
                if(shotChoice < 2 && (ball.aimX >= 82 && ball.aimX <= 90 || ball.aimX > 97))
                    shotChoice = 1;
                else
                if(shotChoice < 4 && ball.aimX <= 97)
                    shotChoice = 4;
                else
                    shotChoice = 6;
                System.out.println("XX XX XX XX XX XX " + shotChoice);
            } else
            
            if(ball.aimX >= 90 && ball.aimX <= 110 && ball.swing >= 0)
            {
                System.out.println("XXXXXXXX  ball.bpx  " + ball.aimX);
                shotChoice = 3;
            } else
            if(ball.aimX >= 84 && ball.aimX <= 94)
            {
                // Earlier bands take negative swing and 90–94, so this band sees only aimX 84–89
                // with swing 0 or more. aimY 94–99 gives the straight drive; otherwise a roll
                // gives 3 to 6: reverse sweep, straight drive (4 or 5) or gully.
                if(ball.aimY > 93 && ball.aimY < 100)
                    shotChoice = 4;
                else
                {
                    shotChoice = (byte)(Math.abs(random.nextInt() % 20) % 4);
                    shotChoice += 3;
                }
            } else
            if(ball.aimX >= 96 && ball.aimX <= 115)
            {
                // After the bands above, this one is reached for aimX 111–115, or for 103–110 with
                // negative swing, and both play the reverse sweep.
                System.out.println("YYYYYYYY  ball.bpx  " + ball.aimX);
                shotChoice = 3;
            }
        }
        // Code 5 comes only from the 84–89 roll and plays as the straight drive.
        if(shotChoice == 5)
            shotChoice = 4;
        // Codes 0 to 4 map to the state and shotType of the same number, and 6 maps to the gully,
        // state and shotType 8. Each case sets frame -1, as keyPressed does.
        switch(shotChoice)
        {
        case 0:
            setState((byte)0);
            frame = -1;
            ball.shotType = 0;
            break;

        case 1:
            setState((byte)1);
            frame = -1;
            ball.shotType = 1;
            break;

        case 2:
            setState((byte)2);
            frame = -1;
            ball.shotType = 2;
            break;

        case 3:
            setState((byte)3);
            frame = -1;
            ball.shotType = 3;
            break;

        case 4:
            setState((byte)4);
            frame = -1;
            ball.shotType = 4;
            break;

        case 6:
            setState((byte)8);
            frame = -1;
            ball.shotType = 8;
            break;

        default:
            return;
        }
        shotChosen = true;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Ball resolution / run counting
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Awards runs and checks for milestones, dismissals, and strike rotation
     * after each delivery completes.
     */
    public final void resolveBall()
    {
        // For the away side both crease slots are marked 1 before scoring, and again after a
        // wicket once the slots have moved.
        if(!screen.game.homeBatting)
        {
            ball.batterStatus[endIndex] = 1;
            ball.batterStatus[otherIndex] = 1;
        }
        // If the ball is still moving before any run is resolved, runsThisBall is added to
        // legByes. The branches below may also add it to game.totalRuns.
        if(!ballResolved && ball.extraRun)
        {
            ball.legByes += ball.runsThisBall;
            System.out.println("legby  " + ball.legByes);
        }
        // ballResolved lets only one branch run per delivery. They are checked in order: stumps,
        // odd, even, then over ended.
        if(ball.batterOut && !ballResolved)
        {
            // ── Wicket / stump hit ──────────────────────────────────────
            game.totalRuns += ball.runsThisBall;

            // Credit the runs to the right batsman
            if(game.runMeter.direction == 0)
            {
                if(!ball.extraRun)
                {
                    ball.batterRuns[strikerIndex] += ball.runsThisBall;
                    // Only the index is recorded here; the menu celebrations fire at the end of
                    // this method. Batsmen already flagged in fiftyShown or hundredShown are
                    // skipped.
                    if(ball.batterRuns[strikerIndex] >= 50 && !ball.fiftyShown[strikerIndex])
                        halfCenturyIndex = strikerIndex;
                    if(ball.batterRuns[strikerIndex] >= 100 && !ball.hundredShown[strikerIndex])
                        centuryIndex = strikerIndex;
                }
            } else
            if(game.runMeter.direction == 1)
            {
                // With runMeter.direction 1 the runs go to the partner of game.batsman's striker:
                // otherIndex when the striker is at endIndex, and endIndex when it is at
                // otherIndex. Runs flagged extraRun are never credited to a batsman.
                if(game.batsman.strikerIndex == game.batsman.endIndex)
                {
                    if(!ball.extraRun)
                    {
                        ball.batterRuns[otherIndex] += ball.runsThisBall;
                        if(ball.batterRuns[otherIndex] >= 50 && !ball.fiftyShown[otherIndex])
                            halfCenturyIndex = otherIndex;
                        if(ball.batterRuns[otherIndex] >= 100 && !ball.hundredShown[otherIndex])
                            centuryIndex = otherIndex;
                    }
                } else
                if(game.batsman.strikerIndex == game.batsman.otherIndex && !ball.extraRun)
                {
                    ball.batterRuns[endIndex] += ball.runsThisBall;
                    if(ball.batterRuns[endIndex] >= 50 && !ball.fiftyShown[endIndex])
                        halfCenturyIndex = endIndex;
                    if(ball.batterRuns[endIndex] >= 100 && !ball.hundredShown[endIndex])
                        centuryIndex = endIndex;
                }
            }

            // Dismiss the striker
            ball.batterStatus[strikerIndex] = 0;
            // lastWicket keeps the slot whose status was just set to 0.
            ball.lastWicket = strikerIndex;

            // Advance next batsman slot
            if(game.batsman.otherIndex < 10 && game.batsman.endIndex < 10)
            {
                // The new batsman takes the slot after the higher of the two crease slots, at the
                // dismissed batsman's end, and becomes striker. With endIndex 3, otherIndex 4 and
                // the striker at 3 out, endIndex and strikerIndex both become 5. No new slot is
                // taken once either index reaches 10.
                if(game.batsman.strikerIndex == game.batsman.endIndex)
                {
                    if(game.batsman.endIndex > game.batsman.otherIndex)
                        game.batsman.endIndex++;
                    else
                        game.batsman.endIndex = (byte)(game.batsman.otherIndex + 1);
                    game.batsman.strikerIndex = game.batsman.endIndex;
                } else
                if(game.batsman.strikerIndex == game.batsman.otherIndex)
                {
                    if(game.batsman.endIndex > game.batsman.otherIndex)
                        game.batsman.otherIndex = (byte)(game.batsman.endIndex + 1);
                    else
                        game.batsman.otherIndex++;
                    game.batsman.strikerIndex = game.batsman.otherIndex;
                }
                // When ballsInOver is 0, the striker is then swapped to the other crease slot.
                if(ball.ballsInOver == 0)
                    strikerIndex = strikerIndex != endIndex ? endIndex : otherIndex;
            }

            game.delivery.batterOut = false;
            if(!screen.game.homeBatting)
            {
                ball.batterStatus[endIndex] = 1;
                ball.batterStatus[otherIndex] = 1;
            }
            ballResolved = true;
        } else
        if(ball.runsThisBall % 2 != 0 && !ballResolved && !ball.edged)
        {
            // ── Odd runs ────────────────────────────────────────────────
            game.totalRuns += ball.runsThisBall;
            // A dead ball still adds to game.totalRuns and bowlerRuns, but not to the batsman's
            // runs.
            if(!game.delivery.extraRun)
            {
                ball.batterRuns[strikerIndex] += ball.runsThisBall;
                if(ball.batterRuns[strikerIndex] >= 50 && !ball.fiftyShown[strikerIndex])
                    halfCenturyIndex = strikerIndex;
                if(ball.batterRuns[strikerIndex] >= 100 && !ball.hundredShown[strikerIndex])
                    centuryIndex = strikerIndex;
            }
            game.pitchView.bowlerRuns[game.pitchView.bowlerIndex] += ball.runsThisBall;
            // Odd runs change strike except when ballsInOver is 0, and the even runs below change
            // it only then. So a single mid-over swaps ends, while a single with ballsInOver 0
            // leaves the striker in place.
            if(ball.ballsInOver != 0)
                strikerIndex = strikerIndex != endIndex ? endIndex : otherIndex;
            ballResolved = true;
            // Both run branches, even with 0 runs, reset this bowler's wicketStreak.
            game.delivery.wicketStreak[game.pitchView.bowlerIndex] = 0;
        } else
        if(ball.runsThisBall % 2 == 0 && !ballResolved && !ball.edged)
        {
            // ── Even runs ───────────────────────────────────────────────
            game.totalRuns += ball.runsThisBall;
            if(!game.delivery.extraRun)
            {
                ball.batterRuns[strikerIndex] += ball.runsThisBall;
                if(ball.batterRuns[strikerIndex] >= 50 && !ball.fiftyShown[strikerIndex])
                    halfCenturyIndex = strikerIndex;
                if(ball.batterRuns[strikerIndex] >= 100 && !ball.hundredShown[strikerIndex])
                    centuryIndex = strikerIndex;
                // Boundaries are counted only when the runs are credited to the batsman, and a six
                // also has recordTracker recheck the sixes record.
                if(ball.runsThisBall == 4)
                    ball.fours[strikerIndex]++;
                if(ball.runsThisBall == 6)
                {
                    ball.sixes[strikerIndex]++;
                    game.recordTracker.updateMaxSixes();
                }
            }
            game.pitchView.bowlerRuns[game.pitchView.bowlerIndex] += ball.runsThisBall;
            if(ball.ballsInOver == 0)
                strikerIndex = strikerIndex != endIndex ? endIndex : otherIndex;
            game.delivery.wicketStreak[game.pitchView.bowlerIndex] = 0;
            ballResolved = true;
        } else
        if(ball.overEnded && !ballResolved && !ball.hit)
        {
            // ── Over ended without a hit — swap ends ────────────────────
            strikerIndex = strikerIndex != endIndex ? endIndex : otherIndex;
            ballResolved = true;
        }
        
            // For the away side the pitch view is set animating on every call, whether or not a
            // branch ran.
            if(!game.homeBatting)
                game.pitchView.animating = true;
        

        // highestScore element 1 must parse as a decimal integer or parseInt throws, and a value of
        // 0 disables this check. highestUpdated makes the record banner open only once, when
        // game.totalRuns first exceeds the value.
        if(!game.recordTracker.highestUpdated && Integer.parseInt(game.recordTracker.highestScore.elementAt(1).toString()) != 0 && game.totalRuns > Integer.parseInt(game.recordTracker.highestScore.elementAt(1).toString()))
        {
            game.recordTracker.recordChanged = true;
            game.recordTracker.bannerFrames = 0;
            game.recordTracker.recordType = 3;
            game.recordTracker.highestUpdated = true;
        }
        // The highest-runs record is rechecked on every call.
        game.recordTracker.updateHighestRuns();
        if(halfCenturyIndex != -1)
        {
            System.out.println("XXXX   FFFFFFFFFFF");
            // Each pending milestone slot goes to recordTracker and is cleared, so it is reported
            // on the call that detected it.
            game.recordTracker.updateFastestFifty(halfCenturyIndex);
            halfCenturyIndex = -1;
        }
       
        if(centuryIndex != -1)
        {
            System.out.println("XXXX   HHHHHHHHHHH");
            game.recordTracker.updateFastestHundred(centuryIndex);
            centuryIndex = -1;
        }
    }
}
