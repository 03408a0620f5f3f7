package norvedor;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Appends time-stamped lines to FT4u.log in the data folder. FT4uFrame deletes that file at each
 * start.
 */
public class Logmanager {

    private String curDir = System.getenv("APPDATA") + "/FT4u";

    public void logfileWrite(String text) {
        try {
            FileWriter log = new FileWriter(curDir + "/FT4u.log", true);
            log.write(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()) + " " + text + System.getProperty("line.separator"));
            log.close();
        } catch (IOException ex) {
            Logger.getLogger(Logmanager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
