// Stand-in for Minecraft's LivingEntity (not the real game): health and effects.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<String, MobEffectInstance> effects = new TreeMap<>();

    public LivingEntity(String type, Vec3 position) {
        super(type, position);
    }

    public float getHealth() {
        return health;
    }

    public MobEffectInstance getEffect(String effect) {
        return effects.get(effect);
    }

    /**
     * Damage is taken in full here, with no armor, invulnerability or cooldown, and true is always
     * returned.
     */
    public boolean hurt(String source, float amount) {
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    @Override
    public boolean isAlive() {
        return health > 0.0F;
    }

    @Override
    public String toString() {
        return super.toString() + " health " + health + " effects " + effects.values();
    }
}
