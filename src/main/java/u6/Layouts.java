package u6;

public final class Layouts {
    // The waiting view's layout for the layout editor; it goes by a hidden name, so there is none here (0).
    public static int waitingLayout;

    /**
     * The constructor is private because the class holds only a static field.
     */
    private Layouts() {
    }
}
