// Stand-in for Minecraft's dedicated server (not the real game): builds the command dispatcher,
// firing CommandRegistrationCallback, holds the one level, and runs console lines: the host's own
// setblock, summon and tick step, the registered commands, and completions for a line ending in a
// TAB.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PotentSulfurBlock;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerLevel level;

    public MinecraftServer(long seed) {
        level = new ServerLevel(seed);
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners) {
            callback.register(dispatcher, new CommandBuildContext() { }, Commands.CommandSelection.DEDICATED);
        }
    }

    public void runConsole(InputStream in) {
        CommandSourceStack console = new CommandSourceStack(System.out::println, 4);
        new BufferedReader(new InputStreamReader(in)).lines().forEach(line -> runCommand(line, console));
    }

    public void runCommand(String line, CommandSourceStack source) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        String[] words = input.split(" ");
        try {
            // Setblock, summon and tick step are parsed by hand here before the dispatcher, so
            // registered commands with those names never run; in Minecraft they are ordinary
            // Brigadier commands.
            if (input.endsWith("\t")) {
                String typed = input.substring(0, input.length() - 1);
                source.sendSystemMessage(Component.literal("Suggestions: " + String.join(" ", dispatcher.getCompletionSuggestions(typed, source).join().list())));
            } else if (words[0].equals("setblock")) {
                BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                // The block is looked up by its Blocks field name, so a namespaced id such as
                // minecraft:stone fails here, though Minecraft's setblock accepts it.
                level.setBlock(pos, (BlockState) Blocks.class.getField(words[4].toUpperCase(Locale.ROOT)).get(null), 3);
                source.sendSystemMessage(Component.literal("Changed the block at " + pos));
            } else if (words[0].equals("summon")) {
                Vec3 pos = new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                level.addFreshEntity(new LivingEntity(words[1], pos));
                source.sendSystemMessage(Component.literal("Summoned new " + words[1]));
            } else if (words[0].equals("tick") && words[1].equals("step")) {
                for (int i = Integer.parseInt(words[2]); i > 0; i--) level.tick();
                report(source);
            } else if (!input.isBlank()) {
                dispatcher.execute(input, source);
            }
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (Exception e) {
            source.sendFailure(Component.literal("Error in '" + line + "': " + e));
        }
    }

    private void report(CommandSourceStack source) {
        for (Map.Entry<BlockPos, PotentSulfurBlockEntity> geyser : level.blockEntities.entrySet()) {
            source.sendSystemMessage(Component.literal("Geyser at " + geyser.getKey() + ": " + level.getBlockState(geyser.getKey()).getValue(PotentSulfurBlock.STATE) + ", countdown " + geyser.getValue().waitingCountdown));
        }
        for (Entity entity : level.entities) {
            source.sendSystemMessage(Component.literal(entity.toString()));
        }
        source.sendSystemMessage(Component.literal("Particles: " + level.particles));
        source.sendSystemMessage(Component.literal("Sounds: " + level.sounds + ", last volume " + level.lastSoundVolume));
        level.particles.clear();
        level.sounds.clear();
    }
}
