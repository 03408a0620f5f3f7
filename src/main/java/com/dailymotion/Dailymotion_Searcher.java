package com.dailymotion;

import com.Youtube.Youtube_Searcher;

/**
 * Searches Dailymotion; the work is done by Youtube_Searcher.
 */
public class Dailymotion_Searcher extends Youtube_Searcher {

    public Dailymotion_Searcher(String suchwort, String suchthema, int seite) {
        super(suchwort, suchthema, seite, "Dailymotion");
    }
}
