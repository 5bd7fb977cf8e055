package app.android.conquis;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

/**
 * The stand-in server, started once for all tests, with the app pointed at it through the
 * "conquis.server" setting.
 */
public class StandIn {

    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("conquis.server", server.baseUrl());
        }
        return server;
    }
}
