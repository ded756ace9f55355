/*
 * Checks ProxyClient's framing, its connection states and its cleanup against a small loopback
 * server. The server accepts links on one thread and reads each link on a thread of its own,
 * decoding every frame into a shared NodeMessage list. Tests write reply frames back through the
 * server's newest link, then poll the client's state or a Result callback. The states these tests
 * read are 2 once connected, 1 while connecting and 0 once the link is gone. sendData callbacks
 * report a state and the reply message.
 */
package com.sysaria.sdk.external.api.webproxy;

import static com.sysaria.sdk.external.SzTesting.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sysaria.sdk.external.api.NetworkManager;
import com.sysaria.sdk.external.api.webproxy.buffer.PacketBuffer;
import com.sysaria.sdk.external.api.webproxy.node.NodeMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SZ web proxy's socket client against a tiny server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ProxyClientTest {

    private Server server;
    private ProxyClient client;

    /** Listens on 127.0.0.1; each link it takes is read on its own thread, packet by packet. */
    static class Server {
        /**
         * Bound to an ephemeral port on loopback with the given backlog; the connecting test
         * passes 1.
         */
        final ServerSocket listener;
        /**
         * Every accepted socket in accept order, so link() can return the newest one.
         */
        final List<Socket> links = new CopyOnWriteArrayList<>();
        final List<NodeMessage> received = new CopyOnWriteArrayList<>();
        /**
         * Counts the links whose reader stopped on any IOException, end of stream included.
         */
        final AtomicInteger ended = new AtomicInteger();

        Server(int backlog) throws IOException {
            listener = new ServerSocket(0, backlog, InetAddress.getLoopbackAddress());
        }

        /**
         * Starts the accept loop and returns this for chaining. The loop ends only when close
         * makes accept throw.
         */
        Server serve() {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket link = listener.accept();
                        links.add(link);
                        new Thread(() -> read(link)).start();
                    }
                } catch (IOException closed) {
                    // the listener is closed
                }
            }).start();
            return this;
        }

        /**
         * A frame is four ints and then the payload. The ints are a length that counts the whole
         * frame, the seq, one skipped int, and the cmd id. So the payload is length minus 16; a
         * 1-byte request arrives with length 17.
         */
        private void read(Socket link) {
            try (Socket s = link; DataInputStream in = new DataInputStream(s.getInputStream())) {
                while (true) {
                    int len = in.readInt();
                    NodeMessage msg = new NodeMessage();
                    msg.setSeq(in.readInt());
                    in.readInt();
                    msg.setCmdId(in.readInt());
                    byte[] data = new byte[len - 16];
                    in.readFully(data);
                    msg.setData(data);
                    received.add(msg);
                }
            } catch (IOException endOfLink) {
                ended.incrementAndGet();
            }
        }

        InetSocketAddress address() {
            return (InetSocketAddress) listener.getLocalSocketAddress();
        }

        /**
         * Waits for at least one accept and returns the latest link, which is the client's current
         * one.
         */
        Socket link() throws Exception {
            await(() -> !links.isEmpty());
            return links.get(links.size() - 1);
        }

        /**
         * Closing the listener ends the accept loop. Closing the links makes each reader throw and
         * bump ended.
         */
        void close() throws IOException {
            listener.close();
            for (Socket link : links) {
                link.close();
            }
        }
    }

    /**
     * data is written before state, so once a poll sees state set, data is already there for the
     * asserts.
     */
    static class Result implements SocketCallback {
        volatile Integer state;
        volatile NodeMessage data;

        @Override
        public void onResult(int state, Object data) {
            this.data = (NodeMessage) data;
            this.state = state;
        }
    }

    /**
     * Encodes a reply with NodeMessage's own writer into a buffer that starts at 16 bytes and
     * grows as needed. After flip, its remaining bytes are exactly the encoded frame.
     */
    static byte[] packet(int seq, int cmdId, String data) {
        NodeMessage msg = new NodeMessage();
        msg.setSeq(seq);
        msg.setCmdId(cmdId);
        msg.setData(data.getBytes());
        PacketBuffer out = PacketBuffer.allocate(16).setAutoExpand(true);
        msg.writeBuffer(out);
        out.flip();
        byte[] bytes = new byte[out.remaining()];
        out.get(bytes);
        return bytes;
    }

    @Before
    public void setUp() throws Exception {
        // The monitor's checks ask the network state through it.
        NetworkManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = new Server(50).serve();
        client = new ProxyClient(server.address());
    }

    @After
    public void tearDown() throws Exception {
        client.close();
        server.close();
    }

    private void connected() throws Exception {
        client.connect();
        // Connected is taken to be state 2.
        await(() -> client.getState() == 2);
    }

    @Test
    public void repliesSplitOverTwoReadsOrSharingOneAreEachDelivered() throws Exception {
        connected();
        Result a = new Result();
        Result b = new Result();
        client.sendData(101, "a".getBytes(), a);
        client.sendData(101, "b".getBytes(), b);
        await(() -> server.received.size() == 2);
        byte[] replyA = packet(server.received.get(0).getSeq(), 101, "reply a");
        byte[] replyB = packet(server.received.get(1).getSeq(), 101, "reply b");
        // first holds all of A plus the first 20 bytes of B. The client therefore has to keep a
        // partial frame across reads and match each reply to its request by seq.
        byte[] first = Arrays.copyOf(replyA, replyA.length + 20);
        System.arraycopy(replyB, 0, first, replyA.length, 20);
        // A whole and the start of B in one write; the rest of B once A has been handled.
        OutputStream out = server.link().getOutputStream();
        out.write(first);
        await(() -> a.state != null);
        out.write(Arrays.copyOfRange(replyB, 20, replyB.length));
        await(() -> b.state != null);
        assertEquals("reply a", new String(a.data.getData()));
        assertEquals("reply b", new String(b.data.getData()));
    }

    @Test
    public void aLinkTheServerEndsIsSeenWithoutASend() throws Exception {
        connected();
        server.link().close();
        await(() -> client.getState() == 0);
    }

    @Test
    public void aRequestLargerThanTheSocketTakesAtOnceArrivesWhole() throws Exception {
        connected();
        // 16 << 20 is 16 MiB, so the client must keep writing until the whole frame is out.
        byte[] data = new byte[16 << 20];
        Arrays.fill(data, (byte) 'x');
        client.sendData(101, data, null);
        await(() -> !server.received.isEmpty());
        assertArrayEquals(data, server.received.get(0).getData());
    }

    @Test
    public void aClientStillConnectingTakesNoSends() throws Exception {
        // A listener whose backlog is full takes no more links, so the client's connect stays pending.
        Server full = new Server(1);
        List<Socket> queued = new ArrayList<>();
        try {
            for (int i = 0; i < 10; i++) {
                Socket s = new Socket();
                queued.add(s);
                // Each connect gets 300 ms. Once the queue is full, a connect times out and the
                // loop stops.
                s.connect(full.address(), 300);
            }
        } catch (SocketTimeoutException backlogFull) {
            // the last one waits
        }
        client = new ProxyClient(full.address());
        client.connect();
        // 1 is the connecting state, which the client stays in because the server accepts nothing
        // more.
        await(() -> client.getState() == 1);
        client.checkConnection();
        Result r = new Result();
        client.sendData(101, "a".getBytes(), r);
        // The send is refused at once with state -1, read here without waiting.
        assertEquals(Integer.valueOf(-1), r.state);
        client.close();
        full.close();
        for (Socket s : queued) {
            s.close();
        }
    }

    @Test
    public void aConnectAfterCloseKeepsItsLinkWhileTheOldWorkerEnds() throws Exception {
        connected();
        // An array so that the callback lambda can record its worker thread.
        Thread[] oldWorker = new Thread[1];
        client.sendData(101, "a".getBytes(), (state, data) -> {
            // The game closes and connects again from the reply; the old worker goes on only once
            // the new link is up.
            oldWorker[0] = Thread.currentThread();
            client.close();
            client.connect();
            long end = System.currentTimeMillis() + 10000;
            while (client.getState() != 2 && System.currentTimeMillis() < end) {
                Thread.yield();
            }
        });
        await(() -> server.received.size() == 1);
        server.link().getOutputStream().write(packet(server.received.get(0).getSeq(), 101, "reply a"));
        // Once the old worker has ended, the new link must still be connected and must carry the
        // next send.
        await(() -> oldWorker[0] != null && !oldWorker[0].isAlive());
        assertEquals(2, client.getState());
        client.sendData(101, "b".getBytes(), null);
        // The second frame arrives over the new link.
        await(() -> server.received.size() == 2);
    }

    @Test
    public void closedLinksGiveBackTheirDescriptors() throws Exception {
        // This bean exists only on Unix JVMs, so the test needs one to run.
        com.sun.management.UnixOperatingSystemMXBean os =
            (com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 1; i <= 5; i++) {
            connected();
            client.close();
            int links = i;
            // Waits for the server to see each link end before the next cycle, so every close has
            // really released its socket.
            await(() -> server.ended.get() == links);
        }
        // A slack of two leaves room for descriptors opened elsewhere in the meantime.
        await(() -> os.getOpenFileDescriptorCount() <= before + 2);
    }

    @Test
    public void aLinkWithoutHeartbeatRepliesForAMinuteIsClosedAndTheNextOneSendsHeartbeats() throws Exception {
        connected();
        // The last heartbeat reply came over a minute ago.
        Field last = ProxyClient.class.getDeclaredField("lastHeartbeatTime");
        last.setAccessible(true);
        last.setLong(client, System.currentTimeMillis() - 61000);
        // This check finds the link stale and closes it.
        client.checkConnection();
        await(() -> client.getState() == 0);
        // The monitor's next checks connect again, then send a heartbeat on the new link.
        client.checkConnection();
        await(() -> client.getState() == 2);
        client.checkConnection();
        // Cmd id 100 is the heartbeat frame the test waits for on the new link.
        await(() -> server.received.stream().anyMatch(m -> m.getCmdId() == 100));
    }
}
