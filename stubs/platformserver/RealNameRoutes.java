// Stand-in for the platform server's real-name verification and anti-addiction paths.
package platformserver;

public final class RealNameRoutes {

    private RealNameRoutes() {
    }

    static void register() {
    }
}
