/* Stand-in server routes for the paths that the plug-in host (com.evdelix.plugin_core) calls; see StubServer. */
package server;

final class HostRoutes {

    private HostRoutes() {
    }

    static void register(StubServer server) {
    }
}
