/*
 * Adapts a typed two-entry comparison function to the untyped Comparer so
 * List_sort_XmlMutableIntMap_EntryList can pass it to sortWith.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.Function2;

import lombok.val;

@SuppressWarnings("all")
class List_sort_XmlMutableIntMap_EntryList_ItemComparer extends Comparer {
	public List_sort_XmlMutableIntMap_EntryList_ItemComparer(@NonNull Function2<XmlMutableIntMap.Entry,XmlMutableIntMap.Entry,Integer> fun) {
		setFun(fun);
	}
	@Override
	public int compare(@Nullable Object x, @Nullable Object y) {
		// Both values are cast before fun is called, so a list holding a non-entry item ends the
		// sort with CastException.
		val cx = Any_as_xml_XmlMutableIntMap_Entry.cast(x);
		val cy = Any_as_xml_XmlMutableIntMap_Entry.cast(y);
		// The function's Integer result is unboxed to int, so a null return throws
		// NullPointerException.
		return getFun().call(cx, cy);
	}
	@NonNull private Function2<XmlMutableIntMap.Entry,XmlMutableIntMap.Entry,Integer> fun_;
	/**
	 * Reads the field through CheckProperty.isDefined under the property name "fun"; the
	 * constructor's setFun call supplies it.
	 */
	@NonNull private Function2<XmlMutableIntMap.Entry,XmlMutableIntMap.Entry,Integer> getFun() { return CheckProperty.isDefined(this, "fun", fun_); }
	private void setFun(@NonNull Function2<XmlMutableIntMap.Entry,XmlMutableIntMap.Entry,Integer> fun_) { this.fun_ = fun_; }
}
