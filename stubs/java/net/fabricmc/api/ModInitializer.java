// Stand-in for Fabric Loader's ModInitializer (not the real loader): the main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
