/*
 * Swing panel for managing conversion download profiles: it lists the profile names stored in the
 * database file bin/Downloadprofil.dat, shows the settings of the selected profile in a read-only
 * text area, and lets the user create, edit or delete profiles. Each profile is a properties file
 * at curDir/Profiles/<name>.prof. The ten string fields are the shared working copy: readProf
 * fills them from the selected file, the profile() wizard overwrites them through a chain of
 * dialogs, and profileEdit or NeuActionPerformed then write them back. New profiles are saved only
 * after Profilechecker returns "geht", and after a create or delete the list is rebuilt through
 * Downloadprofilemanager and a re-read of the database file.
 */
package teltevia;

import norvedor.Downloadprofilemanager;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class convertPanel extends JPanel {

    //----------------------------------- Variabeln -------------------------------//
    private String profileliste = "";
    /**
     * getenv returns null when APPDATA is unset, and concatenation then produces the literal
     * prefix "null/FT4u".
     */
    private String curDir = System.getenv("APPDATA") + "/FT4u";
    /**
     * Working copy of one profile's settings, persisted under the keys Format, Audiobitrate,
     * Audiokanal, Audiofrequenz, Audiocodec, Videobitrate, Videoaspect, Videocodec, videoSize and
     * videoSpur. The last two keys start lower-case, so readers and writers must keep that
     * spelling. All fields stay null until readProf or the wizard sets them, and a null prints as
     * "null" in the text area.
     */
    String format,  audioBitrate,  audioKanal,  audioFrequenz,  audioCodec,
            videoBitrate,  videoAspect,  videoCodec,  videoSize,  videoSpur;
    /**
     * Profile list file, read by readProfiledatenbank and expected to hold a Profilanzahl count
     * plus Downloadprofil_1..n entries.
     */
    private File profildatenbank = new File(curDir + "/bin/Downloadprofil.dat");
    /**
     * Set to true by NeuActionPerformed just before a profile check and exposed through
     * getChecking; no code in this class sets it back to false.
     */
    private boolean checking = false;
    private boolean delete = false;
    /**
     * Starts true. profile() sets it to true at its start and to false only when the last dialog
     * of the wizard is confirmed with "Speichern", so each run starts out as cancelled.
     * NeuActionPerformed also sets it back to true on every exit.
     */
    private boolean abgebrochen = true;

    //--------------------------------- Konstruktoren -----------------------------//

    public convertPanel() {
        // initComponents must run first so that jComboBox3 exists before the list is filled.
        // Adding the first name to the empty combo box makes it the selection and fires the combo
        // listener, which already loads that profile once.
        initComponents();
        readProfiledatenbank();
        // Loads the selected profile into the fields; with an empty list the selection is null,
        // readProf only prints a message, and the fields stay null.
        readProf();
        // The same label template is built in initComponents, jComboBox3ActionPerformed,
        // editButtonActionPerformed and NeuActionPerformed, so a label change has to be made in
        // all five places.
        jTextArea1.setText("Ausgangsformat: " + format + "\nAudiocodec:         " + audioCodec + "\nAudiobitrate:         " + audioBitrate + "\n" + "Audiofrequenz:     " + audioFrequenz + "\nAudiokanal:           " + audioKanal + "\n" + "Videospur:            " + videoSpur + "\nVideocodec:         " + videoCodec + "\nVideoauflösung:    " + videoSize + "\n" + "Videobitrate:         " + videoBitrate + "\nVideoaspect:        " + videoAspect + "\n");

    }
    //---------------------------------- Functionen -------------------------------//

    //Überprüf das Ausgangsformat auf Videounterstützung
    private void checkFormat() {
        videoSpur = "ja";
        if (format.equals(".3GP")) {
            videoSpur = "ja";
        }
        if (format.equals(".3GP2")) {
            videoSpur = "ja";
        }
        if (format.equals(".AAC")) {
            videoSpur = "nein";
        }
        if (format.equals(".ASF")) {
            videoSpur = "ja";
        }
        if (format.equals(".AVI")) {
            videoSpur = "ja";
        }
        if (format.equals(".AMV")) {
            videoSpur = "ja";
        }
        if (format.equals(".FLV")) {
            videoSpur = "ja";
        }
        if (format.equals(".OGG")) {
            videoSpur = "nein";
        }
        if (format.equals(".MP2")) {
            videoSpur = "nein";
        }
        if (format.equals(".MP3")) {
            videoSpur = "nein";
        }
        if (format.equals(".MP4")) {
            videoSpur = "ja";
        }
        if (format.equals(".MKA")) {
            videoSpur = "nein";
        }
        if (format.equals(".MKV")) {
            videoSpur = "ja";
        }
        if (format.equals(".MOV")) {
            videoSpur = "ja";
        }
        if (format.equals(".MPEG")) {
            videoSpur = "ja";
        }
        if (format.equals(".STR")) {
            videoSpur = "ja";
        }
        if (format.equals(".RM")) {
            videoSpur = "ja";
        }
        if (format.equals(".WAV")) {
            videoSpur = "nein";
        }
        if (format.equals(".WMA")) {
            videoSpur = "nein";
        }
        if (format.equals(".WMV")) {
            videoSpur = "ja";
        }

    }

    /**
     * Builds the widgets and wires each button and the combo box to its handler method. The layout
     * places a row of label, profile combo box and the three buttons above the scrolling settings
     * text, which is fixed at 85 pixels high.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        editButton = new javax.swing.JButton();
        jComboBox3 = new javax.swing.JComboBox();
        neuButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        delButton = new javax.swing.JButton();
        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Downloadprofileinstellungen", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)));
        jLabel5.setText("Downloadprofil:");

        editButton.setText("Editieren");
        editButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        jComboBox3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
        // JComboBox also fires this listener when items are added or removed, or the selection is
        // changed, in code. Because of that, removeAllItems, addItem and setSelectedItem calls
        // elsewhere also trigger a profile reload.
        jComboBox3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox3ActionPerformed(evt);
            }
        });

        neuButton.setText("Neu");
        neuButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NeuActionPerformed(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setRows(5);
        // When this runs, the fields have not been loaded yet, so every value shows as "null"
        // until the constructor replaces the text.
        jTextArea1.setText("Ausgangsformat: " + format + "\nAudiocodec:         " + audioCodec + "\nAudiobitrate:         " + audioBitrate + "\n" + "Audiofrequenz:     " + audioFrequenz + "\nAudiokanal:           " + audioKanal + "\n" + "Videospur:            " + videoSpur + "\nVideocodec:         " + videoCodec + "\nVideoauflösung:         " + videoSize + "\n" + "Videobitrate:         " + videoBitrate + "\nVideoaspect:        " + videoAspect + "\n");
        jScrollPane1.setViewportView(jTextArea1);

        delButton.setText("Löschen");
        delButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabel5).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 114, Short.MAX_VALUE).addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(26, 26, 26).addComponent(editButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(neuButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(delButton))).addContainerGap()));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel5).addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(editButton).addComponent(neuButton).addComponent(delButton)).addGap(18, 18, 18).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE).addContainerGap(25, Short.MAX_VALUE)));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * Reloads the newly selected profile and redraws the summary. The console warning fires when
     * the text contains "null" anywhere, which is what concatenation writes for a key missing from
     * the file. When the list has just been cleared, readProf skips loading and the previous
     * profile's values are shown again.
     */
    private void jComboBox3ActionPerformed(java.awt.event.ActionEvent evt) {
        readProf();
        jTextArea1.setText("Ausgangsformat: " + format + "\nAudiocodec:         " + audioCodec + "\nAudiobitrate:         " + audioBitrate + "\n" + "Audiofrequenz:     " + audioFrequenz + "\nAudiokanal:           " + audioKanal + "\n" + "Videospur:            " + videoSpur + "\nVideocodec:         " + videoCodec + "\nVideoauflösung:    " + videoSize + "\n" + "Videobitrate:         " + videoBitrate + "\nVideoaspect:        " + videoAspect + "\n");
        if (jTextArea1.getText().contains("null")) {
            System.out.println("Fehler beim Laden des Profiles, Eingabe fehlt.");
        }
    }

    /**
     * Opens curDir/Profiles/<selected name>.prof and copies the ten keys into the fields. The
     * Properties object falls back to the JVM system properties for a missing key, and a key found
     * in neither yields null. If the file cannot be opened or read, the IOException is logged and
     * the fields keep whatever values they held before.
     */
    private void readProf() {
        String curProf = (String) jComboBox3.getSelectedItem();
        if (curProf == null) {
            System.out.println("Fehlerschutz");
        } else {
            try {

                Properties p1 = new Properties(System.getProperties());
                FileInputStream stream = new FileInputStream(curDir + "/Profiles/" + curProf + ".prof");
                p1.load(stream);
                this.format = p1.getProperty("Format");
                this.audioBitrate = p1.getProperty("Audiobitrate");
                this.audioKanal = p1.getProperty("Audiokanal");
                this.audioFrequenz = p1.getProperty("Audiofrequenz");
                this.audioCodec = p1.getProperty("Audiocodec");
                this.videoSpur = p1.getProperty("videoSpur");
                this.videoBitrate = p1.getProperty("Videobitrate");
                this.videoAspect = p1.getProperty("Videoaspect");
                this.videoCodec = p1.getProperty("Videocodec");
                this.videoSize = p1.getProperty("videoSize");
                p1.clear();
                stream.close();

            } catch (IOException ex) {
                Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Asks for confirmation, runs the wizard and overwrites the selected profile's file with the
     * new values. Only index 0 ("Ja") proceeds; "Nein" or closing the dialog does nothing.
     */
    private void profileEdit() {

        Object[] options = {"Ja", "Nein"};
        int selected = JOptionPane.showOptionDialog(null, "Wollen Sie wirklich das Downloadprofil \"" + jComboBox3.getSelectedItem() + "\" editieren?", "Downloadprofil editieren", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (selected == 0) {
            try {
                profile();
                // An aborted wizard leaves the file alone and reloads the stored values.
                if (abgebrochen) {
                    readProf();
                    return;
                }
                //Speichere Downloadprofil als Datei
                String profilename = jComboBox3.getSelectedItem() + ".prof";

                FileOutputStream propOutFile = null;
                try {
                    // Opening the stream truncates the existing file of the same name before the
                    // new values are written.
                    propOutFile = new FileOutputStream(curDir + "/Profiles/" + profilename);
                    Properties p1 = new Properties(System.getProperties());
                    p1.setProperty("Format", format);
                    p1.setProperty("Audiobitrate", audioBitrate);
                    p1.setProperty("Audiokanal", audioKanal);
                    p1.setProperty("Audiofrequenz", audioFrequenz);
                    p1.setProperty("Audiocodec", audioCodec);
                    p1.setProperty("Videobitrate", videoBitrate);
                    p1.setProperty("Videoaspect", videoAspect);
                    p1.setProperty("Videocodec", videoCodec);
                    p1.setProperty("videoSize", videoSize);
                    p1.setProperty("videoSpur", videoSpur);
                    // store writes only the ten keys set here, not the system-property defaults,
                    // under a header comment naming the file.
                    p1.store(propOutFile, "Downloadprofil: " + profilename);
                    p1.clear();
                } catch (IOException ex) {
                    Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                propOutFile.close();
                // Reached only after store succeeded; an IOException while writing returns early
                // at the inner catch without showing this message.
                JOptionPane.showMessageDialog(null, "Downloadprofil " + profilename + " wurde erfolgreich editiert.", "Editierung erfolgreich", JOptionPane.DEFAULT_OPTION);
            } catch (IOException ex) {
                Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    private JButton delButton;

    /**
     * Reloading before the edit makes sure the wizard starts from, and on cancel returns to, the
     * values stored on disk. The text is redrawn afterwards from whatever the fields then hold:
     * the saved values or the reloaded ones.
     */
    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
        readProf();
        profileEdit();

        jTextArea1.setText("Ausgangsformat: " + format + "\nAudiocodec:         " + audioCodec + "\nAudiobitrate:         " + audioBitrate + "\n" + "Audiofrequenz:     " + audioFrequenz + "\nAudiokanal:           " + audioKanal + "\n" + "Videospur:            " + videoSpur + "\nVideocodec:         " + videoCodec + "\nVideoauflösung:    " + videoSize + "\n" + "Videobitrate:         " + videoBitrate + "\nVideoaspect:        " + videoAspect + "\n");
    }

    /**
     * Deletes the selected profile's file after a "Ja" confirmation and then rebuilds the name
     * list. The name is read before removeAllItems, because clearing the box leaves the selection
     * null.
     */
    private void delButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Object[] options = {"Ja", "Nein"};
        int selected = JOptionPane.showOptionDialog(null, "Wollen Sie wirklich das Downloadprofil \"" + jComboBox3.getSelectedItem() + "\" löschen?", "Downloadprofil löschen", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (selected == 0) {
            String del = (String) jComboBox3.getSelectedItem();
            File deleteFile = new File(curDir + "/Profiles/" + del + ".prof");
            // Clearing the box fires the combo listener with a null selection, so readProf skips
            // loading and the old values remain shown.
            jComboBox3.removeAllItems();
            deleteFile.delete();
            System.out.println("File " + deleteFile + "gelöscht");
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Refills the now empty box. Reading appends, so the box must be empty beforehand,
            // which removeAllItems above ensures.
            neueProfiledatenbank();
        }
    }


    /**
     * Runs the profile wizard as a chain of modal option dialogs, storing each selection in the
     * matching field. selected is the index of the pressed button: 0 is "Weiter" or "Speichern"
     * and 1 is "Abbrechen". Each step runs only while the previous result is below 1. Formats with
     * video go through 9 dialogs: format, audio codec, audio bitrate, frequency, audio channel,
     * video codec, size, video bitrate and aspect. Audio-only formats stop after 5, with channel
     * as the last. abgebrochen becomes false only when the final "Speichern" dialog returns 0.
     */
    private void profile() {
        abgebrochen = true;
        //Ausgangsformatwahl
        JComboBox formatBox;
        // All boxes are created anew on each call, so every dialog starts on its first entry
        // rather than on the stored profile's value.
        formatBox = new JComboBox();
        formatBox.addItem(".3GP");
        formatBox.addItem(".3GP2");
        formatBox.addItem(".AAC");
        formatBox.addItem(".ASF");
        formatBox.addItem(".AVI");
        formatBox.addItem(".AMV");
        formatBox.addItem(".FLV");
        formatBox.addItem(".OGG");
        formatBox.addItem(".MP2");
        formatBox.addItem(".MP3");
        formatBox.addItem(".MP4");
        formatBox.addItem(".MKA");
        formatBox.addItem(".MKV");
        formatBox.addItem(".MOV");
        formatBox.addItem(".MPEG");
        formatBox.addItem(".STR");
        formatBox.addItem(".RM");
        formatBox.addItem(".WAV");
        formatBox.addItem(".WMA");
        formatBox.addItem(".WMV");

        //Audiocodecwahl
        JComboBox aCodecBox;
        aCodecBox = new JComboBox();
        aCodecBox.addItem("auto");
        aCodecBox.addItem("aac");
        aCodecBox.addItem("ac3");
        aCodecBox.addItem("alac");
        aCodecBox.addItem("flac");
        aCodecBox.addItem("libfaac");
        aCodecBox.addItem("libmp3lame");
        aCodecBox.addItem("libvorbis");
        aCodecBox.addItem("mp2");
        aCodecBox.addItem("mp3");
        aCodecBox.addItem("mp3adu");
        aCodecBox.addItem("mp3on4");
        aCodecBox.addItem("mpc7");
        aCodecBox.addItem("mpc8");
        aCodecBox.addItem("real_144");
        aCodecBox.addItem("real_288");
        aCodecBox.addItem("vorbis");
        aCodecBox.addItem("vp6a");
        aCodecBox.addItem("vp6f");
        aCodecBox.addItem("wmav1");
        aCodecBox.addItem("wmav2");
        //Audiobitratewahl
        JComboBox aBitrateBox;
        aBitrateBox = new JComboBox();
        aBitrateBox.addItem("auto");
        aBitrateBox.addItem("32kBit/s");
        aBitrateBox.addItem("64kBit/s");
        aBitrateBox.addItem("128kBit/s");
        aBitrateBox.addItem("160kBit/s");
        aBitrateBox.addItem("192kBit/s");
        aBitrateBox.addItem("224kBit/s");
        aBitrateBox.addItem("256kBit/s");
        aBitrateBox.addItem("384kBit/s");
        //Audiokanal
        JComboBox audioKanalBox;
        audioKanalBox = new JComboBox();
        audioKanalBox.addItem("auto");
        audioKanalBox.addItem("Stereo");
        audioKanalBox.addItem("Mono");
        //Audiofrequenz
        JComboBox frequenz;
        frequenz = new JComboBox();
        frequenz.addItem("auto");
        frequenz.addItem("8000 hz");
        frequenz.addItem("16000 hz");
        frequenz.addItem("22500 hz");
        frequenz.addItem("32000 hz");
        frequenz.addItem("44100 hz");
        frequenz.addItem("48000 hz");
        frequenz.addItem("54000 hz");
        frequenz.addItem("96000 hz");
        //Videocodecwahl
        JComboBox videoCodecBox;
        videoCodecBox = new JComboBox();
        videoCodecBox.addItem("auto");
        videoCodecBox.addItem("amv");
        videoCodecBox.addItem("flv");
        videoCodecBox.addItem("h261");
        videoCodecBox.addItem("h263");
        videoCodecBox.addItem("h263i");
        videoCodecBox.addItem("h263p");
        videoCodecBox.addItem("h264");
        videoCodecBox.addItem("libtheora");
        videoCodecBox.addItem("libx264");
        videoCodecBox.addItem("libxvid");
        videoCodecBox.addItem("mdec");
        videoCodecBox.addItem("mpeg1video");
        videoCodecBox.addItem("mpeg2video");
        videoCodecBox.addItem("mpeg4");
        videoCodecBox.addItem("mpegvideo");
        videoCodecBox.addItem("msmpeg4");
        videoCodecBox.addItem("msmpeg4v1");
        videoCodecBox.addItem("msmpeg4v2");
        videoCodecBox.addItem("qdraw");
        videoCodecBox.addItem("rv10");
        videoCodecBox.addItem("rv20");
        videoCodecBox.addItem("rv40");
        videoCodecBox.addItem("smc");
        videoCodecBox.addItem("theora");
        videoCodecBox.addItem("wmv1");
        videoCodecBox.addItem("wmv2");
        videoCodecBox.addItem("wmv3");
        //Videoauflösungswahl
        JComboBox videoSizeBox;
        videoSizeBox = new JComboBox();
        videoSizeBox.addItem("auto");
        videoSizeBox.addItem("128x96");
        videoSizeBox.addItem("176x144");
        videoSizeBox.addItem("320x240");
        videoSizeBox.addItem("352x288");
        videoSizeBox.addItem("704x576");
        //Videobitratewahl
        JComboBox videoBitrateBox;
        videoBitrateBox = new JComboBox();
        videoBitrateBox.addItem("auto");
        videoBitrateBox.addItem("100");
        videoBitrateBox.addItem("200");
        videoBitrateBox.addItem("300");
        videoBitrateBox.addItem("400");
        videoBitrateBox.addItem("500");
        videoBitrateBox.addItem("600");
        videoBitrateBox.addItem("700");
        videoBitrateBox.addItem("800");
        videoBitrateBox.addItem("900");
        videoBitrateBox.addItem("1000");
        videoBitrateBox.addItem("1200");
        videoBitrateBox.addItem("2000");

        //Videoaspectwahl
        JComboBox videoaspect;
        videoaspect = new JComboBox();
        videoaspect.addItem("auto");
        videoaspect.addItem("1:1");
        videoaspect.addItem("4:3");
        videoaspect.addItem("16:9");
        videoaspect.addItem("2:21:1");
        Object[] options2 = {"Weiter", "Abbrechen"};
        Object[] options3 = {"Speichern", "Abbrechen"};
        // The box is not editable and "" is not one of its items, so this call leaves the
        // selection on the first entry, .3GP.
        formatBox.setSelectedItem("");

        int selected = JOptionPane.showOptionDialog(null, formatBox, "Wählen Sie das Ausgangsformat", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
        // The selection is read regardless of which button was pressed, so even a cancelled first
        // dialog overwrites format.
        format = (String) formatBox.getSelectedItem();

        //Wenn Weiter gewählt wurde
        if (selected < 1) {
            // Must run before the branch at the video check, because it sets videoSpur from the
            // format chosen a moment ago.
            checkFormat();
            if (selected < 1) {
                selected = JOptionPane.showOptionDialog(null, aCodecBox, "Wählen Sie den Audiocodec", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                audioCodec = (String) aCodecBox.getSelectedItem();
                if (selected < 1) {
                    selected = JOptionPane.showOptionDialog(null, aBitrateBox, "Wählen Sie die Audiobitrate:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                    audioBitrate = (String) aBitrateBox.getSelectedItem();
                    if (selected < 1) {
                        selected = JOptionPane.showOptionDialog(null, frequenz, "Wählen Sie die Audiofrequenz:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                        audioFrequenz = (String) frequenz.getSelectedItem();
                        //---------------------------------Video--------------------------------------------//
                        if (videoSpur.equals("ja")) {
                            if (selected < 1) {
                                selected = JOptionPane.showOptionDialog(null, audioKanalBox, "Wählen Sie den Audiokanal:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                                audioKanal = (String) audioKanalBox.getSelectedItem();
                                if (selected < 1) {
                                    selected = JOptionPane.showOptionDialog(null, videoCodecBox, "Wählen Sie den Videocodec:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                                    videoCodec = (String) videoCodecBox.getSelectedItem();
                                    if (selected < 1) {
                                        selected = JOptionPane.showOptionDialog(null, videoSizeBox, "Wählen Sie den Videoauflösung:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                                        videoSize = (String) videoSizeBox.getSelectedItem();
                                        if (selected < 1) {
                                            selected = JOptionPane.showOptionDialog(null, videoBitrateBox, "Wählen Sie die Videobitrate:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[0]);
                                            videoBitrate = (String) videoBitrateBox.getSelectedItem();
                                            if (selected < 1) {
                                                // The last video step uses the Speichern/Abbrechen
                                                // buttons instead of Weiter/Abbrechen, marking it as
                                                // the confirming step.
                                                selected = JOptionPane.showOptionDialog(null, videoaspect, "Wählen Sie das Videoformat:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options3, options3[0]);
                                                videoAspect = (String) videoaspect.getSelectedItem();
                                                if (selected < 1) {
                                                    abgebrochen = false;
                                                    System.out.println("Speichern");


                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (selected < 1) {
                            // On the audio-only path the video settings are stored as "-"
                            // placeholders, so a saved profile always carries all ten keys and
                            // never a null value.
                            videoBitrate = "-";
                            videoAspect = "-";
                            videoSize = "-";
                            videoCodec = "-";
                            videoSize = "-";
                            videoSpur = "nein";
                            // For audio-only formats the channel dialog is the final step and
                            // carries the Speichern button.
                            selected = JOptionPane.showOptionDialog(null, audioKanalBox, "Wählen Sie den Audiokanal:", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options3, options3[0]);
                            audioKanal = (String) audioKanalBox.getSelectedItem();
                            if (selected < 1) {
                                abgebrochen = false;
                                System.out.println("Speichern");


                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the selected profile name, or null when the list is empty.
     */
    public String getSelectItem() {
        return (String) jComboBox3.getSelectedItem();
    }

    /**
     * A non-editable JComboBox ignores a name that is not in its list. An actual change fires the
     * combo listener, which loads and displays that profile.
     */
    public void setSelectItem(String item) {
        jComboBox3.setSelectedItem(item);
    }
    private JButton neuButton;

    /**
     * Creates a new profile: asks for a name, runs the wizard, has Profilechecker test the chosen
     * parameters and saves the file only if the check returns "geht". A null name (dialog
     * cancelled) does nothing. A name must be longer than one character, so "a" is rejected and
     * "ab" accepted.
     */
    private void NeuActionPerformed(java.awt.event.ActionEvent evt) {

        String profilename = JOptionPane.showInputDialog(null, "Geben Sie den Profilnamen ein", "Eingabeaufforderung", JOptionPane.DEFAULT_OPTION);

        if (profilename != null) {
            if (profilename.length() > 1) {
                profile();
                // check stays null when the wizard was cancelled or the checker threw an
                // IOException, and in both cases the method ends without a further message.
                String check = null;

                try {
                    this.checking = true;
                    // The wait cursor covers the Profilechecker call and is reset on the next line
                    // after the try block, whether or not an exception was logged.
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    if (abgebrochen == true) {
                    } else {
                        // Any non-null result other than "geht" leads to the error dialog below
                        // instead of saving.
                        check = new Profilechecker().convert(format, audioBitrate, audioKanal, audioFrequenz, audioCodec, videoBitrate, videoAspect, videoCodec, videoSize, videoSpur);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (check != null) {
                    if (check.equals("geht")) {
                        //Speichere Downloadprofil als Datei
                        FileOutputStream propOutFile = null;
                        try {
                            // The typed name becomes the file name as is, so an existing profile
                            // with the same name is overwritten without asking.
                            propOutFile = new FileOutputStream(curDir + "/Profiles/" + profilename + ".prof");
                            Properties p1 = new Properties(System.getProperties());
                            p1.setProperty("Format", format);
                            p1.setProperty("Audiobitrate", audioBitrate);
                            p1.setProperty("Audiokanal", audioKanal);
                            p1.setProperty("Audiofrequenz", audioFrequenz);
                            p1.setProperty("Audiocodec", audioCodec);
                            p1.setProperty("Videobitrate", videoBitrate);
                            p1.setProperty("Videoaspect", videoAspect);
                            p1.setProperty("Videocodec", videoCodec);
                            p1.setProperty("videoSize", videoSize);
                            p1.setProperty("videoSpur", videoSpur);
                            p1.store(propOutFile, "Downloadprofil: " + profilename + ".prof");
                            propOutFile.close();
                            JOptionPane.showMessageDialog(null, "Downloadprofil " + profilename + ".prof" + " wurde erfolgreich angelegt und getestet.", "Neues Downloadprofil erstellt", JOptionPane.DEFAULT_OPTION);
                        } catch (IOException ex) {
                            Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // Clearing and refilling the box fires the combo listener: adding the
                        // first name reloads that profile into the fields. The summary written
                        // next can therefore show the first list entry rather than the new
                        // profile, until the selection below triggers a reload of the new one.
                        this.jComboBox3.removeAllItems();
                        neueProfiledatenbank();
                        jTextArea1.setText("Ausgangsformat: " + format + "\nAudiocodec:         " + audioCodec + "\nAudiobitrate:         " + audioBitrate + "\n" + "Audiofrequenz:     " + audioFrequenz + "\nAudiokanal:           " + audioKanal + "\n" + "Videospur:            " + videoSpur + "\nVideocodec:         " + videoCodec + "\nVideoauflösung:    " + videoSize + "\n" + "Videobitrate:         " + videoBitrate + "\nVideoaspect:        " + videoAspect + "\n");
                        // Has an effect only if the rebuilt list contains the new name; then the
                        // listener reloads and redraws the new profile.
                        jComboBox3.setSelectedItem(profilename);
                    } else {
                        JOptionPane.showMessageDialog(null, "Die ausgewählten Paramenter ermöglichenen keine funktionsfähige Konveriertung.", "Fehler", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(null, "Fehler beim anlegen des Downloadprofil. \nEingegebener Name ist zu kurz.", "Fehler", JOptionPane.ERROR_MESSAGE);
            }
        }
        this.abgebrochen = true;
    }

    public boolean getChecking() {
        return checking;
    }

    /**
     * Appends the names Downloadprofil_1 to Downloadprofil_n to the combo box in order, where n is
     * Profilanzahl; for example Profilanzahl=2 adds two entries, and the first one added becomes
     * the selection. A missing Profilanzahl key makes parseInt throw a NumberFormatException,
     * which this IOException handler does not catch. A missing or unreadable file is only logged
     * and leaves the box as it was.
     */
    private void readProfiledatenbank() {
        try {

            Properties p1 = new Properties(System.getProperties());
            FileInputStream stream = new FileInputStream(profildatenbank);
            p1.load(stream);
            int profilanzahl = Integer.parseInt(p1.getProperty("Profilanzahl"));
            for (int i = 0; i < profilanzahl; i++) {
                jComboBox3.addItem(p1.getProperty("Downloadprofil_" + (i + 1)));
            }
            p1.clear();
            stream.close();

        } catch (IOException ex) {
            Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Calls Downloadprofilemanager.getProfilefiles and then re-reads the database file into the
     * combo box. If that call throws an IOException, the re-read is skipped and the box stays
     * empty.
     */
    private void neueProfiledatenbank() {
        try {
            new Downloadprofilemanager().getProfilefiles();
            readProfiledatenbank();
        } catch (IOException ex) {
            Logger.getLogger(convertPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Holds the profile names, and its selection decides which .prof file readProf, profileEdit
     * and the delete handler use.
     */
    private JComboBox jComboBox3;
    private JLabel jLabel5;
    private JPanel jPanel1,  jPanel2;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private javax.swing.JButton editButton;
}
