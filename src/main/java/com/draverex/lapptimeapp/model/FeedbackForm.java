/*
 * Holds a rating, a no-show flag, a comment and an inappropriate flag for feedback.
 */
package com.draverex.lapptimeapp.model;

public class FeedbackForm {

    public float rating;
    public boolean noShow;

    public String comment;
    public boolean inappropriate;

}
