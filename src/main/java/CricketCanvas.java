/*
 * Drives every menu and pre-match screen of a cricket tournament game on a fixed 176 by 208
 * layout. paint draws whichever screen the static gameState number names, and keyPressed moves the
 * shared cursor and calls advanceState. advanceState picks the next state and fills shared fields
 * such as selectedTeam, stageIndex, opponentIndex, oversCount and the mode flags. Fixture and
 * player lists come from ResourceList, team names and match progress from the teamStore Progress
 * object, and earlier stage results from the "precords" record store, which resetGame deletes
 * along with the other saved stores. Choosing PLAY on a squad screen releases the menu images and
 * shows a SplashCanvas wrapping a new GameCanvas, while hideNotify and showNotify turn the canvas
 * into a pause box.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class CricketCanvas extends Canvas {

	/**
	 * Set to 176 and 208 in the constructor. Every layout offset in this class assumes those
	 * values; for example screenWidth / 2 - 59 puts the left flag box at x 29.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * While true, paint draws only the pause box and keyPressed handles only pauseCursor, whatever
	 * gameState holds. hideNotify sets it and only choosing CONTINUE clears it.
	 */
	public boolean paused = false;
	/**
	 * Pause box selection: 0 is CONTINUE and 1 is EXIT. Keys move it between these two without
	 * wrapping.
	 */
	public byte pauseCursor = 0;
	public byte pauseShown = 0;

	/**
	 * Screen number read by paint and keyPressed: 1 main menu, 2 country map, 3 options, 4 help, 5
	 * about, 6 stage, 7 fixtures, 8 results, 9 mode, 10 bat or bowl, 11 overs, 12 toss call, 13
	 * coin toss, 15 own squad, 16 opponent squad, 17 quit prompt.
	 */
	public static int gameState = 1;
	/**
	 * Index of the chosen country. On the map it indexes teamFullNames and the flag strip. From
	 * the fixture screen on it indexes teamNames and the fixture lists, as in selectedTeam * 4 for
	 * group fixtures.
	 */
	public static int selectedTeam;
	/**
	 * Fixture cursor captured when a fixture is confirmed in state 7.
	 */
	public static int lastChoice;
	/**
	 * Holds "HEAD" or "TAIL". State 13 compares the call with tossOutcome after trimming both to
	 * settle the toss.
	 */
	public static String tossCall;
	public static String tossOutcome;

	/**
	 * Tournament stage: 0 group, 1 super 8, 2 semifinal, 3 final. It selects the fixture layout,
	 * the results table and how the opponent is chosen.
	 */
	public static int stageIndex;
	/**
	 * Highest fixture index the cursor can reach in state 7, where it wraps from matchIndex back
	 * to 0. Entering stage selection and the fixture list also starts the cursor here. resetGame
	 * sets it to 0.
	 */
	public static int matchIndex;

	/**
	 * Key gate: keyPressed ignores every key outside the pause box unless this is 1.
	 */
	public static int keysEnabled = 0;
	public Random rng;
	/**
	 * Mode flags set in advanceState state 9: cursor 0 sets challengeMode, 1 sets odiMode and 2
	 * sets bowlOutMode, clearing the other two of odiMode and challengeMode.
	 */
	public static boolean odiMode;

	public static boolean challengeMode;
	public static boolean bowlOutMode;

	/**
	 * Twelve map points, one per carousel position and indexed by carouselIndex. Each is the tip
	 * of the arrow drawn in state 2, whose flag sits 20 pixels above the tip.
	 */
	public static int arrowXs[] = {54, 86, 86, 98, 104, 106, 120, 122, 126,
			127, 150, 163};
	public static int arrowYs[] = {110, 92, 90, 136, 130, 120, 111, 112, 113,
			120, 130, 147};
	/**
	 * Main menu labels. cursor equals the index of the highlighted label; without a saved game
	 * CONTINUE at index 0 is not drawn and the cursor stays within 1 to 5.
	 */
	public static String mainMenuItems[] = {"CONTINUE", "NEW GAME", "OPTIONS",
			"HELP", "ABOUT", "EXIT"};

	/**
	 * Maps each carousel position to a team index. Each of 0 to 11 appears once, so stepping
	 * through all twelve positions visits every team.
	 */
	public static byte carouselOrder[] = {4, 5, 11, 0, 9, 10, 7, 3, 8, 6, 1,
			2};

	/**
	 * Full names in the same order as teamCodes, so getFullTeamName for the code at index k
	 * returns the name at index k.
	 */
	public String teamFullNames[] = {"SOUTH AFRICA", "AUSTRALIA", "NEWZEALAND",
			"INDIA", "WESTINDIES", "ENGLAND", "SRILANKA", "PAKISTAN",
			"BANGLADESH", "ZIMBABWE", "KENYA", "SCOTLAND"};
	/**
	 * Team codes. An index here is also the column of that team's 36 pixel flag in flagsImage, and
	 * groups are formed from indexes k, k + 4 and k + 8.
	 */
	public static String teamCodes[] = {"SAF", "AUS", "NZL", "IND", "WI",
			"ENG", "SL", "PAK", "BAN", "ZIM", "KEN", "SCO"};
	/**
	 * Reassigned with a new ResourceList each time a fixture or player list is loaded.
	 */
	public ResourceList fixtureLoader;
	/**
	 * Graphics stored by drawHeader and drawBars. drawMatchup, drawBowlerIcon and drawPlayerList
	 * draw through this field rather than the Graphics passed to paint, so one of those two must
	 * have run first.
	 */
	public static Graphics currentGraphics;

	/**
	 * Value returned by teamStore.loadMatchInfo on the first drawBars pass; anything above 0
	 * counts as a saved game.
	 */
	public int matchInfoFound = 0;

	/**
	 * Four entries per team, starting at selectedTeam * 4: even offsets are opponent codes and odd
	 * offsets are the text drawn after "SEP ".
	 */
	public static Vector groupFixtures;
	/**
	 * Same layout as groupFixtures but with six entries, three matches, per team, starting at
	 * selectedTeam * 6.
	 */
	public static Vector superFixtures;

	/**
	 * Team codes from teamStore.getTeamNames, matched against teamCodes to find flags and player
	 * blocks.
	 */
	public static String teamNames[];
	public static Progress teamStore;

	public static String groupAFixtures[];
	public static String groupBFixtures[];
	public static String groupCFixtures[];
	public static String groupDFixtures[];
	public static String semiFixtures[];

	/**
	 * Group shown by the live group results table: group k lists teamNames k, k + 4 and k + 8.
	 */
	public static int groupIndex;
	/**
	 * Played and won counts for the results rows in order; the lost column is drawn as played
	 * minus won.
	 */
	public static int firstPlayed;
	public static int secondPlayed;
	public static int thirdPlayed;
	public static int fourthPlayed;
	public static int firstWon;
	public static int secondWon;
	public static int thirdWon;
	public static int fourthWon;
	/**
	 * Per-team played and won counts for the super 8 rows; paint and resetGame use indexes 0 to 7
	 * of both arrays.
	 */
	public static int superPlayed[] = new int[8];
	public static int superWon[] = new int[12];

	/**
	 * False while a toss is in progress in state 13: paint then keeps coinInAir at 1 and
	 * keysEnabled at 0. Painting state 1 and resetGame clear it.
	 */
	public static boolean tossStarted;
	/**
	 * Each unit lifts the coin 5 pixels and lowers the stadium 1 pixel in state 13.
	 */
	public static int coinOffset;
	/**
	 * One of five 16 pixel coin frames; paint wraps it into 0 to 4 before drawing.
	 */
	public static int coinIndex;

	/**
	 * x of the full menu bars, 30 after the constructor, so bars start at x 25 and labels at x
	 * 100.
	 */
	public static int barX;
	/**
	 * y of the trailing bar drawn after the full ones; resetGame puts it back to 100.
	 */
	public static int barY = 100;
	/**
	 * x of the trailing bar, starting at -90 so the bar begins left of the screen.
	 */
	public static int barOffsetX;

	/**
	 * Chooses in state 1 between starting the bar animation thread and drawing the menu bars.
	 */
	public static boolean animationStarted;

	public static Image flagsImage;
	public static Image mapImage;

	/**
	 * Loading progress for the fixture and results screens: 0 until teamStore.init runs, 1 until
	 * names and fixtures load, 2 until results are saved, then 3. Each step runs once because it
	 * checks the value and then raises it; resetGame sets it back to 0.
	 */
	public byte loadStage = 0;
	/**
	 * Counts loadResults calls so state 8 loads results only once per reset.
	 */
	public byte statsLoaded = 0;
	
	/**
	 * 1 while the coin is in the air, so state 13 hides the toss result. The result, userWonToss
	 * and the key gate are set only on a paint where it is 0.
	 */
	public static byte coinInAir = 0;

	public static RecordStore countryStore;
	public static RecordStore precordsStore;
	/**
	 * Index of the opponent in teamNames, chosen in advanceState state 7.
	 */
	public static int opponentIndex;

	public static RecordStore resultStore;
	public static RecordStore matchInfoStore;
	/**
	 * Overs per innings: state 11 stores 5 * (cursor + 1), so 5 for cursor 0 and 10 for cursor 1.
	 */
	public static byte oversCount = 10;
	/**
	 * Whether the user chooses bat or bowl in state 10. Set when the toss result is painted, and
	 * reset to true when YES on the quit prompt returns to the main menu.
	 */
	private boolean userWonToss = true;
	/**
	 * Keeps the quit box from being drawn again on later paints of state 17.
	 */
	private boolean quitPrompted;

	public static Image highlightImage;
	/**
	 * Shows the box in state 6 asking to complete the current stage first; any handled key while
	 * it shows only hides it.
	 */
	private boolean overlayShown;
	public static Image coinsImage;

	public static Image bowlerImage;
	public static Image battingImage;

	/**
	 * Carousel position 0 to 11 on the country map, wrapped at both ends.
	 */
	private int carouselIndex;
	public static Image wicketImage;

	public static Image capImage;
	public Display display;
	/**
	 * Which saved stage the results screen shows when pastResultsShown is set: 0 for the group
	 * table, 1 for the super 8 table.
	 */
	public static byte pastStageShown;

	public static boolean pastResultsShown;

	public static Midlet midlet;
	public BitmapTextRenderer textRenderer;
	/**
	 * Set true whenever state 1 is painted and false when advanceState leaves the main menu. On
	 * the quit prompt it decides between ending the midlet and returning to the main menu.
	 */
	public boolean canQuit;

	public static Image headerImage;
	public static Image headerRotated;
	
	public static byte barCount;

	/**
	 * gameState before the quit prompt, restored when the user answers NO.
	 */
	public int savedState;
	/**
	 * While true, keys go to softMenuCursor instead of the screen and paint overlays the two-item
	 * menu after the current screen.
	 */
	public boolean softMenuOpen;
	
	public static Image playerImage;
	public static Image barImage;
	public static Image textImage;
	public static Image backgroundImage;
	public static Image backgroundRotated;
	public static Image circleImage;
	public static Image circleFlipped;
	public static Image stadiumImage;

	/**
	 * Working state of loadMapImage. These are fields, so runLength and newRun are kept from one
	 * call to the next.
	 */
	public int mapLength = 0;
	public int mapByte;
	public static byte[] mapData = null;
	public int runLength;
	public boolean newRun = true;
	public static InputStream mapStream;

	/**
	 * Player records from "PlayerInfo": 22 entries per team, even offsets names and odd offsets
	 * role codes.
	 */
	public Vector playerList;
	/**
	 * Becomes 1 after the first load so drawPlayerList reuses playerList.
	 */
	public int playerInfoLoaded = 0;

	/**
	 * Progress marker updated through drawBars and printed on its error screen to show how far
	 * drawing got.
	 */
	public int drawStep;

	public AnimationThread gameThread;
	public int threadDelay;
	/**
	 * Copy of matchInfoFound > 0. It decides whether CONTINUE shows and where the main menu cursor
	 * wraps.
	 */
	public boolean hasSavedGame;
	/**
	 * Flag columns for the two teams. drawMatchup sets them and states 9 to 11 reuse them.
	 */
	public byte leftFlagIndex = 0;
	public byte rightFlagIndex = 0;
	/**
	 * 0 highlights OK and 1 highlights BACK in the soft menu; reset to 0 whenever the menu closes.
	 */
	public byte softMenuCursor;
	/**
	 * Selection index shared by every screen. Each state wraps it to its own range, and most
	 * transitions set it to a starting value.
	 */
	public int cursor;

	/**
	 * Opponent's bat or bowl roll, 0 to 19 because Math.abs is applied to nextInt() % 20. Values 0
	 * to 6 mean the opponent bats, a 7 in 20 chance.
	 */
	public int randomRoll;
	public int opponentCall;
	/**
	 * Makes the roll happen once per reset even though state 10 is painted many times.
	 */
	public byte randomRolled = 0;

	/**
	 * drawBars queries saved match info only while this is 0; resetGame puts it back to 0.
	 */
	public byte initPhase = 0;	
	/**
	 * 0 when the user calls the toss, 1 when the opponent does; chosen at random in state 11.
	 */
	public int tossCaller;
	/**
	 * Whether the user bats first, decided when leaving state 10.
	 */
	public boolean playerBatting;

	/**
	 * Fixes the screen at 176 by 208 and fills the fixture tables, then loads every menu image
	 * before building the text renderer and teamStore.
	 */
	public CricketCanvas(Midlet midlet, Display display) {
		setFullScreenMode(true);
		this.midlet = midlet;
		this.display = display;
		screenWidth = 176;
		screenHeight = 208;
		animationStarted = false;
		tossStarted = false;
		playerBatting = false;
		barX = screenWidth - 146;
		barOffsetX = -90;
		rng = new Random();
		keysEnabled = 0;
		cursor = 0;
		gameState = 1;
		superPlayed = new int[8];
		superWon = new int[12];
		groupAFixtures = new String[] {"SAF", "WI", "1", "WI", "BAN",
				"1", "SAF", "BAN", "1"};
		groupBFixtures = new String[] {"AUS", "ZIM", "1", "ZIM", "ENG",
				"0", "AUS", "ENG", "1"};
		groupCFixtures = new String[] {"NZL", "KEN", "1", "SL", "KEN",
				"1", "SL", "NZL", "0"};
		groupDFixtures = new String[] {"PAK", "SCO", "1", "IND", "SCO",
				"1", "IND", "PAK", "1"};
		semiFixtures = new String[] {"SAF", "IND", "1", "AUS", "NZL",
				"1"};
		loadImages();
		
		textRenderer = new BitmapTextRenderer();
		teamStore = new Progress(this);
	}

	/**
	 * Loads each menu image from the jar. Rotated and mirrored copies are built from images loaded
	 * just before them, and capImage is replaced by its mirrored copy. Any failure prints a stack
	 * trace and leaves every image after it null.
	 */
	private static void loadImages() {
		try {
			headerImage = Image.createImage("/menu/header.png");
			highlightImage=Image.createImage("/menu/higlighter.png");
			headerRotated = Image.createImage(headerImage, 0, 0,
					headerImage.getWidth(),
					headerImage.getHeight(),
					Sprite.TRANS_ROT180);
			textImage = Image.createImage("/menu/text.png");
			barImage = Image.createImage("/menu/bar.png");
			playerImage = Image.createImage("/menu/player.png");
			circleImage = Image.createImage("/menu/circle.png");
			circleFlipped=Image.createImage(circleImage, 0, 0,
					circleImage.getWidth(), circleImage.getHeight(),
					Sprite.TRANS_MIRROR_ROT180);
			backgroundImage = Image.createImage("/menu/background.png");
			backgroundRotated = Image.createImage(backgroundImage, 0, 0,
					backgroundImage.getWidth(),
					backgroundImage.getHeight(),
					Sprite.TRANS_ROT180);
			bowlerImage = Image.createImage("/menu/bowler.png");
			battingImage = Image.createImage("/menu/batting.png");
			wicketImage = Image.createImage("/menu/wicket.png");
			capImage = Image.createImage("/menu/cap.png");
			capImage = Image.createImage(capImage, 0, 0,
					capImage.getWidth(),
					capImage.getHeight(),
					Sprite.TRANS_MIRROR);
			flagsImage = Image.createImage("/Flag/flags.png");
			coinsImage = Image.createImage("/menu/coins.png");
			stadiumImage=Image.createImage("/e/running_stadium.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the menu images and tables before the match screen takes over, asks for garbage
	 * collection, then busy-waits one second on the calling thread. Only the constructor calls
	 * loadImages, so painting the menu screens again needs these fields set once more.
	 */
	private void releaseImages()
	{
		backgroundImage = null;		
		backgroundRotated=null;
		SplashCanvas.logoImage=null;
		bowlerImage=null;
		battingImage=null;
		wicketImage=null;
		playerImage=null;
		capImage=null;
		barImage=null;
		circleImage=null;
		mapImage=null;
		circleFlipped=null;
		headerImage=null;
		highlightImage=null;
		textImage=null;
		headerRotated=null;
		flagsImage=null;
		coinsImage=null;
		stadiumImage=null;
		groupAFixtures=null;
		groupBFixtures=null;
		groupCFixtures=null;
		groupDFixtures=null;
		semiFixtures=null;
		superPlayed=null;
		superWon=null;
		teamFullNames=null;
		System.gc();
		long waitStart=System.currentTimeMillis();
		while((System.currentTimeMillis()-waitStart)<1000);
	}

	/**
	 * The background pair sits below the header; the rotated header is bottom-anchored at
	 * screenHeight + 15, so its lower 15 pixels fall off screen.
	 */
	private static void drawBackdrop(Graphics g) {
		
		g.drawImage(backgroundImage,
				0,
				headerImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);	
		// backgroundRotated is the background rotated 180 degrees and stacked directly below it.
		g.drawImage(backgroundRotated,
				0,
				backgroundImage.getHeight() + headerImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);
        g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);        g.drawImage(headerRotated, 0, screenHeight + 15, Graphics.BOTTOM
				| Graphics.LEFT);
	}
	
	/**
	 * Main menu frame. Like drawBackdrop but shifted so only the lower 6 pixels of the header show
	 * at the top and only the upper 6 of the rotated header at the bottom, then the title image
	 * centred at x 90. On failure the screen is blanked and the exception text drawn instead.
	 */
	private void drawHeader(Graphics g) {

		try {
			// Stored so the menu helpers that draw through currentGraphics have a target.
			currentGraphics=g;			
			g.drawImage(backgroundImage,
					0,
					6,
					Graphics.TOP | Graphics.LEFT);				g.drawImage(backgroundRotated,
					0,
					backgroundImage.getHeight() + 6,
					Graphics.TOP | Graphics.LEFT);
			
	        g.drawImage(headerImage, 
	        		0, 
	        		6 - headerImage.getHeight(),
	        		Graphics.TOP | Graphics.LEFT);
	        
	        g.drawImage(headerRotated, 
	        		0, 
	        		screenHeight + (headerImage.getHeight() - 6), 
	        		Graphics.BOTTOM
					| Graphics.LEFT);

			//draw text label
			g.drawImage(textImage, screenWidth / 2 + 2,
					10,
					Graphics.TOP | Graphics.HCENTER);
		} catch (Exception e) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 176, 220);
			g.setColor(255, 255, 255);
			g.drawString("error in drawmain " + e, 10, 120, Graphics.TOP
					| Graphics.LEFT);
		}
	}
	
	/**
	 * Draws the main menu: the bars AnimationThread has dropped so far, each 17 pixels below the
	 * last from y 100, then a trailing bar, the circle and the player. Bar i shows label i - 1
	 * with a saved game and label i without one, so CONTINUE disappears. Example without a saved
	 * game and cursor 1: bar 1 at y 100 shows NEW GAME with the highlight.
	 */
	private void drawBars(Graphics g)
	{
		currentGraphics = g;		
		
		g.setColor(255, 255, 255);
		
		// First pass only: checks for a saved match and puts the cursor on the first visible item,
		// 0 with a saved game and 1 without.
		if (initPhase == 0) {
			matchInfoFound = teamStore.loadMatchInfo();
			drawStep = 1;			
			initPhase++;			
			cursor = (matchInfoFound > 0) ? 0 : 1;
			if (matchInfoFound > 0) {
				barCount = 5;
				hasSavedGame = true;
			} else {
				barCount = 4;
				hasSavedGame = false;
			}
		}
		drawStep = 2;
		try {
			drawStep = 3;
			for (int i = 1; i <= AnimationThread.barsDropped; i++) { 				
				drawStep = 4;                
				//draw menu bars 
				g.drawImage(barImage, barX - 5
				,100 + (i - 1) * 17
				,Graphics.TOP| 
				Graphics.LEFT);

				// With a saved game cursor i - 1 highlights bar i; without one cursor i does,
				// matching the shifted labels.
				if(hasSavedGame)
				{
					drawStep = 5;
					if(cursor==i-1)
					{	
						drawStep = 6;
						g.drawImage(highlightImage,
								164,
								100 + (i - 1) * 17,
								Graphics.TOP|
								Graphics.RIGHT);
						
						textRenderer.drawText(g, 
								mainMenuItems[i - 1], 
								barX + 70, 
								100 + (i - 1) * 17					 +3,
								0,
								0,
								0);
					}
					else
					{
						drawStep = 7;
						textRenderer.drawText(g, 
								mainMenuItems[i - 1], 
								barX + 70, 
								100 + (i - 1) * 17					 +3,
								0,
								0,
								0);							
					}
				}
				else
				{
					drawStep = 8;
					if(cursor==i)
					{
						drawStep = 9;
						g.drawImage(highlightImage,
								164,
								100 + (i - 1) * 17,
								Graphics.TOP|
								Graphics.RIGHT);
					}
					else
					{
						drawStep = 10;
					}
					textRenderer.drawText(g, 
							mainMenuItems[i], 
							barX + 70, 
							100 + (i - 1) * 17					 +3,
							0,
							0,
							0);
				}
			}
			//draw the last menu bar, which is partially visible
			drawStep = 11;
			// The bar after the full ones uses barOffsetX and barY. Without a saved game it shows
			// item barsDropped + 1, so barsDropped must stay below 5 to index the six items.
			g.drawImage(barImage, barOffsetX - 6, barY,
					Graphics.TOP|
					Graphics.LEFT);

			//draw menu bar text
			drawStep = 12;
			// With a saved game the trailing bar shows label barsDropped and is highlighted when
			// the cursor equals it; the highlight sits 14 pixels right of barOffsetX.
			if(hasSavedGame)
			{
				drawStep = 13;
				if(cursor == AnimationThread.barsDropped)
				{
					drawStep = 14;
					g.drawImage(highlightImage,
							barOffsetX + 14,
							barY,
							Graphics.TOP| 
							Graphics.LEFT);
					
					textRenderer.drawText(g,
							mainMenuItems[AnimationThread.barsDropped],
							barOffsetX + 70,
							barY + 3,
							0, 0, 0);
				}
				else
				{
					drawStep = 15;
					textRenderer.drawText(g,
							mainMenuItems[AnimationThread.barsDropped],
							barOffsetX + 70,
							barY + 3,
							0, 0, 0);
				}
			}
			else
			{
				drawStep = 16;
				if(cursor == AnimationThread.barsDropped + 1)
				{
					drawStep = 17;
					g.drawImage(highlightImage,
							barOffsetX + 14,
							barY,
							Graphics.TOP| 
							Graphics.LEFT);
				}
				else
				{
					drawStep = 18;
				}
				
				textRenderer.drawText(g,
						mainMenuItems[AnimationThread.barsDropped + 1],
						barOffsetX + 70,
						barY + 3,
						0, 0, 0);
			}
            //draw circle to left of the displayed bars
			drawStep = 19;
			// The circle and its flipped copy stack downward from y 88, and the player image is
			// drawn over them at 10, 38.
			g.drawImage(circleImage,	
				0, 
				88,
				Graphics.TOP| 
				Graphics.LEFT);

			drawStep = 20;
            g.drawImage(circleFlipped,	
	                0, 
	                88 + circleImage.getHeight(),
	                Graphics.TOP|
	                Graphics.LEFT);

            //draw player image on circle
            drawStep = 21;
            g.drawImage(playerImage, 
	                10,
	                38, 
	                Graphics.TOP| 
	                Graphics.LEFT);
            drawStep = 22;
		} 		
        catch (Exception e) {
            // Any exception, such as an index past mainMenuItems, blanks the screen and prints the
            // exception and the drawStep reached.
            System.out.println("error in fc.drawbars " + e);			
            g.setColor(0, 0, 0);			
            g.fillRect(0, 0, 176, 220);			
            g.setColor(255, 255, 255);			
            g.drawString("error in drawbars " + e, 10, 120, Graphics.TOP| 
            		Graphics.LEFT);			
            g.drawString("error " + drawStep, 10, 140, Graphics.TOP| 
            		Graphics.LEFT);			
            e.printStackTrace();		
        }
	}

	/**
	 * Remembers the current state so NO can return to it, then shows the prompt in state 17.
	 */
	private void showQuitPrompt() {
		savedState = gameState;
		gameState = 17;
		repaint();
	}
	
	/**
	 * Draws the fixture screen for the current stage: the user's matches as text rows with a
	 * bowler icon at the cursor, the cursor row drawn again with last argument 1, and two flags
	 * either side of V/S. The first call runs teamStore.init, and later calls load names and
	 * fixtures once through loadStage.
	 */
	private void drawMatchup() {
		try {
			// Step 0 of loadStage: initialise teamStore once; a failure only prints a stack trace
			// and loadStage still advances.
			if(loadStage<1)
			{
				loadStage++;
				teamStore.init();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
		// Group stage, two matches per team. Row f / 2 reads entry selectedTeam * 4 + f; with
		// selectedTeam 2 and cursor 1 the highlighted opponent is entry 10 and its row sits at y
		// 80.
		if (stageIndex == 0) {
			if(loadStage == 1)
			{
				teamNames = teamStore.getTeamNames();
				fixtureLoader = new ResourceList("GroupS");
				groupFixtures = fixtureLoader.load();
				loadStage++;
			}
			drawBowlerIcon(22, 50 + cursor * 2 * 15);
			for (int f = 0; f < 4; f += 2) {
				textRenderer.drawText(currentGraphics, 
						teamNames[selectedTeam] 
						+ " V/S "
						+ groupFixtures.elementAt(selectedTeam * 4 + f).toString(),
						22, 
						50 + f * 15, 
						0,
						0, 
						0);
				
			}
			textRenderer.drawText(currentGraphics,
					teamNames[selectedTeam] 
					          + " V/S "
					          + groupFixtures.elementAt(selectedTeam * 4 + cursor * 2).toString(), 
					          22,
					50 + cursor * 2 * 15,
					0, 
					0, 
					1);
			// Odd entries are drawn after "SEP " on the same rows as the matches.
			for (int f = 1; f < 4; f += 2) {
				textRenderer.drawText(currentGraphics, "SEP "
						+ groupFixtures.elementAt(selectedTeam * 4 + f)
								.toString(), -15,
						50 + (f - 1) * 15, 2, 0, 0);
			}
			// Scans teamCodes from the end for the user's code and the opponent's code, stopping
			// once both are found. A code that matches nothing leaves the old flag index in place.
			int count = 0;
			int j = teamCodes.length;
			while (j > 0) {
				if (teamNames[selectedTeam].trim()
						.equals(teamCodes[j - 1].trim())) {
					leftFlagIndex = (byte) (j - 1);
					count++;
				} else if (groupFixtures.elementAt(
						selectedTeam * 4 + cursor * 2).toString().trim()
						.equals(teamCodes[j - 1].trim())) {
					rightFlagIndex = (byte) (j - 1);
					count++;
				}
				if (count == 2) {
					break;
				}
				j--;
			}

			// Each flag sits in a 38 by 20 white box. Clipping to the 36 by 18 inside and shifting
			// the strip left by index * 36 shows one flag; with leftFlagIndex 3 the strip starts
			// at x 30 - 108 = -78, so columns 108 to 143 appear at x 30.
			currentGraphics.setColor(255, 255, 255);
			currentGraphics.fillRect(screenWidth / 2 - 59, screenHeight / 2 + 15, 38, 20);
			currentGraphics.fillRect(screenWidth / 2 + 80 - 59, screenHeight / 2 + 15, 38, 20);
			currentGraphics.setClip(screenWidth / 2 - 58, screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage, -leftFlagIndex * 36
					+ screenWidth / 2 - 58,
					screenHeight / 2 + 16,
					Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage, -rightFlagIndex * 36
					+ screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16,
					Graphics.TOP | Graphics.LEFT);
			// The clip must go back to the full screen, or the V/S text and later drawing would be
			// cut to the last flag.
			currentGraphics.setClip(0, 0, screenWidth, screenHeight);
			textRenderer.drawText(currentGraphics,
					"V/S",
					0,
					screenHeight / 2 + 20,
					1,
					0,
					1);
		}
		// Super 8: three matches per team starting at selectedTeam * 6, rows 24 pixels apart from
		// y 40.
		if (stageIndex == 1) {
			if(loadStage == 1)
			{
				teamNames = teamStore.getTeamNames();
				fixtureLoader = new ResourceList("SuperS");
				superFixtures = fixtureLoader.load();
				loadStage++;
			}
			drawBowlerIcon(13, 40 + cursor * 2 * 12);			
			for (int f = 0; f < 6; f += 2) {
				textRenderer.drawText(
						currentGraphics,
						teamNames[selectedTeam]
						          + " V/S "
						          + superFixtures.elementAt(
						        		  selectedTeam * 6 + f).toString(),
						        		  13,
						        		  40 + f * 12,
						        		  0, 0, 0);
			}
			textRenderer
					.drawText(currentGraphics, teamNames[selectedTeam]
							+ " V/S "
							+ superFixtures.elementAt(
									selectedTeam * 6 + cursor * 2).toString(),
							13,
							40 + cursor * 2 * 12,
							0, 0, 1);
			for (int f = 1; f < 6; f += 2) {
				textRenderer.drawText(currentGraphics, "SEP "
						+ superFixtures.elementAt(selectedTeam * 6 + f)
								.toString(), -4,
						40 + (f - 1) * 12, 2, 0, 0);
			}
			int count = 0;
			int j = teamCodes.length;
			while (j > 0) {
				if (teamNames[selectedTeam].trim()
						.equals(teamCodes[j - 1].trim())) {
					leftFlagIndex = (byte) (j - 1);
					count++;
				} else if (superFixtures
						.elementAt(selectedTeam * 6 + cursor * 2).toString()
						.trim().equals(teamCodes[j - 1].trim())) {
					rightFlagIndex = (byte) (j - 1);
					count++;
				}
				if (count == 2) {
					break;
				}
				j--;
			}

			currentGraphics.setColor(255, 255, 255);
			currentGraphics.fillRect(screenWidth / 2 - 59,
					screenHeight / 2 + 15, 38, 20);
			currentGraphics.fillRect(screenWidth / 2 + 80 - 59,
					screenHeight / 2 + 15, 38, 20);
			currentGraphics.setClip(screenWidth / 2 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage,
					-leftFlagIndex * 36 + screenWidth / 2 - 58, screenHeight / 2 + 16,
					Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage,
					-rightFlagIndex * 36 + screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(0, 0, screenWidth, screenHeight);
			textRenderer.drawText(currentGraphics, "V/S", 0,
					screenHeight / 2 + 20, 1, 0, 1);

		}
		// Semifinal pairings are fixed by position in teamNames: 0 against 3 and 1 against 2. A
		// selectedTeam outside 0 to 3 draws no row, and the flags keep their previous indexes.
		if (stageIndex == 2) {
			if(loadStage == 1)
			{
				teamNames = teamStore.getTeamNames();
				loadStage++;
			}

			if (selectedTeam == 0 || selectedTeam == 3) {
				drawBowlerIcon(13, screenHeight / 2 - 30);
				textRenderer.drawText(currentGraphics, teamNames[0]
						+ " V/S " + teamNames[3], 13, screenHeight / 2 - 30, 0, 0, 1);
				textRenderer.drawText(currentGraphics, "SEP 22", -4,
						screenHeight / 2 - 30, 2, 0, 0);

				int count = 0;
				int j = teamCodes.length;
				while (j > 0) {
					if (teamNames[0].trim().equals(teamCodes[j - 1].trim())) {
						leftFlagIndex = (byte) (j - 1);
						count++;
					} else if (teamNames[3].trim().equals(
							teamCodes[j - 1].trim())) {
						rightFlagIndex = (byte) (j - 1);
						count++;
					}
					if (count == 2) {
						break;
					}
					j--;
				}
			} else if (selectedTeam == 1 || selectedTeam == 2) {
				drawBowlerIcon(13, screenHeight / 2 - 30);
				textRenderer.drawText(currentGraphics, teamNames[1]
						+ " V/S " + teamNames[2], 13, screenHeight / 2 - 30, 0, 0, 1);
				textRenderer.drawText(currentGraphics, "SEP 22", -4,
						screenHeight / 2 - 30, 2, 0, 0);

				int count = 0;
				int j = teamCodes.length;
				while (j > 0) {
					if (teamNames[1].trim().equals(teamCodes[j - 1].trim())) {
						leftFlagIndex = (byte) (j - 1);
						count++;
					} else if (teamNames[2].trim().equals(
							teamCodes[j - 1].trim())) {
						rightFlagIndex = (byte) (j - 1);
						count++;
					}
					if (count == 2) {
						break;
					}
					j--;
				}
			}

			currentGraphics.setColor(255, 255, 255);
			currentGraphics.fillRect(screenWidth / 2 - 59,
					screenHeight / 2 + 15, 38, 20);
			currentGraphics.fillRect(screenWidth / 2 + 80 - 59,
					screenHeight / 2 + 15, 38, 20);
			currentGraphics.setClip(screenWidth / 2 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage,
					-leftFlagIndex * 36 + screenWidth / 2 - 58, screenHeight / 2 + 16,
					Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage,
					-rightFlagIndex * 36 + screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(0, 0, screenWidth, screenHeight);
			textRenderer.drawText(currentGraphics, "V/S", 0,
					screenHeight / 2 + 20, 1, 0, 1);

		}
		// The final is drawn as teamNames 0 against 1.
		if (stageIndex == 3) {
			if(loadStage == 1)
			{
				teamNames = teamStore.getTeamNames();
				loadStage++;
			}

			drawBowlerIcon(13, screenHeight / 2 - 30);
			textRenderer.drawText(currentGraphics, teamNames[0]
					+ " V/S " + teamNames[1], 13, screenHeight / 2 - 30, 0, 0, 1);
			textRenderer.drawText(currentGraphics, "SEP 24", -4,
					screenHeight / 2 - 30, 2, 0, 0);

			int count = 0;
			int j = teamCodes.length;
			while (j > 0) {
				if (teamNames[0].trim().equals(teamCodes[j - 1].trim())) {
					leftFlagIndex = (byte) (j - 1);
					count++;
				} else if (teamNames[1].trim().equals(teamCodes[j - 1].trim())) {
					rightFlagIndex = (byte) (j - 1);
					count++;
				}
				if (count == 2) {
					break;
				}
				j--;
			}
			currentGraphics.setColor(255, 255, 255);
			currentGraphics.fillRect(screenWidth / 2 - 59,
					screenHeight / 2 + 15, 38, 20);
			currentGraphics.fillRect(screenWidth / 2 + 80 - 59,
					screenHeight / 2 + 15, 38, 20);
			currentGraphics.setClip(screenWidth / 2 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage,
					-leftFlagIndex * 36 + screenWidth / 2 - 58, screenHeight / 2 + 16,
					Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, 36, 18);
			currentGraphics.drawImage(flagsImage,
					-rightFlagIndex * 36 + screenWidth / 2 + 80 - 58,
					screenHeight / 2 + 16, Graphics.TOP | Graphics.LEFT);
			currentGraphics.setClip(0, 0, screenWidth, screenHeight);

			textRenderer.drawText(currentGraphics, "V/S", 0,
					screenHeight / 2 + 20, 1, 0, 1);
		}
	}

	/**
	 * Cursor marker: draws the bowler image so it ends 2 pixels left of x, through
	 * currentGraphics.
	 */
	private static void drawBowlerIcon(int x, int y) {
		currentGraphics.drawImage(bowlerImage, x - 2 - bowlerImage.getWidth(), y,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the 11 players of one team from playerList, names in two columns with role icons
	 * beside them. teamIndex selects a block of 22 entries starting at teamIndex * 22.
	 */
	private void drawPlayerList(int teamIndex) {
		if (playerInfoLoaded == 0) {
			fixtureLoader = new ResourceList("PlayerInfo");
			playerList = fixtureLoader.load();
			playerInfoLoaded++;
		}
		int x = 22;
		int r = 0;
		currentGraphics.setColor(255, 255, 255);
		// Names at even offsets, 18 pixels apart from y 40. The column changes when 30 + r * 18
		// passes 170, which first happens at r 8, so 8 names fill the left column and the other 3
		// start again at x 111.
		for (int i = 0; i < 22; i += 2) {
			if (30 + r * 18 > 170) {
				x = screenWidth - 65;
				r = 0;
			}
			textRenderer.drawText(currentGraphics, (String) playerList
					.elementAt(teamIndex * 22 + i), x, 40 + r * 18, 0, 0, 0);
			r++;
		}
		int iconX = 12;
		r = 0;
		// Role codes at odd offsets. r steps by 2 and rows are r * 9 apart, the same 18 pixels as
		// the names; 40 + r * 9 first passes 170 at r 16, again after 8 rows, moving icons to x
		// 101.
		for (int i = 1; i < 22; i += 2) {
			if (40 + r * 9 > 170) {
				iconX = screenWidth - 75;
				r = 0;
			}
			currentGraphics.setColor(255, 255, 255);
			// Each role code picks the icons drawn, right-anchored at iconX with a second icon 9
			// pixels further right; a code not listed draws nothing. Bowler images sit 2 pixels
			// lower than the others.
			if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("01")) {
				currentGraphics.drawImage(capImage, iconX, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
				currentGraphics.drawImage(battingImage, iconX + 9, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			}else if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("02")) {
				currentGraphics.drawImage(capImage, iconX, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
				currentGraphics.drawImage(bowlerImage, iconX + 9, 42 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			}else if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("03")) {
				currentGraphics.drawImage(capImage, iconX, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
				currentGraphics.drawImage(battingImage, iconX + 9, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			}else if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("1")) {
				currentGraphics.drawImage(battingImage, iconX, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			} else if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("2") ||
					String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
							.equals("22") ||
					String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
							.equals("222")) {
				currentGraphics.drawImage(bowlerImage, iconX, 42 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			} else if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("12") ||
					String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
							.equals("122") ||
					String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
							.equals("1222")) {
				currentGraphics.drawImage(battingImage, iconX, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
				currentGraphics.drawImage(bowlerImage, iconX + 9, 42 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			} else if (String.valueOf(playerList.elementAt(teamIndex * 22 + i)).trim()
					.equals("4")) {// wicket keeper
				currentGraphics.drawImage(wicketImage, iconX, 40 + r * 9, Graphics.TOP
						| Graphics.RIGHT);
			}
			r += 2;
		}
	}
	
	/**
	 * Returns the 22 entries for the team at teamNames[selected] by finding its code in teamCodes
	 * and copying that block from a fresh PlayerInfo load. Example: code IND is index 3, so
	 * entries 66 to 87 are copied.
	 */
	public final Vector getTeamPlayers(int selected)
	{
		String teamCode = teamStore.getTeamNames()[selected];
		int index;
		for (index = 0; index < 16; index++) {
			if (teamCode.trim().equals(teamCodes[index])) {
				break;
			}
		}
		fixtureLoader = new ResourceList("PlayerInfo");
		Vector playerRecords = fixtureLoader.load();
		Vector team = new Vector();
		for(int j = index * 22; j < index * 22 + 22; j++)
			team.addElement(playerRecords.elementAt(j));
		
		return team;
	}	

	/**
	 * Maps a code to the full name in the same slot; any other string, including a code with
	 * surrounding spaces, comes back unchanged.
	 */
	private String getFullTeamName(String code)
	{
		String teamName=code;
		if(code.equals("SAF"))
		{
			teamName=teamFullNames[0];
		}
		else if(code.equals("AUS"))
		{
			teamName=teamFullNames[1];
		}
		else if(code.equals("NZL"))
		{
			teamName=teamFullNames[2];
		}
		else if(code.equals("IND"))
		{
			teamName=teamFullNames[3];
		}
		else if(code.equals("WI"))
		{
			teamName=teamFullNames[4];
		}
		else if(code.equals("ENG"))
		{
			teamName=teamFullNames[5];
		}
		else if(code.equals("SL"))
		{
			teamName=teamFullNames[6];
		}
		else if(code.equals("PAK"))
		{
			teamName=teamFullNames[7];
		}
		else if(code.equals("BAN"))
		{
			teamName=teamFullNames[8];
		}
		else if(code.equals("ZIM"))
		{
			teamName=teamFullNames[9];
		}
		else if(code.equals("KEN"))
		{
			teamName=teamFullNames[10];
		}
		else if(code.equals("SCO"))
		{
			teamName=teamFullNames[11];
		}
		return teamName;
	}

	/**
	 * Draws the screen for gameState, then the soft menu over it when open; while paused only the
	 * pause box is drawn. Several states fetch or save data on their first paint, guarded by
	 * loadStage, statsLoaded and randomRolled.
	 */
	public final void paint(Graphics g) {
		if (!paused) {
			switch (gameState) {
			case 1:
				// Entering the main menu clears the toss flag and lets the quit prompt end the
				// midlet.
				tossStarted = false;
				canQuit = true;
				// Until animationStarted is set, painting this state starts a new AnimationThread
				// with a 200 ms delay instead of drawing the bars.
				if (!animationStarted) {
					drawHeader(g);
					threadDelay = 200;
					gameThread = new AnimationThread(this, threadDelay, g);
					gameThread.start();
				}
				else
				{
					drawHeader(g);
					drawBars(g);	
				}
				break;
				
			// Country map: the map image from loadMapImage with the chosen team's region marked,
			// an arrow at the carousel point, the team's flag above it, and its name and rank.
			case 2: {
				drawBackdrop(g);
				g.drawImage(mapImage,
						screenWidth/2,
						50,
						Graphics.TOP | Graphics.HCENTER);
				// Arrow: two dark double lines rise 20 pixels from the tip, 3 pixels either side,
				// then a light filled triangle is drawn between them.
				g.setColor(0, 0, 0);
				g.drawLine(
						arrowXs[carouselIndex],
						arrowYs[carouselIndex],
						arrowXs[carouselIndex] - 3,
						arrowYs[carouselIndex] - 20);
				g.drawLine(
						arrowXs[carouselIndex] - 1,
						arrowYs[carouselIndex],
						arrowXs[carouselIndex] - 3 - 1,
						arrowYs[carouselIndex] - 20);
				g.drawLine(
						arrowXs[carouselIndex], 
						arrowYs[carouselIndex],
						arrowXs[carouselIndex] + 3, 
						arrowYs[carouselIndex] - 20);
				g.drawLine(
						arrowXs[carouselIndex] + 1, 
						arrowYs[carouselIndex], 
						arrowXs[carouselIndex] + 3 + 1,
						arrowYs[carouselIndex] - 20);
				g.setColor(220, 220, 200);
				g.fillTriangle(
						arrowXs[carouselIndex], 
						arrowYs[carouselIndex],
						arrowXs[carouselIndex] - 3, 
						arrowYs[carouselIndex] - 20,
						arrowXs[carouselIndex] + 3, 
						arrowYs[carouselIndex] - 20);
				// Clips to one 36 by 18 flag resting on the arrow's base and shifts the strip by
				// selectedTeam * 36 so that team's flag shows.
				g.setClip(arrowXs[carouselIndex] - 18, 
						arrowYs[carouselIndex] - 20 - flagsImage.getHeight(), 
						36, 18);
				g.drawImage(flagsImage, 
						-(selectedTeam) * 36 
						+ 
						arrowXs[carouselIndex] - 18,
						arrowYs[carouselIndex] - 20 - flagsImage.getHeight(),
						Graphics.TOP | Graphics.LEFT);
				textRenderer.drawText(g, 
						teamFullNames[selectedTeam],
						2,
						screenHeight - 50,
						1,
						0,
						0);
				// The rank shown is selectedTeam + 1, so team index 4 shows 5.
				textRenderer.drawText(g, 
						"ICC RANKING " + (selectedTeam + 1),
						2,
						screenHeight - 30,
						1,
						0,
						0);

				drawTitle(g, "SELECT COUNTRY");
				drawSoftKeys(g, "OPTIONS", "QUIT");
			}				
			break;
			// Options: the sound line shows the current BitmapTextRenderer.soundEnabled value and
			// is highlighted at cursor 0, BACK at cursor 1.
			case 3: {
				drawBackdrop(g);
				drawTitle(g, "OPTION");

                if (BitmapTextRenderer.soundEnabled)
				{
					if (cursor == 0) {
						drawBowlerIcon(80, 75);
						textRenderer.drawText(g, 
								"SOUND  ON", 
								80, 
								75, 
								0,
								0, 
								1);
					} else {
						textRenderer.drawText(g, "SOUND  ON", 80, 75, 0, 0,
								0);
					}
				}
				else 
				{
					if (cursor == 0) {
						drawBowlerIcon(80, 75);
						textRenderer.drawText(g, 
								"SOUND  OFF",
								80, 
								75, 
								0,
								0, 
								1);
					} else {
						textRenderer.drawText(g, "SOUND  OFF", 80, 75, 0,
								0, 0);
					}
				}
				if (cursor == 1) {
					drawBowlerIcon(80, 105);
					textRenderer.drawText(g, "BACK", 80, 105, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "BACK", 80, 105, 0, 0, 0);
				}
				drawLeftSoftKey(g, "SELECT");
			}
				break;
			// Help text is drawn by the renderer, whose scroll values the keys change in state 4.
			case 4: {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawBackdrop(g);

				//draw help text
				textRenderer.drawIntroScreen(g);

				drawTitle(g, "HELP");
				drawLeftSoftKey(g, "BACK");
			}
			break;
			
			// About screen on white. The logo is read from the jar on every paint and its height
			// places the text lines below it; if it cannot be read only the white fill shows.
			case 5:
				drawBackdrop(g);
				int prevColor = g.getColor();
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);
				Image logo = null;
				try {
					logo = Image.createImage("/handygo_logo.png");
					g.drawImage(logo, 88 - logo.getWidth() / 2, 30, 0);
					textRenderer.drawText(g,
							"TWENTY 20", 0, 50 + logo.getHeight(),
							1, 1, 1);
					textRenderer.drawText(g,
							"WORLD CUP", 0, 65 + logo.getHeight(),
							1, 1, 1);
					textRenderer.drawText(g,
							"VERSION 1.0", 0, 90 + logo.getHeight(),
							1, 0, 1);
					textRenderer.drawText(g, "COPYRIGHT 2007", 0,
							100 + logo.getHeight(), 1, 0, 1);
					textRenderer.drawText(g, "BACK", 2,
							screenHeight-10, 0, 0,
							1);
				} catch (IOException ioe) {
				}
				// Restores the colour that was current before the white fill.
				g.setColor(prevColor);
				break;
			// Stage list with the marker at stageIndex. The left soft key reads SELECT with a
			// saved game and OPTIONS without one.
			case 6:
				drawBackdrop(g);
				drawTitle(g, "SELECT STAGE");

				String softText = "OPTIONS";
				if(hasSavedGame)
				{				
					softText="SELECT";
				}
				drawSoftKeys(g, softText, "QUIT");

				if (stageIndex == 0) {
					drawBowlerIcon(80, 55);
					textRenderer.drawText(g, "GROUP MATCH", 80, 55, 0,
							0, 1);
				} else {
					textRenderer.drawText(g, "GROUP MATCH", 80, 55, 0,
							0, 0);
				}
				if (stageIndex == 1) {
					drawBowlerIcon(80, 80);
					textRenderer.drawText(g, "SUPER 8", 80, 80, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "SUPER 8", 80, 80, 0, 0, 0);
				}
				if (stageIndex == 2) {
					drawBowlerIcon(80, 105);
					textRenderer.drawText(g, "SEMIFINAL", 80, 105, 0,
							0, 1);
				} else {
					textRenderer.drawText(g, "SEMIFINAL", 80, 105, 0,
							0, 0);
				}
				if (stageIndex == 3) {
					drawBowlerIcon(80, 130);
					textRenderer.drawText(g, "FINAL", 80, 130, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "FINAL", 80, 130, 0, 0, 0);
				}

				// Black box asking to finish the current stage, with a black strip at the bottom
				// holding only the OK key.
				if (overlayShown) {
					g.setColor(0, 0, 0);
					g.fillRect(screenWidth / 4 - 26, 
							screenHeight / 4,
							screenWidth / 2 + 52,
							screenHeight / 2);
					textRenderer.drawText(
							g,
							"FIRST COMPELETE",
							0,
							screenHeight / 2 - 10,
							1,
							0,
							0);
					textRenderer.drawText(g, "THIS STAGE",
							0, screenHeight / 2 + 5, 1, 0, 0);

					g.fillRect(0, screenHeight - 15, screenWidth, 17);

					drawLeftSoftKey(g, "OK");
				}
				break;
			// Calls loadMatchInfo on every paint, then draws the stage title and the fixtures.
			case 7:				
				teamStore.loadMatchInfo();
				drawBackdrop(g);
				switch (stageIndex) {
				case 0:
					drawTitle(g, "GROUP STAGE");
					break;
				
				case 1:
					drawTitle(g, "SUPER 8");
					break;
				
				case 2:
					drawTitle(g, "SEMIFINAL");
					break;
				
				case 3:
					drawTitle(g, "FINAL");
					break;
				}				
				drawSoftKeys(g, "OPTIONS", "QUIT");
				drawMatchup();
				break;
			// Results table with PLAYED, WON and LOST columns. Results load once per reset, and
			// each stage's live table saves results and reloads names once through loadStage 2.
			case 8:
				drawBackdrop(g);
				drawSoftKeys(g, "OPTIONS", "QUIT");				
				
				try {
					if(statsLoaded < 1)
					{
						teamStore.loadResults();
						statsLoaded++;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}	
				
				textRenderer.drawText(g, 
						"PLAYED",
						screenWidth / 2 - 35,
						40,
						0,
						0,
						1);
				textRenderer.drawText(g,
						"WON",
						screenWidth / 2 + 17,
						40,
						0,
						0,
						1);
				textRenderer.drawText(g, 
						"LOST",
						-12, 
						40, 
						2,
						0,
						1);

				// Group stage: groupIndex picks teamNames k, k + 4 and k + 8, matching the
				// teamCodes grouping, and the counters fill rows at y 60, 80 and 100. Example:
				// firstPlayed 2 and firstWon 1 show 2, 1 and 1.
				if (stageIndex == 0) {
					drawTitle(g, "GROUP RESULTS");
					
					if(loadStage == 2)
					{
						teamStore.saveResults();						
						teamNames = teamStore.getTeamNames();
						loadStage++;
					}
					switch (groupIndex) {
					case 0:
						textRenderer.drawText(g, 
								teamNames[0],
								10,
								60, 
								0,
								0,
								0);
						textRenderer.drawText(g,
								teamNames[4],
								10, 80, 0, 0, 0);
						textRenderer.drawText(g,
								teamNames[8], 
								10,
								100,
								0,
								0,
								0);
						break;
						
					case 1:
						textRenderer.drawText(g,
								teamNames[1], 
								10, 
								60,
								0,
								0,
								0);
						textRenderer.drawText(g,
								teamNames[5],
								10, 
								80, 
								0,
								0,
								0);
						textRenderer.drawText(g,
								teamNames[9],
								10,
								100,
								0,
								0, 
								0);
						break;
						
					case 2:
						textRenderer.drawText(g,
								teamNames[2],
								10, 
								60, 
								0, 
								0,
								0);
						textRenderer.drawText(g, 
								teamNames[6],
								10,
								80,
								0, 
								0,
								0);
						textRenderer.drawText(g, 
								teamNames[10],
								10, 
								100,
								0,
								0,
								0);
						break;
						
					case 3:
						textRenderer.drawText(g, 
								teamNames[3],
								10,
								60,
								0,
								0, 
								0);
						textRenderer.drawText(g, 
								teamNames[7],
								10,
								80,
								0,
								0, 
								0);
						textRenderer.drawText(g, 
								teamNames[11],
								10,
								100,
								0,
								0,
								0);
						break;
					}
					textRenderer.drawText(g, 
							"" + firstPlayed,
							screenWidth / 2 - 15,
							60,
							0, 
							0,
							0);
					textRenderer.drawText(g, 
							"" + secondPlayed,
							screenWidth / 2 - 15, 
							80, 
							0, 
							0,
							0);
					textRenderer.drawText(g, 
							"" + thirdPlayed,
							screenWidth / 2 - 15, 
							100, 
							0,
							0,
							0);
					textRenderer.drawText(g, 
							"" + firstWon, 
							2 * screenWidth / 3 - 3,
							60,
							0, 
							0,
							0);
					textRenderer.drawText(g,
							"" + secondWon,
							2 * screenWidth / 3 - 3,
							80,
							0, 
							0, 
							0);
					textRenderer.drawText(g,
							"" + thirdWon,
							2 * screenWidth / 3 - 3,
							100,
							0,
							0,
							0);
					textRenderer.drawText(g,
							"" + (firstPlayed - firstWon),
							screenWidth - 25,
							60,
							0, 
							0, 
							0);
					textRenderer.drawText(g,
							"" + (secondPlayed - secondWon),
							screenWidth - 25, 
							80,
							0,
							0, 
							0);
					textRenderer.drawText(g, 
							"" + (thirdPlayed - thirdWon),
							screenWidth - 25,
							100,
							0,
							0,
							0);
				} 
				else if (stageIndex == 1) {
					// pastResultsShown switches from the live table to an earlier stage read back
					// from "precords".
					if (pastResultsShown)
					{
						String[] records = loadSavedRecords();
						drawGroupResults(g, records);
					}else {
						// Live super 8 table with eight rows 17 pixels apart; the left triangle
						// accompanies the -3 key, which shows the saved group table.
						drawTitle(g, "SUPER 8 RESULTS");
						g.setColor(255, 255, 255);
						// Left
						g.fillTriangle(2, screenHeight / 2, 7,
								screenHeight / 2 - 3, 7, screenHeight / 2 + 3);

						if(loadStage == 2)
						{
							teamNames = teamStore.getTeamNames();
							teamStore.saveResults();
							loadStage++;
						}

						for (int j = 0; j < 8; j++) {
							textRenderer.drawText(g, teamNames[j],
									15, 60 + j * 17, 0, 0, 0);
							textRenderer.drawText(
									g,
									"" + superPlayed[j],
									screenWidth / 2 - 15,
									60 + j * 17,
									0,
									0,
									0);
							textRenderer.drawText(
									g,
									"" + superWon[j],
									2 * screenWidth / 3 - 3,
									60 + j * 17,
									0,
									0,
									0);
							textRenderer.drawText(g, ""
									+ (superPlayed[j] - superWon[j]),
									screenWidth - 25, 60 + j * 17, 0, 0, 0);
						}
					}					
				} else if (stageIndex == 2) {
					// Semifinal: with pastResultsShown the saved super 8 or group table replaces
					// this one; otherwise the four semifinalists are listed with the four
					// counters.
					if (pastResultsShown) {
						String records[] = loadSavedRecords();
						if (pastStageShown == 0) {
							drawGroupResults(g, records);
						} else {
							drawSuperResults(g, records);
						}
					} else {
						drawTitle(g, "SEMIFINAL RESULTS");
						g.setColor(255, 255, 255);
						// Left
						g.fillTriangle(1, screenHeight / 2, 6,
								screenHeight / 2 - 3, 6, screenHeight / 2 + 3);
						if(loadStage == 2)
						{
							teamNames = teamStore.getTeamNames();
							teamStore.saveResults();
							loadStage++;
						}
						for (int j = 0; j < 4; j++) {

							textRenderer.drawText(g, teamNames[j],
									15, 60 + j * 20, 0, 0, 0);

						}
						textRenderer.drawText(g, "" + firstPlayed,
								screenWidth / 2 - 15, 60, 0, 0, 0);
						textRenderer.drawText(g, "" + secondPlayed,
								screenWidth / 2 - 15, 80, 0, 0, 0);
						textRenderer.drawText(g, "" + thirdPlayed,
								screenWidth / 2 - 15, 100, 0, 0, 0);
						textRenderer.drawText(g, "" + fourthPlayed,
								screenWidth / 2 - 15, 120, 0, 0, 0);

						textRenderer.drawText(g, "" + firstWon,
								2 * screenWidth / 3 - 3, 60, 0, 0, 0);
						textRenderer.drawText(g, "" + secondWon,
								2 * screenWidth / 3 - 3, 80, 0, 0, 0);
						textRenderer.drawText(g, "" + thirdWon,
								2 * screenWidth / 3 - 3, 100, 0, 0, 0);
						textRenderer.drawText(g, "" + fourthWon,
								2 * screenWidth / 3 - 3, 120, 0, 0, 0);

						textRenderer.drawText(g, ""
								+ (firstPlayed - firstWon), screenWidth - 25,
								60, 0, 0, 0);
						textRenderer.drawText(g, ""
								+ (secondPlayed - secondWon), screenWidth - 25,
								80, 0, 0, 0);
						textRenderer.drawText(g, ""
								+ (thirdPlayed - thirdWon), screenWidth - 25,
								100, 0, 0, 0);
						textRenderer.drawText(g, ""
								+ (fourthPlayed - fourthWon), screenWidth - 25,
								120, 0, 0, 0);
					}
				} else if (stageIndex == 3) {
					if (pastResultsShown) {
						String records[] = loadSavedRecords();
						if (pastStageShown == 0) {
							drawGroupResults(g, records);
						} else {
							drawSuperResults(g, records);
						}
					} else {
						// The final reuses the semifinal title and rows; played is drawn as a
						// fixed 1 and lost as 1 minus won.
						drawTitle(g, "SEMIFINAL RESULTS");
						g.setColor(255, 255, 255);
						// Left
						g.fillTriangle(1, screenHeight / 2, 6,
								screenHeight / 2 - 3, 6, screenHeight / 2 + 3);

						if(loadStage == 2)
						{
							teamNames = teamStore.getTeamNames();
							teamStore.saveResults();
							loadStage++;
						}
						for (int j = 0; j < 4; j++) {

							textRenderer.drawText(g, teamNames[j],
									15, 60 + j * 20, 0, 0, 0);

						}
						textRenderer.drawText(g, "1",
								screenWidth / 2 - 15, 60, 0, 0, 0);
						textRenderer.drawText(g, "1",
								screenWidth / 2 - 15, 80, 0, 0, 0);
						textRenderer.drawText(g, "1",
								screenWidth / 2 - 15, 100, 0, 0, 0);
						textRenderer.drawText(g, "1",
								screenWidth / 2 - 15, 120, 0, 0, 0);

						textRenderer.drawText(g, "" + firstWon,
								2 * screenWidth / 3 - 3, 60, 0, 0, 0);
						textRenderer.drawText(g, "" + secondWon,
								2 * screenWidth / 3 - 3, 80, 0, 0, 0);
						textRenderer.drawText(g, "" + thirdWon,
								2 * screenWidth / 3 - 3, 100, 0, 0, 0);
						textRenderer.drawText(g, "" + fourthWon,
								2 * screenWidth / 3 - 3, 120, 0, 0, 0);

						textRenderer.drawText(g, "" + (1 - firstWon),
								screenWidth - 25, 60, 0, 0, 0);
						textRenderer.drawText(g, "" + (1 - secondWon),
								screenWidth - 25, 80, 0, 0, 0);
						textRenderer.drawText(g, "" + (1 - thirdWon),
								screenWidth - 25, 100, 0, 0, 0);
						textRenderer.drawText(g, "" + (1 - fourthWon),
								screenWidth - 25, 120, 0, 0, 0);
					}
				}
				break;
			// Mode screen: the two flags set by drawMatchup at y 46 with V/S between, and three
			// mode choices 20 pixels apart.
			case 9:
				drawBackdrop(g);
				drawTitle(g, "SELECT MODE");
				drawSoftKeys(g, "OPTIONS", "QUIT");

				g.setColor(255, 255, 255);
				// left rectangle
				g.fillRect(screenWidth / 2 - 59, 45, 38, 20);
				// right rectangle
				g.fillRect(screenWidth / 2 + 80 - 59, 45, 38, 20);

				g.setClip(screenWidth / 2 - 58, 46, 36, 18);
				g.drawImage(flagsImage, -leftFlagIndex * 36 + screenWidth / 2
						- 58, 46, Graphics.TOP | Graphics.LEFT);
				// right
				g
						.setClip(screenWidth / 2 + 80 - 58, 46, 36,
								18);
				g.drawImage(flagsImage, -rightFlagIndex * 36 + screenWidth / 2
						+ 80 - 58, 46, Graphics.TOP | Graphics.LEFT);

				g.setClip(0, 0, screenWidth, screenHeight);
				textRenderer.drawText(g, "V/S", 0, 50, 1, 0, 1);

				if (cursor == 0) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 50);
					textRenderer.drawText(g, "CHALLENGE",
							screenWidth / 2 - 30, screenHeight / 4 + 50, 0, 0,
							1);
				} else {
					textRenderer.drawText(g, "CHALLENGE",
							screenWidth / 2 - 30, screenHeight / 4 + 50, 0, 0,
							0);
				}

				if (cursor == 1) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 70);
					textRenderer.drawText(g, "O.D.I.", screenWidth / 2 - 30,
							screenHeight / 4 + 70, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "O.D.I.", screenWidth / 2 - 30,
							screenHeight / 4 + 70, 0, 0, 0);
				}

				if (cursor == 2) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 90);
					textRenderer.drawText(g, "BOWL OUT",
							screenWidth / 2 - 30, screenHeight / 4 + 90, 0, 0,
							1);
				} else {
					textRenderer.drawText(g, "BOWL OUT",
							screenWidth / 2 - 30, screenHeight / 4 + 90, 0, 0,
							0);
				}
				break;
			// Bat or bowl choice under the same flag header. The left soft key reads OPTIONS in
			// challenge mode and OK otherwise.
			case 10:

				drawBackdrop(g);
				drawTitle(g, "SELECT CHOICE");

				g.setColor(255, 255, 255);
				// left rectangle
				g.fillRect(screenWidth / 2 - 59, 45, 38, 20);
				// right rectangle
				g.fillRect(screenWidth / 2 + 80 - 59, 45, 38, 20);

				g.setClip(screenWidth / 2 - 58, 46, 36, 18);
				g.drawImage(flagsImage, -leftFlagIndex * 36 + screenWidth / 2
						- 58, 46, Graphics.TOP | Graphics.LEFT);
				// right
				g
						.setClip(screenWidth / 2 + 80 - 58, 46, 36,
								18);
				g.drawImage(flagsImage, -rightFlagIndex * 36 + screenWidth / 2
						+ 80 - 58, 46, Graphics.TOP | Graphics.LEFT);

				g.setClip(0, 0, screenWidth, screenHeight);
				textRenderer.drawText(g, "V/S", 0, 50, 1, 0, 1);

				softText = "OK";
				if (challengeMode)
					softText = "OPTIONS";
				drawSoftKeys(g, softText, "QUIT");

				if (cursor == 0) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 50);
					textRenderer.drawText(g, "BATTING", screenWidth / 2 - 30,
							screenHeight / 4 + 50, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "BATTING", screenWidth / 2 - 30,
							screenHeight / 4 + 50, 0, 0, 0);
				}

				if (cursor == 1) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 70);

					textRenderer.drawText(g, "BOWLING", screenWidth / 2 - 30,
							screenHeight / 4 + 70, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "BOWLING", screenWidth / 2 - 30,
							screenHeight / 4 + 70, 0, 0, 0);
				}
				// When the opponent won the toss, its choice comes from a single roll kept for the
				// rest of the game.
				if (!userWonToss) {
					if (randomRolled < 1) {
						randomRoll = Math.abs(rng.nextInt() % 20);
						randomRolled++;
					}

					g.setColor(255, 255, 255);
					if (randomRoll <= 6) {
						textRenderer
								.drawText(
										g,
										teamNames[opponentIndex]
												+ " CHOOSE TO BAT",
										0,
										screenHeight / 4 + 30,
										1,
										0,
										0);
					} else {
						textRenderer.drawText(
										g,
										teamNames[opponentIndex]
												+ " CHOOSE TO BOWL",
										0,
										screenHeight / 4 + 30,
										1,
										0,
										0);
					}
				}
				break;			
			// Overs choice: cursor 0 is 5 overs and 1 is 10, matching oversCount = 5 * (cursor +
			// 1).
			case 11:
				drawBackdrop(g);
				drawTitle(g, "SELECT CHOICE");
				drawSoftKeys(g, "OPTIONS", "QUIT");

				g.setColor(255, 255, 255);
				// left rectangle
				g.fillRect(screenWidth / 2 - 59, 45, 38, 20);
				// right rectangle
				g.fillRect(screenWidth / 2 + 80 - 59, 45, 38, 20);

				g.setClip(screenWidth / 2 - 58, 46, 36, 18);
				g.drawImage(flagsImage, -leftFlagIndex * 36 + screenWidth / 2
						- 58, 46, Graphics.TOP | Graphics.LEFT);
				// right
				g
						.setClip(screenWidth / 2 + 80 - 58, 46, 36,
								18);
				g.drawImage(flagsImage, -rightFlagIndex * 36 + screenWidth / 2
						+ 80 - 58, 46, Graphics.TOP | Graphics.LEFT);

				g.setClip(0, 0, screenWidth, screenHeight);
				textRenderer.drawText(g, "V/S", 0, 50, 1, 0, 1);

				if (cursor == 0) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 50);
					textRenderer.drawText(g, "5 OVERS", screenWidth / 2 - 30,
							screenHeight / 4 + 50, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "5 OVERS", screenWidth / 2 - 30,
							screenHeight / 4 + 50, 0, 0, 0);
				}
				if (cursor == 1) {
					drawBowlerIcon(screenWidth / 2 - 30, screenHeight / 4 + 70);
					textRenderer.drawText(g, "10 OVERS",
							screenWidth / 2 - 30, screenHeight / 4 + 70, 0, 0,
							1);
				} else {
					textRenderer.drawText(g, "10 OVERS",
							screenWidth / 2 - 30, screenHeight / 4 + 70, 0, 0,
							0);
				}
				break;
				
			// Toss call: names the side invited to call, offers HEAD and TAIL, and shows the
			// stadium with the coin's first frame.
			case 12:
	
				drawBackdrop(g);
				drawTitle(g, "TOSS");
				drawLeftSoftKey(g, "OK");

				g.setColor(255, 255, 255);
				if (tossCaller == 0) {
					textRenderer.drawText(g, 
							getFullTeamName(teamNames[selectedTeam]),
							0,
							36,
							1,0, 0);
				} else {
					textRenderer.drawText(g, 
							getFullTeamName(teamNames[opponentIndex]),
							0,  
							36,
							1,
							0, 0);
				}

				textRenderer.drawText(g, "IS INVITED FOR TOSS",
						0, 51, 1, 0, 0);

				if (cursor == 0) {
					drawBowlerIcon(10, screenHeight / 4 + 10);
					textRenderer.drawText(g, "HEAD", 10,
							screenHeight / 4 + 10, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "HEAD", 10,
							screenHeight / 4 + 10, 0, 0, 0);
				}

				if (cursor == 1) {
					drawBowlerIcon(10, screenHeight / 4 + 30);
					textRenderer.drawText(g, "TAIL", 10,
							screenHeight / 4 + 30, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "TAIL", 10,
							screenHeight / 4 + 30, 0, 0, 0);
				}
				// The stadium is clipped to a 106 pixel wide window starting at x 45.
				g.setClip(screenWidth / 2- 63 + 20, 
						screenHeight / 2
								- stadiumImage.getHeight() / 2 + 15,
						106,
						stadiumImage.getHeight());

				g.drawImage(stadiumImage,
						screenWidth / 2, 
						screenHeight / 2 + 57 - stadiumImage.getHeight(),
						Graphics.TOP | Graphics.HCENTER);
				
				g.setClip(screenWidth / 2,
						screenHeight / 2 + 40,
						16,
						16);			  
				g.drawImage(coinsImage,
						screenWidth / 2,
						screenHeight / 2 + 40,
						Graphics.TOP
								| Graphics.LEFT);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;		
			// Coin toss: the OK key label appears only once keys are enabled again.
			case 13:
				
				drawBackdrop(g);
				drawTitle(g, "TOSS");
				if(keysEnabled == 1)
				{
					drawLeftSoftKey(g, "OK");
				}

				if (cursor == 0) {
					drawBowlerIcon(10, screenHeight / 4 + 10);
					textRenderer.drawText(g, "HEAD", 10,
							screenHeight / 4 + 10, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "HEAD", 10,
							screenHeight / 4 + 10, 0, 0, 0);
				}

				if (cursor == 1) {
					drawBowlerIcon(10, screenHeight / 4 + 30);
					textRenderer.drawText(g, "TAIL", 10,
							screenHeight / 4 + 30, 0, 0, 1);
				} else {
					textRenderer.drawText(g, "TAIL", 10,
							screenHeight / 4 + 30, 0, 0, 0);
				}
				// Keeps the frame index within 0 to 4, wrapping past either end.
				if (coinIndex < 0) {
					coinIndex = 4;
				}
				if (coinIndex > 4) {
					coinIndex = 0;
				}
				g.setClip(screenWidth / 2- 63 + 20, 
						screenHeight / 2 - stadiumImage.getHeight() / 2 + 15,
						106,stadiumImage.getHeight());
				// The stadium moves down by coinOffset and the coin up by five times it; with
				// coinOffset 4 the coin's top is at y 124 instead of 144, and the strip shifts by
				// coinIndex * 16 to pick the frame.
				g.drawImage(stadiumImage, 
						screenWidth / 2,
						screenHeight / 2 + 57 - stadiumImage.getHeight() + coinOffset,
						Graphics.TOP | Graphics.HCENTER);				
				g.setClip(screenWidth / 2,
						screenHeight / 2 + 40 - coinOffset * 5, 
						16,
						16);
				g.drawImage(coinsImage, 
						screenWidth / 2 - coinIndex * 16,
						screenHeight / 2 + 40 - coinOffset * 5,
						Graphics.TOP | Graphics.LEFT);

				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(255, 255, 255);
				// Until tossStarted is set, the result stays hidden and keysEnabled stays 0, so
				// keys do nothing while the coin animates.
				if (!tossStarted) {
					coinInAir = 1;	
					keysEnabled = 0;
				}
				
				// The toss is settled here during painting: a call that matches the outcome wins
				// for whichever side was invited. userWonToss true lets the user pick bat or
				// bowl in state 10. False makes the opponent's choice come from randomRoll.
				if (coinInAir == 0) {
					if (tossOutcome.trim().equals(tossCall.trim())) {
						if (tossCaller == 0) {
							textRenderer.drawText(g, 
									teamNames[selectedTeam] + " WON TOSS",
									0, 
									36,
									1, 0, 0);
							userWonToss = true;
							keysEnabled = 1;
						} else {
							textRenderer.drawText(g, 
									teamNames[opponentIndex] + " WON TOSS",
									0,
									36,
									1,
									0, 0);
							userWonToss = false;
							keysEnabled = 1;
						}
					} else if (tossCaller == 0) {
						textRenderer.drawText(g, 
								teamNames[selectedTeam] + " LOOSE TOSS",
								0,
								36,
								1,
								0, 0);
						userWonToss = false;
						keysEnabled = 1;
					} else {
						textRenderer.drawText(g, 
								teamNames[opponentIndex] + " LOOSE TOSS",
								0,
								36,
								1,
								0, 0);
						userWonToss = true;	
						keysEnabled = 1;
					}
				}
				break;				
			// User squad: finds the team's code in teamCodes and lists that block of players; a
			// code not found leaves codeIndex at 12.
			case 15:
				drawBackdrop(g);
				drawTitle(g, getFullTeamName(teamNames[selectedTeam]));
				drawSoftKeys(g, "PLAY", "OPPONENT");
				int codeIndex;
				String teamCode = teamStore.getTeamNames()[selectedTeam];
				for (codeIndex = 0; codeIndex < teamCodes.length; codeIndex++) {
					if (teamCode.trim().equals(teamCodes[codeIndex])) {
						break;
					}
				}
				drawPlayerList(codeIndex);
				break;			
			// Opponent squad, with opponentIndex passed straight to drawPlayerList as the block
			// index.
			case 16:
				drawBackdrop(g);
				drawSoftKeys(g, "PLAY", "BACK");
				drawTitle(g, getFullTeamName(teamNames[opponentIndex]));
				drawPlayerList(opponentIndex);
				break;		
			case 17: {
				// The prompt is painted only on the first paint after entering. advanceState, the
				// NO answer and hideNotify clear quitPrompted.
				if (!quitPrompted) {
					quitPrompted = true;
					g.setColor(255, 255, 255);
					g.fillRect(screenWidth / 2 - backgroundImage.getWidth() / 2 - 2,
							screenHeight / 2 - backgroundImage.getHeight() / 2
									- 2,
							backgroundImage.getWidth() + 4,
							backgroundImage.getHeight() + 4);
					// draw quit box
					g.drawImage(backgroundImage,
							screenWidth / 2,
							screenHeight / 2,
							Graphics.VCENTER | Graphics.HCENTER);
					textRenderer.drawText(g, "DO YOU REALLY WANT TO", 0,
							screenHeight / 2 - 10,
							1,
							0, 1);
					textRenderer.drawText(g, "QUIT", 0,
							screenHeight / 2 + 5,
							1,
							0, 1);

					g.setColor(0, 0, 0);
					g.fillRect(0, 188, screenWidth, 20);
					drawSoftKeys(g, "YES", "NO");
				}
			}
				break;
			}

			// Here we draw options menu when option soft key is pressed
			if (!softMenuOpen)
				return;

			// Soft menu: a dark 45 by 44 box near the bottom holding OK and BACK, framed by the
			// rotated header drawn again over the bottom edge.
			g.setColor(0, 8, 8);
			g.fillRect(0, screenHeight - 54, 45, 44);// soft menu
			g.drawImage(headerRotated,
					0,
					screenHeight + 15,
					Graphics.BOTTOM | Graphics.LEFT);
			drawSoftKeys(g, "SELECT", "CANCEL");

			// softMenuCursor 0 highlights OK and 1 highlights BACK, matching the -1 and -2 keys
			// that set it.
			if (softMenuCursor != 0) {
				textRenderer.drawText(g, " BACK", 2, screenHeight - 32, 0, 0, 
						1);
				textRenderer.drawText(g, " OK", 2, screenHeight - 49, 0, 0, 0);
			} else {
				textRenderer.drawText(g, " BACK", 2, screenHeight - 32, 0, 0, 
						0);
				textRenderer.drawText(g, " OK", 2, screenHeight - 49, 0, 0, 
						1);
			}
		} else {
			// Pause box: the background image in a white border centred on screen, with CONTINUE
			// and EXIT and pauseCursor choosing the highlighted one.
			if (pauseShown == 0) {
				pauseShown++;
			}
			g.setColor(255, 255, 255);
			g.fillRect(screenWidth / 2 - backgroundImage.getWidth() / 2 - 2,
					screenHeight / 2 - backgroundImage.getHeight() / 2
							- 2,
					backgroundImage.getWidth() + 4,
					backgroundImage.getHeight() + 4);
			g.drawImage(backgroundImage,
					screenWidth / 2,
					screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			textRenderer.drawText(g, "OPTIONS", 0,
					screenHeight / 2 - 20,
					1,
					0, 0);
			g.drawLine(
					screenWidth / 2 - 30,
					screenHeight / 2 - 5,
					screenWidth / 2 + 30,
					screenHeight / 2 - 5);
			if (pauseCursor == 0) {
				textRenderer.drawText(g, "CONTINUE",
						0,
						screenHeight / 2 + 5,
						1, 
						0,
						1);
				textRenderer.drawText(g, "EXIT",
						0,
						screenHeight / 2 + 20,
						1, 
						0,
						0);
			} else {
				textRenderer.drawText(g, "CONTINUE",
						0,
						screenHeight / 2 + 5,
						1,
						0,
						0);
				textRenderer.drawText(g, "EXIT",
						0,
						screenHeight / 2 + 20,
						1,
						0,
						1);
			}
		}
	}

	/**
	 * Reads every record of "precords" in id order from 1 into a 20 slot array; slots past the
	 * record count stay null. Each record is copied into the same 100 byte buffer and read back as
	 * one readUTF string, so a record must fit in 100 bytes.
	 */
	private static String[] loadSavedRecords() {
		byte[] recordBuffer = new byte[100];
		String records[] = new String[20];
		ByteArrayInputStream byteInput = new ByteArrayInputStream(recordBuffer);
		DataInputStream dis = new DataInputStream(byteInput);
		try {
			precordsStore = RecordStore.openRecordStore("precords", false);
			int recordCount = precordsStore.getNumRecords();
			for (int l = 1; l <= recordCount; l++) {
				precordsStore.getRecord(l, recordBuffer, 0);
				records[l - 1] = dis.readUTF();
				// Rewinds to the buffer's start so the next readUTF reads the next record from
				// offset 0.
				dis.reset();
				byteInput.reset();
			}

		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the store and streams even when a read failed.
			try {
				precordsStore.closeRecordStore();
				byteInput.close();
				dis.close();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return records;
	}

	/**
	 * Left soft key label at x 2, 10 pixels above the bottom edge.
	 */
	private void drawLeftSoftKey(Graphics g, String text) {
		textRenderer.drawText(g, text, 2, screenHeight-10,
				0,
				0, 0);
	}

	/**
	 * Both labels share the bottom line; the right label is drawn with x -1 and the argument 2
	 * used for other right-side text in this class.
	 */
	private void drawSoftKeys(Graphics g, String left, String right) {
		textRenderer.drawText(g, left, 2, screenHeight-10,
				0, 0, 0);
		textRenderer.drawText(g, right, -1, screenHeight-10, 2, 0, 0);
	}

	/**
	 * Title line at y 10 with the same renderer arguments everywhere, so every screen's heading
	 * lines up.
	 */
	private void drawTitle(Graphics g, String title) {
		textRenderer.drawText(g, title, 0, 10, 1, 1, 1);
	}

	private void requestQuit() {
		showQuitPrompt();
		// With animationStarted true, a later visit to state 1 draws the menu bars instead of
		// starting another AnimationThread.
		animationStarted = true;
	}

	/**
	 * Puts every menu, toss and results field back to a fresh game and deletes the saved stores.
	 * Each store is opened with create set and deleted only if it holds records, so an empty store
	 * is left in place.
	 */
	private void resetGame() {
		AnimationThread.barsDropped = 0;
		barY = 100;
		carouselIndex = 0;

		cursor = 0;
		// Team 4 is carouselOrder[0], matching the carouselIndex 0 set above.
		selectedTeam = 4;
		mapImage=null;
		// Rebuilds the map with team 4's region marked.
		mapImage = loadMapImage(selectedTeam);
		lastChoice = 0;
		tossCall = null;
		gameState = 1;
		stageIndex = 0;
		odiMode = false;
		challengeMode = false;
		tossCaller = 0;
		tossStarted = false;
		opponentCall = 0;
		randomRoll = 0;
		loadStage= 0;
		statsLoaded= 0;
		randomRolled = 0;
		coinInAir = 0;

		initPhase = 0;
		
		firstPlayed = 0;
		secondPlayed = 0;
		thirdPlayed = 0;
		fourthPlayed = 0;
		firstWon = 0;
		secondWon = 0;
		thirdWon = 0;
		fourthWon = 0;
		// Clears the eight super 8 rows.
		for (int j = 0; j < 8; j++) {
			superPlayed[j] = 0;
			superWon[j] = 0;
		}
		matchIndex = 0;

		try {
			precordsStore = RecordStore.openRecordStore("precords", true);
			if (precordsStore.getNumRecords() <= 0)
				precordsStore.closeRecordStore();
			else {
				precordsStore.closeRecordStore();
				RecordStore.deleteRecordStore("precords");
			}
			matchInfoStore = RecordStore.openRecordStore("matchinfo", true);
			if (matchInfoStore.getNumRecords() <= 0) {
				matchInfoStore.closeRecordStore();
			} else {
				matchInfoStore.closeRecordStore();
				RecordStore.deleteRecordStore("matchinfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removes the country and result stores the same way.
		clearSavedStores();
	}

	/**
	 * Acts on the confirming key for the current state: sets the next gameState, the cursor it
	 * starts at and any values chosen on the screen, then repaints. States 3, 4, 5 and any state
	 * without a case only clear quitPrompted.
	 */
	private void advanceState() {
		quitPrompted = false;
		switch (gameState) {
		case 1:
			// cursor is the main menu item: 0 CONTINUE opens stage selection, 1 NEW GAME resets
			// and opens the map, 2 to 4 open options, help and about, and 5 asks to quit.
			if (cursor == 0) {
				canQuit = false;
				gameState = 6;
				cursor = matchIndex;
				repaint();
			} else if (cursor == 1) {
				AnimationThread.barsDropped = 4;
				if (hasSavedGame)
					barY -= 17;
				canQuit = false;
				resetGame();
				gameState = 2;
				cursor = 0;
				repaint();
			} else if (cursor == 2) {
				canQuit = false;
				gameState = 3;
				cursor = 0;
				repaint();
			} else if (cursor == 3) {
				canQuit = false;
				gameState = 4;
				cursor = 0;
				BitmapTextRenderer.scrollOffset = 0;
				repaint();
			} else if (cursor == 4) {
				canQuit = false;
				gameState = 5;
				cursor = 0;
				repaint();
			} else if (cursor == 5) {
				showQuitPrompt();
			}
			break;
		// Confirming a country goes straight to the fixture list with the cursor on the first
		// fixture.
		case 2:
			cursor = 0;
			gameState = 7;
			repaint();
			break;
		case 3: {
		}
			break;
		case 4: {
		}
			break;
		case 5: {
		}
			break;
		case 6:
			cursor = matchIndex;
			gameState++;
			repaint();
			break;
		case 7:
			// lastChoice is the fixture index; its even entry holds the opponent code.
			lastChoice = cursor;

			if (stageIndex == 0 || stageIndex == 1) {
				teamNames = teamStore.getTeamNames();
				String opponent = null;
				if (stageIndex == 0) {
					// Example: selectedTeam 2 and lastChoice 1 read group entry 2 * 4 + 2 = 10, or
					// super 8 entry 2 * 6 + 2 = 14.
					opponent = groupFixtures.elementAt(selectedTeam * 4 + lastChoice * 2).toString().trim();
				} else if (stageIndex == 1) {
					opponent = superFixtures.elementAt(selectedTeam * 6 + lastChoice * 2).toString().trim();
				}
				// Scans all the names. The last match sets opponentIndex, and with no match it
				// keeps its previous value.
				for (int i = 0; i < teamNames.length; i++) {
					if (teamNames[i].trim().equals(opponent)) {
						opponentIndex = i;
					}
				}
			} else if (stageIndex == 2) {
				// Semifinal opponents mirror the pairs drawn, 0 with 3 and 1 with 2; other values
				// keep the previous opponentIndex.
				if (selectedTeam == 0) {
					opponentIndex = 3;
				} else if (selectedTeam == 3) {
					opponentIndex = 0;
				} else if (selectedTeam == 2) {
					opponentIndex = 1;
				} else if (selectedTeam == 1) {
					opponentIndex = 2;
				}
			} else if (stageIndex == 3) {
				if (selectedTeam == 0) {
					opponentIndex = 1;
				} else if (selectedTeam == 1) {
					opponentIndex = 0;
				}
			}

			// Only a fixture earlier than matchIndex is passed to saveMatchInfo.
			if (matchIndex > cursor) {
				teamStore.saveMatchInfo(selectedTeam, stageIndex, cursor);
			}
			cursor = 0;
			gameState++;
			repaint();

			break;
		case 8: {
			pastResultsShown = false;
			gameState++;
			repaint();
		}
			break;
		// Mode choice: 0 challenge goes to bat or bowl with the cursor kept, 1 O.D.I. to the overs
		// screen, and 2 bowl out straight to the squad.
		case 9:
			if (cursor == 0) {
				gameState = 10;
				challengeMode = true;
				odiMode = false;
			} else if (cursor == 1) {
				gameState = 11;
				cursor = 0;
				odiMode = true;
				challengeMode = false;
			} else {
				bowlOutMode = true;
				odiMode = false;
				challengeMode = false;
				gameState = 15;

			}
			repaint();
			break;
		case 10:
			// In challenge mode the user always picks. Otherwise userWonToss decides whether the
			// cursor or randomRoll sets who bats.
			if (challengeMode && !odiMode) {
				playerBatting = cursor == 0;
			} else if (userWonToss) {
				playerBatting = cursor == 0;
			} else {
				playerBatting = randomRoll > 6;				
			}
			cursor = 0;
			gameState = 15;
			repaint();
			break;
		case 11:
			teamNames = teamStore.getTeamNames();
			// Example: cursor 1 gives 5 * 2 = 10 overs.
			oversCount = (byte) ((5 * (cursor + 1)));
			cursor = 0;
			// 0 or 1 with even odds: 0 lets the user call in state 12, 1 has the opponent call
			// right here.
			tossCaller = Math.abs(rng.nextInt() % 2);
			
			if (tossCaller == 0) {
				gameState = 12;
				repaint();
			} else if (tossCaller == 1) {
				// While keysEnabled is 0, keys are ignored, so no input acts during the opponent's
				// call and the waits below.
				keysEnabled=0;
				gameState = 12;
				repaint();
				// serviceRepaints makes state 12 appear before the waits below hold up this
				// thread.
				serviceRepaints();
				// The opponent's call moves the cursor to HEAD or TAIL, so the repaint after the
				// first wait shows it highlighted.
				opponentCall = Math.abs(rng.nextInt() % 2);
				if (opponentCall == 0) {
					cursor = 0;
					tossCall = "HEAD";
				} else {
					cursor = 1;
					tossCall = "TAIL";
				}
				try {
					// Waits about 2 s, paints the chosen call, then waits about 1 s more before
					// the outcome is drawn.
					long waitStart = System.currentTimeMillis();
					while (System.currentTimeMillis() - waitStart < 2000L) {
					}
					repaint();
					serviceRepaints();
					
					long waitStart2 = System.currentTimeMillis();
					while (System.currentTimeMillis() - waitStart2 < 1000L) {
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// The outcome is drawn independently of the call, each side with even odds.
				tossOutcome = (Math.abs(rng.nextInt() % 2) == 0) ? "HEAD"
						: "TAIL";
				gameState = 13;
				repaint();
			}
			
			break;
		// Only the user's call is taken here; with tossCaller 1 the opponent's call was already
		// made in state 11.
		case 12:
			if (tossCaller == 0) {
				tossCall = (cursor == 0) ? "HEAD" : "TAIL";
				tossOutcome = (Math.abs(rng.nextInt() % 2) == 0) ? "HEAD"
						: "TAIL";
				gameState++;
				repaint();
			}
			break;
		// After the result shows, confirming moves on to bat or bowl.
		case 13:
			gameState = 10;
			repaint();
			break;
		}
	}

	private void showSoftMenu() {
		softMenuOpen = true;
		repaint();
	}

	public final void keyPressed(int key) {
		// Every key outside the pause box is ignored unless keysEnabled is 1. The toss screens
		// clear it while the opponent calls and the coin is in play, and set it again once the
		// result is shown, which paint does only when not paused.
		if(keysEnabled == 1 || paused)
		{
			if (!paused) {
				// Every accepted key outside the pause box plays the hit sound, even one the
				// current screen ignores.
				midlet.soundManager.playSound("hit");
				if (!softMenuOpen) {
					switch (gameState) {
					// The cursor wraps within 0 to 5 with a saved game and 1 to 5 without, so
					// CONTINUE is reachable only when shown; without one, -2 from 5 goes to 1 and
					// -1 from 1 goes to 5.
					case 1:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6) {
							if (key == -1) {
								cursor--;
								if (hasSavedGame && cursor < 0) {
									cursor = 5;
								}

								if (!hasSavedGame && cursor < 1) {
									cursor = 5;
								}
								repaint();
							} else if (key == -2) {
								cursor++;
								if (cursor > 5) {
									cursor = (hasSavedGame) ? 0 : 1;
								}
								repaint();
							} else if (key == -5 || key == -6) {
								advanceState();
							}
						}
						break;

					// -3 and -4 step the carousel, -5 confirms the country, -6 opens the soft menu
					// and -7 asks to quit.
					case 2:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7
								|| key == -3
								|| key == -4) {
							if (key == -7) {
								requestQuit();
							} else if (key == -3) {
								// carouselIndex walks the 12 arrow positions in a ring, and
								// carouselOrder maps each position to a team index. The arrow uses
								// carouselIndex while the flag and names use selectedTeam. The map
								// is rebuilt on every step.
								carouselIndex--;
								if (carouselIndex < 0) {
									carouselIndex = 11;
								}
								selectedTeam = carouselOrder[carouselIndex];
								mapImage=null;
								mapImage = loadMapImage(selectedTeam);
								repaint();
							} else if (key == -4) {
								carouselIndex++;
								if (carouselIndex > 11) {
									carouselIndex = 0;
								}
								selectedTeam = carouselOrder[carouselIndex];
								mapImage=null;
								mapImage = loadMapImage(selectedTeam);
								repaint();
							} else if (key == -5) {
								advanceState();
							} else if (key == -6) {
								showSoftMenu();
							}
						}
						break;

					// Either selecting key toggles sound at cursor 0; at cursor 1 it returns to
					// the main menu with OPTIONS, item 2, highlighted.
					case 3: {
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6) {
							if (key == -1) {
								cursor--;
								if (cursor < 0) {
									cursor = 1;
								}
								repaint();
							} else if (key == -2) {
								cursor++;
								if (cursor > 1) {
									cursor = 0;
								}
								repaint();
							} else if (cursor == 0
									&& (key == -5 || key == -6)) {
								BitmapTextRenderer.soundEnabled = !BitmapTextRenderer.soundEnabled;

								repaint();
							} else if (cursor == 1
									&& (key == -5 || key == -6)) {
								cursor = 2;
								gameState = 1;
								repaint();
							}
						}
					}
						break;

					// Selecting keys return to the main menu with HELP, item 3, highlighted.
					case 4: {
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6) {
							if (key == -6 || key == -5) {
								cursor = 3;
								gameState = 1;
								repaint();
							} else if (key == -1
									|| key == -2) {
								// -1 scrolls up by 20 only after scrolledDown was set by
								// scrolling down. -2 scrolls down while scrollActive is set and
								// textY is above 150.
								if (key == -1
										&& BitmapTextRenderer.scrolledDown) {
									BitmapTextRenderer.scrollActive = true;
									BitmapTextRenderer.scrollOffset += 20;
									repaint();
								} else {
									if (key == -2
											&& BitmapTextRenderer.scrollActive
											&& BitmapTextRenderer.textY > 150) {
										BitmapTextRenderer.scrolledDown = true;
										BitmapTextRenderer.scrollOffset -= 20;
										repaint();
									} else {
										return;
									}
								}
							}
						}
					}
						break;

					// Returns to the main menu with ABOUT, item 4, highlighted.
					case 5: {
						if (key == -6 || key == -5) {
							cursor = 4;
							gameState = 1;

							repaint();
						}
					}
						break;

					// Stage selection never moves here: -1 and -2 only raise the overlay, and any
					// handled key while it shows just hides it.
					case 6:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							if (overlayShown) {
								overlayShown = false;
							} else if (key == -7) {
								requestQuit();
							} else if (key == -5) {
								advanceState();
							} else if (key == -6) {
								showSoftMenu();
							} else {
								overlayShown = true;
							}
						}
						break;

					// The fixture cursor wraps within 0 to matchIndex, so with matchIndex 0 it
					// stays on the first fixture.
					case 7:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							if (key == -5) {
								advanceState();
							} else if (key == -6) {
								showSoftMenu();
							} else if (key == -7) {
								requestQuit();
							} else if (key == -1) {
								cursor--;
								if (cursor < 0) {
									cursor = matchIndex;
								}
								repaint();
							} else if (key == -2) {
								cursor++;
								if (cursor > matchIndex) {
									cursor = 0;
								}
								repaint();
							}
						}
						break;

					// -3 and -4 walk between the live table and saved ones. In a semifinal or
					// final, -3 first shows the saved super 8 table and then the group table, and
					// -4 goes back from group to super 8 and then to the live table; in the super
					// 8 stage the only saved table is the group one.
					case 8:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7
								|| key == -3
								|| key == -4) {
							if (key == -5) {
								advanceState();
							} else if (key == -6) {
								showSoftMenu();
							} else if (key == -7) {
								requestQuit();
							} else if (key == -3) {
								switch (stageIndex) {
								case 1:
									pastResultsShown = true;
									break;
								case 2:
								case 3: {
									if (!pastResultsShown) {
										pastResultsShown = true;
										pastStageShown = 1;
									} else {
										pastStageShown = 0;
									}
								}
									break;
								}
							} else if (key == -4) {
								switch (stageIndex) {
								case 1: {
									if (pastResultsShown) {
										pastResultsShown = false;
									}
								}
									break;
								case 2:
								case 3: {
									if (pastStageShown == 1) {
										if (pastResultsShown)
											pastResultsShown = false;
									} else {
										pastStageShown = 1;
									}
								}
									break;
								}
							}
						}
						break;

					// The cursor wraps over the three modes.
					case 9:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							if (key == -1) {
								cursor--;
								if (cursor < 0) {
									cursor = 2;
								}
								repaint();
							} else if (key == -2) {
								cursor++;
								if (cursor > 2) {
									cursor = 0;
								}
								repaint();
							} else if (key == -5) {
								advanceState();
							} else if (key == -6) {
								showSoftMenu();
							} else if (key == -7) {
								requestQuit();
							}
						}
						break;

					case 10:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							// The choice moves only while userWonToss is true. Otherwise the
							// opponent's choice is fixed and the keys only confirm.
							if (key == -1 && userWonToss) {
								cursor--;
								if (cursor < 0) {
									cursor = 1;
								}
								repaint();
							} else if (key == -2 && userWonToss) {
								cursor++;
								if (cursor > 1) {
									cursor = 0;
								}
								repaint();
							}else
							{
								// O.D.I. mode sets odiMode, so either selecting key
								// confirms there. In challenge mode -6 opens the soft menu
								// instead.
								if (key == -5
										|| (key == -6 && odiMode)) {
									advanceState();
								} else {
									if (key == -6 && challengeMode) {
										showSoftMenu();
									} else if (key == -7) {
										requestQuit();
									}
								}
							}
						}
						break;

					// The cursor toggles between 5 and 10 overs.
					case 11:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {	
							if (key == -1)
							{
									cursor--;
									if (cursor < 0)
									{
										cursor = 1;
									}
									repaint();
							}
							else if (key == -2)
							{
								cursor++;
								if (cursor > 1)
								{
									cursor = 0;
								}
								repaint();
							}
							else 
							{
								if (key == -5)
								{
									advanceState();
								}
								else if (key == -6)
								{
									showSoftMenu();
								}
								else if (key == -7)
								{
									requestQuit();
								}
							}

						}
						break;

					// Either cursor key flips between HEAD and TAIL; -7 does nothing on this
					// screen.
					case 12:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							if (key == -1 || key == -2) {
								cursor = (cursor == 0 ? 1 : 0);
								repaint();
							} else if (key == -5 || key == -6) {
								advanceState();
							}
						}
						break;

					// Keys reach this screen only after paint has shown the result and set
					// keysEnabled.
					case 13:							
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							if (key == -5 || key == -6) {
								advanceState();
							}
						}						
						break;

					// Selecting keys start the match: advanceState has no case 15 or 16, so it
					// only clears quitPrompted, then the menu images are released and a
					// SplashCanvas wrapping a new GameCanvas is shown. -7 shows the opponent's
					// squad.
					case 15:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {
							if (key == -6 || key == -5) {
								gameThread = null;
								advanceState();
								releaseImages();
								GameCanvas gameCanvas = new GameCanvas(display,
										midlet, midlet.soundManager);
								SplashCanvas sc = new SplashCanvas(display,
										gameCanvas, this, true);
								display.setCurrent(sc);
							}
							if (key == -7) {
								gameState = 16;
								repaint();
							}
						}
						break;

					// Starts the match the same way as state 15; -7 goes back to the user's squad.
					case 16:
						if (key == -6 || key == -5) {
							gameThread = null;
							advanceState();
							releaseImages();
							GameCanvas gameCanvas = new GameCanvas(display,
									midlet, midlet.soundManager);
							SplashCanvas sc = new SplashCanvas(display,
									gameCanvas, this, true);
							display.setCurrent(sc);
						}
						if (key == -7) {
							gameState = 15;
							repaint();
						}
						break;

					// Selecting keys answer YES and -7 answers NO. YES outside the main menu
					// returns there with the first visible item selected and keysEnabled 0, so
					// keys stay ignored until it is set to 1 again.
					case 17:
						if (key == -1
								|| key == -2
								|| key == -5
								|| key == -6
								|| key == -7) {							
							if (key == -5 || key == -6) {
								if (canQuit) {									
									midlet.notifyDestroyed();
								} 
								else {									
									cursor = hasSavedGame ? 0 : 1;
									keysEnabled = 0;
									gameState = 1;
									userWonToss = true;
									repaint();
								}
							} 
							else if(key == -7)
							{
								gameState=savedState;			
								quitPrompted=false;
								repaint();
							}
						}
						break;
					}
				} else {// options menu
					// -1 and -2 select OK or BACK directly rather than stepping or wrapping.
					if (key == -1) {
						softMenuCursor = 0;
					} else if (key == -2) {
						softMenuCursor = 1;
					} else if (key == -6 || key == -5) {
						softMenuOpen = false;
						// softMenuCursor 1 is BACK. From state 7 it returns to the main menu with a
						// saved game, or to country selection without one. From 11 it goes to mode
						// selection, and from anywhere else one state back. 0 is OK and acts like
						// the selecting key.
						if (softMenuCursor == 1) {
							if (gameState == 7) {
								if (hasSavedGame) {
									gameState = 1;
								} else {
									gameState = 2;
								}
							} else if (gameState == 11) {
								gameState = 9;
							} else {
								gameState--;
							}
						} else if (softMenuCursor == 0) {// ok
							advanceState();
						}
						softMenuCursor = 0;
					} else if (key == -7) {
						softMenuOpen = false;
						softMenuCursor = 0;
					}
					repaint();
				}
			} else {
				// Pause box: -1 and -2 move between CONTINUE and EXIT, -5 resumes or ends the
				// midlet, and the box repaints after every key.
				if (key == -1 && pauseCursor > 0) {
					pauseCursor--;

				} else if (key == -2 && pauseCursor < 1) {
					pauseCursor++;

				} else if (key == -5) {
					if (pauseCursor == 0) {
						paused = false;

					} else {
						midlet.notifyDestroyed();
					}
				}
				repaint();
			}
		}		
	}

	/**
	 * Deletes the country and result stores if they hold records; opening with create set means an
	 * absent store is created and left empty. A failure on the first store skips the second.
	 */
	private static void clearSavedStores() {
		try {
			countryStore = RecordStore.openRecordStore("country", true);
			if (countryStore.getNumRecords() <= 0)
				countryStore.closeRecordStore();
			else {
				countryStore.closeRecordStore();
				RecordStore.deleteRecordStore("country");
			}
			resultStore = RecordStore.openRecordStore("result", true);
			if (resultStore.getNumRecords() <= 0)
				resultStore.closeRecordStore();
			else {
				resultStore.closeRecordStore();
				RecordStore.deleteRecordStore("result");
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current state and this canvas on the midlet, then enters the pause box.
	 * showNotify restores gameState from midlet.savedGameState.
	 */
	public final void hideNotify() {
		midlet.savedGameState = (byte) gameState;
		midlet.savedDisplayable = this;
		pauseShown = 0;
		pauseCursor = 0;
		paused = true;
		quitPrompted = false;
		gameThread = null;
	}

	/**
	 * Rebuilds teamStore or the text renderer if either was cleared. paused stays true, so the
	 * pause box shows until CONTINUE is chosen.
	 */
	public final void showNotify() {
		gameState = midlet.savedGameState;
		if (teamStore == null) {
			teamStore = new Progress(this);
		}
		if (textRenderer == null) {
			textRenderer = new BitmapTextRenderer();
		}
	}

	/**
	 * Draws a saved group table from the records array: the team codes for the stored group and
	 * rows of played, won and lost, with a triangle at the right edge. Any parse or null failure
	 * prints a stack trace and stops drawing.
	 */
	private void drawGroupResults(Graphics g, String[] records) {
		try {
			drawTitle(g, "GROUP RESULTS");
			g.setColor(255, 255, 255);
			g.fillTriangle(screenWidth-3, screenHeight / 2, screenWidth-8,
					screenHeight / 2 - 3, screenWidth-8, screenHeight / 2 + 3);		
			
			int group;
			// records[0] is the group number 0 to 3. Group k shows teamCodes k, k + 4 and k + 8,
			// the same grouping that paint uses for groupIndex.
			group = Integer.parseInt(records[0].trim());
			switch (group) {
			case 0:
				textRenderer.drawText(g, teamCodes[0],
						10, 60, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[4],
						10, 80, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[8],
						10, 100, 0, 0, 0);
				break;
				
			case 1:
				textRenderer.drawText(g, teamCodes[1],
						10, 60, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[5],
						10, 80, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[9],
						10, 100, 0, 0, 0);
				break;
				
			case 2:
				textRenderer.drawText(g, teamCodes[2],
						10, 60, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[6],
						10, 80, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[10],
						10, 100, 0, 0, 0);
				break;
				
			case 3:
				textRenderer.drawText(g, teamCodes[3],
						10, 60, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[7],
						10, 80, 0, 0, 0);
				textRenderer.drawText(g, teamCodes[11],
						10, 100, 0, 0, 0);
				break;
			}
			// Rows use records[1] to records[3]. The columns show 2, the stored value, and 2 minus
			// it, so with records[2] "1" the middle row shows 2, 1, 1. A non-numeric value stops
			// drawing at that row.
			for (int i = 2; i >= 0; i--) {
				textRenderer.drawText(g, "2",
						screenWidth / 2 - 17, 60 + i * 20,
						0, 0, 0);
				textRenderer.drawText(g, records[i + 1], 2 * screenWidth / 3 - 5,
						60 + i * 20, 0, 0, 0);
				textRenderer.drawText(g, "" + (2 - Integer.parseInt(records[i + 1].trim())),
						screenWidth - 27,
						60 + i * 20, 0, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the saved super 8 table from records with triangles at both edges; any failure prints
	 * a stack trace and stops drawing.
	 */
	private void drawSuperResults(Graphics g, String records[]) {
		try {
			drawTitle(g, "SUPER 8 RESULTS");
			g.setColor(255, 255, 255);
			// Right
			g.fillTriangle(screenWidth-3, screenHeight / 2, screenWidth-8,
					screenHeight / 2 - 3, screenWidth-8, screenHeight / 2 + 3);
			// Left
			g.fillTriangle(1, screenHeight / 2, 6,
					screenHeight / 2 - 3, 6, screenHeight / 2 + 3);

			// records[4] to records[19] hold eight pairs of name and value. Row k takes
			// records[k * 2 + 4] and records[k * 2 + 5], so row 7 uses records[18] and records[19],
			// the last slots loadSavedRecords fills. The third column is 3 minus the value.
			for (int k = 7; k >= 0; k--) {
				textRenderer.drawText(g, records[k * 2 + 4], 15, 60 + k * 17, 0,
						0, 0);
				textRenderer.drawText(
						g,
						"3",
						screenWidth / 2 - 15,
						60 + k * 17,
						0,
						0,
						0);
				textRenderer.drawText(g, records[k * 2 + 5], 2 * screenWidth / 3 - 3,
						60 + k * 17, 0, 0, 0);
				textRenderer.drawText(g, "" + (3 - Integer.parseInt(records[k * 2 + 5].trim())),
						screenWidth - 25, 60 + k * 17, 0, 0,
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads the map image and patches runs of three equal bytes holding a
	// team number: the given team's run becomes (FF,00,00), the others (FF,FF,FF).
	private Image loadMapImage(int teamIndex) {
		int j;
		try {			
			// The run value matched for teamIndex is teamIndex + 1, so index 0 matches
			// byte 1 and index 11 matches byte 12.
			mapStream=getClass().getResourceAsStream("/menu/map.png");			
			mapLength = mapStream.available();
			mapData = new byte[mapLength];			
			
			int matched = 0;
			j=0;			
			while ((mapByte = mapStream.read()) != -1) {
				
				// available() may be less than the whole resource, so the buffer grows by what
				// is still available whenever a byte is read past its end.
				mapData = ImageLoader.withRoom(mapData, j, mapStream);
				
				// Stores the unsigned value read as its signed byte, so 255 becomes -1.
				if (mapByte > 128)
					mapData[j] = (byte) (mapByte - 256);
				else
					mapData[j] = (byte) mapByte;
				
				// A run starts at the first byte after a break. A byte that differs resets the
				// count without starting a run itself, so 7 5 5 5 reaches a count of only 2 while
				// 5 5 5 reaches 3.
				if(newRun) {
					matched = mapByte;
					newRun = false;
				}
				if(mapByte == matched)
				{
					runLength++;
				}
				else
				{
					runLength = 0;
					newRun = true;
				}

				// Three equal bytes make a match. With teamIndex 4, bytes 05 05 05 become FF 00 00.
				// Any other run of a value from 1 to 12 becomes FF FF FF, and all other runs stay
				// as read.
				if(runLength == 3)
				{	
					if(mapByte == teamIndex + 1) {

						mapData[j - 2] = -1;
						mapData[j - 1] = 0;
						mapData[j] = 0;
					}
					else if (mapByte >= 1 && mapByte <= 12)	{
						mapData[j - 2] = -1;
						mapData[j - 1] = -1;
						mapData[j] = -1;
					}
					newRun = true;
					runLength = 0;
				}
				j++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				// Closes the resource whether or not reading failed, then drops the stream
				// reference.
				mapStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mapStream = null;		
		}		
		mapImage=null;		
		// The image is rebuilt from the patched bytes on each call, so every carousel step reads
		// and decodes the resource again.
		mapImage = Image.createImage(mapData, 0, mapData.length);
		return mapImage;
	}
}
