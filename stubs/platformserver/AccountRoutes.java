// Stand-in for the platform server's account, login, bind, nickname, close account and game-center paths.
package platformserver;

public final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register() {
    }
}
