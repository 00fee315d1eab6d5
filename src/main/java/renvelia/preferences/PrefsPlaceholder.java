package renvelia.preferences;

// Marker type used only to reach the renderer's private constructor.
class PrefsPlaceholder {
    PrefsPlaceholder() {
    }
}
