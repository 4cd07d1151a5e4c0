/*
 * Wraps another SSLSocketFactory so that each socket returned by every createSocket overload is
 * limited to TLSv1.1 and TLSv1.2. Cipher suite queries pass straight to the delegate. HttpClient
 * installs it as the default HTTPS socket factory.
 */
package com.ralrirex.mobile.http.account;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Applied to each new SSLSocket in place of the delegate's default protocol list.
	 */
	private static final String[] enabledProtocols = { "TLSv1.1", "TLSv1.2" };
	
	final SSLSocketFactory delegate;
	
	public TlsSocketFactory(SSLSocketFactory delegate){
		this.delegate = delegate;
	}

	private Socket enableTls(Socket socket){
		// Plain sockets are returned unchanged; only SSL sockets get the protocol list.
		if (socket instanceof SSLSocket){
			((SSLSocket)socket).setEnabledProtocols(enabledProtocols);
		}
		return socket;
	}
	
	@Override
	@SneakyThrows
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
		return enableTls(delegate.createSocket(socket, host, port, autoClose));
	}
	
	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	@SneakyThrows
	public Socket createSocket(String host, int port) {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	@SneakyThrows
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	@SneakyThrows
	public Socket createSocket(InetAddress host, int port) {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	@SneakyThrows
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}

}
