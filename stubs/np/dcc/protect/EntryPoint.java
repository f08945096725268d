// Stand-in for np.dcc.protect.EntryPoint, a code protector's native loader: it loads nothing.
package np.dcc.protect;

public final class EntryPoint {
    private EntryPoint() {}

    public static void stub(int index) {}
}
