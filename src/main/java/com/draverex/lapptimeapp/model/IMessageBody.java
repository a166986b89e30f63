/*
 * Marker interface declaring no methods, giving message bodies a shared supertype.
 */
package com.draverex.lapptimeapp.model;

public interface IMessageBody {
}
