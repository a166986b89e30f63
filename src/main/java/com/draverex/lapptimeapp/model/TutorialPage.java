/*
 * Holds one tutorial page's title, subtitle and drawable resource id; the constructor sets them
 * once, and after that the getters only read them.
 */
package com.draverex.lapptimeapp.model;

/**
 * One page of the intro tutorial.
 */
public class TutorialPage {

    private String title;
    private String subTitle;
    private int drawableId;

    public TutorialPage(String title, String subTitle, int drawableId) {
        this.title = title;
        this.subTitle = subTitle;
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
