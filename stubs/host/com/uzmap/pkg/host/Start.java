// The start: plays the APICloud engine (Host) for a file of calls, one a line, and prints each answer as it comes.
// mvn -q test -Dtest=Start -Dcalls=FILE [-Dport=8887] [-Dfeatures=webSocket.isGlobal=false,...]
// An echo server (EchoServer) listens on 127.0.0.1 at the port first.
package com.uzmap.pkg.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Map<String, String> features = new HashMap<>();
        for (String feature : System.getProperty("features", "").split(",")) {
            if (feature.contains("=")) {
                features.put(feature.substring(0, feature.indexOf('=')), feature.substring(feature.indexOf('=') + 1));
            }
        }
        EchoServer server = new EchoServer(Integer.parseInt(System.getProperty("port", "8887")));
        server.open();
        Host host = new Host(features);
        host.listener = answer -> System.out.println("  <- " + answer);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println(line);
                host.call(line);
                host.pass(0.2);
            }
        }
        host.close();
        server.stop();
    }
}
