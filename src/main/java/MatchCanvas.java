/*
 * Runs a turn-based bowling contest on a MIDP Canvas. The player first picks five bowlers from the
 * home list; then even turns bowl with the first five qualifying entries of the away list and odd
 * turns with the picked bowlers, and a ball that enters the dismissal box takes a wicket. paint
 * drives most of the flow: it loads images and the away list on first use, shows the pick list
 * until five are chosen, runs the run-up animation, steps the ball through updateDelivery and
 * calls resetTurn to advance turnCount. keyPressed moves the pick cursor and, after selection,
 * locks power, swing, line and release one press at a time, while updateAimAndPower animates
 * whichever stage is still open. randomizeDelivery and updateAimAndPower both write into the
 * shared delivery object reached through the owning GameCanvas, and from turn 10 on the side with
 * more wickets is declared the winner.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchCanvas extends Canvas {

    // Game flow flags
    public  boolean powerUp;
    /**
     * The lock flags powerLocked, swingLocked, lineLocked and bowled are set in that order by
     * successive KEY_NUM5 presses once selection is done; updateAimAndPower animates the first
     * stage still unlocked, and resetTurn clears all four.
     */
    public  boolean powerLocked;
    public  boolean swingLocked;
    public  boolean bowled;
    public  boolean lineLocked;
    /**
     * Direction of the aimX sweep: true moves aimX toward 100, false toward 60.
     */
    public  boolean aimIncreasing;
    /**
     * Gates resetTurn and the run-up branch of paint.
     */
    public  boolean readyForDelivery;
    /**
     * Set when the run-up animation finishes; while it is false, paint draws the power bar and
     * re-enables input.
     */
    public  boolean ballLaunched;
    public  boolean ballWaiting;
    /**
     * Set on the first frame the ball is in the dismissal box; it hides the top stumps, shows the
     * falling wicket image and keeps the wicket from being counted twice.
     */
    public  boolean batsmanOut;
    /**
     * Switches paint and keyPressed from bowler picking to play; drawBowlerList sets it once
     * pickedCount reaches 5.
     */
    public  boolean selectionDone;
    public  boolean deliveryStarted;

    // Match state
    public  boolean matchWon;
    /**
     * Wickets credited on odd turns, when the picked home bowlers bowl; awayWickets is credited on
     * even turns. Both are compared once turnCount reaches 10.
     */
    public  byte homeWickets;
    public  byte awayWickets;
    /**
     * Number of completed deliveries, incremented only by resetTurn. Its parity picks the bowling
     * list and (turnCount / 2) % 5 picks the bowler, so five bowlers rotate per side.
     */
    public  byte turnCount;
    /**
     * Height in pixels of the power bar fill, stepped between 5 and 25 in fives; updateAimAndPower
     * maps it to delivery speed.
     */
    public  int powerLevel;
    /**
     * Row index into the pick list, counted over qualifying rows only, not over player-list
     * positions.
     */
    public  byte listCursor;
    /**
     * How far the last UP or DOWN search moved, so the cursor can be put back when no unpicked row
     * is found.
     */
    public  byte skipCount;

    // Aim position
    private int aimX;
    /**
     * aimX sweeps 60 to 100 in steps of 10 and aimY toggles between 100 and 115; both start at 80
     * and 100 and resetTurn puts them back there.
     */
    private int aimY;

    // Images
    public static Image runnerImage;
    public static Image bowlerImage;
    /**
     * Strip image cut into run-up frames by drawBowlerAnimation; chosen on frame 0 of each run-up.
     */
    public static Image currentBowlerImage;
    /**
     * Copied from BowlerAnimation.bowler on the first paint, before drawBowlerAnimation overwrites
     * that field each turn.
     */
    public static Image awayBowlerImage;

    /**
     * Created on first use by randomizeDelivery.
     */
    private Random random;
    public GameCanvas game; // Owning game canvas

    /**
     * One entry per pick-list row, set to 1 once that row has been picked. It is allocated with
     * ten rows on the first paint, not in the constructor, and is passed as the last drawText
     * argument for each row.
     */
    public byte[] bowlerPicked;
	 
	/**
	 * Number of bowlers picked so far, which is also the next free slot in pickedBowlers and
	 * pickedBowlerTypes.
	 */
	public byte pickedCount;

	
    /**
     * Sets up a fresh contest: no picks, no wickets, turn 0, power 5 and aim at (80, 100). The
     * images and the away list are left for the first paint.
     */
    public MatchCanvas(GameCanvas gameRef) {
		this.pickedCount=0;
		
		this.powerLocked=false;
       this.swingLocked=false;
       this.bowled=false;
		this.lineLocked=false;
		this.powerUp=false;
       this.aimIncreasing=false;
		this.readyForDelivery=true;
       this.ballLaunched=false;
		this.ballWaiting=true;
        this.batsmanOut=false;
		this.selectionDone=false;
		this.deliveryStarted=false;
        this.matchWon=false;
		this.homeWickets=0;
        this.awayWickets=0;
		
		this.turnCount=0;
		this.powerLevel=5;
		this.listCursor=0;
		this.skipCount=0;
		aimX=80;aimY=100;
         
		// Five slots each for the picked home bowlers and the away bowlers, matching the
		// (turnCount / 2) % 5 rotation.
		this.pickedBowlers=new String[5];
        this.pickedBowlerTypes = new byte[5];
        
		this.bowlerNames=new String[5];
		this.bowlerTypes=new byte[5];
			
		try {
			
             // random stays null here; randomizeDelivery creates it on first use.
             random = null; 
		    this.game=gameRef;

        } catch (Exception ex0) {
			
         System.out.println("Excp  .....   "+ ex0);
        }
    }

    /**
     * Which branch runs depends only on the flags, so a turn is a sequence of repaints: selection
     * list, run-up, ball flight, then resetTurn.
     */
    public final void paint(Graphics g) {
        // runnerImage is static, so this one-time setup runs only while it is still null, on the
        // first paint after the class is loaded.
        if (runnerImage == null) {
			
        awayBowlerImage=BowlerAnimation.bowler;
           	
		  	if(game.game.homeBatting)
			{
				runnerImage =   (new ImageLoader("/e/running.png",game.game.battingColors)).createImage();
				bowlerImage =   (new ImageLoader("/bowler.png",game.game.battingColors)).createImage();
				System.out.println("  Team 1  ");
			}
			else
			{
				runnerImage =   (new ImageLoader("/e/running.png",game.game.battingColors)).createImage();
				bowlerImage =   (new ImageLoader("/bowler.png",game.game.battingColors)).createImage();
			   System.out.println("  Team 2  ");
			}
            // bowlerPicked is created here rather than in the constructor; keyPressed reads it
            // while the pick list is shown.
            bowlerPicked = new byte[10];
            for (int i = 0; i < bowlerPicked.length; ++i) {
            bowlerPicked[i] = 0;
            }
            listSize = 0;
            // The player list is read as name/code pairs at i and i + 1 for eleven players. Only
            // pairs whose trimmed code is one of the eight listed values are kept, up to five. An
            // exception on any pair is printed and that pair is skipped.
            for (int i = 0; i < 22; i += 2) {
            try {
        if(game==null)
		{ System.out.println("Can Null");}
        else if(game.game==null)
		{ System.out.println(" GC Null");}
		else if(game.game.awayPlayers==null)
		{ System.out.println(" Info Country Null");}
        
		System.out.println(" can.gc.infoCountry2 size   "+game.game.awayPlayers.size());
          if (!String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("2") 
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("22") 
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("222") 
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("02") 
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("03") 
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("12")
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("122") 
		   && !String.valueOf(game.game.awayPlayers.elementAt(i + 1)).trim().equals("1222") )
						 continue;
			   
		  
		  bowlerNames[listSize] = (String) game.game.awayPlayers.elementAt(i);
          
                	  
						// Codes map to bowler types: 2 or 12 gives 3, 22 or 122 gives 2, and 222
						// or 1222 gives 1. A pair coded 02 or 03 still fills a name slot but
						// leaves its type at its earlier value, which is 0 in the array the
						// constructor creates.
						if (((String) game.game.awayPlayers.elementAt(i + 1)).trim().equals("2") || ((String) game.game.awayPlayers.elementAt(i + 1)).trim().equals("12")) {
							bowlerTypes[listSize] = 3;
						}
						 
						else if (((String) game.game.awayPlayers.elementAt(i + 1)).trim().equals("22") || ((String) game.game.awayPlayers.elementAt(i + 1)).trim().equals("122")) {
							bowlerTypes[listSize] = 2;
						}
						 
						else if (((String) game.game.awayPlayers.elementAt(i + 1)).trim().equals("222") || ((String) game.game.awayPlayers.elementAt(i + 1)).trim().equals("1222")) {
							bowlerTypes[listSize] = 1;
						}
					  
                        listSize++;
              if (listSize == 5) {
                    break;
                    }
                }
             catch (Exception ex) {
                       System.out.println("Excp in List ....   "+ ex);
                    }
                }

                System.out.println("Images Created");
            }
             // The pitch and both sets of stumps are drawn first, so every later branch draws over
             // them.
             g.drawImage(CricketMatch.pitchImage, 0, 0, 0);

					// The top stumps are hidden while batsmanOut is set, and the falling wicket
					// image is drawn in their place further down.
					if(!batsmanOut)
        g.drawImage(CricketMatch.wicketsImage, (game.screenWidth - CricketMatch.wicketsImage.getWidth()) / 2, 50, 0);
				  
            g.drawImage(CricketMatch.wicketsImage, game.screenWidth / 2 - CricketMatch.wicketsImage.getWidth() / 2, 188, 0);
           
            if (!selectionDone) {
                drawBowlerList(g);
            }

			else {
                // The result is decided only at an even turnCount of 10 or more with the ball back
                // at y 140, which resetTurn sets. Example: after the tenth delivery resetTurn
                // leaves turnCount 10 and ballY 140, so the wickets are compared. Equal wickets
                // match neither branch, so play goes on and the check repeats at 12, 14 and so on.
                if (turnCount >= 10 && turnCount % 2 == 0 && game.game.delivery.ballY == 140) { 
                    if (homeWickets > awayWickets) {
					
						new SplashCanvas().drawBackground(g);
						
						new BitmapTextRenderer().drawText( g, game.game.homeTeamName + " V/S " + game.game.awayTeamName , 0, 10, 1, 1, 1); 
					
						 // On stage 3 a home win shows the cup screen instead of the match-win
						 // image.
						 if(game.stageIndex == 3)
						 {
							try {
								 CricketMatch.resultImage = Image.createImage("/result/winnig_cup.png");
							} catch (IOException ex) {
							ex.printStackTrace();
							}
							g.drawImage(CricketMatch.resultImage, (game.screenWidth >> 1) - (CricketMatch.resultImage.getWidth() >> 1), game.screenHeight - 15 - CricketMatch.resultImage.getHeight(), 0);
							game.textRenderer.drawText( g, "CONGRATULATION", 0, game.screenHeight - 15 - CricketMatch.resultImage.getHeight() - 40, 1, 0, 1);
							game.textRenderer.drawText( g, game.game.homeTeamName + " WON THE WORLDCUP", 0, game.screenHeight - 15 - CricketMatch.resultImage.getHeight() - 20, 1, 0, 1);

							game.game.pitchView.shotDone = true;
							game.game.gameOver = true;
							
							this.matchWon = true;
						}
						else
						{
							new ImageLoader("/result/win_d_match.png",game.game.battingColors);
							CricketMatch.resultImage = ImageLoader.createImage();
							
							g.drawImage(CricketMatch.resultImage, (game.screenWidth >> 1) - (CricketMatch.resultImage.getWidth() >> 1), game.screenHeight - 15 - CricketMatch.resultImage.getHeight(), 0);
							game.textRenderer.drawText( g, game.game.homeTeamName + " WON BY " + (homeWickets - awayWickets) + " WICKETS ", 0, game.screenHeight - 15 - CricketMatch.resultImage.getHeight() - 20, 1, 0, 1);	
						}
						// gameOver stops the in-play drawing below, and shotDone hides the footer
						// bar.
						game.game.gameOver = true;
						
						game.game.pitchView.shotDone = true;
                        
						this.matchWon = true;
                        
                    } else if (homeWickets < awayWickets) {
					
					 
						new SplashCanvas().drawBackground(g);
						
						new BitmapTextRenderer().drawText( g, game.game.homeTeamName + " V/S " + game.game.awayTeamName , 0, 10, 1, 1, 1);
                        
						new ImageLoader("/result/lose_match.png",game.game.battingColors);
						CricketMatch.resultImage = ImageLoader.createImage();
						
						// The loss image is right-aligned, unlike the centred win images.
						g.drawImage(CricketMatch.resultImage, game.screenWidth - CricketMatch.resultImage.getWidth(), game.screenHeight - 15 - CricketMatch.resultImage.getHeight(), 0);
						game.textRenderer.drawText( g, game.game.homeTeamName + " LOST BY " + (awayWickets - homeWickets) + " WICKETS ", 0, game.screenHeight - 15 - CricketMatch.resultImage.getHeight() - 30, 1, 0, 1);

                        game.game.gameOver = true;
						
						game.game.pitchView.shotDone = true;
						
                        this.matchWon = false;
                    }
                }

                // Even turns label the screen with the away team, odd turns with the home team.
                if (!game.game.gameOver) {
                   if (turnCount % 2 == 0) {
					   game.textRenderer.drawText( g, "" + game.game.awayTeamName, 0, 20, 1, 1, 0);
                    } else {
					   game.textRenderer.drawText( g, "" + game.game.homeTeamName, 0, 20, 1, 1, 0);
                    }

				    if(batsmanOut)
				    g.drawImage(CricketMatch.fallingWicketImage, game.screenWidth / 2 - CricketMatch.wicketsImage.getWidth() / 2 - 8, 44, 0);

                    g.drawImage(CricketMatch.standingImage, 75, game.screenHeight - CricketMatch.standingImage.getHeight(), 0);

					if (powerLocked) {
                        game.game.delivery.drawAimIndicator(g);
                }

                    // Before launch the power bar is drawn as a 10x30 outline with its bottom at
                    // screenHeight - 20, and a fill powerLevel pixels tall rising from that
                    // bottom. Example: powerLevel 15 fills from screenHeight - 35 down to
                    // screenHeight - 20. Input is re-enabled here after drawBowlerAnimation turned
                    // it off.
                    if (!ballLaunched) { 
                         game.inputEnabled=true;
						g.setColor(255, 50, 50);
						g.drawRect(5, game.screenHeight - 50, 10, 30);
						g.setColor(50, 50, 255);
						g.fillRect(6, game.screenHeight - 20 - powerLevel, 9, powerLevel);

                    }

					if (powerLocked) {
                        game.game.delivery.drawAimIndicator(g);
						}
                    // Once swing is locked, the release marker is drawn at the delivery's aim
                    // point, shifted 4 pixels left.
                    if (swingLocked) { 
						g.drawImage(Delivery.bowlingPoint, game.game.delivery.aimX - 4, game.game.delivery.aimY, 0);
                    }

                    // The three branches are tried in order: ball in flight once the run-up is
                    // done, run-up still drawing after launch, or the bowler animation before
                    // launch. drawBowlerAnimation sets ballLaunched when its frames run out, which
                    // moves play to the second branch.
                    if (bowled) {
                        if (ballLaunched && game.game.bowlerRunUp.done) { 
                            updateDelivery();
							game.game.delivery.drawBall(g);
							game.game.bowlerRunUp.draw(g);
                            // Ball flight ends once ballY is 30 or less; resetTurn then starts the
                            // next turn.
                            if (game.game.delivery.ballY <= 30) {
                                resetTurn();
                            }
                        } else if (ballLaunched && !game.game.pitchView.shotDone) { 
							game.game.bowlerRunUp.draw(g);
                        } else if (readyForDelivery && !game.game.bowlerRunUp.done) { 
                            drawBowlerAnimation(g);
                        }
                    }
                }
            }

            // The footer bar shows the current bowler's name during flight, and otherwise the
            // wickets with completed turns per side in brackets. Example: turnCount 3 shows away
            // (2) and home (1), because turns 0 and 2 are even and turn 1 is odd.
            if (!game.game.pitchView.shotDone) {
                g.setColor(20, 20, 120);
                g.fillRect(0, game.screenHeight - 15, game.screenWidth, 15);
                if (ballLaunched && game.game.bowlerRunUp.done) {
                    if (turnCount % 2 != 0) {
						// Odd turns name the picked home bowler and even turns the away bowler,
						// using the same (turnCount / 2) % 5 slot as drawBowlerAnimation.
						game.textRenderer.drawText( g, pickedBowlers[(turnCount / 2) % 5], 5, game.screenHeight - 11, 0, 0, 0);
                    } else {
						game.textRenderer.drawText( g, bowlerNames[(turnCount / 2) % 5], 5, game.screenHeight - 11, 0, 0, 0);
                    }
                } else if (turnCount % 2 == 0) {
					game.textRenderer.drawText( g, "" + game.game.awayTeamName + "  " + awayWickets + "(" + (turnCount / 2) + ")", -5, game.screenHeight - 11, 2, 0, 0);
                    game.textRenderer.drawText( g, "" + game.game.homeTeamName + "  " + homeWickets + "(" + (turnCount / 2) + ")", 5,  game.screenHeight - 11, 0, 0, 0);
                } else {
					game.textRenderer.drawText( g, "" + game.game.awayTeamName + "  " + awayWickets + "(" +  (turnCount / 2 + 1) + ")", -5, game.screenHeight - 11, 2, 0, 0);
                    game.textRenderer.drawText( g, "" + game.game.homeTeamName + "  " + homeWickets + "(" +  (turnCount / 2) + ")", 5, game.screenHeight - 11, 0, 0, 0);
                }
            }
          }

		  

    /**
     * Moves the ball one frame and checks for a dismissal; paint calls it once per repaint while
     * the ball is launched and the run-up is done.
     */
    private void updateDelivery() { 
        // This is the hit box for a dismissal: ballY in 55..72 and ballX in 81..92. The batsmanOut
        // guard credits one wicket per delivery even though the ball stays in the box for several
        // frames. Even turns credit awayWickets.
        if (game.game.delivery.ballY >= 55 && game.game.delivery.ballY < 73 && game.game.delivery.ballX  > 79 && game.game.delivery.ballX  < 93) {
            System.out.println("OUT");
            if (!batsmanOut) {
                batsmanOut = true;
                if (turnCount % 2 == 0) {

                    awayWickets++;
                } else {
                    homeWickets++;
                }
            }
		// soundPlayed limits the sound to once per delivery; resetTurn clears it.
		if(!game.game.soundPlayed){
						game. soundManager.playSound("hit");
						game.game.soundPlayed=true;
		}	
        }
        // Bands 96-110 and 111-125 cover every pitchLine that randomizeDelivery (96..115) and the
        // aim toggle (100 or 115) can produce. Before the ball passes 105 or 115 it drifts by
        // horizontalSpeed. After that, bounceY is recorded once and swing takes over.
        if (game.game.delivery.ballY >= 30) {
            if (game.game.delivery.pitchLine >= 96 && game.game.delivery.pitchLine <= 110) {
                if (game.game.delivery.ballY >= 105) {
					game.game.delivery.ballX += game.game.delivery.horizontalSpeed;
                } else {
                    if (!game.game.delivery.bounceRecorded) {
						game.game.delivery.bounceY =  game.game.delivery.ballY;
						game.game.delivery.bounceRecorded  = true;
                    }
					game.game.delivery.ballX += game.game.delivery.swing;
                }
            }
            if (game.game.delivery.pitchLine >= 111 && game.game.delivery.pitchLine <= 125) {
                if (game.game.delivery.ballY >= 115) {
					game.game.delivery.ballX += game.game.delivery.horizontalSpeed;
                } else {
                    if (!game.game.delivery.bounceRecorded) {
						game.game.delivery.bounceY =  game.game.delivery.ballY;
						game.game.delivery.bounceRecorded  = true;
                    }
					game.game.delivery.ballX += game.game.delivery.swing;
                }
            }

          
			// The ball climbs the screen by verticalSpeed + 1 each frame, so it still moves at
			// speed 0. Example: verticalSpeed 3 takes ballY from 140 to 136, then 132, and so on
			// until paint sees 30 or less.
			game.game.delivery.ballY -= game.game.delivery.verticalSpeed + 1;
			game.game.delivery.shadowOffset  = 10;
          
		  }
    }

    /**
     * Draws the home pick list. While drawing, it recounts listSize and sets chosenIndex to the
     * player-list index of the row under listCursor. keyPressed relies on both, so a pick uses the
     * row state from the last paint.
     */
    private void drawBowlerList(Graphics g) {

        listSize = 0;

        // This check comes before drawing, so the list is still shown on the paint that sees the
        // fifth pick; later paints go to play.
        if (pickedCount==5) {
            selectionDone = true;
        }

        game.textRenderer.drawText( g, game.game.homeTeamName, 0, 3, 1, 1, 1); 
       

	   g.setColor(60, 50, 250);
        g.drawLine(0, 19, 176, 19);
        g.setColor(180, 180, 100);
        System.out.println("scroll  "+ listCursor);
        // The highlight bar sits 3 pixels above each row's text: row n text is at 30 + n * 20 and
        // its bar at 27 + n * 20.
        g.fillRect(3, 27 + listCursor * 20, game.screenWidth , 14);
				  if(game==null)
				  { System.out.println("Can Null");}
				  else if(game.game==null)
				  { System.out.println(" GC Null");}
				  else if(game.game.homePlayers==null)
				  { System.out.println(" Info Country Null");}
				

       
        // Uses the same eight-code filter as the away list but with no cap of five, so listSize
        // counts every qualifying row. Rows coded 02 or 03 get a name but no type label.
        for (int i = 0; i < 22; i += 2) {
            try {
                if (!String.valueOf(game.game.homePlayers.elementAt(i + 1)) .trim().equals("2") && !String.valueOf(game.game.homePlayers.elementAt(i + 1)) .trim().equals("22") && !String.valueOf(game.game.homePlayers.elementAt(i + 1)).trim().equals("222") 
				&& !String.valueOf(game.game.homePlayers.elementAt(i + 1)).trim().equals("02") && !String.valueOf(game.game.homePlayers.elementAt(i + 1)).trim().equals("03") 
				&& !String.valueOf(game.game.homePlayers.elementAt(i + 1)).trim().equals("12") && !String.valueOf(game.game.homePlayers.elementAt(i + 1)).trim().equals("122") 
				&& !String.valueOf(game.game.homePlayers.elementAt(i + 1)).trim().equals("1222") )
                    continue;
                
                
				game.textRenderer.drawText( g, (String) game.game.homePlayers.elementAt(i), 5, 30 + listSize * 20, 0, 0,  bowlerPicked[listSize] );
				
				if ( ((String) game.game.homePlayers.elementAt(i + 1)).trim().equals("2") || ((String) game.game.homePlayers.elementAt(i + 1)).trim().equals("12") )  
					game.textRenderer.drawText( g, "FASTER", -2, 30 + listSize * 20,  2, 0,  bowlerPicked[listSize] );	
				else if( ((String) game.game.homePlayers.elementAt(i + 1)).trim().equals("22") || ((String) game.game.homePlayers.elementAt(i + 1)).trim().equals("122") ) 
					game.textRenderer.drawText( g, "MEDIUM", -2, 30 + listSize * 20,  2, 0,  bowlerPicked[listSize] );	
				else if( ((String) game.game.homePlayers.elementAt(i + 1)).trim().equals("222") || ((String) game.game.homePlayers.elementAt(i + 1)).trim().equals("1222") ) 
					game.textRenderer.drawText( g, "SPINNER", -2, 30 + listSize * 20,  2, 0,  bowlerPicked[listSize] );	
				
			  
                // chosenIndex is the even index of the name, so picking reads the code at
                // chosenIndex + 1.
                if (listCursor == listSize) {
                    chosenIndex = (byte) i;
                }
                listSize++;
              
			   
		
            } catch (Exception ex) {
                System.out.println("Excp in List Info Country 1 ....   " + ex);
            }
        }
		
        System.out.println(" no of Bowler  " + listSize);

    }

    /**
     * During selection, UP and DOWN move the cursor to the nearest unpicked row and the select
     * keys pick it. After selection only KEY_NUM5 acts, locking one delivery stage per press.
     */
    public final void keyPressed(int keyCode) {
        if (!selectionDone) {
            // UP steps toward row 0 and stops at the first unpicked row. If every row above is
            // picked, the cursor returns by skipCount. Example: from row 3 with rows 0 to 2
            // picked, it reaches 0 with skipCount 3 and goes back to 3.
            if (keyCode == Canvas.UP || keyCode == -1) {
                skipCount = 0;
                while (listCursor != 0) {
                    listCursor--;
                    skipCount++;
                    if (bowlerPicked[listCursor] == 0) {
                    return;
                    }
                }
                if (bowlerPicked[listCursor] != 0) {
                    listCursor = (byte) (listCursor + skipCount);
                }
            } else if (keyCode == Canvas.DOWN || keyCode == -2) {

                System.out.println(" ****  no_of_bowlers  " + game.game.pitchView.options.size());
                // DOWN steps toward listSize - 1 and stops at the first unpicked row; reaching a
                // picked last row undoes the whole move. Example: with listSize 6, cursor 3 and
                // rows 4 and 5 picked, the cursor goes to 4, then 5, then back to 3. An empty list
                // hits the final else and leaves the cursor alone.
                skipCount = 0;
                while (true) {
                    if (listCursor < listSize - 1) {
                        ++listCursor;
                        skipCount++;
                    if (bowlerPicked[listCursor] == 0) {
                    System.out.println("11  scroll " + listCursor);
                    break;
                    }
                    } else if (listCursor == listSize - 1) {
                    System.out.println("22  scroll " + listCursor);
                    listCursor = (byte) (listCursor - skipCount);
                    System.out.println("33  scroll " + listCursor);
                    break;
                    } else {
                    break;
                    }
                }
                System.out.println("##########   scroll  " + listCursor);


            } else if ((keyCode == Canvas.KEY_NUM5 || keyCode == -6 || keyCode == -5 || keyCode == 5)
                    && bowlerPicked[listCursor] == 0) {
                // Picking copies the name and maps the code to a type as for the away list, then
                // marks the row so UP and DOWN skip it. It reads chosenIndex, which drawBowlerList
                // refreshes on each paint.
                pickedBowlers[pickedCount] = (String) game.game.homePlayers.elementAt(chosenIndex);
				
				 System.out.println(" baller name  " + pickedBowlers[pickedCount]);
                if (((String) game.game.homePlayers.elementAt(chosenIndex+1)).trim().equals("2") || ((String) game.game.homePlayers.elementAt(chosenIndex+1)).trim().equals("12"))
					pickedBowlerTypes[pickedCount] = 3;
				else if (((String) game.game.homePlayers.elementAt(chosenIndex+1)).trim().equals("22") || ((String) game.game.homePlayers.elementAt(chosenIndex+1)).trim().equals("122"))
					pickedBowlerTypes[pickedCount] = 2;
				else if (((String) game.game.homePlayers.elementAt(chosenIndex+1)).trim().equals("222") || ((String) game.game.homePlayers.elementAt(chosenIndex+1)).trim().equals("1222"))
					pickedBowlerTypes[pickedCount] = 1;
                
				pickedCount++;
                bowlerPicked[listCursor] = 1;
                
            
			}
        } else if (keyCode == Canvas.KEY_NUM5) { 
            if (!powerLocked) {
                powerLocked = true;
                return;
            } 
            if (!swingLocked) {
                swingLocked = true;
                return;
            }
			
			
            if (!lineLocked) {
                lineLocked = true;
                return;
            }
			
            // Release arms the run-up: with bowled and readyForDelivery set and ballLaunched
            // clear, paint runs drawBowlerAnimation.
            if (!bowled) {
                bowled = true;
                readyForDelivery = true;
                ballLaunched = false;
                ballWaiting = false;
            }
        }
    }

    /**
     * Draws one run-up frame per call and launches the ball after the last one. Input is off and
     * the footer hidden for the whole run-up.
     */
    private void drawBowlerAnimation(Graphics g) { 
        game.inputEnabled=false; 
        game.game.pitchView.shotDone = true;
        // Frame 0 marks the start of a run-up, so the images and skill level are chosen once per
        // turn.
        if (game.game.pitchView.frame == 0) {
		// Image handed to the bowler animation for this turn
		Image animationImage;
		// When the home side bats, even turns use the run-up image with the away bowler sprite and
		// odd turns use the runner with the bowler sprite; otherwise the parities swap.
		if(game.game.homeBatting) {
			if (turnCount % 2 == 0) {
                currentBowlerImage = PitchView.runUpImage;
                animationImage = awayBowlerImage;
                } else {
				currentBowlerImage = runnerImage;
                animationImage = bowlerImage;
            }
			}
			else
			{
				if (turnCount % 2 != 0) {
                currentBowlerImage = PitchView.runUpImage;
                animationImage = awayBowlerImage;
                } else {
				currentBowlerImage = runnerImage;
                animationImage = bowlerImage;
            }
			}
            BowlerAnimation.bowler = animationImage; 
            // Even turns take the skill level from the away list and odd turns from the picked
            // list. Example: turnCount 7 gives slot 3 of pickedBowlerTypes, and turnCount 12 gives
            // slot 1 of bowlerTypes.
            if (turnCount % 2 == 0) {
				game.game.delivery.skillLevel = bowlerTypes[(turnCount / 2) % 5];
                } else {
				game.game.delivery.skillLevel = pickedBowlerTypes[(turnCount / 2) % 5];
            }
            // Type 1 starts at frame 6, a shorter run-up than types 2 and 3, which start at 0. Any
            // other type leaves pitchView.frame at 0.
            switch (game.game.delivery.skillLevel) {
            case 1: { 
                game.game.pitchView.frame = 6;
                break;
            }
            case 2: { 
	                game.game.pitchView.frame = 0;
	                break;
            }
            case 3: {
                	game.game.pitchView.frame = 0;
					 break;
            }
         }
       }
        // One pass per frame until runUpFrames runs out. The pitch is drawn twice side by side,
        // offset left by the frame's pixels, so the scroll leaves no gap. The bowler sprite is cut
        // from a strip through a 50x90 clip at runUpFrames[f][1], shifted left by
        // runUpFrames[f][0].
        if (game.game.pitchView.frame != -1 && game.game.pitchView.frame < game.game.pitchView.runUpFrames.length) { 
            g.setClip(game.screenWidth / 2 - PitchView.stadiumImage.getWidth() / 2, game.screenHeight - PitchView.stadiumImage.getHeight(), PitchView.stadiumImage.getWidth(), PitchView.stadiumImage.getHeight());
            g.drawImage(PitchView.stadiumImage, game.screenWidth / 2 + PitchView.stadiumImage.getWidth() / 2 - game.game.pitchView.frame, game.screenHeight - PitchView.stadiumImage.getHeight(), 0);
            g.drawImage(PitchView.stadiumImage, game.screenWidth / 2 - PitchView.stadiumImage.getWidth() / 2 - game.game.pitchView.frame, game.screenHeight - PitchView.stadiumImage.getHeight(), 0);
            g.setColor(0, 0, 0);
	
            g.drawRect(game.screenWidth / 2 - PitchView.stadiumImage.getWidth() / 2, game.screenHeight - PitchView.stadiumImage.getHeight(), PitchView.stadiumImage.getWidth() - 1, PitchView.stadiumImage.getHeight() - 1);
            g.drawRect(game.screenWidth / 2 - PitchView.stadiumImage.getWidth() / 2 + 1, game.screenHeight - PitchView.stadiumImage.getHeight() + 1, PitchView.stadiumImage.getWidth() - 2, PitchView.stadiumImage.getHeight() - 2);
            if (PitchView.stadiumImage == null) {
                System.out.println("igBackground null");
            }
            if (currentBowlerImage == null) {
                System.out.println("igBaller null");
            }
            g.setClip(game.game.pitchView.runUpFrames[game.game.pitchView.frame][1], game.screenHeight - PitchView.stadiumImage.getHeight() + currentBowlerImage.getHeight() / 2, 50, 90);
            g.drawImage(currentBowlerImage, game.game.pitchView.runUpFrames[game.game.pitchView.frame][1] - game.game.pitchView.runUpFrames[game.game.pitchView.frame][0], game.screenHeight - PitchView.stadiumImage.getHeight() + currentBowlerImage.getHeight() / 2, 0);
            g.setClip(0, game.screenHeight / 2,  game.screenWidth, game.screenHeight / 2);
            game.game.pitchView.frame++;
        } else { 
            // After the last frame the ball is placed at (55, 140), the frame counter is rewound
            // and the footer is shown again. ballLaunched makes later paints take the flight or
            // run-up drawing branches.
            ballLaunched = true;
            game.game.delivery.ballX = 55;
			game.game.delivery.ballY = 140;
            game.game.pitchView.frame = 0;
            game.game.pitchView.shotDone = false;
		   	game.frameDelay=100;
       
        }
	}

    /**
     * Ends a delivery: it puts the ball back at y 140, clears the ball, sound and run-up flags,
     * recentres the aim and advances turnCount. powerLevel, aimIncreasing and the delivery's swing
     * are not reset, so they carry on from their last values.
     */
    private void resetTurn() { 
	  if(readyForDelivery)
	  {	
        // ballY 140 is what the result check in paint waits for, so this step and turnCount++ must
        // happen together.
        game.game.delivery.ballY = 140;
		game.game.delivery.bounceRecorded=false;
		game.game.soundPlayed=false;
		
        game.game.bowlerRunUp.done = false;
        game.game.bowlerRunUp.frame = 0;

		aimX = 80; aimY = 100;
		powerLocked = false; swingLocked = false;
         
		bowled = false; lineLocked = false;
       
		readyForDelivery = true; ballLaunched = false; ballWaiting = true;
        
		batsmanOut = false;
		deliveryStarted = false;
        turnCount++;
	}
	}

	/**
	 * Fills the shared delivery with random values and sets bowled directly, without the key
	 * stages. The ranges are speed 1 to 3, swing -1, 0 or 1, pitchLength 70 to 99 and pitchLine 96
	 * to 115.
	 */
	public final void randomizeDelivery() { 
        if (random == null) { 
            random = new Random();
        }
        // Math.abs of a remainder by n gives 0 to n - 1 before the offsets below are added.
        game.game.delivery.speed = (byte) (Math.abs(random.nextInt() % 3) + 1);
        game.game.delivery.swing = (byte) (Math.abs(random.nextInt() % 3));
        game.game.delivery.pitchLength = Math.abs(random.nextInt() % (175 - 145));
        game.game.delivery.pitchLine = Math.abs(random.nextInt() % (145 - 125));
        game.game.delivery.pitchLength += 70;
        game.game.delivery.pitchLine += 96;
        // Swing 2 is remapped, so swing ends up as -1, 0 or 1.
        if (game.game.delivery.swing == 2) {
            game.game.delivery.swing = -1;
        }
		
		// Speed is raised by the away bowler's type: type 1 adds 0, type 2 adds 2 and type 3 adds
		// 4. Example: a rolled speed of 2 with type 3 gives 6. A type of 0 subtracts 2.
		game.game.delivery.skillLevel =bowlerTypes[(turnCount / 2) % 5];
        
		game.game.delivery.speed += 2 * (game.game.delivery.skillLevel - 1);
        
		bowled = true;
		
		deliveryStarted = true;
		
         
		System.out.println("  Random ");
        game.game.delivery.shadowOffset  = 10; 
        game.game.delivery.computeAimPoint();
    }
	
	/**
     * Advances the power bar, swing, line or aim for the current stage of the delivery.
     */
    public final void updateAimAndPower() {
        // Only the first unlocked stage changes per call. Power runs 5, 10, 15, 20, 25, 20 and
        // back down; swing cycles 0, 1, -1; the line toggles between 100 and 115; and aimX moves
        // by 10 between 60 and 100, reversing at each end.
        if (!powerLocked) {
            // Move power bar up and down
			if (powerLevel == 25) {this.powerUp = false; } 
			else if (powerLevel == 5) {  this.powerUp = true;  }
			
			if (powerLevel < 25 && powerUp) { powerLevel += 5;  } 
			else if (powerLevel > 5 && !powerUp) { powerLevel -= 5;  }
			} 
		
		else if (!swingLocked) {
            // Adjust swing
             if (game.game.delivery.swing == 1) { game.game.delivery.swing = -1; } 
			 else if (game.game.delivery.swing == 0) { game.game.delivery.swing = 1;  } 
			 else if (game.game.delivery.swing == -1) { game.game.delivery.swing = 0;  }
            
		} else if (!lineLocked) {
            // Toggle delivery line
            if (aimY == 100) { aimY = 115;  } 
			else if (aimY == 115) { aimY = 100;  }
            
		} else if (!bowled) {
            // Sweep aim position back and forth
            if (aimX == 60) { this.aimIncreasing = true;  }
			else if (aimX == 100) { this.aimIncreasing = false;  }

                if (aimX > 60 && aimX <= 100 && !aimIncreasing) { aimX -= 10;  } 
				else if (aimX >= 60 && aimX < 100 && aimIncreasing) {  aimX += 10;  }
            }
			 
		 
            // This block sits outside the stage chain, so it runs on every call. aimX 70 or 90
            // gives pitchLength 80 plus a spinBoost of -1 or 1. Any other aimX (60, 80, 100) is
            // used as pitchLength directly, and spinBoost keeps its last value.
            if (aimX == 70) { 
			game.game.delivery.spinBoost = -1;
			game.game.delivery.pitchLength =  80; }
            
			else if (aimX == 90) { 
			game.game.delivery.spinBoost = 1;
			game.game.delivery.pitchLength = 80; }
            else { game.game.delivery.pitchLength = aimX; }
                 
        
           // Every call also copies line and power into the delivery. speed = powerLevel / 10 + 1
           // gives 1 at 5, 2 at 10 or 15, and 3 at 20 or 25. These writes replace any values
           // randomizeDelivery set.
           game.game.delivery.pitchLine = aimY; 
           game.game.delivery.speed = (byte) (powerLevel / 10 + 1); 
           game.game.delivery.computeAimPoint();
         // After power is locked, each call also recomputes the trajectory and takes the skill
         // level from this turn's picked bowler.
         if (powerLocked) { 
            game.game.delivery.computeTrajectory();
			game.game.delivery.skillLevel = pickedBowlerTypes[(turnCount / 2) % 5];
        }
      }
	  
// Fields for bowler selection
private byte listSize;
/**
 * Player-list index of the name under listCursor, set by drawBowlerList.
 */
private byte chosenIndex;
/**
 * Names and types of the five picked home bowlers, filled in pick order and read on odd turns.
 */
public String[] pickedBowlers;
public byte[] pickedBowlerTypes;
/**
 * Names and types of up to five away bowlers, filled on the first paint and read on even turns and
 * by randomizeDelivery.
 */
public String[] bowlerNames;
public byte[] bowlerTypes;

	 
}
