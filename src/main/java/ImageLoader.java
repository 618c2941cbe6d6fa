import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads an image resource byte by byte and patches fixed colour runs before the image is built.
 */
public final class ImageLoader {
    public boolean marker1Pending = true;
    public boolean marker2Pending = true;
    public boolean marker3Pending = true;
    public boolean marker4Pending = true;
    public boolean marker5Pending = true;
    public boolean marker6Pending = true;
    public boolean marker7Pending = true;
    /**
     * imgData is static, so createImage builds from whichever loader ran last. Call it right after
     * the constructor.
     */
    public static byte[] imgData = null;
    public InputStream inStream = null;

    public ImageLoader(String imageName, short[] colors) {
        try {
            inStream = getClass().getResourceAsStream(imageName);
            // The buffer starts at available(), which may be less than the whole resource; it
            // grows by what is still available whenever a byte is read past its end.
            imgData = new byte[inStream.available()];
            int n = -1;
            int i = 0;

            int marker1Run = 0;
            int marker2Run = 0;
            int marker3Run = 0;
            int marker4Run = 0;
            int marker5Run = 0;
            int marker6Run = 0;
            int marker7Run = 0;

            // the first run of three equal marker bytes is replaced with the colour taken from
            // colors
            while ((n = inStream.read()) != -1) {
                imgData = withRoom(imgData, i, inStream);
                // Stores the unsigned read value as a signed byte, so 254 becomes -2.
                imgData[i] = (byte) (n > 128 ? n - 256 : n);

                // Each marker keeps its own counter, which resets on any other byte. colors must
                // hold at least 18 values, three for each of markers one to six.
                if (marker1Pending) {
                    marker1Run = (n == 254 ? marker1Run + 1 : 0);
                    if (marker1Run == 3) {
                        // Bytes i-2..i are the run just matched, so the replacement overwrites it
                        // in place.
                        imgData[i - 2] = (byte) ((colors[0] > 128 ? colors[0] - 256 : colors[0]));
                        imgData[i - 1] = (byte) ((colors[1] > 128 ? colors[1] - 256 : colors[1]));
                        imgData[i] = (byte) ((colors[2] > 128 ? colors[2] - 256 : colors[2]));

                        marker1Pending = false;
                    }
                }

                if (marker2Pending) {
                    marker2Run = (n == 210 ? marker2Run + 1 : 0);
                    if (marker2Run == 3) {
                        imgData[i - 2] = (byte) ((colors[3] > 128 ? colors[3] - 256 : colors[3]));
                        imgData[i - 1] = (byte) ((colors[4] > 128 ? colors[4] - 256 : colors[4]));
                        imgData[i] = (byte) ((colors[5] > 128 ? colors[5] - 256 : colors[5]));

                        marker2Pending = false;
                    }
                }

                if (marker3Pending) {
                    marker3Run = (n == 160 ? marker3Run + 1 : 0);
                    if (marker3Run == 3) {
                        imgData[i - 2] = (byte) ((colors[6] > 128 ? colors[6] - 256 : colors[6]));
                        imgData[i - 1] = (byte) ((colors[7] > 128 ? colors[7] - 256 : colors[7]));
                        imgData[i] = (byte) ((colors[8] > 128 ? colors[8] - 256 : colors[8]));

                        marker3Pending = false;
                    }
                }

                if (marker4Pending) {
                    marker4Run = (n == 99 ? marker4Run + 1 : 0);
                    if (marker4Run == 3) {
                        imgData[i - 2] = (byte) ((colors[9] > 128 ? colors[9] - 256 : colors[9]));
                        imgData[i - 1] = (byte) ((colors[10] > 128 ? colors[10] - 256 : colors[10]));
                        imgData[i] = (byte) ((colors[11] > 128 ? colors[11] - 256 : colors[11]));

                        marker4Pending = false;
                    }
                }

                if (marker5Pending) {
                    marker5Run = (n == 92 ? marker5Run + 1 : 0);
                    if (marker5Run == 3) {
                        imgData[i - 2] = (byte) ((colors[12] > 128 ? colors[12] - 256 : colors[12]));
                        imgData[i - 1] = (byte) ((colors[13] > 128 ? colors[13] - 256 : colors[13]));
                        imgData[i] = (byte) ((colors[14] > 128 ? colors[14] - 256 : colors[14]));

                        marker5Pending = false;
                    }
                }

                if (marker6Pending) {
                    marker6Run = ((n == 50 ? marker6Run + 1 : 0));

                    if (marker6Run == 3) {
                        imgData[i - 2] = (byte) ((colors[15] > 128 ? colors[15] - 256 : colors[15]));
                        imgData[i - 1] = (byte) ((colors[16] > 128 ? colors[16] - 256 : colors[16]));
                        imgData[i] = (byte) ((colors[17] > 128 ? colors[17] - 256 : colors[17]));

                        marker6Pending = false;
                    }
                }

                if (marker7Pending) {
                    marker7Run = (n == 20 ? marker7Run + 1 : 0);
                    if (marker7Run == 3) {
                        // The last marker gets a fixed -26 (230 unsigned) in all three bytes
                        // instead of a value from colors.
                        imgData[i - 2] = -26;
                        imgData[i - 1] = -26;
                        imgData[i] = -26;

                        marker7Pending = false;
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
     * Returns null and records the error in CricketMatch.errorMessage if the bytes do not decode.
     */
    public static Image createImage() {
        try {
            return Image.createImage(imgData, 0, imgData.length);
        } catch (Exception e) {
            CricketMatch.errorMessage = "I2  " + e.toString();
            e.printStackTrace();
        }
        return null;
    }
}
