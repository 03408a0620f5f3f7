package talvolio;

import norvedor.Checksettings;
import norvedor.FT4uApplication;
import norvedor.FT4uFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Setup wizard with five pages selected by curpanelnr: 0 download directory, 1 network adapter, 2
 * download profile, 3 result pages, 4 proxy. On the last page the forward button writes
 * Setting.ini and then starts the settings check.
 */
public class Settingmaker extends JFrame {

    /**
     * Built from the APPDATA variable. If that variable is unset, getenv returns null and the path
     * starts with "null".
     */
    private String curDir = System.getenv("APPDATA") + "/FT4u";

    private String systemDrive = System.getenv("SystemDrive") + "/FT4u-Downloads/";

    private javax.swing.JFileChooser jFileChooser1 = new JFileChooser();
    private javax.swing.JTextField jTextField1 = new javax.swing.JTextField();

    private JPanel dlpanel = new Downloadverzeichnis();
    private JPanel profpanel = new Downloadprofil();
    private JPanel erpanel = new Ergebnissseiten();
    private JPanel netzpanel = new Netzwerkpanel();
    private JPanel proxypanel = new Proxy();

    /**
     * Stays within 0..4. The back button is hidden on page 0, and on page 4 the forward button
     * saves instead of incrementing.
     */
    private int curpanelnr = 0;

    private JPanel bodypanel = new JPanel();

    private JPanel curPanel = new JPanel();

    private JButton backbutton = new JButton();
    private JButton forwardbutton = new JButton();

    private String downloadver;
    private String adapter;
    private String dlprof;
    private String suchseiten;
    private String proxytyp;
    private String proxyip;
    private String proxyport;
    private String proxyuser;
    private String proxypw;
    /**
     * Set to "yes" by the search thread once it finishes, so the adapter search runs at most once
     * per wizard.
     */
    private String alreadychecked = "no";
    /**
     * True only when the automatic search found no adapter. The adapter is then taken from the
     * combo box when leaving page 1.
     */
    private boolean manuadapter = false;

    public Settingmaker() {
        final Frame frame = this;
        setSize(new java.awt.Dimension(420, 230));
        // The window listener decides what closing does. It either ends the whole program or
        // leaves the wizard open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        Toolkit tk = getToolkit();
        Image image = tk.getImage(Settingmaker.class.getResource("green.png"));
        setIconImage(image);

        // Auf Schließen reagieren.
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                Object[] options = { "Ja", "Nein" };
                // Programm beenden oder nicht?
                int selected = JOptionPane.showOptionDialog(null, "Sind Sie sicher das Sie, dass anlegen eines " + "Setting-Files," + "\n" + "abbrechen möchten?",
                        "Setting-File anlegen beenden", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                // showOptionDialog returns 0 for "Ja", 1 for "Nein" and -1 when the dialog is
                // closed. With "< 1", closing the dialog counts as "Ja" and the program exits.
                if (selected < 1) {
                    JOptionPane.showMessageDialog(null, "Ohne Setting-File funktioniert der FT4u Videoloader nicht" + "\n" + "und muss deswegen beendet werden.",
                            "Warnung", JOptionPane.WARNING_MESSAGE);
                    // Ends the JVM, not just this frame, because the program cannot run without
                    // the settings file.
                    System.exit(0);
                }
            }
        });

        // zentriertes Erscheinen des Fensters.
        this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - this.getSize().width) / 2, (Toolkit.getDefaultToolkit().getScreenSize().height - this
                .getSize().height) / 2);

        // Button links für Rückwärts-Navigation.
        backbutton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        // Hidden on page 0, so curpanelnr cannot go below 0 through this button.
        backbutton.setVisible(false);
        backbutton.setText("Zurück");
        backbutton.setPreferredSize(new java.awt.Dimension(80, 20));
        backbutton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BackButtonActionPerformed(evt);
            }

            // Rückwärts Navigation.
            private void BackButtonActionPerformed(java.awt.event.ActionEvent evt) {
                // Going back also re-runs that page's block, which re-reads the values of the page
                // just left. For example, going back to page 1 re-reads the download path.
                curpanelnr = curpanelnr - 1;
                getCurPanel();
            }
        });

        // Button rechts für Vorwärts-Navigation.
        forwardbutton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        forwardbutton.setText("Weiter");
        forwardbutton.setPreferredSize(new java.awt.Dimension(90, 20));
        forwardbutton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ForwardButtonActionPerformed(evt);
            }

            // Vorwärts Navigation.
            private void ForwardButtonActionPerformed(java.awt.event.ActionEvent evt) {
                // Wenn Text des Buttons auf speichern gesetzt ist alle
                // Informationen speichern.
                if (forwardbutton.getText() == "Speichern") {
                    // Only reached on page 4, since only the page 4 block sets the text
                    // "Speichern".
                    Proxy proxy = (Proxy) proxypanel;
                    // Proxytyp ermitteln.
                    proxytyp = proxy.getProxyTyp();
                    // Proxy IP-Addresse ermitteln.
                    proxyip = proxy.getProxyIP();
                    // Port für die Verbindung zum Proxyserver ermitteln.
                    proxyport = proxy.getProxyPORT();
                    // Benutzername für die Verbindung zum Proxyserver ermitteln.
                    proxyuser = proxy.getProxyUser();
                    // Kennwort für die Verbindung zum Proxyserver ermitteln.
                    proxypw = proxy.getProxyPW();

                    // Prints all collected values except the password to standard output.
                    System.out.println(downloadver + adapter + dlprof + suchseiten + proxytyp + proxyip + proxyport + proxyuser);

                    // Größe der Datei FT4uNet.ini ermitteln.
                    File ft4unet = new File(curDir + "/bin/FT4uNet.ini");
                    // File.length returns 0 when the file does not exist, so AdapterSize is then
                    // stored as "0".
                    String ft4unetlength = String.valueOf(ft4unet.length());
                    // Anzahl der vorhandenen Netzwerkadapter ermitteln.
                    Netzwerkpanel netzwerkpanel = (Netzwerkpanel) netzpanel;
                    // The count comes as text and is parsed below. A non-numeric value throws
                    // NumberFormatException, and nothing is saved.
                    String items = netzwerkpanel.getComBoxCount();

                    // Versucht ein neues FileOutputStream-Objekt zum schreiben in
                    // die Settings-Datei auf eine Datei zu erzeugen.
                    try {
                        // A missing bin folder throws FileNotFoundException, which is logged and
                        // told. The wizard then stays open and nothing is written.
                        FileOutputStream propOutFile = new FileOutputStream(curDir + "/bin/Setting.ini");
                        // Properties-Objekt erzeugen.
                        Properties p1 = new Properties(System.getProperties());

                        // Werte und Namen aller Adapter an das Properties-Objekt
                        // übergeben.
                        for (int i = 1; i < Integer.parseInt(items) + 1; i++) {
                            // Keys are 1-based while combo indexes are 0-based. With items "3",
                            // AdapterItem1..AdapterItem3 are taken from indexes 0..2.
                            p1.setProperty("AdapterItem" + i, netzwerkpanel.getComBoxName(i - 1));
                        }
                        // Ausgewählten Netzwerkadapter an das Properties-Objekt
                        // übergeben.
                        p1.setProperty("adapter", adapter);
                        // Proxytyp(http, socks) an das Properties-Objekt übergeben.
                        p1.setProperty("proxytyp", proxytyp);
                        // Proxyport für die Verbindung zum Proxyserver an das
                        // Properties-Objekt übergeben.
                        p1.setProperty("proxyport", proxyport);
                        // Proxy-Benutzername für die Verbindung zum Proxyserver an
                        // das Properties-Objekt übergeben.
                        p1.setProperty("proxyuser", proxyuser);
                        // Proxy-Kennwort für die Verbindung zum Proxyserver an das
                        // Properties-Objekt übergeben.
                        p1.setProperty("proxypw", proxypw);
                        // Proxy-IP-Addresse für die Verbindung zum Proxyserver an
                        // das Properties-Objekt übergeben.
                        p1.setProperty("proxyip", proxyip);
                        // Downloadprofil an das Properties-Objekt übergeben.
                        p1.setProperty("downloadprofil", dlprof);
                        // Anzahl der zu durchsuchenden Ergebnisseiten an das Properties-Objekt übergeben.
                        p1.setProperty("suchanzahl", suchseiten);
                        // Größe der Datei FT4uNet.ini an das
                        // Properties-Objekt übergeben.
                        p1.setProperty("AdapterSize", ft4unetlength);
                        // Ermittelte Adapter-Anzahl an das Properties-Objekt
                        // übergeben.
                        p1.setProperty("AdapterItems", items);
                        // Downloadverzeichnis an das Properties-Objekt übergeben.
                        p1.setProperty("Downloadverzeichnis", downloadver + "/");
                        try {
                            // Daten in FileOutputStream und Properties-Objekt in
                            // Datei schreiben.
                            p1.store(propOutFile, "FT4u Videoloader v2.0 Einstellungen");
                            // The file is already written when the entries are cleared.
                            p1.clear();
                            propOutFile.close();
                            JOptionPane
                                    .showMessageDialog(null, "Setting-File erfolgreich angelegt.", "Setting-File angelegt", JOptionPane.INFORMATION_MESSAGE);
                            // The file is stored and closed before the check below reads it back.
                            frame.dispose();
                            // Settings prüfen + auslesen + Programmstart.
                            String adapter = new Checksettings().checkSettings();
                            // The network reader only starts when the check returns an adapter.
                            if (adapter != null) {
                                FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
                                frame.netReader.startProcess(adapter);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(Settingmaker.class.getName()).log(Level.SEVERE, null, ex);
                            FT4uApplication.getInstance().getFreetunesFrame().settingFileSaveErrorMsg();
                        }
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(Settingmaker.class.getName()).log(Level.SEVERE, null, ex);
                        FT4uApplication.getInstance().getFreetunesFrame().settingFileSaveErrorMsg();
                    }
                } else {
                    // Advances the page. For page 1, getCurPanel undoes this when no download path
                    // is set.
                    curpanelnr = curpanelnr + 1;
                    getCurPanel();
                }

            }
        });

        // Button in der Mitte für Abbrechen des Settingmakers.
        javax.swing.JButton abortbutton = new javax.swing.JButton();
        abortbutton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        abortbutton.setText("Abbrechen");
        abortbutton.setMaximumSize(new java.awt.Dimension(80, 20));
        abortbutton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AbortButtonActionPerformed(evt);
            }
        });

        // Buttonpanel für die Buttons im Contenpane anlegen.
        JPanel buttonpanel = new JPanel();
        Border margin = new EmptyBorder(5, 5, 5, 5);
        buttonpanel.setBorder(margin);
        buttonpanel.setLayout(new BorderLayout(5, 5));
        buttonpanel.add(backbutton, BorderLayout.WEST);
        buttonpanel.add(forwardbutton, BorderLayout.EAST);
        buttonpanel.add(abortbutton, BorderLayout.CENTER);

        // Bodypanel für die Panels.
        bodypanel.setPreferredSize(new Dimension(400, 135));
        // Shows page 0 at startup. The first remove call targets a panel that was never added.
        getCurPanel();

        // Bottompanel für das Buttonpanel im Contenpane anlegen.
        JPanel bottompanel = new JPanel();
        bottompanel.setPreferredSize(new Dimension(400, 30));
        bottompanel.setLayout(new BorderLayout());
        bottompanel.add(buttonpanel, BorderLayout.EAST);

        // untere und obere Leiste werden mit ihren Panels
        // dem content-pane hinzugefügt
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(bodypanel, BorderLayout.CENTER);
        getContentPane().add(bottompanel, BorderLayout.SOUTH);

    }

    /**
     * FileChooser anlegen.
     */
    private void FileChooser() {
        // Pfad aus dem Textfeld übernehmen.
        curDir = jTextField1.getText();
        // Nur Verzeichnisse können ausgewählt werden.
        jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Dateiauswahlbox im aktuellen Pfad öffnen.
        jFileChooser1.setCurrentDirectory(new java.io.File(curDir));
        // Titel des Dialogs festlegen.
        jFileChooser1.setDialogTitle("Ordnerverzeichnis wählen");
        // Button Text festlegen.
        jFileChooser1.setApproveButtonText("Anwenden");
        // Öffnet den FileChooser.
        jFileChooser1.showOpenDialog(this);
        // Nur ein Verzeichnis auswählbar.
        jFileChooser1.setMultiSelectionEnabled(false);
        getNewDirectory();
    }

    /**
     * neuen Downloadpfads ermitteln.
     * @return Pfad des Downloadverzeichnisses.
     */
    public String getNewDirectory() {
        // The text field gets a trailing backslash, while the returned path has none.
        String Eingabe = jFileChooser1.getSelectedFile().getAbsolutePath();
        jTextField1.setText(Eingabe + "\\");
        return Eingabe;
    }

    /**
     * Settingmaker wird bei drücken des Buttons (Abbrechen) abgebrochen.
     * @param evt
     */
    private void AbortButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Object[] options = { "Ja", "Nein" };
        // Programm beenden oder nicht?
        int selected = JOptionPane.showOptionDialog(null, "Sind Sie sicher das Sie, dass anlegen eines " + "Setting-Files," + "\n" + "abbrechen möchten?",
                "Setting-File anlegen beenden", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Same rule as on window close: 0 ("Ja") or -1 (dialog closed) exits, and only "Nein"
        // keeps the wizard open.
        if (selected < 1) {
            JOptionPane.showMessageDialog(null, "Ohne Setting-File funktioniert der FT4u Videoloader nicht" + "\n" + "und muss deswegen beendet werden.",
                    "Warnung", JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }
    }

    /**
     * nächsten bzw. vorherigen Panel ermitteln.
     */
    private void getCurPanel() {

        // 1. Panel für die Einstellungen.
        if (curpanelnr == 0) {
            // The page blocks are separate ifs, not else-ifs, and their order matters. When the
            // page 1 block steps curpanelnr back to 0, the page 0 block has already been passed,
            // so the current panel simply stays on screen.
            this.setTitle("Downloadverzeichnis anlegen");
            bodypanel.remove(curPanel);
            backbutton.setVisible(false);
            curPanel = dlpanel;
            bodypanel.add(curPanel);
            forwardbutton.setText("Weiter");
            bodypanel.revalidate();
            repaint();
        }
        // Festlegung des Downloadpfades.
        if (curpanelnr == 1) {
            Downloadverzeichnis downloadverzeichnis = (Downloadverzeichnis) dlpanel;
            // Each block reads the values of the page being left before showing the next one. The
            // download path is therefore taken when moving from page 0 to page 1, and again when
            // moving back from page 2 to page 1.
            downloadver = downloadverzeichnis.getPath();
            // Nachfrage wenn kein Downloadverzeichnis festgelegt wurde.
            if (downloadver.length() < 1) {
                // An empty path undoes the increment made by the forward button, so the wizard
                // stays on page 0 and the panel is not swapped.
                curpanelnr--;
                JOptionPane.showMessageDialog(null, "Sie haben kein Downloadverzeichnis festgelegt.", "Fehler", JOptionPane.ERROR_MESSAGE);
            } else {
                this.setTitle("Netzwerkadapter festlegen");
                bodypanel.remove(curPanel);
                curPanel = netzpanel;
                bodypanel.add(curPanel);
                backbutton.setVisible(true);
                forwardbutton.setText("Weiter");
                // Both buttons stay disabled until the adapter search finishes. The search thread
                // enables them again in either outcome.
                forwardbutton.setEnabled(false);
                backbutton.setEnabled(false);
                bodypanel.revalidate();
                repaint();

                // Runnable für die Netzwerkadaptersuche.
                Runnable r1 = new Runnable() {

                    // Runs on a pool thread, so the adapter check does not block the event thread.
                    // It sets adapter, alreadychecked and, when nothing is found, manuadapter.
                    public void run() {
                        // NetzwerkadapterGUI aktualisieren.
                        Netzwerkpanel netzwerkpanel = (Netzwerkpanel) netzpanel;
                        // Netzwerkadapter prüfen.
                        adapter = netzwerkpanel.adapterCheck();
                        // Wenn kein Adapter gefunden wurde, Auswahl per Hand
                        // anbieten.
                        if (adapter == null) {
                            netzwerkpanel.setError();
                            forwardbutton.setEnabled(true);
                            backbutton.setEnabled(true);
                            alreadychecked = "yes";
                            manuadapter = true;
                        } else {
                            // Wenn ein Adapter gefunden wurde Panel
                            // für die Bestätigung ausgeben.
                            netzwerkpanel.setChecked();
                            forwardbutton.setEnabled(true);
                            backbutton.setEnabled(true);
                            alreadychecked = "yes";
                        }

                    }
                };

                // Adapter nur einmalig prüfen.
                if (alreadychecked == "yes") {
                    // After the first search, revisiting this page keeps the earlier result and
                    // only enables the buttons again.
                    forwardbutton.setEnabled(true);
                    backbutton.setEnabled(true);
                } else {
                    // Starten der Netzwerkadaptersuche mit Runnable.
                    ExecutorService executor = Executors.newCachedThreadPool();
                    // A new pool is created for each search, but because of alreadychecked this
                    // only happens on the first visit that finishes without errors.
                    executor.execute(r1);
                }
            }
        }
        // Festlegung des Netzwerkadapters.
        if (curpanelnr == 2) {
            // The combo box is read only when the automatic search found nothing. Otherwise
            // adapter keeps the detected value.
            if (manuadapter == true) {
                Netzwerkpanel netzwerkpanel = (Netzwerkpanel) netzpanel;
                adapter = netzwerkpanel.getComboAdapter();
            }
            // GUI des Panels Downloadprofil anlegen.
            this.setTitle("Downloadprofil auswählen");
            bodypanel.remove(curPanel);
            backbutton.setVisible(true);
            curPanel = profpanel;
            bodypanel.add(curPanel);
            forwardbutton.setText("Weiter");
            bodypanel.revalidate();
            repaint();
        }
        // Festlegung des zu ladenden Downloadprofils.
        if (curpanelnr == 3) {
            Downloadprofil downloadprofil = (Downloadprofil) profpanel;
            dlprof = downloadprofil.getProfil();
            // GUI des Panels Ergebnisseiten anlegen.
            this.setTitle("Seitenanzahl auswählen");
            bodypanel.remove(curPanel);
            backbutton.setVisible(true);
            curPanel = erpanel;
            bodypanel.add(curPanel);
            forwardbutton.setText("Weiter");
            bodypanel.revalidate();
            repaint();
        }
        // Anzahl der zu durchsuchenden Ergebnisseiten.
        if (curpanelnr == 4) {
            Ergebnissseiten ergebnissseiten = (Ergebnissseiten) erpanel;
            suchseiten = ergebnissseiten.getSeite();
            // GUI des Panels Proxy anlegen.
            this.setTitle("Proxyeinstellungen");
            bodypanel.remove(curPanel);
            backbutton.setVisible(true);
            curPanel = proxypanel;
            // Setting the text to "Speichern" is the only switch that turns the forward button
            // into save. Stepping back to page 3 sets it to "Weiter" again.
            forwardbutton.setText("Speichern");
            bodypanel.add(curPanel);
            bodypanel.revalidate();
            repaint();
        }
    }

}
