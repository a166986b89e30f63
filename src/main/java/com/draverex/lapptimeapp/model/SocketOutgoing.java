/*
 * Holds an outgoing socket message: the user token plus an untyped request and response.
 */
package com.draverex.lapptimeapp.model;

public class SocketOutgoing {

    public String userToken;
    public Object request;
    public Object response;

}
