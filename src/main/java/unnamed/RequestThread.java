/*
 * Runs HttpRequest's two-slot URL queue on a background thread. Each pass opens a GET to slot 0
 * with a game User-Agent, reads the whole body and hands it to the current Controller, as a UTF-8
 * string when the request state is 0 or as raw bytes when it is 1. The finally block then closes
 * the stream and connection, moves slot 1 into slot 0 and clears the busy and stop flags. The loop
 * runs again only through its continue statements; a pass that completes normally hits the final
 * return and ends the thread. A stop request is checked after opening the connection, after
 * opening the stream and after reading.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class RequestThread extends Thread {

    private final HttpRequest client;

    RequestThread(HttpRequest instance) {
        client = instance;
    }

    public final synchronized void run() {
        // An empty slot 0 means nothing is queued, and the thread exits.
        while (HttpRequest.getUrls(client)[0].length() > 0) {
            // Exits if screen 9 is no longer current, which guards the Controller cast below.
            if (Core.GameCanvas.instance.currentScreen.screenId != 9) {
                return;
            }
            Controller controller = (Controller) Core.GameCanvas.instance.currentScreen;
            byte[] response = null;
            client.busy = true;
            try {
                // The connection is opened read-only.
                HttpRequest.setConnection(client, (HttpConnection) Connector.open(HttpRequest.getUrls(client)[0], Connector.READ));
                HttpRequest.getConnection(client).setRequestProperty("User-Agent",
                        "J2ME;" + Config.gameId + "-" + Core.GameCanvas.instance.version);
                // A cancellation point. The stop flag is cleared so the next request is not
                // cancelled too.
                if (HttpRequest.getConnection(client) == null || HttpRequest.isStopped(client)) {
                    client.busy = false;
                    HttpRequest.setStopped(client, false);
                    return;
                }
                // 404 and any other non-200 status report different messages through onResult.
                // response stays null, so no onResponse is sent, but finally still advances the
                // queue.
                if (HttpRequest.getConnection(client).getResponseCode() != 200) {
                    if (HttpRequest.getConnection(client).getResponseCode() == 404) {
                        HttpRequest.onResult(client, "Yêu cầu không xác thực!");
                        continue;
                    }
                    HttpRequest.onResult(client, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
                    continue;
                }
                HttpRequest.setInput(client, HttpRequest.getConnection(client).openInputStream());
                ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
                if (HttpRequest.getInput(client) == null || HttpRequest.isStopped(client)) {
                    client.busy = false;
                    HttpRequest.setStopped(client, false);
                    return;
                }
                int data;
                // Reads one byte at a time until end of stream (-1).
                while ((data = HttpRequest.getInput(client).read()) != -1) {
                    bufStream.write(data);
                }
                if (HttpRequest.getInput(client) == null || HttpRequest.isStopped(client)) {
                    client.busy = false;
                    HttpRequest.setStopped(client, false);
                    return;
                }
                response = bufStream.toByteArray();
                bufStream.close();
                // A completed read continues the loop, so finally delivers the response and the
                // next queued URL, if any, is processed.
                if (HttpRequest.getInput(client) != null && !HttpRequest.isStopped(client)) {
                    continue;
                }
                client.busy = false;
                HttpRequest.setStopped(client, false);
            } catch (SecurityException e) {
                HttpRequest.onResult(client, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
                continue;
            } catch (IOException e) {
                HttpRequest.onResult(client, "Lỗi truy cập! Vui lòng thử lại sau!");
                continue;
            } catch (Exception e) {
                client.busy = false;
                HttpRequest.setStopped(client, false);
                continue;
            } finally {
                // The stream is closed before the connection. A failure to close is only logged.
                try {
                    if (HttpRequest.getInput(client) != null) {
                        HttpRequest.getInput(client).close();
                    }
                    if (HttpRequest.getConnection(client) != null) {
                        HttpRequest.getConnection(client).close();
                    }
                } catch (IOException httpe) {
                    System.out.println("HTTTP Error: Huy khong duoc!");
                }
                // Nulling both lets the null checks on the next pass see that nothing is open.
                HttpRequest.setInput(client, (InputStream) null);
                HttpRequest.setConnection(client, (HttpConnection) null);
                if (response != null) {
                    if (HttpRequest.getState(client) == 0) {
                        try {
                            controller.onResponse(HttpRequest.getIds(client)[0], new String(response, "UTF-8"));
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    } else if (HttpRequest.getState(client) == 1) {
                        controller.onResponse(HttpRequest.getIds(client)[0], response);
                    }
                }
                // move the queued second request into the first slot
                if (HttpRequest.getUrls(client)[1].length() > 0) {
                    HttpRequest.getIds(client)[0] = HttpRequest.getIds(client)[1];
                    // The pending result travels with its id and URL.
                    client.results[0] = client.results[1];
                    HttpRequest.getUrls(client)[0] = HttpRequest.getUrls(client)[1];
                    HttpRequest.getUrls(client)[1] = "";
                } else {
                    // Clearing slot 0 ends the loop at its next check.
                    HttpRequest.getUrls(client)[0] = "";
                }
                client.busy = false;
                HttpRequest.setStopped(client, false);
            }
            return;
        }
    }
}
