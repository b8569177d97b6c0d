package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures. The SDK 35 runtime the tests use lacks it, and without it WallpaperManager
 * cannot be loaded under Robolectric. Nothing calls it.
 */
public final class WallpaperDescription {
}
