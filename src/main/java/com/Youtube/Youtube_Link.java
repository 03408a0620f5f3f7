package com.Youtube;

import norvedor.DownloadEntry;
import norvedor.FT4uApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a video's page on its portal and hands the address of the video it embeds to the entry of
 * the row, with the container the video comes in. The other portals' link creators only name
 * their portal.
 */
public class Youtube_Link {

    private static final Pattern VIDEO = Pattern.compile("<embed src=\"([^\"]+)\"");

    public void ytDLcreator(String songID, int selRow) {
        linkCreator("Youtube", songID, selRow);
    }

    protected void linkCreator(String quelle, String songID, int selRow) {
        try {
            linkCreator(new URL("http://" + Youtube_Searcher.host(quelle) + "/video?v=" + songID), selRow);
        } catch (IOException ex) {
            Logger.getLogger(Youtube_Link.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void linkCreator(URL seite, int selRow) {
        DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selRow);
        try {
            BufferedReader page = new BufferedReader(new InputStreamReader(seite.openStream(), "UTF-8"));
            String line;
            while ((line = page.readLine()) != null) {
                Matcher video = VIDEO.matcher(line);
                if (video.find()) {
                    String videoURL = video.group(1);
                    entry.setParameter(videoURL);
                    entry.hqVideoDa = videoURL.substring(videoURL.lastIndexOf('.') + 1).toUpperCase();
                }
            }
            page.close();
        } catch (IOException ex) {
            Logger.getLogger(Youtube_Link.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
