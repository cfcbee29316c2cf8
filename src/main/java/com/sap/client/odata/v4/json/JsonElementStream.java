/*
 * Builds JsonElement trees from a JsonTokenStream, using the integer token codes seen in the
 * switches: 0 null, 1 boolean, 2 number, 3 string, 4 colon, 5 comma, 6 and 7 open and close array,
 * 8 and 9 open and close object, 10 end of stream. readElement parses a whole value recursively in
 * one call. Alternatively, callers can step through the input with beginArray/beginObject, the
 * expect methods and endArray/endObject. Those stepwise methods push and pop frames on a stack, so
 * a close that does not match the innermost open container is rejected. In compressed mode, a "$"
 * string dictionary at the start of the first object is read and installed on the token stream.
 * Instances can be created only through the static factories.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;

public class JsonElementStream
{
	//-----------------------------------------------------------------------
	// State
	//-----------------------------------------------------------------------
	
	private boolean firstObject = true;
	/**
	 * When true, readElement stores object members whose name token reports no annotation in a
	 * JsonObject.EntryList instead of calling set.
	 */
	private boolean isOptimized = false;
	/**
	 * Assigned once by newStream, and every read goes through getTokenStream.
	 */
	@Nullable private JsonTokenStream tokenStream;
	/**
	 * Only beginArray/beginObject push frames and only endArray/endObject pop them; readElement
	 * never touches this stack.
	 */
	@NonNull private JsonElementStack stack = new JsonElementStack();
	/**
	 * Turned on by decompress and consulted only by checkForCompressionDictionary.
	 */
	private boolean isCompressed = false;
	@NonNull private JsonArray dollarTokens = JsonArray.empty;

    //-----------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------

	private JsonElementStream() {}
	
	//-----------------------------------------------------------------------
	// Behavior
	//-----------------------------------------------------------------------
	
	@SuppressWarnings("deprecation")
	/** @return The array, or null if this is the end array. */
	@Nullable public JsonArray beginArray()
	{
	    // A return of null means the next token closes a container. That token is put back, so the
	    // caller must still call endArray or endObject to consume it and pop the frame.
	    final JsonElementStack stack = this.stack;
		final JsonTokenStream tokenStream = this.getTokenStream();
		JsonToken token;

		switch ((token = tokenStream.read()).getType())
		{
			case 6: {						// begin array
				final JsonArray array = new JsonArray();
				stack.add(newArrayFrame(array));	// Push array; start new array.
				return array;
            }
			case 7: {						// end array
				tokenStream.undoRead(token);
				if (stack.length() != 0)
				{
				    // The close must match the innermost frame; a "]" while an object frame is on
				    // top raises JsonException.
				    if (topStackFrame().getTheArray() == null)
					{
						throw JsonException.withMessage("Top: expected array, " +
                                "found object.");
				    } 
				}
				else
				{
					token.throwExpected("[");	// Array is empty.
				}
				return null;						// Signal end of array.
			}
		    // A "}" also ends the caller's loop, but only when the innermost open frame is an
		    // object.
		    case 9: {						// end object
		    	tokenStream.undoRead(token);
				if (stack.length() != 0)
				{
				    if (topStackFrame().getTheObject() == null)
					{
						throw JsonException.withMessage("Top: expected object, " +
                                "found array.");
				    }
			    }
			    else
			    {
			       token.throwExpected("[");	// Array is empty.
			    }		        
			    return null;				// Signal end of object.
			}
			default: {
				token.throwExpected("[");		// Wrong token type.
		    }
		}
		throw new UndefinedException();	// should not be reached
	}
	
	/**
	 * Mirrors beginArray for "{". After pushing the frame it also runs the dictionary check, so a
	 * leading "$" member is consumed before the caller sees any member names.
	 */
	@Nullable public JsonObject beginObject()
	{
	    final JsonElementStack stack = this.stack;
	    final JsonTokenStream tokenStream = this.getTokenStream();
	    JsonToken token;

	    switch ((token = tokenStream.read()).getType())
		{
			case 8: {						// begin object
				final JsonObject object = new JsonObject();
				stack.add(newObjectFrame(object));	// push object; start new object
				this.checkForCompressionDictionary();
				return object;
            }
			case 9: {						// end object
			    tokenStream.undoRead(token);
				if (stack.length() != 0)
				{
				    if (topStackFrame().getTheObject() == null) 
                    {
                        throw JsonException.withMessage("Top: expected object, " +
							    "found array.");
				    }
			    }
                else
				{
			       token.throwExpected("{");   // object is empty
			    }
				return null;				// signal end of object
			}
			case 7: {						// end array
				tokenStream.undoRead(token);
				if (stack.length() != 0)
				{
				    if (topStackFrame().getTheArray() == null)
					{
						throw JsonException.withMessage("Top: expected array, " +
                                "found object.");
				    }
			    }
			    else
			    {
			       token.throwExpected("{");	// object is empty
			    }
			    return null;				// signal end of array
			}
			default: {
				token.throwExpected("{");		// Invalid token
		    }
		}
		throw new UndefinedException();	// should not be reached
	}

    @SuppressWarnings("deprecation")
    private void checkForCompressionDictionary()
    {
		// firstObject is cleared on the very first object whether or not compression is on, so
		// calling decompress after an object has been opened has no effect.
		final boolean isFirst = this.firstObject;
		this.firstObject = false;
		if (isFirst && this.isCompressed) do
		{
			JsonElement element;
			final JsonTokenStream stream = this.getTokenStream();
			JsonToken token;
			JsonStringToken nameToken;

			// Only a string token whose value is "$" starts a dictionary. For
			// {"$":["a","b"],"x":1}, the strings a and b become JsonStringTokenWithElement entries
			// and reading then resumes at "x".
			if ((token = stream.read()) instanceof JsonStringToken &&
					StringOperator.equal((nameToken = (JsonStringToken)token).getValue(),
							"$"))
			{
				this.expectColon();
				final JsonArray elements = this.readArray();
				final JsonStringTokenList tokens = new JsonStringTokenList(elements.length());
				this.getTokenStream().setDollarTokens(tokens);
				for (int i = 0, n = elements.length(); i < n; ++i)
				{
					element = elements.get(i);
	                // Every dictionary entry must be a JSON string; a number or nested value
	                // raises JsonException naming its class.
	                if (element instanceof JsonString)
                    {
						tokens.add(JsonStringTokenWithElement.of(((JsonString)element).getValue()));
                    }
	                else
	                {
						throw JsonException.withMessage(CharBuffer.join3(
								"Compression dictionary: expected string, found ",
								ClassName.unqualified(element),
								"."));
	                }
                }
				
				// A "}" is put back so the object's usual end check sees it, while a comma is
				// consumed so the next read is the following member name.
				switch ((token = stream.read()).getType())
				{
				 case 9:		// no more entries in object
					stream.undoRead(token);
					break;
				 case 5:		// comma
					break;
				 default:
					throw JsonException.withMessage(CharBuffer.join2(
							CharBuffer.join2("Compression dictionary: expected ',' or '}', found '",
									ObjectFunction.toString(token)),
							"'."));
				}
			}
			else
			{
				// The first member is not "$", so its token is returned to the stream to be read
				// as an ordinary name.
				stream.undoRead(token);
			}
		}
		while (false);
	}
	
	/**
	 * Returns this for chaining; it must be called before the first object is opened.
	 */
	@NonNull public JsonElementStream decompress()
	{
		this.isCompressed = true;
		return this;
	}

	/**
	 * The frame is popped before the "]" is checked, so if the token is wrong the frame is already
	 * gone. While an outer container is still open, a following comma is consumed unless the next
	 * token is "]" or "}". For [[1],[2]] the comma after the first inner array is eaten here;
	 * after the second, the outer "]" is left for the caller.
	 */
	public void endArray()
	{
		final JsonElementStack stack = this.stack;
		if (this.topStackFrame().getTheArray() == null)
		{
			throw JsonException.withMessage("top: expected array, found object");
		}
		this.popStackFrame();
		
		final JsonTokenStream tokenStream = this.getTokenStream();
		JsonToken token;
		if ((token = tokenStream.read()).getType() != 7)
		{
			token.throwExpected("]");
		}
		
		if (stack.length() != 0)
		{
			final JsonToken lookAheadToken = tokenStream.read();
			final int lookAheadTokenType = lookAheadToken.getType();
			tokenStream.undoRead(lookAheadToken);
			if (lookAheadTokenType != 7
					&& lookAheadTokenType != 9)
			{
				this.expectComma();
			}
		}
	}
	
	/**
	 * Same sequence as endArray, but it requires an object frame and a "}" token.
	 */
	public void endObject()
	{
		final JsonElementStack stack = this.stack;
		if (this.topStackFrame().getTheObject() == null)
		{
			throw JsonException.withMessage("Top: expected object, found array.");
		}
		this.popStackFrame();
		
		final JsonTokenStream tokenStream = this.getTokenStream();
		JsonToken token;
		if ((token = tokenStream.read()).getType() != 9)
		{
			token.throwExpected("}");
		}
		
		if (stack.length() != 0)
		{
			final JsonToken lookAheadToken = tokenStream.read();
			final int lookAheadTokenType = lookAheadToken.getType();
			tokenStream.undoRead(lookAheadToken);
			if (lookAheadTokenType != 7
					&& lookAheadTokenType != 9)
			{
				this.expectComma();
			}
		}
	}
	
	/**
	 * Each expect method reads exactly one token, calls throwExpected when the type code differs,
	 * and otherwise returns the token cast to its concrete class.
	 */
	@NonNull public JsonBooleanToken expectBoolean()
	{
		final JsonToken token = this.getTokenStream().read();
		if (token.getType() != 1)
        {
            token.throwExpected("boolean");
        }
		return Any_as_json_JsonBooleanToken.cast(token);
	}
	
	public void expectColon()
	{
		final JsonToken token = this.getTokenStream().read();
		if (token.getType() != 4)
        {
            token.throwExpected(":");
        }
	}

	public void expectComma()
	{
		final JsonToken token = this.getTokenStream().read();
	    if (token.getType() != 5)
        {
            token.throwExpected(",");
        }
	}
	
	@NonNull public JsonNumberToken expectNumber()
	{
		final JsonToken token = this.getTokenStream().read();
		if (token.getType() != 2)
        {
            token.throwExpected("number");
        }
		return Any_as_json_JsonNumberToken.cast(token);
	}
	
	@NonNull public JsonStringToken expectString()
	{
		final JsonToken token = this.getTokenStream().read();
		if (token.getType() != 3)
        {
            token.throwExpected("string");
        }
		return Any_as_json_JsonStringToken.cast(token);
	}

	@NonNull public static JsonElementStream fromStream(@NonNull CharStream source)
	{
		return fromStream(source, false);
	}
	
	/**
	 * The String and CharStream factories wrap their input in a new JsonTokenStream; the
	 * one-argument overloads pass isOptimized as false.
	 */
	@NonNull public static JsonElementStream fromStream(@NonNull CharStream source, boolean isOptimized)
    {
		return newStream(isOptimized, JsonTokenStream.fromStream(source));
	}	

	@NonNull public static JsonElementStream fromString(@NonNull String source)
	{
		return fromString(source, false);
	}

	@NonNull public static JsonElementStream fromString(@NonNull String source, boolean isOptimized)
	{
		return newStream(isOptimized, JsonTokenStream.fromString(source));
	}
	
	@NonNull public static JsonElementStream fromTokens(@NonNull JsonTokenStream tokenStream)
	{
		return fromTokens(tokenStream, false);
	}
	
	@NonNull public static JsonElementStream fromTokens(@NonNull JsonTokenStream tokenStream, boolean isOptimized)
	{
		return newStream(isOptimized, tokenStream);
	}

	@NonNull private JsonTokenStream getTokenStream()
	{
		return CheckProperty.isDefined(this, "tokenStream", this.tokenStream);
	}
	
	public boolean isEndArray()
	{
		return this.getTokenStream().nextIs(7);
	}

	public boolean isEndObject()
	{
		return this.getTokenStream().nextIs(9);
	}

	/**
	 * Compares the type code of tokenStream.peek() with tokenType, for example lookingAt(8) to
	 * test for "{".
	 */
	public boolean lookingAt(int tokenType)
	{
		return this.getTokenStream().peek().getType() == tokenType;
	}

	/**
	 * Throws JsonException when there is no frame left to pop.
	 */
	private void popStackFrame()
	{
		final JsonElementStack stack = this.stack;
		if (stack.length() == 0)
		{
			throw JsonException.withMessage("Pop: stack is empty.");
		}
		else
		{
			stack.removeLast();
		}
	}
	
	@NonNull public JsonArray readArray()
	{
		return Any_as_json_JsonArray.cast(this.readElement());
	}

	@SuppressWarnings("deprecation")
    /** @return The element read, if any, or null. */
	@Nullable public JsonElement readElement()
	{
		final JsonTokenStream tokenStream = this.getTokenStream();
		JsonToken token;
		final int tokenType;
		switch (tokenType = (token = tokenStream.read()).getType())
		{
		    case 0:				// null value
				return null;
			case 1:				// boolean
			case 2:				// number
			case 3: {			// string
				return token.toElement();// next element
			}
			case 6:		// next element is array
			{
				final JsonArray newArray = new JsonArray();
				// The outer do...while (false) runs once; the inner while (forever()) loop ends
				// only through break or an exception. endArray() is tested before the first item,
				// so [] gives an empty array, and it is tested again after each item; otherwise a
				// comma must come next.
				do while (forever())
				{
					if (tokenStream.endArray()) break;
					newArray.add(this.readElement());
					if (tokenStream.endArray()) break;
					this.expectComma();
				}
				while (false);
				return newArray;
			}
			case 8:		// next element is object
			{
				// This runs before the object is created, so a "$" dictionary in the first object
				// is never stored as a member.
				this.checkForCompressionDictionary();
				final JsonObject newObject = new JsonObject();
				final boolean isOptimized = this.isOptimized;		// stream is optimized
				JsonObject.EntryList entries = JsonObject.EntryList.empty;
				do while (forever())
				{
					if (tokenStream.endObject()) break;
					final JsonStringToken nameToken = this.expectString();
					final String name = nameToken.getValue();
					this.expectColon();
					final JsonElement value = this.readElement();
					if (isOptimized)
					{
						// The flag starts true and is cleared only once the member has been
						// appended to the entry list, so annotated names fall through to set. The
						// list is created on the first unannotated member and attached with
						// setOptimizedEntries; the empty sentinel is compared by identity.
						// entries.add appends without looking for an existing key.
						boolean hasAnnotation = true;                   // entry has annotation
						do
						{
							if (nameToken.hasAnnotation()) break;

							if (entries == JsonObject.EntryList.empty)
							{
								entries = new JsonObject.EntryList();
								newObject.setOptimizedEntries(entries);
							}

							entries.add(newEntry(value, name));
							hasAnnotation = false;
						}
						while (false);
						if (hasAnnotation)
						{
							newObject.set(name, value);
						}	
					}
					else
					{
				    	newObject.set(name, value);
					}
					if (tokenStream.endObject()) break;
					this.expectComma();
				}
				while (false);
				return newObject;
			}
		}

		// Any code not handled above, such as a colon, comma, closing bracket or end of stream
		// where a value should start, reaches throwExpected("element").
		token.throwExpected("element");
        throw new UndefinedException();
	}
	
	@NonNull public JsonObject readObject()
	{
		return Any_as_json_JsonObject.cast(this.readElement());
	}

	@NonNull public String readString()
	{
		return JsonValue.toString(this.readElement());
	}

	private void setTokenStream(@NonNull JsonTokenStream tokenStream)
	{
		this.tokenStream = tokenStream;
	}
	
	/**
	 * Returns the frame most recently pushed by beginArray or beginObject, and throws
	 * JsonException if none is open.
	 */
	@NonNull private JsonElementFrame topStackFrame()
	{
		final JsonElementStack stack = this.stack;
		if (stack.length() == 0)
		{
			throw JsonException.withMessage("Top: stack is empty.");
		}
		return stack.last();
	}
	
	//-----------------------------------------------------------------------
	// Implementation
	//-----------------------------------------------------------------------

	@NonNull private static JsonElementFrame newArrayFrame(
	@Nullable JsonArray arrayValue)
	{
	    // A frame sets exactly one of its two fields; the begin and end methods tell arrays from
	    // objects by which field is non-null.
	    final JsonElementFrame newFrame = new JsonElementFrame();
	    newFrame.setTheArray(arrayValue);
	    return newFrame;
	}
	
	@NonNull private static JsonElementFrame newObjectFrame(
            @Nullable JsonObject objectValue)
	{
	    final JsonElementFrame frame = new JsonElementFrame();
	    frame.setTheObject(objectValue);
	    return frame;
	}

	@NonNull private static JsonElementStream newStream(
			boolean isOptimized, @NonNull JsonTokenStream tokenStream)
	{		
		// The constructor is private, so this is the only place the optimization flag and token
		// stream are set.
		final JsonElementStream newStream = new JsonElementStream();
		newStream.isOptimized = isOptimized;
		newStream.setTokenStream(tokenStream);
		return newStream;
	}
	
    @NonNull private static JsonObject.Entry newEntry(
    @Nullable JsonElement value, @NonNull String key)
    {
        final JsonObject.Entry result = new JsonObject.Entry();
        result.setValue(value);
        result.setKey(key);
        return result;
    }

    /**
     * Always returns true; the parsing loops use it as their condition and leave only through
     * break or an exception.
     */
    private boolean forever()
    {
        return true;
    }
}
