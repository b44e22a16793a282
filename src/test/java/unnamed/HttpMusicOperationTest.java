package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.iflytek.womusicplugin.imp.DESEncrypter;
import com.sun.net.httpserver.HttpServer;

/**
 * A song's details are asked of the music server (here on 127.0.0.1) as DES-encrypted XML, and
 * the XML answer reaches the listener parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpMusicOperationTest {

    private static final String KEY = "k3y4w";

    private HttpServer server;
    private volatile int status = 200;
    private volatile String answer;
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(4);
    private HttpMusicOperation operation;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String t = query.substring(query.indexOf("t=") + 2);
            byte[] sent = exchange.getRequestBody().readAllBytes();
            byte[] plain = DESEncrypter.desDecrypt(sent, (KEY + t.substring(t.length() - 3)).getBytes());
            requests.add(exchange.getRequestURI().getPath() + " " + (plain == null ? null : new String(plain, "UTF-8")));
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/music/";
        ServiceConfig config = (ServiceConfig) Proxy.newProxyInstance(ServiceConfig.class.getClassLoader(),
                new Class<?>[] { ServiceConfig.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getBaseUrl": return base;
                    case "getDesKey": return KEY;
                    case "getAppId": return "app1";
                    case "useHttpRequests": return true;
                    default: return null;
                    }
                });
        operation = new HttpMusicOperation(RuntimeEnvironment.getApplication(), config);
        operation.setListener((errCode, result, requestId, requestType) -> results.add(new Object[] { errCode, result }));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void songDetailsComeBackParsed() throws Exception {
        answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status><returncode>0</returncode>"
                + "<item><id>42</id><name>月亮</name><singer>歌手</singer><fileurl>http://127.0.0.1/42.mp3</fileurl>"
                + "<needredirect>0</needredirect></item></result>";
        operation.requestMusicInfo("42");

        String request = requests.poll(30, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/music/songdetail.aspx <"));
        assertTrue(request, request.contains("<appid>app1</appid>"));
        assertTrue(request, request.contains("<songid>42</songid>"));
        Object[] result = results.poll(30, TimeUnit.SECONDS);
        assertEquals(0, result[0]);
        PlayResult song = (PlayResult) result[1];
        assertEquals("42", song.contentId);
        assertEquals("月亮", song.name);
        assertEquals("http://127.0.0.1/42.mp3", song.fileUrl);
    }

    @Test
    public void serverFailureAndRefusalReportTheError() throws Exception {
        status = 500;
        answer = "error";
        operation.requestMusicInfo("42");
        Object[] result = results.poll(30, TimeUnit.SECONDS);
        assertEquals(800101, result[0]);
        assertNull(result[1]);

        status = 200;
        answer = "<result><status>fail</status><returncode>1</returncode></result>";
        operation.requestMusicInfo("43");
        result = results.poll(30, TimeUnit.SECONDS);
        assertEquals(800101, result[0]);
        assertNull(result[1]);
    }
}
