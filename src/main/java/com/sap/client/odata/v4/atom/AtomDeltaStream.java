/*
 * Reads an Atom delta feed one item at a time, turning each child of the root element into an
 * entity fragment, a changed link or a feed link. fromStream checks that the root is a feed,
 * passes the feed's context attribute to the data context, and wraps the parser in a new stream.
 * Each next call pulls further children of the root and hands each to parseItem. Delta, next and
 * self links are stored on the stream, and ignored elements are skipped. The first entity fragment
 * or changed link becomes the current delta item. parseItem pushes an expected entity set on the
 * shared data context before each nested conversion or canonical URL parse and pops it afterwards.
 */
package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ChangedLink;
import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.DataContext;
import com.sap.client.odata.v4.DeltaStream;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.ExpectedItem;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.QueryParser;
import com.sap.client.odata.v4.StructureType;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlParser;

/**
 * /$delta parser for unbounded Atom response streams
 */
public class AtomDeltaStream extends DeltaStream
{
    /**
     * End element already reached?
     */
    private boolean endElement = false;

    private boolean firstItem = false;

    /**
     * @see #close
     * @see #getAtomStream
     */
    @NonNull
    private XmlParser atomStream_;

    /**
     * @see #close
     * @see #getCharStream
     */
    @NonNull
    private CharStream charStream_;

    /**
     * @see #getDataContext
     */
    @NonNull
    private DataContext dataContext_;

    /**
     * Instances come only from create, which sets the char stream, data context and parser that
     * the private getters check before use.
     */
    private AtomDeltaStream()
    {
    }

    @Override
    public void abort()
    {
        // Abort has no separate path: it closes the stream, so aborting an already closed stream
        // does nothing.
        close();
    }

    /**
     * Release system resources held by this stream and by all streams decorated by this stream
     */
    @Override
    public void close()
    {
        // This guard lets close run more than once: a second call returns before closing the char
        // stream again or calling super.close.
        if ( isClosed() )
        {
            return;
        }

        getCharStream().close();

        // Clears the current item so that no entity or link from before the close stays reachable
        // through the stream.
        setDeltaItem(null);

        setClosed(true);

        super.close();
    }

    /**
     * Parse a stream of delta items
     *
     * @throws AtomException if the root element is not a "feed" element
     */
    @NonNull
    public static AtomDeltaStream fromStream
    (
        @NonNull final CharStream stream,
        @NonNull final DataContext context
    )
    {
        final XmlParser parser = XmlParser.startDocument(stream, false);
                        final XmlElement rootElement = parser.getRootElement();

        // Only the local name is compared, so a feed root element in any namespace is accepted.
        if ( StringOperator.notEqual(rootElement.getLocalName(), "feed") )
        {
            throw AtomException.withMessage(
                CharBuffer.join3( "Expected \"feed\" element, found \"", rootElement.getLocalName(), "\"." ) );
        }
        
        // The boolean result is discarded; the call is made only for its effect on the context.
        Ignore.valueOf_boolean(context.inferEntitySet(rootElement.getAttribute("context")));
         
        // The new stream shares the caller's char stream, so closing it also closes that char
        // stream.
        return AtomDeltaStream.create(stream, context, parser, true);
    }

    /**
     * @see #atomStream_
     */
    @NonNull
    private XmlParser getAtomStream()
    {
        return CheckProperty.isDefined(this, "atomStream", atomStream_);
    }

    /**
     * @see #charStream_
     */
    @NonNull
    private CharStream getCharStream()
    {
        return CheckProperty.isDefined(this, "charStream", charStream_);
    }

    /**
     * @see #dataContext_
     */
    @NonNull
    private DataContext getDataContext()
    {
        return CheckProperty.isDefined(this, "dataContext", dataContext_);
    }

    /**
     * Move to the next delta item, which becomes the current delta item.
     *
     * @return true if the next exists; return false if the next does not exist or the stream is
     *         already closed.
     */
    @Override
    public boolean next()
    {
        if ( isClosed() )
        {
            return false;
        }

        // Already reached end element?
        if ( endElement )
        {
            return false;
        }

        final XmlParser atomStream = getAtomStream();

        Object item;

        for( ; ; )
        {
            // Each pass asks for the next child of the same root, so the parser's position carries
            // over between calls to next.
            final XmlElement childElement = atomStream.nextChildElement(atomStream.getRootElement(), true);

            // No more child elements?
            if (childElement == null)
            {
                break;
            }

            // parseItem returns null for elements that are not entries, deleted entries or
            // recognised links, and the loop moves on to the next child.
            item = AtomDeltaStream.parseItem(childElement, getDataContext());

            // item == null for ignored elements.

            if (item == null)
            {
                continue;
            }

            // Feed links change stream properties but are not delta items, so the loop keeps
            // reading after storing one.
            if (item instanceof AtomLink)
            {
                final AtomLink atomLink = (AtomLink)item;

                switch( atomLink.getType() )
                {
                    case AtomLink.DELTA_LINK: setDeltaLink(atomLink.getUrl()); break;
                    case AtomLink.NEXT_LINK: setNextLink(atomLink.getUrl()); break;
                    case AtomLink.READ_LINK: setReadLink(atomLink.getUrl()); break;

                    // createLink is only called with the three known type codes, so reaching this
                    // branch means an AtomLink was built elsewhere with another type.
                    default: throw new UndefinedException();
                }
            }
            else
            {
                // Returns as soon as a real item is found, leaving the remaining children for
                // later calls.
                setDeltaItem(item);
                return true;
            }
        }

        // The end flag and the cleared item together make every later call return false with no
        // current item.
        endElement = true;
        setDeltaItem(null);
        return false;
    }

    /**
     * Parse an item from an entry, deleted-entry, link or deleted-link element
     */
    @Nullable static Object parseItem
    (
        @NonNull final XmlElement itemElement,
        @NonNull final DataContext dataContext
    )
    {
        // Passes no fallback type, so only the data context's top expected set and derived type
        // decide the entity type.
        return parseItem(itemElement, dataContext, null);
    }

    /**
     * Parse an item from an entry, deleted-entry, link or deleted-link element
     *
     * @param expectedType [Nullable] Entity type used if no entity type is otherwise expected
     */
    @Nullable static Object parseItem
    (
        @NonNull final XmlElement itemElement,
        @NonNull final DataContext dataContext,
        @Nullable final EntityType expectedType
    )
    {
        // Type resolution runs in order: the top entity set's type, then a derived entity type if
        // one is set, and then the argument only while the result is still EntityType.undefined.
        final ExpectedItem expectedTop = dataContext.topExpected();

        // Top expected entity type
        EntityType expectedType_ = expectedTop.getEntitySet().getEntityType(); // Default

        // A derived entity type overrides the entity set's type
        @Nullable StructureType expectedDerivedType;

        expectedDerivedType = expectedTop.getDerivedType();

        if (expectedDerivedType instanceof EntityType)
        {
            expectedType_ = (EntityType)expectedDerivedType;
        }

        // Still undefined?
        if (expectedType_ == EntityType.undefined && expectedType != null)
        {
            // Apply type argument
            expectedType_ = expectedType;
        }

        // The name is compared again only when it is not "entry", and at most one of the two flags
        // is true.
        boolean isEntry = StringOperator.equal( itemElement.getLocalName(), "entry" );
        boolean isDeletedEntry = !isEntry && StringOperator.equal( itemElement.getLocalName(), "deleted-entry" );

        // Inline entity fragment?
        if (isEntry || isDeletedEntry)
        {
            EntitySet entitySet = null;

            final String contextURL = itemElement.getAttribute("context");

            // Has Context URL?
            if (contextURL != null)
            {
                // For example, "$metadata#Customers/$entity" loses its 8-character "/$entity"
                // suffix and then the text up to '#', which leaves the set name "Customers".
                // Without a '#', the whole trimmed string is used as the name.
                String contextUri = StringFunction.percentDecode(contextURL);

                // Context URL for an individual entity?
                if (StringFunction.endsWith(contextUri, "/$entity"))
                {
                    // Entity set name element path component
                    contextUri = StringFunction.substring(contextUri, 0, contextUri.length() - 8);

                    final int hashIndex = StringFunction.indexOf(contextUri, "#");
                    final String entitySetName = hashIndex != -1 ? StringFunction.substring(contextUri, hashIndex + 1) : contextUri;

                    entitySet = dataContext.getEntitySet(entitySetName);
                }
            }

            if (isDeletedEntry)
            {
                // A deleted entry must carry a ref attribute. Its value becomes a synthesized id
                // element with empty content and properties, so it can go through the same
                // conversion as a normal entry.
                final String ref = itemElement.getRequiredAttribute("ref");

                // Synthesize <id>, <content> and <properties> elements

                itemElement.addElement(XmlElement.withName("id").addText(ref));
                itemElement.addElement(XmlElement.withName("content").addElement(XmlElement.withName("properties")));
            }

            EntityValue entityValue;

            // An entity set named by the item's own context URL overrides the computed expected
            // type for the conversion and is pushed only for that call.
            if (entitySet != null)
            {
                // Set inline entity set
                dataContext.pushExpected(entitySet);

                entityValue = AtomValue.toEntityValue(itemElement, entitySet.getEntityType(), dataContext);

                dataContext.popExpected();
            }
            else
            {
                entityValue = AtomValue.toEntityValue(itemElement, expectedType_, dataContext);
            }

            final EntityValue fragment = NullableObject.getValue(entityValue);

            if (isDeletedEntry)
            {
                // Every deleted entry is marked deleted; one with reason "changed" is also marked
                // updated.
                fragment.setDeleted(true);

                if ( NullableString.hasValue(itemElement.getAttribute("reason"), "changed") )
                {
                    fragment.setUpdated(true);
                }
            }

            // Incomplete entity key?
            if (!fragment.hasKey())
            {
                // When the body gave no full key, the entity ID is parsed as a canonical URL under
                // the fragment's own set, and the key values found are copied in. Nothing changes
                // if the ID is missing, the set is undefined or parsing yields null.
                final String entityID = fragment.getEntityID();
                final EntitySet entitySet1 = fragment.getEntitySet();

                if (entityID != null && entitySet1 != EntitySet.undefined)
                {
                    // Set inline entity set
                    dataContext.pushExpected(entitySet1);

                    final EntityValue enclosing = QueryParser.parseCanonicalURL(entityID, dataContext);

                    dataContext.popExpected();

                    if (enclosing != null)
                    {
                        // Complete entity key from the entity ID
                        fragment.copyKey(enclosing);
                    }
                }
            } // if ( !fragment.hasKey() )

            return fragment;
        } // Inline entity fragment in delta stream?

        // The element is checked as link or deleted-link, but whether a changed link counts as
        // deleted is decided by the context URL suffix further down.
        boolean isLink = StringOperator.equal( itemElement.getLocalName(), "link" );
        boolean isDeletedLink = !isLink && StringOperator.equal( itemElement.getLocalName(), "deleted-link" );

        // Link or deleted-link element?
        if ( !(isLink || isDeletedLink) )
        {
            return null; // Ignore item element
        }

        final String relationship = itemElement.getAttribute("rel");

        // Delta link element?
        if (NullableString.hasValue(relationship, "delta") || NullableString.hasValue(relationship, "http://docs.oasis-open.org/odata/ns/delta"))
        {
            // A delta link is recognised by either the short rel value or the full namespace URI,
            // and its href passes through maybeRelative before it is stored.
            return createLink(AtomLink.DELTA_LINK, NullableString.getValue(dataContext.maybeRelative(AtomValue.getRequiredAttribute(itemElement, "href"))));
        }

        if (NullableString.hasValue(relationship, "next"))
        {
            final String href = AtomValue.getRequiredAttribute(itemElement, "href");

            // Each next link seen adds one to the followed-next metric of the top expected entity
            // set.
            dataContext.topExpected().getEntitySet().getMetrics().getOnlineFollowedNextCount().add(Long.valueOf(1));

            return createLink(AtomLink.NEXT_LINK, NullableString.getValue(dataContext.maybeRelative(href)));
        }

        if (NullableString.hasValue(relationship, "self"))
        {
            return createLink(AtomLink.READ_LINK, NullableString.getValue(dataContext.maybeRelative(AtomValue.getRequiredAttribute(itemElement, "href"))));
        }

        // Changed link?
        final String source = itemElement.getAttribute("source");

        if (source == null)
        {
            // A link with no source attribute that is not a delta, next or self link is skipped
            // like an unknown element.
            return null;
        }

        String sourceID = NullableString.getValue(source);
        String sourceSetName;

        final String contextURL = itemElement.getAttribute("context");

        boolean isDeleted = false;

        // Omitted Context URL?
        if (contextURL == null)
        {
            // Use top expected entity set
            sourceSetName = dataContext.topExpected().getEntitySet().getName();
        }
        else
        {
            // An omitted context URL falls back to the top expected set's name, which carries no
            // suffix or fragment, so only the fragment step below can change it.
            sourceSetName = StringFunction.percentDecode(contextURL);
        }

        // Link?
        if (StringFunction.endsWith(sourceSetName, "/$link"))
        {
            // Remove $link suffix

            sourceSetName = StringFunction.substring(sourceSetName, 0, sourceSetName.length() - 6);
        }
        else if (StringFunction.endsWith(sourceSetName, "/$deleted-link"))
        {
            // Remove $deleted-link suffix

            sourceSetName = StringFunction.substring(sourceSetName, 0, sourceSetName.length() - 14);

            // For example, "$metadata#Orders/$deleted-link" loses its 14-character suffix, which
            // sets the deleted flag, and then the fragment step leaves "Orders".
            isDeleted = true;
        }

        // Remove fragment
        final int hashIndex = StringFunction.indexOf(sourceSetName, "#");
        final String entitySetName_ = hashIndex != -1 ? StringFunction.substring(sourceSetName, hashIndex + 1) : sourceSetName;

        final ChangedLink changedLink = new ChangedLink();

        if (isDeleted)
        {
            changedLink.setDeleted(true);
        }

        // Set inline source entity set
        final EntitySet sourceSet = dataContext.getEntitySet(entitySetName_);
        final EntityType sourceType = sourceSet.getEntityType();
        // The required relationship attribute names the navigation property on the source type and
        // is also the key for the path binding lookup below.
        String relationship_ = AtomValue.getRequiredAttribute(itemElement, "relationship");

        // Target entity ID
        String href = itemElement.getAttribute("target");
        // The source ID is parsed with the source set on top of the context. If it does not parse,
        // an empty entity of the source type in that set is used instead.
        dataContext.pushExpected(sourceSet);

        final EntityValue enclosing = QueryParser.parseCanonicalURL(sourceID, dataContext);

        EntityValue source_ = enclosing;

        dataContext.popExpected();

        source_ = NullableObject.getValue(source_ == null ? EntityValue.ofType(sourceType).inSet(sourceSet) : source_);
        // Both ends are marked as not new, because a changed link refers to entities that already
        // exist.
        source_.setNew(false);

        final Property sourceProperty = sourceType.getProperty(relationship_);

        // A non-deleted link to a collection property counts as created; a link to a single-valued
        // property counts as updated.
        if (!isDeleted)
        {
            // Link to collection?
            if (sourceProperty.getType().isEntityList())
            {
                changedLink.setCreated(true);
            }
            else
            {
                changedLink.setUpdated(true);
            }
        }

        // The target set comes from the source set's path bindings for this relationship. A
        // relationship without a binding ends parsing with an AtomException.
        final EntitySet targetNavSet = sourceSet.getPathBindings().get(relationship_);

        if (targetNavSet == null)
        {
            throw AtomException.withMessage(
                CharBuffer.join4( "Cannot determine target entity set for relationship '", relationship_, "' with Context URL: ", contextURL ) );
        }

        // Set inline target entity set
        final EntitySet targetSet = NullableObject.getValue(targetNavSet);
        final EntityType targetType = targetSet.getEntityType();
        dataContext.pushExpected(targetSet);

        // The target attribute is optional. Without it, or if it does not parse, the target
        // becomes an empty entity of the bound target type.
        final EntityValue targetGetted = href != null ? QueryParser.parseCanonicalURL(NullableString.getValue(href), dataContext) : null;

        dataContext.popExpected();

        EntityValue target = targetGetted;

        target = NullableObject.getValue(target == null ? EntityValue.ofType(targetType).inSet(targetSet) : target);
        target.setNew(false);

        // Both entity IDs are taken as they appear in the source and target attributes, and the
        // target ID is null when there was no target attribute.
        source_.setEntityID(sourceID);
        target.setEntityID(href);

        changedLink.setSource(source_);
        changedLink.setSourceProperty(sourceProperty);
        changedLink.setTarget(target);

        return changedLink;
    }

    /**
     * @see #atomStream_
     */
    private void setAtomStream(@NonNull final XmlParser atomStream)
    {
        atomStream_ = atomStream;
    }

    /**
     * @see #charStream_
     */
    private void setCharStream(@NonNull final CharStream charStream)
    {
        charStream_ = charStream;
    }

    /**
     * @see #dataContext_
     */
    private void setDataContext(@NonNull final DataContext dataContext)
    {
        dataContext_ = dataContext;
    }

    @NonNull
    private static AtomDeltaStream create
    (
        @NonNull final CharStream stream,
        @NonNull final DataContext context,
        @NonNull final XmlParser parser,
        final boolean firstItem
    )
    {
        final AtomDeltaStream atomDeltaStream = new AtomDeltaStream();

        atomDeltaStream.setCharStream(stream);
        atomDeltaStream.setDataContext(context);

        atomDeltaStream.setAtomStream(parser);

        // The flag is stored as given; fromStream always passes true.
        atomDeltaStream.firstItem = firstItem;

        return atomDeltaStream;
    }

    @NonNull
    private static AtomLink createLink
    (
        final int type,
        @NonNull final String url
    )
    {
        // Only fromStream's parseItem path creates links here, always with a type code and a URL
        // after maybeRelative.
        final AtomLink atomLink = new AtomLink();

        atomLink.setType(type);
        atomLink.setUrl(url);

        return atomLink;
    }
}
