/*
 * Describes an annotation term: its qualified name, data type, optional base term and default
 * value, the kinds of element it applies to, facets such as length, precision, scale and srid, and
 * its own annotations. equal compares selected fields of two terms and recurses through their base
 * terms. toString renders the main fields as an AnyMap. The annotation map is created on first
 * access. type has no initial value, so getType, equal and toString fail until setType has been
 * called.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.StringOperator;

import org.jetbrains.annotations.NotNull;

/*==================================================================
 *
 * Type "AnnotationTerm"
 * ================================================================*/

public class AnnotationTerm {
  /**
   * Two nulls are equal and one null is not. For two non-null terms, the checks run in order and
   * the first mismatch stops them. Lengths, precision, scale, srid, flags, local name and
   * annotations are never compared.
   */
  public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable AnnotationTerm left,@Nullable @org.jetbrains.annotations.Nullable AnnotationTerm right) {
    boolean result = false;
    if (left != null && right != null) {
      result = true;
      /* 1*/ if (!StringOperator.equal(left.getName(),right.getName())) result = false;
      /* 2*/ else if (left.getType() != right.getType()) result = false;
      /* 3*/ else if (!AnnotationTerm.equal(left.getBaseTerm(),right.getBaseTerm())) result = false;
      /* 4*/ else if (!StringOperator.equal(left.getAppliesTo().toString(),right.getAppliesTo().toString())) result = false;
      /* 5*/ else if (!DataEquality.singleton.equal(left.getDefaultValue(),right.getDefaultValue())) result = false;
    } else {
      // When both are null, true == true gives true. When only one is null, the sides differ and
      // the result is false.
      result = left == null == (right == null); // XNOR
    }
    return result;
  }

  @NonNull
  @NotNull
  public Annotation getAnnotation(@NonNull @NotNull String name) {
    // If no annotation has this key, this throws UndefinedException with the term's string form in
    // the message.
    return this.getAnnotations().getRequiredForCaller(name,this);
  }

  @NonNull
  @NotNull
  public AnnotationList getAnnotationList() {
    return this.getAnnotations().values();
  }

  @NonNull
  @NotNull
  public AnnotationMap getAnnotationMap() {
    return this.getAnnotations();
  }

  @NonNull
  @NotNull
  public AnnotationMap getAnnotations() {
    final AnnotationMap annotations = this.annotations;
    // The map is created lazily and stored, so every later call returns the same instance.
    return (annotations != null) ? annotations : (this.annotations = new AnnotationMap());
  }

  @NonNull
  @NotNull
  public StringList getAppliesTo() {  return this.appliesTo;  }

  public void setAppliesTo(@NonNull @NotNull StringList value) { this.appliesTo = value; }

  @Nullable
  @org.jetbrains.annotations.Nullable
  public AnnotationTerm getBaseTerm() {  return this.baseTerm;  }

  public void setBaseTerm(@Nullable @org.jetbrains.annotations.Nullable AnnotationTerm value) { this.baseTerm = value; }

  @Nullable
  @org.jetbrains.annotations.Nullable
  public DataValue getDefaultValue() {  return this.defaultValue;  }

  public void setDefaultValue(@Nullable @org.jetbrains.annotations.Nullable DataValue value) { this.defaultValue = value; }

  public boolean getFixedLength() {
    final int minLength = this.getMinLength();
    // minLength 10 with maxLength 10 gives true. Both at 0 gives false, so the default facets
    // never count as fixed length.
    return minLength == this.getMaxLength() && minLength != 0;
  }

  @NonNull
  @NotNull
  public String getLocalName() {  return this.localName;  }

  public void setLocalName(@NonNull @NotNull String value) { this.localName = value; }

  public int getMaxLength() {  return this.maxLength;  }

  public void setMaxLength(int value) { this.maxLength = value; }

  public int getMinLength() {  return this.minLength;  }

  public void setMinLength(int value) { this.minLength = value; }

  @NonNull
  @NotNull
  public String getName() {  return this.getQualifiedName();  }

  public int getPrecision() {  return this.precision;  }

  public void setPrecision(int value) { this.precision = value; }

  public boolean getPrettyText() {  return this.prettyText;  }

  public void setPrettyText(boolean value) { this.prettyText = value; }

  @NonNull
  @NotNull
  public String getQualifiedName() {  return this.qualifiedName;  }

  public void setQualifiedName(@NonNull @NotNull String value) { this.qualifiedName = value; }

  public int getScale() {  return this.scale;  }

  public void setScale(int value) { this.scale = value; }

  public int getSourceLine() {  return this.sourceLine;  }

  public void setSourceLine(int value) { this.sourceLine = value; }

  public int getSrid() {  return this.srid;  }

  public void setSrid(int value) { this.srid = value; }

  @NonNull
  @NotNull
  public DataType getType() {  return CheckProperty.isDefined(this,"type",this.type);  }

  public void setType(@NonNull @NotNull DataType value) { this.type = value; }

  @Nullable
  @org.jetbrains.annotations.Nullable
  public String getXmlAttribute() {  return this.xmlAttribute;  }

  public void setXmlAttribute(@Nullable @org.jetbrains.annotations.Nullable String value) { this.xmlAttribute = value; }

  public boolean isInferred() {  return this.isInferred;  }

  public void setInferred(boolean value) { this.isInferred = value; }

  public boolean isNullable() {  return this.isNullable;  }

  public void setNullable(boolean value) { this.isNullable = value; }

  public boolean isUnicode() {  return this.isUnicode;  }

  public void setUnicode(boolean value) { this.isUnicode = value; }

  @Override
  @NonNull
  @NotNull
  public String toString() {
    final AnyMap parts = new AnyMap();
    // name and type are always written. baseTerm and defaultValue are written only when non-null,
    // and appliesTo only when it is not empty.
    parts.set("@type",StringValue.of("AnnotationTerm"));
    parts.set("name",StringValue.of(this.getName()));
    parts.set("type",this.getType());
    if (this.getBaseTerm() != null) parts.set("baseTerm",this.getBaseTerm());
    if (this.getDefaultValue() != null) parts.set("defaultValue",this.getDefaultValue());
    if (this.getAppliesTo().length() != 0) parts.set("appliesTo",this.getAppliesTo());
    return parts.toString();
  }

  private @Nullable @org.jetbrains.annotations.Nullable AnnotationMap annotations;
  @NonNull
  @NotNull
  private StringList appliesTo = StringList.empty;
  private @Nullable @org.jetbrains.annotations.Nullable AnnotationTerm baseTerm;
  private @Nullable @org.jetbrains.annotations.Nullable DataValue defaultValue;
  @NonNull
  @NotNull
  private String localName = "";
  private int maxLength = 0;
  private int minLength = 0;
  private int precision = 0;
  private boolean prettyText = false;
  @NonNull
  @NotNull
  private String qualifiedName = "";
  private int scale = 0;
  private int sourceLine = 0;
  private int srid = 0;
  @NonNull
  @NotNull
  private DataType type;
  private @Nullable @org.jetbrains.annotations.Nullable String xmlAttribute;
  private boolean isInferred = false;
  private boolean isNullable = false;
  /**
   * isUnicode starts true, while the other boolean flags start false.
   */
  private boolean isUnicode = true;


} // class AnnotationTerm ===================================
