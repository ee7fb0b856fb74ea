/*
 * Stand-in for com.serenegiant.usb.DeviceFilter (not served), written from its callers in this
 * app: the usb-device filters of an XML resource, in the form of Android's USB device filters.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
    private static final String TAG = "DeviceFilter";
    /** -1 matches any value. */
    public final int mVendorId;
    public final int mProductId;
    public final int mClass;
    public final int mSubclass;
    public final int mProtocol;

    private DeviceFilter(XmlPullParser parser) {
        mVendorId = attribute(parser, "vendor-id");
        mProductId = attribute(parser, "product-id");
        mClass = attribute(parser, "class");
        mSubclass = attribute(parser, "subclass");
        mProtocol = attribute(parser, "protocol");
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "getDeviceFilters", e);
        } finally {
            parser.close();
        }
        return filters;
    }

    private static int attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? -1 : Integer.decode(value);
    }

    public boolean matches(UsbDevice device) {
        // This stub compares only the device's own class, subclass and protocol, unlike the
        // library, which also accepts a device whose interfaces match them.
        return matches(mVendorId, device.getVendorId()) && matches(mProductId, device.getProductId())
                && matches(mClass, device.getDeviceClass()) && matches(mSubclass, device.getDeviceSubclass())
                && matches(mProtocol, device.getDeviceProtocol());
    }

    private static boolean matches(int wanted, int value) {
        return wanted == -1 || wanted == value;
    }
}
