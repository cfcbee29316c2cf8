/*
 * Compares an old and a new CSDL metadata document element by element: enumeration, simple,
 * complex and entity types, data methods, entity sets and singletons. Each difference becomes
 * either an accepted warning or an error. The entry point check() walks each element kind in turn.
 * Old elements missing from the new document are judged as removals, matched pairs go to a
 * per-kind check method, and new elements absent from the old document are flagged as extensions.
 * The per-kind checks share three instance lists (accepted messages, queued removals, error
 * messages) and send changes through acceptOrReject, which decides from the old document's
 * permissions. After all kinds are walked, any error makes check() throw a CsdlException listing
 * every message; otherwise accepted changes are logged and queued removals are marked on the old
 * elements.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ComplexType;
import com.sap.client.odata.v4.ComplexTypeList;
import com.sap.client.odata.v4.DataInternal;
import com.sap.client.odata.v4.DataMethod;
import com.sap.client.odata.v4.DataMethodList;
import com.sap.client.odata.v4.DataSchema;
import com.sap.client.odata.v4.DataType;
import com.sap.client.odata.v4.EntitySet;
import com.sap.client.odata.v4.EntitySetList;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityTypeList;
import com.sap.client.odata.v4.EnumType;
import com.sap.client.odata.v4.EnumTypeList;
import com.sap.client.odata.v4.EnumValue;
import com.sap.client.odata.v4.EnumValueList;
import com.sap.client.odata.v4.ObjectList;
import com.sap.client.odata.v4.Parameter;
import com.sap.client.odata.v4.ParameterList;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyList;
import com.sap.client.odata.v4.SimpleType;
import com.sap.client.odata.v4.SimpleTypeList;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StructureType;
import com.sap.client.odata.v4.core.BooleanFunction;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.LongFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;

/**
 *  Compares two versions of CSDL metadata and checks whether the changes between them are compatible.
 *  Changes permitted by the old metadata are logged as a warning, all other changes cause a CsdlException.
 */
public class CsdlCompatibilityChecker
{
    /**
     *  Initializes the CSDL metadata compatibility checker.
     *  
     *  @param oldMetadata  old metadata
     *  @param newMetadata  new metadata
     */
    public CsdlCompatibilityChecker(@NonNull CsdlDocument oldMetadata, @NonNull CsdlDocument newMetadata)
    {
        // Both documents must be stored before check() runs, because every check method reads them
        // back through the private getters.
        setOldMetadata(oldMetadata);
        setNewMetadata(newMetadata);
    }


    /**
     *  Checks if the changes from the old to the new service metadata are compatible.
     *  
     *  @throws CsdlException  Thrown in case of incompatible changes.
     */
    public void check()
    {
        final CsdlDocument old = getOldMetadata();
        final CsdlDocument new_ = getNewMetadata();
        
        // Enumeration types are matched by qualified name. A missing one is a removal, accepted
        // only when the old element itself or the whole old document permits removals. It is
        // queued in applyRemovals, so it is marked removed only if check() gets past the error
        // stage.
        final EnumTypeList oldEnums = old.getEnumTypes().values();
        
        for(int index = 0, count = oldEnums.length(); index < count; index++)
        {
            final EnumType oldEnum = oldEnums.get(index);
            final EnumType newEnum = new_.getEnumTypes().get(oldEnum.getQualifiedName());
            
            if(newEnum ==  null)
            {
                final String warning = "Removed enumeration type '" + oldEnum.getQualifiedName() + "'.";
                
                if(oldEnum.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldEnum);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkEnum(oldEnum, newEnum);
        }
        
        // A second pass flags each new enumeration type whose qualified name is absent from the
        // old document as an extension. Matched types get their flag copied from the old type
        // inside checkEnum, so an extension stays one across successive checks.
        final EnumTypeList newEnums = new_.getEnumTypes().values();
        
        for(int index = 0, count = newEnums.length(); index < count; index++)
        {
            final EnumType newEnum = newEnums.get(index);
            
            if(!old.getEnumTypes().has(newEnum.getQualifiedName()))
                newEnum.setExtension(true);
        }

        // Simple, complex and entity types below follow the same two-pass pattern as enumerations:
        // old-to-new matching by qualified name for removals and changes, then new-to-old matching
        // to flag extensions.
        final SimpleTypeList oldSimples = old.getSimpleTypes().values();
        
        for(int index = 0, count = oldSimples.length(); index < count; index++)
        {
            final SimpleType oldSimple = oldSimples.get(index);
            final SimpleType newSimple = new_.getSimpleTypes().get(oldSimple.getQualifiedName());
            
            if(newSimple ==  null)
            {
                final String warning = "Removed simple type '" + oldSimple.getQualifiedName() + "'.";
                
                if(oldSimple.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldSimple);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkSimple(oldSimple, newSimple);
        }
        
        final SimpleTypeList newSimples = new_.getSimpleTypes().values();
        
        for(int index = 0, count = newSimples.length(); index < count; index++)
        {
            final SimpleType newSimple = newSimples.get(index);
            
            if(!old.getSimpleTypes().has(newSimple.getQualifiedName()))
                newSimple.setExtension(true);
        }
        
        final ComplexTypeList oldComplexes = old.getComplexTypes().values();
        
        for(int index = 0, count = oldComplexes.length(); index < count; index++)
        {
            final ComplexType oldComplex = oldComplexes.get(index);
            final ComplexType newComplex = new_.getComplexTypes().get(oldComplex.getQualifiedName());
            
            if(newComplex ==  null)
            {
                final String warning = "Removed complex type '" + oldComplex.getQualifiedName() + "'.";
                
                if(oldComplex.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldComplex);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkComplex(oldComplex, newComplex);
        }        
        
        final ComplexTypeList newComplexes = new_.getComplexTypes().values();
        
        for(int index = 0, count = newComplexes.length(); index < count; index++)
        {
            final ComplexType newComplex = newComplexes.get(index);
            
            if(!old.getComplexTypes().has(newComplex.getQualifiedName()))
                newComplex.setExtension(true);
        }

        // checkEntity runs the same structural comparison as complex types and then adds a
        // comparison of key properties.
        final EntityTypeList oldEntities = old.getEntityTypes().values();
        
        for(int index = 0, count = oldEntities.length(); index < count; index++)
        {
            final EntityType oldEntity = oldEntities.get(index);
            final EntityType newEntity = new_.getEntityTypes().get(oldEntity.getQualifiedName());
            
            if(newEntity ==  null)
            {
                final String warning = "Removed entity type '" + oldEntity.getQualifiedName() + "'.";
                
                if(oldEntity.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldEntity);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkEntity(oldEntity, newEntity);
        }        

        final EntityTypeList newEntities = new_.getEntityTypes().values();
        
        for(int index = 0, count = newEntities.length(); index < count; index++)
        {
            final EntityType newEntity = newEntities.get(index);
            
            if(!old.getEntityTypes().has(newEntity.getQualifiedName()))
                newEntity.setExtension(true);
        }

        // Data methods, and below them entity sets and singletons, are keyed by target path rather
        // than qualified name. A method or set whose target path changes is therefore seen as a
        // removal of the old path plus an extension at the new one.
        final DataMethodList oldMethods = old.getDataMethods().values();
        
        for(int index = 0, count = oldMethods.length(); index < count; index++)
        {
            final DataMethod oldMethod = oldMethods.get(index);
            final DataMethod newMethod = new_.getDataMethods().get(oldMethod.getTargetPath());
            
            if(newMethod ==  null)
            {
                // The kind label from dataMethodKind makes the message read, for example, "Removed
                // function import '...'." instead of a generic wording.
                final String warning = "Removed " + dataMethodKind(oldMethod) + " '" + oldMethod.getTargetPath() + "'.";
                
                if(oldMethod.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldMethod);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkMethod(oldMethod, newMethod);
        }
        
        final DataMethodList newMethods = new_.getDataMethods().values();
        
        for(int index = 0, count = newMethods.length(); index < count; index++)
        {
            final DataMethod newMethod = newMethods.get(index);
            
            if(!old.getDataMethods().has(newMethod.getTargetPath()))
                newMethod.setExtension(true);
        }
        
        final EntitySetList oldSets = old.getEntitySets().values();
        
        for(int index = 0, count = oldSets.length(); index < count; index++)
        {
            final EntitySet oldSet = oldSets.get(index);
            final EntitySet newSet = new_.getEntitySets().get(oldSet.getTargetPath());
            
            if(newSet ==  null)
            {
                final String warning = "Removed entity set '" + oldSet.getTargetPath() + "'.";
                
                if(oldSet.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldSet);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkEntitySet(oldSet, newSet);
        }
        
        final EntitySetList newSets = new_.getEntitySets().values();
        
        for(int index = 0, count = newSets.length(); index < count; index++)
        {
            final EntitySet newSet = newSets.get(index);
            
            if(!old.getEntitySets().has(newSet.getTargetPath()))
                newSet.setExtension(true);
        }

        // Singletons use the EntitySet type but come from their own map. They are only matched
        // against other singletons, never against entity sets of the same path.
        final EntitySetList oldSingles = old.getSingletons().values();
        
        for(int index = 0, count = oldSingles.length(); index < count; index++)
        {
            final EntitySet oldSingle = oldSingles.get(index);
            final EntitySet newSingle = new_.getSingletons().get(oldSingle.getTargetPath());
            
            if(newSingle ==  null)
            {
                final String warning = "Removed singleton '" + oldSingle.getTargetPath() + "'.";
                
                if(oldSingle.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    applyRemovals.add(oldSingle);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkSingleton(oldSingle, newSingle);
        }
        
        final EntitySetList newSingles = new_.getSingletons().values();
        
        for(int index = 0, count = newSingles.length(); index < count; index++)
        {
            final EntitySet newSingle = newSingles.get(index);
            
            if(!old.getSingletons().has(newSingle.getTargetPath()))
                newSingle.setExtension(true);
        }

        // Errors are examined before anything is logged. If any exist the method throws, so
        // accepted warnings are not logged and queued removals are not marked. Extension flags and
        // other per-element updates already made by the check methods remain on the documents.
        if(errorMessages.length() != 0)
        {
            // Sorting groups the messages by their leading word (Added, Changed or Removed). The
            // hint lines below begin with "(" and are appended after the sort, so they always come
            // last.
            errorMessages.sort();
            
            // Each hint loop captures count before it may add a line and breaks after the first
            // match. So at most one hint per category is appended, and a freshly added hint is
            // never rescanned.
            for(int index = 0, count = errorMessages.length(); index < count; index++)
            {
                if(StringFunction.startsWith(errorMessages.get(index), "Added enumeration member"))
                {
                    // Which enumeration hint is shown depends only on whether the old document
                    // reports generated proxies.
                    if(old.hasGeneratedProxies())
                        errorMessages.add("(Regenerating proxy classes with the '-open:enumerations' option will permit the addition of enumeration members).");
                    else
                        errorMessages.add("(Please refer to the documentation of 'CsdlDocument.hasOpenEnumerations' in regard to the addition of enumeration members).");
                    
                    break;
                }
            }

            for(int index = 0, count = errorMessages.length(); index < count; index++)
            {
                if(StringFunction.startsWith(errorMessages.get(index), "Changed"))
                {
                    errorMessages.add("(Please refer to the documentation of 'DataService.refreshMetadata' in regard to pre-approval of model element changes).");
                    break;
                }
            }

            for(int index = 0, count = errorMessages.length(); index < count; index++)
            {
                if(StringFunction.startsWith(errorMessages.get(index), "Removed"))
                {
                    errorMessages.add("(Please refer to the documentation of 'DataService.refreshMetadata' in regard to pre-approval of model element removals).");
                    break;
                }
            }
            
            // The wording uses "change was" for exactly one entry and "changes were" otherwise.
            // Appended hints count toward the length, so a single removal error plus its removal
            // hint gives two entries and "changes were". Entries are joined with a newline and
            // four-space indent, and trim strips the outer whitespace.
            throw CsdlException.withMessage("Incompatible change" + (errorMessages.length() == 1 ? " was" : "s were") + " made to the service metadata:\n    " + StringFunction.trim(errorMessages.join("\n    ")));
        }

        // Reached only when no error was found; accepted changes are sorted and then logged
        // together as one warning.
        if(acceptChanges.length() != 0)
        {
            acceptChanges.sort();
            
            final DataSchema mainSchema = new_.getMainSchema();
            String changeCaption = "changes";
            String addendum = "";
            String footnote = "";
            
            // The proxy addendum appears only when the old document has generated proxies and at
            // least one accepted message, after trimming, starts with "Changed".
            if(old.hasGeneratedProxies())
            {
                for(int index = 0, count = acceptChanges.length(); index < count; index++)
                {
                    if(StringFunction.startsWith(StringFunction.trim(acceptChanges.get(index)), "Changed"))
                    {
                        addendum = "\n    (Note: The authorized changes might be incomatible with the application's generated proxy classes - this might cause exceptions).";
                        break;
                    }
                }
            }
            
            // Only top-level elements (types, data methods, entity sets, singletons) are queued in
            // applyRemovals. Removed enumeration members and properties are marked directly in
            // checkEnum and checkStructure, so on their own they leave the caption as "changes"
            // with no footnote.
            if(applyRemovals.length() != 0)
            {
                changeCaption = "changes/removals";
                footnote = "\n    (Note: It is assumed that the application is correctly coded to use 'isRemoved' checks when accessing the removed model elements).";
            }
            
            // The schema namespace is added to the text only when the new document has a main
            // schema; otherwise that clause is empty.
            DebugConsole.warn("One or more authorized " + changeCaption + " were found while checking the latest metadata" + (mainSchema == null ? "" : " for schema namespace '" + mainSchema.getNamespace() + "'") + ":\n    " + acceptChanges.join("\n    ") + addendum + footnote);
        }
        
        // Queued removals are marked on the old elements only after logging. Each entry is
        // dispatched by runtime type, with StructureType covering both complex and entity types.
        // Any other object raises UndefinedException.
        for(int index = 0, count = applyRemovals.length(); index < count; index++)
        {
            final Object obj = applyRemovals.get(index);
            
            if(obj instanceof EnumType)
                ((EnumType)obj).setRemoved(true);
            else
            if(obj instanceof EnumValue)
                ((EnumValue)obj).setRemoved(true);
            else
            if(obj instanceof SimpleType)
                ((SimpleType)obj).setRemoved(true);
            else
            if(obj instanceof StructureType)
                ((StructureType)obj).setRemoved(true);
            else
            if(obj instanceof Property)
                ((Property)obj).setRemoved(true);
            else
            if(obj instanceof DataMethod)
                ((DataMethod)obj).setRemoved(true);
            else
            if(obj instanceof EntitySet)
                ((EntitySet)obj).setRemoved(true);
            else
                throw new UndefinedException();
        }
    }
    
    
    /**
     * Decides every non-removal change. It becomes an accepted warning when the old document
     * allows any change, otherwise an error. Removals and enumeration member additions do not come
     * here; they use their own permission checks.
     */
    private void acceptOrReject(@NonNull String message)
    {
        if(getOldMetadata().getCanChangeAnything())
            acceptChanges.add(message);
        else
            errorMessages.add(message);
    }
    
    
    /**
     * Compares base types by their quoted names, with "(none)" standing for a missing base. For
     * example, no old base and a new base named B gives "Changed base type from (none) to 'B' for
     * ...". Two missing bases both yield "(none)" and count as equal.
     */
    private void checkBase(@NonNull DataType oldType, @Nullable DataType oldBase, @Nullable DataType newBase)
    {
        final String oldBaseName = (oldBase != null ? "'" + oldBase.getName() + "'" : "(none)");
        final String newBaseName = (newBase != null ? "'" + newBase.getName() + "'" : "(none)");
        
        if(StringOperator.notEqual(oldBaseName, newBaseName))
            acceptOrReject("Changed base type from " + oldBaseName + " to " + newBaseName + " for '" + oldType.getName() + "'.");
    }
    
    
    /**
     * Complex types have no checks beyond the shared structural comparison in checkStructure.
     */
    private void checkComplex(@NonNull ComplexType old, @NonNull ComplexType new_)
    {
        checkStructure(old, new_);
    }

    
    private void checkEntity(@NonNull EntityType old, @NonNull EntityType new_)
    {
        checkStructure(old, new_);

        // Key property names are gathered via the p -> p.getName() mapping and sorted before
        // joining, so reordering keys is not a change. Keys [B, A] and [A, B] both join to "A, B".
        // Adding, dropping or renaming a key changes the joined text and goes through
        // acceptOrReject.
        final StringList oldKeys = List_map_PropertyList_StringList.call(old.getKeyProperties(), p -> p.getName());
        final StringList newKeys = List_map_PropertyList_StringList.call(new_.getKeyProperties(), p -> p.getName());

        oldKeys.sort();
        newKeys.sort();
        
        final String oldKeyList = oldKeys.join(", ");
        final String newKeyList = newKeys.join(", ");
        
        if(StringOperator.notEqual(oldKeyList, newKeyList))
            acceptOrReject("Changed key properties of entity type '" + old.getQualifiedName() + "' from [" + oldKeyList + "] to [" + newKeyList + "].");
    }
    
    
    /**
     * Copies the extension flag from the old set, then compares only the entity types by qualified
     * name; no other attribute of the set is examined here.
     */
    private void checkEntitySet(@NonNull EntitySet old, @NonNull EntitySet new_)
    {
        // transfer extension flag
        new_.setExtension(old.isExtension());
        
        final EntityType oldEntityType = old.getEntityType();
        final EntityType newEntityType = new_.getEntityType();
        
        if(StringOperator.notEqual(oldEntityType.getQualifiedName(), newEntityType.getQualifiedName()))
            acceptOrReject("Changed entity type of entity set '" + old.getTargetPath() + "' from '" + oldEntityType.getQualifiedName() + "' to '" + newEntityType.getQualifiedName() + "'.");
    }
    
    
    /**
     * Compares base type and the flags setting. It then walks the new members to find additions
     * and the old members to find removals or value changes, matching members by name through
     * findMember.
     */
    private void checkEnum(@NonNull EnumType oldType, @NonNull EnumType newType)
    {
        final CsdlDocument old = getOldMetadata();
        
        // transfer extension flag
        newType.setExtension(oldType.isExtension());
        
        checkBase(oldType, oldType.getBaseType(), newType.getBaseType());
        
        if(oldType.isFlags() != newType.isFlags())
            acceptOrReject("Changed enumeration flags from '" + BooleanFunction.toString(oldType.isFlags()) + "' to '" + BooleanFunction.toString(newType.isFlags()) + "' for '" + oldType.getQualifiedName() + "'.");
        
        final EnumValueList newMembers = newType.getMemberList();
        
        for(int index = 0, count = newMembers.length(); index < count; index++)
        {
            final EnumValue newValue = newMembers.get(index);
            final EnumValue oldValue = oldType.findMember(newValue.getName());
            
            // A member new to the type is accepted only when the old document has open
            // enumerations, and is then flagged as an extension. Its message starts with "Added
            // enumeration member", the prefix check() tests to choose its enumeration hint.
            if(oldValue == null)
            {
                final String warning = "Added enumeration member '" + newValue.getName() + "' to '" + newType.getName() + "'.";
                
                // the addition of enum constants is only compatible with open enum types
                
                if(old.hasOpenEnumerations())
                {
                    newValue.setExtension(true);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                // transfer extension flag
                newValue.setExtension(oldValue.isExtension());
        }
        
        final EnumValueList oldMembers = oldType.getMemberList();
        
        for(int index = 0, count = oldMembers.length(); index < count; index++)
        {
            final EnumValue oldValue = oldMembers.get(index);
            final EnumValue newValue = newType.findMember(oldValue.getName());
            
            // A removed member is marked on the old value right here instead of being queued in
            // applyRemovals. The mark is therefore set during the walk, before check() reaches its
            // error stage.
            if(newValue == null)
            {
                final String warning = "Removed enumeration member '" + oldValue.getName() + "' from '" + oldType.getName() + "'.";
                
                if(oldValue.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    oldValue.setRemoved(true);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
            {
                // Members present on both sides are compared by numeric value. For example, a
                // member going from 1 to 2 yields "Changed enumeration value from '1' to '2' for
                // '<qualified type>/<member>'."
                final long oldVal = oldValue.longValue();
                final long newVal = newValue.longValue();
                
                if(oldVal != newVal)
                    acceptOrReject("Changed enumeration value from '" + LongFunction.toString(oldVal) + "' to '" + LongFunction.toString(newVal) + "' for '" + oldType.getQualifiedName() + "/" + oldValue.getName() + "'.");
            }
        }
    }

    
    /**
     * Compares the kind (action or function, import or not) and the overloading state. For pairs
     * that are both non-overloaded, it also compares return type and parameters.
     */
    private void checkMethod(@NonNull DataMethod oldMethod, @NonNull DataMethod newMethod)
    {
        // transfer extension flag
        newMethod.setExtension(oldMethod.isExtension());
        
        final String oldKind = dataMethodKind(oldMethod);
        final String newKind = dataMethodKind(newMethod);
        
        if(StringOperator.notEqual(oldKind, newKind))
            acceptOrReject("Changed " + oldKind + " '" + oldMethod.getTargetPath() + "' to " + newKind + " '" + newMethod.getTargetPath() + "'.");
        
        // When exactly one side is overloaded, only that change is reported. When both are
        // overloaded, neither return type nor parameters are compared.
        if(oldMethod.isOverloaded() != newMethod.isOverloaded())
            acceptOrReject("Changed " + oldKind + " '" + oldMethod.getTargetPath() + "' from " + maybeOverloaded(oldMethod) + " to " + maybeOverloaded(newMethod));
        else
        if(!oldMethod.isOverloaded() && !newMethod.isOverloaded())
        {
            // only check details for non-overloaded data methods
            final String oldReturn = showTypeName(oldMethod.getReturnType(), oldMethod.isNullable());
            // Return types are compared as rendered by showTypeName, so a change in nullability
            // alone counts as a return type change.
            final String newReturn = showTypeName(newMethod.getReturnType(), newMethod.isNullable());
            
            if(StringOperator.notEqual(oldReturn, newReturn))
                acceptOrReject("Changed return type of " + oldKind + " '" + oldMethod.getTargetPath() + "' from '" + oldReturn + "' to '" + newReturn + "'.");
            
            // Parameters are compared by position, not name. A count mismatch is reported once,
            // and then only the first min(old, new) pairs are checked. For example, old (a, b, c)
            // against new (a, c) reports the count change, accepts position 1, and reports
            // position 2 as renamed from b to c, plus any type difference.
            final ParameterList oldParams = oldMethod.getParameters();
            final ParameterList newParams = newMethod.getParameters();
            
            if(oldParams.length() != newParams.length())
                acceptOrReject("Changed parameter count of " + oldKind + " '" + oldMethod.getTargetPath() + "' from '" + IntFunction.toString(oldParams.length()) + "' to '" + IntFunction.toString(newParams.length()) + "'.");

            for(int index = 0, nParams = IntMath.min(oldParams.length(), newParams.length()); index < nParams; index++)
            {
                final Parameter oldParam = oldParams.get(index);
                final Parameter newParam = newParams.get(index);
                
                if(StringOperator.notEqual(oldParam.getName(), newParam.getName()))
                    acceptOrReject("Changed parameter name of " + oldKind + " '" + oldMethod.getTargetPath() + "' parameter #" + IntFunction.toString(index + 1) + "' from '" + oldParam.getName() + "' to '" + newParam.getName() + "'.");
                
                final String oldParamType = showTypeName(oldParam.getType(), oldParam.isNullable());
                final String newParamType = showTypeName(newParam.getType(), newParam.isNullable());

                if(StringOperator.notEqual(oldParamType, newParamType))
                    acceptOrReject("Changed parameter type of " + oldKind + " '" + oldMethod.getTargetPath() + "' parameter '" + oldParam.getName() + "' from '" + oldParamType + "' to '" + newParamType + "'.");
            }
        }
    }
    
    
    private void checkProperty(@NonNull StructureType structType, @NonNull Property old, @NonNull Property new_)
    {
        // transfer extension flag
        new_.setExtension(old.isExtension());

        // check for property type changes
        
        final DataType oldType = old.getType();
        final DataType newType = new_.getType();
        
        // Nullability is folded into the compared text, so making a property nullable is reported
        // as a type change, for example from 'T' to 'T?'.
        final String oldTypeName = showTypeName(oldType, old.isNullable());
        final String newTypeName = showTypeName(newType, new_.isNullable());
        
        if(StringOperator.notEqual(oldTypeName, newTypeName))
            acceptOrReject("Changed property type from '" + oldTypeName + "' to '" + newTypeName + "' for '" + structType.getQualifiedName() + "/" + old.getName() + "'.");
        
        // After the comparison, the new property is linked to its old counterpart through
        // DataInternal, whether or not a change was found.
        DataInternal.setOldProperty(new_, old);
    }

    
    /**
     * Simple types are compared only by base type, after the extension flag is copied over.
     */
    private void checkSimple(@NonNull SimpleType oldType, @NonNull SimpleType newType)
    {
        // transfer extension flag
        newType.setExtension(oldType.isExtension());
        
        checkBase(oldType, oldType.getBaseType(), newType.getBaseType());
    }

    
    /**
     * Same comparison as checkEntitySet, differing only in the wording of the message.
     */
    private void checkSingleton(@NonNull EntitySet old, @NonNull EntitySet new_)
    {
        // transfer extension flag
        new_.setExtension(old.isExtension());
        
        final EntityType oldEntityType = old.getEntityType();
        final EntityType newEntityType = new_.getEntityType();
        
        if(StringOperator.notEqual(oldEntityType.getQualifiedName(), newEntityType.getQualifiedName()))
            acceptOrReject("Changed entity type of singleton '" + old.getTargetPath() + "' from '" + oldEntityType.getQualifiedName() + "' to '" + newEntityType.getQualifiedName() + "'.");
    }


    private void checkStructure(@NonNull StructureType oldType, @NonNull StructureType newType)
    {
        final CsdlDocument old = getOldMetadata();
        
        // transfer extension flag
        newType.setExtension(oldType.isExtension());
        
        // Base types are compared only for derived structures. For a non-derived side, null is
        // passed, which checkBase renders as "(none)".
        checkBase(oldType, (oldType.isDerived() ? oldType.getBaseType() : null), (newType.isDerived() ? newType.getBaseType() : null));
        
        final String oldQualifiedName = oldType.getName();
        
        // Old structural and navigation properties are both looked up by name in the new type's
        // property map. A property that switches between structural and navigation under the same
        // name is therefore matched and compared by type only.
        final PropertyList oldStructProps = oldType.getStructuralProperties();
        
        for(int index = 0, count = oldStructProps.length(); index < count; index++)
        {
            final Property oldProp = oldStructProps.get(index);
            final Property newProp = newType.getPropertyMap().get(oldProp.getName());
            
            if(newProp == null)
            {
                final String warning = "Removed structural property '" + oldProp.getName() + "' from '" + oldQualifiedName + "'.";
                
                // A removed property is marked on the old property right away rather than queued.
                // Permission comes from the property itself or from the whole old document.
                if(oldProp.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    oldProp.setRemoved(true);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkProperty(oldType, oldProp, newProp);
        }
        
        final PropertyList oldNavProps = oldType.getNavigationProperties();
        
        for(int index = 0, count = oldNavProps.length(); index < count; index++)
        {
            final Property oldProp = oldNavProps.get(index);
            final Property newProp = newType.getPropertyMap().get(oldProp.getName());
            
            if(newProp == null)
            {
                final String warning = "Removed navigation property '" + oldProp.getName() + "' from '" + oldQualifiedName + "'.";
                
                if(oldProp.getCanBeRemoved() || old.getCanRemoveAnything())
                {
                    oldProp.setRemoved(true);
                    acceptChanges.add(warning);
                }
                else
                    errorMessages.add(warning);
            }
            else
                checkProperty(oldType, oldProp, newProp);
        }
        
        // Any property of the new type whose name is absent from the old type's map is flagged as
        // an extension. Matched ones already received the old flag in checkProperty.
        final PropertyList newProps = newType.getPropertyList();
        
        for(int index = 0, count = newProps.length(); index < count; index++)
        {
            final Property newProp = newProps.get(index);
            
            if(!oldType.getPropertyMap().has(newProp.getName()))
                newProp.setExtension(true);
        }
        
        // The extension list is gathered after both flagging paths, so it holds brand-new
        // properties and carried-over extensions alike. It is set on the type only when non-empty;
        // otherwise the type's extension properties are left untouched.
        final PropertyList newExtProps = List_filter_PropertyList.call(newType.getPropertyList(), p -> p.isExtension());
        
        if(newExtProps.length() > 0)
            newType.setExtensionProperties(newExtProps);
    }
    
    
    /**
     * Builds the kind label from two flags: "action" or "function", plus " import" when imported,
     * e.g. "function import". checkMethod compares these labels to detect a kind change.
     */
    @NonNull
    private String dataMethodKind(@NonNull DataMethod method)
    {
        return (method.isAction() ? "action" : "function") + (method.isImported() ? " import" : "");
    }
    
    
    @NonNull
    private CsdlDocument getNewMetadata()
    {
        // Every check method reads the documents through these getters, which go through
        // CheckProperty.isDefined with the property name, rather than reading the fields directly.
        return CheckProperty.isDefined(this, "newMetadata", newMetadata_);
    }
    
    
    @NonNull
    private CsdlDocument getOldMetadata()
    {
        return CheckProperty.isDefined(this, "oldMetadata", oldMetadata_);
    }
    
    
    @NonNull
    private String maybeOverloaded(@NonNull DataMethod dataMethod)
    {
        return (dataMethod.isOverloaded() ? "overloaded" : "non-overloaded");
    }
    
    
    private void setNewMetadata(@NonNull CsdlDocument newMetadata)
    {
        newMetadata_ = newMetadata;
    }
    
    
    private void setOldMetadata(@NonNull CsdlDocument oldMetadata)
    {
        oldMetadata_ = oldMetadata;
    }
    
    
    /**
     * Renders a type with its nullability for comparison and messages. DataType.unknown becomes
     * "void". A nullable list whose item type is named N becomes "(N?)*", while a non-nullable
     * list keeps its own name. Any other type gets a trailing "?" when nullable, e.g. "T?".
     */
    @NonNull
    private String showTypeName(@NonNull DataType type, boolean isNullable)
    {
        if(type == DataType.unknown)
            return "void";

        if(type.isList())
        {
            if(isNullable)
                return "(" + type.getItemType().getName() + "?)*";
            
            return type.getName();
        }

        if(isNullable)
            return type.getName() + "?";
        
        return type.getName();
    }

    
    
    /**
     * Accepted change messages, logged as one warning when check() finds no error. None of the
     * three lists is ever cleared, so an instance accumulates the results of every check() call
     * made on it.
     */
    @NonNull
    private StringList  acceptChanges = new StringList();
    /**
     * Old top-level elements to be marked removed, held as Object and dispatched by instanceof at
     * the end of check().
     */
    @NonNull
    private ObjectList  applyRemovals = new ObjectList();
    /**
     * Rejected change messages; any entry makes check() throw instead of logging or applying
     * removals.
     */
    @NonNull
    private StringList  errorMessages = new StringList();
    @NonNull
    private CsdlDocument  newMetadata_;
    @NonNull
    private CsdlDocument  oldMetadata_;
}
