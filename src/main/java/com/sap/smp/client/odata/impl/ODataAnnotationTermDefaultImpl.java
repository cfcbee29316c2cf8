/*
 * Holds the metadata of one annotation term: its names, EDM type and type name, base term, default
 * value, the list of what it applies to, its facets and its own vocabulary annotations. An
 * instance is made with the no-argument constructor and then filled in one step by init; every
 * getter only reads what init stored. The appliesTo list and facets map are copied when init
 * stores them, and copied again when getAppliesTo and getFacets return them, so neither the
 * caller's collections nor the returned ones share state with the term. getFacetNames is the
 * exception: it hands out the live key set of the stored map.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaAnnotation;
import com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm;
import com.sap.smp.client.odata.metadata.ODataMetaProperty;
import com.sap.smp.client.odata.metadata.impl.AnnotableDefaultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class ODataAnnotationTermDefaultImpl.
 */
public class ODataAnnotationTermDefaultImpl extends AnnotableDefaultImpl implements ODataMetaAnnotationTerm {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4224274243156828246L;
	
	/** The name. */
	private String name;
	
	/** The qualified name. */
	private String qualifiedName;
	
	/** The local name. */
	private String localName;

	/** The type. */
	private ODataMetaProperty.EDMType type;
	
	/** The type name. */
	private String typeName;
	
	/** The base term. */
	private ODataMetaAnnotationTerm baseTerm;
	
	/** The default value. */
	private Object defaultValue;
	
	/** The applies to. */
	private List<String> appliesTo;
	
	/** The facets. */
	private Map<String, String> facets;
	
	/**
	 * No term fields are set here, so init must run before the getters are used. Until then every
	 * getter returns null, and getAppliesTo and getFacets throw NullPointerException because
	 * copying a null collection fails.
	 */
	public ODataAnnotationTermDefaultImpl() {
		super(null);
	}
	
	/**
	 * Overwrites all term data on each call. appliesTo and facets must not be null, because the
	 * ArrayList and HashMap copy constructors throw NullPointerException on null. Since they are
	 * copied, later changes to the caller's list or map do not reach this term. The annotations
	 * map is handed to the inherited setVocabularyAnnotations.
	 */
	@Override
	public void init(String name, String localName, String qualifiedName, ODataMetaProperty.EDMType type, String typeName, 
						ODataMetaAnnotationTerm baseTerm, Object defaultValue, List<String> appliesTo, Map<String, String> facets,
						Map<AnnotationName, ODataMetaAnnotation> annotations) {
		this.name = name;
		this.localName = localName;
		this.qualifiedName = qualifiedName;
		this.type = type;
		this.typeName = typeName;
		this.baseTerm = baseTerm;
		this.defaultValue = defaultValue;
		this.appliesTo = new ArrayList<String>(appliesTo);
		this.facets = new HashMap<String, String>(facets);
		this.setVocabularyAnnotations(annotations);
	}
	
	/* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getName()
     */
	@Override
	public String getName() {
		return this.name;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getLocalName()
     */
	@Override
	public String getLocalName() {
		return this.localName;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getQualifiedName()
     */
	@Override
	public String getQualifiedName() {
		return this.qualifiedName;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getType()
     */
	@Override
    public ODataMetaProperty.EDMType getType() {
		return this.type;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getTypeName()
     */
	@Override
    public String getTypeName() {
		return this.typeName;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getBaseTerm()
     */
	@Override
    public ODataMetaAnnotationTerm getBaseTerm() {
		return this.baseTerm;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getDefaultValue()
     */
	@Override
    public Object getDefaultValue() {
		return this.defaultValue;
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getAppliesTo()
     */
	@Override
    public List<String> getAppliesTo() {
		// Returns a new list on every call, so adding to or removing from the result leaves the
		// term unchanged.
		return new ArrayList<String>(this.appliesTo);
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getFacets()
     */
	@Override
    public Map<String, String> getFacets() {
		// Returns a new map on every call, so edits to the result do not change the stored facets.
		return new HashMap<String, String>(this.facets);
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.ODataMetaAnnotationTerm#getFacetNames()
     */
	@Override
    public Set<String> getFacetNames() {
		// This branch can only be taken before init has run, because init always sets facets to a
		// new map.
		if (null == this.facets) {
			return null;
		}
		// Returns the map's live key set rather than a copy. Removing a name through it removes
		// that facet from the term, unlike edits made through getFacets.
		return this.facets.keySet();
	}
}
