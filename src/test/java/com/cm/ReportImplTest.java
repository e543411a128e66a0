/*
 * Checks both ReportImpl facades end to end. The first test starts a local HTTP server, sends an
 * InfoC event through the com.cm.cmanalysisimanager facade and reads back the posted JSON. It then
 * reinitializes without a url and expects nothing to arrive. The second test initializes the
 * Sensors platform through both facades. It checks that ZalvaNixReport.Game_ID follows each init's
 * client_id and stays empty after an empty config.
 */
package com.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zalvanix.sensorslib.ZalvaNixReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportImplTest {
    @Test
    public void infocEventIsPostedToTheCollector() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system choose a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A 200 answer with length -1 sends no body, so the reporter's status check logs
            // nothing.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/c";
            com.cm.cmanalysisimanager.ReportImpl.CMInitialize("CMInfoCSDK", "{\"url\":\"" + url + "\",\"product_id\":\"p1\"}");
            com.cm.cmanalysisimanager.ReportImpl.CMReportEventWithProperties("CMInfoCSDK", "login", "{\"k\":\"v\"}");
            // The report is posted from its own thread, so the test waits up to ten seconds for
            // the body instead of reading it at once.
            JSONObject body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            assertEquals("login p1 v", body.getString("event") + " " + body.getString("product_id") + " " + body.getJSONObject("properties").getString("k"));

            com.cm.cmanalysisimanager.ReportImpl.CMInitialize("CMInfoCSDK", "{\"product_id\":\"p1\"}");
            com.cm.cmanalysisimanager.ReportImpl.CMReportEventWithProperties("CMInfoCSDK", "login", "{}");
            // Without a url the event is dropped before any thread starts, so a one-second wait
            // must find the queue empty.
            assertNull(bodies.poll(1, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sensorsPlatformReachesZalvaNixReport() {
        String config = "{\"server_url\":\"http://127.0.0.1:1/sa\",\"client_id\":\"%s\",\"debug\":1}";
        // An empty config does not parse as JSON, and Game_ID stays empty.
        com.cm.infoc.ReportImpl.CMInitialize("CMSentorSDK", "");
        assertEquals("", ZalvaNixReport.Game_ID);
        com.cm.cmanalysisimanager.ReportImpl.CMInitialize("CMSentorSDK", String.format(config, "game-a"));
        assertEquals("game-a", ZalvaNixReport.Game_ID);
        // An init through the other facade replaces the client_id, so Game_ID follows the most
        // recent init.
        com.cm.infoc.ReportImpl.CMInitialize("CMSentorSDK", String.format(config, "game-b"));
        assertEquals("game-b", ZalvaNixReport.Game_ID);
        com.cm.infoc.ReportImpl.CMReportEventWithProperties("CMSentorSDK", "level_up", "{\"level\":3}");
    }
}
