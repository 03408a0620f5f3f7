/*
 * Imports a download profile file chosen by the user into the application's Profiles folder. The
 * constructor does all the work: it shows an open dialog limited to .prof files, checks that the
 * chosen file carries confirmed=Yes, and moves it under APPDATA/FT4u/Profiles with its name kept.
 * It then rereads the profiles through Downloadprofilemanager and reports success or failure in
 * message dialogs. Cancelling the dialog or failing the check ends the constructor without any
 * change.
 */
package norvedor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class Profileimporter {
   private JFileChooser profilechooser;

   public Profileimporter() {
      profilechooser = new JFileChooser();
      profilechooser.setApproveButtonText("Importieren");
      profilechooser.setDialogTitle("Importiere Downloadprofil");
      profilechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Index 0 of the choosable filters is the chooser's default accept-all filter, so removing
      // it leaves only the .prof filter that setFilter adds.
      profilechooser.removeChoosableFileFilter(profilechooser.getChoosableFileFilters()[0]);
      setFilter();

      // showOpenDialog blocks until the user approves or cancels, and only an approval leads to an
      // import.
      int returnVal = profilechooser.showOpenDialog(null);
      profilechooser.setVisible(true);
      String curDir = System.getenv("APPDATA") + "/FT4u";



      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File quelle = profilechooser.getSelectedFile();
         // Removing the directory text leaves the file name with its leading separator. For
         // example, "C:\in" and "C:\in\a.prof" give "\a.prof", which is appended directly to the
         // Profiles path and has its backslashes removed for the success message.
         String profilename = profilechooser.getSelectedFile().toString().replace(profilechooser.getCurrentDirectory().toString(), "");

         boolean check = checkInputfile(quelle,curDir);

         if(check) {

            File ziel = new File (curDir + "/Profiles/"+profilename);

            // renameTo moves the file, so after a successful import it is gone from the chosen
            // folder. It returns false rather than throwing when the move fails, for example when
            // the Profiles folder does not exist.
            boolean erfolgreich = quelle.renameTo(ziel);

            if (!erfolgreich) {
               /*
                * Sollte der Import fehlschlagen wird eine Fehlermeldung über ein JOptionpane ausgegeben.
                */
               JOptionPane.showMessageDialog(null, "Beim importieren ist ein Fehler aufgetreten. Sollte dies häufiger\ngeschehen kontaktieren Sie bitte den Support.", "Importieren fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
            } else {
               /*
                * Bei erfolgreichem Importieren wird die Neuinstanzierung des Downloadprofilmanagers
                * gestartet, um den neu importierten Eintrag hinzuzufügen.
                */
               updateDownloadprofilemanager();
               JOptionPane.showMessageDialog(null, profilename.replace("\\", "") + " erfolgreich importiert.", "Importieren erfolgreich", JOptionPane.INFORMATION_MESSAGE);
               updateDownloadprofilemanager();
            }
         }
      }
   }

/*
 * Es wird geprüft, ob das zu importierende Downloadprofil den Eintrag confirmed=Yes enthält.
 */

   private boolean checkInputfile(File quelle, String curDir) {
      // The result stays false unless the file loads and confirmed is exactly "Yes". A missing key
      // or any other value shows a warning, and a read error is only logged, which also gives
      // false.
      boolean check = false;

      try {
         Properties props = new Properties(System.getProperties());
         FileInputStream stream = new FileInputStream(quelle);
         props.load(stream);

         String checked = props.getProperty("confirmed");
         System.out.println(checked+"sadasdsadsadasd");
         if (checked == null) {
            JOptionPane.showMessageDialog(null, "Das Downloadprofil ist fehlerhaft und konnte nicht importiert werden.", "Importieren fehlgeschlagen", JOptionPane.WARNING_MESSAGE);
         }
         else if (checked.equals("Yes")) {
            check = true;
         }
         else {
            JOptionPane.showMessageDialog(null, "Das Downloadprofil ist fehlerhaft und konnte nicht importiert werden.", "Importieren fehlgeschlagen", JOptionPane.WARNING_MESSAGE);
         }

         props.clear();
         stream.close();

      } catch (IOException ex) {
         Logger.getLogger(Profileimporter.class.getName()).log(Level.SEVERE, null, ex);
      }

      
      return check;
   }
/*
 * Wahl des Dateiformates für den Dateiauswahldialog.
 */
   private void setFilter() {
      profilechooser.setFileFilter(new FileFilter() {
         @Override
         public String getDescription() {
            return "FT4u Downloadprofile";
         }
         
         @Override
         public boolean accept(File f) {
            return f.isDirectory()
                  || f.getName().matches(".*\\.(prof)");
         }
      });
   }
/*
 * Gespeicherte Profil werden mit Hilfe der DownloadprofilManager-Klasse neu eingelesen.
 */
   private void updateDownloadprofilemanager() {
      try {
         // A new manager instance rereads the profile files. An IOException from it is only
         // logged, and the import still counts as done.
         new Downloadprofilemanager().getProfilefiles();
      } catch (IOException ex) {
         Logger.getLogger(Profileimporter.class.getName()).log(Level.SEVERE, null, ex);
      }

   }
}
