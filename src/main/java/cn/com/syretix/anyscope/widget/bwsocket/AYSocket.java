package cn.com.syretix.anyscope.widget.bwsocket;

/**
 * Socket to the camera's second command channel. MainActivity keeps a field of it and calls
 * nothing on it yet.
 */
public class AYSocket {
}
