package com.sap.smp.client.httpc.events;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The {@code IReceiveEvent} interface contains the information that was
 * received from the host side.
 */
public interface IReceiveEvent extends IBaseEvent {

    /**
     * Returns the status code (one of the status codes used in the HTTP protocol)
     * that was sent by the host in the response status line.
     * @return Status code of the response
     */
    int getResponseStatusCode();

    /**
     * Returns the collection of headers that was sent by the host
     * in the response.
     * @return Headers sent in the response
     */
    Map<String, List<String>> getResponseHeaders();

    /**
     * Returns the URL from which the response was received.
     * @return URL of the response
     */
    URL getResponseURL();

    /**
     * Returns the data sent by the host sub-system. This can either
     * be the response body or response content.
     * @return An {@code InputStreamReader} instance representing the data received from the host sub-system.
     */
    InputStreamReader getReader();

    /**
     * Returns the response body/content as an {@code InputStream}.
     * @return An {@code InputStream} instance representing the data received.
     */
    InputStream getStream();

    /**
     * Returns the {@code Content-Type} header value sent by the server.
     * @return The value of the response {@code Content-Type} header
     */
    String getContentType();

    /**
     * Returns an instance of the {@code ISendEvent} that initiated this event.
     * @return The event of the request associated with the current response
     */
    ISendEvent getSendEvent();

    /**
     * Holds static helpers for reading a received response.
     */
    static final class Util {
        /**
         * Helper method for the {@link InputStreamReader#read(char[], int, int)} method.
         * @param reader Instance of the {@code InputStreamReader}
         * @return The value of the response body as a string assuming that it is textual
         * @throws IOException When data cannot be read
         * @see InputStreamReader
         */
        public static String getResponseBody(InputStreamReader reader) throws IOException {
            // The 512-character chunk size only sets how many reads are made, not the result.
            char chars[] = new char[512];
            int count = 0;
            StringBuilder result = new StringBuilder();
            // Reads until read returns -1 at the end of the stream. A read of 0 appends nothing
            // and loops again. The whole body is held in memory, and the reader is not closed
            // here.
            while ((count = reader.read(chars, 0, chars.length)) >= 0) {
                // Only the first count characters of the chunk are valid for this read.
                result.append(chars, 0, count);
            }
            return result.toString();
        }
    }

}
