/*
 * Draws a wicket-keeper from a sprite sheet and advances its dive each paint according to the
 * ball's position. paint clips to a 64x46 window, draws the normal or mirrored sheet shifted so
 * the current frame fills that window, then calls updateFrame. updateFrame changes frame, offsetX
 * and flipped from the match's shared delivery, batsman and umpire state, and resets them once the
 * ball leaves the band or the next ball is ready.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GoalkeeperView
{
	// Per frame: { x offset of the frame in the sprite sheet, screen x of the frame }
	public static short[][] frameTable = {{ 0, 48 }, { 0, 48 }, { 64, 48 }, { 64, 48 },
											{ 128, 48 }, { 128, 48 }, { 192, 55 }, { 192, 55},
											{ 256, 55 }, { 256, 55 }, { 320, 40 }, { 320, 40 }};
	public static Image keeperImage           = null;
	public static Image flippedKeeperImage    = null;
	
	public int          frame         = 0;
	public CricketMatch game;
	public int          flipped       = 0;
	public int          offsetX       = 0;
	public byte         animCounter   = 0;
	public boolean      hit           = false;
	
	public 					GoalkeeperView(CricketMatch cricketMatch)
	{
		game = cricketMatch;
		
		new ImageLoader("/d/Keeper.png", game.fieldingColors);
		keeperImage = ImageLoader.createImage();
		
		// Mirrored copy of the sheet, drawn whenever flipped is nonzero, so one sheet serves dives
		// to both sides.
		flippedKeeperImage = Image.createImage(keeperImage, 0, 0, keeperImage.getWidth(), keeperImage.getHeight(), Sprite.TRANS_MIRROR);
	}

	public final void 		paint(Graphics graphics)
	{
		graphics.setClip(frameTable[frame][1] + offsetX, 10, 64, 46);
		
		if (flipped == 0)
		{
			// Subtracting the frame's sheet x aligns that frame with the clip; for frame 2 with
			// offsetX 0 the sheet is drawn at 48 - 64 = -16, so sheet column 64 lands at screen x
			// 48.
			graphics.drawImage(keeperImage, (frameTable[frame][1] + offsetX) - frameTable[frame][0], 8, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			// The mirrored sheet holds the frames in reverse order
			graphics.drawImage(flippedKeeperImage, (frameTable[frameTable.length - frame - 1][1] + offsetX) - frameTable[frameTable.length - frame - 1][0], 8, Graphics.TOP | Graphics.LEFT);
		}
		
		updateFrame();
		
		graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
	}
	
	private void 			updateFrame()
	{
		// The dive only advances while ballY is above 30 and at most 90; the horizontal band of
		// ballX picks the frame limit, side and offset.
		if (game.delivery.ballY <= 90 && game.delivery.ballY > 30)
		{
			if (game.delivery.ballX >= 40 && game.delivery.ballX < 68 && frame < 11)
			{
				frame++;
				
				offsetX = -4;
				flipped = 0;
				
				if (frame > 6)
				{
					offsetX = -7;
				}
			}
			else if (game.delivery.ballX >= 68 && game.delivery.ballX < 75 && frame < 7)
			{
				frame++;
				flipped = 0;
				
				if (game.delivery.swing == 1 && frame > 4)
				{
					offsetX = 0;
					frame--;
				}
				else if (game.delivery.swing == 0)
				{
					offsetX = 2;
				}
			}
			else if (game.delivery.ballX >= 75 && game.delivery.ballX < 85 && frame < 3)
			{
				frame++;
				
				flipped = 0;
			}
			else if (game.delivery.ballX >= 85 && game.delivery.ballX < 100 && frame < 5)
			{
				frame++;
				
				offsetX = 11;
				flipped = 2;
			}
			else if (game.delivery.ballX >= 100 && game.delivery.ballX < 110 && frame < 7)
			{
				frame++;
				
				offsetX = 14;
				flipped = 2;
			}
			else if (game.delivery.ballX >= 110 && game.delivery.ballX < 130 && frame < 11)
			{
				frame++;
				
				offsetX = 18 + game.delivery.swing;
				flipped = 2;
			}
			
			if (game.delivery.hit && game.batsman.state == 0 && game.delivery.verticalSpeed < 0)
			{
				frame++;
				offsetX = -6;
			}
			else if ((game.delivery.speed >= 6 && (frame % 3) == 2 && game.delivery.swing < 0 && game.delivery.ballX < 70) || (game.delivery.speed >= 6 && (frame % 3) == 2 && game.delivery.swing > 0 && game.delivery.ballX > 95))
			{
				// Fast balls (speed of at least 6) swinging away take an extra step whenever frame
				// % 3 is 2, so the dive plays quicker.
				frame++;
			}
			
			// The extra steps can push frame to 12; resetting to 10 keeps it inside the 12-row
			// table.
			if (frame > 11)
			{
				frame = 10;
			}
		}
		else
		{
			// Outside the band, animCounter counts seven calls, and the next call resets the pose
			// and the counter.
			if (animCounter < 7)
			{
				animCounter++;
			}
			else if (animCounter == 7)
			{
				frame = 0;
				flipped = 0;
				offsetX = 0;
				animCounter = 0;
			}
		}
		
		if (game.umpire.active || game.batsman.state == 7 || game.batsman.state == 5)
		{
			if (game.delivery.readyForNextBall)
			{
				frame = 0;
				offsetX = 0;
				
				// Returning here skips the followStarted check below.
				return;
			}
		}
		
		if (game.delivery.followStarted)
		{
			frame = 0;
			offsetX = 0;
		}
	}
	
}
