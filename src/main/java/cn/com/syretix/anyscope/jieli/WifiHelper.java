package cn.com.syretix.anyscope.jieli;

/**
 * Wi-Fi helper of MainActivity. MainActivity keeps a field of it and calls nothing on it yet.
 */
public class WifiHelper {
}
