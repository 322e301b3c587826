package com.priberex.videoeditorui.utils;

import java.util.List;

/**
 * What the user chose in the editor, handed to the completion callback with the output: the music
 * title, the filter title and the texts of the overlay elements.
 */
public class EditResult {
    public final String musicPath;
    public final String filterPath;
    public final List<String> filePaths;

    public EditResult(String musicTitle, String filterTitle, List<String> elementTitles) {
        this.musicPath = musicTitle;
        this.filterPath = filterTitle;
        this.filePaths = elementTitles;
    }
}
