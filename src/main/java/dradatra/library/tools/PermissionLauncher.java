package dradatra.library.tools;

import androidx.activity.result.ActivityResultLauncher;

/**
 * A screen that owns the launchers asking for permissions, one per guide message. The launcher is
 * raw so that callers can launch it with the permission array.
 */
public interface PermissionLauncher {
    ActivityResultLauncher getPermissionLauncher(int message);
}
