package update;

import norvedor.FT4uApplication;
import norvedor.Logmanager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Asks the update server in the background for the newest version as soon as it is constructed,
 * and offers a newer one than the running version through the frame's updateMSG.
 */
public class CheckUpdate implements Runnable {

    public static final String VERSION = "2.1";

    public CheckUpdate() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void run() {
        try {
            Properties props = new Properties();
            InputStream stream = new URL("http://update.videoloader.example/version.txt").openStream();
            props.load(stream);
            stream.close();
            String version = props.getProperty("version");
            new Logmanager().logfileWrite("Neueste Version: " + version);
            if (isNewer(version)) {
                FT4uApplication.getInstance().getFreetunesFrame().updateMSG(version);
            }
        } catch (IOException ex) {
            Logger.getLogger(CheckUpdate.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Compares the numbers of two versions one by one, so "2.10" is newer than "2.9".
     */
    private boolean isNewer(String version) {
        String[] neu = version.trim().split("\\.");
        String[] alt = VERSION.split("\\.");
        for (int i = 0; i < Math.max(neu.length, alt.length); i++) {
            int n = i < neu.length ? Integer.parseInt(neu[i]) : 0;
            int a = i < alt.length ? Integer.parseInt(alt[i]) : 0;
            if (n != a) {
                return n > a;
            }
        }
        return false;
    }
}
