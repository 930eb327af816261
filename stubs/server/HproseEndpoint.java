// Stand-in for the app's server: the hprose endpoint (/hprose), hprose-java's own HproseService adapted to
// the JDK HttpServer. Every call goes to the missing-method handler, which dispatches <ns>_<method> to Hprose.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import hprose.server.HproseService;
import hprose.server.ServiceContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class HproseEndpoint extends HproseService implements HttpHandler {
    private final Hprose api;

    HproseEndpoint(Hprose api) throws NoSuchMethodException {
        this.api = api;
        addMissingMethod("invoke", this);
    }

    public Object invoke(String name, Object[] args) {
        return api.call(name, args);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        if (!"POST".equals(ex.getRequestMethod())) {
            out = "Fa{}z".getBytes("UTF-8");
        } else {
            final AtomicReference<ByteBuffer> result = new AtomicReference<>();
            final CountDownLatch done = new CountDownLatch(1);
            handle(ByteBuffer.wrap(body), new ServiceContext(this) { }).then(buf -> {
                result.set(buf);
                done.countDown();
            }, e -> done.countDown());
            try {
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ByteBuffer buf = result.get();
            if (buf == null) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            out = new byte[buf.remaining()];
            buf.get(out);
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
