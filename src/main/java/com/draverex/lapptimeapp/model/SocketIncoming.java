/*
 * Names a socket response whose payload type is SocketIncomingData, as a non-generic class.
 */
package com.draverex.lapptimeapp.model;

import com.draverex.lapptimeapp.rest.model.WsResponse;

public class SocketIncoming extends WsResponse<SocketIncomingData> {
}
