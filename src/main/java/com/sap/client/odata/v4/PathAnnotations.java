package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

/**
 * Annotations specified for an item located at a property value path.
 */
public class PathAnnotations
{
	/**
	 * Returns the annotation with the specified name.
	 *
	 * @param target The annotation name.
	 *
	 * @return The annotation.
	 */
	@NonNull
	public Annotation getAnnotation(@NonNull String target)
	{
		return getAnnotations().getRequiredForCaller(target, this);
	}

	/**
	 * Returns the annotations as a list.
	 *
	 * @return The annotation list.
	 */
	@NonNull
	public AnnotationList getAnnotationList()
	{
		return getAnnotations().values();
	}

	/**
	 * Returns the annotations as a map.
	 *
	 * @return The annotation map.
	 */
	@NonNull
	public AnnotationMap getAnnotationMap()
	{
		return getAnnotations();
	}

	/**
	 * Returns the annotations as a map, creating the map on first use.
	 *
	 * @return The annotation map.
	 */
	@NonNull
	public AnnotationMap getAnnotations()
	{
		// The map is created on the first call and kept, so every caller sees the same map.
		AnnotationMap annotations = _annotations;
		return annotations != null ? annotations : (_annotations = new AnnotationMap());
	}

	/**
	 * Returns the path to which the annotations apply.
	 *
	 * @return The path.
	 */
	@NonNull
	public DataPath getPath()
	{
		// path_ has no initializer and stays null until setPath is called. For that reason the
		// value goes through CheckProperty.isDefined, with the property name "path", before the
		// cast.
		return CheckProperty.isDefined(this, "path", path_);
	}

	/**
	 * Returns a line number of the source document where these annotations are
	 * defined.
	 *
	 * @return The line number. Zero indicates that the line number is unknown.
	 */
	public int getSourceLine()
	{
		return sourceLine_;
	}

	/**
	 * Sets the path to which the annotations apply.
	 *
	 * @param path The path.
	 */
	public void setPath(@NonNull DataPath path)
	{
		path_ = path;
	}

	/**
	 * Sets a line number of the source document where these annotations are
	 * defined.
	 *
	 * @param sourceLine The line number. Zero indicates that the line number is unknown.
	 */
	public void setSourceLine(int sourceLine)
	{
		sourceLine_ = sourceLine;
	}

	@NonNull
	@Override
	public String toString()
	{
		// This calls getPath, so it hits the same check as getPath when no path is set. It also
		// calls getAnnotations, which creates an empty map on first use.
		var map = new AnyMap();
		map.set("@type", StringValue.of("PathAnnotations"));
		map.set("path", StringValue.of(getPath().toString()));
		map.set("annotations", getAnnotations());
		return map.toString();
	}

	private @Nullable AnnotationMap _annotations;

	private @NonNull DataPath path_;

	private int sourceLine_ = 0;
}
