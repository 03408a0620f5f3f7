package com.dailymotion;

import com.Youtube.Youtube_Link;

/**
 * Finds the video address on a Dailymotion page; the work is done by Youtube_Link.
 */
public class Dailymotion_Link extends Youtube_Link {

    public void dmDLcreator(String songID, int selRow) {
        linkCreator("Dailymotion", songID, selRow);
    }
}
