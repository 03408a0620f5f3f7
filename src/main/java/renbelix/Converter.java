/*
 * Lets the user pick a file and a download profile, then converts the file with ffmpeg using the
 * values stored in that profile's file. It reports success or failure in a dialog. The conversion
 * runs on its own thread, started by the button, and reads the chosen path and profile when that
 * thread starts. The output goes next to the input and is named by the input's base name followed
 * by the profile's Format value.
 */
package renbelix;

import norvedor.FT4uFrame;

import talvolio.Downloadprofil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The manual converter: converts a chosen file with a download profile into the file's folder. It
 * shows itself when it is constructed.
 */
public class Converter extends JFrame {

    /**
     * The data folder under APPDATA, which holds the Profiles folder with the .prof files.
     */
    private String curDir = System.getenv("APPDATA") + "/FT4u";
    private JTextField dateiField = new JTextField(25);
    private Downloadprofil profilpanel = new Downloadprofil();

    public Converter() {
        setTitle("FT4u Converter");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(FT4uFrame.class.getResource("green.png")));
        dateiField.setEditable(false);

        JButton chooseButton = new JButton("Datei wählen...");
        chooseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setDialogTitle("Datei zum Konvertieren wählen");
                if (chooser.showOpenDialog(Converter.this) == JFileChooser.APPROVE_OPTION) {
                    // A cancelled dialog leaves the previous path in the field.
                    dateiField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        JButton convertButton = new JButton("Konvertieren");
        convertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The conversion runs beside the event thread, so the window stays responsive.
                new Thread() {

                    @Override
                    public void run() {
                        // The path and profile are read on this thread when it starts, so changes
                        // made in the window afterwards do not reach a conversion that is already
                        // running.
                        konvertieren(new File(dateiField.getText()), profilpanel.getProfil());
                    }
                }.start();
            }
        });

        JPanel dateipanel = new JPanel();
        dateipanel.add(new JLabel("Datei:"));
        dateipanel.add(dateiField);
        dateipanel.add(chooseButton);
        JPanel buttonpanel = new JPanel();
        buttonpanel.add(convertButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(dateipanel, BorderLayout.NORTH);
        getContentPane().add(profilpanel, BorderLayout.CENTER);
        getContentPane().add(buttonpanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Converts the file with the profile's values into its own folder, named with the profile's
     * format, and tells the result.
     */
    private void konvertieren(File eingabe, String profil) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String checked = null;
        String name = eingabe.getName();
        // Only a dot after the first character ends the base name: clip.flv gives clip, while
        // .hidden and clip stay whole.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        String ausgabe = null;
        try {
            Properties props = new Properties();
            // The profile file is Profiles/<name>.prof; if it cannot be opened, the IOException
            // skips the conversion and checked stays null.
            FileInputStream stream = new FileInputStream(curDir + "/Profiles/" + profil + ".prof");
            props.load(stream);
            stream.close();
            // The Format value is appended as it stands, with no separator, so the input
            // C:/Videos/clip.flv gives C:/Videos/clip followed by that value.
            ausgabe = eingabe.getParent() + "/" + name + props.getProperty("Format");
            checked = new ffmpeg().convert(props.getProperty("Format"), props.getProperty("Audiobitrate"), props.getProperty("Audiokanal"), props.getProperty("Audiofrequenz"),
                    props.getProperty("Audiocodec"), props.getProperty("Videobitrate"), props.getProperty("Videoaspect"), props.getProperty("Videocodec"),
                    props.getProperty("videoSize"), props.getProperty("videoSpur"), eingabe.getPath(), ausgabe);
        } catch (IOException ex) {
            Logger.getLogger(Converter.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The cursor is reset before either dialog, also after a failure.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Only the reply geht from ffmpeg counts as success; null or any other reply shows the
        // error dialog with the input's name.
        if ("geht".equals(checked)) {
            JOptionPane.showMessageDialog(this, "Die Datei wurde erfolgreich konvertiert:\n" + ausgabe, "Konvertierung erfolgreich", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "Die Datei " + eingabe.getName() + " konnte nicht konvertiert werden.", "Konvertierung fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
        }
    }
}
