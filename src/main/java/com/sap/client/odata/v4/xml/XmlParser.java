package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StringSet;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringOperator;

/**
 * Parses XML from a CharStream into XmlElement trees, either a whole document at once or one child
 * at a time. With the decompress option it also expands the short names and values defined by xmlc
 * processing instructions.
 */
public class XmlParser {

	private static final String EXPECTED_ROOT = "Expected root element.";

	private @Nullable String declaration_;

	private @NonNull Options myOptions_;

	private @NonNull XmlElement rootElement_;

	/**
	 * A shared scratch buffer for text, names, values and comments. Readers that clear it must run
	 * only after pending element text has been stored.
	 */
	private @NonNull CharBuffer buffer = new CharBuffer();

	/**
	 * Names defined by "xmlc-define" processing instructions. In compressed input
	 * a defined name is referenced as "_n", where n is its index in this list.
	 */
	private @NonNull XmlNameList definedNames = XmlNameList.empty;

	/**
	 * Texts defined by "xmlc-define" processing instructions. A compressed attribute value "$n"
	 * stands for entry n.
	 */
	private @NonNull StringList definedTexts = StringList.empty;

	/**
	 * Set when parsing a single element, where an xml declaration is not allowed.
	 */
	private boolean elementOnly = false;

	private boolean enableDuplicateCheck = true;

	private boolean enableNameValidation = true;

	/**
	 * Set once the root element is read; an xml declaration after that is rejected.
	 */
	private boolean hasRoot = false;

	private int line = 1;

	/**
	 * When false, text in an element that has child elements is dropped.
	 */
	private boolean mixed = true;

	private @NonNull CharStream stream = CharStream.empty;

	/**
	 * Zero means decompression is off; otherwise this is the radix, 10 to 36, of compression
	 * identifiers.
	 */
	private int xmlcBase = 0;

	private XmlParser() {
	}

	private void addDefinedName() {
		final int nid = readCompressionID();
		XmlNameList list = this.definedNames;
		final int length = list.length();
		// Identifiers must be defined in order 0, 1, 2, ..., so each one equals its index in the
		// list that readQName looks it up in.
		if (nid != length) {
			throw getException(CharBuffer.join2(CharBuffer.join3(CharBuffer.join2("Expected definition of _", IntFunction.toString(length)),
					", found _", IntFunction.toString(nid)), "."));
		}
		expectNext('=', false);
		expectNext('"', false);
		final XmlName nameDef = NullableObject.getValue(readQName("name definition", true, false));
		expectNext('"', false);
		// The list starts as the shared empty instance. A new list replaces it on the first
		// definition, so the shared instance is never added to.
		if (length == 0) {
			list = new XmlNameList();
			this.definedNames = list;
		}
		list.add(nameDef);
	}

	private void addDefinedText() {
		final int nid = readCompressionID();
		StringList list = this.definedTexts;
		final int length = list.length();
		if (nid != length) {
			throw getException(CharBuffer.join2(
					CharBuffer.join3(CharBuffer.join2("Expected definition of $", IntFunction.toString(length)), ", found $",
							IntFunction.toString(nid)),
					"."));
		}

		expectNext('=', false);
		final String text = readValue();
		// As for names, the shared empty list is replaced before the first add.
		if (length == 0) {
			list = new StringList();
			this.definedTexts = list;
		}

		list.add(text);
	}

	private void expectNext(final char expected, final boolean trimContent) {
		char nc = 0;
		do {
			nc = read();
		} while (nc <= ' ' && trimContent);
		if (nc != expected) {
			unread(nc);
			throw getException(CharBuffer.join2(CharBuffer.join3(CharBuffer.join2("Found '", CharFunction.toString(nc)), "' while expecting '",
					CharFunction.toString(expected)), "'."));
		}
	}

	public @Nullable String getDeclaration() {
		return this.declaration_;
	}

	private @NonNull XmlException getException(final @NonNull String content) {
		return XmlException.withMessage(CharBuffer.join3(
				CharBuffer.join3(StringDefault.ifNull(this.stream.getFileName(), "xml"), ":", IntFunction.toString(this.line)), " ", content));
	}

	private @NonNull Options getMyOptions() {
		return CheckProperty.isDefined(this, "myOptions", this.myOptions_);
	}

	/**
	 * Returns the value that was set using setRootElement().
	 * <p>
	 * Raises an exception when no root element has been parsed yet.
	 */
	public @NonNull XmlElement getRootElement() {
		return CheckProperty.isDefined(this, "rootElement", this.rootElement_);
	}

	/**
	 * Reads the next child of an element. Text and processing instructions are
	 * added to the element; a child element or comment is returned.
	 * 
	 * @param element   The Element to read children of.
	 * @param recursive Should a returned child element be parsed with its
	 *                  children?
	 * @return Next child of the element in the XML-stream, or null at its end tag.
	 */
	public @Nullable XmlNode nextChild(final @NonNull XmlElement element, final boolean recursive) {
		// A self-closing element has no content and no end tag to read.
		if (element.isEmpty()) {
			return null;
		}
		final CharBuffer buffer = this.buffer;
		while (true) {
			char c = read();
			if (c == '<') {
				if (readMatch('?', false)) {
					if (buffer.getLength() != 0) {
						if (this.mixed || !element.hasElements()) {
							element.addText(buffer.toString());
						}
						buffer.clear();
					}
					final XmlProcessingInstruction instruction = readXmlPI();
					buffer.clear();
					if (instruction != null) {
						// An "xml" target becomes the declaration and is not added as a child. It
						// is allowed once, only before the root element, and never when parsing a
						// single element. A null instruction is an xmlc directive that was already
						// consumed, and the loop reads on.
						if (StringOperator.equal(instruction.getTarget(), "xml")) {
							if (this.elementOnly) {
								throw getException("Unexpected xml declaration (parsing element only).");
							}
							if (getDeclaration() != null) {
								throw getException("Enexpected xml declaration (already seen one of these).");
							}
							if (this.hasRoot) {
								throw getException("Uexpected xml declaration (already seen root element).");
							}
							setDeclaration(instruction.toString());
						} else {
							element.getChildNodes().add(instruction);
							continue;
						}
					}
				} else if (readMatch('!', false)) {
					if (readMatch('-', false)) { // comment
						expectNext('-', false);
						// readComment clears the shared buffer, so pending text must be stored
						// first or it is lost.
						if (buffer.getLength() != 0) {
							if (this.mixed || !element.hasElements()) {
								element.addText(buffer.toString());
							}
							buffer.clear();
						}
						final XmlComment comment = XmlComment.withText(readComment());
						buffer.clear();
						return comment;
					}
					if (readMatch('[', false)) { // CDATA section
						expectNext('C', false);
						expectNext('D', false);
						expectNext('A', false);
						expectNext('T', false);
						expectNext('A', false);
						expectNext('[', false);
						// CDATA content goes into the same buffer as the surrounding text. It
						// becomes part of the same text node, with no entity decoding.
						readCData();
					} else {
						throw getException("Expected CDATA section or XML comment.");
					}
				} else if (readMatch('/', true)) {
					// Pending text is stored before readQName, because readQName clears the shared
					// buffer. Without mixed, text is kept only in an element that has no child
					// elements, so whitespace between child elements is dropped.
					if (buffer.getLength() != 0 && (this.mixed || !element.hasElements())) {
						element.addText(buffer.toString());
					}
					final String name = NullableObject.getValue(readQName("element", true, false)).getFullName();
					expectNext('>', true);
					if (StringOperator.notEqual(name, element.getName())) {
						throw getException(CharBuffer.join5("End tag </", name, "> does not match start tag <", element.getName(), ">."));
					}
					buffer.clear();
					return null;
				} else {
					if (buffer.getLength() != 0) {
						if (this.mixed) {
							element.addText(buffer.toString());
						}
						buffer.clear();
					}
					// The '<' is pushed back so nextElement sees the start tag it expects.
					unread('<');
					// This is marked before the child is parsed, so the end-tag branch knows this
					// element has child elements.
					element.setElements(true);
					final XmlElement child = recursive ? parseElement() : nextElement();
					// Parsing the child reuses the shared buffer, so whatever it left there is
					// cleared.
					buffer.clear();
					return child;
				}
			} else if (c == '&') {
				// readXChar reads the '&' itself, so it is pushed back first.
				unread(c);
				buffer.add(readXChar());
			} else {
				buffer.add(c);
			}
		}
	}

	/**
	 * Reads the next child Element of an Element, skipping other child nodes.
	 * 
	 * @param element   The Element to read children of.
	 * @param recursive Should a returned child element be parsed with its
	 *                  children?
	 * @return Next child Element of the parent Element or null.
	 */
	public @Nullable XmlElement nextChildElement(final @NonNull XmlElement element, final boolean recursive) {
		XmlNode child = null;
		do {
			child = nextChild(element, recursive);
			if (child == null) {
				return null;
			}
		} while (!(child instanceof XmlElement));
		return (XmlElement) child;
	}

	/**
	 * Reads the next start tag and returns its element with attributes but
	 * without children. A self-closing element is marked as empty.
	 * @return The next Element.
	 */
	public @NonNull XmlElement nextElement() {
		char nc = 0;
		do {
			nc = read();
		} while (nc <= ' ');

		if (nc != '<') {
			throw getException("Expected xml element.");
		}

		final XmlName qName = NullableObject.getValue(readQName("element", true, false));
		// The line is taken after the name is read, so it is the line where the element name ends.
		final int line = this.line;
		final XmlElement element = XmlElement.withQName(qName);
		element.setSourceFile(this.stream.getFileName());
		element.setLineNumber(line);
		StringSet attributeNames = StringSet.empty;

		while (true) {
			final XmlName name = readQName("attribute", false, true);
			if (name == null) {
				if (readMatch('/', true)) {
					expectNext('>', false);
					element.setEmpty(true);
				} else {
					expectNext('>', true);
				}
				this.buffer.clear(); // let loose of this memory
				return element;
			} else {
				final XmlName aQName = NullableObject.getValue(name);
				expectNext('=', true);
				final String value = readValue();
				if (this.enableDuplicateCheck) {
					// The set starts as the shared empty instance and is replaced on the first
					// attribute. Duplicates are compared by full name, so "a:x" and "b:x" on one
					// element are both accepted.
					if (attributeNames.isEmpty()) {
						attributeNames = new StringSet();
					} else if (attributeNames.has(aQName.getFullName())) {
						throw getException(CharBuffer.join2(CharBuffer.join2("Duplicate attribute ", ObjectFunction.toString(aQName)), "."));
					}
					attributeNames.add(aQName.getFullName());
				}

				element.addAttributeWithQName(aQName, value);
			}
		}
	}

	/**
	 * Parses the whole document starting at the given CharStream and return the
	 * parsed XmlDocument.
	 * 
	 * @param stream CharStream to get the XML from.
	 * @return The parsed XmlDocument.
	 */
	public static @NonNull XmlDocument parseDocument(final @NonNull CharStream stream) {
		return parseDocument(stream, false, new Options());
	}

	/**
	 * Parses the whole document starting at the given CharStream and return the
	 * parsed XmlDocument.
	 * 
	 * @param stream CharStream to get the XML from.
	 * @param mixed  Should text be kept in elements that also have child
	 *               elements?
	 * @return The parsed XmlDocument.
	 */
	public static @NonNull XmlDocument parseDocument(final @NonNull CharStream stream, final boolean mixed) {
		return parseDocument(stream, mixed, new Options());
	}

	/**
	 * Parses the whole document starting at the given CharStream and return the
	 * parsed XmlDocument.
	 * 
	 * @param stream  The CharStream to get the XML from.
	 * @param mixed   Should text be kept in elements that also have child
	 *                elements?
	 * @param options Additional options to customize the behavior of the parser.
	 * @return The parsed XmlDocument.
	 */
	public static @NonNull XmlDocument parseDocument(final @NonNull CharStream stream, final boolean mixed, final @NonNull Options options) {
		final XmlParser parser = newParser(!options.getNoNameValidation(), options, stream, mixed, !options.getNoDuplicateCheck());
		// tempParent collects what comes before the root (declaration, comments, processing
		// instructions, whitespace) and is then discarded. hasRoot is set only afterwards, so an
		// xml declaration is accepted before the root but rejected after it.
		final XmlElement tempParent = new XmlElement();
		final XmlElement root = parser.nextChildElement(tempParent, false);
		if (root == null) {
			throw parser.getException(EXPECTED_ROOT);
		}
		parser.setRootElement(root);
		parser.hasRoot = true;
		parser.readChildren(root);
		// The document counts as decompressed when an "xmlc" instruction was seen anywhere in it.
		return newDocument(parser.xmlcBase != 0, root, parser.getDeclaration(), stream.getFileName());
	}

	/**
	 * Parses the next XML element and its content starting at the iterator state of
	 * the parser.
	 * 
	 * @return The next Element.
	 */
	public @NonNull XmlElement parseElement() {
		final XmlElement element = nextElement();
		this.readChildren(element);
		return element;
	}

	/**
	 * Get the next char from the char stream.
	 * 
	 * @return Next char from the char stream
	 */
	private char read() {
		final int result = this.stream.readChar();
		// Reaching the end of the stream is always an error here, since every construct read needs
		// a closing part.
		if (result == -1) {
			throw getException("Unexpected end of xml.");
		}
		// unread decrements the count for a pushed-back newline, so the line in error messages
		// stays right.
		if (result == '\n') {
			this.line++;
		}
		return (char) (result & 0xffff);
	}

	private void readCData() {
		final CharBuffer buffer = this.buffer;
		while (true) {
			final char c = read();
			if (c == ']') {
				if (readMatch(']', false)) {
					if (readMatch('>', false)) {
						return;
					}
					// "]]" without '>' keeps only the first ']' and rereads the second. So "]]]>"
					// ends the section with content "]".
					unread(']');
				}
			}
			buffer.add(c);
		}
	}

	public void readChildren(final @NonNull XmlElement element) {
		if (element.isEmpty()) {
			return;
		}
		while (true) {
			final XmlNode node = nextChild(element, true);
			if (node == null) {
				return;
			}
			element.addChild(NullableObject.getValue(node));
		}
	}

	private @NonNull String readComment() {
		final CharBuffer buffer = this.buffer;
		buffer.clear();
		while (true) {
			final char c = read();
			if (c == '-') {
				if (readMatch('-', false)) {
					if (readMatch('>', false)) {
						return buffer.toString();
					}
					// "--" without '>' keeps one '-' and rereads the other, so the comment still
					// ends at the first "-->".
					unread('-');
				}
			}
			buffer.add(c);
		}
	}

	/**
	 * Reads a compression identifier written in base xmlcBase with the digits 0-9
	 * and the letters a-z (either case).
	 */
	private int readCompressionID() {
		int idn = 0;
		final int base = this.xmlcBase;
		while (true) {
			int c = read();
			if (CharFunction.isDigit((char) c)) {
				c -= '0';
			} else if (c >= 'A' && c <= 'Z') {
				c += 10 - 'A';
			} else if (c >= 'a' && c <= 'z') {
				c += 10 - 'a';
			} else {
				unread((char) c);
				return idn;
			}
			// Example in base 36: "1z" gives 1 * 36 + 35 = 71. The character that ends the
			// identifier is pushed back, and an identifier with no digits reads as 0.
			idn = idn * base + c;
		}
	}

	private boolean readMatch(final char c, final boolean isElement) {
		char nc = 0;
		do {
			nc = read();
		} while (nc <= ' ' && isElement);
		if (nc == c) {
			return true;
		}
		unread(nc);
		return false;
	}

	/**
	 * Reads a qualified name from the XML stream. Returns null if no name is found
	 * and none is required.
	 * 
	 * @return The qualified name in an XmlName.
	 */
	private @Nullable XmlName readQName(final @NonNull String what, final boolean required, final boolean trimContent) {
		// xmlcBase is nonzero only after an "xmlc" instruction. Then a name written as "_n" stands
		// for definedNames entry n; for example, "_a" in base 36 is entry 10.
		if (this.xmlcBase != 0) { // decompression
			char c = read();
			while (c <= ' ' && trimContent) { // skip leading whitespace
				c = read();
			}
			if (c == '_') {
				final int idn = readCompressionID();
				final XmlNameList names = this.definedNames;
				if (idn < 0 || idn >= names.length()) {
					throw getException(CharBuffer.join2(CharBuffer.join2("Undefined compression identifier _", IntFunction.toString(idn)), "."));
				}
				return names.get(idn);
			}
			unread(c);
		}
		// no compression or no compressed name
		final CharBuffer buffer = this.buffer;
		buffer.clear();
		int prefixLength = -1; // position of the ':' between prefix and local name
		while (true) {
			final char c = read();
			if (c >= 'A') {
				buffer.add(c);
			} else if (c >= '0' && c <= '9') {
				buffer.add(c);
			} else if (c > ' ' || !trimContent || buffer.getLength() != 0) {
				// These characters end a name and are pushed back for the caller. If nothing was
				// read, a name that is not required returns null, which nextElement uses to find
				// the end of the attributes.
				if (c <= ' ' || c == '=' || c == '/' || c == '>' || c == '?' || c == '"' || c == '\'') {
					unread(c);
					if (buffer.getLength() == 0) {
						if (required) {
							throw getException(CharBuffer.join3("Expected ", what, " name."));
						}
						return null;
					}
					final String content = buffer.toString();
					if (prefixLength == -1) {
						final XmlName qName = new XmlName();
						qName.setParts(null, content, content);
						return qName;
					}
					final XmlName qName = new XmlName();
					qName.setParts(buffer.getRange(0, prefixLength), buffer.getRange(prefixLength + 1, buffer.getLength()), content);
					return qName;
				}
				if (c == ':') {
					// Each ':' overwrites this, so a name splits at its last colon: "a:b" gives
					// prefix "a", local name "b" and full name "a:b".
					prefixLength = buffer.getLength();
				}
				buffer.add(c);
			}
		}
	}

	private @NonNull String readValue() {
		char qc = 0;
		while (true) {
			qc = read();
			// The value may open with either quote and ends only at the same quote. Only
			// whitespace may come before the opening quote.
			if (qc == '"' || qc == '\'') {
				break;
			}
			if (qc > ' ') {
				throw getException(CharBuffer.join2(
						CharBuffer.join2("Expected single quote or double quote to begin attribute value, found '", CharFunction.toString(qc)),
						"'."));
			}
		}
		if (this.xmlcBase != 0) {
			char c = read();
			// A compressed value "$n" must fill the whole value: the closing quote has to follow
			// the identifier directly.
			if (c == '$') {
				final int idn = readCompressionID();
				final StringList values = this.definedTexts;
				if (idn < 0 || idn >= values.length()) {
					throw getException(CharBuffer.join2(CharBuffer.join2("Undefined compression identifier $", IntFunction.toString(idn)), "."));
				}
				expectNext(qc, false);
				return values.get(idn);
			}
			unread(c);
		}
		final CharBuffer buffer = this.buffer;
		buffer.clear();
		while (true) {
			char c = read();
			if (c == qc) {
				return buffer.toString();
			}
			if (c == '&') {
				unread(c);
				c = readXChar();
			}
			buffer.add(c);
		}
	}

	private char readXChar() {
		char result = read();
		if (result == '&') {
			final char c = read();
			// After "&a", an 'm' means "&amp;"; anything else must continue as "&apos;". Only
			// these five named entities and numeric ones are accepted.
			if (c == 'a') {
				if (readMatch('m', false)) {
					expectNext('p', false);
					expectNext(';', false);
					result = '&';
				} else {
					expectNext('p', false);
					expectNext('o', false);
					expectNext('s', false);
					expectNext(';', false);
					result = '\'';
				}
			} else if (c == 'l') {
				expectNext('t', false);
				expectNext(';', false);
				result = '<';
			} else if (c == 'g') {
				expectNext('t', false);
				expectNext(';', false);
				result = '>';
			} else if (c == 'q') {
				expectNext('u', false);
				expectNext('o', false);
				expectNext('t', false);
				expectNext(';', false);
				result = '"';
			} else if (c == '#') {
				result = readXHash();
			} else {
				throw getException("Invalid xml character escape.");
			}
		}
		return result;
	}

	private char readXHash() {
		int result = 0;
		// A leading 'x' selects hexadecimal. Without it only decimal digits are accepted, and a
		// letter raises the entity error.
		final boolean isHex = readMatch('x', false);
		final CharBuffer buffer = this.buffer;
		while (true) {
			final int ci = read();
			if (ci >= '0' && ci <= '9') {
				result = result * (isHex ? 16 : 10) + (ci - '0');
			} else if (ci >= 'a' && ci <= 'f' && isHex) {
				result = result * (isHex ? 16 : 10) + (ci + 10 - 'a');
			} else if (ci >= 'A' && ci <= 'F' && isHex) {
				result = result * (isHex ? 16 : 10) + (ci + 10 - 'A');
			} else if (ci == ';') {
				if (result < 65536) {
					return (char) (result & 0xffff);
				}
				// split into a UTF-16 surrogate pair; the high surrogate goes to the buffer
				final int n = result - 65536;
				result = 55296 + n / 1024;
				final int s = 56320 + n % 1024;
				buffer.add((char) (result & 0xffff));
				return (char) (s & 0xffff);
			} else {
				throw getException(CharBuffer.join2(CharBuffer.join2("Unexpected character '", CharFunction.toString((char) ci)),
						"' in xml character entity."));
			}
			// This is checked after every digit, so the value is at most 1114111 before the next
			// digit. Multiplying that by 16 cannot overflow an int.
			if (result > 1114111) {
				throw getException("Illegal value in xml character entity.");
			}
		}
	}

	private @Nullable XmlProcessingInstruction readXmlPI() {
		String content = NullableObject.getValue(readQName("target", true, false)).getLocalName();
		if (getMyOptions().getDecompress()) {
			// xmlc directives are recognized only with the decompress option; otherwise they stay
			// ordinary processing instructions. "xmlc" turns decompression on with base 36, unless
			// base="10" to "36" is given.
			if (StringOperator.equal(content, "xmlc")) {
				this.xmlcBase = 36;
				if (readQName("base", false, true) != null) {
					expectNext('=', false);
					final Integer number = SchemaFormat.parseInt(readValue());
					if (number != null) {
						final int base = NullableInt.getValue(number);
						if (base < 10 || base > 36) {
							throw getException(CharBuffer.join2(
									CharBuffer.join2("Invalid xmlc base=\"", IntFunction.toString(base)), "\" (expected 10 to 36)."));
						}
						this.xmlcBase = base;
					}
				}
				expectNext('?', true);
				expectNext('>', false);
				return null;
			}
			if (StringOperator.equal(content, "xmlc-define")) {
				// An "xmlc-define" before any "xmlc" instruction falls through and is kept as an
				// ordinary processing instruction.
				if (this.xmlcBase != 0) {
					while (true) {
						final char c = read();
						if (c == '_') {
							addDefinedName();
							continue;
						}
						if (c == '$') {
							addDefinedText();
							continue;
						}
						if (c <= ' ') {
							continue;
						}
						// Anything other than a definition or whitespace must be the closing "?>".
						unread(c);
						expectNext('?', false);
						expectNext('>', false);
						return null;
					}
				}
			}
		}
		final XmlProcessingInstruction instruction = newInstruction(content);
		final CharBuffer buffer = this.buffer;
		buffer.clear();
		while (true) {
			char c = read();
			// Whitespace before the content is skipped; whitespace inside it is kept.
			if (c <= ' ') {
				if (buffer.getLength() == 0) {
					continue;
				}
			}
			if (c == '?') {
				final char next = read();
				if (next == '>') {
					instruction.setContent(buffer.toString());
					return instruction;
				}
				// A '?' not followed by '>' is part of the content.
				unread(next);
			}
			buffer.add(c);
		}
	}

	public void setDeclaration(final @Nullable String declaration) {
		this.declaration_ = declaration;
	}

	private void setMyOptions(final @NonNull Options myOptions) {
		this.myOptions_ = myOptions;
	}

	/**
	 * Sets the value returned by getRootElement.
	 */
	public void setRootElement(final @NonNull XmlElement root) {
		this.rootElement_ = root;
	}

	/**
	 * Begin parsing a document.
	 * 
	 * @param stream CharStream to get the XML from.
	 * @return Created XmlParser parser object.
	 */
	public static @NonNull XmlParser startDocument(final @NonNull CharStream stream) {
		return startDocument(stream, false, new Options());
	}

	/**
	 * Begin parsing a document.
	 * 
	 * @param stream CharStream to get the XML from.
	 * @param mixed  Should text be kept in elements that also have child
	 *               elements?
	 * @return Created XmlParser parser object.
	 */
	public static @NonNull XmlParser startDocument(final @NonNull CharStream stream, final boolean mixed) {
		return startDocument(stream, mixed, new Options());
	}

	/**
	 * Begin parsing a document.
	 * 
	 * @param stream  The CharStream to get the XML from.
	 * @param mixed   Should text be kept in elements that also have child
	 *                elements?
	 * @param options Additional options to customize the behavior of the parser.
	 * @return Created XmlParser parser object.
	 */
	public static @NonNull XmlParser startDocument(final @NonNull CharStream stream, final boolean mixed, final @NonNull Options options) {
		final XmlParser parser = newParser(!options.getNoNameValidation(), options, stream, mixed, !options.getNoDuplicateCheck());
		// The parser is returned just after the root start tag. Callers read the root's children
		// with nextChild or nextChildElement.
		final XmlElement root = parser.nextChildElement(new XmlElement(), false);
		if (root == null) {
			throw parser.getException(EXPECTED_ROOT);
		}
		parser.setRootElement(root);
		parser.hasRoot = true;
		return parser;
	}

	/**
	 * Begin parsing an element.
	 * 
	 * @param stream The CharStream to get the XML from.
	 * @return Created XmlParser parser object.
	 */
	public static @NonNull XmlParser startElement(final @NonNull CharStream stream) {
		return startElement(stream, false, new Options());
	}

	/**
	 * Begin parsing an element.
	 *
	 * @param stream The CharStream to get the XML from.
	 * @param mixed  Should text be kept in elements that also have child
	 *               elements?
	 * @return Created XmlParser parser object.
	 */
	public static @NonNull XmlParser startElement(final @NonNull CharStream stream, final boolean mixed) {
		return startElement(stream, mixed, new Options());
	}

	/**
	 * Begin parsing an element.
	 *
	 * @param stream  The CharStream to get the XML from.
	 * @param mixed   Should text be kept in elements that also have child
	 *                elements?
	 * @param options Additional options to customize the behavior of the parser.
	 * @return Created XmlParser parser object.
	 */
	public static @NonNull XmlParser startElement(final @NonNull CharStream stream, final boolean mixed, final @NonNull Options options) {

		// elementOnly makes an xml declaration an error.
		final XmlParser parser = newElementParser(true, !options.getNoNameValidation(), options, stream, mixed, !options.getNoDuplicateCheck());
		final XmlElement root = parser.nextChildElement(new XmlElement(), false);
		if (root == null) {
			throw parser.getException(EXPECTED_ROOT);
		}
		parser.setRootElement(root);
		parser.hasRoot = true;
		return parser;
	}

	/**
	 * Fully parse an element given by the CharStream.
	 * 
	 * @param stream The CharStream to get the XML from.
	 * @return The parsed XmlElement.
	 */
	public static @NonNull XmlElement static_parseElement(final @NonNull CharStream stream) {
		return static_parseElement(stream, false, new Options());
	}

	/**
	 * Fully parse an element given by the CharStream.
	 * 
	 * @param stream The CharStream to get the XML from.
	 * @param mixed  Should text be kept in elements that also have child
	 *               elements?
	 * @return The parsed XmlElement.
	 */
	public static @NonNull XmlElement static_parseElement(final @NonNull CharStream stream, final boolean mixed) {
		return static_parseElement(stream, mixed, new Options());
	}

	/**
	 * Fully parse an element given by the CharStream.
	 * 
	 * @param stream  The CharStream to get the XML from.
	 * @param mixed   Should text be kept in elements that also have child
	 *                elements?
	 * @param options Additional options to customize the behavior of the parser.
	 * @return The parsed XmlElement.
	 */
	public static @NonNull XmlElement static_parseElement(final @NonNull CharStream stream, final boolean mixed, final @NonNull Options options) {

		final XmlParser parser = newElementParser(true, !options.getNoNameValidation(), options, stream, mixed, !options.getNoDuplicateCheck());
		final XmlElement root = parser.nextChildElement(new XmlElement(), false);
		if (root == null) {
			throw parser.getException(EXPECTED_ROOT);
		}
		parser.setRootElement(root);
		parser.hasRoot = true;
		parser.readChildren(root);
		return root;
	}

	private void unread(final char chr) {
		this.stream.undoRead(chr);
		if (chr == '\n') {
			this.line--;
		}
	}

	private static @NonNull XmlParser newParser(final boolean enableNameValidation, final @NonNull Options options, final @NonNull CharStream stream,
			final boolean mixed, final boolean enableDuplicateCheck) {
		final XmlParser obj = new XmlParser();
		obj.enableNameValidation = enableNameValidation;
		obj.setMyOptions(options);
		obj.stream = stream;
		obj.mixed = mixed;
		obj.enableDuplicateCheck = enableDuplicateCheck;
		return obj;
	}

	private static @NonNull XmlDocument newDocument(final boolean wasDecompressed, final @NonNull XmlElement element,
			final @Nullable String declaration, final @Nullable String sourceFile) {
		final XmlDocument obj = new XmlDocument();

		obj.setWasDecompressed(wasDecompressed);
		obj.setRootElement(element);
		obj.setDeclaration(declaration);
		obj.setSourceFile(sourceFile);
		return obj;
	}

	private static @NonNull XmlProcessingInstruction newInstruction(final @NonNull String target) {
		final XmlProcessingInstruction obj = new XmlProcessingInstruction();

		obj.setTarget(target);
		return obj;
	}

	private static @NonNull XmlParser newElementParser(final boolean elementOnly, final boolean enableNameValidation, final @NonNull Options options,
			final @NonNull CharStream stream, final boolean mixed, final boolean enableDuplicateCheck) {
		final XmlParser obj = new XmlParser();
		obj.elementOnly = elementOnly;
		obj.enableNameValidation = enableNameValidation;
		obj.setMyOptions(options);
		obj.stream = stream;
		obj.mixed = mixed;
		obj.enableDuplicateCheck = enableDuplicateCheck;
		return obj;
	}

	/**
	 * All options default to false, which means duplicate attributes are rejected and nothing is
	 * decompressed.
	 */
	public static class Options {

		private boolean decompress_ = false;

		private boolean noDuplicateCheck_ = false;

		private boolean noNameValidation_ = false;

		/**
		 * Accessor function for property "decompress" Default value: false
		 * 
		 * @return The value of property "decompress".
		 */
		public boolean getDecompress() {
			return this.decompress_;
		}

		/**
		 * Accessor function for property "noDuplicateCheck" Default value: false
		 * 
		 * @return The value of property "noDuplicateCheck".
		 */
		public boolean getNoDuplicateCheck() {
			return this.noDuplicateCheck_;
		}

		/**
		 * Accessor function for property "noNameValidation" Default value: false
		 * 
		 * @return The value of property "noNameValidation".
		 */
		public boolean getNoNameValidation() {
			return this.noNameValidation_;
		}

		/**
		 * Mutator function for property "decompress".
		 * 
		 * @param decompress The value of property "decompress".
		 */
		public void setDecompress(final boolean decompress) {
			this.decompress_ = decompress;
		}

		/**
		 * Mutator function for property "noDuplicateCheck".
		 * 
		 * @param noDuplicateCheck The value of property "noDuplicateCheck".
		 */
		public void setNoDuplicateCheck(final boolean noDuplicateCheck) {
			this.noDuplicateCheck_ = noDuplicateCheck;
		}

		/**
		 * Mutator function for property "noNameValidation".
		 * 
		 * @param noNameValidation The value of property "noNameValidation".
		 */
		public void setNoNameValidation(final boolean noNameValidation) {
			this.noNameValidation_ = noNameValidation;
		}
	}
}
