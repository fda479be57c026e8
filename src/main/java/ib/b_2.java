/*
 * Subclass of ib.a_2 whose c() takes the object from implStorage.get(), passes it with a label to
 * k_2.e, then casts it to Random.
 */
package ib;

import fb.k_2;

import java.util.Random;

public final class b_2 extends ib.a_2 {

    private final b_2$a implStorage;

    public b_2() {
        super();
        this.implStorage = new b_2$a();
    }

    @Override
    public Random c() {
        Object o = this.implStorage.get();
        k_2.e(o, "implStorage.get()");
        return (Random) o;
    }

}
