/*
 * Provides an SSLSocketFactory whose sockets speak only TLSv1.2. The SSLContext is built once in
 * init from the given key managers, trust managers and random source. Each createSocket overload
 * asks that context's factory for a socket and then limits its enabled protocols. Cipher suite
 * queries pass straight through to the same factory.
 */
package com.talvetra.basemodel.apublic.net

import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class Tls12SocketFactory(km: Array<KeyManager>?, tm: Array<TrustManager>, sr: SecureRandom) : SSLSocketFactory() {
        private val context: SSLContext
        private val internalSSLSocketFactory: SSLSocketFactory

        init {
            // getInstance throws NoSuchAlgorithmException if no provider offers TLSv1.2, and init
            // must run before socketFactory is read.
            context = SSLContext.getInstance("TLSv1.2")
            context.init(km, tm, sr)
            internalSSLSocketFactory = context.socketFactory
        }

        override fun getDefaultCipherSuites(): Array<String> {
            return internalSSLSocketFactory.defaultCipherSuites
        }

        override fun getSupportedCipherSuites(): Array<String> {
            return internalSSLSocketFactory.supportedCipherSuites
        }

        /**
         * Layers TLS over the already connected socket s; autoClose decides whether closing the
         * TLS socket also closes s.
         */
        override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
            // The cast throws ClassCastException if the factory returns a non-SSL socket.
            // enabledProtocols is set before any handshake, so negotiation can only pick TLSv1.2,
            // and a server without it fails the handshake.
            val socket = context.socketFactory.createSocket(s, host, port, autoClose) as SSLSocket
            socket.enabledProtocols = arrayOf("TLSv1.2")
            return socket
        }

        override fun createSocket(host: String, port: Int): Socket {
            val socket = context.socketFactory.createSocket(host, port) as SSLSocket
            socket.enabledProtocols = arrayOf("TLSv1.2")
            return socket
        }

        override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
            val socket = context.socketFactory.createSocket(host, port, localHost, localPort) as SSLSocket
            socket.enabledProtocols = arrayOf("TLSv1.2")
            return socket
        }

        override fun createSocket(host: InetAddress, port: Int): Socket {
            val socket = context.socketFactory.createSocket(host, port) as SSLSocket
            socket.enabledProtocols = arrayOf("TLSv1.2")
            return socket
        }

        override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
            val socket = context.socketFactory.createSocket(address, port, localAddress, localPort) as SSLSocket
            socket.enabledProtocols = arrayOf("TLSv1.2")
            return socket
        }
    }
