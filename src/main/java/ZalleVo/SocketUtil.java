/*
 * Reads the remote host name and the IP address text from a connected socket's InetAddress.
 */
package ZalleVo;

import java.net.Socket;

public class SocketUtil {

	public static String getHostName(Socket socket) {
		return socket.getInetAddress().getHostName();
	}

	public static String getAddress(Socket socket) {
		return socket.getInetAddress().getHostAddress();
	}
}
