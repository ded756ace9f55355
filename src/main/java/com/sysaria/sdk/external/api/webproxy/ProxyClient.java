/*
 * A TCP client for a framed request/reply protocol over a non-blocking NIO socket. sendData frames
 * a message with a fresh sequence number, registers its callback under that number, queues a
 * PendingRequest for expiry and puts the bytes on sendQueue; enqueueBuffer starts a
 * ConnectionThread through connect() if none is running. The ConnectionThread owns the socket and
 * selector: it connects, switches the key to OP_WRITE while sendQueue has data, and splits
 * incoming bytes into packets for onMessageReceived, which routes replies to their callbacks and
 * records heartbeat replies. A MonitorThread per connection wakes every 30 s to reconnect or send
 * a heartbeat and to expire old requests. state moves from 0 to 1 when a worker starts, to 2 once
 * the connection completes, and back to 0 on close or when the worker exits.
 */
package com.sysaria.sdk.external.api.webproxy;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.AppUtils;
import com.sysaria.sdk.external.api.NetworkManager;
import com.sysaria.sdk.external.api.webproxy.buffer.PacketBuffer;
import com.sysaria.sdk.external.api.webproxy.node.NodeMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyClient {

    /**
     * Static, so every ProxyClient draws from one counter; addAndGet(1) makes the first sequence
     * number 1.
     */
    private static AtomicInteger requestSeq = new AtomicInteger();

    private InetSocketAddress serverAddress;

    /**
     * 当前的客户端连接状态：0 未连接，1 连接中，2 已连接.
     */
    private volatile int state;

    /**
     * Framed packets waiting to be written, in order. The head stays in place until the socket has
     * taken all of it, and the queue is cleared when the owning worker exits.
     */
    private LinkedBlockingQueue<ByteBuffer> sendQueue = new LinkedBlockingQueue<>();

    private Thread workerThread;

    /**
     * Replaced by each worker run with a fresh 8192-byte buffer; it holds the bytes of a partial
     * packet from one read to the next.
     */
    private ByteBuffer readBuffer;

    /**
     * The current worker's selector; enqueueBuffer wakes it so a blocked select() notices newly
     * queued data.
     */
    private Selector selector;

    /**
     * The time of the last heartbeat reply. A value of 0 means no reply has been seen on this
     * link, which turns off the 60 s timeout in sendHeartbeat.
     */
    private long lastHeartbeatTime;

    /**
     * Callbacks keyed by sequence number. Whichever of onMessageReceived and checkExpiredRequests
     * removes an entry first is the only one that calls it.
     */
    private Map<Integer, SocketCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Requests in send order with their send times, used only for expiry. ArrayBlockingQueue.add
     * throws IllegalStateException once all 1024 slots are in use.
     */
    private ArrayBlockingQueue<PendingRequest> requestQueue = new ArrayBlockingQueue<>(1024);

    public ProxyClient(InetSocketAddress serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Logs each change; close() and checkConnection() write state directly and bypass this log.
     */
    private void setState(int state) {
        SGameLog.e("NETWORK_SOCKET", "state:" + state);
        this.state = state;
    }

    private void onMessageReceived(NodeMessage msg) {
        SGameLog.e("NETWORK_SOCKET", "onReceived:" + msg);
        // A reply whose sequence number has a registered callback goes to that callback with code
        // 0. Any other message is routed by cmdId, and every cmdId except 100 is ignored.
        if (pendingCallbacks.containsKey(msg.getSeq())) {
            // Taken out before it is called, so the monitor's expiry cannot call it as well.
            SocketCallback sc = pendingCallbacks.remove(msg.getSeq());
            if (sc != null) {
                sc.onResult(0, msg);
            }
        } else {
            switch (msg.getCmdId()) {
                // 心跳回包
                case 100:
                    lastHeartbeatTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }

        }
    }

    private void enqueueBuffer(ByteBuffer buffer) {
        SGameLog.e("NETWORK_SOCKET", "send buffer");
        // sendQueue is unbounded, so offer always succeeds. connect() does nothing unless state is
        // 0. The wake-up is needed only once connected: while the link is still connecting, the
        // pending OP_CONNECT event wakes the worker, and the worker checks sendQueue after every
        // select.
        sendQueue.offer(buffer);
        connect();
        if (state == 2) {
            selector.wakeup();
        }
    }

    private NodeMessage newMessage(int cmdId) {
        NodeMessage reqMsg = new NodeMessage();
        reqMsg.setCmdId(cmdId);
        // The sequence number ties the reply packet back to the callback in pendingCallbacks.
        int seq = requestSeq.addAndGet(1);
        reqMsg.setSeq(seq);
        return reqMsg;
    }

    private void sendHeartbeat() {
        SGameLog.e("NETWORK_SOCKET", "sendHeartBeat:" + lastHeartbeatTime + " time:" + (System.currentTimeMillis() - lastHeartbeatTime));
        // Once no heartbeat reply has come for over 60000 ms, the link is taken as dead and closed;
        // the time goes back to 0 (no reply yet), so the next connection sends heartbeats again.
        if (lastHeartbeatTime > 0 && System.currentTimeMillis() - lastHeartbeatTime > 60000) {
            lastHeartbeatTime = 0;
            close();
            return;
        }
        NodeMessage reqMsg = new NodeMessage();
        // 设置消息编号为： 100
        reqMsg.setCmdId(100);
        // Sequence number -1 never matches a registered callback, and heartbeats are not put on
        // requestQueue, so their replies are handled only by cmdId 100 in onMessageReceived.
        reqMsg.setSeq(-1);
        // The buffer starts at 16 bytes, the header size, and auto-expands if the message needs
        // more.
        PacketBuffer out = PacketBuffer.allocate(16).setAutoExpand(true);
        reqMsg.writeBuffer(out);
        out.flip();
        byte[] msgBytes = new byte[out.remaining()];
        out.get(msgBytes);
        ByteBuffer buffer = ByteBuffer.wrap(msgBytes);
        enqueueBuffer(buffer);
    }

    public int getState() {
        return state;
    }

    /**
     * The callback receives -1 at once if the link is not connected (nothing is sent), 0 with the
     * reply, or -2 from checkExpiredRequests.
     */
    public void sendData(int cmdId, byte[] data, SocketCallback sc) {
        SGameLog.e("sendData:", "sendData: cmdId:" + cmdId + " state:" + state + " size:" + data.length);
        if (state != 2) {
            if (sc != null) {
                sc.onResult(-1, null);
            }
            return;
        }
        NodeMessage reqMsg = newMessage(cmdId);
        reqMsg.setData(data);
        PacketBuffer out = PacketBuffer.allocate(1024).setAutoExpand(true);
        reqMsg.writeBuffer(out);
        out.flip();
        byte[] msgBytes = new byte[out.remaining()];
        out.get(msgBytes);
        ByteBuffer buffer = ByteBuffer.wrap(msgBytes);

        // The callback is registered before the bytes are queued, so a reply that comes back
        // quickly still finds it.
        if (sc != null) {
            pendingCallbacks.put(reqMsg.getSeq(), sc);
        }
        // Every sent request is tracked for expiry, even without a callback; with no callback,
        // expiry only drops the entry.
        PendingRequest pending = new PendingRequest(reqMsg, true);
        requestQueue.add(pending);
        enqueueBuffer(buffer);
    }

    /**
     * Synchronized with close() and with the worker's exit block. The worker sets state to 1 only
     * after it starts running, so the isAlive check is what stops a second worker from starting in
     * that gap.
     */
    public synchronized void connect() {
        if (state != 0) {
            return;
        }

        SGameLog.e("NETWORK_SOCKET", "connect client thread");
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new ConnectionThread(this);
            workerThread.start();
        }
    }

    /**
     * Interrupting makes the worker's select() return and throw InterruptedException. Clearing
     * workerThread and state lets a later connect() start a fresh worker while the old one is
     * still shutting down.
     */
    public synchronized void close() {
        if (state == 0) {
            return;
        }
        SGameLog.e("NETWORK_SOCKET", "close client thread");
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
        }
        workerThread = null;
        state = 0;
    }

    /**
     * Holds the sent message and its creation time, which checkExpiredRequests compares against
     * the 10000 ms limit.
     */
    class PendingRequest {
        protected NodeMessage message;
        protected volatile long timestamp = System.currentTimeMillis();
        protected volatile boolean expectsReply;

        PendingRequest(NodeMessage msg, boolean expectsReply) {
            this.message = msg;
            this.expectsReply = expectsReply;
        }
    }

    /**
     * Runs only while its ConnectionThread is alive. The first check comes 30000 ms after the
     * worker starts, and the loop ends after the sleep in which the worker dies.
     */
    class MonitorThread extends Thread {
        private ProxyClient client;
        private ConnectionThread connectionThread;

        MonitorThread(ProxyClient client, ConnectionThread blah) {
            this.client = client;
            this.connectionThread = blah;
        }

        @Override
        public void run() {
            while (connectionThread.isAlive()) {
                try {
                    sleep(30000);
                    client.checkConnection();
                    client.checkExpiredRequests();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 主要处理发送消息与接收消息在Selector机制下的监听线程
     */
    class ConnectionThread extends Thread {

        ProxyClient client;

        ConnectionThread(ProxyClient client) {
            this.client = client;
        }

        /**
         * On success the state becomes 2 and the key watches only reads. A failure from
         * finishConnect is rethrown, which ends run() and sends it through its cleanup.
         */
        private void handleConnect(SelectionKey key) throws IOException {
            SocketChannel socketChannel = (SocketChannel) key.channel();
            if (socketChannel.isConnectionPending()) {
                try {
                    if (socketChannel.finishConnect()) {
                        setState(2);
                        key.interestOps(SelectionKey.OP_READ);
                    }
                } catch (Exception e) {
                    SGameLog.e("NETWORK_SOCKET", "connect fail:" + e.getMessage());
                    throw e;
                }
            }
        }

        /**
         * A packet is a 16-byte header of four ints (len, seq, option, cmdId) followed by the
         * payload. Bytes stay in readBuffer until their packet is whole, and every whole packet a
         * read completes is handed on.
         */
        private void handleRead(SelectionKey key) throws IOException {
            SocketChannel socketChannel = (SocketChannel) key.channel();
            // This connection's buffer, kept even if a worker started after close() sets another.
            ByteBuffer readBuffer = ProxyClient.this.readBuffer;
            int readBytes = socketChannel.read(readBuffer);
            if (readBytes > 0) {
                SGameLog.e("NETWORK_SOCKET", "read byte size：" + readBytes);
                readBuffer.flip();
                // The loop needs the whole 16-byte header and at least as many bytes as the length
                // in the first int. For example, with 20 bytes buffered and a first int of 24, it
                // waits for the next read; once 24 bytes are present it takes the 16-byte header
                // and an 8-byte payload.
                while (readBuffer.remaining() >= 16 && readBuffer.remaining() >= readBuffer.getInt(readBuffer.position())) {
                    int totalLen = readBuffer.getInt();
                    NodeMessage respMsg = new NodeMessage();
                    respMsg.setLen(totalLen);
                    int seq = readBuffer.getInt();
                    respMsg.setSeq(seq);
                    int option = readBuffer.getInt();
                    respMsg.setOption(option);
                    int cmdId = readBuffer.getInt();
                    respMsg.setCmdId(cmdId);
                    // 16 字节为包头长度
                    if (totalLen > 16 && totalLen - 16 < 8192) {
                        byte[] data = new byte[totalLen - 16];
                        readBuffer.get(data);
                        respMsg.setData(data);
                    }
                    onMessageReceived(respMsg);
                }
                // compact() moves the bytes of a trailing partial packet to the front and readies
                // the buffer for the next read.
                readBuffer.compact();
            } else {
                // A read of -1 (the peer closed the connection) or 0 becomes an IOException, which
                // ends the worker.
                throw new IOException(String.format(Locale.getDefault(),
                    "Thread[%d] read error:%d", Thread.currentThread().getId(), readBytes));
            }
        }

        /**
         * Writes packets from the front of sendQueue; once the queue is empty the key goes back to
         * watching reads only.
         */
        private void handleWrite(SelectionKey key) throws Exception {
            SocketChannel socketChannel = (SocketChannel) key.channel();
            while (!sendQueue.isEmpty()) {
                ByteBuffer buffer = sendQueue.peek();
                try {
                    int count = socketChannel.write(buffer);
                    SGameLog.e("NETWORK_SOCKET", "send byte size：" + count);
                } catch (Exception e) {
                    SGameLog.e("NETWORK_SOCKET", "write send failed:" + e.getMessage());
                    throw e;
                }
                if (buffer.hasRemaining()) {
                    // The socket took only part of it: the rest stays first in the queue for the
                    // next OP_WRITE.
                    return;
                }
                sendQueue.poll();
            }
            key.interestOps(SelectionKey.OP_READ);
        }

        @Override
        public void run() {

            SGameLog.e("NETWORK_SOCKET",
                String.format("Thread[%d] start RUN.", Thread.currentThread().getId()));

            SocketChannel socketChannel = null;
            // This connection's selector; the field is the one enqueueBuffer wakes, and a worker
            // started after close() puts its own there.
            Selector selector = null;

            try {
                // state 1 marks this connection attempt, so connect() will not start another
                // worker while it runs.
                setState(1);
                readBuffer = ByteBuffer.allocate(8192);
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
                // The field is set together with the local variable so that enqueueBuffer wakes
                // this worker's selector.
                selector = ProxyClient.this.selector = Selector.open();
                socketChannel.register(selector, SelectionKey.OP_CONNECT);
                SGameLog.e("NETWORK_SOCKET", "Connect to " + serverAddress.toString());
                // In non-blocking mode this returns at once, and the connection completes later
                // through an OP_CONNECT event handled by handleConnect.
                socketChannel.connect(serverAddress);

                // 开启监视线程 每30s 探测连接及过期命令
                new MonitorThread(client, this).start();

                // The loop ends when close() or checkConnection() sets state to 0, the next time
                // select() returns.
                while (state != 0) {

                    selector.select();

                    // Thread.interrupted() also clears the flag; the exception thrown here sends
                    // the worker to its cleanup.
                    if (Thread.interrupted()) {
                        throw new InterruptedException(String.format(Locale.getDefault(),
                            "Thread[%d] has been Interrupted.", Thread.currentThread().getId()));
                    }

                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SGameLog.e("NETWORK_SOCKET", "调用了？");
                        SelectionKey key = it.next();
                        it.remove();

                        if (!key.isValid()) {
                            continue;
                        }

                        // Only one of connect, read or write is handled for each key per select
                        // round.
                        if (key.isConnectable()) {
                            handleConnect(key);
                        } else if (key.isReadable()) {
                            handleRead(key);
                        } else if (key.isWritable()) {
                            handleWrite(key);
                        }
                    }

                    // finishConnect returns false while the connection is still pending, so queued
                    // data waits for the connect event. Once connected, the key watches writes
                    // only, with no reads, until handleWrite empties the queue.
                    if (!sendQueue.isEmpty()) {
                        if (socketChannel.finishConnect()) {
                            SelectionKey sk = socketChannel.keyFor(selector);
                            sk.interestOps(SelectionKey.OP_WRITE);
                        }
                    }
                }
            } catch (IOException e) {
                SGameLog.e("NETWORK_SOCKET", "IOException occur. " + e.getMessage());
            } catch (InterruptedException e) {
                SGameLog.e("NETWORK_SOCKET", "InterruptedException occur. " + e.getMessage());
            } catch (Exception e) {
                SGameLog.e("NETWORK_SOCKET", "Exception：" + e.getMessage());
            } finally {
                // The key is cancelled and the channel and selector closed, whichever way the loop
                // ended.
                if (socketChannel != null) {
                    SGameLog.e("NETWORK_SOCKET", "socket close");
                    SelectionKey sk = socketChannel.keyFor(selector);
                    if (sk != null) {
                        sk.cancel();
                    }

                    try {
                        socketChannel.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                synchronized (ProxyClient.this) {
                    // A worker that close() let go of leaves the queue and state to the one a later
                    // connect() started.
                    if (workerThread == this || workerThread == null) {
                        sendQueue.clear();
                        setState(0);
                    }
                }
                SGameLog.d("NETWORK_SOCKET",
                    String.format("Thread[%d] END", Thread.currentThread().getId()));
            }
        }
    }

    /**
     * Expires callbacks older than 10000 ms, walking from the oldest request; because the queue is
     * in send order, it stops at the first request that has not expired.
     */
    void checkExpiredRequests() {
        PendingRequest req = requestQueue.peek();
        long currentTime = System.currentTimeMillis();

        // clean the expired requests
        while (req != null && currentTime >= req.timestamp + 10000 + 1) {
            PendingRequest polled = requestQueue.poll();

            if (polled == null || polled.message.getSeq() != req.message.getSeq()) {
                System.out.println("Check Expire Request Concurrent error, memeory peak");
            }

            // Taken out in one step, so a reply arriving at the same time cannot call it as well.
            SocketCallback sc = this.pendingCallbacks.remove(req.message.getSeq());
            if (sc != null) {
                sc.onResult(-2, null);

                SGameLog.e("NETWORK_SOCKET",
                    "proxy request expired:" + req.message.getSeq() + ",time:"
                            + (currentTime - req.timestamp) + ", QueneSize:" + requestQueue.size());
            }

            req = requestQueue.peek();
        }
    }

    /**
     * Called by the monitor. With no network it sets state to 0 without calling close(), so the
     * worker is not interrupted and its loop sees the 0 after its next select returns. Otherwise
     * it reconnects when disconnected or sends a heartbeat. Exceptions are printed so the monitor
     * keeps running.
     */
    void checkConnection() {
        // 网络不可用时直接标记为未连接
        if (!AppUtils.isNetworkAvailable(NetworkManager.getInstance().getContext())) {
            this.state = 0;
            return;
        }

        try {
            if (state == 0) {
                connect();
            } else {
                sendHeartbeat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
