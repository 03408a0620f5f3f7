package update;

import norvedor.DownloadEntry;
import norvedor.Logmanager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Downloads the setup of a version from the update server into the download folder.
 */
public class Updateloader {

    public void startDownload(String version) {
        // The download folder of Setting.ini, or the default one when there is none.
        DownloadEntry settings = new DownloadEntry();
        settings.readProperties();
        String dir = settings.Dir != null ? settings.Dir : settings.getDir();
        String setup = "FT4u_Videoloader_Setup_" + version + ".exe";
        try {
            InputStream in = new URL("http://update.videoloader.example/" + setup).openStream();
            FileOutputStream out = new FileOutputStream(dir + setup);
            in.transferTo(out);
            out.close();
            in.close();
            new Logmanager().logfileWrite("Update " + version + " heruntergeladen nach " + dir + setup);
        } catch (IOException ex) {
            Logger.getLogger(Updateloader.class.getName()).log(Level.SEVERE, null, ex);
            new Logmanager().logfileWrite("Update " + version + " konnte nicht heruntergeladen werden");
        }
    }
}
