/*
 * Makes sure the FT4u setup under the APPDATA folder is usable at startup and returns the chosen
 * network adapter name. checkSettings first runs DeviceList, which launches FT4uNet.exe with -D
 * and copies its output into FT4uNet.ini; if that fails, the application exits. It then loads
 * Setting.ini through readSetting into the fields and checks the download profile and the adapter
 * with checkSetting. A missing, empty or incomplete settings file leads either to the Settingmaker
 * window or to shutdown through noSettingMesssage.
 */
package norvedor;

import talvolio.Settingmaker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Checksettings {

    /**
     * If APPDATA is unset, getenv returns null and the path becomes "null/FT4u".
     */
    private String curDir = System.getenv("APPDATA") + "/FT4u";
    private String adapter = null;
    /**
     * Shared by checkSettings and readSetting; readSetting may delete this file, and checkSettings
     * tests its existence again afterwards.
     */
    private File settingFile = new File(curDir + "/bin/Setting.ini");
    private String proxytyp;
    private String proxyport;
    private String proxyuser;
    private String proxypw;
    private String downloadprofil;
    private String suchanzahl;

    /**
     * Returns the adapter read from Setting.ini, or null when no settings file existed, a key was
     * missing or reading failed.
     */
    public String checkSettings() {
		// The news dialog must be checked before DeviceList runs, because DeviceList creates
		// FT4uNet.ini; with the calls reversed, the dialog would never appear.
		File adapterFile = new File(curDir + "/bin/FT4uNet.ini");
		// Neuigkeiten_dialog wenn FT4uNet.ini noch nicht existiert
		if (!adapterFile.exists()) {
			// Info Dialog UpdateNeuigkeiten
			JLabel infolabel = new JLabel();
			infolabel.setIcon(new ImageIcon(FT4uFrame.class.getResource("info.gif")));
			
			Object[] options = {"Ok"};

			JOptionPane.showOptionDialog(null, infolabel,
					"Neuigkeiten zu FT4u", JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		}
	    //Prüfen ob die Devicelist erstellt werden konnte
	    boolean devices = DeviceList();
	    // A failed device list is fatal: the error is logged as type 0 and the JVM ends with
	    // status 0.
	    if (devices == false) {
	    	//Fehler beim Lesen der Devicelist
			new Logmanager().logfileWrite("Fehlertyp 0 aufgetreten");
			JOptionPane.showMessageDialog(null,
			"FT4u Videoloader wurde fehlerhaft installiert. Deinstallieren Sie\n" +
			"die Anwendung und installieren Sie sie erneut. Sollte dieser Fehler\n" +
			"erneut auftreten wenden Sie sich bitte an den Support auf www.support-portal.example", "Schwerer Fehler aufgetreten",
			JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		// zeigt Settingmaker, wenn kein Settingfile existiert
		if (settingFile.exists()) { // Setting_data einlesen
			// aus Settingfile auslesen
			readSetting();
			// Adapter name schreiben
			new Logmanager().logfileWrite("Genutzer Adapter: " + adapter);
			System.out.println("Genutzer Adapter: " + adapter
					+ " . Die File größe von Ft4uNet.ini betraegt:"
					+ adapterFile.length());
			// Settings überprüfen, außer readSetting hat das leere Setting-File schon
			// gelöscht und den Settingmaker geöffnet
			if (settingFile.exists()) {
				checkSetting();
			}
		} else {
			// No readSetting call happens on this path, so adapter is still null when it is
			// returned.
			new Settingmaker().setVisible(true);
		}
		return adapter;
	}

	/**
	 * Treats a null or empty adapter as a damaged settings file and writes error type 1 to the
	 * log.
	 */
	private void checkAdapter() {
		if (adapter == null || adapter.length() <= 0) {
			Object[] options = {"Settingfile erstellen", "Abbrechen"};
			new Logmanager().logfileWrite("Fehlertyp 1 aufgetreten");
			int selected = JOptionPane.showOptionDialog(null,
					"Das Setting-File ist beschädigt, erstellen Sie bitte ein neues Setting-File.",
					"Stetting-File beschädigt",
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0]);
			// Index 0 is "Settingfile erstellen"; closing the dialog returns -1, which also opens
			// Settingmaker, and only "Abbrechen" (1) quits.
			if (selected < 1) {
				new Settingmaker().setVisible(true);
			} else {
				noSettingMesssage();
			}
		}

	}

	/**
	 * The download profile is checked first; checkAdapter still runs afterwards unless the first
	 * check ended the application.
	 */
	private void checkSetting() {
		checkDownloadprofil();
		checkAdapter();
	}

	/**
	 * Same dialog and choices as checkAdapter, but nothing is written to the log.
	 */
	private void checkDownloadprofil() {
		if (downloadprofil == null || downloadprofil.length() <= 0) {
			Object[] options = {"Settingfile erstellen", "Abbrechen"};

			int selected = JOptionPane.showOptionDialog(null,
					"Das Setting-File ist beschädigt, erstellen Sie bitte ein neues Setting-File.",
					"Stetting-File beschädigt",
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0]);
			if (selected < 1) {
				new Settingmaker().setVisible(true);
			} else {
				noSettingMesssage();
			}

		}

	}

	private void noAdapterMesssage() {
		JOptionPane
				.showMessageDialog(
						null,
						"FT4uNet funktioniert nur wenn ein Adapter ausgewählt wurde!",
						"Warnung kein Adapter ausgewählt",
						JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Logs error type 3, shows an error dialog and terminates the JVM, so it never returns to its
	 * caller.
	 */
	private void noSettingMesssage() {
		// Füge Fehlercode 3 dem Logfile hinzu
		new Logmanager().logfileWrite("Fehlertyp 3 aufgetreten");
		JOptionPane.showMessageDialog(null,
		    "FT4u Videoloader funktioniert nur mit einen Setting-File. Deswegen wird\n" +
			"die Anwendung geschlossen. Sollte dies häufiger vorkommen wenden\n"+
			"Sie sich bitte an den Support auf www.support-portal.example", "Setting-File beschädigt",
			JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}

	private void readSetting() {
		try {
			// System properties serve only as defaults: getProperty falls back to them, but size()
			// counts only the entries loaded from the file, so an empty file gives 0.
			Properties p1 = new Properties(System.getProperties());
			FileInputStream stream = new FileInputStream(settingFile);
			p1.load(stream);
			stream.close();
			System.out.println(p1.size());
			// An empty file is deleted when the user picks "Settingfile erstellen"; the second
			// exists check in checkSettings then skips checkSetting.
			if (p1.size() == 0) {
				p1.clear();
				Object[] options = {"Settingfile erstellen", "Abbrechen"};
				int selected = JOptionPane.showOptionDialog(null,
						"Das Setting-File ist beschädigt, erstellen Sie bitte ein neues Setting-File.",
						"Stetting-File beschädigt", JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[0]);
				if (selected < 1) {
					settingFile.delete();
					new Settingmaker().setVisible(true);
				} else {
					noSettingMesssage();
				}

			} else {
				// Keys missing from the file yield null, or a system property of the same name;
				// checkSetting then catches a null or empty downloadprofil or adapter.
				adapter = p1.getProperty("adapter");
				proxytyp = p1.getProperty("proxytyp");
				proxyport = p1.getProperty("proxyport");
				proxyuser = p1.getProperty("proxyuser");
				proxypw = p1.getProperty("proxypw");
				downloadprofil = p1.getProperty("downloadprofil");
				suchanzahl = p1.getProperty("suchanzahl");
			}
			p1.clear();
		} catch (IOException ex) {
			// On a read error the fields stay unset, so checkSetting reports the file as damaged.
			Logger.getLogger(Checksettings.class.getName()).log(Level.SEVERE,null, ex);
		}
	}

	/**
	 * Returns true only if FT4uNet.ini exists afterwards and is longer than one byte; the helper's
	 * output is copied line by line until end of stream or the first empty line.
	 */
	public boolean DeviceList() {
		boolean devicelist = false;
		InputStream in;
		Process dlistprocess = null;
		File ft4unetfile = new File(curDir + "/bin/FT4uNet.ini");
		
		try {
			// The quoted form keeps a path with spaces intact; if launching throws, an unquoted
			// second attempt follows.
			dlistprocess = Runtime.getRuntime().exec("\"" + curDir + "/lib/FT4uNet.exe\" -D");

		} catch (IOException ex) {
			// zweiter Versuch ohne Anführungszeichen
			try {
				dlistprocess = Runtime.getRuntime().exec(curDir + "/lib/FT4uNet.exe -D");
			} catch (IOException ex1) {
				Logger.getLogger(Checksettings.class.getName()).log(Level.SEVERE,null, ex1);
			}
			Logger.getLogger(Checksettings.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Beide Versuche gescheitert: die Devicelist konnte nicht erstellt werden
		if (dlistprocess == null) {
			return devicelist;
		}

		try {
			in = dlistprocess.getInputStream();
			String line = null;
			InputStreamReader r = new InputStreamReader(in);
			BufferedReader data = new BufferedReader(r);
			// FileWriter creates FT4uNet.ini or truncates it, so an earlier list is always
			// replaced.
			BufferedWriter out = new BufferedWriter(new FileWriter(ft4unetfile));
			boolean reading = false;
			// Abbruch bedingung wenn älter als 2 minuten keine
			long oldTimeStand = System.currentTimeMillis();
			while (!reading) {
				long currentTimeStand = System.currentTimeMillis();
				long timeDelta = currentTimeStand - oldTimeStand;

				// The limit is 2 * 60 * 1000 = 120000 ms, counted from before the first read; it
				// is checked once per loop pass, between reads.
				if (timeDelta > 2 * 60 * 1000) {
					// Füge Fehlercode 2 dem Logfile hinzu
					new Logmanager().logfileWrite("Fehlertyp 2 aufgetreten");
					JOptionPane.showMessageDialog(null,
					    	"FT4u Videoloader wurde fehlerhaft installiert. Deinstallieren Sie\n" +
							"die Anwendung und installieren Sie sie erneut. Sollte dieser Fehler\n" +
							"erneut auftreten wenden Sie sich bitte an den Support auf www.support-portal.example", "Fehler",
							JOptionPane.ERROR_MESSAGE);
					dlistprocess.destroy();
					System.exit(0);
				}
				try {
					line = data.readLine();
					// End of stream means the helper has finished; the writer is closed so its
					// buffered lines reach the file before the length check.
					if (line == null) {
						out.close();
						reading = true;
						dlistprocess.destroy();
						data.close();
						r.close();
						in.close();
						continue;
					}
					// An empty line also ends the list; it and any later output are not written to
					// the file.
					if (line.equals("")) {
						out.close();
						reading = true;
						dlistprocess.destroy();
						data.close();
						r.close();
						in.close();
						continue;
					} else {
						out.write(line);
						out.newLine();
					}
				} catch (IllegalThreadStateException e) {
					Logger.getLogger(Checksettings.class.getName()).log(Level.SEVERE,null, e);
				}

			}
		} catch (IOException ex) {
			Logger.getLogger(Checksettings.class.getName()).log(Level.SEVERE,null, ex);
		}
		// Überpüfe ob die Devicelist unfehlerhaft erstellt wurde
		if (ft4unetfile.exists() & ft4unetfile.length() > 1) {
			System.out.println(ft4unetfile.length()
					+ " FT4uNet.ini erfolgreich angelegt");
			devicelist = true;
		}
		return devicelist;
	}
}
