package valrorix;

import norvedor.FT4uApplication;
import norvedor.Logmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the external capture tool on the adapter chosen in Setting.ini and turns the HTTP request
 * lines it prints into download links for the main frame.
 */
public class Reader {

    private int netzkarte;
    private Process process;
    /**
     * Set to true after the start attempts in ReadTraffic, and set back to false only by the stop
     * task once every stream has closed without error.
     */
    private boolean running = false; //Wenn der Process nicht ausgeführt wird, muss dieser auch nicht beendet werden

    private InputStream stdout;
    private InputStream stderr;
    private InputStreamReader streamReader;
    private BufferedReader data;

    /**
     * Built from the APPDATA environment variable; if that variable is unset, string concatenation
     * makes the path start with "null".
     */
    private String curDir = System.getenv("APPDATA") + "/FT4u";

    /**
     * Looks up the adapter name among AdapterItem1 to AdapterItemN and then starts reading on a
     * new thread.
     */
    public void startProcess(String adapter) {

        //Auslesen der gewählten Karte aus Setting.ini
        try {
            File settingFile = new File(curDir + "/bin/Setting.ini");
            // System properties act as defaults, so getProperty falls back to them for keys
            // missing from the file.
            Properties settings = new Properties(System.getProperties());
            FileInputStream stream = new FileInputStream(settingFile);
            settings.load(stream);
            stream.close();
            String adapteritems = settings.getProperty("AdapterItems");
            String curadapter;
            // Items are numbered from 1, so AdapterItems=3 checks AdapterItem1 to AdapterItem3. A
            // missing or non-numeric count makes parseInt throw NumberFormatException, which this
            // catch does not handle.
            for (int i = 1; i < Integer.parseInt(adapteritems) + 1; i++) {
                curadapter = settings.getProperty("AdapterItem" + i);
                if (adapter.equals(curadapter)) {
                    System.out.println("Netzwerkadapter wurde folgende Zahl gewählt: " + i);
                    new Logmanager().logfileWrite("Netzwerkadapter wurde folgende Zahl gewählt: " + i);
                    // If no entry matches, netzkarte stays 0; if several match, the last one wins.
                    // This index is passed after "-i", so it must follow the tool's own adapter
                    // numbering.
                    netzkarte = i;
                }
            }

            settings.clear();
        } catch (IOException ex) {
            Logger.getLogger(Reader.class.getName()).log(Level.SEVERE, null, ex);
        }
        //Runnable erstellen
        Runnable readerTask = new Runnable() {

            public void run() {
                if (!running) { //Wenn er nicht am Laufen ist soll dieser gestartet werden
                    ReadTraffic();
                } else { //Ansonsten einfach eine Meldung ausgeben.
                    System.out.println("FT4uNet läuft bereits!");
                }
            }
        };

        //Executer zuweisen
        ExecutorService executor =
                Executors.newCachedThreadPool();
        // Runs on its own thread because ReadTraffic blocks in readLine for as long as the process
        // keeps producing output.
        executor.execute(readerTask);

    }

    /**
     * Starts the capture tool and reads its standard output line by line until an exception ends
     * the loop; on each pass, buffered stderr is echoed to the console.
     */
    private void ReadTraffic() {
        //Funktion welche den Traffic ausliest


        //Prozess unter der netzkarte Starten
        // A process of an earlier, stopped run is not this run's.
        process = null;
        try {
            // The executable path is quoted because APPDATA may contain spaces. On IOException the
            // second attempt drops the quotes, and the third adds a trailing quote after the
            // arguments.
            process = Runtime.getRuntime().exec("\"" + curDir + "/lib/" + "FT4uNet.exe" + "\"" + " -i " + netzkarte + " -Ap -s65535 port 80");
        } /*
         * Wir sollten während des Prozesses nun mal keine Exceptions bekommen, aber falls doch,
         * dann sollte der erste Prozess gekillt sein, die Exception geloggt werden und dann einen neuen
         * Prozess starten, welchert nun aber ohne an"" gestartet wird, da dies dann ein Problem sein könnte.
         * Ist die Ausnahme nun auch noch vorhanden, dann wird diese geloggt und ein dritter Aufruf versucht.
         */ catch (IOException ex) {
            //Wir beenden den ersten Prozess sicherheitshalber
            if (process != null) {
                process.destroy();
            }
            Logger.getLogger(Reader.class.getName()).log(Level.SEVERE, null, ex);
            //Wir starten nun einen neuen Prozess;
            try {
                process = Runtime.getRuntime().exec(curDir + "/lib/" + "FT4uNet.exe" + " -i " + netzkarte + " -Ap -s65535 port 80");

            } catch (IOException ex1) {
                try {
                    //Wir loggen es nochmal...

                    Logger.getLogger(Reader.class.getName()).log(Level.SEVERE, null, ex1);
                    process = Runtime.getRuntime().exec("\"" + curDir + "/lib/" + "FT4uNet.exe" + "\"" + " -i " + netzkarte + " -Ap -s65535 port 80" + "\"");

                } catch (IOException ex2) {
                    Logger.getLogger(Reader.class.getName()).log(Level.SEVERE, null, ex2);
                }
            }

        }

        // All three start attempts failed: nothing runs, so a later start may try again.
        if (process == null) {
            return;
        }
        //Wenn der Prozess läuft soll der Status auf TRUE gesetzt werden
        running = true;
        try {

            stdout = process.getInputStream();
            stderr = process.getErrorStream();
            //Outputdateien zum lesen stellen.
            streamReader = new InputStreamReader(stdout);

            //Deklarieren von Lesereinheit
            data = new BufferedReader(streamReader);
            //Einen String definieren zum Speichern des gelesenen

            String parseString;
            String link = null;
            String host = null;
            boolean reading = false;
            // Nothing sets reading to true. At end of stream readLine returns null and contains
            // throws, which leaves through the outer catch.
            while (reading == false) {
                //Lesen solange bis die Bedingung falsch ist.
                try {
                    //Auslesen der einzelnen Zeilen aus dem Process
                    parseString = data.readLine();
                    //parseString wurde nun verändert und enthält unsere Zeile aus dem Process

                    //Hier wird geprüft ob eine Zeile "GET" enthält.
                    if (parseString.contains("GET")) {
                        //if true...er splittet erstmal alles nach dem String "GET"
                        String[] getHTTP = parseString.split("GET ");
                        // "GET /a.mp4 HTTP/1.1" splits into ["", "/a.mp4 HTTP/1.1"], so link
                        // becomes "/a.mp4 ". If a line holds several GETs, only the last is kept.
                        for (int i = 1; i < getHTTP.length; i++) {
                            //Dann splittet er alles nach dem Umbruch
                            String[] getHTTPEnd = getHTTP[i].split("\n");
                            link = getHTTPEnd[0].replace("HTTP/1.1", "");
                        }
                    }
                    //Nun suche ich nach dem Host: um dies nachher splitten zu können
                    if (parseString.contains("Host:")) {
                        // link carries over from earlier lines, so a Host line is paired with the
                        // most recent GET, or with null if none has come yet.
                        String[] getHost = parseString.split("Host:");
                        for (int i = 1; i < getHost.length; i++) {
                            String[] getHostEnd = getHost[i].split("\n");
                            host = getHostEnd[0];
                            //Anschließend den parseString auf null setzen, um den String
                            //aus dem Stream ausgelesen zu haben.
                            parseString = null;
                            //Die Funktion um den Downloadlink zu bauen aufrufen
                            makeDownloadLink(host, link);
                        }
                    }
                    //Nun lesen Wir den Stderr, für Fehlerbehebung auslesen wir den Output eines Fehlers der vom Prozess (FT4uNet.exe) zurückgegeben wird
                    //Wenn er Meldungen enthalten sollte, leiten wir diese auf den Outputstream um.
                    while (stderr.available() > 0) {
                        // Reads only bytes already available, so this loop does not block waiting
                        // on stderr.
                        System.out.print((char) stderr.read());
                    }

                } catch (IllegalThreadStateException e) {
                    Thread.sleep(100);
                }
            }
        } catch

                    (Exception e) {
            System.err.println("unexpected exception - " + e.getMessage());
        }

    }

    private void makeDownloadLink(String host, String link) {
        String completelink;
        // A request through a proxy names the whole URL after GET instead of only the path.
        completelink = link != null && link.trim().startsWith("http://") ? link : "http://" + host + link;
        //Whitespaces raus
        completelink = completelink.replaceAll("\\s", "");
        // This check sits outside the exclusion filter below, so it applies even to URLs that
        // filter rejects.
        if (completelink.contains("get_video?video_id")) {
            FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "von Youtube ");
        }
        // The non-short-circuit & evaluates all three contains calls, but the result is the same
        // as with &&.
        if (!completelink.contains(".jpg") & !completelink.contains("google-analytics") & !completelink.contains("avira")) {
            if (completelink.contains(".flv")) {
                if (!completelink.contains("ext.last.fm")) {
                    FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");

                }
            }
            if (completelink.contains(".fll?")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");
            }

            if (completelink.contains(".avi")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");
            }
            if (completelink.contains(".mpeg")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");
            }
            if (completelink.contains(".mp4")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");
            }
            if (completelink.contains(".mp3")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");
            }
            if (completelink.contains(".wmv")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "");
            }
            if (completelink.contains(".cache.googlevideo.com/")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "von Youtube ");
            }
            if (completelink.contains("megavideo.com/files/")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "von Megavideo ");
            }
            // Both substrings must be present.
            if (completelink.contains("retimestamp=0") & completelink.contains("googlevideo.com/")) {
                FT4uApplication.getInstance().getFreetunesFrame().addNewNetLink(completelink, "von Google Video ");
            }
        }


    }

    //Funktion welche den Prozess nun beendet
    public void stopProcess() {
        System.out.println(running);
        //Runnable erstellen
        Runnable stop = new Runnable() {

            // Does nothing unless running is true. If any close throws, running stays true and the
            // remaining streams stay open.
            public void run() {
                if (running) { //Nur wenn er am Laufen ist, wird er beendet
                    try {
                        // Killt den Prozess
                        process.destroy();

                        //Schließt den Stream
                        streamReader.close();
                        //Schließt den Stream
                        data.close();
                        //Schließt den Stream
                        stdout.close();
                        //Schließt den Stream
                        stderr.close();

                        //Status auf "nicht laufend"
                        running = false;
                    } catch (IOException ex) {
                        Logger.getLogger(Reader.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }

        };

        //Executer zuweisen
        ExecutorService executor =
                Executors.newCachedThreadPool();
        //Ein Thread startet um den Sniffingprozess zu beenden.
        executor.execute(stop);

    }
}
