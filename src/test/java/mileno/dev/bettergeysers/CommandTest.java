package mileno.dev.bettergeysers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest {
    private final MinecraftServer server = new MinecraftServer(1L);
    private final List<String> lines = new ArrayList<>();
    private final CommandSourceStack source = new CommandSourceStack(lines::add);
    private final BetterGeysersConfig config = BetterGeysersConfig.INSTANCE;

    // Puts the defaults back into the live settings and the settings file.
    static void resetConfig() throws IllegalAccessException {
        BetterGeysersConfig defaults = new BetterGeysersConfig();
        for (Field field : BetterGeysersConfig.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) field.set(BetterGeysersConfig.INSTANCE, field.get(defaults));
        }
        BetterGeysersConfig.INSTANCE.save();
    }

    @BeforeEach
    void reset() throws IllegalAccessException {
        resetConfig();
    }

    private List<String> run(String line) {
        lines.clear();
        server.runCommand(line, source);
        return List.copyOf(lines);
    }

    @Test
    void loadingRegistersTheCommandAndAppliesTheMixin() {
        assertEquals(List.of("Suggestions: config edit set"), run("bettergeysers \t"));
        assertTrue(Arrays.stream(PotentSulfurBlockEntity.class.getDeclaredMethods()).anyMatch(m -> m.getName().equals("customServerLaunchEntityTicker")));
    }

    @Test
    void datagenMakesOnePackWithNoProviders() throws Exception {
        FabricDataGenerator generator = Knot.datagen();
        assertEquals(1, generator.packs.size());
        assertTrue(generator.packs.get(0).providers.isEmpty());
    }
}
