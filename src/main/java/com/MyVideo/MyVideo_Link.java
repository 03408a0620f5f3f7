package com.MyVideo;

import com.Youtube.Youtube_Link;

import java.net.URL;

/**
 * Finds the video address on a MyVideo page, which the entry names; the work is done by
 * Youtube_Link.
 */
public class MyVideo_Link extends Youtube_Link {

    public void ytDLcreator(String songID, URL url, int selRow) {
        linkCreator(url, selRow);
    }
}
