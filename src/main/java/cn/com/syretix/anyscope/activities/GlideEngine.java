/*
 * Holds a single GlideEngine created when the class loads; getInstance always returns that same
 * object.
 */
package cn.com.syretix.anyscope.activities;

/**
 * The image engine that MainActivity hands to the album. The album tab lists its items as plain
 * rows, so nothing calls on it yet.
 */
public class GlideEngine {
    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine getInstance() {
        return instance;
    }
}
