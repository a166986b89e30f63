/*
 * Describes a media attachment as either a remote URL or a local file, with a kind of image, video
 * or audio. Each constructor fills one of the two and leaves the other null.
 */
package com.draverex.lapptimeapp.model;

import java.io.File;

public class MessageFile implements IMessageBody {

    public Type        type;
    public String      url;
    public File        file;

    public MessageFile(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    public MessageFile(Type type, File file) {
        this.type = type;
        this.file = file;
    }

    public enum Type {

        Image,
        Video,
        Audio

    }
}
