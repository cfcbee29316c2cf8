/*
 * Sorts an XmlMutableIntMap.EntryList by a caller-supplied comparison function and returns the
 * sorted list.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Function2;

import lombok.val;

abstract class List_sort_XmlMutableIntMap_EntryList {
	@NonNull
	public static XmlMutableIntMap.EntryList call(
			@NonNull XmlMutableIntMap.EntryList self, @NonNull Function2<XmlMutableIntMap.Entry,XmlMutableIntMap.Entry,Integer> fun) {
		val comparer_ = new List_sort_XmlMutableIntMap_EntryList_ItemComparer(fun);
		// The sort runs on the list returned by self.copy(), not on self, and the comparer adapts
		// fun to the untyped sortWith.
		XmlMutableIntMap.EntryList newList = self.copy();
		newList.sortWith(comparer_);
		return newList;
	}
}
