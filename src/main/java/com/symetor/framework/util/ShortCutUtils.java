/*
 * Adds, removes and checks home-screen shortcuts. On API 26 and later createShortcut uses
 * ShortcutManager pinning, with shortcutReceiver as the callback target. On older versions
 * createShortcut, like removeShortcut, checks the matching permission and then sends the legacy
 * launcher install or uninstall broadcast. hasShortcut queries the launcher's favorites content
 * provider, whose URI getUriFromLauncher derives in three steps: it looks for a provider guarded
 * by a READ_SETTINGS permission, then tries the current launcher package, then falls back to fixed
 * AOSP authorities chosen by SDK level.
 */
package com.symetor.framework.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;

import java.util.List;

public class ShortCutUtils {
    /**
     * 创建快捷方式
     *
     * @param name 桌面快捷方式显示名字
     * @param intent 需要运行的Activity--入口Activity
     * @param iconResId 快捷方式的图标
     */
    public static void createShortcut(final Context context, final String name, final Intent intent, int iconResId, String shortcut_id) {
        // shortcut_id must be non-null on this path, since it is dereferenced after the loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            String orign_shortcut_id = "";
            // Scans pinned shortcuts for the same ID: an enabled match stops the scan and leads to
            // the already-exists toast, while a disabled match ends the call silently, so a
            // disabled shortcut is never requested again.
            for (int i = 0; i < pinnedShortcuts.size(); i++) {
                ShortcutInfo shortcutInfo = pinnedShortcuts.get(i);
                if (shortcutInfo.getId().equals(shortcut_id)) {
                    orign_shortcut_id = shortcutInfo.getId();
                    final boolean enabled = shortcutInfo.isEnabled();
                    if (enabled) {
                        //已经有快捷方式
                        break;
                    } else {
                        //快捷方式已被禁用，不再创建
                        return;
                    }

                } else {
                    continue;
                }
            }
            if (shortcut_id.equals(orign_shortcut_id)) {
                Toast.makeText(context, name + "快捷方式已存在", Toast.LENGTH_SHORT).show();
            } else {
                // When the launcher does not support pin requests, nothing happens and no message
                // is shown.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    //固定指定的快捷方式到启动器
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, shortcut_id)
                            .setIcon(Icon.createWithResource(context, iconResId))
                            .setShortLabel(name).setIntent(intent).build();
                    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls share one
                    // PendingIntent; the system sends it to shortcutReceiver once the pin
                    // succeeds.
                    PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, shortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
                }
            }

            // Returning here keeps newer systems away from the legacy broadcast path below.
            return;
        }
        final String PERMISSION_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
        // Without the permission, the shortcut is added only from onPermissionRequestFailed when
        // it reports an empty list; onPermissionRequestSuccess does nothing, and a non-empty list
        // shows the denial dialog instead.
        if (!CcbUtils.hasAppPermission(PERMISSION_INSTALL_SHORTCUT)) {
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {

                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    if (permission.length == 0) {
                        Toast.makeText(context, "开始创建快捷方式", Toast.LENGTH_SHORT).show();
                        addShortcut(context, name, intent, iconResId);
                    } else {
                        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, null, permission);
                    }
                }
            }, PERMISSION_INSTALL_SHORTCUT);
        } else {
            Toast.makeText(context, "开始创建快捷方式", Toast.LENGTH_SHORT).show();
            addShortcut(context, name, intent, iconResId);
        }

    }

    /**
     * Legacy launcher action sent by addShortcut.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * 删除快捷方式
     *
     * @param name   桌面快捷方式显示名字
     * @param intent 需要运行的Activity--入口Activity
     */
    public static void removeShortcut(final Context context, final String name, final Intent intent) {
        final String PERMISSION_UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
        // Same callback pattern as createShortcut: deletion runs directly when the permission is
        // held, otherwise only from a failure callback with an empty list.
        if (!CcbUtils.hasAppPermission(PERMISSION_UNINSTALL_SHORTCUT)) {
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {

                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    if (permission.length == 0) {
                        deleteShortcut(context, name, intent);
                    } else {
                        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, null, permission);
                    }
                }
            }, PERMISSION_UNINSTALL_SHORTCUT);
        } else {
            deleteShortcut(context, name, intent);
        }

    }

    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 获取当前的launcher包名
     *
     * @param context
     * @return
     */
    public static String getCurrentLauncherPackageName(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the default home activity; a null result or missing activityInfo leaves the
        // name empty.
        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        String packageName = "";
        if (res != null && res.activityInfo != null) {

            // The framework package "android" is what resolves when no single home app is chosen,
            // so it is reported as an empty name rather than as a launcher.
            if (res.activityInfo.packageName.equals("android")) {
                packageName = "";
            } else {
                packageName = res.activityInfo.packageName;
            }
        }
        return packageName;
    }

    /**
     * Returns -1 when the read permission is missing, in which case a request is started and the
     * caller must ask again later; returns 1 when a favorites row titled name exists, and 0
     * otherwise.
     */
    public static int hasShortcut(Context context, String name) {
        String permStr = "com.android.launcher.permission.READ_SETTINGS";

        String uriStr = getAuthorityFromPermission(context, permStr);
        // If no provider is guarded by the generic permission, the launcher-specific one is used,
        // e.g. package <pkg> gives <pkg>.permission.READ_SETTINGS; an empty package name yields
        // .permission.READ_SETTINGS.
        if (uriStr == null || uriStr.trim().equals("")) {
            permStr = getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS";
        }
        if (!CcbUtils.hasAppPermission(permStr)) {
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {

                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    if (permission.length == 0) {
                        return;
                    } else {
                        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, null, permission);
                    }
                }
            }, permStr);
            return -1;
        }

        final boolean hasShortcut = checkShortcut(context, name);
        if (hasShortcut) {
            return 1;
        }

        return 0;
    }

    /**
     * Matches on the exact title only, so any shortcut with the same label counts regardless of
     * its target; a null cursor counts as not found.
     */
    private static boolean checkShortcut(Context context, String name) {
        final ContentResolver cr = context.getContentResolver();
        final Uri CONTENT_URI = getUriFromLauncher(context);
        final String[] projections = {"title", "iconResource"};
        final String selection = "title=?";
        final String[] selectionArgs = new String[]{name};
        Cursor c = cr.query(CONTENT_URI, projections, selection, selectionArgs, null);

        boolean hasShortcut = false;
        if (c != null && c.getCount() > 0) {
            hasShortcut = true;
        }

        // The cursor is closed before returning, whether or not rows were found.
        if (c != null) {
            c.close();
        }

        return hasShortcut;

    }

    public static String getAuthorityFromPermission(Context context, String permission) {
        if (permission == null || permission.length() == 0) {
            return null;
        }
        // Scans the providers of every installed package and returns the authority of the first
        // one whose read or write permission equals the given string; returns null when none match
        // or the permission is empty.
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos == null) {
            return null;
        }
        for (PackageInfo info : packInfos) {
            ProviderInfo[] providers = info.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission)
                            || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    private static void addShortcut(Context context, String name, Intent intent, int iconResId) {
        Intent addShortcut = new Intent(ACTION_ADD_SHORTCUT);

        // duplicate=false asks the launcher not to add a second shortcut with the same name; as a
        // plain broadcast, no result comes back to the caller.
        addShortcut.putExtra("duplicate", false);
        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconResId);
        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(addShortcut);

    }

    private static void deleteShortcut(Context context, String name, Intent intent) {
        Intent addShortcut = new Intent(ACTION_REMOVE_SHORTCUT);
        addShortcut.putExtra("duplicate", false);

        //指定要删除的快捷方式的名字
        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Both the name and the target intent are sent so the launcher can identify which shortcut
        // to remove.
        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(addShortcut);
    }

    private static Uri getUriFromLauncher(Context context) {
        StringBuilder sb = new StringBuilder();
        String permStr = "com.android.launcher.permission.READ_SETTINGS";
        String uriStr = getAuthorityFromPermission(context, permStr);
        // Unlike hasShortcut, this retries the provider lookup with the launcher-specific
        // permission before falling back.
        if (uriStr == null || uriStr.trim().equals("")) {
            permStr = getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS";
            uriStr = getAuthorityFromPermission(context, permStr);
        }
        sb.append("content://");
        if (TextUtils.isEmpty(uriStr)) {
            if (Build.VERSION.SDK_INT < 8) {
                sb.append("com.android.launcher.settings");
            } else if (Build.VERSION.SDK_INT < 19) {
                sb.append("com.android.launcher2.settings");
            } else {
                sb.append("com.android.launcher3.settings");
            }
        } else {
            sb.append(uriStr);
        }
        sb.append("/favorites?notify=true");

        String uri = sb.toString();
        MbsLogManager.logD("uriStr =" + uri);

        return Uri.parse(uri);
    }

    /**
     * Target of the pin callback from createShortcut; its onReceive only logs.
     */
    public static class shortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CcbLogger.info("onReceive: " ,"开始创建快捷方式");
        }
    }

}
