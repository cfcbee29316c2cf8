/*
 * Splits a multipart MIME body, read from an underlying ByteStream, into parts, and serves each
 * part's content as a nested reader that is itself a ByteStream. nextPart pulls bytes through
 * readByte until a boundary line and headers are found. It parses those headers, and for
 * application/http parts the embedded request or status line, into a MimePart with a nested reader
 * positioned at the content. A parent and its nested readers share one ByteBuffer and update each
 * other's offset and resumeAt fields. A content reader that reaches the next boundary records that
 * position in its parent, so a part's content must be read to its end before the parent's nextPart
 * can find the following part.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.core.BinaryOperator;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.IntDefault;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

public class MimeStreamReader extends ByteStream
{
    /**
     * Delimiter bytes searched for in the buffer: CRLF, two dashes and the boundary name, so a
     * match also needs the line break before the dashes.
     */
    @NonNull
    private byte[] boundary = new byte[0];

    /**
     * Bare boundary name, handed to nested readers of parts that are not multipart so that their
     * content ends at this reader's next delimiter.
     */
    @NonNull
    private String boundaryString = "";

    /**
     * Shared with every nested reader made by nestedStream, so indexes recorded across readers
     * refer to the same bytes; the constructor always replaces the static empty default.
     */
    @NonNull
    private ByteBuffer buffer = INITIAL_BUFFER;

    /**
     * While false, during header, request-line and line-skipping scans, a CR is never tested
     * against the delimiter.
     */
    private boolean lookingForBoundary = true;

    /**
     * True only inside nextPart; decides whether a matched delimiter starts a new part (true) or
     * ends the current content (false).
     */
    private boolean lookingForNextPart = false;

    /**
     * Index of the next byte to return; Integer.MAX_VALUE marks the reader as exhausted or
     * suspended, and readByte then returns STREAM_END without reading input.
     */
    private int offset = 0;

    /**
     * Buffer index of a delimiter at which nextPart must restart, or Integer.MAX_VALUE when none
     * is pending; while one is pending, canShift forbids dropping or moving buffered bytes.
     */
    private int resumeAt = Integer.MAX_VALUE;

    /**
     * Set by readByte when a part's headers have been parsed during nextPart, which takes the
     * value and clears it.
     */
    @Nullable
    private MimePart identifiedNextPart;

    /**
     * Enclosing reader whose offset or resumeAt this reader sets when it reaches a delimiter; null
     * for the outermost reader.
     */
    @Nullable
    private MimeStreamReader parent = null;

    @NonNull
    private ByteStream stream = ByteStream.empty;

    private MimeStreamReader(@NotNull @NonNull String boundary, @NotNull @NonNull ByteStream stream, @NotNull @NonNull ByteBuffer buffer)
    {
        super();
        this.boundaryString = boundary;
        // For boundary b the delimiter is CR, LF, then --b, so it matches only at the start of a
        // line.
        this.boundary = StringFunction.toBinary(CharBuffer.join2("\r\n--", boundary));
        this.stream = stream;
        this.buffer = buffer;
    }

    /**
     * Buffered bytes may be dropped or moved only when neither this reader nor its parent still
     * has to resume at a recorded index, since moving bytes would make that index point at other
     * data.
     */
    private boolean canShift()
    {
        if (resumeAt != Integer.MAX_VALUE)
        {
            return false;
        }
        MimeStreamReader parent = this.parent;
        if (parent == null)
        {
            return true;
        }
        if (parent.resumeAt != Integer.MAX_VALUE)
        {
            return false;
        }
        return true;
    }

    /**
     * Opens a two-byte gap at offset and writes CRLF into it. For example, with H CR LF --c in the
     * buffer and offset 3, the bytes --c move right by two and the buffer becomes H CR LF CR LF
     * --c.
     */
    private void insertCRLF(int offset)
    {
        ByteBuffer buffer = this.buffer;
        int endIndex = buffer.getLength();
        buffer.setLength(endIndex + 2);
        // Copies from the last byte backwards so that no byte is overwritten before it has been
        // moved.
        for (int i = endIndex - offset - 1; i >= 0; i--)
        {
            int index = offset + i;
            buffer.set(index + 2, buffer.get(index));
        }
        buffer.setRange(offset, CRLF_PAIR);
    }

    /**
     * The nested reader gets this reader's buffer object, not a copy, so its indexes are valid for
     * this reader too.
     */
    @NotNull
    private MimeStreamReader nestedStream(@NotNull @NonNull String boundary, @NotNull @NonNull ByteStream stream)
    {
        ByteBuffer buffer = this.buffer;
        return new MimeStreamReader(boundary, stream, buffer);
    }

    @NotNull
    public static MimeStreamReader newMultipart(@NotNull @NonNull String boundary, @NotNull @NonNull ByteStream stream)
    {
        ByteBuffer buffer = new ByteBuffer(BUFFER_SIZE);
        // The body's first delimiter line has no line break before it; the leading CRLF here lets
        // it match the CRLF-prefixed delimiter.
        buffer.append(CRLF_PAIR);
        return new MimeStreamReader(boundary, stream, buffer);
    }

    /**
     * Returns the next part with a nested content reader, or null when the input ends or a closing
     * delimiter is reached. Bytes before the first delimiter are read and dropped. If the previous
     * part's content was not read to its end, no resume position exists, offset is still
     * Integer.MAX_VALUE and null is returned.
     */
    @Nullable
    public MimePart nextPart()
    {
        // A content reader that reached the next delimiter left that position here; restarting
        // exactly there lets the delimiter be parsed as the next part's start.
        int resumeAt = this.resumeAt;
        if (resumeAt != Integer.MAX_VALUE)
        {
            this.offset = resumeAt;
            this.resumeAt = Integer.MAX_VALUE;
        }
        this.lookingForNextPart = true;
        while (this.identifiedNextPart == null && this.offset < Integer.MAX_VALUE)
        {
            if (readByte() == STREAM_END)
            {
                break;
            }
        }
        this.lookingForNextPart = false;
        MimePart part = this.identifiedNextPart;
        this.identifiedNextPart = null;
        return part;
    }

    /**
     * Returns the next content byte (0 to 255) or STREAM_END. Bytes other than CR are returned
     * directly. At each CR the method reads ahead and tests for the delimiter; a match either ends
     * this content or, inside nextPart, is parsed as a new part, and both paths return STREAM_END.
     */
    @Override
    public int readByte()
    {
        byte[] addition;
        ByteBuffer buffer = this.buffer;
        int bufferOffset = this.offset;
        int bufferLength = buffer.getLength();
        while (true)
        {
            if (bufferOffset >= bufferLength)
            {
                // A reader marked exhausted or suspended reads no further input.
                if (bufferOffset == Integer.MAX_VALUE)
                {
                    return STREAM_END;
                }
                addition = this.stream.readBinary(BUFFER_SIZE);
                if (addition == null)
                {
                    return STREAM_END;
                }
                // Every buffered byte has been consumed, so unless a resume index must stay valid
                // the old bytes are discarded and indexing restarts at 0.
                if (canShift())
                {
                    buffer.setLength(0);
                    buffer.append(addition);
                    bufferOffset = 0;
                }
                else
                {
                    buffer.append(addition);
                }
                bufferLength = buffer.getLength();
                continue;
            }
            int value = buffer.get(bufferOffset) & 0xFF;
            if (value == '\r')
            {
                // Compaction runs only at a CR and only after more than 1024 bytes have been
                // consumed; for example, offset 1500 and length 2000 leave 500 bytes starting at
                // index 0.
                if (bufferOffset > BUFFER_SIZE)
                {
                    if (canShift())
                    {
                        // Move the unread bytes to the start of the buffer.
                        bufferLength -= bufferOffset;
                        for (int i = 0; i < bufferLength; i++)
                        {
                            buffer.set(i, buffer.get(bufferOffset + i));
                        }
                        buffer.setLength(bufferLength);
                        bufferOffset = 0;
                    }
                }
                ByteStream stream = this.stream;
                byte[] boundary = this.boundary;
                int boundaryLength = boundary.length;
                int afterBoundaryOffset = bufferOffset + boundaryLength;
                // With a 10-byte delimiter at offset 40, 52 bytes must be buffered: 50 up to the
                // end of the delimiter plus two for a following -- or line end. If input ends
                // first, startsWith below fails and the CR is returned as data.
                int requiredLength = afterBoundaryOffset + 2;
                // Read ahead far enough to see a whole boundary and the two bytes that follow it.
                while (bufferLength < requiredLength)
                {
                    addition = stream.readBinary(requiredLength - bufferLength);
                    if (addition == null)
                    {
                        break;
                    }
                    buffer.append(addition);
                    bufferLength = buffer.getLength();
                }
                if (this.lookingForBoundary && this.startsWith(boundary, bufferOffset))
                {
                    if (!this.lookingForNextPart)
                    {
                        // End of this part's content; the next call to nextPart resumes at the boundary.
                        this.offset = Integer.MAX_VALUE;
                        this.resumeAt = bufferOffset;
                        MimeStreamReader parent = this.parent;
                        if (parent != null)
                        {
                            parent.resumeAt = bufferOffset;
                        }
                        return STREAM_END;
                    }
                    if (this.startsWith(DASH_PAIR, afterBoundaryOffset))
                    {
                        // Closing boundary: hand the rest of the buffer back to the enclosing reader.
                        MimeStreamReader parent = this.parent;
                        if (parent != null)
                        {
                            // When the parent uses the same delimiter, the offset equals
                            // bufferOffset, so the parent resumes at this closing delimiter and
                            // ends too. Otherwise the parent continues right after the trailing --
                            // of the nested body's closing delimiter.
                            if (BinaryOperator.equal(parent.boundary, this.boundary))
                            {
                                parent.offset = requiredLength - boundaryLength - 2;
                            }
                            else
                            {
                                parent.offset = requiredLength;
                            }
                        }
                        this.offset = Integer.MAX_VALUE;
                        return STREAM_END;
                    }
                    // Anything after the delimiter on the same line is skipped, so headers are
                    // read from the next line.
                    this.offset = this.skipToCRLF(afterBoundaryOffset);
                    HttpHeaders headers = this.readHeaders();
                    int lineBufferOffset = this.offset;
                    String contentType = headers.get(CONTENT_TYPE);
                    // Only an application/http part carries an embedded request or status line
                    // followed by its own headers.
                    boolean isHttpRequestOrResponse = NullableString.hasValue(contentType, APPLICATION_HTTP);
                    boolean isMultipart = MimeType.isMultipart(contentType);
                    String boundaryName = MimeType.getParameter(contentType, "boundary");
                    // A multipart part needs its own boundary; any other part inherits this
                    // reader's boundary name, so its content stops at this reader's next
                    // delimiter.
                    if (boundaryName == null && isMultipart)
                    {
                        throw HttpException.withMessage("Missing boundary parameter in Content-Type for MIME part.");
                    }
                    boundaryName = StringDefault.ifNull(boundaryName, this.boundaryString);
                    boolean isRequest = false;
                    boolean isResponse = false;
                    String requestURI = "";
                    String httpMethod = "";
                    String statusText = "";
                    String contentID = null;
                    int statusCode = 0;
                    if (isHttpRequestOrResponse)
                    {
                        // The outer Content-ID is saved and copied onto the embedded message's
                        // headers, which replace the outer headers.
                        contentID = headers.get(CONTENT_ID);
                        this.offset = lineBufferOffset;
                        String firstLine = requestLine();
                        lineBufferOffset = this.offset;
                        // Example: HTTP/1.1 404 Not Found gives status 404 and text Not Found; a
                        // code that does not parse becomes 0 and fails the range check.
                        if (StringFunction.startsWith(firstLine, "HTTP/"))
                        {
                            isResponse = true;
                            String rest = StringFunction.afterFirst(firstLine, " ");
                            String code = StringFunction.beforeFirst(rest, " ");
                            statusCode = IntDefault.zeroIfNull(NumberParser.parseInt(code));
                            if (statusCode < 100 || statusCode > 599)
                            {
                                String report = CharBuffer.join2(CharBuffer.join2("Invalid status ", IntFunction.toString(statusCode)), " in HTTP message within MIME part.");
                                throw HttpException.withMessage(report);
                            }
                            statusText = StringFunction.afterFirst(rest, " ");
                        }
                        else
                        {
                            isRequest = true;
                            // Example: GET People(1) HTTP/1.1 gives method GET and URI People(1).
                            httpMethod = StringFunction.beforeFirst(firstLine, " ");
                            requestURI = StringFunction.beforeFirst(StringFunction.afterFirst(firstLine, " "), " ");
                        }
                        this.offset = lineBufferOffset;
                        headers = this.readHeaders();
                        if (contentID != null)
                        {
                            headers.set(CONTENT_ID, contentID);
                        }
                        lineBufferOffset = this.offset;
                    }
                    // The nested body's first delimiter follows the blank line directly, so a CRLF
                    // is inserted before it to let it match the CRLF-prefixed delimiter.
                    if (isMultipart)
                    {
                        this.insertCRLF(lineBufferOffset);
                    }
                    // The nested reader starts at the first content byte; the header reads have
                    // already switched lookingForBoundary back on.
                    MimeStreamReader nested = this.nestedStream(boundaryName, stream);
                    nested.offset = lineBufferOffset;
                    nested.parent = this;
                    this.identifiedNextPart = newMimePart(headers, isRequest, isResponse, statusText, contentID, isMultipart, requestURI, httpMethod, nested, statusCode);
                    // This reader stays suspended until the nested reader records a resume
                    // position or sets its offset.
                    this.offset = Integer.MAX_VALUE;
                    return STREAM_END;
                }
                this.offset = bufferOffset + 1;
                return value;
            }
            else
            {
                this.offset = bufferOffset + 1;
                return value;
            }
        }
    }

    /**
     * Reads CRLF-terminated lines up to an empty one, with delimiter detection off. Names and
     * values are trimmed, and a repeated name gets its values joined with a comma, so a then b
     * gives a,b. End of input, a CR without LF, or a line without a colon raises HttpException.
     */
    @NotNull
    private HttpHeaders readHeaders()
    {
        this.lookingForBoundary = false;
        HttpHeaders headers = new HttpHeaders();
        CharBuffer buffer = new CharBuffer();
        while (true)
        {
            int value = this.readByte();
            if (value == STREAM_END)
            {
                throw HttpException.withMessage("Missing CR in MIME headers; found end of stream.");
            }
            // Each byte becomes the char with the same code, 0 to 255.
            char ch = (char) (value & 0xFFFF);
            if (ch == '\r')
            {
                int followingValue = this.readByte();
                if (followingValue == STREAM_END)
                {
                    throw HttpException.withMessage("Missing LF in MIME headers; found end of stream.");
                }
                char followingCh = (char) (followingValue & 0xFFFF);
                if (followingCh == '\n')
                {
                    if (buffer.getLength() == 0)
                    {
                        break;
                    }
                    String line = buffer.toString();
                    int colonPos = StringFunction.indexOfChar(line, ':');
                    if (colonPos == -1)
                    {
                        throw HttpException.withMessage("Missing colon in MIME headers.");
                    }
                    String name = StringFunction.trim(StringFunction.slice(line, 0, colonPos));
                    String headerValue = StringFunction.trim(StringFunction.slice(line, colonPos + 1));
                    String previousValue = headers.get(name);
                    if (previousValue != null)
                    {
                        headers.set(name, CharBuffer.join3(previousValue, ",", headerValue));
                    }
                    else
                    {
                        headers.set(name, headerValue);
                    }
                    buffer.setLength(0);
                    continue;
                }
                else
                {
                    throw HttpException.withMessage(CharBuffer.join2(CharBuffer.join2("Missing LF after CR in MIME headers; found '", CharFunction.toString(followingCh)), "'."));
                }
            }
            else
            {
                buffer.add(ch);
            }
        }
        this.lookingForBoundary = true;
        return headers;
    }

    /**
     * Reads the single CRLF-terminated request or status line with delimiter detection off; end of
     * input or a CR without LF raises HttpException.
     */
    @NotNull
    private String requestLine()
    {
        this.lookingForBoundary = false;
        CharBuffer buffer = new CharBuffer();
        while (true)
        {
            int value = this.readByte();
            if (value == STREAM_END)
            {
                throw HttpException.withMessage("Missing CR in HTTP message; found end of stream.");
            }
            char ch = (char) (value & 0xFFFF);
            if (ch == '\r')
            {
                int followingValue = this.readByte();
                if (followingValue == STREAM_END)
                {
                    throw HttpException.withMessage("Missing LF in HTTP message; found end of stream.");
                }
                char followingCh = (char) (followingValue & 0xFFFF);
                if (followingCh == '\n')
                {
                    this.lookingForBoundary = true;
                    return buffer.toString();
                }
                else
                {
                    throw HttpException.withMessage(CharBuffer.join2(CharBuffer.join2("Missing LF after CR in HTTP message; found '", CharFunction.toString(followingCh)), "'."));
                }
            }
            else
            {
                buffer.add(ch);
            }
        }
    }

    /**
     * Starts reading at offset and ignores bytes up to the next CRLF, returning the index after
     * the LF. End of input, or a CR followed by anything but LF, raises HttpException.
     */
    private int skipToCRLF(int offset)
    {
        this.offset = offset;
        this.lookingForBoundary = false;
        while (true)
        {
            int value = this.readByte();
            if (value == STREAM_END)
            {
                throw HttpException.withMessage("Missing CR for expected CRLF pair after multipart boundary; found end of stream.");
            }
            char ch = (char) (value & 0xFFFF);
            if (ch == '\r')
            {
                int followingValue = this.readByte();
                if (followingValue == STREAM_END)
                {
                    throw HttpException.withMessage("Missing LF for CRLF pair after multipart boundary; found end of stream.");
                }
                char followingCh = (char) (followingValue & 0xFFFF);
                if (followingCh != '\n')
                {
                    throw HttpException.withMessage(CharBuffer.join3("Missing LF for CRLF pair after multipart boundary; found ", CharFunction.unicodePlus(followingCh), "."));
                }
                this.lookingForBoundary = true;
                return this.offset;
            }
        }
    }

    /**
     * Returns false when the buffer holds too few bytes past offset, as after a read-ahead cut
     * short at end of input.
     */
    private boolean startsWith(@NotNull @NonNull byte[] value, int offset)
    {
        int valueLength = value.length;
        ByteBuffer buffer = this.buffer;
        if ((offset + valueLength) <= buffer.getLength())
        {
            for (int i = 0; i < valueLength; i++)
            {
                if (value[i] != buffer.get(offset + i))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the parsed values onto a new MimePart whose content is the nested reader.
     */
    @NotNull
    private static MimePart newMimePart(@NotNull @NonNull HttpHeaders headers, boolean isRequest, boolean isResponse, @NotNull @NonNull String statusText, @Nullable String contentID, boolean isMultipart, @NotNull @NonNull String requestURI, @NotNull @NonNull String httpMethod, @NotNull @NonNull MimeStreamReader content, int statusCode)
    {
        MimePart part = new MimePart();
        part.setHeaders(headers);
        part.setRequest(isRequest);
        part.setResponse(isResponse);
        part.setStatusText(statusText);
        part.setContentID(contentID);
        part.setMultipart(isMultipart);
        part.setRequestURI(requestURI);
        part.setHttpMethod(httpMethod);
        part.setContent(content);
        part.setStatusCode(statusCode);
        return part;
    }

    @NonNull
    private static final byte[] CRLF_PAIR = StringFunction.toBinary("\r\n");

    @NonNull
    private static final byte[] DASH_PAIR = StringFunction.toBinary("--");

    /**
     * Byte values are masked to 0..255, so -1 cannot be mistaken for data.
     */
    private static final int STREAM_END = -1;

    /**
     * Chunk size for reads from the underlying stream, and the consumed-byte count beyond which
     * readByte compacts the buffer.
     */
    private static final int BUFFER_SIZE = 1024;

    @NonNull
    private static final ByteBuffer INITIAL_BUFFER = new ByteBuffer();

    @NonNull
    private static final String APPLICATION_HTTP = "application/http";

    @NonNull
    private static final String CONTENT_TYPE = "Content-Type";

    @NonNull
    private static final String CONTENT_ID = "Content-ID";
}
