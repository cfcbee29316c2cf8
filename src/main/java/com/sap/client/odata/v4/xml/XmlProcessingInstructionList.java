/*
 * A typed list of XmlProcessingInstruction items kept in the UntypedList that ListBase supplies.
 * Each typed accessor forwards to that list and casts results back with
 * Any_as_xml_XmlProcessingInstruction.cast. share and from build a typed list from another list,
 * slice and copy build new lists from an index range, and iteration goes through a GenericList
 * wrapper.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class XmlProcessingInstructionList extends ListBase implements Iterable<XmlProcessingInstruction> {
    @NonNull public static final XmlProcessingInstructionList empty = new XmlProcessingInstructionList(Integer.MIN_VALUE);

    public XmlProcessingInstructionList() {
        this(4);
    }

    public XmlProcessingInstructionList(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(@NonNull XmlProcessingInstruction value) {
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull XmlProcessingInstructionList values) {
        getUntypedList().addAll(values.getUntypedList());
    }


    @NonNull
    public XmlProcessingInstructionList addThis(@NonNull XmlProcessingInstruction value) {
        add(value);
        return this;
    }

    @NonNull
    public XmlProcessingInstructionList copy() {
        // Requests the range from 0 to Integer.MAX_VALUE and leaves endRange to bound the end.
        return slice(0);
    }

    @NonNull
    public XmlProcessingInstruction first() {
        return Any_as_xml_XmlProcessingInstruction.cast(getUntypedList().first());
    }

    @NonNull
    public static XmlProcessingInstructionList from(@NonNull List<XmlProcessingInstruction> values) {
        // Wraps the java.util.List in a GenericList, converts it with toAnyList, and passes that
        // to share, so the result holds only the elements that share accepts.
        return XmlProcessingInstructionList.share((new GenericList<XmlProcessingInstruction>(values)).toAnyList());
    }

    @NonNull
    public XmlProcessingInstruction get(int index) {
        return Any_as_xml_XmlProcessingInstruction.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull XmlProcessingInstruction element) {
        // An indexOf result of -1 counts as absent; any other index means present.
        return indexOf(element) != -1;
    }

    public int indexOf(@NonNull XmlProcessingInstruction element) {
        return indexOf(element, 0);
    }

    public int indexOf(@NonNull XmlProcessingInstruction element, int startIndex) {
        return getUntypedList().indexOf(element, startIndex);
    }

    public void insertAll(int index, @NonNull XmlProcessingInstructionList values) {
        getUntypedList().insertAll(index, values.getUntypedList());
    }

    public void insertAt(int index, @NonNull XmlProcessingInstruction value) {
        getUntypedList().insertAt(index, value);
    }

    @Override
    @NonNull
    public Iterator<XmlProcessingInstruction> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    public XmlProcessingInstruction last() {
        return Any_as_xml_XmlProcessingInstruction.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull XmlProcessingInstruction element) {
        return lastIndexOf(element, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull XmlProcessingInstruction element, int startIndex) {
        return getUntypedList().lastIndexOf(element, startIndex);
    }

    public void set(int index, @NonNull XmlProcessingInstruction value) {
        getUntypedList().set(index, value);
    }

    @NonNull
    public static XmlProcessingInstructionList share(@NonNull ListBase sourceList) {
        // Copies into a new list only the source items that are XmlProcessingInstruction instances
        // and sets hasTypeError once any item has another type; shareWith then receives the source
        // list and that flag. Example: the source [pi1, "x", pi2] yields [pi1, pi2] with
        // hasTypeError true.
        final UntypedList sourceData = sourceList.getUntypedList();
        final int length = sourceData.length();

        boolean hasTypeError = false;
        // The capacity equals the source length, the most items that can pass the type check.
        final XmlProcessingInstructionList targetList = new XmlProcessingInstructionList(length);

        for (int index = 0; index < length; ++index) {
            final Object item = sourceData.get(index);

            if (item instanceof XmlProcessingInstruction) {
                targetList.add((XmlProcessingInstruction)item);
            }
            else {
                hasTypeError = true;
            }
        }

        targetList.shareWith(sourceList, hasTypeError);
        return targetList;
    }

    @NonNull
    public XmlProcessingInstruction single() {
        return Any_as_xml_XmlProcessingInstruction.cast(getUntypedList().single());
    }

    @NonNull
    public XmlProcessingInstructionList slice(int firstIndex) {
        return slice(firstIndex, Integer.MAX_VALUE);
    }

    @NonNull
    public XmlProcessingInstructionList slice(int firstIndex, int lastIndex) {
        final UntypedList sourceData = getUntypedList();

        // startRange and endRange turn the requested indexes into the bounds actually copied. The
        // new list is sized to exactly endIndex - startIndex and filled by addRange from the
        // source.
        final int startIndex = sourceData.startRange(firstIndex);
        final int endIndex = sourceData.endRange(lastIndex);

        final XmlProcessingInstructionList targetList = new XmlProcessingInstructionList(endIndex - startIndex);
        targetList.getUntypedList().addRange(sourceData, startIndex, endIndex);
        return targetList;
    }

    @NonNull
    public List<XmlProcessingInstruction> toGeneric() {
        // Passes this list to a new GenericList; iterator() goes through this same wrapper.
        return new GenericList<XmlProcessingInstruction>(this);
    }
}
