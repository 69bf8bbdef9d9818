/* Stand-in server routes for the paths that the channel layer (com.evdelix.union) calls; see StubServer. */
package server;

final class UnionRoutes {

    private UnionRoutes() {
    }

    static void register(StubServer server) {
    }
}
