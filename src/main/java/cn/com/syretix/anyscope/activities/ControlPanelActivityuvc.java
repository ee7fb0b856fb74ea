/*
 * The same control panel as ControlPanelActivitysdl, labelled USB instead of Wi-Fi.
 */
package cn.com.syretix.anyscope.activities;

/**
 * Control panel of the USB camera.
 */
public class ControlPanelActivityuvc extends ControlPanelActivitysdl {

    @Override
    protected String cameraName() {
        return "USB";
    }
}
