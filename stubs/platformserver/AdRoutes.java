// Stand-in for the platform server's ad remote config and buyout config paths.
package platformserver;

public final class AdRoutes {

    private AdRoutes() {
    }

    static void register() {
    }
}
