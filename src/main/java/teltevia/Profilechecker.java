package teltevia;

import renbelix.ffmpeg;

import java.io.File;
import java.io.IOException;

/**
 * Test-converts the test video of the data folder with a profile's values before the profile is
 * saved.
 */
public class Profilechecker {

    /**
     * Returns "geht" when the test conversion worked and "Fehler" otherwise.
     */
    public String convert(String format, String audioBitrate, String audioKanal, String audioFrequenz, String audioCodec,
            String videoBitrate, String videoAspect, String videoCodec, String videoSize, String videoSpur) throws IOException {
        String curDir = System.getenv("APPDATA") + "/FT4u";
        File ausgabe = new File(curDir + "/bin/convert/ft4u_testvideo" + format);
        String checked = new ffmpeg().convert(format, audioBitrate, audioKanal, audioFrequenz, audioCodec, videoBitrate, videoAspect, videoCodec, videoSize, videoSpur,
                curDir + "/bin/ft4u_testvideo.mp4", ausgabe.getPath());
        ausgabe.delete();
        if ("geht".equals(checked)) {
            return "geht";
        }
        return "Fehler";
    }
}
