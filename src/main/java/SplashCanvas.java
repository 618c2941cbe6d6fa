/*
 * Shows a full-screen loading screen and then hands off to the menu or to a match. While
 * showSoundPrompt is set, paint shows only a yes/no sound question, and keyPressed records the
 * answer and starts the loading thread. That thread repaints six times at 500 ms steps so the
 * LOADING dots cycle. On its first step it either opens a CricketCanvas menu or sets up gameScreen
 * for a challenge chase, a match or a bowl-out. It then clears the static background images and,
 * for a match, shows and starts gameScreen.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashCanvas extends Canvas implements Runnable {
	public GameCanvas gameScreen;
	public Midlet midlet;
	public Display display;
	public Thread mainThread;
	/**
	 * When true, run() goes to prepareGame and then to gameScreen; when false, it opens the menu
	 * instead.
	 */
	public boolean startsMatch;
	public CricketCanvas menuCanvas;
	public static Image backgroundImage = null;
	public static Image backgroundRotated = null;
	public static Image headerImage, headerRotated;
	public static Image logoImage = null;
	/**
	 * Cycles 0..3, shown as one to four dots; paint advances it once per call.
	 */
	public byte dotCount = 0;
	public Thread pollThread;
	/**
	 * Raised after the first loop step, so prepareGame or showMenu runs once per run() call.
	 */
	public int initStep = 0;
	/**
	 * Static and true at start, so the first SplashCanvas painted shows the sound question. Once
	 * answered it stays false for later instances.
	 */
	public static boolean showSoundPrompt=true;

	public SplashCanvas() {
		super.setFullScreenMode(true);
		try {
			backgroundImage = Image.createImage("/menu/background.png");
			backgroundRotated = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(),  Sprite.TRANS_ROT180);
			headerImage = Image.createImage("/menu/header.png");
			headerRotated = Image.createImage(headerImage, 0, 0, headerImage.getWidth(), headerImage.getHeight(),  Sprite.TRANS_ROT180);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

		/**
		 * No thread starts here. keyPressed starts mainThread after the sound answer and reads
		 * midlet.soundManager, so midlet must be set.
		 */
		public SplashCanvas(Midlet parent, Display disp, boolean forMatch) {
		super.setFullScreenMode(true);
		midlet = parent;
		display = disp;
		startsMatch = forMatch;
		try {
			backgroundImage = Image.createImage("/menu/background.png");
			backgroundRotated = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(),  Sprite.TRANS_ROT180);
			headerImage = Image.createImage("/menu/header.png");
			headerRotated = Image.createImage(headerImage, 0, 0, headerImage.getWidth(), headerImage.getHeight(),  Sprite.TRANS_ROT180);
			logoImage = Image.createImage("/handygo_logo.png");
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		System.out.println("calling paint "+showSoundPrompt);
		repaint();
	}
    
	public SplashCanvas(Display disp, GameCanvas game, CricketCanvas canvas, boolean forMatch) {
		super.setFullScreenMode(true);
		gameScreen=game;
		display = disp;
		menuCanvas = canvas;
		startsMatch = forMatch;
		try {
			backgroundImage = Image.createImage("/menu/background.png");
			backgroundRotated = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(),  Sprite.TRANS_ROT180);
			headerImage = Image.createImage("/menu/header.png");
			headerRotated = Image.createImage(headerImage, 0, 0, headerImage.getWidth(), headerImage.getHeight(),  Sprite.TRANS_ROT180);
					
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		mainThread = new Thread(this);
		mainThread.start();

	}

    /**
     * The current thread picks the job: mainThread runs the six-step loading loop, and pollThread
     * does a single 100 ms sleep and repaint. The six 500 ms steps take about 3 s before the
     * images are released and, for a match, gameScreen is shown and started.
     */
    public final void run() {
		if (Thread.currentThread()==mainThread) {
			for (int i = 1; i < 7; i++) {
				try {
					Thread.sleep(500);
					repaint();
					if (startsMatch&&initStep==0) {
						prepareGame();
						initStep++;
					} else if (initStep==0) {
						showMenu();
						initStep++;
					}
				}catch (InterruptedException ex) {
					System.out.println("error "+ex.toString());
				}
			}
			releaseImages();
			if (startsMatch) {
				display.setCurrent(gameScreen);
				gameScreen.start();
			}
		}else if (Thread.currentThread()==pollThread) {
			try {
				Thread.sleep(100);
				repaint();
			} catch(InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
    /**
     * After clearing, a gc is requested and the thread spins for 400 ms before returning.
     */
    private static void releaseImages() {
		// The lock keeps a paint on the event thread from seeing the four images half cleared.
		synchronized (SplashCanvas.class) {
			backgroundImage = null;
			backgroundRotated = null;
			headerImage = null;
			headerRotated = null;
		}
		System.gc();
		long t=System.currentTimeMillis();
		while(System.currentTimeMillis()-t<400);
    }
    public final void paint(Graphics g) {
		if(showSoundPrompt){
		drawSoundPrompt(g);
		return;
		}
	
		
		// logoImage is static, only the midlet constructor loads it, and nothing here clears it.
		// Once loaded, every later instance shows this logo screen instead of the background. The
		// logo is centred on x = 88.
		if (logoImage != null) {
			g.setColor(225, 225, 225);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(logoImage, 88 - logoImage.getWidth()/2, 60, 0);
			String dots = "";
			if (dotCount == 0) {
				dots = ".";
			} else if (dotCount == 1) {
				dots = "..";
			} else if (dotCount == 2) {
				dots = "...";
			} else {
				dots = "....";
			}
			new BitmapTextRenderer().drawText(g, "LOADING"+dots, 25, 140, 0, 1, 1);
			g.setColor(2, 2, 2);
		}else{
			drawBackground(g);
			String dots = "";
			if (dotCount == 0) {
				dots = ".";
			} else if (dotCount == 1) {
				dots = "..";
			} else if (dotCount == 2) {
				dots = "...";
			} else {
				dots = "....";
			}
			new BitmapTextRenderer().drawText(g, "LOADING"+dots, 25, 80, 0, 1, 1);
			
		}
		// For example, dotCount 2 draws LOADING... and then becomes 3; a value of 3 draws four
		// dots and wraps to 0.
		if (dotCount < 3) {
			dotCount++;
		} else {
			dotCount = 0;
		}
    }
	
    /**
     * Clearing mainThread does not stop a loop that is already past the identity check in run().
     */
    public final void hideNotify() {
		mainThread = null;
    }
	private void showMenu() {
		display.setCurrent(new CricketCanvas(midlet, display));
	}
	/**
	 * Each team name is matched against teamCodes to get an index. A name with no match leaves
	 * index 0, and when codes repeat, the last match wins.
	 */
	private void prepareGame() {
		Runtime.getRuntime().gc();
		byte homeTeamIndex=0;
		byte opponentTeamIndex=0;
		for(byte j=0;j<CricketCanvas.teamCodes.length;j++){
			if(CricketCanvas.teamStore.getTeamNames()[CricketCanvas.selectedTeam].equals(CricketCanvas.teamCodes[j]))homeTeamIndex=j;
			if(CricketCanvas.teamStore.getTeamNames()[CricketCanvas.opponentIndex].equals(CricketCanvas.teamCodes[j]))opponentTeamIndex=j;
		}
		// Challenge mode starts in the second innings, randomises the match and returns before the
		// normal start paths.
		if(CricketCanvas.challengeMode){
			GameCanvas.setSecondInnings(true);
			// |r % 4| is 0..3, so oversCount is 4..7.
			CricketCanvas.oversCount=(byte)(4+Math.abs(menuCanvas.rng.nextInt()%4));
			// target is overs × (10..16) plus r % 5, which can be negative (-4..4). For
			// example, 5 × 12 + 3 = 63. The smallest value is 36, so it is never zero.
			int target=CricketCanvas.oversCount*(10+Math.abs(menuCanvas.rng.nextInt()%7))+menuCanvas.rng.nextInt()%5;
			gameScreen.setStage((byte)CricketCanvas.stageIndex,(byte)CricketCanvas.matchIndex);

		gameScreen.startChase(target, CricketCanvas.teamStore.getTeamNames()[CricketCanvas.selectedTeam], CricketCanvas.teamStore.getTeamNames()[CricketCanvas.opponentIndex], menuCanvas.getTeamPlayers(CricketCanvas.selectedTeam),menuCanvas.getTeamPlayers(CricketCanvas.opponentIndex),menuCanvas.playerBatting,CricketCanvas.oversCount,homeTeamIndex,opponentTeamIndex);
		Random rGen=new Random();
		// Precedence gives target/3 + |(r % target) / 2|. With 63 this is 21..52. The
		// maximum is 38 + 57 = 95, which still fits in a byte.
		gameScreen.topScorerRuns=(byte)(target/3+Math.abs(rGen.nextInt()%target/2));
		gameScreen.firstInningsWickets=(byte)(3+Math.abs(rGen.nextInt()%8));
		// firstInningsWickets - 2 is 1..8, so topBowlerWickets is 2..firstInningsWickets-1. For
		// example, firstInningsWickets 6 gives 2..5.
		gameScreen.topBowlerWickets=(byte)Math.abs( (2+Math.abs(rGen.nextInt()%(gameScreen.firstInningsWickets-2))));
		Vector players;
		String bowlerNames[] = new String[11];
		int bowlerCount = 0;
			// players of the batting side; entries alternate name and role code
			players = this.menuCanvas.getTeamPlayers(this.menuCanvas.playerBatting?CricketCanvas.selectedTeam:CricketCanvas.opponentIndex);
			// The loop reads 11 name/code pairs at indexes 0..21, so the vector needs at least 22
			// entries. Each player whose trimmed code is one of the listed strings is added to
			// bowlerNames.
			for(int n=0;n<22;n=n+2){
				if(String.valueOf(players.elementAt(n+1)).trim().equals("2")||String.valueOf(players.elementAt(n+1)).trim().equals("22")||String.valueOf(players.elementAt(n+1)).trim().equals("222")||
				   String.valueOf(players.elementAt(n+1)).trim().equals("02")||String.valueOf(players.elementAt(n+1)).trim().equals("03")||
				   String.valueOf(players.elementAt(n+1)).trim().equals("12")||String.valueOf(players.elementAt(n+1)).trim().equals("122")||String.valueOf(players.elementAt(n+1)).trim().equals("1222")
				   ){
					bowlerNames[bowlerCount]=(String)players.elementAt(n);
					bowlerCount++;
				}
			}
		
		// At least one player must match a role code above, or % bowlerCount divides by zero.
		gameScreen.topBowlerName=bowlerNames[Math.abs(rGen.nextInt()%bowlerCount)];
			players = menuCanvas.getTeamPlayers(!this.menuCanvas.playerBatting?CricketCanvas.selectedTeam:CricketCanvas.opponentIndex);
			
			// Picks an even index from 0 to 20, so the name comes from one of the 11 pairs of the
			// side not used for bowlers.
			gameScreen.topScorerName=(String)players.elementAt(2*Math.abs((rGen.nextInt()%11)));
			return;		
		}
		
		// Outside challenge mode, odiMode starts a first innings with oversCount; otherwise a
		// bowl-out starts with bowlOutMode.
		if(CricketCanvas.odiMode){
			GameCanvas.setSecondInnings(false);	
			gameScreen.setStage((byte)CricketCanvas.stageIndex,(byte)CricketCanvas.matchIndex);

		gameScreen.startMatch(CricketCanvas.teamStore.getTeamNames()[CricketCanvas.selectedTeam], CricketCanvas.teamStore.getTeamNames()[CricketCanvas.opponentIndex], menuCanvas.getTeamPlayers(CricketCanvas.selectedTeam),menuCanvas.getTeamPlayers(CricketCanvas.opponentIndex),menuCanvas.playerBatting,CricketCanvas.oversCount,homeTeamIndex,opponentTeamIndex);
		
		}else{
			GameCanvas.setSecondInnings(false);			
			gameScreen.setStage((byte)CricketCanvas.stageIndex,(byte)CricketCanvas.matchIndex);

		gameScreen.startBowlOut(CricketCanvas.teamStore.getTeamNames()[CricketCanvas.selectedTeam], CricketCanvas.teamStore.getTeamNames()[CricketCanvas.opponentIndex], menuCanvas.getTeamPlayers(CricketCanvas.selectedTeam),menuCanvas.getTeamPlayers(CricketCanvas.opponentIndex),CricketCanvas.bowlOutMode,homeTeamIndex,opponentTeamIndex);
		}
	}
	
    /**
     * Only backgroundImage is checked, because releaseImages clears all four images together under
     * the same lock. The stack is the header at the top, then the background and its rotated copy.
     * The rotated header is anchored by its bottom-left corner 15 px below the screen bottom.
     */
    public final void drawBackground(Graphics g) {
	synchronized (SplashCanvas.class) {
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, headerImage.getHeight(), 0);
			g.drawImage(backgroundRotated, 0, backgroundImage.getHeight() + headerImage.getHeight(), 0);
			g.drawImage(headerImage, 0, 0, 0);
			g.drawImage(headerRotated, 0, getHeight() + 15, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
    }
	private void drawSoundPrompt(Graphics g){
		g.setColor(245, 245, 245);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(2, 2, 2);
		// A dark strip, 12 px of it on screen, runs along the bottom and holds the YES and NO
		// labels.
		g.fillRect(0,getHeight()-12, getWidth(), 15);
		
		new BitmapTextRenderer().drawText(g, "DO YOU WANT TO ENABLE", 0, getHeight()/2-5, 1, 0, 1);
		new BitmapTextRenderer().drawText(g, "SOUND", 0, getHeight()/2+5, 1, 0, 1);
		new BitmapTextRenderer().drawText(g, "YES", 0, getHeight()-10, 0, 0, 0);
		new BitmapTextRenderer().drawText(g, "NO", -2, getHeight()-10, 2, 0, 0);	
	}
	/**
	 * Only acts while the prompt shows: key -6 answers yes, -7 answers no, and other keys are
	 * ignored. Either answer hides the prompt and starts a new loading thread. The splash clip is
	 * requested in both cases but plays only after yes, since playSound checks soundEnabled.
	 */
	public final void keyPressed(int keyCode){
	if(showSoundPrompt)
		if(keyCode==-6){
			BitmapTextRenderer.soundEnabled=true;
			showSoundPrompt=false;
			mainThread=new Thread(this);
			midlet.soundManager.playSound("splash");
			mainThread.start();
		}else if(keyCode==-7){
			BitmapTextRenderer.soundEnabled=false;
			showSoundPrompt=false;
			mainThread=new Thread(this);
			midlet.soundManager.playSound("splash");
			mainThread.start();
		}		
	}
	
}
