package mileno.dev.bettergeysers;

import net.fabricmc.loader.impl.Knot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Makes the start of the stand-in host before JUnit loads any test class: the mixin is applied
 * and the mod's entrypoints are called.
 */
public class StartListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // Boot comes before initialize, so the entrypoints load the game classes only after
            // the mixin is registered.
            Knot.boot();
            Knot.initialize();
        } catch (ReflectiveOperationException e) {
            // A failed start stops the whole run instead of testing unpatched classes.
            throw new IllegalStateException(e);
        }
    }
}
