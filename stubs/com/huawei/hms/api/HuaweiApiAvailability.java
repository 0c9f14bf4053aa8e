/*
 * Stand-in for HuaweiApiAvailability of Huawei Mobile Services (com.huawei.hms), which no registry
 * reachable here serves. It holds only what SCSUtil calls; it is compiled for the build and tests
 * and is not part of the library's jar.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {

    /**
     * HMS Core, the package that carries Huawei Mobile Services on a device.
     */
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * @return 0 when HMS Core is installed on the device, else a non-zero status
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
