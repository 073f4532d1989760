// Stand-in for an unidentified obfuscated outside class: what its a(activity) does is not known, so this does nothing.
// It takes an Object: Robolectric loads kotlin.* outside its sandbox, where Android types differ.
package kotlin;

public class lkhgaakajshshjkkhgk {
    public static void a(Object activity) {
    }
}
