/*
 * Holds the all-time match records and keeps them current while a match is played. The constructor
 * loads each list from context.recordStorage. The update methods then compare live figures from
 * context.delivery, context.batsman and context.pitchView with the stored number. When a record is
 * beaten, the method rebuilds that list in place and sets recordChanged, recordType and
 * bannerFrames for display. saveRecords forces the batsman and bowler rewrites, runs the two
 * team-total checks it alone calls, and writes all eight lists back to storage.
 */
import java.util.Vector;

/**
 * Keeps eight record lists, loaded from and saved to context.recordStorage under slots 1 to 8. Each
 * list is a flat Vector whose meaning depends on element position, and its number fields are read
 * back through toString and parseInt.
 */
public final class RecordTracker{
	
    /**
     * The layouts are: highestRuns holds name, team, runs, balls, 4s, 6s and opponent.
     * highestWickets holds bowler, team, balls bowled, runs, wickets and opponent. highestScore and
     * lowestScore hold team, total, wickets and opponent. maxSixes holds name, team, sixes and
     * opponent. The two fastest lists hold name, team, balls and opponent. hattricks is a run of
     * triples.
     */
    public Vector highestRuns,highestWickets,highestScore,lowestScore,hattricks,maxSixes,fastestFifty,fastestHundred;   

    /**
     * The pending flags mark a rewrite still to be done. Either a beaten comparison sets them or
     * saveRecords forces them, and the rewrite clears them. recordChanged is only ever set to true
     * in this class.
     */
    public boolean  batsmanPending = false,wicketsPending = false,recordChanged = false;
    /**
     * Set to the storage slot of the record that last changed: 1, 2, 6, 7 or 8. It matches the
     * slot numbers passed to saveRecord.
     */
    public byte recordType = 0;
    /**
     * All three start at -1, meaning no bowler or batsman yet. The two last indexes remember whose
     * record last raised the change flags, so a better figure from that same player is stored
     * without raising them again.
     */
    public byte wicketIndexCandidate = -1,lastBatsmanIndex = -1,lastWicketIndex = -1;
    /**
     * Each is set true the first time a team total beats the stored highest or lowest, and is not
     * cleared here.
     */
    public boolean highestUpdated = false, lowestUpdated = false;
    /**
     * Reset to 0 wherever recordChanged is raised; nothing in this class counts it up.
     */
    public byte bannerFrames = 0;
	
    /**
     * Shared match state. Every update reads its scores, indexes, team names and player lists from
     * here.
     */
    public CricketMatch context;
    

    /**
     * Loads slots 1 to 8 in order. Every update method later reads positions from these lists, so
     * each list needs the layout described above.
     */
    public RecordTracker(CricketMatch match){
  		context = match;
    	
    	//load tracked records
    	try{

		//last batsman scored 
        highestRuns = new Vector();
        highestRuns.removeAllElements();
        // Each field ends up as the Vector returned by loadRecord, replacing the empty one made
        // just before. That empty Vector is kept only when loadRecord throws. If any load throws,
        // the catch prints it, and every field loaded after it stays null.
        highestRuns = context.recordStorage.loadRecord(1);
        
        // most wickets taken
	    highestWickets = new Vector();
	    highestWickets.removeAllElements();
	    highestWickets = context.recordStorage.loadRecord(2);

        highestScore = new Vector();
        highestScore.removeAllElements();         
        highestScore = context.recordStorage.loadRecord(3);
        
        lowestScore = new Vector();
        lowestScore.removeAllElements();         
        lowestScore = context.recordStorage.loadRecord(4);
        
        hattricks = new Vector();
        hattricks.removeAllElements(); 
        hattricks = context.recordStorage.loadRecord(5);
        
		maxSixes = new Vector();
		maxSixes.removeAllElements();        
        maxSixes = context.recordStorage.loadRecord(6);
        
        fastestFifty = new Vector();
		fastestFifty.removeAllElements();        
        fastestFifty = context.recordStorage.loadRecord(7);
        
        fastestHundred = new Vector();
		fastestHundred.removeAllElements();        
        fastestHundred = context.recordStorage.loadRecord(8);
    	
        
    }catch(Exception e){System.out.println(" Excp  "+e);}
        
   
  }

    
    
    
    

/**
 * Does nothing while batsman.batsmanRecordSaved is true. A successful write sets that flag, so the
 * record is written once until something else clears it. Exceptions are printed and swallowed.
 */
public final synchronized void updateHighestRuns (){
  	
  	// batsmanRecordSaved starts the gate: this method does nothing once it is true.
  	if(!context.batsman.batsmanRecordSaved){
        try{                    
          
          	// Position 2 is the stored runs, read back through toString and parseInt. The endIndex
          	// batter is tested first, so if both batters pass the record, endIndex wins. For
          	// example, with a stored 80, batters on 95 and 101 give the endIndex batter (95).
          	if (context.delivery.batterRuns[context.batsman.endIndex] > Integer.parseInt(highestRuns.elementAt(2).toString()))  {

          			context.batsman.recordBatsmanIndex = context.batsman.endIndex;             
                    batsmanPending = true;

              }else if (context.delivery.batterRuns[context.batsman.otherIndex] > Integer.parseInt(highestRuns.elementAt(2).toString()))  { 
                      
                    // Reached only when the endIndex batter does not beat the record.
                    context.batsman.recordBatsmanIndex = context.batsman.otherIndex;
                    batsmanPending = true;
              }
              
              // batsmanPending may already be true from saveRecords. In that case the record is
              // rewritten from the current figures of batsman.recordBatsmanIndex, even if neither
              // comparison above passed.
              if(batsmanPending && context.batsman.recordBatsmanIndex >=0){
            
                  //print last record
                  System.out.println(" Last Record    "+ highestRuns.elementAt(0)+"   "+highestRuns.elementAt(1)+"  R "+Integer.parseInt(highestRuns.elementAt(2).toString())+"  B  "+Integer.parseInt(highestRuns.elementAt(3).toString())+"   4s  "+Integer.parseInt(highestRuns.elementAt(4).toString())+"   6s "+Integer.parseInt(highestRuns.elementAt(5).toString())+" against "+highestRuns.elementAt(6));
                  // The old values are printed before this clear, because the seven elements are
                  // then rebuilt in layout order. A player's name sits at index*2 in homePlayers
                  // or awayPlayers, and homeBatting decides which list and which team name is
                  // used. Numbers are stored boxed as Integer.
                  highestRuns.removeAllElements();
                  //batsman name                     
                  highestRuns.addElement( context.homeBatting?
                           						(String)context.homePlayers.elementAt((context.batsman.recordBatsmanIndex)*2):
                              					(String) context.awayPlayers.elementAt((context.batsman.recordBatsmanIndex)*2)); 
                   
				  //batting country                  
                  highestRuns.addElement( context.homeBatting?
                                            context.homeTeamName:
                                            context.awayTeamName
                          );
				  //runs        
                  highestRuns.addElement( Integer.valueOf(Integer.toString(context.delivery.batterRuns [ context.batsman.recordBatsmanIndex ])) ); 
                  //balls           
                  highestRuns.addElement( Integer.valueOf(Integer.toString(context.delivery.ballsFaced[context.batsman.recordBatsmanIndex])) );  
                  //4s 
                  highestRuns.addElement( Integer.valueOf(Integer.toString(context.delivery.fours [ context.batsman.recordBatsmanIndex ])) ); 
                  //6s 
                  highestRuns.addElement( Integer.valueOf(Integer.toString(context.delivery.sixes [ context.batsman.recordBatsmanIndex ])) );
                  //against 
                  highestRuns.addElement( context.homeBatting?
                                            context.awayTeamName:
                                            context.homeTeamName
                          );         
                  //Print updated records                     
                  System.out.println(" Batsman    "+ highestRuns.elementAt(0)+"   "+highestRuns.elementAt(1)+"  R "+Integer.parseInt(highestRuns.elementAt(2).toString())+"  B  "+Integer.parseInt(highestRuns.elementAt(3).toString())+"   4s  "+Integer.parseInt(highestRuns.elementAt(4).toString())+"   6s "+Integer.parseInt(highestRuns.elementAt(5).toString())+" against "+highestRuns.elementAt(6));
                  // Setting batsmanRecordSaved blocks further updates from this method.
                  context.batsman.batsmanRecordSaved = true;
              	  // Cleared here so that a later call only rewrites again after a new comparison
              	  // passes. Setting batsmanRecordSaved above stops such calls anyway.
              	  batsmanPending = false;
                  // The change flags are raised only when the record holder is a different batsman
                  // from the last one flagged. If recordBatsmanIndex equals lastBatsmanIndex, the
                  // record is still rewritten but no banner state changes.
                  if(lastBatsmanIndex != context.batsman.recordBatsmanIndex){
                    recordType = 1;
                    bannerFrames = 0;
                    recordChanged = true;
                  	lastBatsmanIndex = context.batsman.recordBatsmanIndex;
                  }                     
              }
             
      }catch(Exception e){e.printStackTrace();}                               
    }   
    
}





/**
 * Unlike the batsman update, this has no try and no saved gate. A parse failure or a null list
 * throws straight to the caller. It can also rewrite the record on every call while the current
 * bowler keeps beating it.
 */
public final synchronized void updateHighestWickets (){
            	
  // Position 4 holds the stored wickets. Only the bowler at pitchView.bowlerIndex is checked, and
  // that index is kept in wicketIndexCandidate.
  if (context.pitchView.bowlerWickets [ context.pitchView.bowlerIndex ]  > Integer.parseInt(highestWickets.elementAt(4).toString())){        
    wicketIndexCandidate = context.pitchView.bowlerIndex;
    wicketsPending = true;
  }
        
  // When forced from saveRecords with no beaten comparison, this uses whatever candidate an
  // earlier call kept. If it is still -1, nothing is rewritten.
  if(wicketsPending && wicketIndexCandidate >= 0){  
    //print last record
    System.out.println("Last H. Wkts "+ highestWickets.elementAt(0)+"  Country  "+highestWickets.elementAt(1)+"  Ov "+(Integer.parseInt(highestWickets.elementAt(2).toString())/6)+"."+(Integer.parseInt(highestWickets.elementAt(2).toString()))%6+"  R "+Integer.parseInt(highestWickets.elementAt(3).toString())+"  W "+Integer.parseInt(highestWickets.elementAt(4).toString())+"   Against  "+highestWickets.elementAt(5));
    // The bowler's name comes from pitchView.options at index*2. Position 1 is the bowling side
    // and position 5 the batting side, both chosen from homeBatting.
    highestWickets.removeAllElements();
	//bowler name 
    highestWickets.addElement( (String) context.pitchView.options.elementAt((wicketIndexCandidate)*2) );
    //team
    highestWickets.addElement( 
        				context.homeBatting? 
                                        context.awayTeamName: 
                                        context.homeTeamName
                    );          
    //ov
    System.out.println("  gc.balling.isCaught "+context.delivery.caught);
    // Balls bowled are stored as one count, and the print shows it as count/6 "." count%6. One is
    // added for the delivery in progress unless it was a catch, the game is over, or the second
    // innings has started. For example, 3 overs with ballsInOver 2 stores 6*3+2+1 = 21 (shown
    // 3.3), or 20 (shown 3.2) after a catch.
    highestWickets.addElement( 
    							Integer.valueOf(Integer.toString(
                                              (!context.delivery.caught && !context.gameOver && !context.secondInningsStarted)?
                                                    (6 * context.pitchView.bowlerOvers [ wicketIndexCandidate ] + context.delivery.ballsInOver + 1) :
                                                    (6 * context.pitchView.bowlerOvers [ wicketIndexCandidate ]) + (context.delivery.ballsInOver) 
                                				))
                    );
    //runs
    highestWickets.addElement(Integer.valueOf(Integer.toString(context.pitchView.bowlerRuns[wicketIndexCandidate])));  
    //Wkts 
    highestWickets.addElement(Integer.valueOf(Integer.toString(context.pitchView.bowlerWickets[wicketIndexCandidate])));          
    //Opponent
    highestWickets.addElement(context.homeBatting?
                                context.homeTeamName:
                                context.awayTeamName
                    );
    
    // Same rule as the batsman record: the change flags with recordType 2 are raised only for a
    // different bowler than the last one flagged.
    if(lastWicketIndex != wicketIndexCandidate){
        recordType = 2;    
        bannerFrames = 0;
        recordChanged = true;                        
      	lastWicketIndex = wicketIndexCandidate;
    }     
    // Cleared only inside this branch. A pending flag set by saveRecords with candidate -1
    // therefore stays true.
    wicketsPending = false;
    
    //print updated record
    System.out.println(" H. Wkts "+ highestWickets.elementAt(0)+"  Country  "+highestWickets.elementAt(1)+"  Ov "+(Integer.parseInt(highestWickets.elementAt(2).toString())/6)+"."+(Integer.parseInt(highestWickets.elementAt(2).toString()))%6+"  R "+Integer.parseInt(highestWickets.elementAt(3).toString())+"  W "+Integer.parseInt(highestWickets.elementAt(4).toString())+"   Against  "+highestWickets.elementAt(5));    
  }
        
}


/**
 * Called only from saveRecords in this class. context.totalRuns is what gets compared and stored
 * as the team total.
 */
private synchronized void updateHighestScore(){    
      
        // Stored layout is batting team, total, wickets, opponent. Any exception, such as a null
        // list or a non-numeric total, is printed and leaves the stored record as it was.
        try{
          // Strictly greater, so equalling the stored total keeps the old holder. For example, a
          // stored 250 is replaced by 251 but not by 250.
          if( context.totalRuns > Integer.parseInt(highestScore.elementAt(1).toString()) ){ 
              
              System.out.println(" Last Highest Record     "+highestScore.elementAt(0)+"   Scored   "+Integer.parseInt(highestScore.elementAt(1).toString())+"  against  "+highestScore.elementAt(2));
              highestScore.removeAllElements();          
              
              //batting team 
              highestScore.addElement(
                              context.homeBatting?
                                      context.homeTeamName:
                                      context.awayTeamName
                                      );                         
              //total score           
              highestScore.addElement(   Integer.valueOf(Integer.toString(context.totalRuns))  );                            
            
              //Wkts 
              highestScore.addElement(   Integer.valueOf(Integer.toString(context.wicketsDown))  );            
              
              //against team 
              highestScore.addElement(  context.homeBatting?
                                          context.awayTeamName:
                                          context.homeTeamName
                                      );
                               
              // This flag is set but not read in this class.
              if(!highestUpdated)
                    highestUpdated = true; 
              
              System.out.println("updated highest Record      "+highestScore.elementAt(0)+"   Scored   "+Integer.parseInt(highestScore.elementAt(1).toString())+"  against  "+highestScore.elementAt(3));
          }   
    }catch(Exception e){System.out.println("EXCP  "+e);}
      
}

        






/**
 * Called only from saveRecords. It has no try, so a null list or a bad number here throws out of
 * saveRecords before the lowest-score slot and the later slots are written.
 */
private synchronized void updateLowestScore(){    
                
                 
  // A stored total of -1 means no lowest score yet, so any total replaces it. For example, a
  // stored -1 with totalRuns 140 stores 140. A later 98 beats that, while 140 again does not.
  if( (context.totalRuns < Integer.parseInt(lowestScore.elementAt(1).toString())) || Integer.parseInt(lowestScore.elementAt(1).toString()) == -1 ){ 
      
      System.out.println(" Last Lowest Record     "+lowestScore.elementAt(0)+"   Scored   "+Integer.parseInt(lowestScore.elementAt(1).toString())+"  against  "+lowestScore.elementAt(2));
      lowestScore.removeAllElements();          
      
      //batting team 
      lowestScore.addElement(
                      context.homeBatting? 
                              context.homeTeamName:
                              context.awayTeamName
                              );                         
      //total score
      lowestScore.addElement( Integer.valueOf(Integer.toString(context.totalRuns))  );                            
      
      //Wkts 
      lowestScore.addElement( Integer.valueOf(Integer.toString(context.wicketsDown)) );
      
      //against team
      lowestScore.addElement(  context.homeBatting?
                                      context.awayTeamName:
                                      context.homeTeamName
                              );
    
        
      // Same one-way flag as highestUpdated. Nothing here reads it.
      if(!lowestUpdated)
           lowestUpdated = true; 
      
      System.out.println("Updated Lowest Record     "+lowestScore.elementAt(0)+"   Scored   "+Integer.parseInt(lowestScore.elementAt(1).toString())+"  against  "+lowestScore.elementAt(3));
     
  }   
      
}


    
      
/**
 * Appends one triple per call, never replacing: bowler name, bowling side, batting side. The list
 * grows by three each time. It does not raise recordChanged or recordType and is only written to
 * storage by saveRecords.
 */
public final synchronized void addHatTrick(){
     
        
     //adding new match players
     hattricks.addElement((String) context.pitchView.options.elementAt((context.pitchView.bowlerIndex)*2));
     // With the home side batting, the bowler belongs to the away side. This entry is therefore
     // the bowling team, and the next one the batting team.
     hattricks.addElement(
    						 context.homeBatting? 
                                    context.awayTeamName:  
                                    context.homeTeamName
                     );
     hattricks.addElement(
     						 context.homeBatting? 
                                 context.homeTeamName:
                                 context.awayTeamName
                     );
     //print hattrick team
    for(int i=0;i<hattricks.size(); i += 3)
        System.out.println( "  "+hattricks.elementAt(i)+"  team    "+ hattricks.elementAt(i+1)+"  Against  "+hattricks.elementAt(i+2) );
      
      
}




/**
 * Checks only the batsman at strikerIndex against position 2, the stored sixes. There is no
 * last-player check, so every six that takes the striker past the stored figure rewrites the list
 * and raises the flags again. For example, with 4 stored, the striker's fifth six and then sixth
 * six each set recordType 6.
 */
public final synchronized void updateMaxSixes(){

	try{                        
          // Strictly greater: equalling the stored sixes changes nothing.
          if ( context.delivery.sixes[ context.batsman.strikerIndex ] > Integer.parseInt(maxSixes.elementAt(2).toString()) ){
                    
                    System.out.println("\n **********  "+ maxSixes.elementAt(0)+"  6s   "+ Integer.parseInt(maxSixes.elementAt(2).toString())+"  Against "+maxSixes.elementAt(3));
                    // The four elements are rebuilt in the maxSixes layout, with the name at
                    // index*2 of the batting side's player list. The size prints in between only
                    // trace the rebuild.
                    maxSixes.removeAllElements();
                    System.out.println("1  size "+maxSixes.size());
                    //player name                 
                   maxSixes.addElement(  context.homeBatting?
                                                (String)context.homePlayers.elementAt((context.batsman.strikerIndex)*2):
                                                (String) context.awayPlayers.elementAt((context.batsman.strikerIndex)*2)
                                      );
                    System.out.println("2  size "+maxSixes.size());          
                    //batting team         
                    maxSixes.addElement( context.homeBatting?
                                                context.homeTeamName:
                                                context.awayTeamName
                                       );
                    
                    
                    System.out.println("3  size "+maxSixes.size());
                    
                    //6s
                    maxSixes.addElement( Integer.valueOf(Integer.toString(context.delivery.sixes[ context.batsman.strikerIndex ])) );
                    
                    System.out.println("4  size "+maxSixes.size());
                    
                    //against
                    maxSixes.addElement( context.homeBatting?
                                            context.awayTeamName:
                                            context.homeTeamName
                                       );
                    
                    System.out.println("5  size "+maxSixes.size());
                    
                    System.out.println("********** updated "+ maxSixes.elementAt(0)+"  6s   "+Integer.parseInt(maxSixes.elementAt(2).toString())+"  Against "+maxSixes.elementAt(3));
                    System.out.println("6");
        		    
                  
                    // recordType 6 matches the storage slot for maxSixes.
                    recordChanged = true;
                    recordType = 6;                                         
                    bannerFrames = 0;
                    
                    
          }                    
        }catch(Exception e){System.out.println("  excp "+e);}
	
    
}




/**
 * Not synchronized, unlike most update methods. The caller passes the batsman index, and the
 * method itself never checks that this batsman has reached fifty.
 */
public final void updateFastestFifty(byte index){

	try{         
	    	// Fewer balls wins, and a stored 0 means no record yet, so any count replaces it. For
	    	// example, a stored 0 is replaced by 34; then 34 is replaced by 28 but not by 34.
	    	if (  context.delivery.ballsFaced[index] < Integer.parseInt(fastestFifty.elementAt(2).toString())|| 
	    		  Integer.parseInt(fastestFifty.elementAt(2).toString()) == 0){
                    
                    System.out.println("\n ********** FASTEST FIFTY "+ fastestFifty.elementAt(0)+"  6s   "+ Integer.parseInt(fastestFifty.elementAt(2).toString())+"  Against "+fastestFifty.elementAt(3));
                    // Rebuilt as name, batting team, balls, opponent, matching the layout for the
                    // fastest lists.
                    fastestFifty.removeAllElements();
                    System.out.println("1  size "+fastestFifty.size());
                    //player name                 
                   fastestFifty.addElement(  context.homeBatting?
                                                (String)context.homePlayers.elementAt((index)*2):
                                                (String) context.awayPlayers.elementAt((index)*2)
                                      );
                    System.out.println("2  size "+fastestFifty.size());          
                    //batting team         
                    fastestFifty.addElement( context.homeBatting?
                                                context.homeTeamName:
                                                context.awayTeamName
                                       );
                    
                    
                    System.out.println("3  size "+fastestFifty.size());
                    
                    //Balls
                    fastestFifty.addElement( Integer.valueOf(Integer.toString(context.delivery.ballsFaced[index])) );
                    
                    System.out.println("4  size "+fastestFifty.size());
                    
                    //against
                    fastestFifty.addElement( context.homeBatting?
                                            context.awayTeamName:
                                            context.homeTeamName
                                       );
                    
                    System.out.println("5  size "+fastestFifty.size());
                    
                    System.out.println("********** updated "+ fastestFifty.elementAt(0)+"  6s   "+Integer.parseInt(fastestFifty.elementAt(2).toString())+"  Against "+fastestFifty.elementAt(3));
                    System.out.println("6");
        		    
                  
                    // recordType 7 is the fastestFifty storage slot. As with sixes, there is no
                    // same-player check before raising the flags.
                    recordChanged = true;
                    recordType = 7;                                         
                    bannerFrames = 0;                    
            }                    
        }catch(Exception e){System.out.println("  excp "+e);}
    
}


	


/**
 * Same rule and layout as updateFastestFifty, applied to fastestHundred and slot 8. The caller
 * again picks the batsman index and decides when a hundred has been reached.
 */
public final void updateFastestHundred(byte index){

	try{         
		
		
			// These prints run before the comparison, on every call, even when nothing changes.
			System.out.println(" fastestHundred.elementAt(2)  "+fastestHundred.elementAt(2));
			System.out.println(" batsman Balls  "+ context.delivery.ballsFaced[index]);
			
	    	// A stored 0 means no record yet. Otherwise a strictly lower ball count is needed, so
	    	// a stored 60 is replaced by 59 but not by 60.
	    	if (  context.delivery.ballsFaced[index] < Integer.parseInt(fastestHundred.elementAt(2).toString()) || 
	    		  Integer.parseInt(fastestHundred.elementAt(2).toString()) == 0){
                    
                    System.out.println("\n ********** FASTEST HUNDERD "+ fastestHundred.elementAt(0)+"  6s   "+ Integer.parseInt(fastestHundred.elementAt(2).toString())+"  Against "+fastestHundred.elementAt(3));
                    // The earlier print reads the old values, so it must happen before this clear.
                    fastestHundred.removeAllElements();
                    System.out.println("1  size "+fastestHundred.size());
                    //player name                 
                   fastestHundred.addElement(  context.homeBatting?
                                                (String)context.homePlayers.elementAt((index)*2):
                                                (String) context.awayPlayers.elementAt((index)*2)
                                      );
                    System.out.println("2  size "+fastestHundred.size());          
                    //batting team         
                    fastestHundred.addElement( 
                    						context.homeBatting?
                                                context.homeTeamName:
                                                context.awayTeamName
                                       );
                    
                    
                    System.out.println("3  size "+fastestHundred.size());      
                    
                    
                    //Balls
                    fastestHundred.addElement( 
						                    		Integer.valueOf(Integer.toString(
                    											context.delivery.ballsFaced[index]
                    										))
                    					);
                    
                    System.out.println("4  size "+fastestHundred.size());
                    
                    //against
                    fastestHundred.addElement( context.homeBatting?
                                            context.awayTeamName:
                                            context.homeTeamName
                                       );
                    
                    System.out.println("5  size "+fastestHundred.size());
                    
                    System.out.println("********** updated "+ fastestHundred.elementAt(0)+"  6s   "+Integer.parseInt(fastestHundred.elementAt(2).toString())+"  Against "+fastestHundred.elementAt(3));
                    System.out.println("6");
        		    
                  
                    // recordType 8 matches the slot used when saveRecords writes fastestHundred.
                    recordChanged = true;
                    recordType = 8;                                         
                    bannerFrames = 0;                    
            }                    
        }catch(Exception e){System.out.println("  excp "+e);}
    
}

	

    
    
/**
 * The lists are written in slot order 1 to 8. The batsman and bowler updates are forced first, so
 * their slots hold the latest figures. An exception from updateHighestWickets or updateLowestScore
 * is not caught here and stops every write after it.
 */
public final synchronized void saveRecords(){    
    
    //LAST MAX RUN SCORED BY BATSMAN
    batsmanPending = true;
    // Setting batsmanPending first forces a rewrite from batsman.recordBatsmanIndex, provided
    // batsmanRecordSaved is false and recordBatsmanIndex is at least 0.
    updateHighestRuns();
    // Slot 1 is written whether or not the forced update changed anything.
    context.recordStorage.saveRecord(1,highestRuns);      
          
    //MOST WICKETS BY A BOWLER
    wicketsPending = true;
    // Forcing the flag rewrites the record from wicketIndexCandidate, the last bowler who beat it.
    // If no bowler did, the candidate is -1 and the stored record is written unchanged.
    updateHighestWickets();
    context.recordStorage.saveRecord(2,highestWickets);
    // Team totals are checked only here, so they compare the context.totalRuns at the moment
    // saveRecords runs.
    updateHighestScore();
          
    System.out.println("1111   highestTeamScore size "+highestScore.size());
          
    // Slot 3 always receives the list, changed or not; the size prints around it only trace it.
    context.recordStorage.saveRecord(3,highestScore);
          
    System.out.println("2222   highestTeamScore size "+highestScore.size());
    
          // Checked after the highest total, using the same totalRuns and wicketsDown.
          updateLowestScore();
          System.out.println("Lowest");
          context.recordStorage.saveRecord(4,lowestScore);
          
          System.out.println("hattrick");
          // Hat-tricks are saved as accumulated by addHatTrick, with nothing recomputed here.
          context.recordStorage.saveRecord(5,hattricks);
    		
          System.out.println("max six");
          // The sixes and both fastest records were already rebuilt during play, so they are only
          // written here.
          context.recordStorage.saveRecord(6,maxSixes);
    	  
    	  System.out.println("fastestfifty");
          context.recordStorage.saveRecord(7,fastestFifty);
    	  
    	  System.out.println("fastest Hundred");
          context.recordStorage.saveRecord(8,fastestHundred);
          
    	  System.out.println("record updated");

}


}
