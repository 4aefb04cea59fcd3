/*
 * Exchanges one datagram request and one reply over a socket bound to an ephemeral local port;
 * close releases the socket.
 */
package com.lantalia.playready;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

class UdpClient
{
    private static final String TAG = UdpClient.class.getSimpleName();
    private DatagramSocket socket;
    private static final int max_length = 1024;

    public UdpClient() throws SocketException{
        socket = new DatagramSocket();
        // receive waits at most 1000 ms and then throws SocketTimeoutException, which is an
        // IOException.
        socket.setSoTimeout(1000);
    }

    public byte[] doTransaction(String url, int port, byte[] msg) throws IOException{

        byte[] response = new byte[max_length];

        DatagramPacket packet = new DatagramPacket(msg, msg.length,
                InetAddress.getByName(url), port);
        socket.send(packet);

        packet = new DatagramPacket(response, max_length);
        socket.receive(packet);

        // Always the whole 1024-byte buffer: a longer reply is truncated, and bytes past the reply
        // stay zero.
        return response;
    }

    public void close() {
        socket.close();
    }

}
