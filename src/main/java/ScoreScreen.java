/*
 * Draws the scorecard screens onto a Graphics: a three-entry menu, batting and bowling cards for
 * the current innings, a menu of eight records and the detail of one record. Each draw method
 * first repaints the pitch and wickets images, then reads match state through game.game (delivery,
 * pitchView, recordTracker) and passes strings to game.textRenderer. The two static selection
 * indexes choose which menu entry is drawn with the final drawText flag set to 1, while the other
 * entries use 0. Nothing here changes those indexes, so callers must set them before drawing a
 * menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * This class handles the ScoreCard screens, Batting, Bowling and Menu for Records.
 *
 * @see         GameCanvas
 * @see         Graphics
 */
public final class ScoreScreen {
    /**
     * Canvas that supplies screen size, target and the text renderer; its game field holds the
     * match state that the scorecard and record methods read.
     */
    public GameCanvas game;
    /**
     * Graphics given at construction; drawRecordsMenu and drawMainMenu take their own Graphics
     * argument and draw with that one instead.
     */
    public Graphics graphics;
    /**
     * Selected row of the records menu, 0 to 7 in the order drawRecordsMenu lists them; being
     * static, one value is shared by every ScoreScreen. A value outside 0 to 7 leaves no row
     * highlighted.
     */
    public static byte recordIndex = 0;
    /**
     * Selected main menu entry: 0 batting, 1 bowling, 2 records. Any other value makes
     * drawMainMenu draw the background with no text at all.
     */
    public static byte menuIndex = 0;
    

    /**
     * Constructor for ScoreScreen class. It accepts the given parameters and assigns them to corresponding class variables.
     *
     * @param   gameCanvas The GameCanvas object associated with this class.
     * @param   canvasGraphics The Graphics object associated with this class.
     *
     */
    public ScoreScreen(GameCanvas gameCanvas, Graphics canvasGraphics) {
	game=gameCanvas;
	graphics=canvasGraphics;
	// Draws the pitch view prompt at once with the same Graphics, but only when the home team is
	// batting.
	if(game.game.homeBatting) game.game.pitchView.drawPrompt(graphics);
    }
    
    /**
     * Draws the Batting Scorecard onto the screen
     *
     * @param players The String Vector containing names of players batting in the innings
     * @param runs The RunArray containing individual player runs.
     * @param batterStatus The Array containing status of players batting
     */
    public final void drawBatting(Vector players, int[] runs, byte[] batterStatus, int wicketsDown, int overCount) {
	// Vector players holds one name at every even index, so it needs at least 21 elements. runs,
	// batterStatus and the batter's ballsFaced, fours and sixes arrays each need at least 11.
	graphics.drawImage(CricketMatch.pitchImage, 0, 0, 0);
	// Centres the wickets image horizontally, e.g. a 40-pixel-wide image on a 176-wide screen
	// gives x = (176-40)/2 = 68.
	graphics.drawImage(CricketMatch.wicketsImage,  (game.screenWidth-CricketMatch.wicketsImage.getWidth())/2   , 50, 0);
	graphics.setColor(75, 115, 65);
	// Header band over the top 18 pixels; the team names sit on it at y 3 and a rule is drawn just
	// beneath at y 19.
	graphics.fillRect(0, 0, game.screenWidth, 18);
	// Whichever side is batting, its name always comes first in the header.
	if(game.game.homeBatting) {
	    game.textRenderer.drawText(graphics,game.game.homeTeamName + " V/S " + game.game.awayTeamName, -5, 3,1,1,1);
	} else {
	    game.textRenderer.drawText(graphics, game.game.awayTeamName + " V/S " + game.game.homeTeamName, -5, 3,1,1,1);
	}
	graphics.setColor(60, 50, 250);
	graphics.drawLine(0, 19, 176, 19);
	game.textRenderer.drawText(graphics,"NAME", 5, 22, 0,0,1);
	game.textRenderer.drawText(graphics,"R(B) 4  6", -2, 22, 2,0,1);
	// i walks the even positions of players while k counts players 0 to 10, so player k's name is
	// players.elementAt(2*k).
	for(int i=0,k=0;i<22;i+=2,k++) {
	    // Status 1 rows are drawn with final flag 1, the same value the menus use for a selected
	    // entry; every other row uses 0.
	    if(batterStatus[k] == 1) {
		game.textRenderer.drawText(graphics,(String)players.elementAt(i), 5, 36+k*12, 0,0,1);
		// Runs and balls share one column, e.g. 34 runs off 27 balls prints 34(27).
		game.textRenderer.drawText(graphics,""+runs[k]+"("+game.game.delivery.ballsFaced[k]+")", -36, 36+k*12, 2,0,1);
		game.textRenderer.drawText(graphics,""+game.game.delivery.fours[k], -21, 36+k*12, 2,0,1);
		game.textRenderer.drawText(graphics,""+ game.game.delivery.sixes[k], -2, 36+k*12, 2,0,1);
	    } else {
		game.textRenderer.drawText(graphics,(String)players.elementAt(i), 5, 36+k*12, 0,0,0);
		// Status 2 shows only the name; the continue skips that row's runs, balls, fours and
		// sixes.
		if(batterStatus[k] == 2) continue;
		game.textRenderer.drawText(graphics,""+runs[k]+"("+game.game.delivery.ballsFaced[k]+")", -36, 36+k*12, 2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.delivery.fours[k], -21, 36+k*12, 2,0,0);
		game.textRenderer.drawText(graphics,""+ game.game.delivery.sixes[k], -2, 36+k*12, 2,0,0);

	    }
	}
	// The target appears only in the second innings and is read from the canvas.
	if(!GameCanvas.firstInnings) game.textRenderer.drawText(graphics,"TARGET "+"" + game.target, -18, game.screenHeight- 25,2,0,1);
	// Extras count wides plus leg byes only, both taken from the delivery state.
	game.textRenderer.drawText(graphics,"EXTRA "+ "" + (game.game.delivery.wides+game.game.delivery.legByes), 5,game.screenHeight - 25,0,0,1);
	// Total runs come from match state, but the wicket count is the caller's wicketsDown argument.
	game.textRenderer.drawText(graphics,"TOTAL "+"" +game.game.totalRuns+" / "+wicketsDown, -18, game.screenHeight- 13,2,0,1);
	// A part-finished over shows as overs.balls, e.g. overCount 3 with ballsInOver 4 gives
	// "OVERS 3.4". A completed over shows the overCount argument instead.
	if(game.game.delivery.ballsInOver !=0) game.textRenderer.drawText(graphics,"OVERS "+""+game.game.delivery.overCount+"."+ game.game.delivery.ballsInOver, 5,game.screenHeight - 13,0,0,1);
	else game.textRenderer.drawText(graphics,"OVERS "+""+overCount, 5,game.screenHeight - 13,0,0,1);
    }

    /**
     * Draws Bowling Scorecard on screen.
     *
     */
    public final void drawBowling() {
	// Unlike drawBatting this takes no arguments: bowler rows come from pitchView, totals and
	// wickets from game.game and the over count from delivery.
	graphics.drawImage(CricketMatch.pitchImage, 0, 0, 0);
	graphics.drawImage(CricketMatch.wicketsImage,  (game.screenWidth-CricketMatch.wicketsImage.getWidth())/2 , 50 , 0);
	graphics.setColor(75, 115, 65);
	graphics.fillRect(0, 0, game.screenWidth, 18);
	// Sets an orange colour before the header text, which drawBatting does not do.
	graphics.setColor(255,180,0);
	if(game.game.homeBatting) game.textRenderer.drawText(graphics,game.game.homeTeamName + " V/S " + game.game.awayTeamName, 0, 3,1,1,1);
	else game.textRenderer.drawText(graphics,game.game.awayTeamName + " V/S " + game.game.homeTeamName, 0, 3,1,1,1);
	graphics.setColor(60, 50, 250);
	graphics.drawLine(0, 19, 176, 19);
	game.textRenderer.drawText(graphics,"BOWLER", 2, 25,0,0,1);
	game.textRenderer.drawText(graphics,"OVERS", 0, 25,1,0,1);
	game.textRenderer.drawText(graphics,"RUNS", 35, 25,1,0,1);
	game.textRenderer.drawText(graphics,"WKTS", 70, 25,1,0,1);
	// Bowler names sit at even indices of pitchView.options, so bowler i/2 owns bowlerOvers,
	// bowlerRuns and bowlerWickets at i/2. Each row is 20 pixels below the last.
	for(int i=0;i<game.game.pitchView.options.size();i+=2) {
	    game.textRenderer.drawText(graphics,(String)game.game.pitchView.options.elementAt(i), 2, 40+i*10, 0,0,0);
	    // Only the bowler at bowlerIndex, and only mid-over, gets a partial figure: bowlerOvers 2
	    // with ballsInOver 3 prints " 2.3". Everyone else, and the current bowler once an over is
	    // complete, shows whole overs.
	    if(game.game.delivery.ballsInOver != 0 && game.game.pitchView.bowlerIndex == i/2) game.textRenderer.drawText(graphics," "+game.game.pitchView.bowlerOvers[i/2]+"."+game.game.delivery.ballsInOver, -game.screenWidth/2 + 10, 40+i*10, 2,0,0);
	    else game.textRenderer.drawText(graphics,""+game.game.pitchView.bowlerOvers[i/2], -game.screenWidth/2 + 3, 40+i*10, 2,0,0);
	    game.textRenderer.drawText(graphics,""+game.game.pitchView.bowlerRuns[i/2], -game.screenWidth/2 + 35, 40+i*10, 2,0,0);
	    game.textRenderer.drawText(graphics,""+game.game.pitchView.bowlerWickets[i/2], -game.screenWidth/2 + 70, 40+i*10, 2,0,0);
	}
	// In the second innings the target and the innings' totalOvers share the row above the total.
	if(!GameCanvas.firstInnings) {game.textRenderer.drawText(graphics,"TARGET "+"" + game.target, 5, game.screenHeight- 28,0,0,1);
	game.textRenderer.drawText(graphics,"TOTAL OVERS "+"" +game.game.totalOvers, -5, game.screenHeight -28,2,0,1);}
	game.textRenderer.drawText(graphics,"TOTAL "+"" +game.game.totalRuns+" / "+game.game.wicketsDown, -20, game.screenHeight- 15,2,0,1);
	// Same overs.balls rule as drawBatting, but the completed-over case reads delivery.overCount
	// rather than an argument.
	if(game.game.delivery.ballsInOver !=0) game.textRenderer.drawText(graphics,"OVERS "+""+game.game.delivery.overCount+"."+ game.game.delivery.ballsInOver, 5,game.screenHeight - 15,0,0,1);
	else game.textRenderer.drawText(graphics,"OVERS "+""+game.game.delivery.overCount, 5,game.screenHeight - 15,0,0,1);
    }

    /**
     * Draws the Records Menu on the screen.
     *
     * @param graphics Graphics object with which this object is associated with
     */
    public final void drawRecordsMenu(Graphics graphics) {
	// Draws with the passed Graphics, which shadows the field of the same name.
	graphics.drawImage(CricketMatch.pitchImage, 0, 0, 0);
	graphics.drawImage(CricketMatch.wicketsImage,  (game.screenWidth-CricketMatch.wicketsImage.getWidth())/2 , 50 , 0);
	// All eight labels are first drawn plain, 15 pixels apart from y 75 to 180; the switch then
	// redraws the selected one over itself with flag 1, so each case's text and y must match its
	// plain label above or the highlight lands in the wrong place.
	game.textRenderer.drawText(graphics,"HIGHEST RUNS",1,75,1,0,0);
	game.textRenderer.drawText(graphics,"HIGHEST WKTS",1,90,1,0,0);
	game.textRenderer.drawText(graphics,"LAST HIGHEST TOTAL",1,105,1,0,0);
	game.textRenderer.drawText(graphics,"LOWEST TOTAL",1,120,1,0,0);
	game.textRenderer.drawText(graphics,"HATTRICKS",1,135,1,0,0);
	game.textRenderer.drawText(graphics,"MAX SIXES",1,150,1,0,0);
	game.textRenderer.drawText(graphics,"FASTEST FIFTY",1,165,1,0,0);
	game.textRenderer.drawText(graphics,"FASTEST HUNDRED",1,180,1,0,0);
	// This reads the static recordIndex field, not a parameter.
	switch(recordIndex){
	    case 0:
		game.textRenderer.drawText(graphics,"HIGHEST RUNS",1,75,1,0,1);
		break;
	    case 1:
		game.textRenderer.drawText(graphics,"HIGHEST WKTS",1,90,1,0,1);
		break;
	    case 2:
		game.textRenderer.drawText(graphics,"LAST HIGHEST TOTAL",1,105,1,0,1);
		break;
	    case 3:
		game.textRenderer.drawText(graphics,"LOWEST TOTAL",1,120,1,0,1);
		break;
	    case 4:
		game.textRenderer.drawText(graphics,"HATTRICKS",1,135,1,0,1);
		break;
	    case 5:
		game.textRenderer.drawText(graphics,"MAX SIXES",1,150,1,0,1);
		break;
	    case 6:
		game.textRenderer.drawText(graphics,"FASTEST FIFTY",1,165,1,0,1);
		break;
	    case 7:
		game.textRenderer.drawText(graphics,"FASTEST HUNDRED",1,180,1,0,1);
		break;
	}
    }
    
    /**
     * Draws the details of Records
     *
     * @param recordIndex The Record whose details are needed.
     */
    public final void drawRecordDetail(byte recordIndex) {
	// The recordIndex parameter shadows the static field, so the caller decides which record is
	// shown.
	graphics.drawImage(CricketMatch.pitchImage, 0, 0, 0);
	graphics.drawImage(CricketMatch.wicketsImage,  (game.screenWidth-CricketMatch.wicketsImage.getWidth())/2 , 50 , 0);
	graphics.setColor(20, 20, 20);
	// A dark 80-pixel panel centred vertically backs every record except hattricks (index 4),
	// which draws its own list from y 20 down.
	if(recordIndex != 4) graphics.fillRect(3, game.screenHeight/2-40,game.screenWidth-6,80);
	switch(recordIndex) {
	    case 0:
		game.textRenderer.drawText(graphics," HIGHEST RUNS ",0,game.screenHeight/2-30,1,0,1);
		game.textRenderer.drawText(graphics,"NAME",4,game.screenHeight/2 -15,0,0,1);
		game.textRenderer.drawText(graphics,"R(B) 4  6", -6, game.screenHeight/2 - 15,2,0,1);
		// highestRuns is read by position: 0 under NAME, 2 runs, 3 balls, 4 fours, 5 sixes, while
		// elements 1 and 6 are joined with VS on the last line.
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestRuns.elementAt(0), 5,game.screenHeight/2,0,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestRuns.elementAt(2)+"("+game.game.recordTracker.highestRuns.elementAt(3)+")",-41,game.screenHeight/2,2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestRuns.elementAt(4),-24,game.screenHeight/2,2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestRuns.elementAt(5),-6,game.screenHeight/2,2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestRuns.elementAt(1)+" VS "+game.game.recordTracker.highestRuns.elementAt(6),0,game.screenHeight/2+20,1,0,0);
		break;
	    case 1:
		game.textRenderer.drawText(graphics," HIGHEST WKTS ",0,game.screenHeight/2-30,1,0,1);
		game.textRenderer.drawText(graphics,"BOWLER", 2, game.screenHeight/2-15,0,0,1);
		game.textRenderer.drawText(graphics,"OVERS", 0, game.screenHeight/2-15,1,0,1);
		game.textRenderer.drawText(graphics,"RUNS", 35,game.screenHeight/2-15,1,0,1);
		game.textRenderer.drawText(graphics,"WKTS", 70, game.screenHeight/2-15,1,0,1);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestWickets.elementAt(0), 2,game.screenHeight/2,0,0,0);
		// Element 2 is parsed as a ball count and shown as overs.balls: 27 gives 27/6 = 4 and 27%6
		// = 3, so "4.3". Its text must be a plain integer or parseInt throws
		// NumberFormatException.
		game.textRenderer.drawText(graphics,""+Integer.parseInt(game.game.recordTracker.highestWickets.elementAt(2).toString())/6+"."+Integer.parseInt(game.game.recordTracker.highestWickets.elementAt(2).toString())%6, -game.screenWidth/2 + 10,game.screenHeight/2,2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestWickets.elementAt(3), -game.screenWidth/2 +35,game.screenHeight/2,2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestWickets.elementAt(4), -game.screenWidth/2 +70,game.screenHeight/2,2,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestWickets.elementAt(1)+" VS "+game.game.recordTracker.highestWickets.elementAt(5),0,game.screenHeight/2+20,1,0,0);

		break;
	    case 2:
		game.textRenderer.drawText(graphics,"LAST HIGHEST TOTAL",0,game.screenHeight/2-20,1,0,1);
		// Element 0 begins both lines; elements 1 and 2 print either side of a slash and element 3
		// follows VS.
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestScore.elementAt(0)+"  "+game.game.recordTracker.highestScore.elementAt(1)+"/"+game.game.recordTracker.highestScore.elementAt(2),0,game.screenHeight/2,1,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.highestScore.elementAt(0)+" VS "+game.game.recordTracker.highestScore.elementAt(3),0,game.screenHeight/2+20,1,0,0);

		break;
	    case 3:
		game.textRenderer.drawText(graphics,"LOWEST TOTAL",0,game.screenHeight/2-20,1,0,1);
		// A value of -1 at element 1 means no lowest total is stored, so only the heading is
		// drawn; that element must parse as an integer.
		if(Integer.parseInt(game.game.recordTracker.lowestScore.elementAt(1).toString()) != -1) {
		    game.textRenderer.drawText(graphics,""+game.game.recordTracker.lowestScore.elementAt(0)+"  "+game.game.recordTracker.lowestScore.elementAt(1)+"/"+game.game.recordTracker.lowestScore.elementAt(2),0,game.screenHeight/2,1,0,0);
	game.textRenderer.drawText(graphics,""+game.game.recordTracker.lowestScore.elementAt(0)+" VS "+game.game.recordTracker.lowestScore.elementAt(3),0,game.screenHeight/2+20,1,0,0);
		}
		break;
	    case 4:
		game.textRenderer.drawText(graphics,"PLAYER", 5, 20,0,0,1);
		game.textRenderer.drawText(graphics,"TEAM", 0, 20,1,0,1);
		game.textRenderer.drawText(graphics,"AGAINST", -5, 20,2,0,1);
		// hattricks holds flat triples, so entry n uses indexes 3n to 3n+2 and sits at y 40 + 12n;
		// a size that is not a multiple of 3 makes elementAt throw on the last row.
		for(int i=0;i<game.game.recordTracker.hattricks.size();i+=3) {
		    game.textRenderer.drawText(graphics,""+game.game.recordTracker.hattricks.elementAt(i),5,40+i/3*12,0,0,0);
		    game.textRenderer.drawText(graphics,""+game.game.recordTracker.hattricks.elementAt(i+1),0,40+i/3*12,1,0,0);
		    game.textRenderer.drawText(graphics,""+game.game.recordTracker.hattricks.elementAt(i+2),-15,40+i/3*12,2,0,0);
		}

		break;
	    case 5:
		// Element 2 goes into the heading and element 0 after BY; elements 1 and 3 are joined with
		// VS.
		game.textRenderer.drawText(graphics,"MAX SIXES "+game.game.recordTracker.maxSixes.elementAt(2), 0, game.screenHeight/2-20,1,0,1);
		game.textRenderer.drawText(graphics,"BY "+game.game.recordTracker.maxSixes.elementAt(0), 0, game.screenHeight/2,1,0,0);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.maxSixes.elementAt(1)+" VS "+game.game.recordTracker.maxSixes.elementAt(3),0,game.screenHeight/2+20,1,0,0);

		break;
	    case 6:
		// Unlike the other records, every line of the fastest fifty and fastest hundred details is
		// drawn with flag 1.
		game.textRenderer.drawText(graphics,"FASTEST FIFTY ",0,game.screenHeight/2-20,1,0,1);
		// Element 0 is printed before BALLS and element 2 after it.
		game.textRenderer.drawText(graphics," "+game.game.recordTracker.fastestFifty.elementAt(0)+" BALLS "+game.game.recordTracker.fastestFifty.elementAt(2),0,game.screenHeight/2,1,0,1);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.fastestFifty.elementAt(1)+" VS "+game.game.recordTracker.fastestFifty.elementAt(3),0,game.screenHeight/2+20,1,0,1);

		break;
	    case 7:
		game.textRenderer.drawText(graphics,"FASTEST HUNDRED ",0,game.screenHeight/2-20,1,0,1);
		game.textRenderer.drawText(graphics," "+game.game.recordTracker.fastestHundred.elementAt(0)+" BALLS "+game.game.recordTracker.fastestHundred.elementAt(2),0,game.screenHeight/2,1,0,1);
		game.textRenderer.drawText(graphics,""+game.game.recordTracker.fastestHundred.elementAt(1)+" VS "+game.game.recordTracker.fastestHundred.elementAt(3),0,game.screenHeight/2+20,1,0,1);
		break;
	}
    }
    
    /**
     * Draws the scorecard menu, highlighting the entry selected by menuIndex.
     *
     * @param graphics Graphics object to draw with
     */
    public final void drawMainMenu(Graphics graphics) {
	// Each case draws all three entries at y 90, 110 and 130, differing only in which one gets
	// flag 1.
	graphics.drawImage(CricketMatch.pitchImage, 0, 0, 0);
	graphics.drawImage(CricketMatch.wicketsImage,  (game.screenWidth-CricketMatch.wicketsImage.getWidth())/2  , 50, 0);
    	switch(menuIndex) {
	    case 0:
		game.textRenderer.drawText(graphics,"BATTING SCORECARD",0,90,1,0,1);
		game.textRenderer.drawText(graphics,"BOWLING SCORECARD",0,110,1,0,0);
		game.textRenderer.drawText(graphics,"PREVIOUS RECORDS",0,130,1,0,0);
		break;
	    case 1:
		game.textRenderer.drawText(graphics,"BATTING SCORECARD",0,90,1,0,0);
		game.textRenderer.drawText(graphics,"BOWLING SCORECARD",0,110,1,0,1);
		game.textRenderer.drawText(graphics,"PREVIOUS RECORDS",0,130,1,0,0);
		break;
	    case 2:
		game.textRenderer.drawText(graphics,"BATTING SCORECARD",0,90,1,0,0);
		game.textRenderer.drawText(graphics,"BOWLING SCORECARD",0,110,1,0,0);
		game.textRenderer.drawText(graphics,"PREVIOUS RECORDS",0,130,1,0,1);
		break;
	}
    }
}
