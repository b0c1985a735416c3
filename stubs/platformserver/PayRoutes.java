// Stand-in for the platform server's pay, order and coin paths.
package platformserver;

public final class PayRoutes {

    private PayRoutes() {
    }

    static void register() {
    }
}
