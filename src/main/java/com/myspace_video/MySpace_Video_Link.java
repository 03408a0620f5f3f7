package com.myspace_video;

import com.Youtube.Youtube_Link;

/**
 * Finds the video address on a MySpace Video page; the work is done by Youtube_Link.
 */
public class MySpace_Video_Link extends Youtube_Link {

    public void myspaceVcreator(String songID, int selRow) {
        linkCreator("MySpace Video", songID, selRow);
    }
}
