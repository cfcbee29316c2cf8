/*
 * Represents an XML element as a mutable tree node with a name, an optional prefix and namespace
 * URI, a list of attributes and an ordered list of child nodes; both lists are created lazily on
 * first write access. Builder methods add attributes, comments, text and nested elements, and they
 * return this element so calls can be chained. Lookup methods scan only direct children and match
 * on either the local or the qualified name. appendTo serializes the tree recursively, escaping
 * text and adding four spaces per level when an indent is given. resolveNamespaces walks the
 * finished tree, binding the prefixes that xmlns attributes declare and setting namespace URIs on
 * elements and attributes.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;

public class XmlElement extends XmlNode
{
	private boolean isEmpty_ = false;
	private boolean hasElements_ = false;
	@NonNull private String name_ = "";
	@NonNull private String localName_ = "";
	@Nullable private String prefix_;
	@Nullable private String namespaceURI_;
	@Nullable private String sourceFile_;
	/**
	 * Zero means no line is known, and errorSourceInfoPrefix then writes no location.
	 */
	private int lineNumber_ = 0;
	/**
	 * Both lists stay null until getAttributes or getChildNodes is called. The read-only methods
	 * test the fields directly, so a lookup never allocates.
	 */
	@Nullable private XmlAttributeList _attributes;
	@Nullable private XmlNodeList _childNodes;
	
	@NonNull
	public XmlElement addAttribute(@NonNull String qname, @NonNull String value)
	{
		XmlAttributeList attrs = this.getAttributes();
		attrs.add(XmlAttribute.withName(qname).andValue(value));
		return this;
	}

	@NonNull
	public XmlElement addAttributeWithQName(@NonNull XmlName qname, @NonNull String value)
	{
		XmlAttributeList attrs = this.getAttributes();
		attrs.add(XmlAttribute.withQName(qname).andValue(value));
		return this;
	}

	@NonNull
	public XmlElement addChild(@NonNull XmlNode node)
	{
		XmlNodeList children = this.getChildNodes();
		children.add(node);
		return this;
	}

	@NonNull
	public XmlElement addComment(@NonNull String comment)
	{
		// A single-line comment with no space at either end is padded so it renders as <!-- x -->
		// instead of <!--x-->. Multi-line text, or text that already starts or ends with a space,
		// is kept as given.
		if( StringFunction.indexOf(comment, "\n") == -1 && !StringFunction.startsWith(comment, " ") && !StringFunction.endsWith(comment, " ") )
		{
			comment = CharBuffer.join3(" ", comment, " ");
		}
		return this.addChild(XmlComment.withText(comment));
	}

	@NonNull
	public XmlElement addElement(@NonNull XmlElement node)
	{
		return this.addChild(node);
	}

	@NonNull
	public XmlElement addElements(@NonNull XmlElementList children)
	{
		final int len = children.length();
		for( int i = 0; i < len; i++ )
		{
			Ignore.valueOf_any(this.addChild(children.get(i)));
		}
		return this;
	}

	/**
	 * Writes indent spaces; a negative indent, used for compact output, writes nothing.
	 */
	static void addIndent(@NonNull CharBuffer buf, int indent)
	{
		for( int i = 0; i < indent; i++ )
		{
			buf.add(' ');
		}
	}

	@NonNull
	public XmlElement addText(@NonNull String text)
	{
		// Empty text adds no node, so an element built with addText("") still serializes as a
		// self-closing tag.
		if( text.length() != 0 )
		{
			this.addChild(XmlText.withText(text));
		}
		return this;
	}

	/**
	 * Compact form: an indent of -1 suppresses all indentation and newlines, which is what
	 * toString uses.
	 */
	public void appendTo(@NonNull CharBuffer buf)
	{
		this.appendTo(buf, -1);
	}

	/**
	 * Writes this element and its subtree, giving each nested level indent + 4 spaces. For
	 * example, <a> holding one empty <b> at indent 0 yields <a>, a newline, four spaces and <b/>,
	 * a newline, then </a> and a final newline.
	 */
	public void appendTo(@NonNull CharBuffer buf, int indent)
	{
		XmlElement.addIndent(buf, indent);
		int nextIndent = indent < 0 ? -1 : indent + 4;
		buf.add('<');
		String qname = this.getName();
		buf.append(qname);
		XmlAttributeList attributes = this._attributes;
		if( attributes != null )
		{
			final int len = attributes.length();
			for( int i = 0; i < len; i++ )
			{
				XmlAttribute attr = attributes.get(i);
				buf.add(' ');
				qname = attr.getName();
				buf.append(qname);
				buf.append("=\"");
				// Attribute values go through writeText, which escapes the double quote that would
				// otherwise end the value early.
				this.writeText(buf, attr.getValue());
				buf.append("\"");
			}
		}
		XmlNodeList childNodes = this._childNodes;
		// 1 when indenting and at least one child is text (mixed content), otherwise 0
		int textType = 0;
		// An element with no child list, or an empty one, falls to the else branch and is closed
		// with "/>".
		if( childNodes != null && NullableObject.getValue(childNodes).length() > 0 )
		{
			buf.add('>');
			if( indent >= 0 )
			{
				final int count = childNodes.length();
				for( int i = 0; i < count; i++ )
				{
					// Any child of type 3, which this class casts to XmlText, makes the content
					// mixed; one such child is enough to stop the scan.
					if( childNodes.get(i).getType() == 3 )
					{
						textType = 1;
						break;
					}
				}
			}
			if( indent >= 0 && textType > 0 )
			{
				// A sole text child that reports isPretty is written on its own lines, shifted
				// right by indent + 4. It is wrapped in CDATA when it holds <, > or &, and in that
				// case it is written without escaping.
				if( textType == 1 && childNodes.length() == 1 )
				{
					XmlText content = Any_as_xml_XmlText.cast(childNodes.single());
					if( content.isPretty() && indent >= 0 )
					{
						String text = this.getText();
						int ix = StringFunction.indexOfChar(text, '<');
						boolean prettyCDATA = ix != -1 || StringFunction.indexOfChar(text, '>') != -1 || StringFunction.indexOfChar(text, '&') != -1;
						if( prettyCDATA )
						{
							buf.append("<![CDATA[");
						}
						buf.add('\n');
						String xml = XmlPrettyText.shiftRight(text, indent + 4);
						buf.append(xml);
						XmlElement.addIndent(buf, indent);
						if( prettyCDATA )
						{
							buf.append("]]>");
						}
						buf.append("</");
						qname = this.getName();
						buf.append(qname);
						buf.append(">\n");
						return;
					}
				}
			}
			// With mixed content, children are written without added whitespace, because
			// indentation inserted between text nodes would change the element's text.
			if( textType > 0 )
			{
				nextIndent = -1;
			}
			if( nextIndent >= 0 )
			{
				buf.add('\n');
			}
			final int len = childNodes.length();
			for( int i = 0; i < len; i++ )
			{
				XmlNode node = childNodes.get(i);
				switch( node.getType() )
				{
					// Only node types 1, 2 and 3 are handled; any other type throws
					// UndefinedException and leaves buf partly written.
					default:
						throw new UndefinedException();

					case 2:
						XmlElement e = Any_as_xml_XmlElement.cast(node);
						e.appendTo(buf, nextIndent);
						break;

					case 1:
						XmlComment c = Any_as_xml_XmlComment.cast(node);
						XmlElement.addIndent(buf, nextIndent);
						buf.append("<!--");
						buf.append(c.getText());
						buf.append("-->");
						if( nextIndent >= 0 )
						{
							buf.add('\n');
						}
						break;

					// Text children are escaped but get no indent or newline of their own.
					case 3:
						XmlText t = Any_as_xml_XmlText.cast(node);
						String text = t.getText();
						this.writeText(buf, text);
						break;
				}
			}
			if( nextIndent >= 0 )
			{
				XmlElement.addIndent(buf, indent);
			}
			buf.append("</");
			qname = this.getName();
			buf.append(qname);
			buf.add('>');
			if( indent >= 0 )
			{
				buf.add('\n');
			}
		}
		else
		{
			buf.append("/>");
			if( indent >= 0 )
			{
				buf.add('\n');
			}
		}
	}

	/**
	 * Collects each direct child element whose local name or full qualified name equals name, in
	 * document order; grandchildren are not searched. For example, "Item" matches both <Item> and
	 * <p:Item>.
	 */
	@NonNull
	public XmlElementList elementsNamed(@NonNull String name)
	{
		XmlElementList results = new XmlElementList();
		XmlNodeList elements = this._childNodes;
		if( elements != null )
		{
			final int len = elements.length();
			for( int i = 0; i < len; i++ )
			{
				XmlNode node = elements.get(i);
				if( node.getType() == 2 )
				{
					XmlElement e = Any_as_xml_XmlElement.cast(node);
					if( StringOperator.equal(e.getLocalName(), name) || StringOperator.equal(e.getName(), name) )
					{
						results.add(e);
					}
				}
			}
		}
		return results;
	}

	@NonNull private String errorSourceInfoPrefix() {
		int line = this.getLineNumber();
		if( line != 0 )
		{
			String sourceInfo = CharBuffer.join3(StringDefault.ifNull(this.getSourceFile(), "<xml>"), ":", IntFunction.toString(line));
			sourceInfo = CharBuffer.join2(sourceInfo, " ");
			return sourceInfo;
		}
		return "";
	}

	/**
	 * Returns the value of the first attribute whose local or qualified name equals name, or null
	 * when no attribute matches.
	 */
	@Nullable public String getAttribute(@NonNull String name)
	{
		XmlAttributeList attributes = this._attributes;
		if( attributes == null )
		{
			return null;
		}
		final int len = attributes.length();
		for( int i = 0; i < len; i++ )
		{
			XmlAttribute a = attributes.get(i);
			if( StringOperator.equal(a.getLocalName(), name) || StringOperator.equal(a.getName(), name) )
			{
				return a.getValue();
			}
		}
		return null;
	}

	/**
	 * Creates and keeps the list on first use, so changing the returned list changes this
	 * element's attributes.
	 */
	@NonNull
	public XmlAttributeList getAttributes()
	{
		XmlAttributeList result = this._attributes;
		if( result == null )
		{
			XmlAttributeList created;
			this._attributes = created = new XmlAttributeList();
			return created;
		}
		return result;
	}

	/**
	 * Creates and keeps the list on first use, so nodes added to the returned list become children
	 * of this element.
	 */
	@NonNull
	public XmlNodeList getChildNodes()
	{
		XmlNodeList result = this._childNodes;
		if( result == null )
		{
			XmlNodeList created;
			this._childNodes = created = new XmlNodeList();
			return created;
		}
		return result;
	}

	/**
	 * Returns a new list holding the direct children of type 1, in order.
	 */
	@NonNull
	public XmlCommentList getComments()
	{
		XmlCommentList results = new XmlCommentList();
		XmlNodeList children = this._childNodes;
		if( children != null )
		{
			final int len = children.length();
			for( int i = 0; i < len; i++ )
			{
				XmlNode child = children.get(i);
				if( child.getType() == 1 )
				{
					XmlComment comment = Any_as_xml_XmlComment.cast(child);
					results.add(comment);
				}
			}
		}
		return results;
	}

	/**
	 * Uses the same matching as elementsNamed but returns only the first match, or null when none
	 * matches.
	 */
	@Nullable public XmlElement getElement(@NonNull String name)
	{
		XmlNodeList children = this._childNodes;
		if( children == null )
		{
			return null;
		}
		final int len = children.length();
		for( int i = 0; i < len; i++ )
		{
			XmlNode node = children.get(i);
			if( node.getType() == 2 )
			{
				XmlElement e = Any_as_xml_XmlElement.cast(node);
				if( StringOperator.equal(e.getLocalName(), name) || StringOperator.equal(e.getName(), name) )
				{
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Returns only element children, in order, skipping comments and text.
	 */
	@NonNull
	public XmlElementList getElements()
	{
		XmlElementList results = new XmlElementList();
		XmlNodeList children = this._childNodes;
		if( children != null )
		{
			final int len = children.length();
			for( int i = 0; i < len; i++ )
			{
				XmlNode node = children.get(i);
				if( node.getType() == 2 )
				{
					XmlElement e = Any_as_xml_XmlElement.cast(node);
					results.add(e);
				}
			}
		}
		return results;
	}

	public int getLineNumber()
	{
		return this.lineNumber_;
	}

	@NonNull public String getLocalName()
	{
		return this.localName_;
	}

	@NonNull public String getName()
	{
		return this.name_;
	}

	@Nullable public String getNamespaceURI()
	{
		return this.namespaceURI_;
	}

	@Nullable public String getPrefix()
	{
		return this.prefix_;
	}

	/**
	 * Throws XmlException naming both the attribute and the element, prefixed by the source
	 * location when the line number is known.
	 */
	@NonNull
	public String getRequiredAttribute(@NonNull String name)
	{
		String value = this.getAttribute(name);
		if( value == null )
		{
			throw XmlException.withMessage(CharBuffer.join6(this.errorSourceInfoPrefix(), "Missing required attribute '", name, "' in element '", this.getName(), "'."));
		}
		return value;
	}

	@NonNull
	public XmlElement getRequiredElement(@NonNull String name)
	{
		XmlElement element = this.getElement(name);
		if( element == null )
		{
			throw XmlException.withMessage(CharBuffer.join6(this.errorSourceInfoPrefix(), "Missing required element '", name, "' in element '", this.getName(), "'."));
		}
		return element;
	}

	@Nullable public String getSourceFile()
	{
		return this.sourceFile_;
	}

	/**
	 * Concatenates only direct text children, leaving out comments and text inside nested
	 * elements. For <a>x<b>y</b>z</a> the result is "xz".
	 */
	@NonNull
	public String getText()
	{
		CharBuffer buf = new CharBuffer();
		XmlNodeList children = this._childNodes;
		if( children != null )
		{
			final int len = children.length();
			for( int i = 0; i < len; i++ )
			{
				XmlNode child = children.get(i);
				if( child.getType() == 3 )
				{
					XmlText text = Any_as_xml_XmlText.cast(child);
					buf.append(text.getText());
				}
			}
		}
		return buf.toString();
	}

	boolean hasElements()
	{
		return this.hasElements_;
	}

	public boolean hasPrefix()
	{
		return this.getPrefix() != null;
	}

	boolean isEmpty()
	{
		return this.isEmpty_;
	}

	/**
	 * Both parse variants read the string through XmlParser.static_parseElement. parse passes
	 * false as the second argument, and the one-argument parseMixed passes true.
	 */
	@NonNull
	public static XmlElement parse(@NonNull String xml)
	{
		return XmlParser.static_parseElement(CharStream.fromString(xml), false);
	}

	@NonNull
	public static XmlElement parseMixed(@NonNull String xml)
	{
		return XmlElement.parseMixed(xml, true);
	}

	@NonNull
	public static XmlElement parseMixed(@NonNull String xml, boolean complete)
	{
		return XmlParser.static_parseElement(CharStream.fromString(xml), complete);
	}

	/**
	 * Removes every attribute whose local or qualified name matches. After a removal, i is stepped
	 * back and len reduced, so the attribute that shifted into slot i is checked next; with [a, a,
	 * b] and name a, both a entries are removed.
	 */
	public void removeAttribute(@NonNull String name)
	{
		XmlAttributeList attributes = this._attributes;
		if( attributes != null )
		{
			int i = 0;
			int len = attributes.length();
			while( i < len )
			{
				XmlAttribute a = attributes.get(i);
				if( StringOperator.equal(a.getLocalName(), name) || StringOperator.equal(a.getName(), name) )
				{
					attributes.removeAt(i);
					i--;
					len--;
				}
				i++;
			}
		}
	}

	/**
	 * Binds prefixes for this element and its subtree. inScope is one shared map changed in place:
	 * prefixes declared here are set before the children are resolved and restored afterwards.
	 * defaultNamespace, being a parameter, reaches only this element's descendants.
	 */
	private void resolve(@NonNull StringMap parentInScope, @Nullable String defaultNamespace)
	{
		StringMap inScope = parentInScope;
		StringMap changed = null;
		XmlAttributeList attributes = this._attributes;
		if( attributes != null )
		{
			final int len = attributes.length();
			for( int i = 0; i < len; i++ )
			{
				XmlAttribute attr = attributes.get(i);
				String name = attr.getName();
				// The first pass registers declarations, so attributes on the same element see
				// them whether they come before or after the declaration. A bare "xmlns" sets the
				// default namespace, and "xmlns:p" binds p.
				if( StringFunction.startsWith(name, "xmlns") )
				{
					String uri = attr.getValue();
					int qlen;
					switch( qlen = name.length() )
					{
						case 5:
							defaultNamespace = uri;
							break;

						default:
							if( qlen > 6 && name.charAt(5) == ':' )
							{
								String prefix = StringFunction.substring(name, 6);
								if( changed == null )
								{
									changed = new StringMap();
								}
								// Records the previous binding, or an empty string when p was
								// unbound, so it can be restored after the subtree is done.
								NullableObject.getValue(changed).set(prefix, StringDefault.emptyIfNull(inScope.get(prefix)));
								inScope.set(prefix, uri);
							}
							break;
					}
				}
			}
			// The second pass assigns namespace URIs. Declaration attributes get none, and
			// prefixed attributes take their prefix's URI or throw when the prefix is unbound.
			// Unprefixed attributes get none, because the default namespace does not apply to
			// attributes.
			final int len1 = attributes.length();
			for( int i = 0; i < len1; i++ )
			{
				XmlAttribute attr = attributes.get(i);
				String name = attr.getName();
				if( StringFunction.startsWith(name, "xmlns") )
				{
					int qlen = name.length();
					switch( qlen )
					{
						case 5:
							attr.setNamespaceURI(null);
							continue;

						default:
							if( qlen > 6 && name.charAt(5) == ':' )
							{
								attr.setNamespaceURI(null);
								continue;
							}
							break;
					}
				}
				String prefix = attr.getPrefix();
				if( prefix != null )
				{
					String uri = inScope.get(prefix);
					if( uri == null )
					{
						throw XmlException.withMessage(CharBuffer.join6(this.errorSourceInfoPrefix(), "Qualified attribute '", attr.getName(), "' is invalid because the namespace prefix '", prefix, "' is not bound."));
					}
					attr.setNamespaceURI(uri);
				}
				else
				{
					attr.setNamespaceURI(null);
				}
			}
		}
		// The element itself takes its prefix's URI or, when unprefixed, the default namespace it
		// inherited or declared, which may be null.
		String prefix = this.getPrefix();
		if( prefix != null )
		{
			String uri = inScope.get(prefix);
			if( uri == null )
			{
				throw XmlException.withMessage(CharBuffer.join6(this.errorSourceInfoPrefix(), "Qualified element '", this.getName(), "' is invalid because the namespace prefix '", prefix, "' is not bound."));
			}
			this.setNamespaceURI(uri);
		}
		else
		{
			this.setNamespaceURI(defaultNamespace);
		}
		XmlNodeList children = this._childNodes;
		if( children != null )
		{
			final int len = children.length();
			for( int i = 0; i < len; i++ )
			{
				XmlNode child = children.get(i);
				// Only element children are resolved, since text and comments carry no names.
				if( child instanceof XmlElement )
				{
					XmlElement c = ((XmlElement)child);
					c.resolve(inScope, defaultNamespace);
				}
			}
		}
		if( changed != null )
		{
			// Restore the prefix bindings that this element overrode.
			StringMap.EntryList parts = changed.entries();
			int i = 0;
			int len = parts.length();
			while( i < len )
			{
				StringMap.Entry part = parts.get(i);
				String key = part.getKey();
				String value = part.getValue();
				// An empty recorded value means the prefix was unbound before this element, so it
				// is deleted instead of set.
				if( value.length() == 0 )
				{
					Ignore.valueOf_boolean(inScope.delete(key));
				}
				else
				{
					inScope.set(key, value);
				}
				i++;
			}
		}
	}

	/**
	 * Entry point for namespace resolution; it starts with only the reserved xml prefix bound and
	 * no default namespace. It should run once the tree is complete, because nodes added later get
	 * no URI from it.
	 */
	public void resolveNamespaces()
	{
		StringMap inScope = new StringMap();
		inScope.set("xml", "http://www.w3.org/XML/1998/namespace");
		this.resolve(inScope, null);
	}

	/**
	 * Replaces the value of the first attribute whose full qualified name equals qname, otherwise
	 * appends a new one. Unlike getAttribute it does not match local names, so setAttribute("x",
	 * ...) on an element that has p:x adds a second attribute.
	 */
	@NonNull
	public XmlElement setAttribute(@NonNull String qname, @NonNull String value)
	{
		XmlAttributeList attrs = this.getAttributes();
		final int len = attrs.length();
		for( int i = 0; i < len; i++ )
		{
			XmlAttribute a = attrs.get(i);
			if( StringOperator.equal(a.getName(), qname) )
			{
				a.setValue(value);
				return this;
			}
		}
		return this.addAttribute(qname, value);
	}

	/**
	 * Matches on qname.getFullName() in the same way as setAttribute.
	 */
	@NonNull
	public XmlElement setAttributeWithQName(@NonNull XmlName qname, @NonNull String value)
	{
		XmlAttributeList attrs = this.getAttributes();
		final int len = attrs.length();
		for( int i = 0; i < len; i++ )
		{
			XmlAttribute a = attrs.get(i);
			if( StringOperator.equal(a.getName(), qname.getFullName()) )
			{
				a.setValue(value);
				return this;
			}
		}
		return this.addAttributeWithQName(qname, value);
	}

	/**
	 * Stores the given list by reference, so later changes made through either reference affect
	 * this element.
	 */
	public void setAttributes(@NonNull XmlAttributeList attributes)
	{
		this._attributes = attributes;
	}

	public void setChildNodes(@NonNull XmlNodeList children)
	{
		this._childNodes = children;
	}

	void setElements(boolean hasElements)
	{
		this.hasElements_ = hasElements;
	}

	void setEmpty(boolean empty)
	{
		this.isEmpty_ = empty;
	}

	public void setLineNumber(int lineNumber)
	{
		this.lineNumber_ = lineNumber;
	}

	public void setLocalName(@NonNull String localName)
	{
		this.localName_ = localName;
	}

	public void setName(@NonNull String name)
	{
		this.name_ = name;
	}

	public void setNamespaceURI(@Nullable String namespaceURI)
	{
		this.namespaceURI_ = namespaceURI;
	}

	public void setPrefix(@Nullable String prefix)
	{
		this.prefix_ = prefix;
	}

	public void setSourceFile(@Nullable String filename)
	{
		this.sourceFile_ = filename;
	}

	/**
	 * Element nodes report type 2, the value that the child scans in this class test for.
	 */
	@Override public int getType() { return 2; }

	@Override @NonNull
	public String toString()
	{
		CharBuffer buf = new CharBuffer();
		this.appendTo(buf);
		return buf.toString();
	}

	/**
	 * XmlName.parse splits the name into prefix and local name; the namespace URI stays unset
	 * until resolveNamespaces runs.
	 */
	@NonNull
	public static XmlElement withName(@NonNull String name)
	{
		return XmlElement.withQName(XmlName.parse(name));
	}

	@NonNull
	public static XmlElement withQName(@NonNull XmlName qname)
	{
		return XmlElement._new1(qname.getLocalName(), qname.getPrefix(), qname.getFullName());
	}

	/**
	 * Escapes <, > and & and the double quote as entities. Other characters are copied unchanged,
	 * including a low surrogate on its own or a high surrogate at the end of the text. A high
	 * surrogate followed by another char becomes one numeric character reference.
	 */
	private void writeText(@NonNull CharBuffer buf, @NonNull String text)
	{
		final int len = text.length();
		int i = 0;
		while( i < len )
		{
			char ch = text.charAt(i);
			switch( ch )
			{
				default:
					if( ch <= '\uD7FF' || ch >= '\uE000' )
					{
						buf.add(ch);
					}
					else if( ch >= '\uD800' && ch <= '\uDBFF' && i + 1 < len )
					{
						// A high surrogate is combined with the next char into one numeric
						// reference. For example, U+1F600 is stored as D83D DE00: 0x10000 + 0x3D *
						// 0x400 + 0x200 = 128512, written as &#128512;.
						int cp = 0x10000 + (ch - 0xD800) * 0x400 + text.charAt(i + 1) - 0xDC00;
						buf.append("&#");
						buf.append(IntFunction.toString(cp));
						buf.add(';');
						// Skips the second char of the pair, which is already part of cp.
						i++;
					}
					else
					{
						buf.add(ch);
					}
					break;

				case '<':
					buf.append("&lt;");
					break;

				case '>':
					buf.append("&gt;");
					break;

				case '&':
					buf.append("&amp;");
					break;

				case '"':
					buf.append("&quot;");
					break;
			}
			i++;
		}
	}

	/**
	 * Sets only the name fields; attributes and children stay null until they are first used.
	 */
	@NonNull static private XmlElement _new1(@NonNull String localName, @Nullable String prefix, @NonNull String name)
	{
		final XmlElement result = new XmlElement();
		result.setLocalName(localName);
		result.setPrefix(prefix);
		result.setName(name);
		return result;
	}
}
