// Stand-in for the host IDE API: a comparison of two contents, each with its title.
package com.intellij.diff.requests;

import com.intellij.diff.contents.DiffContent;

import java.util.List;

public class SimpleDiffRequest extends DiffRequest {
    private final String myTitle;
    private final List<DiffContent> myContents;
    private final List<String> myContentTitles;

    public SimpleDiffRequest(String title, DiffContent content1, DiffContent content2, String title1, String title2) {
        myTitle = title;
        myContents = List.of(content1, content2);
        myContentTitles = java.util.Arrays.asList(title1, title2);
    }

    @Override
    public String getTitle() {
        return myTitle;
    }

    public List<DiffContent> getContents() {
        return myContents;
    }

    public List<String> getContentTitles() {
        return myContentTitles;
    }
}
