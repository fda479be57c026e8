package app.conversation;

import app.core.AppSettings;

/**
 * Sets package-private fields of MemberListFragment from outside its class.
 */
public final class MemberFragmentHelper {

    // Injects the member filter into the fragment
    public static void setMemberFilter(MemberListFragment memberListFragment, AppSettings memberFilter) {
        memberListFragment.memberFilter = memberFilter;
    }
}
