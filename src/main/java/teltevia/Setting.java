/*
 * Builds a tabbed settings window for the download folder, profile, number of result pages, proxy
 * and language. It fills the fields from the saved files when it is constructed and saves them on
 * Speichern. Saving rewrites Setting.ini, keeping its earlier keys, then writes settings.ini as a
 * copy of it plus language, page count and version. Only after both writes succeed does it ask the
 * main window to reread the language and close itself. Reading and saving both first wait for the
 * main window from FT4uApplication.
 */
package teltevia;

import norvedor.FT4uApplication;
import norvedor.FT4uFrame;

import talvolio.Downloadverzeichnis;
import talvolio.Ergebnissseiten;
import talvolio.Proxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The settings window. It saves to bin/settings.ini, which the main window reads for the language
 * and the number of result pages, and writes the same values into bin/Setting.ini, which the
 * downloads read.
 */
public class Setting extends JFrame {

    private String curDir = System.getenv("APPDATA") + "/FT4u";
    private Downloadverzeichnis dlpanel = new Downloadverzeichnis();
    private convertPanel profilpanel = new convertPanel();
    private Ergebnissseiten erpanel = new Ergebnissseiten();
    private Proxy proxypanel = new Proxy();
    private JComboBox<String> spracheBox = new JComboBox<String>(new String[]{"Deutsch", "English"});

    public Setting() {
        setTitle("Einstellungen");
        setIconImage(Toolkit.getDefaultToolkit().getImage(FT4uFrame.class.getResource("green.png")));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel sprachpanel = new JPanel();
        sprachpanel.add(new JLabel("Sprache:"));
        sprachpanel.add(spracheBox);

        JTabbedPane tabs = new JTabbedPane();
        tabs.setFont(new Font("Arial", Font.PLAIN, 12));
        tabs.addTab("Downloadverzeichnis", dlpanel);
        tabs.addTab("Downloadprofil", profilpanel);
        tabs.addTab("Ergebnisseiten", erpanel);
        tabs.addTab("Proxy", proxypanel);
        tabs.addTab("Sprache", sprachpanel);

        JButton saveButton = new JButton("Speichern");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                speichern();
            }
        });
        JButton abortButton = new JButton("Abbrechen");
        abortButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonpanel.add(saveButton);
        buttonpanel.add(abortButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttonpanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        // The fields are filled after the layout is packed; this call waits until the main window
        // exists.
        lesen();
    }

    /**
     * Shows the saved values: those of Setting.ini, and over them those of settings.ini when that
     * file can be read and is of this version.
     */
    private void lesen() {
        FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
        Properties settings = new Properties();
        try {
            // laden skips a missing file, so when neither file is present every field falls back
            // to its default.
            laden(settings, new File(curDir + "/bin/Setting.ini"));
            File settingfile = new File(curDir + "/bin/settings.ini");
            if (settingfile.exists()) {
                Properties gespeichert = new Properties();
                laden(gespeichert, settingfile);
                // A file with ten keys or fewer counts as damaged; one written by speichern has at
                // least eleven: the eight set into Setting.ini plus Sprache, suchAnzeige and
                // settingVersion.
                if (gespeichert.size() <= 10) {
                    frame.settingFileDamagedMsg();
                } else if (!"v2.0".equals(gespeichert.getProperty("settingVersion"))) {
                    frame.settingFileoldMsg();
                } else {
                    // Only a file of the current version overrides, key by key, the values from
                    // Setting.ini.
                    settings.putAll(gespeichert);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(Setting.class.getName()).log(Level.SEVERE, null, ex);
            // When a file cannot be read, the fields are still filled from whatever was loaded, or
            // otherwise from the defaults below.
            frame.settingFileDamagedMsg();
        }
        String dir = settings.getProperty("Downloadverzeichnis", "");
        // Saving adds a trailing slash, which is removed here: C:/Videos/ shows as C:/Videos.
        dlpanel.setPath(dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir);
        // With no saved profile, the panel keeps its current selection.
        profilpanel.setSelectItem(settings.getProperty("downloadprofil", profilpanel.getSelectItem()));
        // suchAnzeige from settings.ini wins over suchanzahl from Setting.ini; with neither, one
        // page is used.
        erpanel.setSeite(settings.getProperty("suchAnzeige", settings.getProperty("suchanzahl", "1")));
        spracheBox.setSelectedItem(settings.getProperty("Sprache", "Deutsch"));
    }

    private void laden(Properties props, File file) throws IOException {
        if (file.exists()) {
            FileInputStream stream = new FileInputStream(file);
            props.load(stream);
            stream.close();
        }
    }

    private void speichern() {
        FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
        try {
            // Setting.ini keeps its other keys, such as the adapters.
            Properties setting = new Properties();
            File settingFile = new File(curDir + "/bin/Setting.ini");
            laden(setting, settingFile);
            // An empty folder is saved as a lone slash, which lesen turns back into an empty
            // field.
            setting.setProperty("Downloadverzeichnis", dlpanel.getPath() + "/");
            setting.setProperty("downloadprofil", profilpanel.getSelectItem());
            setting.setProperty("suchanzahl", erpanel.getSeite());
            setting.setProperty("proxytyp", proxypanel.getProxyTyp());
            setting.setProperty("proxyip", proxypanel.getProxyIP());
            setting.setProperty("proxyport", proxypanel.getProxyPORT());
            setting.setProperty("proxyuser", proxypanel.getProxyUser());
            setting.setProperty("proxypw", proxypanel.getProxyPW());
            // The file is overwritten in full with the loaded keys plus the eight set here.
            FileOutputStream out = new FileOutputStream(settingFile);
            setting.store(out, "FT4u Videoloader v2.0 Einstellungen");
            out.close();

            Properties settings = new Properties();
            // settings.ini starts as a copy of what was just written to Setting.ini, so both files
            // hold the same shared values.
            settings.putAll(setting);
            settings.setProperty("Sprache", (String) spracheBox.getSelectedItem());
            settings.setProperty("suchAnzeige", erpanel.getSeite());
            // This is the version marker that lesen checks before trusting this file.
            settings.setProperty("settingVersion", "v2.0");
            out = new FileOutputStream(curDir + "/bin/settings.ini");
            settings.store(out, "FT4u Videoloader v2.1 Einstellungen");
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(Setting.class.getName()).log(Level.SEVERE, null, ex);
            frame.settingFileSaveErrorMsg();
            // After a failed write the window stays open and the language is not reread; if only
            // settings.ini failed, Setting.ini has already been rewritten.
            return;
        }
        frame.readLanguage();
        dispose();
    }
}
