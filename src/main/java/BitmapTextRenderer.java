/*
 * Draws strings from bitmap font strips and renders a word-wrapped, scrollable intro and controls
 * screen on a 176-pixel-wide display. The constructor loads the font images into static fields,
 * and drawText needs them loaded before it is called. drawText picks a font by id, aligns the
 * string and clips each glyph cell out of its strip. drawIntroScreen wraps a fixed text into
 * lines, drawing each through drawText from a height shifted by the shared static scrollOffset,
 * and frames it with a header image and its 180-degree rotation.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapTextRenderer
{
    public byte[] textBytes;
    /**
     * Glyph metrics set on each drawText call: advance is the step to the next character, while
     * charWidth and charHeight size the clip cell and are also the spacing of glyphs in the strip.
     */
    public byte advance, charWidth, charHeight;

    /**
     * Added to the intro text's starting y of 40, so negative values move the text up.
     */
    public static short scrollOffset = 0;
    public static boolean scrollActive = true;
    public static boolean scrolledDown = false;
    public static int textY;

    public static Image smallColorFont;
    public static Image smallFont;
    public static Image bigFont;
    public static Image backgroundImage = null;
    public static Image currentFont = null;

    public static boolean soundEnabled = true;

    /**
     * Loads the three font strips; an IOException is printed, and any image not yet loaded stays
     * null.
     */
    public BitmapTextRenderer()
    {
        try
        {
            smallFont = Image.createImage("/Font/Small_bla.png");
            smallColorFont = Image.createImage("/Font/Small_col.png");

            bigFont = Image.createImage("/Font/BIG_COL.png");

        }
        catch (IOException e)
        {
            System.out.println("error in drawchar " + e);
            e.printStackTrace();
        }


    }

    public final void drawText(Graphics g, String msg, int x, int y, int format, int fontID, int fontColor)
    {


        // Any other fontID keeps the metrics and font left by the previous call.
        switch (fontID)
        {
            case 0:
                advance = 7;
                charWidth = 9;
                charHeight = 9;
                currentFont = (fontColor == 0) ? smallFont : smallColorFont;
                break;
            case 1:
                advance = 10;
                charWidth = 12;
                charHeight = 12;
                currentFont = bigFont;
                break;
        }
        // Format 1 centres and format 2 right-aligns within 176 pixels using the advance width.
        // For example, "PLAY" in font 0 is 28 wide, so x grows by (176-28)/2 = 74. Other formats
        // keep x as the left edge.
        switch (format)
        {
            case 1:
                x += (176 - (fontID == 0 ? (msg.length() * 7) : (msg.length() * 10))) / 2;
                break;
            case 2:
                x += (176 - (fontID == 0 ? (msg.length() * 7) : (msg.length() * 10)));
                break;
        }

        textBytes = msg.getBytes();
        for (int i = 0; i < textBytes.length; i++)
        {
            //------ Draw the character by clipping its cell out of the font strip
            g.setClip(x, y, charWidth, charHeight);

            // Glyph index maps '.' through '9' to 26-37, '(' and ')' to 38-39, '#' to 40, ',' to
            // 41, and any other byte to byte-65, so 'A' to 'Z' give 0-25. The strip is shifted
            // left by index times charWidth so that glyph lands in the clip; for example, '5' is
            // index 33 and is drawn at x-297 in font 0.
            if ((textBytes[i] >= 46) && (textBytes[i] <= 57))
            {
                g.drawImage(currentFont, x - charWidth * (textBytes[i] - 46 + 26), y, 0);
            }
            else if (textBytes[i] == 40 || textBytes[i] == 41)
            {
                g.drawImage(currentFont, x - charWidth * (textBytes[i] - 40 + 38), y, 0);
            }
            else if (textBytes[i] == 35)
            {
                g.drawImage(currentFont, x - charWidth * (textBytes[i] - 35 + 40), y, 0);
            }
            else if (textBytes[i] == 44)
            {
                g.drawImage(currentFont, x - charWidth * (textBytes[i] - 44 + 41), y, 0);
            }
            else
            {
                // A space gives index -33, which puts the strip right of the clip, so nothing
                // shows and the character acts as a gap.
                g.drawImage(currentFont, x - charWidth * (textBytes[i] - 65), y, 0);
            }

            x += advance;
        }
        // Restores the full 176x208 clip so later drawing isn't confined to the last glyph cell.
        g.setClip(0, 0, 176, 208);
    }

    public final void drawIntroScreen(Graphics g)
    {
        String introText = " THIS GAME IS A SIMULATION FOR THE TWENTY 20 WORLD CUP.IT ALLOWS YOU TO PLAY TWENTY 20 MATCHES BETWEEN ANY OF THE 12 TEAMS INVOLVED IN WORLD CUP 2007. ALL THE SQUADS HAVE ACTUAL FINAL 11 PLAYERS,FOR EACH COUNTRY. USER WILL GET FIXED TEMPLATES FOR CHOOSING,WHICH MATCH HE WOULD LIKE TO PLAY. USER HAS FULL CONTROL OVER GAME LIKE RUNNING,SET POSITIONS AT THE TIME OF BOWLING, BOWLING TYPE, BATTING SHOTS. HE MAY ALSO SEE DIFFERENT RECORDS LIKE HIGHEST SCORES, LOWEST SCORES, HATTRICKS ETC.THAT ARE UPDATED WHEN THE NEW RECORD IS MADE. GAME CAN BE PLAYED IN ONE OF THREE MODES, CHALLENGE, ODI OR BOWL OUT. IN CHALLANGE USER MAY CHOOSE EITHER BATTING OR BOWLING. ,THERE WILL BE A TARGET WHICH HE/SHE HAS TO ACHIEVE IN GIVEN OVER LIMIT, IN ODI MODE USER HAS TO PLAY COMPLETE MATCH, WHILE IN BOWL OUT USER HAS TO TAKE MAXIMUM WICKETS TO WIN.                        CONTROLS                BATTING                 2 OFF DRIVE            4 COVER DRIVE          5 START BOWLING        6 ON DRIVE             7 REVERSE SWEEP        8 STRAIGHT DRIVE       9 LEG GLANCE           # SCORECARD/RECORDS    R.SOFT KEY PAUSE      BOWLING                 5 SELECTION ";
        // Images are kept in static fields across calls; a failed load is printed and tried again
        // on the next call.
        if (backgroundImage == null)
        {
            try
            {
                backgroundImage = Image.createImage("/menu/background.png");
            }
            catch (IOException p)
            {
                p.printStackTrace();
            }
        }
        if (CricketCanvas.headerImage == null)
        {
            try
            {
                CricketCanvas.headerImage = Image.createImage("/menu/header.png");
                CricketCanvas.headerRotated = Image.createImage(CricketCanvas.headerImage, 0, 0, CricketCanvas.headerImage.getWidth(), CricketCanvas.headerImage.getHeight(), Sprite.TRANS_ROT180);
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
            }
        }
        g.drawImage(CricketCanvas.headerImage, 0, 0, 0);
        // The rotated header is anchored by its bottom-left corner, 15 pixels below screenHeight.
        g.drawImage(CricketCanvas.headerRotated, 0, CricketCanvas.screenHeight + 15, Graphics.BOTTOM | Graphics.LEFT);
        textY = 40 + scrollOffset;
        // Once the text's top is below 34, that is when scrollOffset is above -6, the scroll flags
        // return to their starting values.
        if (textY > 34)
        {
            scrolledDown = false;
            scrollActive = true;
        }

        int pos, lineEnd, searchFrom;

        // Word-wrap the text into lines no wider than 174 pixels
        searchFrom = 0;
        StringBuffer str = new StringBuffer();
        String line = "";
        for (pos = 0; pos != introText.length();)
        {
            // With no space left, the buffered words are drawn as the last line; the text ends
            // with a space, so its final word is already buffered.
            if ((lineEnd = introText.indexOf(" ", searchFrom)) == -1)
            {
                g.setColor(0, 0, 0);
                drawText(g, str.toString(), 5, textY, 0, 0, 0);
                break;
            }
            else
            {
                str.append(introText.substring(searchFrom, lineEnd + 1));
                // Font 0 characters are 7 pixels wide, so a buffer over 24 characters overflows,
                // and the line built before this word is drawn instead.
                if (str.length() * 7 > 174)
                {
                    drawText(g, line, 5, textY, 0, 0, 0);
                    textY = textY + smallFont.getHeight() + 2;

                    str.delete(0, lineEnd);
                    // The text is cut at the space before the overflowing word and searchFrom
                    // becomes 1, so that word is scanned again to start the next line.
                    introText = introText.substring(pos);
                    pos = 0;
                }
                else
                {
                    pos = lineEnd;
                    line = str.toString();
                }
            }
            searchFrom = pos + 1;
        }
        // The header bars are drawn again over the text, so lines scrolled into them are hidden.
        g.drawImage(CricketCanvas.headerImage, 0, 0, 0);
        g.drawImage(CricketCanvas.headerRotated, 0, CricketCanvas.screenHeight + 15, Graphics.BOTTOM | Graphics.LEFT);
    }
}
