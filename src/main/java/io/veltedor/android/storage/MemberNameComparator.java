/*
 * Orders members by their contact's UI name using String.compareTo, so the ordering is
 * case-sensitive and goes by UTF-16 code units.
 */
package io.veltedor.android.storage;

import io.veltedor.android.dao.MemberDao;

import java.util.Comparator;

class MemberNameComparator implements Comparator<MemberDao> {
	final MemberManager membersManager;

	MemberNameComparator(MemberManager membersManager) {
		this.membersManager = membersManager;
	}

	@Override
	public int compare(MemberDao lhs, MemberDao rhs) {
		String name1 = lhs.getContact().getUIName();
		String name2 = rhs.getContact().getUIName();
		
		return name1.compareTo(name2);
	}
}
