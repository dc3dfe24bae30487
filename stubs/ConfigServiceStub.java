/*
 * Stand-in for the box's config service (IServiceCfg over AIDL), a device's service:
 * answers getString from the keys it holds, and registers itself with Robolectric's
 * package manager and application so that the activity's bindService reaches it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.android.smart.terminal.iptv.aidl.IServiceCfg;

import java.util.HashMap;
import java.util.Map;

public class ConfigServiceStub extends IServiceCfg.Stub {

    public static final String ACTION = "com.android.smart.terminal.iptv.aidl.ServiceCfg";

    private final Map<String, String> values = new HashMap<>();

    public ConfigServiceStub put(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String getString(String key, String defValue) {
        return values.getOrDefault(key, defValue);
    }

    public void register(Application app) throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName("com.android.smart.terminal.iptv", "com.android.smart.terminal.iptv.ServiceCfg");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(component), component, this);
    }
}
