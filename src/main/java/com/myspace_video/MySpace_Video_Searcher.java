package com.myspace_video;

import com.Youtube.Youtube_Searcher;

/**
 * Searches MySpace Video; the work is done by Youtube_Searcher.
 */
public class MySpace_Video_Searcher extends Youtube_Searcher {

    public MySpace_Video_Searcher(String suchwort, String suchthema, int seite) {
        super(suchwort, suchthema, seite, "MySpace Video");
    }
}
