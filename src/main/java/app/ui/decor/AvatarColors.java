package app.ui.decor;

/**
 * Colour of an account's header, picked from a fixed palette by the hash of the id, so one id
 * always gets the same colour. The values carry no alpha byte; callers OR in 0xFF000000.
 */
public final class AvatarColors {

    private static final int[] PALETTE = {
            0x1E88E5, 0x43A047, 0xE53935, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41, 0x3949AB
    };

    private AvatarColors() {
    }

    public static int colorFor(String id) {
        if (id == null) {
            return PALETTE[0];
        }
        return PALETTE[(id.hashCode() & 0x7fffffff) % PALETTE.length];
    }
}
