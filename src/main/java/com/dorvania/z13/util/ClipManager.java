/*
 * Process-wide singleton, created lazily through the holder class, that creates and tears down
 * MClip objects and moves clips within an MStoryboardSession. createClip returns null for an
 * unsupported type or a failed init, and destoryClip is the matching cleanup.
 */
package com.dorvania.z13.util;

import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.session.MStoryboardSession;

public class ClipManager {
    static class ClipManagerHolder {
        static ClipManager instance = new ClipManager();
    }

    public static ClipManager getInstance() {
        return ClipManagerHolder.instance;
    }

    public MClip createClip(int clipTypeCover) {
        MClip clip = null;
        // only clip types 4, 5 and 1 are supported
        if (clipTypeCover == 4 	||
        	clipTypeCover == 5 	||
        	clipTypeCover == 1) {
            clip = new MClip();
            try {
                clip.init(clipTypeCover);
            } catch (Exception e) {
                // A clip whose init threw is unInit'ed before null is returned, so the caller
                // never receives a half-initialised clip.
                destoryClip(clip);
                clip = null;
            }
        }

        return clip;
    }

    public void destoryClip(MClip clip) {
        if (clip != null) {
            try {
                // Exceptions from unInit are printed and swallowed, so this never throws.
                clip.unInit();
            } catch (Exception e) {
			  e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when moveClip throws; when no move is attempted the result stays true.
     */
    public boolean exchangeClips(MStoryboardSession storyboead, int src, int des) {
    	boolean ret = true;
    	int clipCount = storyboead.getClipCount();
    	if (src < clipCount || des < clipCount) {

    		try {
				storyboead.moveClip(src, des);
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			}
        }
    	return ret;
    }
}
