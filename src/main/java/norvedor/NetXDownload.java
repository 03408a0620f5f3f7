package norvedor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/*
 *
 * Diese Klasse dient als Downloader-Engine für die Integration des FT4uNets. Über diesen FileChooser können
 * alle Downloadvorgänge des FT4uNets abgewickelt werden. Es wird ein Fenster geöffnet indemn der Downloadpfad,
 * das Downloadprofil, sowie der Dateiname angegeben werden kann.
 *
 */
public class NetXDownload {
   private JFileChooser chooser;
   private int profileIndex;
   /**
    * Base folder for the profile database and profile files. It is built from the APPDATA variable
    * with "/" as separator.
    */
   private String curDir = System.getenv("APPDATA")+"/FT4u";

   /**
    * Opens a modal save dialog as soon as it is constructed. On approval, one entry is appended to
    * the download table and started.
    */
   public NetXDownload(String dlitemlabel, String dlitemname) throws MalformedURLException {

      // This is set before the chooser is created so its filter label picks up the text. UIManager
      // defaults are global, so later choosers show it too.
      UIManager.put("FileChooser.filesOfTypeLabelText","Downloadprofil:");
      chooser = new JFileChooser();
      
      chooser.setDialogTitle(dlitemlabel);
      
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // On a fresh chooser, index 0 is the accept-all filter. Removing it leaves only the profile
      // filters added below.
      chooser.removeChoosableFileFilter(chooser.getChoosableFileFilters()[0]);
      setProfiles();

      int returnVal = chooser.showSaveDialog(null);
      chooser.setMultiSelectionEnabled(false);

      if(returnVal == JFileChooser.APPROVE_OPTION) {

         // Strips the directory from the chosen path and keeps the leading separator:
         // "C:\Music\song.mp3" becomes "\song.mp3".
         String downloadFilepath = chooser.getSelectedFile().toString().replace(chooser.getCurrentDirectory().toString(), "");
         String quelle;
            
         // Names longer than 40 characters are cut to 40 for the source column, and the "..."
         // appended below marks them as shortened. The entry's URL keeps the whole link.
         if (dlitemname.length() >40) {
            quelle = dlitemname.substring(0, 40);
         } else {
            quelle = dlitemname;
         }
            
         // Only slot 1 is filled; slot 0 stays null.
         DownloadEntry[] downloadEntries = new DownloadEntry[2];

         downloadEntries[1] = new DownloadEntry();
         downloadEntries[1].setTime("FT4uNet_TIMESET");
         downloadEntries[1].setQuelle(quelle +"...");
         downloadEntries[1].setSongName(downloadFilepath);
         downloadEntries[1].setRating("0_star.png");
         downloadEntries[1].setSongBlack("");
         downloadEntries[1].setSongID("thumbnail_ft4unet");
         downloadEntries[1].setViews(chooser.getFileFilter().getDescription());
         downloadEntries[1].setImageURL("http://i4.ytimg.com/vi/_TlvCjSlXYM/default.jpg");
         // When the link is not a URL with a known protocol, this throws
         // MalformedURLException, which the constructor declares.
         downloadEntries[1].setUrl(new URL(dlitemname));

         FT4uApplication.getInstance().getTableModel().addDownloadEntries(downloadEntries);

         int rowcount = FT4uApplication.getInstance().getTableModel().getRowCount();
         // Relies on the new entry being the last row of the table.
         DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(rowcount-1);
         // Removing the file name leaves the chosen directory, so with the example above the
         // appended part is "C:\Music".
         entry.startDownload(dlitemname+ "FT4uNet"+String.valueOf(chooser.getSelectedFile()).replace(downloadFilepath, ""), rowcount-1);

         FT4uApplication.getInstance().getFreetunesFrame().setFT4uNetMSG("Downloading", dlitemlabel);
      }
   }
    
   /**
    * Returns the profile's Format value without dots, so ".mp4" gives "mp4". It falls back to
    * "MP3" when the profile file cannot be read.
    */
   private String getProfileformat(String filtername) {
      String format  = "MP3";
      try {
         Properties props = new Properties(System.getProperties());
         FileInputStream stream = new FileInputStream(curDir+"/Profiles/"+filtername+".prof");
         props.load(stream);

         format = props.getProperty("Format").replace(".", "");
         
         props.clear();
         stream.close();
      } catch (IOException ex) {
         Logger.getLogger(NetXDownload.class.getName()).log(Level.SEVERE, null, ex);
      }
      return format;
   }

/*
 * Die Downloadprofile aus der lokalen Profildatenbank werden als Dateifilter gesetzt.
 */

   private void setProfiles() {
      File profildatenbank = new File(curDir+"/bin/Downloadprofil.dat");

      try {
         Properties props = new Properties(System.getProperties());
         FileInputStream stream = new FileInputStream(profildatenbank);
         props.load(stream);

         // The count must be a decimal integer; otherwise parseInt throws NumberFormatException,
         // which propagates out of the constructor.
         int profilanzahl = Integer.parseInt(props.getProperty("Profilanzahl"));
   
         for(profileIndex = 0; profileIndex < profilanzahl; profileIndex++) {
            // Profile keys are numbered from 1, so index 0 reads "Downloadprofil_1". These locals
            // are final so the anonymous filter can capture them.
            final String filtername = props.getProperty("Downloadprofil_"+(profileIndex+1));
            // setFileFilter also makes each filter current, so the last profile read ends up
            // preselected.
            final String profileformat = getProfileformat(filtername);

            /*
             * Für jedes Profil wird ein Filter nach dessen Dateiformat erstellt.
             */

            chooser.setFileFilter(new FileFilter() {
               @Override
               public String getDescription() {
                  return filtername;
               }

               @Override
               public boolean accept(File f) {
                  // Directories pass so the user can navigate. The extension match is
                  // case-sensitive: "mp4" accepts "clip.mp4" but not "clip.MP4".
                  return f.isDirectory()
                          || f.getName().matches(".*\\.("+profileformat+")");
               }
            });
         }
         
         props.clear();
         stream.close();
      } catch (IOException ex) {
         Logger.getLogger(NetXDownload.class.getName()).log(Level.SEVERE, null, ex);
      }
   }
}
