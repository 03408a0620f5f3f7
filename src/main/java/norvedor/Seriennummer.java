/*
 * Checks a licence status in the background and ends the application when the status is blocked.
 * Creating an instance starts a thread that reads a properties document from a fixed web address.
 * If its status value contains "gesperrt", a warning dialog appears and the JVM exits once it is
 * dismissed. Read errors are only logged, so the application keeps running.
 */
package norvedor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Seriennummer implements Runnable{

   /**
    * The string argument is not used. The constructor starts the check on a new thread and returns
    * without waiting for it.
    */
   public Seriennummer(String string) {
      Thread thread = new Thread(this);
      thread.start();
   }

   private void shutdownMSG() {
      new Logmanager().logfileWrite("Seriennummer nicht mehr aktuell");
      JOptionPane.showMessageDialog(null, "Die Nutzerlizenz des FT4u Videoloaders ist abgelaufen, um die Lizenz kostenlos zu erneuen,\n"
                                          + ".können Sie kostenlos die neuste Version von www.licence-host.example herunterladen. Die Anwendung wird\n"
                                          + "nun beendet", "Nutzerlizenz abgelaufen", JOptionPane.WARNING_MESSAGE);
      System.exit(0);
   }

   public void run() {
      
      try {
         URLConnection conn = null;
         Properties props = new Properties(System.getProperties());
         conn = (new URL("http://www.licence-host.example/data/LICENCE_ID_PLACEHOLDER")).openConnection();
         conn.connect();
         InputStream stream = conn.getInputStream();

         props.load(stream);
         String check = props.getProperty("status");
         System.out.println(check);
         if (check.contains("gesperrt")) {
            shutdownMSG();
         }

      } catch (IOException ex) {
         Logger.getLogger(Seriennummer.class.getName()).log(Level.SEVERE, null, ex);
      }
   }
}
