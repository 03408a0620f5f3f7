/*
 * A panel whose combo box lists the download profile names read from bin/Downloadprofil.dat in the
 * data folder, laid out as a wizard page by Downloadverzeichnis.seite.
 */
package talvolio;

import java.awt.Font;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Page for the download profile: the profiles listed in bin/Downloadprofil.dat.
 */
public class Downloadprofil extends JPanel {

    private JComboBox<String> profilBox = new JComboBox<String>();

    public Downloadprofil() {
        profilBox.setFont(new Font("Arial", Font.PLAIN, 12));
        Properties profile = new Properties();
        try {
            // A missing or unreadable file is only logged, and the box stays empty.
            FileInputStream stream = new FileInputStream(System.getenv("APPDATA") + "/FT4u/bin/Downloadprofil.dat");
            profile.load(stream);
            stream.close();
        } catch (IOException ex) {
            Logger.getLogger(Downloadprofil.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Downloadprofil_1 to Downloadprofil_N, as the profile manager numbers them.
        for (int i = 1; profile.getProperty("Downloadprofil_" + i) != null; i++) {
            // Numbering stops at the first missing key, so with keys 1, 2 and 4 only two names are
            // listed.
            profilBox.addItem(profile.getProperty("Downloadprofil_" + i));
        }
        Downloadverzeichnis.seite(this, "In welches Format sollen Ihre Downloads konvertiert werden?", profilBox);
    }

    public String getProfil() {
        // Returns null when the box is empty.
        return (String) profilBox.getSelectedItem();
    }
}
