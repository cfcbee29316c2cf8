/*
 * Carries one HTTP exchange: the caller sets a method, URL, headers, cookies, credentials and a
 * body in one of four forms, then calls send, reads the response, and calls close. send adds the
 * derived headers (Cookie, Authorization, Content-Encoding), handles tracing and optional gzip of
 * the request body, and calls internalSend. internalSend hands the whole exchange to an
 * HttpHandler if one is set, and otherwise uses HttpURLConnection. The response body is kept
 * lazily in one of four forms (byte stream, char stream, byte array, string), and the getters
 * convert between them. The raw input stream is wrapped for gzip decoding and byte counting on
 * first access. isActive is set by send and cleared by close, so a second send before close
 * throws.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.RequestOptions;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.Base64Binary;
import com.sap.client.odata.v4.core.BinaryConstant;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.DataCompression;
import com.sap.client.odata.v4.core.InstanceLogger;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.LoggerFactory;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.MutableLong;
import com.sap.client.odata.v4.core.NullableBinary;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.RuntimeIOException;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.SystemClock;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.json.JsonElement;
import com.sap.client.odata.v4.json.JsonPretty;
import com.sap.client.odata.v4.xml.XmlDocument;
import com.sap.client.odata.v4.xml.XmlPretty;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.jetbrains.annotations.NotNull;

public class HttpRequest {

	@NonNull
	private Logger logger_;
	/**
	 * Raw response body stream, set by internalSend or setInputStream. The response getters
	 * replace it with wrapped versions on first access; it is null after open, after close, and
	 * for HEAD requests.
	 */
	private InputStream _inputStream;
	/**
	 * The four response body forms. setResponseChars, setResponseData and setResponseText clear
	 * the other three, but setResponseBytes does not; the getters pick which form to convert from
	 * by checking fields in a fixed order.
	 */
	@Nullable
	private ByteStream _responseBytes;
	@Nullable
	private CharStream _responseChars;
	@Nullable
	private byte[] _responseData;
	@Nullable
	private String _responseText;
	@Nullable
	private String _serviceName;
	/**
	 * The response counters are reset to zero by send and filled by HttpCountedInput wrappers
	 * while the body is read, so their values are complete only after the body has been fully
	 * consumed.
	 */
	@NonNull
	private MutableLong _requestDataCounter = new MutableLong();
	@NonNull
	private MutableLong _requestGzipCounter = new MutableLong();
	@NonNull
	private MutableLong _responseDataCounter = new MutableLong();
	@NonNull
	private MutableLong _responseGzipCounter = new MutableLong();
	/**
	 * When true at that point in send, an Accept-Encoding: gzip request header is added.
	 */
	private boolean _gzipAccepted = false;
	@Nullable
	private byte[] _requestData;

	private boolean _prettyPrint = false;
	/**
	 * Set from _traceContent before each trace phase and cleared by prettyTrace when it logs the
	 * body itself; while set, body bytes are logged as they flow through the streams.
	 */
	private boolean _traceBytes = false;
	private boolean _traceContent = false;
	private boolean _traceRequest = false;
	private boolean _traceHeaders = false;

	@Nullable
	private HttpHandler handler_;
	@NonNull
	private String url_ = "";

	@Nullable
	private String username_;

	@Nullable
	private String password_;

	@NonNull
	private String method_ = "";

	private boolean streamRequest_ = true;

	private boolean streamResponse_ = true;

	private boolean compressRequest_ = false;

	private boolean compressResponse_ = true;

	/**
	 * Set by send and cleared by close; guards against starting a new exchange on a request that
	 * is still open.
	 */
	private boolean isActive_ = false;

	private int version_ = 11;

	@NonNull
	private RequestOptions requestOptions_ = RequestOptions.none;
	@NonNull
	private HttpCookies requestCookies_ = new HttpCookies();

	@NonNull
	private HttpHeaders requestHeaders_ = new HttpHeaders();
// Send ...
	@Nullable
	private ByteStream requestBytes_;

	@Nullable
	private CharStream requestChars_;

	@Nullable
	private String requestText_;

// Response ...
	private boolean unzipResponse_ = false;
	/**
	 * Reset to 0 before each send, so a failed send does not leave the previous status code
	 * visible.
	 */
	private int status_ = 0;

	@NonNull
	private String statusText_ = "";

	@NonNull
	private HttpCookies responseCookies_ = new HttpCookies();

	@NonNull
	private HttpHeaders responseHeaders_ = new HttpHeaders();
// Methods ...

	@NonNull
	@NotNull
// -- package
	Logger getLogger()
	{
		// logger_ is assigned only by send or setLogger, so a call before either one goes through
		// CheckProperty's undefined-property check.
		return CheckProperty.isDefined(this, "logger", logger_);
	}

	void setLogger(@NonNull @NotNull Logger logger)
	{
		logger_ = logger;
	}

	public void setInputStream(@NonNull @NotNull InputStream inputStream)
	{
		_inputStream = inputStream;
	}

	/**
	 * Holds the lock on this so concurrent closes release the streams only once. Does nothing when
	 * the request is not active; otherwise it logs totals, releases every stream, notifies the
	 * handler, and clears the active flag so send may run again.
	 */
	public void close()
	{
		synchronized (this) {
			if (!isActive())
				return;
			if (_traceRequest) {
				long responseDataCount = _responseDataCounter.getValue();
				long responseGzipSize = _responseGzipCounter.getValue();
				if (responseDataCount != 0) {
					String responseMessage = "Response: data length = " + LongFunction.toString(responseDataCount);
					// Example: with Content-Encoding gzip, 1200 decoded bytes and 400 compressed
					// bytes, this logs "Response: data length = 1200, gzip length = 400". A gzip
					// header with no compressed bytes counted gives the " (unzipped)" suffix
					// instead.
					if (!hasGzippedResponse())
						responseMessage += "";
					else if (responseGzipSize != 0)
						responseMessage += ", gzip length = " + LongFunction.toString(responseGzipSize);
					else
						responseMessage += " (unzipped)";

					trace(responseMessage);
				}
			}
			if (_responseBytes != null) {
				NullableObject.getValue(_responseBytes).close();
				_responseBytes = null;
			}
			if (_responseChars != null) {
				NullableObject.getValue(_responseChars).close();
				_responseChars = null;
			}
			if (_inputStream != null) {
				// A failure to close is ignored because the stream reference is dropped right
				// after.
				try {
					_inputStream.close();
				}
				catch (IOException exception) {
					// The stream is discarded either way.
				}
				_inputStream = null;
			}
			// Lets a pluggable handler release whatever it holds for this request before the
			// request is marked inactive.
			HttpHandler handler = getHandler();
			if (handler != null)
				handler.close(this);
			setActive(false);
		}
	}

	/**
	 * Header and content tracing take effect only together with request tracing. For example,
	 * enableTrace(name, false, true, true, true) leaves headers and content off, though
	 * prettyPrint stays true. send later turns all of these off if the logger cannot trace.
	 */
	public void enableTrace(@Nullable String serviceName, boolean traceRequest, boolean traceHeaders, boolean traceContent, boolean prettyPrint)
	{
		_serviceName = serviceName;
		_traceRequest = traceRequest;
		_traceHeaders = traceRequest && traceHeaders;
		_traceContent = traceRequest && traceContent;
		_prettyPrint = prettyPrint;
	}

	public boolean getCompressRequest()
	{
		return compressRequest_;
	}

	public boolean getCompressResponse()
	{
		return compressResponse_;
	}

	@Nullable
	public HttpHandler getHandler()
	{
		return handler_;
	}

	@NonNull
	@NotNull
	public String getMethod()
	{
		return method_;
	}

	@Nullable
	public String getPassword()
	{
		return password_;
	}

	public boolean getPrettyPrint()
	{
		return _prettyPrint;
	}

	@Nullable
	public ByteStream getRequestBytes()
	{
		return requestBytes_;
	}

	@Nullable
	public CharStream getRequestChars()
	{
		return requestChars_;
	}

	@Nullable
	public String getRequestCookie(@NonNull @NotNull String name)
	{
		return getRequestCookies().get(name);
	}

	@NonNull
	@NotNull
	public HttpCookies getRequestCookies()
	{
		return requestCookies_;
	}

	@Nullable
	public byte[] getRequestData()
	{
		return _requestData;
	}

	@Nullable
	public String getRequestHeader(@NonNull @NotNull String name)
	{
		return getRequestHeaders().get(name);
	}

	@NonNull
	@NotNull
	public HttpHeaders getRequestHeaders()
	{
		return requestHeaders_;
	}

	@NonNull
	@NotNull
	public RequestOptions getRequestOptions()
	{
		return requestOptions_;
	}

	@Nullable
	public String getRequestText()
	{
		return requestText_;
	}

	/**
	 * Returns the cached byte stream if there is one. Otherwise it builds one from the first form
	 * present, in the order chars, data, text, stores it, and recurses once to return it. Only
	 * when no form exists does it wrap the raw input stream.
	 */
	@NonNull
	@NotNull
	public ByteStream getResponseBytes()
	{
		if (_responseBytes != null)
			return _responseBytes;
		if (_responseChars != null) {
			// setResponseBytes leaves _responseChars set, so the char stream stays referenced next
			// to the new byte view.
			setResponseBytes(ByteStream.fromText(_responseChars));
			return getResponseBytes();
		}
		if (_responseData != null) {
			setResponseBytes(ByteStream.fromBinary(_responseData));
			return getResponseBytes();
		}
		if (_responseText != null) {
			setResponseBytes(ByteStream.fromBinary(UTF8.toBinary(_responseText)));
			return getResponseBytes();
		}
		// The input stream is null after open, after close, or for HEAD requests.
		if (_inputStream == null)
			throw HttpException.withMessage("Cannot access response content because input stream is closed.");

		// The gzip counter sits below GZIPInputStream, so it counts compressed bytes; the data
		// counter added later sits above it and counts decoded bytes. Constructing GZIPInputStream
		// reads the gzip header at once, so a bad header fails here as an HttpException.
		if (unzipResponse_) {
			_inputStream = new HttpCountedInput(_inputStream, _responseGzipCounter);
			try {
				_inputStream = new BufferedInputStream(new GZIPInputStream(_inputStream));
			}
			catch (IOException exception) {
				throw HttpException.withCause(new RuntimeIOException(exception));
			}
		}

		// When byte tracing is on, HttpInputTracing both logs and counts the bytes, so no separate
		// counting wrapper is added.
		if (_traceBytes)
			_responseBytes = HttpInputTracing.wrapAndTrace(getLogger(), ByteStream.fromInput(_inputStream), _responseDataCounter);
		else {
			_inputStream = new HttpCountedInput(_inputStream, _responseDataCounter);
			_responseBytes = ByteStream.fromInput(_inputStream);
		}
		return _responseBytes;
	}

	@NonNull
	@NotNull
	public CharStream getResponseChars()
	{
		// A byte view takes priority here and is reinterpreted as text. setResponseChars then
		// clears the byte field, so the recursive call returns the stored char stream.
		if (_responseBytes != null) {
			setResponseChars(_responseBytes.asText());
			return getResponseChars();
		}
		if (_responseChars != null)
			return _responseChars;

		if (_responseData != null) {
			setResponseChars(ByteStream.fromBinary(_responseData).asText());
			return getResponseChars();
		}
		if (_responseText != null) {
			setResponseChars(CharStream.fromString(_responseText));
			return getResponseChars();
		}
		if (_inputStream == null)
			throw HttpException.withMessage("Cannot access response content because input stream is closed.");

		if (unzipResponse_) {
			_inputStream = new HttpCountedInput(_inputStream, _responseGzipCounter);
			try {
				_inputStream = new BufferedInputStream(new GZIPInputStream(_inputStream));
			}
			catch (IOException exception) {
				throw HttpException.withCause(new RuntimeIOException(exception));
			}
		}

		// Uses the same wrapping as getResponseBytes, but the traced byte stream is turned back
		// into an InputStream so CharStream can decode it.
		if (_traceBytes)
			_inputStream = ByteStream.toInput(HttpInputTracing.wrapAndTrace(getLogger(), ByteStream.fromInput(_inputStream), _responseDataCounter));
		else
			_inputStream = new HttpCountedInput(_inputStream, _responseDataCounter);

		_responseChars = CharStream.fromInput(_inputStream);
		return _responseChars;
	}

	@Nullable
	public String getResponseCookie(@NonNull @NotNull String name)
	{
		return getResponseCookies().get(name);
	}

	@NonNull
	@NotNull
	public HttpCookies getResponseCookies()
	{
		return responseCookies_;
	}

	@NonNull
	@NotNull
	public byte[] getResponseData()
	{
		// Reads whichever stream form exists to the end and closes it, then caches the array
		// through setResponseData, which drops the other forms. The last resort reads the raw
		// input through getResponseBytes, so the counters and any unzipping still apply.
		if (_responseBytes != null) {
			setResponseData(_responseBytes.readAndClose());
			return getResponseData();
		}
		if (_responseChars != null) {
			setResponseData(UTF8.toBinary(_responseChars.readAndClose()));
			return getResponseData();
		}
		if (_responseData != null)
			return _responseData;

		if (_responseText != null) {
			setResponseData(UTF8.toBinary(_responseText));
			return getResponseData();
		}
		setResponseData(getResponseBytes().readAndClose());
		return getResponseData();
	}

	public long getResponseDataCount()
	{
		return _responseDataCounter.getValue();
	}

	public long getResponseGzipCount()
	{
		return _responseGzipCounter.getValue();
	}

	@Nullable
	public String getResponseHeader(@NonNull @NotNull String name)
	{
		return getResponseHeaders().get(name);
	}

	@NonNull
	@NotNull
	public HttpHeaders getResponseHeaders()
	{
		return responseHeaders_;
	}

	/**
	 * Same pattern as getResponseData: any stream is read to the end and closed, bytes are decoded
	 * as UTF-8, and the resulting string replaces the other forms.
	 */
	@NonNull
	@NotNull
	public String getResponseText()
	{
		if (_responseBytes != null) {
			setResponseText(UTF8.toString(_responseBytes.readAndClose()));
			return getResponseText();
		}
		if (_responseChars != null) {
			setResponseText(_responseChars.readAndClose());
			return getResponseText();
		}

		if (_responseData != null) {
			setResponseText(UTF8.toString(_responseData));
			return getResponseText();
		}
		if (_responseText != null)
			return _responseText;

		setResponseText(getResponseChars().readAndClose());
		return getResponseText();
	}

	public int getStatus()
	{
		return status_;
	}

	@NonNull
	@NotNull
	public String getStatusText()
	{
		return statusText_;
	}

	public boolean getStreamRequest()
	{
		return streamRequest_;
	}

	public boolean getStreamResponse()
	{
		return streamResponse_;
	}

	public boolean getTraceContent()
	{
		return _traceContent;
	}

	public boolean getTraceHeaders()
	{
		return _traceHeaders;
	}

	public boolean getTraceRequest()
	{
		return _traceRequest;
	}

	public boolean getUnzipResponse()
	{
		return unzipResponse_;
	}

	@NonNull
	@NotNull
	public String getUrl()
	{
		return url_;
	}

	@Nullable
	public String getUsername()
	{
		return username_;
	}

	public int getVersion()
	{
		return version_;
	}

	/**
	 * Matches only the exact value gzip, ignoring case. For example, "GZIP" gives true, but "gzip,
	 * deflate" gives false.
	 */
	boolean hasGzippedResponse()
	{
		@Nullable
		String contentType = getResponseHeader("Content-Encoding");
		return ((contentType != null) && StringOperator.equal(StringFunction.toLowerCase(NullableString.getValue(contentType)), "gzip"));
	}

	public boolean hasResponseBytes()
	{
		return _responseBytes != null;
	}

	public boolean hasResponseChars()
	{
		return _responseChars != null;
	}

	public boolean hasResponseData()
	{
		return _responseData != null;
	}

	/**
	 * Also true when only a char stream exists, since that can be read as text without conversion.
	 */
	public boolean hasResponseText()
	{
		return _responseText != null || _responseChars != null;
	}

	/**
	 * With a handler set, the handler alone is responsible for sending the body and filling in
	 * status, headers and the response body.
	 */
	void internalSend()
	// -- throws HttpException
	{
		HttpHandler handler = getHandler();
		if (handler != null) {
			handler.send(this);
			return;
		}

		try {
			URL httpUrl = new URL(getUrl());
			HttpURLConnection connection = (HttpURLConnection)httpUrl.openConnection();
			connection.setDoInput(true);
			String method = getMethod();
			connection.setRequestMethod(method);
			HttpHeaders requestHeaders = getRequestHeaders();
			for (String headerName : requestHeaders.keys()) {
				connection.setRequestProperty(headerName, requestHeaders.get(headerName));
			}
			ByteStream requestBytes = getRequestBytes();
			CharStream requestChars = getRequestChars();
			byte[] requestData = getRequestData();
			String requestText = getRequestText();
			// Every body form that is set is written, in the order bytes, chars, data, text, so
			// several set forms are concatenated. Streams are copied in chunks of 65536 and are
			// closed after copying; char chunks are encoded as UTF-8.
			if ((requestBytes != null) || (requestChars != null) || requestData != null || requestText != null) {
				// The trace buffer exists only while tracing bytes; the final traceChunk call with
				// null flushes whatever it has collected.
				ByteBuffer buffer = _traceBytes ? new ByteBuffer() : null;
				connection.setDoOutput(true);
				OutputStream output = connection.getOutputStream();
				try {
					if (requestBytes != null) {
						while (true) {
							byte[] chunk = requestBytes.readBinary(65536);
							if (chunk == null)
								break;
							output.write(chunk);
							if (_traceBytes)
								HttpTraceContent.traceChunk(getLogger(), buffer, chunk);
						}
						requestBytes.close();
					}
					if (requestChars != null) {
						while (true) {
							String chunk = requestChars.readString(65536);
							if (chunk == null)
								break;
							byte[] bytes = UTF8.toBinary(chunk);
							output.write(bytes);
							if (_traceBytes)
								HttpTraceContent.traceChunk(getLogger(), buffer, bytes);
						}
						requestChars.close();
					}
					if (requestData != null) {
						output.write(requestData);
						if (_traceBytes)
							HttpTraceContent.traceChunk(getLogger(), buffer, requestData);
					}
					if (requestText != null) {
						byte[] bytes = UTF8.toBinary(requestText);
						output.write(bytes);
						if (_traceBytes)
							HttpTraceContent.traceChunk(getLogger(), buffer, bytes);
					}
					output.flush();
					if (_traceBytes)
						HttpTraceContent.traceChunk(getLogger(), buffer, null);
				}
				finally {
					// The output stream is closed even when a write fails, before the exception
					// propagates.
					output.close();
				}
			}
			// getResponseCode completes the exchange. When the server sends no reason phrase, the
			// status text falls back to HttpStatusText for that code.
			setStatus(connection.getResponseCode());
			setStatusText(StringDefault.ifNull(connection.getResponseMessage(), HttpStatusText.forCode(getStatus())));
		// Note: getHeaderFieldKey uses index 0 for status line instead of a header ...
			int i = 1;
			// Reads header fields from index 1 and stops at the first missing name or value. A
			// repeated header is joined with a comma, so two Set-Cookie values a=1 and b=2 become
			// "a=1,b=2". The cookie parser in send depends on this format.
			while (true) {
				String name = connection.getHeaderFieldKey(i);
				if (name == null) {
					if (i != 0) {
						break;
					}
				}
				else {
					String value = connection.getHeaderField(i);
					if (value == null) {
						if (i != 0) {
							break;
						}
					}
					else {
						value = value.trim();

						String previous = getResponseHeaders().get(name);
						if (previous != null)
							value = previous + "," + value;

						getResponseHeaders().set(name, value);
					}
				}
				i++;
			}
			// Only records whether the body is gzip encoded; the decoding wrapper is added when
			// the body is first read.
			unzipResponse_ = hasGzippedResponse();
			// A HEAD response has no body, so an empty byte stream stands in and the input stream
			// is left null.
			if (method.equals("HEAD")) {
				_inputStream = null;
				_responseBytes = ByteStream.empty;
			}
			else {
				try {
					// HttpURLConnection throws from getInputStream for error statuses, so the
					// error stream is used instead, keeping an error body readable.
					_inputStream = new BufferedInputStream(connection.getInputStream(), 65536);
				}
				catch (Exception exception) {
					_inputStream = new BufferedInputStream(connection.getErrorStream(), 65536);
				}
				// Probes the stream; if the probe fails, an empty body is used instead.
				try {
					_inputStream.available();
				}
				catch (IOException exception) {
					_inputStream = new ByteArrayInputStream(BinaryConstant.empty);
				}
			}
		}
		catch (IOException exception) {
			HttpAddress urlInfo = HttpAddress.parse(url_);
			throw HttpException.withCauseAndMessage(new RuntimeIOException(exception), urlInfo.schemeAndAuthority());
		}
	}

	public boolean isActive()
	{
		return isActive_;
	}

	/**
	 * send uses the stored credentials for Basic authentication only when both are non-null.
	 */
	public void login(@NonNull @NotNull String username, @NonNull @NotNull String password)
	{
		this.setUsername(username);
		this.setPassword(password);
	}

	/**
	 * Clears the response headers, every response body form and the unzip flag. Request headers,
	 * cookies, body, status and response cookies are left as they are.
	 */
	public void open(@NonNull @NotNull String method, @NonNull @NotNull String url)
	{
		setMethod(method);
		setUrl(url);
		getResponseHeaders().clear();
	// Response
		setUnzipResponse(false);
		_responseBytes = null;
		_responseChars = null;
		_responseData = null;
		_responseText = null;
		_inputStream = null;
	}

	/**
	 * Returns true when it has logged the body itself as pretty-printed JSON or XML, leaving
	 * _traceBytes false so the raw bytes are not logged again. The content type is matched by
	 * substring; for example, application/json;odata.metadata=minimal counts as JSON. For a
	 * response it reads the whole body into memory. For a request it uses only the data or text
	 * form, not the streams.
	 */
	private boolean prettyTrace(boolean isResponse)
	{
		_traceBytes = _traceContent;
		if (_prettyPrint) {
			String contentType = StringFunction.toLowerCase(StringDefault.emptyIfNull(isResponse ? getResponseHeaders().get("Content-Type") : getRequestHeaders().get("Content-Type")));
			// A multipart body is left to raw byte tracing; _traceBytes keeps the value set above.
			if (StringFunction.includes(contentType, "multipart/mixed"))
				return false;

			boolean isJson = StringFunction.includes(contentType, "json");
			boolean isXml = StringFunction.includes(contentType, "xml");
			if (isJson || isXml) {
				_traceBytes = false;
				String body;
				if (isResponse)
					body = UTF8.toString(getResponseData());
				else {
					byte[] bytes = getRequestData();
					if (bytes != null)
						body = UTF8.toString(bytes);
					else
						body = StringDefault.emptyIfNull(getRequestText());
				}
				// An empty body falls through to the end, which restores _traceBytes and returns
				// false.
				if (body.length() != 0) {
					String message = CharBuffer.join3("", isResponse ? "Response" : "Request", " Content: (pretty printed)\n");
					if (isJson) {
						body = JsonPretty.print(JsonElement.parse(body));
						this.trace(CharBuffer.join2(message, body));
						return true;
					}
					if (isXml) {
						body = XmlPretty.printDocument(XmlDocument.parse(body));
						this.trace(CharBuffer.join2(message, body));
						return true;
					}
					throw new UndefinedException();
				}
			}
		}
		_traceBytes = _traceContent;
		return false;
	}

	public void send()
	{
		// The logger is chosen on each send: an instance logger tagged with the service name, or
		// else the shared static logger.
		if (_serviceName != null)
			setLogger(new InstanceLogger(_serviceName, staticLogger_));
		else
			setLogger(staticLogger_);

		// If the logger cannot trace, all trace flags are turned off, so the later checks need to
		// test only the flags.
		if (_traceRequest && (!getLogger().isTraceEnabled())) {
			_traceRequest = false;
			_traceHeaders = false;
			_traceContent = false;
			_prettyPrint = false;
		}

		if (this.isActive())
			throw HttpException.withMessage("Request is already active from a previous call to 'send' which was not closed.");

		this.setActive(true);

	// Metrics start ...
		long timeTaken = SystemClock.milliTime();

		// The response counters restart at zero, so totals reported by close cover only this
		// exchange.
		_gzipAccepted = false;
		_responseDataCounter.setValue(0);
		_responseGzipCounter.setValue(0);

		if (this.getCompressResponse())
			_gzipAccepted = true;

		_gzipAccepted = false;

		if (_gzipAccepted)
			this.setRequestHeader("Accept-Encoding", "gzip");

		// Request text is converted once to UTF-8 data and then cleared, so after send the body is
		// held as data and getRequestText returns null.
		String requestText = getRequestText();
		if (requestText != null) {
			setRequestData(UTF8.toBinary(NullableString.getValue(requestText)));
			setRequestText(null);
		}
		boolean compress = false;
		byte[] requestData = getRequestData();
		// Only a byte-array body of at least 1000 bytes is gzipped. For example, a 999-byte body
		// is sent as is, while a 1000-byte body is compressed. Stream bodies are never compressed.
		compress = ((getCompressRequest()) && (requestData != null) && DataCompression.gzipAvailable()
					&& (NullableBinary.getValue(requestData).length >= 1000));
		if (compress)
			this.setRequestHeader("Content-Encoding", "gzip");

		HttpCookies requestCookies = this.getRequestCookies();
		// Builds one Cookie header, replacing any set directly. For example, cookies a=1 and b=2
		// give "a=1; b=2".
		if (requestCookies.size() != 0) {
			CharBuffer buffer = new CharBuffer();
			StringMap.EntryList cookies = requestCookies.entries();
			int count = cookies.length();
			for (int index = 0; index < count; index++) {
				StringMap.Entry cookie = cookies.get(index);
				String name = cookie.getKey();
				String value = cookie.getValue();
				if (buffer.getLength() != 0)
					buffer.append("; ");
				buffer.append(name);
				buffer.add('=');
				buffer.append(value);
			}
			this.setRequestHeader("Cookie", buffer.toString());
		}
		// Basic authentication: the UTF-8 bytes of "username:password" encoded as Base64 after the
		// "Basic " prefix.
		if ((this.getUsername() != null) && (this.getPassword() != null)) {
			this.setRequestHeader("Authorization", CharBuffer.join2("Basic ", Base64Binary.formatPadSafe(UTF8.toBinary(CharBuffer.join3(this.getUsername(), ":", this.getPassword())), true, false)));
		}
		if (_traceRequest) {
			// An X-HTTP-Method override is shown in parentheses after the real method, for example
			// "Request: POST (PATCH) " followed by the URL.
			String overrideMethod = getRequestHeader("X-HTTP-Method");
			String separator = "";
			if (overrideMethod != null && !NullableString.hasValue(overrideMethod, getMethod()))
				separator = CharBuffer.join3(" (", overrideMethod, ")");
			this.trace(CharBuffer.join5("Request: ", this.getMethod(), separator, " ", this.getUrl()));
		}
		if (_traceHeaders) {
			// Credentials are masked in the trace output
			HttpHeaders tracedHeaders = new HttpHeaders();
			// The masking works on a copy, so the headers that are actually sent keep their real
			// Authorization and Cookie values; names are compared ignoring case.
			for (String name : getRequestHeaders().keys()) {
				String value = getRequestHeaders().get(name);
				if (name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Cookie"))
					value = "***";
				tracedHeaders.set(name, value);
			}
			this.trace(CharBuffer.join2("Request Headers:\n", JsonPretty.print(tracedHeaders.toJsonObject())));
		}

		_traceBytes = _traceContent;
		// When prettyTrace logs nothing and some body is present, only a heading is logged here;
		// the raw bytes are then traced chunk by chunk in internalSend.
		if (_traceContent && !this.prettyTrace(false))
			if ((this.getRequestBytes() != null) || (this.getRequestChars() != null) || (this.getRequestData() != null) || (this.getRequestText() != null))
				this.trace("Request Content:");

		setStatus(0);
		setStatusText("");

		// The compressed bytes are swapped in only for the duration of internalSend. The finally
		// block restores the original array, so the caller sees uncompressed data and a repeated
		// send compresses it again. The Content-Encoding header stays set.
		if (compress)
			setRequestData(DataCompression.gzip(NullableBinary.getValue(requestData)));

		try {
			this.internalSend();
		}
		finally {
			if (compress)
				setRequestData(requestData);
		}

	// Get response cookies
		String cookiesHeader = this.getResponseHeaders().get("Set-Cookie");
		// Parses the comma-joined Set-Cookie value. From each start position, the text up to the
		// first equals sign is the name, and the value ends at the next semicolon or comma,
		// whichever comes first; attributes after that are skipped. Commas that
		// isCookieAttributeComma identifies as inside attributes are passed over. Example: "x=1;
		// Note=p,q; Path=/,y=2" yields x=1 and y=2.
		if (cookiesHeader != null) {
			int start = 0;
			while (true) {
				int equal = StringFunction.indexOf(cookiesHeader, "=", start);
				if (equal == -1)
					break;

				equal += 1;
				int comma = StringFunction.indexOf(cookiesHeader, ",", equal);
				int semicolon = StringFunction.indexOf(cookiesHeader, ";", equal);
				if ((comma != -1) && ((semicolon == -1) || (semicolon > comma)))
					semicolon = comma;
				if (semicolon == -1)
					semicolon = cookiesHeader.length();
				String name = StringFunction.trim(StringFunction.substring(cookiesHeader, start, equal - 1));
				String value = StringFunction.trim(StringFunction.substring(cookiesHeader, equal, semicolon));
				this.getResponseCookies().set(name, value);
				while ((comma != -1) && isCookieAttributeComma(cookiesHeader, comma))
					comma = StringFunction.indexOf(cookiesHeader, ",", comma + 1);
				if (comma == -1)
					break;
				start = comma + 1;
			}
		}
	// Trace
		if (_traceRequest) {
			// Logged only when the request counter is non-zero.
			long requestDataCount = _requestDataCounter.getValue();
			if (requestDataCount != 0) {
				String message = "Request: data length = " + LongFunction.toString(requestDataCount);
				this.trace(message);
			}
		}
	// Metrics stop ...
		long timeTaken2 = SystemClock.milliTime() - timeTaken;
	// Trace
		if (_traceRequest)
			this.trace(CharBuffer.join5(CharBuffer.join2("Response: status code = ", IntFunction.toString(this.getStatus())), ", status text = ", this.getStatusText(), ", time = ", LongFunction.toString(timeTaken2)) + " ms");
		// Response headers are logged as received, without the masking applied to request headers.
		if (_traceHeaders)
			this.trace(CharBuffer.join2("Response Headers:\n", JsonPretty.print(getResponseHeaders().toJsonObject())));
		_traceBytes = _traceContent;
		// When the response is streamed or pretty printing is off, only a heading is logged, and
		// the bytes are traced as the caller reads them. Otherwise the whole body is read: if
		// prettyTrace cannot format it, it is dumped in full through traceData. Since
		// streamResponse defaults to true, response pretty printing needs
		// setStreamResponse(false).
		if (_traceContent) {
			boolean bModal = !_prettyPrint || getStreamResponse();
			if (bModal || prettyTrace(true)) {
				if (bModal)
					trace("Response Content:");
			}
			else {
				trace("Response Content:");
				byte[] responseData = getResponseData();
				ByteBuffer buffer = new ByteBuffer(responseData.length);
				buffer.append(responseData);
				HttpTraceContent.traceData(getLogger(), buffer);
			}
		}
	}

	public void setActive(boolean isActive)
	{
		isActive_ = isActive;
	}

	/**
	 * Decides whether a comma lies inside cookie attributes rather than between cookies. It looks
	 * at the text from the comma to the next equals sign: a semicolon or comma there means no
	 * plain cookie name follows. For example, in "a=1,b=2" the text is "b", so the comma separates
	 * cookies; if no equals sign follows, it returns false.
	 */
	private static boolean isCookieAttributeComma(@NonNull String header, int comma)
	{
		int equal = header.indexOf('=', comma + 1);
		if (equal == -1)
			return false;
		String name = header.substring(comma + 1, equal);
		return (name.indexOf(';') != -1) || (name.indexOf(',') != -1);
	}

	public void setCompressRequest(boolean value)
	{
		compressRequest_ = value;
	}

	public void setCompressResponse(boolean value)
	{
		compressResponse_ = value;
	}

	public void setHandler(@Nullable HttpHandler handler)
	{
		handler_ = handler;
	}

	public void setMethod(@NonNull @NotNull String method)
	{
		method_ = method;
	}

	public void setPassword(@Nullable String password)
	{
		password_ = password;
	}

	public void setRequestBytes(@Nullable ByteStream bytes)
	{
		requestBytes_ = bytes;
	}

	public void setRequestChars(@Nullable CharStream chars)
	{
		requestChars_ = chars;
	}

	public void setRequestCookie(@NonNull @NotNull String name, @NonNull @NotNull String value)
	{
		getRequestCookies().set(name, value);
	}

	public void setRequestCookies(@NonNull @NotNull HttpCookies cookies)
	{
		requestCookies_ = cookies;
	}

	public void setRequestData(@Nullable byte[] data)
	{
		_requestData = data;
	}

	public void setRequestHeader(@NonNull @NotNull String name, @NonNull @NotNull String value)
	{
		getRequestHeaders().set(name, value);
	}

	public void setRequestHeaders(@NonNull @NotNull HttpHeaders headers)
	{
		requestHeaders_ = headers;
	}

	public void setRequestOptions(@NonNull @NotNull RequestOptions options)
	{
		requestOptions_ = options;
	}

	public void setRequestText(@Nullable String text)
	{
		requestText_ = text;
	}

	/**
	 * Unlike the other response setters, this one leaves the other forms in place;
	 * getResponseBytes returns this stream first.
	 */
	public void setResponseBytes(@NonNull @NotNull ByteStream bytes)
	{
		_responseBytes = bytes;
	}

	public void setResponseChars(@NonNull @NotNull CharStream chars)
	{
		_responseBytes = null;
		_responseChars = chars;
		_responseData = null;
		_responseText = null;
	}

	public void setResponseCookie(@NonNull @NotNull String name, @NonNull @NotNull String value)
	{
		getResponseCookies().set(name, value);
	}

	public void setResponseCookies(@NonNull @NotNull HttpCookies cookies)
	{
		responseCookies_ = cookies;
	}

	/**
	 * Used by getResponseData as its cache; clearing the other forms makes the array the only
	 * source for later conversions.
	 */
	public void setResponseData(@NonNull @NotNull byte[] data)
	{
		_responseBytes = null;
		_responseChars = null;
		_responseData = data;
		_responseText = null;
	}

	public void setResponseHeader(@NonNull @NotNull String name, @NonNull @NotNull String value)
	{
		getResponseHeaders().set(name, value);
	}

	public void setResponseHeaders(@NonNull @NotNull HttpHeaders headers)
	{
		responseHeaders_ = headers;
	}

	public void setResponseText(@NonNull @NotNull String text)
	{
		_responseBytes = null;
		_responseChars = null;
		_responseData = null;
		_responseText = text;
	}

	public void setStatus(int status)
	{
		status_ = status;
	}

	public void setStatusText(@NonNull @NotNull String statusText)
	{
		statusText_ = statusText;
	}

	public void setStreamRequest(boolean value)
	{
		streamRequest_ = value;
	}

	public void setStreamResponse(boolean value)
	{
		streamResponse_ = value;
	}

	public void setUnzipResponse(boolean value)
	{
		unzipResponse_ = value;
	}

	public void setUrl(@NonNull @NotNull String url)
	{
		url_ = url;
	}

	public void setUsername(@Nullable String username)
	{
		username_ = username;
	}

	public void setVersion(int version)
	{
		version_ = version;
	}

	/**
	 * Logs at trace level when header or content tracing is on, otherwise at debug level. This
	 * covers the summary lines that are logged when only request tracing is enabled.
	 */
	private void trace(@NonNull @NotNull String text)
	{
		if (_traceHeaders || _traceContent)
			getLogger().trace(text);
		else
			getLogger().debug(text);
	}

// Private Stuff
	private static final Logger staticLogger_ = LoggerFactory.getLogger("sap.xs.odata.http");
}
