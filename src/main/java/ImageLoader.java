import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads an image resource byte by byte and patches fixed colour runs before the image is built.
 */
public final class ImageLoader {
    public static Image img = null;
    public int available;
    public boolean overlay1 = true;
    public boolean overlay2 = true;
    public boolean overlay3 = true;
    public boolean overlay4 = true;
    public boolean overlay5 = true;
    public boolean overlay6 = true;
    public boolean overlay7 = true;
    /**
     * imgData is static, so createImage builds from whichever loader ran last. Call it right after
     * the constructor.
     */
    public static byte[] imgData = null;
    public InputStream inStream = null;

    public ImageLoader(String imageName, short[] p) {
        try {
            inStream = getClass().getResourceAsStream(imageName);
            available = inStream.available();
            // The buffer starts at available(), which may be less than the whole resource; it
            // grows by what is still available whenever a byte is read past its end.
            imgData = new byte[available];
            int n = -1;
            int i = 0;

            int num1 = 0;
            int num2 = 0;
            int num3 = 0;
            int num4 = 0;
            int num5 = 0;
            int num6 = 0;
            int num7 = 0;

            // the first run of three equal marker bytes is replaced with the colour taken from p
            while ((n = inStream.read()) != -1) {
                imgData = withRoom(imgData, i, inStream);
                // Stores the unsigned read value as a signed byte, so 254 becomes -2.
                imgData[i] = (byte) (n > 128 ? n - 256 : n);

                // Each marker keeps its own counter, which resets on any other byte. p must hold
                // at least 18 values, three for each of markers one to six.
                if (overlay1) {
                    num1 = (n == 254 ? num1 + 1 : 0);
                    if (num1 == 3) {
                        // Bytes i-2..i are the run just matched, so the replacement overwrites it
                        // in place.
                        imgData[i - 2] = (byte) ((p[0] > 128 ? p[0] - 256 : p[0]));
                        imgData[i - 1] = (byte) ((p[1] > 128 ? p[1] - 256 : p[1]));
                        imgData[i] = (byte) ((p[2] > 128 ? p[2] - 256 : p[2]));

                        overlay1 = false;
                    }
                }

                if (overlay2) {
                    num2 = (n == 210 ? num2 + 1 : 0);
                    if (num2 == 3) {
                        imgData[i - 2] = (byte) ((p[3] > 128 ? p[3] - 256 : p[3]));
                        imgData[i - 1] = (byte) ((p[4] > 128 ? p[4] - 256 : p[4]));
                        imgData[i] = (byte) ((p[5] > 128 ? p[5] - 256 : p[5]));

                        overlay2 = false;
                    }
                }

                if (overlay3) {
                    num3 = (n == 160 ? num3 + 1 : 0);
                    if (num3 == 3) {
                        imgData[i - 2] = (byte) ((p[6] > 128 ? p[6] - 256 : p[6]));
                        imgData[i - 1] = (byte) ((p[7] > 128 ? p[7] - 256 : p[7]));
                        imgData[i] = (byte) ((p[8] > 128 ? p[8] - 256 : p[8]));

                        overlay3 = false;
                    }
                }

                if (overlay4) {
                    num4 = (n == 99 ? num4 + 1 : 0);
                    if (num4 == 3) {
                        imgData[i - 2] = (byte) ((p[9] > 128 ? p[9] - 256 : p[9]));
                        imgData[i - 1] = (byte) ((p[10] > 128 ? p[10] - 256 : p[10]));
                        imgData[i] = (byte) ((p[11] > 128 ? p[11] - 256 : p[11]));

                        overlay4 = false;
                    }
                }

                if (overlay5) {
                    num5 = (n == 92 ? num5 + 1 : 0);
                    if (num5 == 3) {
                        imgData[i - 2] = (byte) ((p[12] > 128 ? p[12] - 256 : p[12]));
                        imgData[i - 1] = (byte) ((p[13] > 128 ? p[13] - 256 : p[13]));
                        imgData[i] = (byte) ((p[14] > 128 ? p[14] - 256 : p[14]));

                        overlay5 = false;
                    }
                }

                if (overlay6) {
                    num6 = ((n == 50 ? num6 + 1 : 0));

                    if (num6 == 3) {
                        imgData[i - 2] = (byte) ((p[15] > 128 ? p[15] - 256 : p[15]));
                        imgData[i - 1] = (byte) ((p[16] > 128 ? p[16] - 256 : p[16]));
                        imgData[i] = (byte) ((p[17] > 128 ? p[17] - 256 : p[17]));

                        overlay6 = false;
                    }
                }

                if (overlay7) {
                    num7 = (n == 20 ? num7 + 1 : 0);
                    if (num7 == 3) {
                        // The last marker gets a fixed -26 (230 unsigned) in all three bytes
                        // instead of a value from p.
                        imgData[i - 2] = -26;
                        imgData[i - 1] = -26;
                        imgData[i] = -26;

                        overlay7 = false;
                    }
                }
                ++i;
            }
        } catch (IOException e) {
            // On a read error the message is recorded and imgData stays partly filled.
            CricketMatch.errorMessage = "I " + imageName + " " + e.toString();
            System.out.println("error: " + e.toString());
        }
        finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    CricketMatch.errorMessage = "I1 " + imageName + " " + e.toString();
                    System.out.println("error: " + e.toString());
                }
            }
        }
    }

    /**
     * Returns data itself while it has room at index used. Otherwise a copy of its first used
     * bytes, grown by the byte at used and what in still reports as available.
     */
    static byte[] withRoom(byte[] data, int used, InputStream in) throws IOException {
        if (used < data.length) {
            return data;
        }
        byte[] grown = new byte[used + in.available() + 1];
        System.arraycopy(data, 0, grown, 0, used);
        return grown;
    }

    /**
     * Returns null and records the error in CricketMatch.message if the bytes do not decode.
     */
    public static Image createImage() {
        try {
            img = Image.createImage(imgData, 0, imgData.length);
            return img;
        } catch (Exception e) {
            CricketMatch.errorMessage = "I2  " + e.toString();
            e.printStackTrace();
        }
        return null;
    }
}
