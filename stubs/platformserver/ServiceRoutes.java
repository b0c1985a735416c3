// Stand-in for the platform server's mail, redemption code, device info and detection paths.
package platformserver;

public final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void register() {
    }
}
