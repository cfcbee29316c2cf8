/*
 * Holds the metadata of one OData operation, action or function, as a mutable bean filled in
 * through setters and read through getters. Most getters return their field as stored. Parameters
 * and return type have no initializer and are read through CheckProperty.isDefined, so
 * setParameters and setReturnType must run before those are read or before any signature is built.
 * Annotations live in a map that is created on first access. The signature methods turn the
 * parameter list and return type into one text form, such as "(a:T?)=>void", and the overload map
 * decides what isOverloaded reports.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;

public class DataMethod
{
	/**
	 * Looks the term up with getRequiredForCaller in the annotation map, which is created here if
	 * absent, and passes this method as the caller.
	 */
	@NonNull
	public Annotation getAnnotation (
		@NonNull String qualifiedTerm
		)
	{
		return this.getAnnotations().getRequiredForCaller(qualifiedTerm, this);
	}
	
	@NonNull
	public AnnotationList getAnnotationList ()
	{
		return this.getAnnotations().values();
	}
	
	@NonNull
	public AnnotationMap getAnnotationMap ()
	{
		return this.getAnnotations();
	}
	
	/**
	 * Creates the map lazily on the first call and stores it, so later calls, getAnnotationList
	 * and getAnnotationMap all see the same instance.
	 */
	@NonNull
	public AnnotationMap getAnnotations ()
	{
		AnnotationMap value = _annotations;
		if (value == null)
		{
			return _annotations = new AnnotationMap();
		}
		return value;
	}
	@Nullable
	private AnnotationMap _annotations;
	
	public boolean getCanBeRemoved ()
	{
		return canBeRemoved_;
	}
	private boolean canBeRemoved_ = false;
	
	@Nullable
	public EntitySet getEntitySet ()
	{
		return entitySet_;
	}
	
	/**
	 * True only when min and max length are equal and non-zero: min 10 and max 10 give true, min 0
	 * and max 0 give false, and min 5 and max 10 give false.
	 */
	public boolean getFixedLength ()
	{
		int minLength = this.getMinLength();
		return minLength == this.getMaxLength() && minLength != 0;
	}
	
	@Nullable
	public String getHttpMethod ()
	{
		return httpMethod_;
	}
	
	/**
	 * Yields the resource path, not the local or qualified name.
	 */
	@NonNull
	public String getImportedName ()
	{
		return this.getResourcePath();
	}
	
	@NonNull
	public String getLocalName ()
	{
		return localName_;
	}
	
	public int getMaxLength ()
	{
		return maxLength_;
	}
	
	@NonNull
	public DataMethodMetrics getMetrics ()
	{
		return metrics_;
	}
	
	public int getMinLength ()
	{
		return minLength_;
	}
	
	/**
	 * Returns the qualified name; toString and DataMethodList's name comparer both go through
	 * this.
	 */
	@NonNull
	public String getName()
	{
		return this.getQualifiedName();
	}
	
	@NonNull
	public DataMethodMap getOverloadMap ()
	{
		return overloadMap_;
	}
	
	/**
	 * The field has no initializer, so setParameters must run first; the value passes through
	 * CheckProperty.isDefined under the property name "parameters".
	 */
	@NonNull
	public ParameterList getParameters ()
	{
		return CheckProperty.isDefined(this, "parameters", parameters_);
	}
	
	public int getPrecision ()
	{
		return precision_;
	}
	
	@NonNull
	public String getQualifiedName ()
	{
		return qualifiedName_;
	}
	
	@NonNull
	public String getResourcePath ()
	{
		return resourcePath_;
	}
	
	@NonNull
	public DataType getReturnType ()
	{
		return CheckProperty.isDefined(this, "returnType", returnType_);
	}
	
	public int getScale ()
	{
		return scale_;
	}
	
	/**
	 * Builds "(" plus one "name:type" entry per parameter plus ")", with a comma before every
	 * entry but the first. A nullable list parameter shows its item type name plus "?*", so a
	 * nullable list named b with item type U gives "b:U?*". Any other nullable parameter gets "?"
	 * after its type name, and a non-nullable list keeps the list type's own name. No parameters
	 * gives "()".
	 */
	@NonNull
	public String getSignatureForParameters ()
	{
		CharBuffer value = new CharBuffer();
		ParameterList parameter_list = this.getParameters();
		String prefix1 = "";
		String prefix2 = ",";
		String prefix = prefix1;
		value.add('(');
		{
			int _limit = parameter_list.length();
			for (int _index = 0; _index < _limit; _index++)
			{
				Parameter v = parameter_list.get(_index);
				
				value.append(prefix);
				value.append(v.getName());
				value.append(":");
				if (v.getType().isList() && v.isNullable())
				{
					value.append(v.getType().getItemType().getName());
					value.append("?*");
				}
				else
				{
					value.append(v.getType().getName());
					if (v.isNullable())
					{
						value.append("?");
					}
				}
				// Switches to the comma only after the first entry is written, so the text never
				// starts with a separator.
				prefix = prefix2;
			}
		}
		value.add(')');
		return value.toString();
	}
	
	/**
	 * Uses the same type rules as the parameter signature, but nullability comes from the method's
	 * own flag. A return type that is the DataType.unknown instance, compared by reference, is
	 * written as "void".
	 */
	@NonNull
	public String getSignatureForReturnType ()
	{
		CharBuffer value = new CharBuffer();
		if (this.getReturnType() == DataType.unknown)
		{
			value.append("void");
		}
		else if (this.getReturnType().isList() && this.isNullable())
		{
			value.append(this.getReturnType().getItemType().getName());
			value.append("?*");
		}
		else
		{
			value.append(this.getReturnType().getName());
			if (this.isNullable())
			{
				value.append("?");
			}
		}
		return value.toString();
	}
	
	public int getSourceLine ()
	{
		return sourceLine_;
	}
	
	public int getSrid ()
	{
		return srid_;
	}
	
	@NonNull
	public String getTargetPath ()
	{
		return targetPath_;
	}
	
	/**
	 * Joins both signatures with "=>": one nullable parameter a of type name T and an unknown
	 * return type give "(a:T?)=>void".
	 */
	@NonNull
	public String getTypeSignature ()
	{
		return CharBuffer.join3(this.getSignatureForParameters(), "=>", this.getSignatureForReturnType());
	}
	
	@Nullable
	public String getUnboundMethod ()
	{
		return unboundMethod_;
	}
	
	public boolean isAction ()
	{
		return isAction_;
	}
	
	public boolean isBound ()
	{
		return isBound_;
	}
	
	public boolean isComposable ()
	{
		return isComposable_;
	}
	
	public boolean isExtension ()
	{
		return isExtension_;
	}
	
	public boolean isFunction ()
	{
		return isFunction_;
	}
	
	public boolean isImported ()
	{
		return isImported_;
	}
	
	public boolean isNullable ()
	{
		return isNullable_;
	}
	
	/**
	 * Counts entries in the overload map: a map holding zero or one method reports false, and two
	 * or more report true.
	 */
	public boolean isOverloaded ()
	{
		return this.getOverloadMap().size() > 1;
	}
	
	public boolean isRemoved ()
	{
		return isRemoved_;
	}
	
	public boolean isUnicode ()
	{
		return isUnicode_;
	}
	
	public void setAction (
		boolean value
		)
	{
		isAction_ = value;
	}
	
	public void setBound (
		boolean value
		)
	{
		isBound_ = value;
	}
	
	public void setCanBeRemoved (
		boolean value
		)
	{
		canBeRemoved_ = value;
	}
	
	public void setComposable (
		boolean value
		)
	{
		isComposable_ = value;
	}
	
	public void setEntitySet (
		@Nullable EntitySet value
		)
	{
		entitySet_ = value;
	}
	
	public void setExtension (
		boolean value
		)
	{
		isExtension_ = value;
	}
	
	public void setFunction (
		boolean value
		)
	{
		isFunction_ = value;
	}
	
	public void setHttpMethod (
		@Nullable String value
		)
	{
		httpMethod_ = value;
	}
	
	public void setImported (
		boolean value
		)
	{
		isImported_ = value;
	}
	
	public void setLocalName (
		@NonNull String value
		)
	{
		localName_ = value;
	}
	
	public void setMaxLength (
		int value
		)
	{
		maxLength_ = value;
	}
	
	public void setMinLength (
		int value
		)
	{
		minLength_ = value;
	}
	
	public void setNullable (
		boolean value
		)
	{
		isNullable_ = value;
	}
	
	public void setParameters (
		@NonNull ParameterList value
		)
	{
		parameters_ = value;
	}
	
	public void setPrecision (
		int value
		)
	{
		precision_ = value;
	}
	
	public void setQualifiedName (
		@NonNull String value
		)
	{
		qualifiedName_ = value;
	}
	
	public void setRemoved (
		boolean value
		)
	{
		isRemoved_ = value;
	}
	
	public void setResourcePath (
		@NonNull String value
		)
	{
		resourcePath_ = value;
	}
	
	public void setReturnType (
		@NonNull DataType value
		)
	{
		returnType_ = value;
	}
	
	public void setScale (
		int value
		)
	{
		scale_ = value;
	}
	
	public void setSourceLine (
		int value
		)
	{
		sourceLine_ = value;
	}
	
	public void setSrid (
		int value
		)
	{
		srid_ = value;
	}
	
	public void setTargetPath (
		@NonNull String value
		)
	{
		targetPath_ = value;
	}
	
	public void setUnboundMethod (
		@Nullable String value
		)
	{
		unboundMethod_ = value;
	}
	
	public void setUnicode (
		boolean value
		)
	{
		isUnicode_ = value;
	}
	
	@NonNull
	@Override
	public String toString ()
	{
		AnyMap result = new AnyMap();
		result.set("@type", StringValue.of("DataMethod"));
		result.set("name", StringValue.of(this.getName()));
		return result.toString();
	}
	
	@Nullable
	private EntitySet entitySet_;
	
	@Nullable
	private String httpMethod_;
	
	private boolean isAction_;
	
	private boolean isBound_;
	
	private boolean isComposable_;
	
	private boolean isExtension_;
	
	private boolean isFunction_;
	
	private boolean isImported_;
	
	private boolean isNullable_;
	
	private boolean isRemoved_;
	
	/**
	 * Defaults to true, unlike every other flag here, which starts false.
	 */
	private boolean isUnicode_ = true;
	
	@NonNull
	private String localName_ = "";
	
	private int maxLength_;
	
	private int minLength_;
	
	/**
	 * Metrics and overload map are created per instance and are never replaced, since neither has
	 * a setter.
	 */
	@NonNull
	private DataMethodMetrics metrics_ = new DataMethodMetrics();
	
	@NonNull
	private DataMethodMap overloadMap_ = new DataMethodMap();
	
	@NonNull
	private ParameterList parameters_;
	
	private int precision_;
	
	@NonNull
	private String qualifiedName_ = "";
	
	@NonNull
	private String resourcePath_ = "";
	
	/**
	 * No initializer; getReturnType and both signature methods depend on setReturnType having been
	 * called.
	 */
	@NonNull
	private DataType returnType_;
	
	private int scale_;
	
	private int sourceLine_;
	
	private int srid_;
	
	@NonNull
	private String targetPath_ = "";
	
	@Nullable
	private String unboundMethod_;
}
