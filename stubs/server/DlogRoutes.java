/* Stand-in server routes for the paths that the Dlog SDK (com.dravevik.loggsdk) calls; see StubServer. */
package server;

final class DlogRoutes {

    private DlogRoutes() {
    }

    static void register(StubServer server) {
    }
}
