/*
 * One PowerManage, created at class load, keeping a flag that setNewDevice sets for whether the
 * camera in use is a newer model.
 */
package cn.com.syretix.anyscope.other;

/**
 * Power management of the camera: whether the camera in use is one of the newer ones.
 */
public class PowerManage {
    private static final PowerManage powerManage = new PowerManage();
    private boolean newDevice;

    public static PowerManage getPowerMange() {
        return powerManage;
    }

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }
}
