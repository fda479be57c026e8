/*
 * Id constants in three runs, each value being the hex number from its name written in decimal;
 * for example, id7f09002a holds 0x7f09002a, which is 2131296298. Under the common 0x7f09 prefix
 * the runs are 0x2a to 0x30, 0x256 to 0x262, and 0x10 to 0x29, so the order of the fields is not
 * numeric. The fields are static but not final, so an assignment anywhere changes what every later
 * reader gets.
 */
package app.theme;

public final class ThemeIds
{
    public static int id7f09002a = 2131296298;
    public static int id7f09002b = 2131296299;
    public static int id7f09002c = 2131296300;
    public static int id7f09002d = 2131296301;
    public static int id7f09002e = 2131296302;
    public static int id7f09002f = 2131296303;
    public static int id7f090030 = 2131296304;
    /**
     * This run steps by one but has no 0x25f entry, jumping from 0x25e to 0x260.
     */
    public static int id7f090256 = 2131296854;
    public static int id7f090257 = 2131296855;
    public static int id7f090258 = 2131296856;
    public static int id7f090259 = 2131296857;
    public static int id7f09025a = 2131296858;
    public static int id7f09025b = 2131296859;
    public static int id7f09025c = 2131296860;
    public static int id7f09025d = 2131296861;
    public static int id7f09025e = 2131296862;
    public static int id7f090260 = 2131296864;
    public static int id7f090261 = 2131296865;
    public static int id7f090262 = 2131296866;
    /**
     * These lowest values come after the higher ones; together with the first run they cover 0x10
     * through 0x30 without gaps.
     */
    public static int id7f090010 = 2131296272;
    public static int id7f090011 = 2131296273;
    public static int id7f090012 = 2131296274;
    public static int id7f090013 = 2131296275;
    public static int id7f090014 = 2131296276;
    public static int id7f090015 = 2131296277;
    public static int id7f090016 = 2131296278;
    public static int id7f090017 = 2131296279;
    public static int id7f090018 = 2131296280;
    public static int id7f090019 = 2131296281;
    public static int id7f09001a = 2131296282;
    public static int id7f09001b = 2131296283;
    public static int id7f09001c = 2131296284;
    public static int id7f09001d = 2131296285;
    public static int id7f09001e = 2131296286;
    public static int id7f09001f = 2131296287;
    public static int id7f090020 = 2131296288;
    public static int id7f090021 = 2131296289;
    public static int id7f090022 = 2131296290;
    public static int id7f090023 = 2131296291;
    public static int id7f090024 = 2131296292;
    public static int id7f090025 = 2131296293;
    public static int id7f090026 = 2131296294;
    public static int id7f090027 = 2131296295;
    public static int id7f090028 = 2131296296;
    public static int id7f090029 = 2131296297;
}
