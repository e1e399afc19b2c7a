// Stand-in for Fabric Loader's Knot launcher (not the real loader): reads fabric.mod.json from the
// class path, has Mixin apply its mixin configs, and calls its entrypoints; then runs the server
// console, or with -Dfabric-api.datagen the data generation. It names no game class before the
// mixins are in place.
package net.fabricmc.loader.impl;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.server.MinecraftServer;

public final class Knot {
    private static JsonObject mod;

    public static void main(String[] args) throws Exception {
        boot();
        if (System.getProperty("fabric-api.datagen") != null) {
            FabricDataGenerator generator = datagen();
            for (FabricDataGenerator.Pack pack : generator.packs) {
                pack.providers.forEach(Runnable::run);
                System.out.println("Ran a pack with " + pack.providers.size() + " providers");
            }
            System.out.println("Data generation made " + generator.packs.size() + " pack(s)");
        } else {
            initialize();
            new MinecraftServer(System.currentTimeMillis()).runConsole(System.in);
        }
    }

    // Reads the mod and applies its mixins, once.
    public static synchronized void boot() {
        if (mod != null) return;
        mod = JsonParser.parseReader(new InputStreamReader(Knot.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> configs = new ArrayList<>();
        mod.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
        KnotMixinService.boot(configs);
    }

    public static void initialize() throws ReflectiveOperationException {
        for (Object entrypoint : entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
        // Client entrypoints run here on the server as well; Fabric Loader runs them only on a
        // client.
        for (Object entrypoint : entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
    }

    public static FabricDataGenerator datagen() throws ReflectiveOperationException {
        FabricDataGenerator generator = new FabricDataGenerator();
        for (Object entrypoint : entrypoints("fabric-datagen")) ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
        return generator;
    }

    private static List<Object> entrypoints(String key) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        // A mod without this key throws here, where Fabric Loader just finds no entrypoints.
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }
}
