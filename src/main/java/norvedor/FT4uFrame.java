/*
 * Builds and runs the main window of a video download tool: a toolbar with a search field, a
 * portal selector and action buttons, a table of download entries backed by the given
 * DownloadsTableModel, and a system tray menu. The constructor starts a poll thread for a show
 * request file, reads language and search settings from settings.ini under the APPDATA folder,
 * applies a skinned look and feel, starts a background adapter task, and then builds menus,
 * toolbar, table and tray in that order. Buttons and menu items act on the single selected row,
 * fetching its DownloadEntry from the table model held by FT4uApplication and gating each action
 * on the entry's status. The tray menu switches between a normal menu and a list of link entries:
 * addNewNetLink fills it, a deleter thread empties it after four minutes, and MCTray then rebuilds
 * the normal menu. Fields such as netstatus, netAdapter, ft4unetsperre and ft4unetactivity are
 * shared by the UI listeners, the pool threads and the deleter threads.
 */
package norvedor;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import renbelix.Converter;

import valrorix.Reader;

import teltevia.Setting;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import update.CheckUpdate;
import update.Updateloader;

/**
 * Main frame; one instance is reached elsewhere in this class through
 * FT4uApplication.getInstance().getFreetunesFrame(), and listeners use that reference instead of
 * this.
 */
public class FT4uFrame extends JFrame {

    /**
     * Search input, 20 columns wide; startSearch reads its text and replaces German umlauts before
     * handing it on.
     */
    private JTextField searchTextField = new JTextField(20);
    private JTable table;
    private JLabel playlabel1 = new JLabel();
    /**
     * Play button state, one of "ne" (idle), "ja" (a video was started) or "jein" (stopped by a
     * press while playing); it is assigned by the play listener, startPlay and stopPlay.
     */
    private String playStatus;
    /**
     * Download folder last read by readProperties; both "open download folder" actions refresh it
     * right before use.
     */
    private String Dir;
    public String wahr3 = "ja";
    String offline = "nein";
    /**
     * Single player reused for every playback; startPlay calls Flash on it and stopPlay disposes
     * it.
     */
    FT4uPlayer player = new FT4uPlayer();
    private JButton playButton;
    /**
     * Both paths come from environment variables. Paths below are joined with "/", which File
     * accepts on Windows as well.
     */
    private String curDir = System.getenv("APPDATA") + "/FT4u";
    private String myDownloadsDir = System.getenv("SystemDrive") + "/FT4u-Downloads";
    private JPanel downloadsPanel = new JPanel();
    /**
     * Field initialisers run before the constructor body, so these two start from the JVM default
     * locale and are then replaced by readLanguage.
     */
    public Locale currentLocale = Locale.getDefault();
    /**
     * Bundle base name "Language"; every localized dialog and tray label in this class reads its
     * keys.
     */
    private ResourceBundle messages = ResourceBundle.getBundle("Language", currentLocale);
    private TrayIcon trayIcon;
    private SystemTray tray = SystemTray.getSystemTray();
    /**
     * Search display setting passed to Searchmanager; "1" is the fallback whenever settings.ini is
     * missing, too short or lacks the key.
     */
    private String suchAnzeige = "1";
    /**
     * Tray image shown while the tray menu lists link entries from addNewNetLink.
     */
    private Image imagean = Toolkit.getDefaultToolkit().getImage(FT4uFrame.class.getResource("rot.gif"));
    /**
     * Tray image for the normal menu; the deleter in addNewNetLink restores it once the link list
     * is empty.
     */
    private Image imagest = Toolkit.getDefaultToolkit().getImage(FT4uFrame.class.getResource("red.png"));
    private JComboBox suchauswahlBox = new JComboBox();
    public Reader netReader = new Reader();
    JPanel adPanel = new JPanel();
    /**
     * True while the tray popup holds link entries instead of the normal menu; the first link sets
     * it and the deleter clears it when the last link goes.
     */
    private boolean ft4unetactivity = false;
    /**
     * Counts links appended while the tray is already in link mode.
     */
    private int itemcount = 1;
    /**
     * Label text that also serves as on/off state: while it contains "FT4uNet deaktivieren" the
     * reader process counts as running, which matches the adapter task starting it at launch.
     */
    private String netstatus = "FT4uNet deaktivieren";
    /**
     * Tray and menu bar toggles share one label, and each toggle handler updates both so they stay
     * in step.
     */
    private MenuItem ft4unetItem = new MenuItem(netstatus);
    private JMenuItem ft4unetItem2 = new JMenuItem(netstatus);
    /**
     * False on the first MCTray call, which creates the tray icon; the deleter sets it true so
     * later MCTray calls reuse the existing icon and its popup.
     */
    private boolean netnormal = false;
    /**
     * Popup of the tray icon; MCTray fills it, addNewNetLink and the deleter empty and refill it.
     */
    private PopupMenu popup;
    /**
     * Written by the adapter task on a pool thread; while null, processNetvator neither starts nor
     * stops the reader.
     */
    private String netAdapter;
    /**
     * Holds the most recently added link, not a list; addNewNetLink skips any link contained in
     * it. Example: after adding "abc", a second "abc" and also "ab" are skipped until the deleter
     * strips "abc" out four minutes later.
     */
    private String ft4unetsperre = "test";

    // Create a new download frame.
    public FT4uFrame(DownloadsTableModel tableModel) {

        // costumButton instances with empty text; each gets only an icon and tooltip further down.
        JButton downloadButton = new costumButton("");
        JButton ExitButton = new costumButton("");
        JButton SettingsButton = new costumButton("");
        JButton HelpButton = new costumButton("");
        JButton myMusicButton = new costumButton("");
        JButton abortButton = new costumButton("");
        JButton convertButton = new costumButton("");
        playButton = new costumButton("");


        // Started first, so the show request poll runs even while the rest of the window is still
        // being built.
        checkMaxi();

        // Removes the previous run's log so this run's Logmanager entries start a fresh file;
        // delete simply returns false when no log exists.
        File outputFile = new File(curDir + "/FT4u.log");
        outputFile.delete();

        // Must run before any use of messages below, such as the downloads panel title and the
        // tray labels, because it replaces the bundle with the configured language.
        readLanguage();

        // Application title.
        setBackground(new Color(255, 255, 255));
        // Fixed title; the tray tooltip set in MCTray carries a different version text.
        setTitle("FT4u Videoloader 2.1");
        Toolkit tk = getToolkit();
        Image image = tk.getImage(FT4uFrame.class.getResource("green.png"));
        setIconImage(image);


        // look and feel
        Skin theSkinToUse = null;
        // If loading the theme pack fails the error is logged and theSkinToUse stays null, and it
        // is still passed to setSkin below.
        try {
            //
            // we load a "themepack"
            // but you can load any skin file
            //
            theSkinToUse = SkinLookAndFeel.loadThemePack(FT4uFrame.class.getResource("themepack.zip"));
        } catch (Exception ex) {
            Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        //
        // then set the skin
        // note this is a static method call on the look and feel
        // not on the UIManager
        //
        SkinLookAndFeel.setSkin(theSkinToUse);
        //
        // and finally set the look and feel
        // remember, we use our own look and feel class
        //
        try {
            // Components created after this call use the skinned look and feel; the frame itself
            // already exists at this point.
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Adapter Finder

        Runnable adapterTask = new Runnable() {

            @Override
            public void run() {

                // Runs on a pool thread. netAdapter stays null until this finishes and when no
                // adapter is found, and processNetvator then does nothing.
                String adapter = new Checksettings().checkSettings();
                if (adapter != null) {
                    netAdapter = adapter;
                    netReader.startProcess(adapter);
                }

            }

        };
        // Cached pool used for this single task; the adapter search therefore runs in parallel
        // with the rest of construction.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(adapterTask);


        // Instantiate the ft4uprofilemanager class
        new Downloadprofilemanager();
        // Instantiated for its constructor's effects only; the object is not kept.
        new CheckUpdate();


        // Set up the menu bar - File Menu.
        JMenuBar menuBar = new JMenuBar();
        // Menu and item labels are fixed German text rather than bundle entries, unlike the tray
        // labels.
        JMenu fileMenu = new JMenu("Öffnen");
        JMenu optionMenu = new JMenu("Optionen");
        JMenu AboutMenu = new JMenu("Hilfe");

        JMenuItem fileExitMenuItem = new JMenuItem("Beenden");
        JMenuItem HelpItem = new JMenuItem("Hilfe");
        JMenuItem SettingItem = new JMenuItem("Einstellungen");
        JMenuItem convertItem = new JMenuItem("Datei konvertieren");
        JMenuItem profilItem = new JMenuItem("Downloadprofil importieren");

        AboutMenu.setFont(new Font("Arial", Font.PLAIN, 12));


        optionMenu.setFont(new Font("Arial", Font.PLAIN, 12));
        fileMenu.setFont(new Font("Arial", Font.PLAIN, 12));
        menuBar.setFont(new Font("Arial", Font.PLAIN, 12));
        convertItem.setFont(new Font("Arial", Font.PLAIN, 12));
        // F1 opens a new converter window on each press.
        convertItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        convertItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Converter conv = new Converter();
                conv.setVisible(true);


            }
        });

        ft4unetItem2.setFont(new Font("Arial", Font.PLAIN, 12));
        // Both branches call processNetvator before flipping netstatus, so it sees the old state.
        // Example: while the label reads "FT4uNet deaktivieren" the reader is stopped, then the
        // label becomes "FT4uNet aktivieren"; the next click starts it again with netAdapter.
        ft4unetItem2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.out.println("process benende und eine ft4unet.ec datei erstellen");

                if (netstatus.contains("FT4uNet deaktivieren")) {
                    System.out.println("dekativeren");
                    processNetvator();
                    netstatus = "FT4uNet aktivieren";
                    ft4unetItem2.setText(netstatus);
                    ft4unetItem.setLabel(netstatus);

                } else {
                    System.out.println("aktiveren");
                    processNetvator();
                    netstatus = "FT4uNet deaktivieren";
                    ft4unetItem2.setText(netstatus);
                    ft4unetItem.setLabel(netstatus);

                }


            }
        });


        profilItem.setFont(new Font("Arial", Font.PLAIN, 12));
        profilItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        // F2 creates a fresh Profileimporter each time.
        profilItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new Profileimporter();
            }
        });



        fileExitMenuItem.setFont(new Font("Arial", Font.PLAIN, 12));
        fileExitMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Stops the reader process first, since System.exit ends the JVM without further
                // cleanup from this class.
                netReader.stopProcess();
                System.exit(0);
            }
        });

        JMenuItem Update = new JMenuItem("Update");
        Update.setFont(new Font("Arial", Font.PLAIN, 12));
        Update.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        Update.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // F5 opens the update page in the default browser; an IOException or
                    // URISyntaxException is only logged.
                    Desktop.getDesktop().browse(new URI("http://update.videoloader.example"));
                } catch (IOException ex) {
                    Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (URISyntaxException ex) {
                    Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });


        // X is the item's mnemonic; F6 is its accelerator.
        JMenuItem AboutItem = new JMenuItem("About", KeyEvent.VK_X);
        AboutItem.setFont(new Font("Arial", Font.PLAIN, 12));
        AboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        AboutItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                About about = new About();
                about.setVisible(true);
            }
        });

        HelpItem.setFont(new Font("Arial", Font.PLAIN, 12));
        HelpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

        // F4 opens the help page in the default browser, handled like the update item.
        HelpItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI("http://help.videoloader.example"));
                } catch (IOException ex) {
                    Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (URISyntaxException ex) {
                    Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        SettingItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        SettingItem.setFont(new Font("Arial", Font.PLAIN, 12));



        // F3 opens a new Setting window on each use.
        SettingItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Setting setting = new Setting();
                setting.setVisible(true);
            }
        });



        // Order here sets the order of items in the "Öffnen" menu, with the reader toggle between
        // profile import and exit.
        fileMenu.add(convertItem);
        fileMenu.add(profilItem);
        fileMenu.add(ft4unetItem2);
        fileMenu.add(fileExitMenuItem);

        optionMenu.add(SettingItem);

        AboutMenu.add(HelpItem);
        AboutMenu.add(Update);
        AboutMenu.add(AboutItem);

        menuBar.add(fileMenu);
        menuBar.add(optionMenu);
        menuBar.add(AboutMenu);
        setJMenuBar(menuBar);


        JSeparator separator = new JSeparator();
        separator.setOrientation(SwingConstants.VERTICAL);

        // Panel that first receives the search field; the field is moved to the toolbar below.
        JPanel symbolLeiste = new JPanel();
        symbolLeiste.setBackground(new Color(240, 240, 240));
        symbolLeiste.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.gray, Color.lightGray, Color.gray, Color.gray));
        symbolLeiste.add(searchTextField);
        searchTextField.setText("Hier Suchbegriff(e) eingeben");
        searchTextField.setMaximumSize(new Dimension(550, 20));
        searchTextField.setMinimumSize(new Dimension(100, 20));
        // Pressing Enter in the search field runs the same search as the Search button.
        searchTextField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    startSearch();
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });


        // Set up table of downloads.
        table = new JTable(tableModel);
        // Header colour only; column widths are set through the column model below.
        JTableHeader header = table.getTableHeader();
        ((JLabel) table.getDefaultRenderer(ImageIcon.class)).setHorizontalAlignment(JLabel.CENTER);
        header.setBackground(new Color(245, 247, 251));
        table.setBackground(new Color(255, 255, 255));
        table.setGridColor(new Color(255, 255, 255));
        // Fixed 105-pixel rows for every entry.
        table.setRowHeight(105);
        TableColumnModel tcm = table.getColumnModel();
        // Equal minimum and maximum fix the first column at 180 pixels regardless of window width.
        TableColumn tc1 = tcm.getColumn(0);
        tc1.setMaxWidth(180);
        tc1.setMinWidth(180);
        table.setFont(new Font("Arial", Font.PLAIN, 14));
        ((JLabel) table.getDefaultRenderer(JLabel.class)).setHorizontalAlignment(JLabel.LEFT);
        // Forwards selection changes to tableSelectionChanged, which has an empty body.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                tableSelectionChanged(e);
            }
        });


        // Single selection means getSelectedRow identifies the one row that download, abort, play
        // and stop all act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


        // A second press on a finished download opens its file.
        table.addMouseListener(new MouseAdapter() {

            // Starts at 10000 so the first press never matches a row index. Example: a press on
            // row 3 records 3, and a second press on row 3 with status Successful opens entry.Dir.
            int tabellenzeile = 10000;

            // Reads the row the selection holds when the press arrives and compares it with the
            // row recorded by the previous press.
            @Override
            public void mousePressed(MouseEvent e) {

                // Indices are converted to the model so they match the model's getDownloadEntry
                // even if the view is sorted.
                int selectedEntryModelIndex = table.convertRowIndexToModel(table.getSelectedRow());
                DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selectedEntryModelIndex);
                String checkStatus = String.valueOf(entry.getStatus());
                String ddir = entry.Dir;
                // Statuses are compared as strings of the DownloadEntry constants; only the
                // Successful status can open a file.
                if (checkStatus.equals(String.valueOf(DownloadEntry.Successful))) {
                    if (tabellenzeile == selectedEntryModelIndex) {
                        try {
                            Desktop.getDesktop().open(new File(ddir));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                // Recorded for every press, whatever the status, so pressing a different row in
                // between resets the pairing.
                tabellenzeile = selectedEntryModelIndex;
            }
        });







        // ProgressBar Renderer
        FT4uTableRenderer renderer = new FT4uTableRenderer(0, 100);
        // Used for every column whose class is JProgressBar; the painted string shows the value
        // within the 0 to 100 range.
        renderer.setBackground(new Color(255, 255, 255));
        renderer.setForeground(new Color(51, 153, 255));
        renderer.setStringPainted(true);
        renderer.setFont(new Font("Arial", Font.PLAIN, 10));
        table.setDefaultRenderer(JProgressBar.class, renderer);


        // Set up downloads panel.
        downloadsPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("tableTitle")));

        // Border layout lets the scrolled table take the whole centre of the panel.
        downloadsPanel.setLayout(new BorderLayout());

        JScrollPane scl = new JScrollPane(table);
        // Scrolls 10 pixels per wheel or arrow step, which matters with 105-pixel rows.
        scl.getVerticalScrollBar().setUnitIncrement(10);
        downloadsPanel.add(scl, BorderLayout.CENTER);

        downloadsPanel.setBackground(new Color(240, 240, 240));

        //Set up Download Button

        downloadButton.setToolTipText("Startet den Download - ein Tabelleneintrag muss dazu ausgewählt sein.");

        // Icons load from resources beside this class; a missing resource makes getResource return
        // null and the ImageIcon constructor fail.
        downloadButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("download.png")));

        downloadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // startDownload hands the work to a pool thread, so this listener returns at once.
                startDownload();
            }
        });


        //Playbutton
        playStatus = "ne";
        // The three checks below are separate ifs, so a state set by one block is seen by the
        // next. Trace: "ne" starts playback and startPlay sets "ja"; "ja" stops and ends at
        // "jein"; "jein" stops, sets "ne" and falls through to start playback again.
        playButton.setToolTipText("Spielt das ausgewählte Video, bzw. beendet das Abspielen.");

        playButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("play.png")));
        playButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (playStatus.equals("jein")) {
                    stopPlay();
                    new Logmanager().logfileWrite("Stop playing the Video");
                    playButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("play.png")));
                    playStatus = "ne";

                }

                if (playStatus.equals("ja")) {
                    stopPlay();
                    new Logmanager().logfileWrite("Stop playing the Video");
                    playButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("play.png")));
                    playStatus = "jein";
                }
                if (playStatus.equals("ne")) {
                    // The wait cursor covers the synchronous startPlay call, which may open a
                    // refusal dialog or the player.
                    FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
                    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    startPlay();
                    // Also after a refusal, which does not reach FT4uPlayer.Flash.
                    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));


                }
            }
        });

        //Set up Exit Button
        ExitButton.setToolTipText("Beendet die Anwendung(inkl. FT4uNet).");

        // Exit icon and handler; the handler stops the reader process before ending the JVM.
        ExitButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("exit.png")));
        ExitButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Same shutdown order as the Beenden menu item: reader first, then System.exit.
                netReader.stopProcess();
                System.exit(0);
            }
        });

        // Set up Convert Button
        convertButton.setToolTipText("Öffnet den FT4u Converter, mit dem Sie Dateien manuell konvertieren können.");
        // Creates a Converter instance; unlike the F1 menu item this handler makes no setVisible
        // call.
        convertButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("convert.png")));

        convertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.out.println("\ufffdffnet jfilechooser datei convert auswahl to...");
                new Converter();



            }
        });

        //Settings Button

        SettingsButton.setToolTipText("Öffnet das Einstellungsmenü");
        // Opens a new Setting window each time, as the F3 menu item does.
        SettingsButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("settings.png")));
        SettingsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Setting setting = new Setting();
                setting.setVisible(true);
            }
        });

        //Help Button
        HelpButton.setToolTipText("Öffnet die Hilfeseite des FT4u Videoloaders in Ihrem Browser");
        HelpButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("help.png")));
        HelpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // Help button opens the help page; exceptions are only logged.
                    Desktop.getDesktop().browse(new URI("http://help.videoloader.example/"));
                } catch (IOException ex) {
                    Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (URISyntaxException ex) {
                    Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        //MyDownloads

        myMusicButton.setToolTipText("Öffnet den standart Downloadordner.");
        myMusicButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("mydownloads.png")));
        myMusicButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Re-reads Setting.ini on each press, so a download folder changed in the settings
                // applies without a restart.
                readProperties();
                try {
                    // Errors from opening the folder, including a missing folder or a null Dir,
                    // are caught and printed.
                    Desktop.getDesktop().open(new File(Dir));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        //Abort Button
        abortButton.setToolTipText("Bricht den Download ab - ein Tabelleneintrag muss dazu ausgewählt sein.");
        // Abort button; the listener below cancels only a row whose entry is downloading.
        abortButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("downloadabbrechen.png")));
        abortButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // With no selection getSelectedRow is -1. Without a row sorter
                // convertRowIndexToModel returns it unchanged, so the > -1 check catches it. Only
                // status Downloading is cancelled.
                int selectedEntryModelIndex = table.convertRowIndexToModel(table.getSelectedRow());
                if (selectedEntryModelIndex > -1) {
                    DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selectedEntryModelIndex);

                    // Status is printed to standard output before the check, as in startPlay and
                    // startDownload.
                    String status = String.valueOf(entry.getStatus());
                    System.out.println(status);

                    if (status.equals(String.valueOf(DownloadEntry.Downloading))) {

                        entry.cancel();
                        // The log entry is written only when a cancel was actually issued.
                        new Logmanager().logfileWrite("Download canceled");
                    }
                }
            }
        });

        //Suchauswahl Box
        JButton searchButton = new JButton();

        // Fixed 80 by 20 pixel button beside the portal selector.
        searchButton.setPreferredSize(new Dimension(80, 20));
        searchButton.setFont(new Font("Arial", 4, 12));
        searchButton.setText("Search");
        searchButton.setToolTipText("Leitet die Suchanfrage für den eingegeben Suchbegriff ein.");
        searchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Same entry point as Enter in the search field.
                startSearch();
            }
        });



        // Set up ProfileBox
        JComboBox profileBox = new JComboBox();
        // Hidden profile selector with a fixed list of conversion targets.
        profileBox.setVisible(false);
        profileBox.setFont(new Font("Arial", Font.PLAIN, 11));
        profileBox.setModel(new DefaultComboBoxModel(new String[]{"Konvertierungsprofil: MP3-Player", "PSP", "IPhone", "IPOD/MP4-Player", "Handy", "SVCD", "DIVX5", "XVID"}));



        suchauswahlBox.setFont(new Font("Arial", Font.PLAIN, 11));
        // Selected portal name, as shown here, is passed unchanged to Searchmanager by
        // startSearch.
        suchauswahlBox.setModel(new DefaultComboBoxModel(new String[]{"Youtube", "MySpace Video"}));
        // Narrow fixed range keeps the selector from stretching inside the toolbar.
        suchauswahlBox.setMaximumSize(new Dimension(81, 18));
        suchauswahlBox.setMinimumSize(new Dimension(71, 18));


        JSeparator jSeparator2 = new JSeparator();
        // Vertical separators act as spacers in the toolbar; their maximum widths set the gaps
        // between the groups.
        jSeparator2.setMaximumSize(new Dimension(800, 0));
        jSeparator2.setMinimumSize(new Dimension(90, 0));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);

        JSeparator jSeparator6 = new JSeparator();
        jSeparator6.setOrientation(SwingConstants.VERTICAL);
        jSeparator6.setMaximumSize(new Dimension(10, 0));
        JSeparator jSeparator5 = new JSeparator();
        jSeparator5.setOrientation(SwingConstants.VERTICAL);
        jSeparator5.setMaximumSize(new Dimension(5, 0));

        JSeparator jSeparator4 = new JSeparator();
        jSeparator4.setOrientation(SwingConstants.VERTICAL);
        jSeparator4.setMaximumSize(new Dimension(5, 0));

        JSeparator jSeparator3 = new JSeparator();
        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jSeparator3.setMaximumSize(new Dimension(8, 0));

        JSeparator jSeparator1 = new JSeparator();
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMaximumSize(new Dimension(40, 0));
        jSeparator1.setMinimumSize(new Dimension(40, 0));

        ImageIcon toolbarIcon = new ImageIcon(FT4uFrame.class.getResource("Symbolleiste.png"));
        // costumToolbar receives the title, orientation and a background icon; floating is
        // switched off so the bar stays docked.
        JToolBar jToolBar2 = new costumToolbar("FT4u Toolbar", SwingConstants.HORIZONTAL, toolbarIcon);
        jToolBar2.setFloatable(false);

        jToolBar2.add(jSeparator6);

        JLabel atlabel = new JLabel("@");

        // A Swing component has one parent, so adding the search field here moves it out of
        // symbolLeiste.
        jToolBar2.add(searchTextField);

        jToolBar2.add(jSeparator5);

        jToolBar2.add(atlabel);

        jToolBar2.add(jSeparator3);
        jToolBar2.add(suchauswahlBox);
        jToolBar2.add(jSeparator4);
        jToolBar2.add(searchButton);

        // Order of adds sets the left-to-right order: spacer, search field, "@", portal selector,
        // Search, then download, abort, play, folder, settings, converter, help and exit.
        jToolBar2.add(jSeparator2);
        jToolBar2.add(downloadButton);
        jToolBar2.add(abortButton);
        jToolBar2.add(playButton);
        jToolBar2.add(jSeparator1);
        jToolBar2.add(myMusicButton);
        jToolBar2.add(SettingsButton);
        jToolBar2.add(convertButton);
        jToolBar2.add(HelpButton);
        jToolBar2.add(ExitButton);



        //Set up the layout.

        GroupLayout layout = new GroupLayout(getContentPane());
        // This temporary GroupLayout exists only to size the frame in pack: about 800 pixels wide
        // and the toolbar height plus a 535-pixel gap tall, before the layout is replaced below.
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jToolBar2, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jToolBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(535, Short.MAX_VALUE)));
        // pack must run while the GroupLayout is active; the size it sets is kept after the switch
        // to BorderLayout.
        pack();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // The bottom panel gets a GridBagLayout and a 20-pixel preferred height, making a thin
        // strip under the table.
        adPanel.setLayout(gridbag);
        adPanel.setAutoscrolls(false);
        adPanel.setPreferredSize(new Dimension(800, 20));

        // Replaces the temporary layout; the toolbar, table panel and bottom panel are then placed
        // north, centre and south.
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(jToolBar2, BorderLayout.NORTH);
        getContentPane().add(downloadsPanel, BorderLayout.CENTER);

        getContentPane().add(adPanel, BorderLayout.SOUTH);


        // The frame starts iconified and is not made visible here unless the startup marker
        // exists; otherwise it is shown later through the tray or the maxi.log poll.
        setExtendedState(JFrame.ICONIFIED);

        //Startup Messager

        File startup = new File(curDir + "/bin/startup");
        // The startup marker is consumed, so the maximized window appears only on the run that
        // finds it.
        if (startup.exists()) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
            startup.delete();
            setVisible(true);
        }


        //Mediacenter Tray

        MCTray();
    }

    /**
     * Builds the tray menu. On the first call (netnormal false) it creates the tray icon and adds
     * it; later calls from the link deleter reuse the icon's existing popup, which the deleter has
     * emptied, and refill it with the normal items.
     */
    private void MCTray() {

        // Without tray support nothing is built and trayIcon stays null.
        if (SystemTray.isSupported()) {
            // Tray exit stops the reader process before ending the JVM, as the other exit paths
            // do.
            ActionListener exitListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("Exiting...");
                    netReader.stopProcess();
                    System.exit(0);
                }
            };

            // Toggles the window: a visible frame is hidden, a hidden one is maximized and shown.
            ActionListener openListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("Öffne...");
                    FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
                    // Show or hide the main application window.
                    if (frame.isVisible()) {
                        frame.setVisible(false);
                    } else {
                        // Maximizing before showing makes a window restored from the tray fill the
                        // screen instead of reappearing iconified.
                        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        frame.setVisible(true);
                    }
                }
            };



            // Each use opens a new Setting window.
            ActionListener settingListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("Settings...");
                    Setting set = new Setting();
                    set.setVisible(true);
                }
            };

            ActionListener websiteListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    try {
                        System.out.println("website...");

                        Desktop.getDesktop().browse(new URI("http://www.videoloader.example/"));
                    } catch (IOException ex) {
                        Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (URISyntaxException ex) {
                        Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };

            // Reloads the download folder from Setting.ini before opening it, like the toolbar
            // folder button.
            ActionListener myDLdirListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    readProperties();
                    System.out.println("myDIr...");

                    try {
                        Desktop.getDesktop().open(new File(Dir));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                }
            };


            // netnormal separates the first build from a rebuild after the link list has been
            // cleared.
            if (!netnormal) {
                // Create a popup menu components
                popup = new PopupMenu();
                // Created with the idle image and a tooltip; the popup passed here is the one
                // filled below.
                trayIcon = new TrayIcon(imagest, "FT4u Videoloader v2.0", popup);

                try {
                    tray.add(trayIcon);
                } catch (AWTException e) {
                    // If adding fails the icon is not in the tray, but the menu is still built on
                    // it.
                    System.err.println("TrayIcon could not be added.");
                }
            } else {
                popup = trayIcon.getPopupMenu();
            }


            // Create popup menu items

            MenuItem defaultItem = new MenuItem(messages.getString("TrayExit"));
            // Labels for these items come from the bundle, so readLanguage must have run before
            // MCTray.
            defaultItem.addActionListener(exitListener);
            MenuItem openItem = new MenuItem(messages.getString("TraySHOW"));
            openItem.addActionListener(openListener);
            MenuItem settingItem = new MenuItem(messages.getString("TraySettings"));
            settingItem.addActionListener(settingListener);
            MenuItem myDownloadItem = new MenuItem(messages.getString("TrayDLdir"));
            myDownloadItem.addActionListener(myDLdirListener);
            MenuItem websiteItem = new MenuItem(messages.getString("TrayFT4uWebpage"));
            websiteItem.addActionListener(websiteListener);

            // A separate "Download" item that is created and disabled below.
            MenuItem downloadItem = new MenuItem("Download");



            // A later call refills the same menu, so the toggle must not get a second listener.
            for (ActionListener listener : ft4unetItem.getActionListeners()) {
                ft4unetItem.removeActionListener(listener);
            }
            // Same logic as the menu bar toggle: processNetvator reads the old netstatus, then
            // both labels switch to the opposite text.
            ft4unetItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    System.out.println("process benende und eine ft4unet.ec datei erstellen");

                    if (netstatus.contains("FT4uNet deaktivieren")) {
                        System.out.println("dekativeren");
                        processNetvator();
                        netstatus = "FT4uNet aktivieren";
                        ft4unetItem.setLabel(netstatus);
                        ft4unetItem2.setText(netstatus);

                    } else {
                        System.out.println("aktiveren");
                        processNetvator();
                        netstatus = "FT4uNet deaktivieren";
                        ft4unetItem.setLabel(netstatus);
                        ft4unetItem2.setText(netstatus);

                    }


                }
            });



            downloadItem.setEnabled(false);

            // Add components to popup menu

            popup.add(openItem);
            // The toggle item is a field, so the same MenuItem is re-added on every rebuild.
            popup.add(myDownloadItem);
            popup.add(settingItem);
            popup.add(ft4unetItem);
            popup.addSeparator();
            popup.add(websiteItem);
            popup.addSeparator();
            popup.add(defaultItem);

            /// Adding mouse listener
            ActionListener actionListener = new ActionListener() {

                // Action events from a TrayIcon come from the platform's activation gesture on the
                // icon; this one always maximizes and shows the frame.
                @Override
                public void actionPerformed(ActionEvent e) {
                    FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
                    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                    frame.setVisible(true);

                }
            };

            // Only prints each mouse event to standard output.
            MouseListener mouseListener = new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                    System.out.println("Tray Icon - Mouse clicked!");
                }

                public void mouseEntered(MouseEvent e) {
                    System.out.println("Tray Icon - Mouse entered!");
                }

                public void mouseExited(MouseEvent e) {
                    System.out.println("Tray Icon - Mouse exited!");
                }

                public void mousePressed(MouseEvent e) {
                    System.out.println("Tray Icon - Mouse pressed!");
                }

                public void mouseReleased(MouseEvent e) {
                    System.out.println("Tray Icon - Mouse released!");
                }
            };

            /// Adding components to Tray
            trayIcon.setImageAutoSize(true);
            // Image auto size scales the tray image to the tray's slot size.
            trayIcon.addActionListener(actionListener);
            trayIcon.addMouseListener(mouseListener);

        }



    }

    /**
     * Starts an endless poll on a pool thread: every 100 ms it checks for bin/maxi.log under
     * curDir, deletes it and maximizes and shows the frame. Creating that file is the way to bring
     * the window up from outside; an interrupt is logged and the loop continues.
     */
    private void checkMaxi() {
        Runnable maxiTask = new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        File MaxiMize = new File(curDir + "/bin/maxi.log");
                        if (MaxiMize.exists()) {
                            // Deleting before showing means one file produces one show request,
                            // even with the 100 ms repeat.
                            MaxiMize.delete();
                            System.out.println("jaaaa2");
                            FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
                            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                            frame.setVisible(true);


                        }

                        // The 100 ms sleep sets the polling rate; each check costs one file system
                        // lookup.
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        };
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(maxiTask);

    }

    /**
     * Called on every selection change of the table; the body is empty.
     */
    private void tableSelectionChanged(ListSelectionEvent e) {
    }

    //VID abspielen
    private void startPlay() {

        // With no selection the index is -1 and the else branch asks the user to select a row.
        int selectedEntryModelIndex = table.convertRowIndexToModel(table.getSelectedRow());

        if (selectedEntryModelIndex > -1) {

            DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selectedEntryModelIndex);

            String status = String.valueOf(entry.getStatus());
            System.out.println(status);

            // A downloading entry and an entry in the Creating status are refused with an error
            // dialog; any other status, including Playing, proceeds to playback.
            if (status.equals(String.valueOf(DownloadEntry.Downloading))) {
                JOptionPane.showMessageDialog(null, messages.getString("downloadPlayMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);

            } else if (status.equals(String.valueOf(DownloadEntry.Creating))) {
                JOptionPane.showMessageDialog(null, messages.getString("2downloadMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);



            } else {

                // Icon and playStatus "ja" are set before Flash, so the next play button press
                // takes the stop path.
                playButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("stopbutton.png")));
                playStatus = "ja";


                // The entry's source portal and song ID are what the player needs; the same pair
                // is written to the log.
                String portal = entry.getQuelle();

                String songID = entry.getSongID();
                new Logmanager().logfileWrite("Start playing Video( " + songID + " )" + " at " + portal);
                // Marks the entry as playing before the player is opened.
                entry.play();




                player.Flash(songID, portal);




            }
        } else {
            JOptionPane.showMessageDialog(null, messages.getString("selectPlay"), messages.getString("headerMsg2"), JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * Fixed German text, not taken from the bundle.
     */
    public void noResultsMessage() {
        JOptionPane.showMessageDialog(null, "Die Suchanfrage lieferte leider keine Ergebnisse.", "Suchanfrage nicht erfolgreich", JOptionPane.INFORMATION_MESSAGE);

    }

    public void noPlugin() {
        // Localized notice built from the noPlugin and headerMsg3 bundle keys.
        JOptionPane.showMessageDialog(null, messages.getString("noPlugin"), messages.getString("headerMsg3"), JOptionPane.INFORMATION_MESSAGE);

    }

    public void noConnectionMessage() {
        JOptionPane.showMessageDialog(null, "Es konnte keine Verbindung zum Server hergestellt werden.\nBitte versuchen Sie es später nocheinmal.", "Verbindungsfehler", JOptionPane.ERROR_MESSAGE);
        // Resets this frame's cursor to default along with the dialog.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void noAdapterMesssage() {
        // Fixed German warning text, not taken from the bundle.
        JOptionPane.showMessageDialog(null, "FT4uNet funktioniert nur wenn ein Adapter ausgewählt wurde!", "Warnung kein Adapter ausgewählt", JOptionPane.WARNING_MESSAGE);
    }

    public void settingFileDamagedMsg() {
        JOptionPane.showMessageDialog(null, messages.getString("settingErrorMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);
    }

    public void settingFileoldMsg() {
        JOptionPane.showMessageDialog(null, messages.getString("settingFileOldMsg"), messages.getString("headerMsg"), JOptionPane.INFORMATION_MESSAGE);
    }

    public void settingFileSaveErrorMsg() {
        JOptionPane.showMessageDialog(null, messages.getString("settingSaveMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);
    }

    public void portUseMsg() {
        // Asks for a port. Cancel or closing the dialog gives null, which stops the reader and
        // exits; any other input, even an empty string, is only printed.
        String port = JOptionPane.showInputDialog(null, messages.getString("portMsg"), messages.getString("headerMsg7"), JOptionPane.QUESTION_MESSAGE);
        if (port == null) {
            netReader.stopProcess();
            System.exit(0);
        } else {

            System.out.println(port);
        }


    }

    /**
     * Clears every row from the last index down to 0, so if clearDownload removes a row, the
     * indices still to be visited stay valid. Example: with 3 rows it clears 2, 1, then 0.
     */
    private void delTable() {

        DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();
        int row = model.getRowCount();
        for (int i = row - 1; i >= 0; i--) {
            model.clearDownload(i);
        }
    }

    /**
     * Resets every playing entry through fromPlay2Stop, then stops the selected one. It leaves
     * playStatus at "ne", which the play button listener may overwrite right after.
     */
    public void stopPlay() {
        // The player is disposed before the model is touched, so the video closes even when no row
        // is selected.
        player.dispose();
        DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();
        model.fromPlay2Stop();
        int selectedEntryModelIndex = table.convertRowIndexToModel(table.getSelectedRow());
        if (selectedEntryModelIndex > -1) {
            DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selectedEntryModelIndex);
            // The selected entry gets stop after fromPlay2Stop has already reset playing entries.
            entry.stop();
        }

        playButton.setIcon(new ImageIcon(FT4uFrame.class.getResource("play.png")));
        playStatus = "ne";
    }

    /**
     * Reads the portal from the selector, refreshes suchAnzeige from settings.ini when that file
     * holds more than 10 entries, transliterates the search text and starts Searchmanager. When
     * the file is missing or too short, suchAnzeige keeps its value from readLanguage or the
     * previous search.
     */
    private void startSearch() {
        String portal = (String) suchauswahlBox.getSelectedItem();
        File settingfile = new File(curDir + "/bin/settings.ini");
        if (settingfile.exists()) {
            try {
                // size counts only keys loaded from the file, not the system property defaults, so
                // the "more than 10" check measures the file itself. Example: a file with 8 keys
                // leaves suchAnzeige unchanged.
                Properties settings = new Properties(System.getProperties());
                FileInputStream stream = new FileInputStream(curDir + "/bin/settings.ini");
                settings.load(stream);
                stream.close();
                int settingAnzahl = settings.size();
                if (settingAnzahl > 10) {

                    stream = new FileInputStream(curDir + "/bin/settings.ini");
                    settings.load(stream);
                    stream.close();
                    suchAnzeige = settings.getProperty("suchAnzeige");

                    System.out.println("suchAnzeige");

                    // Both a missing key and an empty value fall back to "1".
                    if (suchAnzeige == null || suchAnzeige.equals("")) {
                        suchAnzeige = "1";
                    }
                }

            } catch (IOException ex) {
                Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
        // Umlauts and ß are spelled out before searching. Example: "Größe" becomes "Groesse".
        String suchwort = searchTextField.getText().replace("ä", "ae").replace("Ä", "Ae").replace("ü", "ue").replace("Ü", "Ue").replace("ö", "oe").replace("Ö", "Oe").replace("ß", "ss");
        new Searchmanager().startSearch(suchAnzeige, portal, suchwort);
    }

    /**
     * Sets Dir to the SystemDrive default, then replaces it with Downloadverzeichnis from
     * bin/Setting.ini (capital S, not settings.ini) when that file exists. If the file exists but
     * lacks the key, the lookup falls through to system properties and Dir can end up null; an
     * IOException restores the default.
     */
    public void readProperties() {
        Dir = myDownloadsDir;

        File settingfile = new File(curDir + "/bin/Setting.ini");
        if (settingfile.exists()) {

            Properties p1 = new Properties(System.getProperties());

            try {
                FileInputStream stream = new FileInputStream(settingfile);
                p1.load(stream);
                stream.close();
                Dir = (p1.getProperty("Downloadverzeichnis"));


            } catch (IOException e) {
                Dir = myDownloadsDir;
            }
        }
    }

    public void webScriptErrorMsg(String database) {
        // Dialog parented to playlabel1; the message is the ytError text, the database name, then
        // the ytErrorTeil2 text.
        JOptionPane.showMessageDialog(playlabel1, messages.getString("ytError") + database + messages.getString("ytErrorTeil2"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);
    }

    public void updateMSG(String Version) {
        Object[] options = {"Download", "Abbrechen"};
        int selected = JOptionPane.showOptionDialog(null, "Es wurde eine neue Version des FT4u Videoloader\nentdeckt. Möchten Sie diese jetzt herunterladen?", "Neue Version gefunden", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);


        // showOptionDialog returns 0 for "Download", 1 for "Abbrechen" and -1 when closed without
        // a choice. Only "Download" starts the download.
        if (selected == 0) {

            // Version is passed unchanged to Updateloader.
            new Updateloader().startDownload(Version);



        }
    }

    /**
     * Chooses language and search display. Without bin/settings.ini, with 10 or fewer entries, or
     * on a read error it uses German and "1", deleting a too-short file. Otherwise Sprache
     * "Deutsch" selects German and any other value English. Example: 12 entries, Sprache=English,
     * settingVersion=v1.9 gives English, but the file is deleted.
     */
    public void readLanguage() {
        File settingfile = new File(curDir + "/bin/settings.ini");
        if (settingfile.exists()) {
            try {
                Properties settings = new Properties(System.getProperties());
                FileInputStream stream = new FileInputStream(curDir + "/bin/settings.ini");
                settings.load(stream);
                stream.close();
                int settingAnzahl = settings.size();
                if (settingAnzahl > 10) {
                    try {
                        stream = new FileInputStream(curDir + "/bin/settings.ini");
                        settings.load(stream);
                        stream.close();
                        String sprache = settings.getProperty("Sprache");
                        String setVer = settings.getProperty("settingVersion");
                        // Writing the constant first keeps the comparison false, not failing, when
                        // settingVersion is missing.
                        if ("v2.0".equals(setVer)) {
                            System.out.println("Settingfile passt");
                        } else {
                            // The file is deleted, yet the values already loaded from it are still
                            // applied for this run.
                            settingfile.delete();
                        }

                        suchAnzeige = settings.getProperty("suchAnzeige");

                        // Only a missing key falls back to "1" here; an empty value is kept,
                        // unlike in startSearch.
                        if (suchAnzeige == null) {
                            suchAnzeige = "1";
                        }




                        // A missing Sprache key also selects English, because only the exact value
                        // "Deutsch" selects German.
                        if ("Deutsch".equals(sprache)) {
                            currentLocale = Locale.GERMANY;
                            messages = ResourceBundle.getBundle("Language", currentLocale);
                        } else {
                            currentLocale = Locale.ENGLISH;
                            messages = ResourceBundle.getBundle("Language", currentLocale);
                        }
                    } catch (IOException e) {
                        suchAnzeige = "1";
                        currentLocale = Locale.GERMANY;
                        messages = ResourceBundle.getBundle("Language", currentLocale);
                    }
                } else {
                    settingfile.delete();
                    suchAnzeige = "1";
                    currentLocale = Locale.GERMANY;
                    messages = ResourceBundle.getBundle("Language", currentLocale);
                }

            } catch (IOException ex) {
                Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                suchAnzeige = "1";
                currentLocale = Locale.GERMANY;
                messages = ResourceBundle.getBundle("Language", currentLocale);
            }
        } else {
            suchAnzeige = "1";
            currentLocale = Locale.GERMANY;
            messages = ResourceBundle.getBundle("Language", currentLocale);
        }

    }

    /**
     * Runs on a pool thread. Statuses Downloading, Creating and Playing are refused with a
     * message. Any other status starts the download with quickDL "nein" and the model index.
     */
    private void startDownload() {

        // A new cached pool per click, so the status checks, dialogs and download start run off
        // the event thread.
        Runnable downloadrun = new Runnable() {

            public void run() {
                int selectedEntryModelIndex = table.convertRowIndexToModel(table.getSelectedRow());

                if (selectedEntryModelIndex > -1) {

                    DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selectedEntryModelIndex);

                    String status = String.valueOf(entry.getStatus());
                    System.out.println(status);

                    if (status.equals(String.valueOf(DownloadEntry.Downloading))) {
                        JOptionPane.showMessageDialog(null, messages.getString("2downloadMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);




                    } else if (status.equals(String.valueOf(DownloadEntry.Creating))) {
                        JOptionPane.showMessageDialog(null, messages.getString("downloadPlayMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);



                    } else if (status.equals(String.valueOf(DownloadEntry.Playing))) {
                        JOptionPane.showMessageDialog(null, messages.getString("playMsg"), messages.getString("headerMsg"), JOptionPane.ERROR_MESSAGE);

                    } else {

                        // quickDL is always "nein" from this button; the model index lets the
                        // entry identify its row.
                        String quickDL = "nein";
                        new Logmanager().logfileWrite("Start Download");
                        entry.startDownload(quickDL, selectedEntryModelIndex);

                    }
                } else {
                    // Dialog parented to the frame's root pane, unlike the other refusals here,
                    // which use no parent.
                    JOptionPane.showMessageDialog(rootPane, messages.getString("downloadError"), messages.getString("headerMsg5"), JOptionPane.INFORMATION_MESSAGE);
                }


            }
        };
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(downloadrun);



    }

    public void addNewNetLink(String completelink, String portal) {
        Seriennummer neu = new Seriennummer("XXXX-XXXX-XXXX-XXXX-XXXX");


        // Skips the link if the last stored link contains it; see ft4unetsperre.
        if (!ft4unetsperre.contains(completelink)) {

            ft4unetsperre = completelink;


            final PopupMenu downloadpop = trayIcon.getPopupMenu();
            final MenuItem dlitem = new MenuItem();
            String itemname = null;
            // Links shorter than 70 characters are used whole; longer ones are cut to their first
            // 70 characters plus "...". Example: a 100-character link gives a 73-character name,
            // shown as "Download " + portal + name without a space between them.
            if (completelink.length() < 70) {
                itemname = completelink;

            } else {
                itemname = completelink.substring(0, 70) + "...";
            }

            // The label holds the shortened text while the item name holds the full link, and both
            // go to NetXDownload.
            dlitem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        NetXDownload netx = new NetXDownload(dlitem.getLabel(), dlitem.getName());
                    } catch (MalformedURLException ex) {
                        Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }


                }
            });
            // In link mode further links are appended. The first link instead clears the normal
            // tray menu, adds itself, switches to imagean and turns link mode on.
            if (ft4unetactivity == true) {
                itemcount++;
                dlitem.setLabel("Download " + portal + itemname);
                dlitem.setName(completelink);
                downloadpop.add(dlitem);

            } else {
                downloadpop.removeAll();
                dlitem.setLabel("Download " + portal + itemname);
                dlitem.setName(completelink);
                downloadpop.add(dlitem);
                trayIcon.setImage(imagean);
                ft4unetactivity = true;
            }


            // One deleter thread per added link; after 240000 ms (four minutes) it removes that
            // item and its link text.
            Thread deleter = new Thread() {

                @Override
                public void run() {
                    try {// this part is executed in a separate thread

                        System.out.println("Deleter is running");
                        Thread.sleep(240000);
                        // Removes this link's text from ft4unetsperre; if a newer link has
                        // replaced it, the replace finds nothing and the newer link stays blocked.
                        ft4unetsperre = ft4unetsperre.replace(dlitem.getName(), "");


                        downloadpop.remove(dlitem);
                        System.out.println(downloadpop.getItemCount());
                        // The count reaches 0 only after every link item is gone; the idle image,
                        // normal mode and the normal menu then come back through MCTray.
                        if (downloadpop.getItemCount() == 0) {
                            trayIcon.setImage(imagest);
                            downloadpop.removeAll();
                            // Set before MCTray so it reuses the existing icon and popup instead
                            // of adding a second tray icon.
                            netnormal = true;
                            ft4unetactivity = false;
                            MCTray();



                        }



                    } catch (InterruptedException ex) {
                        Logger.getLogger(FT4uFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            };

            deleter.start();

        }
    }

    /**
     * Called by both toggles before they flip netstatus. While the text contains "FT4uNet
     * deaktivieren" the reader is stopped; otherwise it is started with the adapter found at
     * launch. With no adapter nothing happens.
     */
    private void processNetvator() {
        if (netAdapter != null) {
            System.out.println(netstatus + "hier");
            if (netstatus.contains("FT4uNet deaktivieren")) {
                netReader.stopProcess();


            } else {
                netReader.startProcess(netAdapter);
            }

        }


    }

    /**
     * Shows a balloon message of type INFO on the tray icon with the given title and text.
     */
    public void setFT4uNetMSG(String title, String name) {
        trayIcon.displayMessage(title, name, TrayIcon.MessageType.INFO);
    }
}
