/*
 * Writes a multipart MIME body to an underlying ByteStream. writePart emits one part's delimiter
 * and headers; the caller then writes the body through writeBinary or writeByte, which pass
 * straight to the stream, and close writes the closing delimiter. For a multipart part, writePart
 * creates an inner writer with a new random boundary on the same stream, and nestedStream returns
 * it for writing the inner parts.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.GuidValue;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.ASCII;
import com.sap.client.odata.v4.core.BinaryFunction;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.core.UndefinedException;

import org.jetbrains.annotations.NotNull;

public class MimeStreamWriter extends ByteStream
{
    private int partCount = 0;

    @NonNull
    private byte[] nextBoundary = new byte[0];

    @NonNull
    private byte[] lastBoundary = new byte[0];

    /**
     * Makes close write the closing delimiter at most once.
     */
    private boolean closed = false;

    @NonNull
    private ByteStream stream = ByteStream.empty;

    private MimeStreamWriter(@NotNull @NonNull String boundary, @NotNull @NonNull ByteStream stream)
    {
        super();
        // For boundary b, each part is preceded by CR LF --b CR LF and close writes CR LF --b--.
        this.nextBoundary = StringFunction.toBinary(CharBuffer.join3("\r\n--", boundary, "\r\n"));
        this.lastBoundary = StringFunction.toBinary(CharBuffer.join3("\r\n--", boundary, "--"));
        this.stream = stream;
    }

    /**
     * Writes only the closing delimiter and does not call close on the underlying stream.
     */
    @Override
    public void close()
    {
        if (!this.closed)
        {
            this.writeBinary(this.lastBoundary);
        }
        closed = true;
    }

    @NotNull
    private MimeStreamWriter getInnerStream()
    {
        return CheckProperty.isDefined(this, "innerStream", this.innerStream_);
    }

    /**
     * Inner writer for the most recent multipart part; it is unset until writePart has handled
     * such a part.
     */
    @NotNull
    @NonNull
    private MimeStreamWriter innerStream_;

    /**
     * The returned writer shares this writer's stream, so its parts follow the multipart part's
     * headers in the output.
     */
    @NotNull
    public MimeStreamWriter nestedStream()
    {
        MimeStreamWriter inner = this.getInnerStream();
        return inner;
    }

    @NotNull
    public static MimeStreamWriter newMultipart(@NotNull @NonNull String boundary, @NotNull @NonNull ByteStream stream)
    {
        MimeStreamWriter writer = new MimeStreamWriter(boundary, stream);
        return writer;
    }

    private void setInnerStream(@NotNull @NonNull MimeStreamWriter value)
    {
        this.innerStream_ = value;
    }

    @Override
    public void writeBinary(@NotNull @NonNull byte[] addition)
    {
        this.stream.writeBinary(addition);
    }

    @Override
    public void writeByte(byte value)
    {
        this.stream.writeByte(value);
    }

    /**
     * Writes each header as name, colon, space, value and CRLF in sortedEntries order, skipping
     * Accept-Encoding in any letter case. A final blank line ends the header block.
     */
    private void writeHeaders(@NotNull @NonNull HttpHeaders headers)
    {
        CharBuffer buffer = new CharBuffer();
        StringMap.EntryList entries = headers.sortedEntries();
        int entryCount = entries.length();
        for (int i = 0; i < entryCount; i++)
        {
            StringMap.Entry entry = entries.get(i);
            String name = entry.getKey();
            String value = entry.getValue();
            if (!StringFunction.equalsIgnoreCase(name, "Accept-Encoding"))
            {
                buffer.append(name);
                buffer.append(": ");
                buffer.append(value);
                buffer.append("\r\n");
            }
        }
        buffer.append("\r\n");
        this.writeBinary(ASCII.fromBinary(UTF8.toBinary(buffer.toString())));
    }

    private void writeLine(@NotNull @NonNull String value)
    {
        this.writeBinary(ASCII.fromBinary(UTF8.toBinary(CharBuffer.join2(value, "\r\n"))));
    }

    /**
     * Writes one part's delimiter and headers but not its body. Request and response parts get
     * outer headers with Content-Type application/http, binary transfer encoding and an optional
     * Content-ID. Then comes a request line such as GET People HTTP/1.1 or a status line, followed
     * by the part's own headers. Any other non-multipart part raises UndefinedException.
     */
    public void writePart(@NotNull @NonNull MimePart part)
    {
        this.partCount++;
        if (this.partCount == 1)
        {
            // The first boundary is not preceded by CRLF.
            this.writeBinary(BinaryFunction.slice(nextBoundary, 2));
        }
        else
        {
            this.writeBinary(nextBoundary);
        }
        if (part.isMultipart())
        {
            // Each multipart part gets a fresh boundary: C_ followed by an uppercased random GUID.
            String boundary = CharBuffer.join2("C_", StringFunction.toUpperCase(GuidValue.random().toString32()));
            setInnerStream(new MimeStreamWriter(boundary, stream));
            HttpHeaders headers = new HttpHeaders();
            headers = headers.with(CONTENT_TYPE, CharBuffer.join3(MULTIPART_MIXED, "; boundary=", boundary));
            this.writeHeaders(headers);
        }
        else
        {
            if (part.isRequest())
            {
                String contentID = part.getContentID();
                HttpHeaders headers = new HttpHeaders();
                headers = headers.with(CONTENT_TYPE, APPLICATION_HTTP);
                headers = headers.with(CONTENT_TRANSFER_ENCODING, BINARY_ENCODING);
                if (contentID != null)
                {
                    headers.set(CONTENT_ID, contentID);
                }
                this.writeHeaders(headers);
                this.writeLine(CharBuffer.join4(part.getHttpMethod(), " ", part.getRequestURI(), " HTTP/1.1"));
                this.writeHeaders(part.getHeaders());
            }
            else
            {
                if (part.isResponse())
                {
                    String contentID = part.getContentID();
                    HttpHeaders headers = new HttpHeaders();
                    headers = headers.with(CONTENT_TYPE, APPLICATION_HTTP);
                    headers = headers.with(CONTENT_TRANSFER_ENCODING, BINARY_ENCODING);
                    if (contentID != null)
                    {
                        headers.set(CONTENT_ID, contentID);
                    }
                    this.writeHeaders(headers);
                    this.writeStatus(part.getStatusCode());
                    this.writeHeaders(part.getHeaders());
                }
                else
                {
                    throw new UndefinedException();
                }
            }
        }
    }

    /**
     * Builds a line such as HTTP/1.1 200 followed by the text from HttpStatusText for the code;
     * the part's own status text is not used.
     */
    private void writeStatus(int status)
    {
        String statusText = HttpStatusText.forCode(status);
        String statusCode = IntFunction.toString(status);
        this.writeLine(CharBuffer.join3(CharBuffer.join2("HTTP/1.1 ", statusCode), " ", statusText));
    }

    @NonNull
    private static final String MULTIPART_MIXED = "multipart/mixed";

    @NonNull
    private static final String BINARY_ENCODING = "binary";

    @NonNull
    private static final String APPLICATION_HTTP = "application/http";

    @NonNull
    private static final String CONTENT_TYPE = "Content-Type";

    @NonNull
    private static final String CONTENT_ID = "Content-ID";

    @NonNull
    private static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
}
