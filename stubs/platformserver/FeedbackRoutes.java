// Stand-in for the platform server's feedback paths.
package platformserver;

public final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    static void register() {
    }
}
