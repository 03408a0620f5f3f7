package com.Youtube;

import norvedor.DownloadEntry;
import norvedor.FT4uApplication;
import norvedor.FT4uFrame;

import java.awt.Cursor;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Asks a portal for one page of results for the search words and appends a row for each result.
 * All portals answer in one form (anzahl, then id.N, titel.N, laenge.N, aufrufe.N, bewertung.N),
 * so the other portals' searchers only name their portal.
 */
public class Youtube_Searcher {

    public Youtube_Searcher(String suchwort, String suchthema, int seite) {
        this(suchwort, suchthema, seite, "Youtube");
    }

    protected Youtube_Searcher(String suchwort, String suchthema, int seite, String quelle) {
        FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();
        Properties antwort = new Properties();
        try {
            InputStream stream = new URL("http://" + host(quelle) + "/suche?q=" + URLEncoder.encode(suchwort, "UTF-8") + "&seite=" + seite).openStream();
            antwort.load(stream);
            stream.close();
        } catch (IOException ex) {
            Logger.getLogger(Youtube_Searcher.class.getName()).log(Level.SEVERE, null, ex);
            frame.noConnectionMessage();
            return;
        }
        try {
            int anzahl = Integer.parseInt(antwort.getProperty("anzahl"));
            DownloadEntry[] downloadEntries = new DownloadEntry[anzahl];
            for (int i = 1; i <= anzahl; i++) {
                String id = antwort.getProperty("id." + i);
                DownloadEntry entry = new DownloadEntry();
                entry.setSongID(id);
                entry.setSongBlack(id);
                entry.setSongName(antwort.getProperty("titel." + i));
                entry.setTime(antwort.getProperty("laenge." + i));
                entry.setViews(antwort.getProperty("aufrufe." + i));
                entry.setRating(antwort.getProperty("bewertung." + i) + "_star.png");
                entry.setImageURL("http://" + host(quelle) + "/bild?v=" + id);
                entry.setUrl(new URL("http://" + host(quelle) + "/video?v=" + id));
                entry.setQuelle(quelle);
                downloadEntries[i - 1] = entry;
            }
            FT4uApplication.getInstance().getTableModel().addDownloadEntries(downloadEntries);
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (anzahl == 0 && seite == 1) {
                frame.noResultsMessage();
            }
        } catch (Exception ex) {
            // A missing key or a count that is no number: the answer cannot be read.
            Logger.getLogger(Youtube_Searcher.class.getName()).log(Level.SEVERE, null, ex);
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            frame.webScriptErrorMsg(quelle);
        }
    }

    /**
     * The host of a portal, by the source name that DownloadEntry dispatches on.
     */
    public static String host(String quelle) {
        if (quelle.equals("MySpace Video")) {
            return "vids.myspace.example";
        }
        if (quelle.equals("MyVideo")) {
            return "www.myvideo.example";
        }
        if (quelle.equals("GoogleVideo")) {
            return "video.google.example";
        }
        if (quelle.equals("Dailymotion")) {
            return "www.dailymotion.example";
        }
        return "www.youtube.example";
    }
}
