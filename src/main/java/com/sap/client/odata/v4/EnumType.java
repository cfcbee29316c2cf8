package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.NullableByte;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableLong;
import com.sap.client.odata.v4.core.NullableShort;
import com.sap.client.odata.v4.core.NumberParser;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UndefinedException;

/**
 * The EnumType class represents a locally defined enumeration type.
 * 
 */
public class EnumType extends DataType
{
   /**
    * Flags default to false. memberMap_ and memberList_ have no defaults, and their getters fail
    * through CheckProperty until they are set.
    */
   private boolean canBeRemoved_ = false;
   private boolean isExtension_ = false;
   private boolean isInferred_ = false;
   private boolean isFlags_ = false;
   private boolean isRemoved_ = false;
   private @NonNull String localName_ = "";
   private @Nullable AnnotationMap _annotations;
   /**
    * Name lookups use memberMap_, while numeric lookups scan memberList_. Both must describe the
    * same members, or findMember and withInt can disagree.
    */
   private @NonNull EnumValueMap memberMap_;
   private @NonNull EnumValueList memberList_;
   private @NonNull String qualifiedName_ = "";
   private int sourceLine_ = 0;

   /**
    * @hide
    */
   public final static @NonNull EnumType undefined = newEnumType("undefined", EnumValueMap.empty, EnumValueList.empty, false, "undefined", DataType.unknown);

   /**
    * Used to build the `undefined` sentinel, which has empty members, is not a flags type, and is
    * derived from DataType.unknown.
    */
   private static @NonNull EnumType newEnumType(@NonNull String localName, @NonNull EnumValueMap memberMap, @NonNull EnumValueList memberList, boolean isFlags, @NonNull String qualifiedName, @NonNull DataType baseType)
   {
	   EnumType result = new EnumType();
	   result.setLocalName(localName);
	   result.setMemberMap(memberMap);
	   result.setMemberList(memberList);
	   result.setFlags(isFlags);
	   result.setQualifiedName(qualifiedName);
	   result.setDerivedFrom(baseType);
	   return result;
   }

   /**
    * Returns the EnumValue member of the EnumType with the specified name or null if a matching member cannot be found.
    * This method is case-sensitive and supports combinations of individual members separated by a comma in flags enum types.
    * 
    */
   public @Nullable EnumValue findMember(@NonNull String name)
   {
      // An exact name match is tried first. A member whose name contains a comma or looks numeric
      // is therefore found directly, before splitting or parsing.
      final EnumValue result = getMemberMap().get(name);
      if (result != null)
         return result;
      // Flags types only: each comma-separated part is resolved recursively, so a part may itself
      // be a member name or a number. For example, with A=1 and B=4, "A,B" resolves to value 5.
      if (isFlags() && StringFunction.indexOf(name, ",") != -1)
      {
         long value = 0;
         StringList list = StringList.split(name, ",");
         int length = list.length();
         for (int index = 0; index < length; index++)
         {
            EnumValue temp = findMember(list.get(index));
            if (temp == null)
               return null;
            value |= temp.longValue();
         }
         // A combined value with no matching member still yields an EnumValue for flags types,
         // named by its decimal digits.
         return withNumberOrNull(value);
      }
      // Numeric text is looked up by value. For a non-flags type, a value with no member gives
      // null.
      if (NumberParser.isLong(name))
      {
         long value = SchemaFormat.toLong(name);
         return withNumberOrNull(value);
      }
      return null;
   }

   /**
    * Returns an Annotation with the specified name.
    * 
    * @param name QualifiedName of an Annotation.
    * @return The requested Annotation.
    */
   public @NonNull Annotation getAnnotation(@NonNull String name)
   {
      return getAnnotations().getRequiredForCaller(name, this);
   }

   /**
    * Returns an AnnotationList containing all present annotations.
    * While the list provides efficient readonly access to the elements, any changes made to
    * the list have no effect on the EnumType instance.
    * 
    * @return List of all present annotations.
    */
   public @NonNull AnnotationList getAnnotationList()
   {
      return getAnnotations().values();
   }

   /**
    * Returns an AnnotationMap containing all present annotations.
    * 
    * @return Map of all present annotations.
    */
   public @NonNull AnnotationMap getAnnotationMap()
   {
      return getAnnotations();
   }

   /**
    * @hide
    */
   public @NonNull AnnotationMap getAnnotations()
   {
	   AnnotationMap result = _annotations;
	   // The annotation map is created on first access and kept, so later calls return the same
	   // instance.
	   return result == null ? (_annotations = new AnnotationMap()) : result;
   }

   public boolean getCanBeRemoved()
   {
      return canBeRemoved_;
   }

   /**
    * Returns the basetype of the EnumType.
    * 
    * @return The base type.
    */
   public @NonNull DataType getDerivedFrom()
   {
      // The derived-from type is stored as the base type through set_base/getBaseType.
      return getBaseType();
   }

   public @NonNull String getLocalName()
   {
      return localName_;
   }

   /**
    * Returns the EnumValue with the specified name.
    *
    * @throws UndefinedException Requested Member does not exist.
    * @param name EnumValue name.
    * @return The EnumValue requested.
    */
   public @NonNull EnumValue getMember(@NonNull String name)
   {
      final EnumValue result = findMember(name);
      if (result == null)
         throw UndefinedException.withMessage(CharBuffer.join5("No member with name '", name, "' was found in enum type '", getQualifiedName(), "'."));
      return result;
   }

   /**
    * @hide
    */
   public @NonNull EnumValueList getMemberList()
   {
      return CheckProperty.isDefined(this, "memberList", memberList_);
   }

   /**
    * @hide
    */
   public @NonNull EnumValueMap getMemberMap()
   {
      return CheckProperty.isDefined(this, "memberMap", memberMap_);
   }

   /**
    * For EnumType instances, the name property is the Qualified name of the EnumType.
    * 
    */
   @Override
   public @NonNull String getName()
   {
      // Sorting EnumTypeList by name therefore orders by qualified name.
      return getQualifiedName();
   }

   public @NonNull String getQualifiedName()
   {
      return qualifiedName_;
   }

   public int getSourceLine()
   {
      return sourceLine_;
   }

   public boolean isExtension()
   {
      return isExtension_;
   }

   public boolean isFlags()
   {
      return isFlags_;
   }

   public boolean isInferred()
   {
      return isInferred_;
   }

   public boolean isRemoved()
   {
      return isRemoved_;
   }

   public void setCanBeRemoved(boolean value)
   {
      canBeRemoved_ = value;
   }

   public void setDerivedFrom(@NonNull DataType value)
   {
      set_base(value);
   }

   public void setExtension(boolean value)
   {
      isExtension_ = value;
   }

   public void setFlags(boolean value)
   {
      isFlags_ = value;
   }

   public void setInferred(boolean value)
   {
      isInferred_ = value;
   }

   public void setLocalName(@NonNull String value)
   {
      localName_ = value;
   }

   public void setMemberList(@NonNull EnumValueList value)
   {
      memberList_ = value;
   }

   public void setMemberMap(@NonNull EnumValueMap value)
   {
      memberMap_ = value;
   }

   public void setQualifiedName(@NonNull String value)
   {
      qualifiedName_ = value;
   }

   public void setRemoved(boolean value)
   {
      isRemoved_ = value;
   }

   public void setSourceLine(int value)
   {
      sourceLine_ = value;
   }

   @Override
   public @NonNull String toString()
   {
      AnyMap result = new AnyMap();
      result.set("@type", StringValue.of("EnumType"));
      result.set("name", StringValue.of(getQualifiedName()));
      return result.toString();
   }

   /**
    * Returns the EnumValue that corresponds to this Number value.
    * This method throws an exception if the Number value cannot be matched
    * to any member of a non-flags EnumType instance.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @NonNull EnumValue withByte(byte value)
   {
      // byte, short and int are widened to long with their sign kept, so (byte)-1 looks for a
      // member with value -1.
      return withNumberOrThrow(value);
   }

   /**
    * Returns the EnumValue that corresponds to this Number value.
    * This method throws an exception if the Number value cannot be matched
    * to any member of a non-flags EnumType instance.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @NonNull EnumValue withInt(int value)
   {
      return withNumberOrThrow(value);
   }

   /**
    * Returns the EnumValue that corresponds to this Number value.
    * This method throws an exception if the Number value cannot be matched
    * to any member of a non-flags EnumType instance.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @NonNull EnumValue withLong(long value)
   {
      return withNumberOrThrow(value);
   }

   /**
    * Returns the EnumValue that corresponds to this Number value or null
    * if the Number value is null.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @Nullable EnumValue withNullableByte(@Nullable Byte value)
   {
      return value == null ? null : withNumberOrThrow(NullableByte.getValue(value));
   }

   /**
    * Returns the EnumValue that corresponds to this Number value or null
    * if the Number value is null.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @Nullable EnumValue withNullableInt(@Nullable Integer value)
   {
      return value == null ? null : withNumberOrThrow(NullableInt.getValue(value));
   }

   /**
    * Returns the EnumValue that corresponds to this Number value or null
    * if the Number value is null.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @Nullable EnumValue withNullableLong(@Nullable Long value)
   {
      return value == null ? null : withNumberOrThrow(NullableLong.getValue(value));
   }

   /**
    * Returns the EnumValue that corresponds to this Number value or null
    * if the Number value is null.
    * 
    * @throws UndefinedException Requested Member does not exist.
    * @param value Number value.
    * @return The EnumValue requested.
    */
   public @Nullable EnumValue withNullableShort(@Nullable Short value)
   {
      return value == null ? null : withNumberOrThrow(NullableShort.getValue(value));
   }

   /**
    * Linear scan in member-list order, so if two members share a value, the first one wins.
    */
   private @Nullable EnumValue withNumberOrNull(long value)
   {
      EnumValueList members = getMemberList();
      int length = members.length();
      for (int index = 0; index < length; index++)
      {
         EnumValue member = members.get(index);
         if (member.longValue() == value)
            return member;
      }
      // For flags types, an unmatched value gets a new EnumValue that is not added to the member
      // list. Each call creates a separate instance.
      return isFlags() ? new EnumValue(value, LongFunction.toString(value), this) : null;
   }

   /**
    * Same scan as withNumberOrNull, but a non-flags type throws instead of returning null.
    */
   private @NonNull EnumValue withNumberOrThrow(long value)
   {
      EnumValueList members = getMemberList();
      int length = members.length();
      for (int index = 0; index < length; index++)
      {
         EnumValue member = members.get(index);
         if (member.longValue() == value)
            return member;
      }
      if (!isFlags())
         throw UndefinedException.withMessage(CharBuffer.join4(CharBuffer.join2("No member with value '", LongFunction.toString(value)), "' was found in enum type '", getQualifiedName(), "'."));
      // For flags types, any value is accepted. For example, 6 with no member of value 6 becomes
      // an EnumValue named "6".
      return new EnumValue(value, LongFunction.toString(value), this);
   }

   public @NonNull EnumValue withShort(short value)
   {
      return withNumberOrThrow(value);
   }

   public @Nullable EnumValue withUnsignedByte(@Nullable UnsignedByte value)
   {
      return value == null ? null : withNumberOrThrow(value.getValue());
   }

   /**
    * @hide
    */
   @Override
   public int getCode()
   {
      return 17;
   }

   /**
    * Returns <code>true</code>.
    * 
    */
   @Override
   public boolean isDerived()
   {
      return true;
   }

}
