/*
 * Adapts the library's session-based serve to the six-argument abstract serve that subclasses
 * implement. It passes along the session's URI, method, headers and parameters, an empty files
 * map, and a buffer holding the request body. If reading the body fails, the client gets 400 with
 * the exception text instead.
 */
package com.renvovia.plugin.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Joins MyHTTPD to NanoHTTPD 2.1.1: hands serve() the request body (Content-Length bytes); listens on this device only */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(int port) {
		super("127.0.0.1", port);
	}

	public abstract Response serve(String uri, Method method,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files, ByteArrayOutputStream baos);

	@Override
	public Response serve(IHTTPSession session) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String length = session.getHeaders().get("content-length");
		try {
			if (length != null) {
				byte[] body = new byte[Integer.parseInt(length)];
				// readFully waits until all Content-Length bytes have arrived. A stream that ends
				// sooner throws EOFException, which is an IOException, so it ends in the 400
				// below. Without the header the buffer stays empty.
				new DataInputStream(session.getInputStream()).readFully(body);
				baos.write(body);
			}
		} catch (IOException e) {
			return new Response(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
		}
		return serve(session.getUri(), session.getMethod(), session.getHeaders(),
				session.getParms(), new HashMap<String, String>(), baos);
	}
}
