package com.googlevideo;

import com.Youtube.Youtube_Link;

/**
 * Finds the video address on a GoogleVideo page; the work is done by Youtube_Link.
 */
public class GoogleVideo_Link extends Youtube_Link {

    public void gVLcreator(String songID, int selRow) {
        linkCreator("GoogleVideo", songID, selRow);
    }
}
