package com.googlevideo;

import com.Youtube.Youtube_Searcher;

/**
 * Searches GoogleVideo; the work is done by Youtube_Searcher.
 */
public class Google_Searcher extends Youtube_Searcher {

    public Google_Searcher(String suchwort, String suchthema, int seite) {
        super(suchwort, suchthema, seite, "GoogleVideo");
    }
}
