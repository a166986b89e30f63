/*
 * Wraps a chat message body with a tag saying whether it is plain text, a place or a file, and
 * converts between that pair and the single string a message carries. create(String) parses a JSON
 * object with type and value keys into the matching body and falls back to a text body for
 * anything else. toString writes place and file bodies back as that same JSON, and text bodies as
 * their raw text, so the two directions round-trip. One Gson instance serves every parse and write
 * in this class.
 */
package com.draverex.lapptimeapp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class MessageBodyContainer {

    private static Gson sGson = new Gson();

    public MessageBodyType type;
    public IMessageBody    value;

    public MessageBodyContainer(MessageBodyType type, IMessageBody value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Picks the tag from the body's runtime class, so any other class, or null, is tagged MESSAGE.
     */
    public MessageBodyContainer(IMessageBody messageBody) {
        if (messageBody instanceof MessagePlace) {
            type = MessageBodyType.PLACE;
        } else if (messageBody instanceof MessageFile) {
            type = MessageBodyType.FILE;
        } else {
            type = MessageBodyType.MESSAGE;
        }
        value = messageBody;
    }

    public static MessageBodyContainer create(String str) {
        // Only a non-empty string whose first character is a brace is tried as JSON; every other
        // string, including null, becomes a text message unchanged.
        if (!TextUtils.isEmpty(str) && str.startsWith("{")) {
            try {
                JsonObject jsonTree = sGson.fromJson(str, JsonObject.class);
                // plain text that only looks like JSON falls through to a text message
                if (jsonTree != null && jsonTree.has("type") && jsonTree.has("value")) {
                    MessageBodyType mbType = MessageBodyType.fromString(jsonTree.get("type").getAsString());
                    // toString on the element gives the value's JSON text, which create(type, str)
                    // then parses again into the typed body.
                    String jsonValue = jsonTree.get("value").toString();
                    // A type name that is not known falls through to a text message too.
                    if (mbType != null) {
                        return create(mbType, jsonValue);
                    }
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged here, and the string then becomes a text message below.
                e.printStackTrace();
            }
        }
        return new MessageBodyContainer(MessageBodyType.MESSAGE, new MessageText(str));
    }

    public static MessageBodyContainer create(MessageBodyType type, String str) {
        MessageBodyContainer mbContainer = null;
        switch (type) {
            case PLACE:
                mbContainer = new MessageBodyContainer(type, sGson.fromJson(str, MessagePlace.class));
                break;
            case FILE:
                mbContainer = new MessageBodyContainer(type, sGson.fromJson(str, MessageFile.class));
                break;
            default:
                mbContainer = new MessageBodyContainer(MessageBodyType.MESSAGE, new MessageText(str));
                break;
        }
        return mbContainer;
    }

    @Override
    public String toString() {
        return toString(this);
    }

    public static String toString(MessageBodyContainer mbContainer) {
        String str = "";
        switch (mbContainer.type) {
            case FILE:
            case PLACE:
                // Serializes the whole container, for example {"type":"place","value":{...}}, with
                // type in lower case because of the enum's SerializedName names, which is the
                // shape create(String) reads back.
                str = sGson.toJson(mbContainer);
                break;
            default:
                MessageText mt = (MessageText) mbContainer.value;
                str = mt.text;
                break;
        }
        return str;
    }

    public enum MessageBodyType {

        @SerializedName("file")    FILE      ("file"),
        @SerializedName("place")   PLACE     ("place"),
        @SerializedName("message") MESSAGE   ("message");

        private String string;
        MessageBodyType(String string) {
            this.string = string;
        }
        /**
         * Matches case-insensitively, so "PLACE" and "place" both give PLACE; null or an unknown
         * name gives null.
         */
        public static MessageBodyType fromString(String name) {
            if (name != null) {
                for (MessageBodyType bodyType : MessageBodyType.values()) {
                    if (name.equalsIgnoreCase(bodyType.string)) {
                        return bodyType;
                    }
                }
            }
            return null;
        }
    }
}
