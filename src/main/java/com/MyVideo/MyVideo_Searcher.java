package com.MyVideo;

import com.Youtube.Youtube_Searcher;

/**
 * Searches MyVideo; the work is done by Youtube_Searcher.
 */
public class MyVideo_Searcher extends Youtube_Searcher {

    public MyVideo_Searcher(String suchwort, String suchthema, int seite) {
        super(suchwort, suchthema, seite, "MyVideo");
    }
}
