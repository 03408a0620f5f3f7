package talvolio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;

/**
 * Tries each adapter in turn: starts the capture tool on it, sends requests to the probe page, and
 * waits for the page's host name to appear in the captured output.
 */
class Autocheck {

    private String status = null;
    private Process p;

    /**
     * Returns the last adapter whose capture showed the probe, or null. status is reset only here,
     * so within a call a later match overwrites an earlier one.
     */
    public String findAdapter(JComboBox jComboBox1) {
        status = null;
        String curDir = System.getenv("APPDATA") + "/FT4u";
        String curAdapter = null;
        System.out.println("Es wurden " + jComboBox1.getItemCount() + " Adapter gefunden");

        for (int i = 1; i < jComboBox1.getItemCount() + 1; i++) {
            //Jeder Adapter aus der ComboBox wird der Reihe nach geprüft
            try {
                // Combo index i - 1 maps to adapter number i, the same 1-based numbering that
                // Reader passes after "-i".
                curAdapter = (String) jComboBox1.getItemAt(i - 1);
                check(curAdapter, i);
                p.destroy();
            } catch (IOException ex) {
                Logger.getLogger(Autocheck.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        //Gibt den gefundenen Adapter zurück oder null
        return status;
    }

    /**
     * Polls every 100 ms until the probe host appears on stdout or 20 seconds have passed.
     */
    private void check(String curAdapter, Integer curAdapterNr) throws IOException {
        String curDir = System.getenv("APPDATA") + "/FT4u";
        System.out.println(curAdapter);
        //Erstellen des Prozesses
        p = Runtime.getRuntime().exec(new String[]{curDir + "/lib/FT4uNet.exe", "-i", String.valueOf(curAdapterNr), "-Ap", "-s65535", "port", "80"});
        //Nun werde ich immer einen Aufruf an die Seite senden
        URL page = null;
        URLConnection conn = null;
        page = new URL("http://www.probe-site.example");


        try {
            //Nun wollen wir den Stream auslesen nach dem wir ihn bekommen haben


            InputStream stdout = p.getInputStream();
            InputStream stderr = p.getErrorStream();
            //Nun initialiseren wir die Readfunktion für die gelesenen Ergebnisse

            String line = null;

            InputStreamReader outReader = new InputStreamReader(stdout);
            BufferedReader outData = new BufferedReader(outReader);

            InputStreamReader errReader = new InputStreamReader(stderr);
            BufferedReader errData = new BufferedReader(errReader);
            // Nun wollen wir den Output mit unserem String vergleichen
            boolean reading = false;
            long oldTimeStand = System.currentTimeMillis();

            while (reading == false) {
                Thread.sleep(100);
                long currentTimeStand = System.currentTimeMillis();
                long timeDelta = currentTimeStand - oldTimeStand;

                //Wenn länger als 20 Sekunden vergange sind ohne ein probe-site.example, wollen wir das nächste Interface ausprobiern

                if (timeDelta > (1000 * 20)) {
                    reading = true;
                    p.destroy();
                }

                //Wenn 2,5 Sekunden vergangen sind soll er die Testseite aufrufen, wir gehen mal davon aus das einer der Adapter
                //genutzt wird.
                if (timeDelta > (1000 * 2.5)) {
                    System.out.print("          <-- Adapter listening \n");
                    conn = page.openConnection();
                    conn.connect();
                    System.out.println("Verbindung geöffnet zu www.probe-site.example");
                    InputStreamReader connReader = new InputStreamReader(conn.getInputStream());
                    BufferedReader connData = new BufferedReader(connReader);
                    connData.close();

                }
                //Wenn 5 Sekunden vergangen sind soll er die Testseite aufrufen, wir gehen mal davon aus das einer der Adapter
                //genutzt wird.
                if (timeDelta > (1000 * 5)) {
                    System.out.print("          <-- Adapter listening \n");
                    conn = page.openConnection();
                    conn.connect();
                    System.out.println("Verbindung geöffnet zu www.probe-site.example");
                    InputStreamReader connReader = new InputStreamReader(conn.getInputStream());
                    BufferedReader connData = new BufferedReader(connReader);
                    connData.close();

                }
                //Wenn 7,5 Sekunden vergangen sind soll er die Testseite aufrufen, wir gehen mal davon aus das einer der Adapter
                //genutzt wird.
                if (timeDelta > (1000 * 7.5)) {
                    System.out.print("          <-- Adapter listening \n");
                    conn = page.openConnection();
                    conn.connect();
                    System.out.println("Verbindung geöffnet zu www.probe-site.example");
                    InputStreamReader connReader = new InputStreamReader(conn.getInputStream());
                    BufferedReader connData = new BufferedReader(connReader);
                    connData.close();

                }
                //Wenn 10 Sekunden vergangen sind soll er die Testseite aufrufen, wir gehen mal davon aus das einer der Adapter
                //genutzt wird.
                if (timeDelta > (1000 * 10)) {
                    System.out.print("          <-- Adapter listening \n");
                    conn = page.openConnection();
                    conn.connect();
                    System.out.println("Verbindung geöffnet zu www.probe-site.example");
                    InputStreamReader connReader = new InputStreamReader(conn.getInputStream());
                    BufferedReader connData = new BufferedReader(connReader);
                    connData.close();

                }



                try {

                    // ready() keeps the loop from waiting on an empty pipe and also sees lines the
                    // reader has already buffered. A null line at end of stream makes contains
                    // throw, which ends the check through the outer catch.
                    while (outData.ready()) {

                        line = outData.readLine();
                        if (line.contains("probe-site.example")) {
                            System.out.println("Adapter \"" + curAdapter + " \" wurde der Inhalt probe-site.example gefunden");
                            status = curAdapter;
                            p.destroy();
                            reading = true;
                        }
                    }

                    String errline;
                    while (errData.ready()) {

                        errline = errData.readLine();
                        System.out.print(errline);
                        // A stderr line containing "listening" also sends a probe request, so
                        // traffic can start before the 2.5 s mark.
                        if (errline.contains("listening")) {
                            System.out.print("          <-- Adapter listening \n");
                            conn = page.openConnection();
                            conn.connect();
                            System.out.println("Verbindung geöffnet zu www.probe-site.example");
                            InputStreamReader connReader = new InputStreamReader(conn.getInputStream());
                            BufferedReader connData = new BufferedReader(connReader);
                            connData.close();
                        }
                    }

                } catch (IllegalThreadStateException e) {
                }
            }

        } catch (Exception e) {
            // Any exception, including a failed probe connection, ends the check for this adapter;
            // the caller then destroys the process.
            System.err.println("unexpected exception - " + e.getMessage());
        }

    }
}
