/*
 * Pairs a ContactDao fixed at construction with a join message number, which reads 0 until
 * setJoinMessageNr is called.
 */
package io.veltedor.android.dao;

public class MemberDao {
    private ContactDao contact;
    private long joinMessageNr;

    public MemberDao(ContactDao contact) {
        this.contact = contact;
    }

    public ContactDao getContact() {
        return contact;
    }

    public long getJoinMessageNr() {
        return joinMessageNr;
    }

    public void setJoinMessageNr(long joinMessageNr) {
        this.joinMessageNr = joinMessageNr;
    }

}
